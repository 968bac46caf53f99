/*
 * Lists the user's books through Datas and offers a dialog, opened from the scanner button, for
 * registering a new one. The dialog checks three fields in order and stores the shop name and
 * parsed price in public static fields. It then passes the code field, three SharedPrefs values
 * and the dialog to datas.checkShabk. The "type" extra changes back navigation: with type 1, back
 * reopens MainActivity and finishes this screen.
 */
package com.draneria.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import datas.Datas;

import my_info.Info;
import my_info.SharedPrefs;

import views.ThousandSeparatorTextWatcher;

public class MyBooks extends AppCompatActivity {

    /**
     * price, shopName, recyMyBook and txtMsg are static, so any class can reach the last accepted
     * values and the current views without a MyBooks reference. Each new MyBooks instance
     * overwrites the views.
     */
    public static int price;
    Bundle bundle;
    ImageView btnBarcodeScanner;
    public static RecyclerView recyMyBook;
    public static TextView txtMsg;
    public static String shopName = "";
    Datas datas;
    SharedPrefs sharedPrefs;
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_books);
        datas = new Datas(this);
        sharedPrefs = new SharedPrefs(this);
        bundle = getIntent().getExtras();
        recyMyBook = findViewById(R.id.recyMyBook);
        btnBarcodeScanner = findViewById(R.id.btnBarcodeScanner);
        txtMsg = findViewById(R.id.txtMsg);

        datas.getMyBooks(recyMyBook, txtMsg);

        // When the activity starts with no extras, as it does from MainActivity, getExtras returns
        // null and getInt throws. The catch then leaves type at 0.
        try {
            type = bundle.getInt("type", 0);
        } catch (Exception ex) {
        }

        // The button named for barcode scanning opens the manual entry dialog here, not a scanner.
        btnBarcodeScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNewBook();
            }
        });
    }

    public void dialogNewBook() {
        final Dialog di = new Dialog(MyBooks.this);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_new_book);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView btnAccept = di.findViewById(R.id.btnAccept);
        final EditText etPrice = di.findViewById(R.id.etPrice);
        final EditText etShopName = di.findViewById(R.id.etShopName);
        final EditText etShabk = di.findViewById(R.id.etShabk);

        etPrice.addTextChangedListener(new ThousandSeparatorTextWatcher(etPrice));
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, and only the first one that fails shows its toast. For
                // example, an 11-character code is refused before the shop name is looked at.
                if (etShabk.getText().length() < 12) {
                    new Info(MyBooks.this).myToast("\u06a9\u062f \u0634\u0627\u0628\u06a9 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", 2);
                } else if (etShopName.getText().length() < 3) {
                    new Info(MyBooks.this).myToast("\u0646\u0627\u0645 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", 2);
                } else if (etPrice.getText().length() < 1) {
                    new Info(MyBooks.this).myToast("\u0645\u0628\u0644\u063a \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0628\u0631\u0627\u06cc \u062e\u0631\u06cc\u062f \u06a9\u062a\u0627\u0628 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", 2);
                } else {
                    // This is set before parsing, so a refused price still leaves the new shop
                    // name in the static field.
                    shopName = etShopName.getText().toString();
                    // This strips the separators added by ThousandSeparatorTextWatcher, so
                    // "1,250,000" becomes 1250000. A value above 2,147,483,647 is refused.
                    try {
                        price = Integer.parseInt(etPrice.getText().toString().replace(",", ""));
                    } catch (NumberFormatException e) {
                        new Info(MyBooks.this).myToast("\u0645\u0628\u0644\u063a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", 2);
                        return;
                    }
                    // This listener never dismisses the dialog. It stays open unless checkShabk,
                    // which receives it, closes it.
                    datas.checkShabk(etShabk.getText().toString(), sharedPrefs.getProvince(), sharedPrefs.getSection(), sharedPrefs.getFieldOfStudy(), di);
                }
            }

        });
        // Taps outside do not close the dialog, but the back key still does.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    @Override
    public void onBackPressed() {
        if (type == 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
