/*
 * Entry point for registering a phone number. If a number of at least 11 characters is already
 * stored, it goes straight to SplashScreen and finishes. Otherwise it wires the field and button
 * so that a number passing both checks is sent to Datas.signup.
 */
package com.draneria.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import datas.Datas;

import my_info.Info;
import my_info.SharedPrefs;

public class SignUp extends AppCompatActivity {

    EditText etPhoneNumber;
    TextView btnSend;
    Info info;
    SharedPrefs sharedPrefs;
    Datas datas ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        info = new Info(this);
        sharedPrefs = new SharedPrefs(this);
        datas = new Datas(this);

        // Views are looked up only in this branch; the other branch never touches them.
        if (sharedPrefs.getPhoneNumber().length() < 11) {
            etPhoneNumber = findViewById(R.id.etPhoneNumber);
            btnSend = findViewById(R.id.btnSend);

            etPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The keyboard hides once the text passes 10 characters, that is, when the
                    // 11th digit is typed.
                    if (etPhoneNumber.getText().length() > 10) {
                        info.hideSoftKeyboard(SignUp.this);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Length is checked first, then Info.checkMobileNumber. Only a number that
                    // passes both is sent, and each failure shows its own toast.
                    if (etPhoneNumber.getText().length() < 11) {
                        info.myToast("شماره موبایل خود را به درستی وارد نکرده اید", 2);
                    } else if (!info.checkMobileNumber(etPhoneNumber)) {
                        info.myToast("شماره موبایل وارد شده معتبر نمی باشد", 2);
                    } else {
                        datas.signup(etPhoneNumber.getText().toString());
                    }
                }
            });
        }else {
            // Finishing here keeps SignUp off the back stack, so back from the splash does not
            // return to it.
            startActivity(new Intent(SignUp.this,SplashScreen.class));
            SignUp.this.finish();
        }
    }





}
