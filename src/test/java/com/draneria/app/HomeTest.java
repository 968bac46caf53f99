/*
 * Robolectric tests drive the home screen and the screens it links to against a seeded backend,
 * checking which screen or link each tap starts, which toasts appear and what the backend stores.
 * Each test signs in a seeded user, or saves only a phone number, then opens an activity and waits
 * for its asynchronous backend answers. It then reads started intents one by one off the
 * activity's shadow queue. The drawer helpers step DrawerLayout's slide by hand, and the message
 * tests read the messages table back to compare kind, mobile, book name, comment and report
 * labels. waitForHome removes the storage permission request from that queue, so later reads see
 * only what taps start.
 */
package com.draneria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The home screen (MainActivity), SendComment, ContactUs with Support, and OurServices with AboutUs.
public class HomeTest extends AppTestCase
{
    /**
     * Ali also turns out to be the writer of Maryam's books, as the SendComment test asserts.
     */
    private static final String ALI = "09120000001";    // seeded owner and writer, no books of his own
    /**
     * assertStoredMessage always expects this number, so only tests signed in as Maryam can use
     * it.
     */
    private static final String MARYAM = "09120000002"; // seeded plain user with two books

    // ---- MainActivity ----

    @Test
    public void theOwnerSeesTheBannerAndTheOwnerPanelItem()
    {
        signIn(ALI);
        // One book makes Ali a complete user with books, so he stays on the home screen instead of
        // being forwarded to MyBooks as in aCompleteUserWithoutBooksIsSentToMyBooks.
        giveBook(ALI, 1);
        MainActivity home = open(MainActivity.class);
        View banner = home.findViewById(R.id.imgBanner);
        // The number is checked before any backend answer is awaited, so it is filled in from the
        // saved phone when the screen opens.
        assertEquals(ALI, text(home, R.id.txtMobileNum));

        // Besides waiting, this pops the permission request off the started-activity queue, so the
        // next read at the banner tap sees only the banner's link.
        waitForHome(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnOwnerPanel).getVisibility());
        // Glide was given the banner to load into (it fails quietly on http here).
        assertNotNull(banner.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // Tapping the banner opens its link.
        assertTrue(banner.performClick());
        assertView("https://media.example/", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPlainUserWithBooksStaysHomeWithoutTheOwnerPanelItem()
    {
        signIn(MARYAM);
        MainActivity home = open(MainActivity.class);
        // A complete user with books is asked for storage and stays on the home screen.
        waitForHome(home);
        // The owner item is checked before and after the two-second wait, so a late answer cannot
        // reveal it unnoticed.
        assertEquals(View.GONE, home.findViewById(R.id.btnOwnerPanel).getVisibility());
        // Two seconds with nothing started show that no redirect to Settings or MyBooks is pending
        // for this user.
        later(2000);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.btnOwnerPanel).getVisibility());
    }

