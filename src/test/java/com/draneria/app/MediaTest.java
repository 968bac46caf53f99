/*
 * Robolectric tests check that the image, video and web screens use the link passed in their
 * intent. Starting the application registers a Firebase app and starts FcmIntentService. Push
 * messages post a notification only when their mobile matches the phone saved on the device.
 */
package com.draneria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import fcm.FcmIntentService;
import fcm.FcmMessagingService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

public class MediaTest extends AppTestCase
{
    @Test
    public void imageVideoAndPageOpenWhatTheyAreGiven()
    {
        String image = backend.baseUrl() + "uploads/photo.jpg";
        ShowImage show = open(ShowImage.class, new Intent().putExtra("link", image));
        // The download button hands the same image URL to a view intent instead of saving it
        // itself.
        tap(show, R.id.btnDownload);
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(image, view.getDataString());

        String video = backend.baseUrl() + "uploads/lesson.mp4";
        // The position extra is in milliseconds; the player seeks there and starts, as the START
        // state shows.
        FullScreenVideo player = open(FullScreenVideo.class, new Intent().putExtra("link", video).putExtra("position", 4000));
        VideoView screen = player.findViewById(R.id.video);
        ShadowVideoView played = shadowOf(screen);
        assertEquals(video, played.getVideoPath());
        assertEquals(4000, screen.getCurrentPosition());
        assertEquals(ShadowVideoView.START, played.getCurrentVideoState());

        String page = backend.baseUrl() + "uploads/page.html";
        // The page address travels in the extra named resultCode.
        MyWebView web = open(MyWebView.class, new Intent().putExtra("resultCode", page));
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pushStartsWithTheAppAndNotifiesTheSavedPhoneOnly()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Firebase's apps outlive a test in this JVM, so the app's start runs again on an empty list.
        FirebaseApp.clearInstancesForTest();
        app.onCreate();
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // Starting the app also starts FcmIntentService, read here from the application's
        // started-service queue.
        assertEquals(FcmIntentService.class, classOf(shadowOf(app).getNextStartedService()));

        signIn("09120000002");
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        // This message is for another number and posts nothing; only the next one, for the saved
        // phone, is notified.
        service.onMessageReceived(message("09120000001", "دیگری"));
        service.onMessageReceived(message("09120000002", "پاسخ تازه"));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The title comes from the message's title field and the text from its description field.
        assertEquals("پاسخ تازه", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("به پرسش شما پاسخ داده شد", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    private static RemoteMessage message(String mobile, String title)
    {
        // The builder's argument is only the destination; every field the service reads travels in
        // the data map.
        return new RemoteMessage.Builder("x").addData("key", "1").addData("mobile", mobile).addData("title", title)
                .addData("description", "به پرسش شما پاسخ داده شد").build();
    }
}
