/*
 * Waits for network access before entering the app. When Info.isOnline reports a connection,
 * MainActivity opens after 3 seconds. Otherwise a toast is shown and a refresh button lets the
 * user try again. Back presses are ignored.
 */
package com.draneria.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import my_info.Info;

public class SplashScreen extends AppCompatActivity {
    ImageView btnRefresh;
    Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        info = new Info(this);
        btnRefresh = findViewById(R.id.btnRefresh);
        checkNetwork();
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkNetwork();
            }
        });

    }

    private void checkNetwork() {
        if (info.isOnline()){
            // An invisible view takes no taps, so refresh cannot be pressed again while the
            // delayed start is pending.
            btnRefresh.setVisibility(View.INVISIBLE);
            // The delay is in milliseconds. The Handler only calls run on the posted object, so it
            // is never started as a separate thread.
            new Handler().postDelayed(new Thread() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreen.this,MainActivity.class));
                    SplashScreen.this.finish();
                }
            },3000);
        }else {
            info.myToast("به اینترنت متصل نیستید",2);
            btnRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
    }
}
