/*
 * Two buttons: one opens the ContactUs screen, the other opens a fixed FAQ page address through
 * Info.openUrl.
 */
package com.draneria.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import my_info.Info;

public class Support extends AppCompatActivity {
    TextView btnSupport ,btnQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        btnSupport = findViewById(R.id.btnSupport);
        btnQuestions = findViewById(R.id.btnQuestions);

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ContactUs is started on top of this screen without finishing it, so back returns
                // here.
                startActivity(new Intent(Support.this,ContactUs.class));
            }
        });
        btnQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is written into the code and handed to Info.openUrl as is.
                new Info(Support.this).openUrl("http://bookhelp.example/faq");
            }
        });
    }
}
