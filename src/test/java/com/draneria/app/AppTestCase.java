/*
 * Base for the app's Robolectric tests. Before each test it starts a Backend and points
 * Global.BASE_URL and UPLOADS_URL at it, and it stops the Backend afterwards. Helpers open
 * activities, type, tap and, above all, wait. Backend answers arrive on OkHttp threads and are
 * posted to the main looper, which Robolectric runs only when told. So waitFor idles the looper in
 * a loop until a condition holds or ten seconds pass. later moves the looper's clock for delayed
 * work, and waitAndRun does both.
 */
package com.draneria.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.component.Global;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import my_info.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// Each test runs the app against a fresh backend stand-in on a free loopback port.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    protected Backend backend;
    protected SharedPrefs prefs;

    @Before
    public void startBackend()
    {
        backend = Backend.start(0);
        // Global's URLs are static, so each test's @Before overwrites what the previous test set,
        // including a BASE_URL pointed at a missing path.
        Global.BASE_URL = backend.baseUrl();
        Global.UPLOADS_URL = backend.baseUrl() + "uploads/";
        prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend()
    {
        backend.stop();
    }

    // A signed-up user whose profile is complete, as Settings leaves it.
    protected void signIn(String mobile)
    {
        prefs.savePhoneNumber(mobile);
        prefs.saveUserName("user");
        prefs.saveProvince("تهران");
        prefs.saveSection("دبیرستان");
        prefs.saveFieldOfStudy("ریاضی");
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent)
    {
        // setup() drives create, start, postCreate, resume and visible, so whatever the screen
        // starts in onCreate and onResume is already under way when open returns.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen)
    {
        return open(screen, new Intent());
    }

    // Runs the main looper until the condition holds: backend answers arrive on OkHttp's threads.
    protected static void waitFor(BooleanSupplier condition)
    {
        // The deadline is checked only after the condition, so a condition that becomes true
        // exactly at the limit still passes. Past the limit, the assert fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            // idle runs only tasks already due at the looper's current clock. Tasks posted with a
            // delay need later instead.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try
            {
                // The sleep gives OkHttp's threads real time to finish without this loop spinning.
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitForToast(String text)
    {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Waits for the backend while the app's clock runs on, for answers that act after a delay.
    protected static void waitAndRun(BooleanSupplier condition)
    {
        waitFor(() ->
        {
            // Each round moves the clock by 50 ms, so a step delayed one second is reached after
            // 20 rounds even though little real time passes.
            later(50);
            return condition.getAsBoolean();
        });
    }

    // Runs the main looper this long while the backend answers, where an answer shows nothing.
    protected static void runFor(long millis)
    {
        long end = System.currentTimeMillis() + millis;
        // The condition uses wall-clock time, so the looper is idled repeatedly for that long. For
        // example, runFor(1000) is about 50 rounds of 20 ms sleep.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    protected static Intent waitForNextScreen(Activity activity)
    {
        // Peeking leaves the intent in place; getNextStartedActivity then removes it, so a later
        // nextScreen sees only screens started after this one.
        waitAndRun(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void later(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Class<?> nextScreen(Activity activity)
    {
        // Each call consumes one started intent, so calling it again returns the following intent,
        // or null when no screen was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    protected static Class<?> classOf(Intent intent)
    {
        try
        {
            return Class.forName(intent.getComponent().getClassName());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    protected static void type(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // Lays the list out, then returns the row's view.
    protected static View row(RecyclerView list, int position)
    {
        // RecyclerView creates row views only during layout. Measuring with 0 (unspecified) and
        // laying out in a 1000 by 2000 box binds the rows the tests use. A position outside the
        // laid-out rows makes findViewHolderForAdapterPosition return null, which throws here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static boolean dialogShown()
    {
        // This is false when no dialog has been created yet or when the latest one was dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    protected static Dialog shownDialog()
    {
        // Runs tasks already due, so a dialog the screen posted instead of showing at once is
        // present before it is checked.
        later(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    protected static void tap(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so a button with no
        // listener fails the test here instead of doing nothing silently.
        assertTrue(view.performClick());
    }
}