    @Test
    public void anIncompleteUserIsSentToSettings()
    {
        String mobile = "09351234567";
        // Only the mobile column is filled, leaving the rest of the profile unset, which is what
        // makes this user incomplete.
        backend.query("select * from final table (insert into users (mobile) values (?))", mobile);
        // The phone is saved directly instead of through signIn, as in the next test.
        prefs.savePhoneNumber(mobile);
        MainActivity home = open(MainActivity.class);
        Intent next = waitForNextScreen(home);
        // The banner answer is awaited as well, so both of the screen's backend requests finish
        // inside the test.
        waitForBanner(home);
        assertEquals(Settings.class, classOf(next));
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("لطفا اطلاعات کاربری خود را تکمیل نمایید", ShadowToast.getTextOfLatestToast());
        // Unlike the MyBooks redirect, the home screen stays open beneath Settings.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aCompleteUserWhosePhoneLacksTheProfileIsAskedToConfirmIt()
    {
        // Maryam's profile is complete in the backend, but only her number is saved on the device,
        // so she is asked to confirm it once instead of completing it.
        prefs.savePhoneNumber(MARYAM);
        MainActivity home = open(MainActivity.class);
        Intent next = waitForNextScreen(home);
        waitForBanner(home);
        assertEquals(Settings.class, classOf(next));
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("لطفا یکبار اطلاعات کاربری خود را تایید نمایید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompleteUserWithoutBooksIsSentToMyBooks()
    {
        signIn(ALI);
        MainActivity home = open(MainActivity.class);
        Intent next = waitForNextScreen(home);
        waitForBanner(home);
        assertEquals(MyBooks.class, classOf(next));
        assertEquals(1, next.getIntExtra("type", 0));
        // Being sent to MyBooks also finishes the home screen, unlike the Settings redirects.
        assertTrue(home.isFinishing());
        assertEquals("لطفا کتابی را که از سنا خریده اید، اینجا اضافه کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsOpenTheirScreensAfterTheDrawerCloses()
    {
        signIn(ALI);
        giveBook(ALI, 1);
        MainActivity home = open(MainActivity.class);
        waitForHome(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnOwnerPanel).getVisibility());

        // LinkedHashMap keeps the items in insertion order, so they are tapped in a fixed
        // sequence; the owner panel is included because Ali owns it.
        Map<Integer, Class<?>> items = new LinkedHashMap<>();
        items.put(R.id.btnWallet, Wallet.class);
        items.put(R.id.btnOwnerPanel, OwnerPanel.class);
        items.put(R.id.btnForum, ConversationBooks.class);
        items.put(R.id.btnMyTransactions, Transactions.class);
        items.put(R.id.btnSupport, ContactUs.class);
        items.put(R.id.btnAboutUs, AboutUs.class);
        for (Map.Entry<Integer, Class<?>> item : items.entrySet())
        {
            // Each item tap closes the drawer, so it is reopened every round.
            openDrawer(home);
            tap(home, item.getKey());
            // At 400 ms after the tap nothing has started; by 500 ms the item's screen has, so
            // screens open only once the drawer's close delay has passed.
            later(400);
            assertNull(shadowOf(home).getNextStartedActivity());
            later(100);
            assertEquals(item.getValue(), nextScreen(home));
            // Waiting for the drawer to be fully hidden lets the next round open it from a clean
            // closed state.
            settleDrawer(home, false);
        }
    }

    @Test
    public void theSocialsDialogOpensFromTheHomeScreenAndFromTheDrawer()
    {
        signIn(MARYAM);
        MainActivity home = open(MainActivity.class);
        waitForHome(home);

        tap(home, R.id.btnMainSocials);
        Dialog socials = shownDialog();
        // The Telegram button starts a view intent for its page and dismisses the dialog in the
        // same click.
        assertTrue(socials.findViewById(R.id.btnTelegram).performClick());
        assertView("https://telegram.me/example_page", shadowOf(home).getNextStartedActivity());
        assertFalse(socials.isShowing());

        openDrawer(home);
        tap(home, R.id.btnSocials);
        later(400);
        // From the drawer the dialog obeys the same delay as the screen items, so at 400 ms the
        // latest dialog is still the first, now dismissed one.
        assertSame(socials, ShadowDialog.getLatestDialog());   // not yet
        later(100);
        settleDrawer(home, false);
        socials = shownDialog();
        assertTrue(socials.findViewById(R.id.btnAparat).performClick());
        assertView("https://www.aparat.com/example_page", shadowOf(home).getNextStartedActivity());
        assertFalse(socials.isShowing());
    }

    @Test
    public void homeTilesOpenTheirScreensAndLinks()
    {
        signIn(MARYAM);
        MainActivity home = open(MainActivity.class);
        waitForHome(home);

        // The profile picture opens Settings with type 1, the same extra the incomplete-user
        // redirects use.
        tap(home, R.id.img_profile);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.class, classOf(profile));
        assertEquals(1, profile.getIntExtra("type", 0));

        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.btnBarcodeScanner, BarcodeScanner.class);
        tiles.put(R.id.btnOurServices, OurServices.class);
        tiles.put(R.id.btnSendComment, SendComment.class);
        tiles.put(R.id.btnMyBooks, MyBooks.class);
        tiles.put(R.id.btnSupportMain, Support.class);
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet())
        {
            // Home tiles, unlike drawer items, start their screens at once, so no time passes
            // between tap and check.
            tap(home, tile.getKey());
            assertEquals(tile.getValue(), nextScreen(home));
        }

        // Shop and consultation open browser links rather than screens.
        tap(home, R.id.btnShop);
        assertView("http://shop.example/", shadowOf(home).getNextStartedActivity());
        tap(home, R.id.btnConsultation);
        assertView("http://services.example/moshaver", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aSecondBackWithinOneAndAHalfSecondsLeaves()
    {
        signIn(MARYAM);
        MainActivity home = open(MainActivity.class);
        waitForHome(home);

        // Back with the drawer open only closes it.
        openDrawer(home);
        // The drawer is open, so this press only starts closing it; settleDrawer then steps the
        // slide.
        pressBack(home);
        settleDrawer(home, false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // With the drawer closed, the first press only warns and starts the one-and-a-half-second
        // window.
        pressBack(home);
        assertEquals("دکمه برگشت رو دوباره بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Too late: the next press only warns again.
        later(1600);
        // Resetting the toast shadow makes the next assertion see a fresh warning, not the one
        // already shown.
        ShadowToast.reset();
        pressBack(home);
        assertEquals("دکمه برگشت رو دوباره بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // 1000 ms after the last warning falls inside the 1500 ms window (1600 did not), so this
        // press finishes the activity.
        later(1000);
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    // ---- SendComment ----

    @Test
    public void aCommentOnABookChosenFromTheDialogIsStoredWithItsReportLabels()
    {
        signIn(MARYAM);
        SendComment screen = open(SendComment.class);
        tap(screen, R.id.btnBookName);
        waitAndRun(AppTestCase::dialogShown);
        Dialog books = ShadowDialog.getLatestDialog();
        RecyclerView list = books.findViewById(R.id.recyMyBook);
        later(0);
        // The user's two books, without their delete buttons.
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 1 is the second book, which the rest of the test picks.
        View row = row(list, 1);
        assertEquals("ریاضی پایه", text(row(list, 0), R.id.txtName));
        assertEquals("فیزیک پایه", text(row, R.id.txtName));
        // The same row layout carries a delete button, hidden here because the dialog only picks a
        // book.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnDelete).getVisibility());
        // Picking a row closes the dialog, puts the book's name on the button and stores its
        // writer's number in the static SendComment.writerMobile.
        assertTrue(row.performClick());
        assertFalse(books.isShowing());
        assertEquals("فیزیک پایه", text(screen, R.id.btnBookName));
        assertEquals(ALI, SendComment.writerMobile);

        // Three boxes are checked and ch2 unchecked again, leaving ch1 and ch3; each check call
        // asserts the box actually flipped.
        check(screen, R.id.ch1, true);
        check(screen, R.id.ch2, true);
        check(screen, R.id.ch3, true);
        check(screen, R.id.ch2, false);
        String comment = "مسئله‌ی ۵ فصل دوم جواب ندارد.";
        type(screen, R.id.etComment, comment);
        tap(screen, R.id.btnSendComment);
        // The button is disabled as soon as sending starts, before the success toast arrives.
        assertFalse(screen.findViewById(R.id.btnSendComment).isEnabled());
        waitForToast("پیام شما با موفقیت ارسال شد");

        // The report lists the chosen labels in checkbox order, each followed by " - ": here ch1's
        // label, then ch3's.
        assertStoredMessage("comment", "فیزیک پایه", comment, "مشکل املایی - مشکل چاپ و صحافی - ");
    }

    @Test
    public void aShortCommentOrNoBookIsRefused()
    {
        signIn(MARYAM);
        SendComment screen = open(SendComment.class);
        // The comment is long enough, so the refusal here comes only from no book being chosen.
        type(screen, R.id.etComment, "نظری بیش از پانزده حرف");
        tap(screen, R.id.btnSendComment);
        assertEquals("کتاب مورد نظر را انتخاب نمایید", ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.btnBookName);
        waitAndRun(AppTestCase::dialogShown);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyMyBook);
        later(0);
        assertTrue(row(list, 0).performClick());
        assertEquals("ریاضی پایه", text(screen, R.id.btnBookName));

        type(screen, R.id.etComment, "خیلی کوتاه است");   // 14 characters
        tap(screen, R.id.btnSendComment);
        assertEquals("حداقل 15 کاراکتر توضیح بنویسید", ShadowToast.getTextOfLatestToast());
        // A refused comment leaves the button enabled, and a second later the messages table is
        // still empty.
        assertTrue(screen.findViewById(R.id.btnSendComment).isEnabled());
        later(1000);
        assertTrue(backend.query("select * from messages").isEmpty());
    }

    @Test
    public void aUserWithoutBooksIsToldToAddOne()
    {
        signIn(ALI);
        SendComment screen = open(SendComment.class);
        tap(screen, R.id.btnBookName);
        // Ali has no books, so a toast replaces the dialog and no book is chosen.
        waitForToast("شما هیچ کتابی در برنامه ثبت نکردید. لطفا به بخش کتابهای من مراجعه کنید.");
        later(500);
        assertFalse(dialogShown());
        assertEquals("", text(screen, R.id.btnBookName));
    }

    @Test
    public void aBookPassedInIsFixed()
    {
        signIn(MARYAM);
        // A book_name extra sets the book and disables the picker, so it cannot be changed.
        SendComment screen = open(SendComment.class, new Intent().putExtra("book_name", "فیزیک پایه"));
        assertEquals("فیزیک پایه", text(screen, R.id.btnBookName));
        assertFalse(screen.findViewById(R.id.btnBookName).isEnabled());
        type(screen, R.id.etComment, "توضیح فصل سوم بسیار خوب بود.");
        tap(screen, R.id.btnSendComment);
        waitForToast("پیام شما با موفقیت ارسال شد");
        Map<String, Object> message = backend.query("select * from messages").get(0);
        assertEquals("فیزیک پایه", message.get("name"));
        // With no box checked the report is stored as the empty string.
        assertEquals("", message.get("report"));
    }

    // ---- ContactUs and Support ----

    @Test
    public void aProblemReportIsStored()
    {
        signIn(MARYAM);
        ContactUs screen = open(ContactUs.class);
        type(screen, R.id.etBookName, "شیمی پایه");
        check(screen, R.id.ch2, true);
        // ch4 is checked and then unchecked, leaving ch2 and ch3 for the report.
        check(screen, R.id.ch4, true);
        check(screen, R.id.ch3, true);
        check(screen, R.id.ch4, false);

        // This problem text is under the fifteen-character minimum, so it is refused and nothing
        // reaches the backend.
        type(screen, R.id.etComment, "کد خراب است");
        tap(screen, R.id.btnSend);
        assertEquals("حداقل 15 کاراکتر توضیح بنویسید", ShadowToast.getTextOfLatestToast());
        later(500);
        assertTrue(backend.query("select * from messages").isEmpty());

        String problem = "کد قابل خراش کتاب پاک شده و خوانده نمی‌شود.";
        type(screen, R.id.etComment, problem);
        tap(screen, R.id.btnSend);
        assertFalse(screen.findViewById(R.id.btnSend).isEnabled());
        waitForToast("پیام شما با موفقیت ارسال شد");

        // ch2's label comes before ch3's, following checkbox order rather than the order of the
        // taps.
        assertStoredMessage("problem", "شیمی پایه", problem, "عدم شناسایی کد قابل خراش - عدم شناسایی کد QR - ");
    }

    @Test
    public void supportOpensTheProblemReportAndTheQuestionsPage()
    {
        signIn(MARYAM);
        Support support = open(Support.class);
        tap(support, R.id.btnSupport);
        // Support's own support button leads to the ContactUs report form, and the questions
        // button to a FAQ link.
        assertEquals(ContactUs.class, nextScreen(support));
        tap(support, R.id.btnQuestions);
        assertView("http://bookhelp.example/faq", shadowOf(support).getNextStartedActivity());
    }

    // ---- OurServices and AboutUs ----

    @Test
    public void ourServicesTilesOpenTheirPages()
    {
        OurServices services = open(OurServices.class);
        Map<Integer, String> tiles = new LinkedHashMap<>();
        tiles.put(R.id.btnClass, "http://services.example/class");
        tiles.put(R.id.btnExam, "http://services.example/azmoon");
        tiles.put(R.id.btnBook, "http://services.example/books");
        tiles.put(R.id.btnSupport, "http://services.example/moshavereh");
        tiles.put(R.id.btnResume, "http://services.example/cv");
        tiles.put(R.id.btnLanguage, "http://services.example/language-test");
        for (Map.Entry<Integer, String> tile : tiles.entrySet())
        {
            tap(services, tile.getKey());
            assertView(tile.getValue(), shadowOf(services).getNextStartedActivity());
        }
        // An empty queue after the loop means the six taps started nothing beyond the six links
        // checked.
        assertNull(shadowOf(services).getNextStartedActivity());
    }

    @Test
    public void aboutUsOpensWithItsText()
    {
        AboutUs about = open(AboutUs.class);
        // Text is collected from the whole window, so the check does not depend on which views
        // hold it.
        String shown = allText(about.getWindow().getDecorView());
        assertTrue(shown, shown.contains("درباره ما"));
        assertTrue(shown, shown.contains("این برنامه همراه کتاب‌های شماست"));
    }

    // ---- helpers ----

    // Adds a book of the seed to the user's books in the backend.
    private void giveBook(String mobile, int bookId)
    {
        // The insert is wrapped in select * from final table so it runs through the same query
        // call the tests use for reads; the code is empty and the purchase date fixed.
        backend.query("select * from final table (insert into my_books (mobile, book_id, code, buy_date) values (?, ?, '', '1402/05/01'))",
                mobile, bookId);
    }

    // The one message the backend stored, from the signed-in user, dated today.
    private void assertStoredMessage(String kind, String name, String comment, String report)
    {
        List<Map<String, Object>> stored = backend.query("select * from messages");
        // Exactly one row is allowed, so the refused attempts before it must have stored nothing.
        assertEquals(1, stored.size());
        Map<String, Object> message = stored.get(0);
        assertEquals(kind, message.get("kind"));
        assertEquals(MARYAM, message.get("mobile"));
        assertEquals(name, message.get("name"));
        assertEquals(comment, message.get("comment"));
        assertEquals(report, message.get("report"));
        // The date must start with four digits, slash, two digits, slash, two digits, as in
        // 1402/05/01; anything may follow.
        assertTrue(((String) message.get("date")).matches("\\d{4}/\\d{2}/\\d{2}.*"));
    }

    private static void check(Activity activity, int id, boolean checked)
    {
        CheckBox box = activity.findViewById(id);
        // The box must start in the opposite state, so every call is a real toggle and a stray
        // earlier click would fail here.
        assertEquals(!checked, box.isChecked());
        box.performClick();
        assertEquals(checked, box.isChecked());
    }

    private static void assertView(String url, Intent intent)
    {
        // The message makes a missing intent fail plainly instead of with a NullPointerException
        // below.
        assertNotNull("nothing was opened", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static void waitForBanner(MainActivity home)
    {
        // The banner's click listener is set once its backend answer has been handled, so its
        // presence marks that answer's arrival.
        waitFor(home.findViewById(R.id.imgBanner)::hasOnClickListeners);
    }

    // Both of the home screen's backend answers have arrived, for a complete user with books.
    private static void waitForHome(MainActivity home)
    {
        waitForBanner(home);
        waitForStorageRequest(home);
    }

    // checkUserInfo's last step for a complete user with books: the storage permission is asked
    // for (Robolectric records it as a started permission activity, taken off the queue here).
    private static void waitForStorageRequest(Activity activity)
    {
        // The request is the last step for a complete user with books, so it marks the second
        // backend answer.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Taking the request intent off the queue keeps it from being read as the screen a later
        // tap starts.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
    }

    private static void openDrawer(MainActivity home)
    {
        tap(home, R.id.btnMenu);
        settleDrawer(home, true);
    }

    // The drawer's slide runs only as its computeScroll is called, as drawing would.
    private static void settleDrawer(MainActivity home, boolean open)
    {
        DrawerLayout drawer = home.findViewById(R.id.dl);
        // Two hundred steps of 16 ms, about one frame each, give the slide up to 3.2 seconds
        // before the test fails.
        for (int i = 0; i < 200; i++)
        {
            // Opening waits for the drawer to be fully open; closing waits until no part of it
            // shows, which is stricter than isDrawerOpen turning false.
            if (open ? drawer.isDrawerOpen(Gravity.RIGHT) : !drawer.isDrawerVisible(Gravity.RIGHT)) return;
            drawer.computeScroll();
            later(16);
        }
        throw new AssertionError("the drawer did not " + (open ? "open" : "close"));
    }

    private static void pressBack(Activity activity)
    {
        // Down and up are both sent, since Activity's default back handling acts on key up of a
        // tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String allText(View view)
    {
        StringBuilder text = new StringBuilder();
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() == View.VISIBLE)
        {
            // Buttons and edit fields extend TextView, so their text is collected too.
            if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
            if (view instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                    text.append(allText(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
