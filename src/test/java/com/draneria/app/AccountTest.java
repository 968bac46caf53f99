/*
 * Drives sign-up and phone verification through the real screens against the Backend. On SignUp, a
 * ten-digit number and an eleven-digit one starting 08 each get their own toast. A valid number
 * then finishes the screen, opens VerifyPhoneNumber and adds a users row. VerifyPhoneNumber must
 * refuse any code other than the one the backend stored, then open Settings and save the number to
 * prefs.
 */
package com.draneria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.aabhasjindal.otptextview.OtpTextView;

public class AccountTest extends AppTestCase
{
    @Test
    public void signUpWithAGoodNumberOpensTheCodeCheck()
    {
        SignUp signUp = open(SignUp.class);
        type(signUp, R.id.etPhoneNumber, "0912345678");
        tap(signUp, R.id.btnSend);
        assertEquals("شماره موبایل خود را به درستی وارد نکرده اید", ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.etPhoneNumber, "08123456789");
        tap(signUp, R.id.btnSend);
        assertEquals("شماره موبایل وارد شده معتبر نمی باشد", ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.etPhoneNumber, "09123456789");
        tap(signUp, R.id.btnSend);
        // waitFor keeps running the main looper, so the backend's answer, posted there, gets the
        // chance to finish the screen.
        waitFor(signUp::isFinishing);
        assertEquals(VerifyPhoneNumber.class, nextScreen(signUp));
        assertEquals(1, backend.query("select * from users where mobile = ?", "09123456789").size());
    }

    @Test
    public void theSentCodeOpensSettingsAndAWrongOneIsRefused()
    {
        VerifyPhoneNumber verify = open(VerifyPhoneNumber.class, new Intent().putExtra("user_mobile", "09123456789"));
        // The code is read from the backend's users row once it exists, so the test never needs to
        // know how it is generated.
        waitFor(() -> !backend.query("select verify_code from users where mobile = ?", "09123456789").isEmpty());
        String code = (String) backend.query("select verify_code from users where mobile = ?", "09123456789").get(0).get("verify_code");
        EditText digits = (EditText) ((OtpTextView) verify.findViewById(R.id.otp_view)).getChildAt(0);

        // Picks a code sure to differ from the stored one. If the stored code is 11111, the test
        // types 22222; otherwise it types 11111.
        digits.setText(code.equals("11111") ? "22222" : "11111");
        // Advances the main looper's clock by a second, so work the screen posted with a delay
        // after the typing gets to run.
        later(1000);
        waitForToast("کد وارد شده معتبر نمی باشد");
        assertNull(nextScreen(verify));

        digits.setText(code);
        later(1000);
        waitFor(verify::isFinishing);
        assertEquals(Settings.class, nextScreen(verify));
        assertEquals("09123456789", prefs.getPhoneNumber());
    }
}
