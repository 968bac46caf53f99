/*
 * Shows the seasons of one book. The book name comes from the "book_name" extra of the launching
 * intent and is passed to Datas.getConversationSeasons along with the list and the message view.
 * The activity must be started with extras, since the bundle is used without a null check.
 */
package com.draneria.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import datas.Datas;

public class ConversationSeasons extends AppCompatActivity {
    RecyclerView recyConversationSeasons;
    Datas datas;
    TextView txtMsg;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_seasons);
        datas = new Datas(this);
        bundle = getIntent().getExtras();
        txtMsg = findViewById(R.id.txtMsg);
        recyConversationSeasons = findViewById(R.id.recyConversationSeasons);
        datas.getConversationSeasons(recyConversationSeasons, bundle.getString("book_name"), txtMsg);
    }
}
