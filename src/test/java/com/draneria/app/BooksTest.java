/*
 * Covers MyBooks, the QR scanner and PaymentPage against the Backend, each time as a user signed
 * in with a complete profile. MyBooks keeps shopName and price in static fields and also exposes
 * its list and message view statically, so @After resets the fields for the next test. scan opens
 * BarcodeScanner with camera permission granted and calls its result handler directly. It encrypts
 * FRV codes with the scanner's own password, the way printed codes are, and returns the intent the
 * scanner started. Backend errors are forced by pointing BASE_URL at an unknown path.
 */
package com.draneria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.component.Global;
import com.google.zxing.Result;
import com.scottyab.aescrypt.AESCrypt;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BooksTest extends AppTestCase
{
    private static final String OWNER = "09120000001";
    /**
     * MEMBER's wallet starts at 50,000 in the backend, as the payment test reads it.
     */
    private static final String MEMBER = "09120000002";

    @After
    public void clearMyBooks()
    {
        // These statics outlive the activity, so without this reset a value left by one test would
        // show in the next test's form.
        MyBooks.shopName = "";
        MyBooks.price = 0;
    }

    @Test
    public void booksAreAddedByShabakAndCodeDeletedAndOpened()
    {
        signIn(OWNER);
        MyBooks books = open(MyBooks.class);
        RecyclerView list = MyBooks.recyMyBook;
        // With no books yet, the list gets an adapter and the message view is shown.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, MyBooks.txtMsg.getVisibility());

        // This shabak's book needs a code: its dialog shows llBarcode. The backend refuses
        // 20000001 and accepts 20000002, then stores the code, shop name and price in my_books.
        Dialog paid = addBook(books, "9786000000028", "1250000");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.llBarcode).getVisibility());
        ((TextView) paid.findViewById(R.id.etBarcode)).setText("20000001");
        paid.findViewById(R.id.btnAccept).performClick();
        waitForToast("کد وارد شده دارای اعتبار نمی باشد");
        ((TextView) paid.findViewById(R.id.etBarcode)).setText("20000002");
        paid.findViewById(R.id.btnAccept).performClick();
        waitForToast("با موفقیت به لیست شما افزوده شد");
        assertEquals("[{code=20000002, shop_name=نمونه, price=1250000}]",
                backend.query("select code, shop_name, price from my_books where mobile = ?", OWNER).toString());

        // The other book's dialog hides the code field and adds the book without one. The list
        // then holds two rows, with this book at position 1.
        Dialog free = addBook(books, "9786000000011", "1000");
        assertEquals(View.GONE, free.findViewById(R.id.llBarcode).getVisibility());
        free.findViewById(R.id.btnAccept).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("ریاضی پایه", text(row(list, 1), R.id.txtName));

        // Tapping a row opens a dialog whose buttons start SendComment or the book's
        // conversations. The second button also saves the row's shabak to prefs.
        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendComment).performClick();
        assertEquals(SendComment.class, nextScreen(books));
        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBookConversations).performClick();
        assertEquals("فیزیک پایه", shadowOf(books).getNextStartedActivity().getStringExtra("book_name"));
        assertEquals("9786000000028", prefs.getShabak());

        // Delete asks for confirmation first. After the backend row is gone, later(500) lets any
        // list update the screen posted with a delay run before the count is read.
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> backend.query("select book_id from my_books where mobile = ?", OWNER).toString().equals("[{book_id=1}]"));
        later(500);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("ریاضی پایه", text(row(list, 0), R.id.txtName));
    }

    @Test
    public void scannedCodesOpenTheContentThePaymentOrTheSeasons() throws Exception
    {
        signIn(MEMBER);
        // An FRV0001 code holds a link. A video link opens FullScreenVideo with the link in the
        // link extra, and a page link opens MyWebView with the link in resultCode.
        Intent video = scan("FRV0001#https://media.example/math/1.mp4");
        assertEquals(FullScreenVideo.class, classOf(video));
        assertEquals("https://media.example/math/1.mp4", video.getStringExtra("link"));
        Intent page = scan("FRV0001#https://media.example/math/1.html");
        assertEquals(MyWebView.class, classOf(page));
        assertEquals("https://media.example/math/1.html", page.getStringExtra("resultCode"));

        // An FRV0002 code leads to PaymentPage, carrying the content's title, price 20000 and
        // percent 70.
        Intent pay = scan("FRV0002#https://media.example/physics/1.mp3");
        assertEquals(PaymentPage.class, classOf(pay));
        assertEquals("صوت آموزشی فصل اول فیزیک", pay.getStringExtra("title"));
        assertEquals(20000, pay.getIntExtra("price", 0));
        assertEquals(70, pay.getIntExtra("percent", 0));

        // A plain code made of a number, a dash and a shabak is passed unencrypted and opens that
        // book's seasons.
        Intent seasons = scan("11-9786000000028");
        assertEquals(ConversationSeasons.class, classOf(seasons));
        assertEquals("فیزیک پایه", seasons.getStringExtra("book_name"));
    }

    @Test
    public void enoughBalancePaysAndTooLittleOrNoneYetOpensTheWallet() throws Exception
    {
        signIn(MEMBER);
        Intent pay = scan("FRV0002#https://media.example/physics/1.mp3");
        PaymentPage page = open(PaymentPage.class, pay);
        TextView wallet = page.findViewById(R.id.txtWalletAmount);
        // The balance is shown grouped by thousands, so the test waits for the text 50,000.
        waitFor(() -> wallet.getText().toString().contains("50,000"));
        tap(page, R.id.btnPayment);
        // Paying 20000 from 50000 leaves 30000. With percent 70, 20000 * 70 / 100 = 14000 goes to
        // the owner and the remaining 6000 to the manager.
        assertEquals(FullScreenVideo.class, classOf(waitForNextScreen(page)));
        assertEquals("موجودی کیف پول:  30,000 تومان", wallet.getText().toString());
        assertEquals("[{price=20000, owner_portion=14000, manager_portion=6000}]", backend.query("select price, owner_portion, "
                + "manager_portion from payments where encrypted_code = ?", pay.getStringExtra("encrypted_code")).toString());
        assertEquals(30000, backend.query("select wallet from users where mobile = ?", MEMBER).get(0).get("wallet"));

        // The same content at 40000 is more than the 30000 left, so the screen shows a toast and
        // opens Wallet instead.
        PaymentPage dear = open(PaymentPage.class, pay.putExtra("price", 40000));
        waitFor(() -> ((TextView) dear.findViewById(R.id.txtWalletAmount)).getText().toString().contains("30,000"));
        tap(dear, R.id.btnPayment);
        waitForToast("موجودی کیف پول کافی نمی باشد");
        assertEquals(Wallet.class, nextScreen(dear));

        // When the balance request fails and no balance ever arrives, tapping pay also leads
        // straight to Wallet.
        Global.BASE_URL = backend.baseUrl() + "missing/";
        PaymentPage unknown = open(PaymentPage.class, pay);
        tap(unknown, R.id.btnPayment);
        assertEquals(Wallet.class, nextScreen(unknown));
    }

    @Test
    public void thePriceIsGroupedByThousandsAndReadBackWholeOrRefused()
    {
        signIn(OWNER);
        MyBooks books = open(MyBooks.class);
        tap(books, R.id.btnBarcodeScanner);
        Dialog form = ShadowDialog.getLatestDialog();
        EditText price = form.findViewById(R.id.etPrice);
        // Each typed digit regroups the text. For example, the fourth digit turns 1250 into 1,250.
        String[] shown = {"1", "12", "125", "1,250", "12,500", "125,000", "1,250,000"};
        for (int i = 0; i < shown.length; i++)
        {
            price.getText().append("1250000".charAt(i));
            assertEquals(shown[i], price.getText().toString());
        }
        // delete(8, 9) removes the final 0 of 1,250,000, leaving the digits 125000, which regroup
        // to 125,000. Appending 0 then restores 1,250,000.
        price.getText().delete(8, 9);
        assertEquals("125,000", price.getText().toString());
        price.getText().append('0');
        ((TextView) form.findViewById(R.id.etShabk)).setText("9786000000099");
        ((TextView) form.findViewById(R.id.etShopName)).setText("نمونه");
        form.findViewById(R.id.btnAccept).performClick();
        // The price is read back with its commas stripped and stored before the backend's answer
        // refuses the unknown shabak.
        assertEquals(1250000, MyBooks.price);
        waitForToast("شماره شابک وارد شده نامعتبر است");

        // 3000000000 is above Integer.MAX_VALUE, 2147483647. The form refuses it with a toast, and
        // MyBooks.price keeps 1250000.
        price.setText("3000000000");
        form.findViewById(R.id.btnAccept).performClick();
        assertEquals("مبلغ وارد شده معتبر نمی باشد", ShadowToast.getTextOfLatestToast());
        assertEquals(1250000, MyBooks.price);
    }

    @Test
    public void theListStaysEmptyWhenTheBackendAnswersAnError()
    {
        signIn(OWNER);
        Global.BASE_URL = backend.baseUrl() + "missing/";
        MyBooks books = open(MyBooks.class);
        // Running the looper for a second lets the error answer arrive and be handled. The adapter
        // stays unset.
        runFor(1000);
        assertNull(((RecyclerView) books.findViewById(R.id.recyMyBook)).getAdapter());
    }

    @Test
    public void codesOtherThanTheBooksAreRefusedAndTheScannerWaitsForAnother()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScanner scanner = open(BarcodeScanner.class);
        for (String code : new String[]{"https://example.org/abc", "ABCDEFGH"})
        {
            // Clearing the last toast makes sure the assertion below sees the toast raised for
            // this code, not one from the previous loop round.
            ShadowToast.reset();
            // handleResult is called directly with a Result that holds only the text, as a decode
            // would deliver it.
            scanner.new ZXingScannerResultHandler().handleResult(new Result(code, null, null, null));
            assertEquals("کد اسکن شده معتبر نمی باشد", ShadowToast.getTextOfLatestToast());
            assertFalse(scanner.isFinishing());
        }
    }

    // Fills MyBooks' new-book form and returns the book's dialog that the backend's answer opens.
    private static Dialog addBook(MyBooks books, String shabak, String price)
    {
        tap(books, R.id.btnBarcodeScanner);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.etShabk)).setText(shabak);
        ((TextView) form.findViewById(R.id.etShopName)).setText("نمونه");
        ((TextView) form.findViewById(R.id.etPrice)).setText(price);
        form.findViewById(R.id.btnAccept).performClick();
        // The backend's answer opens the book's dialog, which becomes the latest dialog. By then
        // the form must be closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != form);
        assertFalse(form.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    // Hands the scanner's result handler a QR text: content codes are encrypted as the books print them.
    private Intent scan(String text) throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScanner scanner = open(BarcodeScanner.class);
        // Codes starting FRV are encrypted with the scanner's own password; any other text is
        // passed through unchanged.
        String code = text.startsWith("FRV") ? AESCrypt.encrypt(scanner.password, text) : text;
        scanner.new ZXingScannerResultHandler().handleResult(new Result(code, null, null, null));
        return waitForNextScreen(scanner);
    }
}
