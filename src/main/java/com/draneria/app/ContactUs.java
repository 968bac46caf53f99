/*
 * Collects a problem report about a book and submits it through Datas. Four checkboxes add or
 * remove fixed labels in a shared report string. The send button checks that the comment has at
 * least 15 characters, disables itself, and calls Datas.sendProblem. That call receives the stored
 * phone number, the book name, the comment, the report string and the current date.
 */
package com.draneria.app;

import Calendar.ChangeDate;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import datas.Datas;

import my_info.Info;
import my_info.SharedPrefs;

public class ContactUs extends AppCompatActivity {
    EditText etComment, etBookName;
    TextView btnSend;
    Datas datas;
    Info info;
    SharedPrefs sharedPrefs;
    CheckBox ch1, ch2, ch3, ch4;
    /**
     * Joined labels of the checked boxes, each followed by " - ", in the order they were checked.
     * It starts empty, so a report sent with no box checked carries an empty string. Example:
     * checking ch1 then ch3 gives the ch1 label, then the ch3 label. Unchecking ch1 leaves only
     * the ch3 label.
     */
    String report = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        datas = new Datas(this);
        info = new Info(this);
        sharedPrefs = new SharedPrefs(this);
        etComment = findViewById(R.id.etComment);
        etBookName = findViewById(R.id.etBookName);
        btnSend = findViewById(R.id.btnSend);
        ch1 = findViewById(R.id.ch1);
        ch2 = findViewById(R.id.ch2);
        ch3 = findViewById(R.id.ch3);
        ch4 = findViewById(R.id.ch4);

        // The book name field takes focus first, ahead of the comment field.
        etBookName.requestFocus();

        ch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking appends the label. Unchecking removes it with replace, which removes
                // every occurrence and keeps the other labels in place.
                if (isChecked)
                    report += "عدم شناسایی کتاب - ";
                else
                    report = report.replace("عدم شناسایی کتاب - ", "");
            }
        });
        ch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    report += "عدم شناسایی کد قابل خراش - ";
                else
                    report = report.replace("عدم شناسایی کد قابل خراش - ", "");
            }
        });
        ch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    report += "عدم شناسایی کد QR - ";
                else
                    report = report.replace("عدم شناسایی کد QR - ", "");
            }
        });
        ch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    report += "سایر - ";
                else
                    report = report.replace("سایر - ", "");
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This counts the characters of the comment as typed, with nothing trimmed. A
                // 14-character comment only shows the toast; 15 characters go through.
                if (etComment.getText().length() < 15)
                    info.myToast("حداقل 15 کاراکتر توضیح بنویسید", 2);
                else {
                    // The button is disabled before the request is made, so a second tap cannot
                    // send the same report again. Nothing in this class enables it again.
                    btnSend.setEnabled(false);
                    // The arguments are phone number, book name, comment, checkbox report and
                    // date, in the order sendProblem takes them.
                    datas.sendProblem(sharedPrefs.getPhoneNumber(), etBookName.getText().toString(), etComment.getText().toString(), report, ChangeDate.getCurrentDate());
                }
            }
        });
    }
}
