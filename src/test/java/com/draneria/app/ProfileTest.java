/*
 * Drives SplashScreen and Settings through Robolectric against the seeded backend, checking views,
 * toasts, the saved prefs and the backend's users table. Each test picks a seeded or freshly
 * inserted mobile number, opens a screen and waits for its asynchronous backend answer to fill a
 * view before it acts and checks. The province and section pickers share one dialog layout. rowAt,
 * rowNames and tapRow therefore read and click that dialog's RecyclerView rows by their txtName
 * text.
 */
package com.draneria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// SplashScreen, and Settings with the DataBaseCity pickers.
public class ProfileTest extends AppTestCase
{
    private static final String MARYAM = "09120000002"; // seeded plain user, profile complete
    private static final String ALI = "09120000001";    // seeded owner and writer
    // DataBaseCity spells some provinces with the Arabic yeh (U+064A), as these do.
    private static final String EAST_AZARBAIJAN = "\u0622\u0630\u0631\u0628\u0627\u064a\u062c\u0627\u0646 \u0634\u0631\u0642\u06cc";
    private static final String YAZD = "\u064a\u0632\u062f";

    // ---- SplashScreen ----

    @Test
    public void splashWaitsThreeSecondsThenReachesTheHomeScreen()
    {
        signIn(MARYAM);
        // The refresh button starts hidden when a network is present; only the offline path below
        // shows it.
        SplashScreen splash = open(SplashScreen.class);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.btnRefresh).getVisibility());

        // 2900 ms and then 200 more, 3100 in all, bracket the delay: nothing may have started at
        // the first check, and MainActivity must have started by the second.
        later(2900);
        assertNull(nextScreen(splash));
        assertFalse(splash.isFinishing());

        later(200);
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is read once here
        // and reused below to build the home screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class, classOf(next));
        assertTrue(splash.isFinishing());

        // The home screen that intent starts opens for the signed-in user.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MARYAM, text(home, R.id.txtMobileNum));
        // ...and gets both of its backend answers: the banner, and the user's state (complete, with books).
        waitFor(home.findViewById(R.id.imgBanner)::hasOnClickListeners);
        // A requested permission is this test's sign that the user-state answer was handled, as
        // the banner's click listener is for the banner answer.
        waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void splashWithoutANetworkWaitsForRefresh()
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be put back before the second refresh; a null
        // active network is what the app must read as offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        assertNotNull(online);
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashScreen splash = open(SplashScreen.class);
        assertEquals("به اینترنت متصل نیستید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnRefresh).getVisibility());
        // Even 5000 ms, well past the online delay, starts nothing, so without a network the
        // splash does not move on by itself.
        later(5000);
        assertNull(nextScreen(splash));

        // Back does nothing on the splash screen.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // Still offline: refresh shows the toast again.
        ShadowToast.reset();
        tap(splash, R.id.btnRefresh);
        assertEquals("به اینترنت متصل نیستید", ShadowToast.getTextOfLatestToast());

        // Back online: refresh hides itself and goes on to the home screen.
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(splash, R.id.btnRefresh);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.btnRefresh).getVisibility());
        // Once online, the same wait of about three seconds runs from the refresh tap.
        later(3000);
        assertEquals(MainActivity.class, nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    // ---- Settings ----

    @Test
    public void settingsShowsTheProfileFromTheBackend()
    {
        prefs.savePhoneNumber(MARYAM);
        Settings settings = openSettings(1);
        // Type 1 is the home screen's way in; the profile arrives asynchronously, so no field is
        // read until etName is no longer empty.
        waitFor(() -> text(settings, R.id.etName).length() > 0);

        assertEquals(MARYAM, text(settings, R.id.txtMobileNum));
        assertEquals("مریم احمدی", text(settings, R.id.etName));
        assertEquals("تجربی", text(settings, R.id.etField));
        assertEquals("متوسطه دوم", text(settings, R.id.btnChooseSections));
        assertEquals("اصفهان", text(settings, R.id.btnChooseProvince));
        assertEquals("سطح کاربری: کاربر عادی", text(settings, R.id.txtUserLevel));
        assertEquals("تکمیل ثبت نام", text(settings, R.id.txtCompleted));
        // What the backend has is kept on the phone too.
        assertEquals("اصفهان", prefs.getProvince());
        assertEquals("متوسطه دوم", prefs.getSection());
        assertEquals("تجربی", prefs.getFieldOfStudy());
        assertEquals("مریم احمدی", prefs.getUserName());
    }

    @Test
    public void settingsShowsTheOwnersLevel()
    {
        prefs.savePhoneNumber(ALI);
        Settings settings = openSettings(1);
        waitFor(() -> text(settings, R.id.etName).length() > 0);
        assertEquals("علی رضایی", text(settings, R.id.etName));
        // The two seeded users get different level labels from their backend rows; only that label
        // and the name are checked here.
        assertEquals("سطح کاربری: نویسنده و مالک اثر", text(settings, R.id.txtUserLevel));
    }

    @Test
    public void provinceAndSectionArePickedFromTheLocalListsAndSaved()
    {
        prefs.savePhoneNumber(MARYAM);
        Settings settings = openSettings(1);
        waitFor(() -> text(settings, R.id.etName).length() > 0);

        // The province dialog lists the 31 provinces from DataBaseCity; tapping one fills the button.
        tap(settings, R.id.btnChooseProvince);
        Dialog provinces = shownDialog();
        RecyclerView list = provinces.findViewById(R.id.recyProvince);
        assertEquals(31, list.getAdapter().getItemCount());
        // The comparison is exact, so row 0 matches only while DataBaseCity and this constant use
        // the same yeh character.
        assertEquals(EAST_AZARBAIJAN, rowNames(list).get(0));
        tapRow(list, "فارس");
        assertFalse(provinces.isShowing());
        assertEquals("فارس", text(settings, R.id.btnChooseProvince));
        // Picking a province leaves the section that came from the backend untouched.
        assertEquals("متوسطه دوم", text(settings, R.id.btnChooseSections));

        // The same dialog with the 5 sections fills the sections button.
        tap(settings, R.id.btnChooseSections);
        Dialog sections = shownDialog();
        // A new dialog object is shown each time, though its list keeps the recyProvince id; the
        // reference check rules out reuse of the province dialog.
        assertTrue(sections != provinces);
        list = sections.findViewById(R.id.recyProvince);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(List.of("دیپلم", "کارشناسی", "کارشناسی ارشد", "دکتری عمومی", "دکتری تخصصی"), rowNames(list));
        tapRow(list, "کارشناسی ارشد");
        assertFalse(sections.isShowing());
        assertEquals("کارشناسی ارشد", text(settings, R.id.btnChooseSections));
        assertEquals("فارس", text(settings, R.id.btnChooseProvince));

        // Name and field are retyped so the save changes all four profile columns, each checked
        // below in the backend row and in the prefs.
        type(settings, R.id.etName, "مریم احمدی نژاد");
        type(settings, R.id.etField, "زیست شناسی");
        tap(settings, R.id.btnSave);
        waitForToast("اطلاعات شما با موفقیت ثبت شد");

        Map<String, Object> user = backend.query("select * from users where mobile = ?", MARYAM).get(0);
        assertEquals("مریم احمدی نژاد", user.get("name"));
        assertEquals("زیست شناسی", user.get("field_of_study"));
        assertEquals("کارشناسی ارشد", user.get("section"));
        assertEquals("فارس", user.get("province"));
        // assertEquals boxes 1 as an Integer, so this passes only if the completed column comes
        // back as an Integer, not a Long or Boolean.
        assertEquals(1, user.get("completed"));
        assertEquals("مریم احمدی نژاد", prefs.getUserName());
        assertEquals("فارس", prefs.getProvince());
        assertEquals("کارشناسی ارشد", prefs.getSection());
        assertEquals("زیست شناسی", prefs.getFieldOfStudy());

        // Opened from the home screen (type 1): it closes half a second later and opens nothing.
        later(400);
        assertFalse(settings.isFinishing());
        later(200);
        assertTrue(settings.isFinishing());
        assertNull(nextScreen(settings));
    }

    @Test
    public void aNewUserMustFillEveryFieldThenGoesOnToMyBooks()
    {
        String mobile = "09351234567";
        // Backend.query runs executeQuery, so the insert is wrapped in H2's FINAL TABLE to return
        // a result set; the new row holds only the mobile.
        backend.query("select * from final table (insert into users (mobile) values (?))", mobile);
        prefs.savePhoneNumber(mobile);
        Settings settings = openSettings(0);
        // The incomplete label marks the profile answer as handled; waiting on etName as the other
        // tests do would never end, since it stays empty.
        waitFor(() -> text(settings, R.id.txtCompleted).equals("اطلاعات کامل نشده"));
        assertEquals("", text(settings, R.id.etName));

        // Back is refused while nothing is filled in.
        settings.onBackPressed();
        assertEquals("لطفا اطلاعات کاربری خود را تکمیل نمایید", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        // Each save checks the fields in a fixed order (name, field, section, province) and toasts
        // only the first missing one, so filling them one at a time walks the four messages in
        // turn.
        tap(settings, R.id.btnSave);
        assertEquals("نام و نام خانوادگی را وارد نمایید", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.etName, "سارا کریمی");
        tap(settings, R.id.btnSave);
        assertEquals("رشته خود را وارد نمایید", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.etField, "ادبیات");
        tap(settings, R.id.btnSave);
        assertEquals("مقطع را انتخاب نمایید", ShadowToast.getTextOfLatestToast());
        tap(settings, R.id.btnChooseSections);
        // A section is picked before any province so that the province message is proven to be the
        // last check.
        tapRow(shownDialog().findViewById(R.id.recyProvince), "دیپلم");
        tap(settings, R.id.btnSave);
        assertEquals("استان را انتخاب نمایید", ShadowToast.getTextOfLatestToast());
        // Nothing reached the backend yet.
        assertEquals(0, backend.query("select completed from users where mobile = ?", mobile).get(0).get("completed"));

        tap(settings, R.id.btnChooseProvince);
        // YAZD carries the Arabic yeh, so the row is found only by DataBaseCity's exact spelling,
        // and that spelling is what reaches the backend at 223.
        tapRow(shownDialog().findViewById(R.id.recyProvince), YAZD);
        tap(settings, R.id.btnSave);
        waitForToast("اطلاعات شما با موفقیت ثبت شد");
        Map<String, Object> user = backend.query("select * from users where mobile = ?", mobile).get(0);
        assertEquals("سارا کریمی", user.get("name"));
        assertEquals("ادبیات", user.get("field_of_study"));
        assertEquals("دیپلم", user.get("section"));
        assertEquals(YAZD, user.get("province"));
        assertEquals(1, user.get("completed"));

        // After sign-up (type 0) it goes on to My books, asking for a book.
        later(500);
        assertEquals("لطفا کتابی را که از سنا خریده اید، اینجا اضافه کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(MyBooks.class, nextScreen(settings));
        assertTrue(settings.isFinishing());
    }

    // ---- helpers ----

    private Settings openSettings(int type)
    {
        // The type extra is put as an int, so Settings must read it as one; 0 and 1 are the two
        // values these tests use.
        return open(Settings.class, new Intent().putExtra("type", type));
    }

    // The names the list's adapter holds, in order, each bound into its row layout.
    private static List<String> rowNames(RecyclerView list)
    {
        List<String> names = new ArrayList<>();
        // The count comes from the adapter, not from child views, because only rows on the screen
        // have views.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(text(rowAt(list, i), R.id.txtName));
        return names;
    }

    // Scrolls the list to the row as a person would, then returns the row's view on the screen.
    private static View rowAt(RecyclerView list, int position)
    {
        // RecyclerView binds only rows that are laid out, so each row is scrolled to first and
        // later(0) gives the pending layout its turn before the holder is looked up.
        list.scrollToPosition(position);
        later(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row still has no view; the failure names its position.
        assertNotNull("row " + position + " is not on the screen", holder);
        return holder.itemView;
    }

    private static void tapRow(RecyclerView list, String name)
    {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            View row = rowAt(list, i);
            if (text(row, R.id.txtName).equals(name))
            {
                // performClick returns true only when a click listener ran, so this also proves
                // the row is clickable; later(0) then gives the dialog and button updates their
                // turn before the caller checks them.
                assertTrue(row.performClick());
                later(0);
                return;
            }
        }
        // Reached only when no row's txtName equals the name exactly.
        throw new AssertionError("no row " + name);
    }
}
