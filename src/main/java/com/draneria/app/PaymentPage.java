/*
 * Shows an item's title and price, loads the user's wallet balance into a text view, and pays from
 * that balance on tap. The tap handler reads the balance back from the displayed text and checks
 * that it covers the price. If it does, it splits the price into an owner share and a manager
 * share by the passed percent and hands both to Datas.addPayment. If not, it sends the user to the
 * Wallet screen. Every value comes from the launch extras, so they must be present.
 */
package com.draneria.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import datas.Datas;

import java.text.DecimalFormat;

import my_info.Info;
import my_info.SharedPrefs;

public class PaymentPage extends AppCompatActivity {
    Datas datas;
    Bundle bundle;
    TextView txtTitle, txtWalletAmount, btnPayment,txtPrice;
    /**
     * Shares are whole numbers, and owner_portion plus manager_portion always equals price.
     */
    int price,walletBalance,percent,owner_portion,manager_portion;
    SharedPrefs sharedPrefs;
    String encrypted_code;
    String title,link;
    DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_page);
        datas = new Datas(this);
        sharedPrefs = new SharedPrefs(this);
        bundle = getIntent().getExtras() ;
        // Groups thousands, so 25000 is shown as 25,000.
        df = new DecimalFormat("###,###");

        txtTitle = findViewById(R.id.txtTitle);
        txtPrice = findViewById(R.id.txtPrice);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        btnPayment = findViewById(R.id.btnPayment);

        encrypted_code = bundle.getString("encrypted_code") ;
        title = bundle.getString("title") ;
        link = bundle.getString("link") ;
        price = bundle.getInt("price") ;
        percent = bundle.getInt("percent") ;

        txtTitle.setText(title);
        txtPrice.setText(df.format(price) + " " + "تومان");
        datas.getWalletValue(sharedPrefs.getPhoneNumber(),txtWalletAmount);

        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeat taps. The delayed task below restores only the
                // label, so the button stays disabled.
                btnPayment.setEnabled(false);
                btnPayment.setText("در حال پرداخت ...") ;
                parseWalletAmount();
                if (walletBalance >= price){
                    walletBalance -= price ;
                    // Integer math truncates the owner share. With price 999 and percent 33, the
                    // owner gets 32967 / 100 = 329 and the manager gets 999 - 329 = 670.
                    owner_portion = price * percent / 100;
                    manager_portion = price - owner_portion;
                    // The balance passed here has already been reduced by price, and the wallet
                    // view goes along with it.
                    datas.addPayment(encrypted_code,link,owner_portion,manager_portion,walletBalance,txtWalletAmount);
                }else {
                    // With too little balance, the page is replaced by the Wallet screen instead
                    // of staying open.
                    new Info(PaymentPage.this).myToast("موجودی کیف پول کافی نمی باشد",2);
                    startActivity(new Intent(PaymentPage.this,Wallet.class));
                    PaymentPage.this.finish();
                }

                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        btnPayment.setText("پرداخت با کیف پول") ;
                    }
                },2000);


            }
        });

    }


    // Reads the balance back from the displayed wallet text. A balance that has not arrived counts as 0.
    private void parseWalletAmount() {
        // Strips thousands separators, the label prefix and the currency suffix before parsing, so
        // "12,500" becomes 12500. Any other text left over makes parsing fail.
        try {
            walletBalance = Integer.parseInt(txtWalletAmount.getText().toString().replace(",","").replace("موجودی کیف پول: "+" ","").replace(" تومان",""));
        } catch (NumberFormatException e) {
            walletBalance = 0;
        }
    }


}
