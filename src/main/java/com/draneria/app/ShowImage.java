/*
 * Shows the image at the URL passed as "link" in a zoomable PhotoView, loaded by Glide. The
 * download button hands the same URL to Info.openUrl. Extras must be present, since bundle is read
 * without a null check.
 */
package com.draneria.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import my_info.Info;

public class ShowImage extends AppCompatActivity {
    Bundle bundle;
    String link;

    LinearLayout btnDownload;
    PhotoView photo_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        bundle = getIntent().getExtras();
        link = bundle.getString("link");

        btnDownload = findViewById(R.id.btnDownload);
        photo_view = findViewById(R.id.photo_view);


        // Glide loads the image asynchronously and places it in the view when it is ready.
        Glide.with(this)
                .load(link)
                .into(photo_view);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Info(ShowImage.this).openUrl(link);
            }
        });

    }
}
