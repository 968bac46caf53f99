/*
 * Plays a video full screen from the "link" extra of the starting intent, starting at the
 * "position" extra, or at zero when that extra is absent. onCreate sets up the window, finds the
 * video view and reads the extras. It then hands the link to getVideoFromHttp, which attaches
 * playback controls, seeks and starts playback.
 */
package com.draneria.app;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import com.warnyul.android.widget.FastVideoView;

import my_info.Info;

public class FullScreenVideo extends AppCompatActivity {

    Bundle bundle;
    String title;
    FastVideoView videoView;
    Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // This has to run before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_video);
        castViews();
        bundle = getIntent().getExtras();
        info = new Info(this);

        String link = bundle.getString("link");
        getVideoFromHttp(link);
    }

    private void castViews() {
        videoView = findViewById(R.id.video);
    }

    public void getVideoFromHttp(String link) {
        MediaController mediaController = new MediaController(FullScreenVideo.this);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(link);
        videoView.seekTo(bundle.getInt("position", 0));
        videoView.start();
    }
}
