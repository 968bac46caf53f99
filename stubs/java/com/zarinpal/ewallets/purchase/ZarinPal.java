// A stand-in for the ZarinPal payment library's ZarinPal class, written for this app: a billing
// stand-in that answers unpaid.
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ZarinPal
{
    private static String paidRefId;
    private static PaymentRequest paidRequest;

    private ZarinPal()
    {
    }

    public static ZarinPal getPurchase(Context context)
    {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest()
    {
        return new PaymentRequest();
    }

    /**
     * For tests only; nothing in the app calls it. The next verificationPayment answers paid, with
     * this ref id and a request for this amount. Later ones answer unpaid again.
     */
    public static void answerPaidForTest(String refId, long amount)
    {
        paidRefId = refId;
        paidRequest = getPaymentRequest();
        paidRequest.setAmount(amount);
    }

    // No gateway is reached: the request always fails (status -1, no gateway intent).
    public void startPayment(PaymentRequest request, OnCallbackRequestPaymentListener listener)
    {
        listener.onCallbackResultPaymentRequest(-1, null, null, null);
    }

    // Answers later on the main thread, as a gateway does: unpaid, unless a test asked for paid.
    public void verificationPayment(Uri uri, final OnCallbackVerificationPaymentListener listener)
    {
        final String refId = paidRefId;
        final PaymentRequest request = paidRequest;
        paidRefId = null;
        paidRequest = null;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onCallbackResultVerificationPayment(refId != null, refId, request);
            }
        });
    }
}
