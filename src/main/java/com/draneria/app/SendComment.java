/*
 * Collects a comment about a book. The book name comes from the launch extras or from a picker
 * dialog, four check boxes build a report string of issue labels, and a text field holds the
 * comment itself. Before sending, it checks that a book is named and the comment is long enough.
 * It then passes the phone number, book, comment, report and current date to Datas.sendComment.
 * The name view and picker dialog sit in public static fields, which are cleared on back press.
 */
package com.draneria.app;

import Calendar.ChangeDate;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import datas.Datas;

import my_info.Info;
import my_info.SharedPrefs;

public class SendComment extends AppCompatActivity {
    Bundle bundle ;
    Datas datas;
    Info info;
    SharedPrefs sharedPrefs;

    EditText etComment;
    public static TextView btnBookName;
    TextView btnSendComment;
    CheckBox ch1,ch2,ch3,ch4;
    /**
     * Each checked box appends its label plus " - ", and unchecking removes that exact piece, so
     * labels keep the order they were clicked in. Checking ch1 then ch3 gives "label1 - label3 -
     * ". Unchecking ch1 then leaves "label3 - ".
     */
    String report = "";
    String book_name;
    public static String writerMobile = "";

    public static Dialog di;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        datas = new Datas(this);
        info = new Info(this);
        sharedPrefs = new SharedPrefs(this);

        bundle = getIntent().getExtras() ;
        btnBookName = findViewById(R.id.btnBookName);
        etComment = findViewById(R.id.etComment);
        btnSendComment = findViewById(R.id.btnSendComment);

        ch1 = findViewById(R.id.ch1);
        ch2 = findViewById(R.id.ch2);
        ch3 = findViewById(R.id.ch3);
        ch4 = findViewById(R.id.ch4);

        // Without extras, bundle is null and the read throws. The catch then leaves the name
        // button enabled, so the user picks a book from the dialog instead. When a name is passed,
        // the button is disabled so the choice is fixed.
        try {
            book_name = bundle.getString("book_name");
            btnBookName.setText(book_name);
            btnBookName.setEnabled(false);
        }catch (Exception ignored){}



        ch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    report += "مشکل املایی - ";
                }else {
                    report = report.replace("مشکل املایی - ","");
                }
            }
        });
        ch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    report += "مشکل علمی - ";
                }else {
                    report = report.replace("مشکل علمی - ","");
                }
            }
        });
        ch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    report += "مشکل چاپ و صحافی - ";
                }else {
                    report = report.replace("مشکل چاپ و صحافی - ","");
                }
            }
        });
        ch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    report += "ارزیابی کلی - ";
                }else {
                    report = report.replace("ارزیابی کلی - ","");
                }
            }
        });

        btnBookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogChooseBook();
            }
        });

        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name shorter than 3 characters counts as no book chosen. The comment needs at
                // least 15 characters.
                if (btnBookName.getText().length() < 3) {
                    info.myToast("کتاب مورد نظر را انتخاب نمایید", 2);
                } else if (etComment.getText().length() < 15) {
                    info.myToast("حداقل 15 کاراکتر توضیح بنویسید", 2);
                } else {
                    // Disabled before the call so a second tap cannot send the comment twice.
                    // Nothing in this class enables it again.
                    btnSendComment.setEnabled(false);
                    datas.sendComment(sharedPrefs.getPhoneNumber(), btnBookName.getText().toString(), etComment.getText().toString(), report, ChangeDate.getCurrentDate());
                }
            }
        });
    }



    public void dialogChooseBook(){
        // Each call builds a new dialog and replaces the static reference.
        di = new Dialog(this);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_choose_book);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        RecyclerView recyMyBook = di.findViewById(R.id.recyMyBook);
        // Both the list and the dialog are handed to chooseBooks. This method does not call show
        // itself.
        datas.chooseBooks(recyMyBook,di);
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity starts finishing. It drops the static references so they do not
        // outlive this screen.
        btnBookName = null ;
        di = null ;
    }
}
