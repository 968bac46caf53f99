/*
 * Owner dashboard with four tabs that share one RecyclerView, which Datas fills for the products,
 * transactions and checkout tabs. tabIndex records the last tab chosen and decides which search
 * dialog the search icon opens. Both search dialogs check their input, call the same Datas loader
 * as the matching tab with the typed values, and then dismiss.
 */
package com.draneria.app;

import android.app.Dialog;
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

public class OwnerPanel extends AppCompatActivity implements View.OnClickListener {

    Datas datas;
    TextView btnProducts, btnTransactions, btnCheckout, btnComments;
    ImageView btnSearch;
    RecyclerView recyOwnerPanel;
    /**
     * 0 is products, 1 transactions, 2 checkout and 3 comments. It starts at 0 to match the
     * product list loaded in onCreate.
     */
    int tabIndex = 0;
    Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_panel);
        datas = new Datas(this);
        info = new Info(this);
        btnProducts = findViewById(R.id.btnProducts);
        btnTransactions = findViewById(R.id.btnTransactions);
        btnCheckout = findViewById(R.id.btnCheckout);
        btnComments = findViewById(R.id.btnComments);
        recyOwnerPanel = findViewById(R.id.recyOwnerPanel);
        btnSearch = findViewById(R.id.btnSearch);

        btnProducts.setOnClickListener(this);
        btnTransactions.setOnClickListener(this);
        btnCheckout.setOnClickListener(this);
        btnComments.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // The first load uses an empty query, the same call the product search makes with typed
        // text.
        datas.getMyProducts(recyOwnerPanel, "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProducts:
                tabIndex = 0;
                // In every case the clicked tab is passed to activeTab first, followed by the
                // other three.
                info.activeTab(btnProducts, btnTransactions, btnCheckout, btnComments);
                datas.getMyProducts(recyOwnerPanel, "");
                break;

            case R.id.btnTransactions:
                tabIndex = 1;
                info.activeTab(btnTransactions, btnProducts, btnCheckout, btnComments);
                // These two strings fill the same from and to positions that
                // dialogSearchTransaction fills from its fields. Both calls pass the final 2
                // unchanged.
                datas.getTransactions(recyOwnerPanel, "1399/01/01", "2399/01/01", 2);
                break;

            case R.id.btnCheckout:
                tabIndex = 2;
                info.activeTab(btnCheckout, btnTransactions, btnProducts, btnComments);
                datas.getMyCheckOut(recyOwnerPanel);
                break;

            case R.id.btnComments:
                tabIndex = 3;
                info.activeTab(btnComments, btnCheckout, btnTransactions, btnProducts);
                break;

            // Search applies only to tabs 0 and 1. On the checkout or comments tab the icon does
            // nothing.
            case R.id.btnSearch:
                if (tabIndex == 0) {
                    dialogSearchProduct();
                } else if (tabIndex == 1) {
                    dialogSearchTransaction();
                }
                break;
        }
    }

    /**
     * Builds a dialog with no title and a transparent background. The window feature is requested
     * before setContentView, as Dialog requires.
     */
    public void dialogSearchProduct() {
        final Dialog di = new Dialog(OwnerPanel.this);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_search_product);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText etSearch = di.findViewById(R.id.etSearch);

        TextView btnSearch = di.findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two characters are needed. A one-letter or empty query leaves the
                // dialog open and sends no request.
                if (etSearch.getText().length() > 1) {
                    datas.getMyProducts(recyOwnerPanel, etSearch.getText().toString());
                    di.dismiss();
                }
            }
        });

        // Taps outside cannot close the dialog, but the back key can.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    public void dialogSearchTransaction() {
        final Dialog di = new Dialog(OwnerPanel.this);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_search_transaction);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText etFromDate = di.findViewById(R.id.etFromDate);
        final EditText etToDate = di.findViewById(R.id.etToDate);

        TextView btnSearch = di.findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields need ten or more characters, the same length as the default strings
                // passed from the transactions tab. For example, a nine-character from-value keeps
                // the dialog open.
                if (etFromDate.getText().length() > 9 && etToDate.getText().length() > 9) {
                    datas.getTransactions(recyOwnerPanel, etFromDate.getText().toString(), etToDate.getText().toString(), 2);
                    di.dismiss();
                }
            }
        });
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }
}
