/*
 * Shows the user's transactions in a RecyclerView with two tabs, wallet and purchases, each loaded
 * through Datas.getTransactions over the same fixed date range. The tab button clicked is
 * highlighted with Info.activeTab and the list is reloaded with its own mode flag.
 */
package com.draneria.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import datas.Datas;

import my_info.Info;

public class Transactions extends AppCompatActivity implements View.OnClickListener {

    Datas datas;
    Info info;
    RecyclerView recyTransactions;
    TextView btnWallet, btnPurchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

        datas = new Datas(this);
        info = new Info(this);

        recyTransactions = findViewById(R.id.recyTransactions);

        btnWallet = findViewById(R.id.btnWallet);
        btnPurchases = findViewById(R.id.btnPurchases);

        btnWallet.setOnClickListener(this);
        btnPurchases.setOnClickListener(this);

        // The first load uses mode 0, the same call the purchases tab makes, so the list opens
        // showing purchases, though no tab is highlighted here.
        datas.getTransactions(recyTransactions, "1399/01/01", "2399/01/01", 0);
    }

    @Override
    public void onClick(View view) {
        // The wallet tab passes mode 1 and the purchases tab passes mode 0. Any other clicked view
        // falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.btnWallet:
                info.activeTab(btnWallet, btnPurchases);
                datas.getTransactions(recyTransactions, "1399/01/01", "2399/01/01", 1);
                break;

            case R.id.btnPurchases:
                info.activeTab(btnPurchases, btnWallet);
                datas.getTransactions(recyTransactions, "1399/01/01", "2399/01/01", 0);
                break;
        }
    }
}
