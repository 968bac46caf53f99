package com.draneria.app.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import fcm.FcmIntentService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Global extends Application
{
    private static final String TOPIC_GLOBAL = "global";
    public static String BASE_URL = "https://backend.example/app/";
    public static String UPLOADS_URL = "https://uploads.example/app/uploads/";

    @Override
    public void onCreate()
    {
        super.onCreate();

        //firebase
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_GLOBAL);
        startService(new Intent(this, FcmIntentService.class));
    }

    //compress img
    public static File compressFile_File(File f)
    {
        Bitmap selectedBitmap;
        try
        {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            FileInputStream inputStream = new FileInputStream(f);

            // read only the image bounds, so the sample size can be computed from them
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE)
            {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(f);
            selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            f.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(f);
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            return f;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    //hideKeyboard
    public static void hideKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) context).getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) view = new View(context);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //NetworkConnection
    public static boolean NetworkConnection(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state0 = mobile == null ? null : mobile.getState();
        NetworkInfo.State state1 = wifi == null ? null : wifi.getState();

        return state0 == NetworkInfo.State.CONNECTED || state0 == NetworkInfo.State.CONNECTING || state1 == NetworkInfo.State.CONNECTED || state1 == NetworkInfo.State.CONNECTING;
    }
}
