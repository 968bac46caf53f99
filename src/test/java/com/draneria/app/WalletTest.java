/*
 * Runs the wallet flows for a seeded member and the owner panel for the seeded owner. Each step
 * waits for a backend answer to reach a view or replace a list adapter before asserting. shown is
 * the waiting point for lists: it returns the adapter it saw, and the next call passes that
 * adapter back so it waits for a different one. texts joins several TextViews so a row is compared
 * in one assertion, and search fills the latest dialog's fields in id and text pairs.
 */
package com.draneria.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zarinpal.ewallets.purchase.ZarinPal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestCase
{
    private static final String OWNER = "09120000001";
    private static final String MEMBER = "09120000002";

    @Test
    public void theWalletTakesGiftsPresetAmountsAndTheGatewaysPayment()
    {
        signIn(MEMBER);
        Wallet wallet = open(Wallet.class);
        TextView balance = wallet.findViewById(R.id.txtWalletAmount);
        // The seeded balance of 50,000 must be on screen before anything is tapped.
        waitFor(() -> balance.getText().toString().equals("موجودی کیف پول:  50,000 تومان"));
        tap(wallet, R.id.btnAmount2);
        assertEquals("200,000", texts(wallet.findViewById(android.R.id.content), R.id.etAmount));
        tap(wallet, R.id.btnPayment);
        assertEquals("پرداخت انجام نشد", ShadowToast.getTextOfLatestToast());

        type(wallet, R.id.etGiftCode, "GIFT20000");
        tap(wallet, R.id.btnGift);
        // The first code is refused as used; the second adds 50,000, taking the balance from
        // 50,000 to 100,000.
        waitForToast("این کد هدیه قبلا استفاده شده است");
        type(wallet, R.id.etGiftCode, "GIFT50000");
        tap(wallet, R.id.btnGift);
        waitForToast("مبلغ هدیه به کیف پول شما اضافه گردید");
        assertEquals("موجودی کیف پول:  100,000 تومان", balance.getText().toString());

        ZarinPal.answerPaidForTest("000000654321", 200000);
        Wallet back = open(Wallet.class, new Intent(Intent.ACTION_VIEW, Uri.parse("apps://apps")));
        waitForToast("پرداخت شما موفق بود");
        assertEquals("موجودی کیف پول:  300,000 تومان", texts(back.findViewById(android.R.id.content), R.id.txtWalletAmount));
        assertEquals("[{ref_id=000000654321, price=200000}]",
                backend.query("select ref_id, price from charges where mobile = ? and id > 1", MEMBER).toString());
    }

    @Test
    public void transactionsListPurchasesAndWalletCharges()
    {
        signIn(MEMBER);
        Transactions screen = open(Transactions.class);
        RecyclerView list = screen.findViewById(R.id.recyTransactions);
        // null as the earlier adapter means any first adapter counts.
        RecyclerView.Adapter<?> purchases = shown(list, null, 1);
        assertEquals("صوت آموزشی فصل اول فیزیک | 1402/03/20 10:15 | 20,000 تومان",
                texts(row(list, 0), R.id.txtTitle, R.id.txtBuyDate, R.id.txtPrice));

        tap(screen, R.id.btnWallet);
        // Passing purchases makes the wait end only on the wallet answer's new adapter, not on the
        // purchase list still shown.
        shown(list, purchases, 1);
        assertEquals("000000123456 | 1402/03/18 09:00 | 70,000 تومان",
                texts(row(list, 0), R.id.txtRefId, R.id.txtBuyDate, R.id.txtPrice));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll2).getVisibility());
    }

    @Test
    public void theOwnerPanelShowsProductsSalesAndCheckouts()
    {
        signIn(OWNER);
        OwnerPanel panel = open(OwnerPanel.class);
        RecyclerView list = panel.findViewById(R.id.recyOwnerPanel);
        RecyclerView.Adapter<?> shown = shown(list, null, 3);
        // Row 1 is clicked, and its details are read from the dialog that opens.
        row(list, 1).performClick();
        assertEquals("صوت آموزشی فصل اول فیزیک | 20,000 تومان | 70%",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtTitle, R.id.txtPrice, R.id.txtPercent));

        tap(panel, R.id.btnSearch);
        search(R.id.etSearch, "فیزیک");
        shown = shown(list, shown, 2);
        assertEquals("جزوه‌ی فصل دوم فیزیک", texts(row(list, 1), R.id.txtTitle));

        tap(panel, R.id.btnTransactions);
        shown = shown(list, shown, 1);
        assertEquals("صوت آموزشی فصل اول فیزیک | 14,000 تومان", texts(row(list, 0), R.id.txtTitle, R.id.txtPrice));
        tap(panel, R.id.btnSearch);
        // April dates give no sales and March gives one, so the date range alone decides whether
        // the row appears.
        search(R.id.etFromDate, "1402/04/01", R.id.etToDate, "1402/04/31");
        shown = shown(list, shown, 0);
        tap(panel, R.id.btnSearch);
        search(R.id.etFromDate, "1402/03/01", R.id.etToDate, "1402/03/31");
        shown = shown(list, shown, 1);

        tap(panel, R.id.btnCheckout);
        shown(list, shown, 1);
        assertEquals("تسویه‌ی خرداد ۱۴۰۲ | 1402/04/01 | 14,000 تومان", texts(row(list, 0), R.id.txtTitle, R.id.txtDate, R.id.txtPrice));
    }

    // Types into the open search dialog's fields (id, text, id, text ...) and searches.
    private static void search(Object... fields)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i += 2)
            ((TextView) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        dialog.findViewById(R.id.btnSearch).performClick();
    }

    // Waits for the backend's answer to replace the list's adapter, then lays its rows out.
    private static RecyclerView.Adapter<?> shown(RecyclerView list, RecyclerView.Adapter<?> before, int rows)
    {
        // Each answer must set a new adapter object; refilling the old one would leave this
        // waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        // measure and layout give the list a 1000 by 2000 size so its rows get views that row can
        // find.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list.getAdapter();
    }

    // The texts of these views, joined by " | ".
    private static String texts(View view, int... ids)
    {
        StringBuilder texts = new StringBuilder();
        for (int id : ids)
            texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view.findViewById(id)).getText());
        return texts.toString();
    }
}
