/*
 * Menu of six service buttons, each opening a fixed web address through Info.openUrl. A single
 * onClick switches on the view id to pick the address.
 */
package com.draneria.app;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import my_info.Info;

public class OurServices extends AppCompatActivity implements View.OnClickListener {

    /**
     * All six are plain layout containers used as buttons, and each registers this activity as its
     * listener in onCreate.
     */
    RelativeLayout btnClass, btnExam, btnBook, btnSupport, btnResume, btnLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_services);
        btnClass = findViewById(R.id.btnClass);
        btnExam = findViewById(R.id.btnExam);
        btnBook = findViewById(R.id.btnBook);
        btnSupport = findViewById(R.id.btnSupport);
        btnResume = findViewById(R.id.btnResume);
        btnLanguage = findViewById(R.id.btnLanguage);

        btnClass.setOnClickListener(this);
        btnExam.setOnClickListener(this);
        btnBook.setOnClickListener(this);
        btnSupport.setOnClickListener(this);
        btnResume.setOnClickListener(this);
        btnLanguage.setOnClickListener(this);
    }

    /**
     * A fresh Info is built on each tap, and no Info instance is kept as a field. Ids outside the
     * six cases are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClass:
                // The cases differ only in the path passed to openUrl. Adding a service means
                // adding a new button, registering its listener in onCreate and adding a case
                // here.
                new Info(OurServices.this).openUrl("http://services.example/class");
                break;

            case R.id.btnExam:
                new Info(OurServices.this).openUrl("http://services.example/azmoon");
                break;

            case R.id.btnBook:
                new Info(OurServices.this).openUrl("http://services.example/books");
                break;

            case R.id.btnSupport:
                new Info(OurServices.this).openUrl("http://services.example/moshavereh");
                break;

            case R.id.btnResume:
                new Info(OurServices.this).openUrl("http://services.example/cv");
                break;

            case R.id.btnLanguage:
                new Info(OurServices.this).openUrl("http://services.example/language-test");
                break;
        }
    }
}
