/*
 * Walks the forum screens against the Backend: book list and search, seasons, questions and
 * answers with their ordering buttons, likes, replies and the daily posting limits kept in prefs.
 * It also takes an image from picking through cropping to upload. Robolectric does not deliver
 * activity results by itself, so each result is handed back by hand. Other tests check a failed
 * upload, a screen recreated mid-upload and the order of ProgressRequestBody's callbacks.
 * AdapterAnswers.isReply is static and is cleared after each test.
 */
package com.draneria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import Calendar.ChangeDate;

import com.draneria.app.component.Global;

import adapters.AdapterAnswers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import my_info.ProgressRequestBody;

import okhttp3.MediaType;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ForumTest extends AppTestCase
{
    /**
     * The shabak of the physics book, which the backend lists among its books.
     */
    private static final String PHYSICS = "9786000000028";

    @After
    public void clearReply()
    {
        AdapterAnswers.isReply = false;
    }

    @Test
    public void booksAreListedSearchedAndOpenTheirSeasons()
    {
        ConversationBooks screen = open(ConversationBooks.class);
        RecyclerView list = screen.findViewById(R.id.recyConversationBooks);
        // Three books are listed at first. Searching with an empty box only shows a toast and
        // leaves the list alone.
        waitFor(() -> count(list) == 3);
        tap(screen, R.id.btnSearch);
        assertEquals("کادر جستجو خالیست", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etSearch, "فیزیک");
        tap(screen, R.id.btnSearch);
        waitFor(() -> count(list) == 1);
        assertEquals("فیزیک پایه", text(row(list, 0), R.id.txtName));
        // Opening a row starts its seasons and saves the book's shabak to prefs.
        row(list, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConversationSeasons.class, classOf(next));
        assertEquals("فیزیک پایه", next.getStringExtra("book_name"));
        assertEquals(PHYSICS, prefs.getShabak());
    }

    @Test
    public void seasonsAreListedAndOpenTheirQuestions()
    {
        ConversationSeasons screen = open(ConversationSeasons.class, new Intent().putExtra("book_name", "فیزیک پایه"));
        RecyclerView list = screen.findViewById(R.id.recyConversationSeasons);
        waitFor(() -> count(list) == 2);
        assertEquals("اتاق پرسش و پاسخ فصل دوم", text(row(list, 1), R.id.txtName));
        row(list, 1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Conversations.class, classOf(next));
        // The second season row carries season_id 4, while openSeason uses season 3.
        assertEquals(4, next.getIntExtra("season_id", 0));
    }

    @Test
    public void questionsArePostedOrderedSearchedLimitedAndOpened()
    {
        Conversations screen = openSeason();
        RecyclerView list = screen.findViewById(R.id.recyConversations);
        // The seeded question's content is taken from the backend, so the order checks below do
        // not depend on its wording.
        String seed = (String) backend.query("select content from questions").get(0).get("content");
        type(screen, R.id.etContent, "پرسش تازه");
        tap(screen, R.id.btnSend);
        // The new question appears first, and the backend now holds two questions for this shabak
        // and season 3.
        waitFor(() -> count(list) == 2);
        assertEquals("پرسش تازه", text(row(list, 0), R.id.txtContent));
        assertEquals(2, backend.query("select * from questions where shabak = ? and season_id = 3", PHYSICS).size());

        // Ordering by views puts the seeded question first, and the newest-first button brings the
        // new one back to the top.
        tap(screen, R.id.btnTopView);
        waitFor(() -> text(row(list, 0), R.id.txtContent).equals(seed));
        tap(screen, R.id.btnNewTopic);
        waitFor(() -> text(row(list, 0), R.id.txtContent).equals("پرسش تازه"));
        // The search term matches only the seeded question.
        type(screen, R.id.etSearch, "شتاب");
        tap(screen, R.id.btnSearch);
        waitFor(() -> count(list) == 1);
        assertEquals(seed, text(row(list, 0), R.id.txtContent));

        // With five topics already counted today, the send is refused at once without a request,
        // so the toast can be read straight away.
        prefs.saveTodayTopicCount(5);
        type(screen, R.id.etContent, "پرسش ششم");
        tap(screen, R.id.btnSend);
        assertEquals("روزانه فقط 5 موضوع می‌توانید ایجاد کنید", ShadowToast.getTextOfLatestToast());

        row(list, 0).performClick();
        // Opening a question records a visit, and the test waits until post 1 has two visits rows.
        waitFor(() -> backend.query("select * from visits where post_id = 1").size() == 2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Answers.class, classOf(next));
        assertEquals(1, next.getIntExtra("conversationId", 0));
    }

    @Test
    public void answersArePostedLikedRepliedOrderedAndLimited()
    {
        signIn("09120000002");
        // The signed-in user is also the questioner here, so answers are stored with this mobile
        // as questioner_mobile.
        Answers screen = open(Answers.class, new Intent().putExtra("conversationId", 1).putExtra("questionerUserMobile", "09120000002"));
        RecyclerView list = screen.findViewById(R.id.recyConversations);
        waitFor(() -> count(list) == 1);
        String seed = text(row(list, 0), R.id.txtContent);
        type(screen, R.id.etContent, "پاسخ تازه");
        tap(screen, R.id.btnSend);
        waitFor(() -> count(list) == 2);
        assertEquals("پاسخ تازه", text(row(list, 0), R.id.txtContent));
        assertEquals(1, backend.query("select * from answers where content = ? and questioner_mobile = ?", "پاسخ تازه", "09120000002").size());

        // The seeded answer at position 1 starts liked by this user. The first tap removes its
        // likes row, and the second tap adds one back.
        row(list, 1).findViewById(R.id.btnLike).performClick();
        waitFor(() -> backend.query("select * from likes where post_id = 1").isEmpty());
        row(list, 1).findViewById(R.id.btnLike).performClick();
        waitFor(() -> backend.query("select * from likes where post_id = 1").size() == 1);
        tap(screen, R.id.btnTopLike);
        waitFor(() -> text(row(list, 0), R.id.txtContent).equals(seed));

        // Reply fills the user-name view with the seeded answer's author. The stored row then
        // keeps the seed's content, the new reply_content, the seed author's mobile as user_mobile
        // and the replier as reply_user_mobile.
        row(list, 0).findViewById(R.id.btnReply).performClick();
        assertEquals("علی رضایی", Answers.txtUserName.getText().toString());
        type(screen, R.id.etContent, "پاسخ به پاسخ");
        tap(screen, R.id.btnSend);
        waitFor(() -> count(list) == 3);
        Map<String, Object> reply = backend.query("select * from answers where reply_content = ?", "پاسخ به پاسخ").get(0);
        assertEquals("09120000001", reply.get("user_mobile"));
        assertEquals(seed, reply.get("content"));
        assertEquals("09120000002", reply.get("reply_user_mobile"));
        // The new answer and the reply count as this user's two answers today.
        assertEquals(2, prefs.getTodayAnswerCount());

        // At ten answers, sending is refused on the spot, just as the topic limit above was.
        prefs.saveTodayAnswerCount(10);
        type(screen, R.id.etContent, "پاسخ یازدهم");
        tap(screen, R.id.btnSend);
        assertEquals("روزانه فقط 10 پاسخ می‌توانید ثبت کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCroppedImageIsUploadedAndLinkedToTheNextQuestionOnAWifiOnlyDevice() throws Exception
    {
        // Mobile data is removed and Wi-Fi is marked connected, so the upload must go ahead when
        // only Wi-Fi is up.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Conversations screen = openSeason();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The chain is as follows: the screen starts Dialog_Import_Loader for a result, the loader
        // starts CropImageActivity, and the crop activity asks for ACTION_GET_CONTENT.
        tap(screen, R.id.btnAttachFile);
        Activity loader = child(screen, Dialog_Import_Loader.class);
        Activity crop = child(loader, com.theartofdev.edmodo.cropper.CropImageActivity.class);
        Intent getContent = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The picked file goes to the crop activity, and handBack passes each finished activity's
        // result up to its parent.
        shadowOf(crop).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(picture()));
        handBack(crop, loader);
        handBack(loader, screen);
        waitForToast("آپلود انجام شد");

        type(screen, R.id.etContent, "پرسش با تصویر");
        tap(screen, R.id.btnSend);
        waitFor(() -> backend.query("select * from questions").size() == 2);
        String link = (String) backend.query("select link from questions where content = ?", "پرسش با تصویر").get(0).get("link");
        // The next question stores the uploaded file's link under uploads/, named from the crop.
        // The bytes served must equal the cropped file left in the crop activity's cache dir.
        assertTrue(link, link.startsWith(backend.baseUrl() + "uploads/crop"));
        String name = link.substring(link.lastIndexOf('/') + 1);
        try (InputStream stored = new URL(link).openStream())
        {
            assertArrayEquals(Files.readAllBytes(new File(crop.getCacheDir(), name).toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void anUploadTheServerRefusesShowsTheServerError() throws Exception
    {
        signIn("09120000002");
        Answers screen = open(Answers.class, new Intent().putExtra("conversationId", 1).putExtra("questionerUserMobile", "09120000002"));
        // BASE_URL is broken only after the screen has opened. onActivityResult with request 1
        // then starts an upload that fails, shows the server error toast and clears uploadingFile.
        Global.BASE_URL = backend.baseUrl() + "missing/";
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picture()));
        waitForToast(screen.getString(R.string.errorserver));
        assertFalse(screen.uploadingFile);
    }

    @Test
    public void anUploadRunningWhenTheScreenTurnsEndsWithTheOldScreen() throws Exception
    {
        signIn("09120000002");
        prefs.saveShabak(PHYSICS);
        ActivityController<Conversations> turning = Robolectric.buildActivity(Conversations.class,
                new Intent(RuntimeEnvironment.getApplication(), Conversations.class).putExtra("season_id", 3)).setup();
        // The upload starts on the first instance, and then the activity is recreated. After a
        // second of looping, no success toast has been shown.
        turning.get().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picture()));
        turning.recreate();
        runFor(1000);
        assertNotEquals("آپلود انجام شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDailyLimitsResetOnANewDayOnly()
    {
        // Counts saved under an old date are reset on opening, and today's date from ChangeDate is
        // stored. A second opening on the same day keeps the counts.
        prefs.saveDate("1399/01/01");
        prefs.saveTodayTopicCount(5);
        prefs.saveTodayAnswerCount(10);
        openSeason();
        assertEquals(0, prefs.getTodayTopicCount());
        assertEquals(0, prefs.getTodayAnswerCount());
        assertEquals(ChangeDate.getCurrentDate(), prefs.getDate());

        prefs.saveTodayTopicCount(3);
        prefs.saveTodayAnswerCount(4);
        openSeason();
        assertEquals(3, prefs.getTodayTopicCount());
        assertEquals(4, prefs.getTodayAnswerCount());
    }

    @Test
    public void uploadProgressReachesAHundredThenFinishesOnTheMainLooper() throws Exception
    {
        File file = File.createTempFile("upload", ".jpg");
        // 5000 bytes go out in chunks of 2048, 2048 and 904 bytes, giving 204800 / 5000 = 40,
        // 409600 / 5000 = 81 and then 100.
        Files.write(file.toPath(), new byte[5000]);
        List<String> events = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(MediaType.parse("image/jpg"), file, new ProgressRequestBody.UploadCallbacks()
        {
            public void onProgressUpdate(int percentage, long uploaded, long total)
            {
                events.add(percentage + " " + uploaded + "/" + total);
            }

            public void onError()
            {
                events.add("error");
            }

            public void onFinish()
            {
                events.add("finish");
            }
        });
        Buffer sink = new Buffer();
        Thread upload = new Thread(() ->
        {
            try
            {
                body.writeTo(sink);
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        });
        upload.start();
        upload.join();
        // Every callback was posted to the main looper, so none has run even after the thread has
        // ended, until later(0) drains the queue.
        assertTrue(events.isEmpty());
        later(0);
        assertEquals(List.of("40 2048/5000", "81 4096/5000", "100 5000/5000", "finish"), events);
        assertEquals(5000, sink.size());
        file.delete();
    }

    private Conversations openSeason()
    {
        signIn("09120000002");
        prefs.saveShabak(PHYSICS);
        Conversations screen = open(Conversations.class, new Intent().putExtra("season_id", 3));
        // Waits for the season's one seeded question, so callers start from a loaded list.
        waitFor(() -> count(screen.findViewById(R.id.recyConversations)) == 1);
        return screen;
    }

    // Builds the activity that parent started for a result, as Android would.
    private static <T extends Activity> T child(Activity parent, Class<T> type)
    {
        // Peeking leaves the intent in place for handBack to take later with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        assertEquals(type, classOf(intent));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void handBack(Activity child, Activity parent)
    {
        assertTrue(child.isFinishing());
        ShadowActivity from = shadowOf(child);
        // Delivers the child's result code and data against the request intent, as Android would
        // when the child finishes.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, from.getResultCode(), from.getResultIntent());
    }

    private static Uri picture() throws IOException
    {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Writes a 40 by 30 PNG to the cache dir. Uri.fromFile gives it a file scheme.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        return Uri.fromFile(picked);
    }

    private static int count(RecyclerView list)
    {
        // Returns -1 while there is no adapter, so waits can tell a list that has not loaded from
        // an empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
