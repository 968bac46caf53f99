/*
 * Tops up the user's wallet through the ZarinPal gateway and redeems gift codes. onCreate first
 * checks whether the launching intent carries gateway result data; if so, the payment is verified
 * and the wallet is credited through Datas.chargeWallet. It then wires the preset amount, payment
 * and gift buttons and loads the current balance into txtWalletAmount with Datas.getWalletValue.
 * Paying builds a PaymentRequest and starts the intent the gateway returns; a later launch
 * carrying result data goes through the verification branch.
 */
package com.draneria.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import datas.Datas;

import my_info.Info;
import my_info.SharedPrefs;

import views.ThousandSeparatorTextWatcher;

public class Wallet extends AppCompatActivity implements View.OnClickListener {

    Datas datas;
    Info info;

    EditText etAmount, etGiftCode;
    TextView btnAmount1, btnAmount2, btnAmount3, btnGift, txtWalletAmount, btnPayment, btnListTransactions;

    String merchantId = "YOUR_MERCHANT_ID";
    SharedPrefs sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        datas = new Datas(this);
        info = new Info(this);

        sharedPrefs = new SharedPrefs(this);

        getPurchaseIntent();

        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        btnAmount1 = findViewById(R.id.btnAmount1);
        btnAmount2 = findViewById(R.id.btnAmount2);
        btnAmount3 = findViewById(R.id.btnAmount3);
        btnPayment = findViewById(R.id.btnPayment);
        btnGift = findViewById(R.id.btnGift);

        etAmount = findViewById(R.id.etAmount);
        etGiftCode = findViewById(R.id.etGiftCode);

        // The watcher is attached to etAmount, so its text may contain commas, which the payment
        // branch removes before parsing.
        etAmount.addTextChangedListener(new ThousandSeparatorTextWatcher(etAmount));

        btnAmount1.setOnClickListener(this);
        btnAmount2.setOnClickListener(this);
        btnAmount3.setOnClickListener(this);
        btnPayment.setOnClickListener(this);
        btnGift.setOnClickListener(this);

        datas.getWalletValue(sharedPrefs.getPhoneNumber(), txtWalletAmount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAmount1:
                // The amount from a preset button is copied into etAmount, so each preset goes
                // through the same length checks and parsing as a typed amount.
                etAmount.setText(getAmount(btnAmount1));
                break;

            case R.id.btnAmount2:
                etAmount.setText(getAmount(btnAmount2));
                break;

            case R.id.btnAmount3:
                etAmount.setText(getAmount(btnAmount3));
                break;

            case R.id.btnPayment:
                // The length check counts characters including commas, so "10,000" has six and
                // passes. Two to five characters count as too low, and zero or one character gets
                // the prompt to choose an amount.
                if (etAmount.getText().length() >= 6) {
                    try {
                        // A value above Integer.MAX_VALUE makes parseInt throw
                        // NumberFormatException, which is shown as the over-limit message. Any
                        // non-digit other than a comma also lands in that catch.
                        payment(Integer.parseInt(etAmount.getText().toString().replace(",", "")), "شارژ کیف پول", sharedPrefs.getPhoneNumber());
                    } catch (NumberFormatException e) {
                        info.myToast("مبلغ وارد شده بیشتر از حد مجاز است", 2);
                    }
                } else if (etAmount.getText().length() < 6 && etAmount.getText().length() > 1) {
                    info.myToast("مبلغ وارد شده کمتر از حد مجاز است", 2);
                } else {
                    info.myToast("لطفا مبلغ مورد نظر خود را انتخاب یا وارد نمایید", 2);
                }
                break;

            case R.id.btnGift:
                // Only codes longer than five characters are sent to Datas.addGift, which also
                // receives the balance label.
                if (etGiftCode.getText().length() > 5) {
                    datas.addGift(etGiftCode.getText().toString(), txtWalletAmount);
                } else {
                    info.myToast("لطفا کد هدیه خود وارد نمایید", 2);
                }
                break;
        }
    }


    // Strips separators, spaces and the currency label from a preset amount button
    private String getAmount(TextView textView) {
        // Removes commas, spaces and the currency word, so a label such as "50,000" followed by
        // the currency word becomes "50000".
        return textView.getText().toString().replace(",", "").replace(" ", "").replace("تومان", "");
    }

    private void payment(int price, String text, String mobile) {
        final ZarinPal purchase = ZarinPal.getPurchase(this);
        PaymentRequest payment = ZarinPal.getPaymentRequest();
        payment.setMerchantID(merchantId);
        payment.setAmount(price);
        payment.setDescription(text);
        // The gateway is given this callback URI and the user's phone number along with the
        // merchant ID, amount and description.
        payment.setCallbackURL("apps://apps");
        payment.setMobile(mobile);

        purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                // A status of 100 starts the gateway intent that the library supplied. Any other
                // status only shows a failure toast.
                if (status == 100) {
                    startActivity(intent);
                } else {
                    info.myToast("پرداخت انجام نشد", 2);
                }
            }
        });
    }

    // Verifies the payment when the activity is reopened from the payment gateway callback
    private void getPurchaseIntent() {
        // Runs only when the launching intent carries a data URI, so a normal launch skips
        // verification.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            ZarinPal purchase = ZarinPal.getPurchase(this);

            purchase.verificationPayment(uri, new OnCallbackVerificationPaymentListener() {
                @Override
                public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {
                    if (isPaymentSuccess) {
                        // The amount credited is the one held in the verified PaymentRequest, cast
                        // to int, not the current contents of etAmount.
                        datas.chargeWallet(refID, (int) paymentRequest.getAmount(), txtWalletAmount);
                    } else {
                        info.myToast("پرداخت شما ناموفق بود", 2);
                    }
                }
            });
        }
    }
}
