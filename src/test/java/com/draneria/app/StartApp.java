/*
 * Starts Backend on the port named by the port system property, or on any free port when that is
 * 0, and points Global's base and uploads URLs at it. It then builds whichever activity the launch
 * intent names, as a launcher would. Finally it walks the window's view tree depth first, prints
 * each visible TextView and stops the backend.
 */
package com.draneria.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.app.component.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

// Starts the app as Android would (the README's start command): the backend stand-in on this
// machine, then the manifest's launcher activity, and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws ClassNotFoundException
    {
        Backend backend = Backend.start(Integer.getInteger("port", 0));
        Global.BASE_URL = backend.baseUrl();
        Global.UPLOADS_URL = backend.baseUrl() + "uploads/";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draneria.app");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        StringBuilder screen = new StringBuilder("Backend: " + Global.BASE_URL + "\nScreen: " + activity.getClass().getSimpleName() + "\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
        backend.stop();
    }

    private static void print(View view, StringBuilder screen)
    {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            // An empty text prints its hint in brackets, so empty fields still show what they are
            // for.
            screen.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
