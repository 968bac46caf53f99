// A stand-in for the ZarinPal payment library's OnCallbackVerificationPaymentListener, written for
// this app.
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener
{
    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest);
}
