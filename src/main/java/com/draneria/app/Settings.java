/*
 * Lets the user view and edit profile data: name, field, section and province. At start,
 * Datas.getUserInfo fills the views. The two choice buttons open one shared dialog whose list
 * depends on selectedId. Save checks all four values before calling Datas.updateUser with the type
 * from the launch extras. Back navigation is held until every value is filled, and type decides
 * whether the main screen opens on leaving.
 */
package com.draneria.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import datas.Datas;

import my_info.DataBaseCity;
import my_info.Info;
import my_info.SharedPrefs;

public class Settings extends AppCompatActivity implements View.OnClickListener {

    EditText etName, etField;
    /**
     * Public and static, so code outside this activity can reach these views and the dialog below.
     */
    public static TextView btnChooseProvince, btnChooseSections;
    TextView txtMobileNum, txtUserLevel, txtCompleted, btnSave;

    Datas datas;
    SharedPrefs sharedPrefs;
    DataBaseCity dataBaseCity;
    Info info;
    Bundle bundle;
    int type = 0;
    public static Dialog diProvince;
    /**
     * 1 makes the dialog list provinces and 2 makes it list sections. It must be set before
     * dialogProvince runs.
     */
    public static int selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        datas = new Datas(this);
        info = new Info(this);
        bundle = getIntent().getExtras();
        sharedPrefs = new SharedPrefs(this);
        dataBaseCity = new DataBaseCity(this);
        // Extras must exist, since bundle is used without a null check. A missing "type" key reads
        // as 0.
        type = bundle.getInt("type", 0);

        btnChooseProvince = findViewById(R.id.btnChooseProvince);
        btnChooseSections = findViewById(R.id.btnChooseSections);
        txtMobileNum = findViewById(R.id.txtMobileNum);
        txtCompleted = findViewById(R.id.txtCompleted);
        txtUserLevel = findViewById(R.id.txtUserLevel);
        btnSave = findViewById(R.id.btnSave);
        etField = findViewById(R.id.etField);
        etName = findViewById(R.id.etName);

        btnChooseProvince.setOnClickListener(this);
        btnChooseSections.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        txtMobileNum.setText(sharedPrefs.getPhoneNumber());
        datas.getUserInfo(sharedPrefs.getPhoneNumber(), etName, etField, btnChooseSections, btnChooseProvince, txtUserLevel, txtCompleted);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Checks run in order, and only the first empty value is reported, one toast per
                // tap.
                if (etName.getText().length() < 1) {
                    info.myToast("نام و نام خانوادگی را وارد نمایید", 2);
                } else if (etField.getText().length() < 1) {
                    info.myToast("رشته خود را وارد نمایید", 2);
                } else if (btnChooseSections.getText().length() < 1) {
                    info.myToast("مقطع را انتخاب نمایید", 2);
                } else if (btnChooseProvince.getText().length() < 1) {
                    info.myToast("استان را انتخاب نمایید", 2);
                } else {
                    datas.updateUser(sharedPrefs.getPhoneNumber(), etName.getText().toString(), etField.getText().toString(), btnChooseSections.getText().toString(), btnChooseProvince.getText().toString(), type);
                }
                break;

            case R.id.btnChooseProvince:
                selectedId = 1;
                dialogProvince();
                break;

            case R.id.btnChooseSections:
                selectedId = 2;
                dialogProvince();
                break;
        }
    }

    public void dialogProvince() {
        // A new dialog is built on each tap and replaces the static reference.
        diProvince = new Dialog(this);
        diProvince.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diProvince.setContentView(R.layout.dialog_choose_province);
        diProvince.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        RecyclerView recyProvince = diProvince.findViewById(R.id.recyProvince);

        // The same layout and list view serve both choices; only the data source differs.
        switch (selectedId) {
            case 1:
                dataBaseCity.setProvinceList(recyProvince);
                break;
            case 2:
                dataBaseCity.setSectionsList(recyProvince);
                break;
        }

        diProvince.setCanceledOnTouchOutside(false);
        diProvince.setCancelable(true);
        diProvince.show();
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while any of the four values is empty, so this screen cannot be
        // closed by back until the profile is complete.
        if (etName.getText().length() < 1 || etField.getText().length() < 1 || btnChooseSections.getText().length() < 1 || btnChooseProvince.getText().length() < 1) {
            info.myToast("لطفا اطلاعات کاربری خود را تکمیل نمایید", 2);
        } else {
            // With type 0, the main screen is opened before this one finishes. Any other type just
            // finishes, returning to whatever started this screen.
            if (type == 0 ){
                startActivity(new Intent(Settings.this, MainActivity.class));
            }
            Settings.this.finish();
        }
    }
}
