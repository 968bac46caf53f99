/*
 * Checks a mobile number with a one-time code. onCreate takes the number from the intent extras,
 * shows it in +98 form, asks Datas.getVerificationCode to send a code and starts a two-minute
 * countdown. Once every OTP box is filled, the keyboard is hidden, the progress bar is shown and,
 * one second later, the digits converted to ASCII are passed to Datas.verifyCode. When the
 * countdown ends, the timer label becomes a resend link that restarts the timer and asks for a new
 * code.
 */
package com.draneria.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import datas.Datas;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import my_info.Info;
import my_info.SharedPrefs;

public class VerifyPhoneNumber extends AppCompatActivity {
    Bundle bundle;

    OtpTextView otpView;
    TextView txtMobileNum, txtTimer;
    ProgressBar progress;

    Datas datas;
    Info info;
    CountDownTimer cTimer = null;
    SharedPrefs sharedPrefs;

    String user_mobile = "";

    /**
     * The method does not call super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);

        datas = new Datas(this);
        info = new Info(this);
        sharedPrefs = new SharedPrefs(this);

        bundle = getIntent().getExtras();

        info.Lang();

        // If the activity was started without extras, bundle is null and the exception is
        // swallowed, so user_mobile stays at its empty default.
        try {
            user_mobile = bundle.getString("user_mobile");
        } catch (Exception ex) {
        }

        progress = findViewById(R.id.progress);

        txtMobileNum = findViewById(R.id.txtMobileNum);
        txtTimer = findViewById(R.id.txtTimer);

        otpView = findViewById(R.id.otp_view);

        try {
            // Drops the first character and keeps the next ten, so an 11-character number starting
            // with 0 is shown as +98 and its last ten digits. A shorter string throws, the label
            // keeps its layout text, and the code is still requested below.
            txtMobileNum.setText("+98" + user_mobile.substring(1, 11));
        } catch (Exception e) {
        }

        datas.getVerificationCode(user_mobile);

        otpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                info.showSoftKeyboard();
            }
        });

        if (cTimer != null) {
            cTimer.cancel();
        } else {
            startTimer();
        }

        otpView.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {
            }

            @Override
            public void onOTPComplete(String otp) {
                info.hideSoftKeyboard(VerifyPhoneNumber.this);
                progress.setVisibility(View.VISIBLE);

                // The Thread is only used as a Runnable, so run executes on the Handler's thread
                // after 1000 ms while the progress bar is already visible. verifyCode receives the
                // progress bar.
                new Handler().postDelayed(
                        new Thread() {
                            @Override
                            public void run() {
                                datas.verifyCode(user_mobile, arabicToDecimal(otp), progress);
                            }
                        }, 1000
                );
            }
        });

        // Resend is only allowed once the timer has finished and shows the resend text
        txtTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This matches only the exact text that onFinish sets, so taps are ignored while
                // the countdown is still running.
                if (txtTimer.getText().toString().equals("ارسال مجدد")) {
                    startTimer();
                    datas.getVerificationCode(user_mobile);
                }
            }
        });
    }


    // Converts Arabic-Indic and Persian digits to ASCII digits
    private static String arabicToDecimal(String input) {
        char[] chars = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);

            // Subtracting the block start and adding '0' maps each digit to its ASCII form, so
            // U+0663 becomes '3'. The 0x06F0 range is handled the same way, and any other
            // character is copied unchanged, so the length stays the same.
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';

            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';

            chars[i] = ch;
        }
        return new String(chars);
    }

    void startTimer() {
        // The countdown lasts 120000 ms and ticks every 1000 ms. cTimer keeps the latest instance
        // so cancelTimer and onDestroy can stop it.
        cTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes and seconds as two digits each, so 95000 ms left is shown as "01 :
                // 35".
                String hms = String.format(Locale.getDefault(), "%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

                txtTimer.setText(hms);
            }

            @Override
            public void onFinish() {
                // Setting the red colour and the resend text together is what turns the label into
                // the resend trigger that the click listener checks for.
                txtTimer.setTextColor(getResources().getColor(R.color.red_600));
                txtTimer.setText("ارسال مجدد");
                cancelTimer();
            }
        }.start();
    }

    void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here prevents later ticks from writing to the label of a destroyed
        // activity.
        cancelTimer();
    }
}
