/*
 * Lists conversation books in a RecyclerView through Datas.getConversationBooks. It first loads
 * with an empty query, then reloads with the typed text when the search icon or the keyboard's
 * search action is used. Both paths hide the soft keyboard and reject an empty search box with a
 * toast. txtMsg is passed with every call so Datas can show messages in it.
 */
package com.draneria.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import datas.Datas;

import my_info.Info;

public class ConversationBooks extends AppCompatActivity {
    RecyclerView recyConversationBooks;
    Datas datas;
    ImageView btnSearch;
    EditText etSearch;
    TextView txtMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_books);
        datas = new Datas(this);
        btnSearch = findViewById(R.id.btnSearch);
        etSearch = findViewById(R.id.etSearch);
        txtMsg = findViewById(R.id.txtMsg);
        recyConversationBooks = findViewById(R.id.recyConversationBooks);

        // The first load passes an empty string as the search text, before the user has typed
        // anything.
        datas.getConversationBooks(recyConversationBooks, "", txtMsg);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Info(ConversationBooks.this).hideSoftKeyboard(ConversationBooks.this);
                // Only a completely empty field is rejected. The text is not trimmed, so a single
                // space is still sent as a query.
                if (etSearch.getText().length() < 1)
                    new Info(ConversationBooks.this).myToast("کادر جستجو خالیست", 2);
                else
                    datas.getConversationBooks(recyConversationBooks, etSearch.getText().toString(), txtMsg);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled here. It does the same steps as the search
                // icon's listener.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    new Info(ConversationBooks.this).hideSoftKeyboard(ConversationBooks.this);
                    if (etSearch.getText().length() < 1)
                        new Info(ConversationBooks.this).myToast("کادر جستجو خالیست", 2);
                    else
                        datas.getConversationBooks(recyConversationBooks, etSearch.getText().toString(), txtMsg);
                    // Returning true marks the search action as consumed.
                    return true;
                }
                // Any other editor action returns false, so the default handling still applies.
                return false;
            }
        });
    }
}
