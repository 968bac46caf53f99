/*
 * Home screen with a right-side navigation drawer, where every tappable view goes through one
 * onClick that switches on the view id. onCreate binds the views, registers this activity as their
 * listener, asks Datas for the banner and a user-info check, and shows the stored phone number.
 * Drawer entries close the drawer first and start their screen after a 500 ms delay, while
 * home-screen buttons act at once. The isExit flag is shared between onBackPressed and a delayed
 * reset, and it makes the user press back twice to leave.
 */
package com.draneria.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import datas.Datas;

import my_info.Info;
import my_info.SharedPrefs;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView btnBarcodeScanner, btnMainSocials, btnMenu, btnSupportMain, imgBanner;
    ImageView img_profile;
    RelativeLayout btnSendComment;
    RelativeLayout btnMyBooks;
    RelativeLayout btnShop;
    RelativeLayout btnConsultation;
    LinearLayout btnWallet, btnOurServices, btnSocials, btnMyTransactions, btnOwnerPanel, btnSupport, btnAboutUs;
    RelativeLayout btnForum;
    LinearLayout drawer;
    TextView txtMobileNum;
    DrawerLayout drawerLayout;
    Context context;
    /**
     * True for 1500 ms after a first back press. A second press inside that window leaves the
     * screen.
     */
    boolean isExit = false;
    Info info;
    Datas datas;
    SharedPrefs sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.drawer_layout);
        info = new Info(this);
        datas = new Datas(this);
        sharedPrefs = new SharedPrefs(this);
        // Inside the anonymous Runnables below, this refers to the Thread object, so intents are
        // built with this stored activity reference instead.
        context = MainActivity.this;
        drawerLayout = findViewById(R.id.dl);
        drawer = findViewById(R.id.drawer);
        img_profile = findViewById(R.id.img_profile);
        btnBarcodeScanner = findViewById(R.id.btnBarcodeScanner);
        btnOurServices = findViewById(R.id.btnOurServices);
        btnShop = findViewById(R.id.btnShop);
        btnConsultation = findViewById(R.id.btnConsultation);
        btnMainSocials = findViewById(R.id.btnMainSocials);
        btnSendComment = findViewById(R.id.btnSendComment);
        btnMyBooks = findViewById(R.id.btnMyBooks);
        btnMenu = findViewById(R.id.btnMenu);
        btnSupportMain = findViewById(R.id.btnSupportMain);
        imgBanner = findViewById(R.id.imgBanner);
        txtMobileNum = findViewById(R.id.txtMobileNum);
        btnWallet = findViewById(R.id.btnWallet);
        btnOwnerPanel = findViewById(R.id.btnOwnerPanel);
        btnForum = findViewById(R.id.btnForum);
        btnSupport = findViewById(R.id.btnSupport);
        btnAboutUs = findViewById(R.id.btnAboutUs);
        btnSocials = findViewById(R.id.btnSocials);
        btnMyTransactions = findViewById(R.id.btnMyTransactions);

        img_profile.setOnClickListener(this);
        btnBarcodeScanner.setOnClickListener(this);
        btnOurServices.setOnClickListener(this);
        btnShop.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        btnSendComment.setOnClickListener(this);
        btnMyBooks.setOnClickListener(this);
        btnMainSocials.setOnClickListener(this);
        btnConsultation.setOnClickListener(this);
        btnSupportMain.setOnClickListener(this);
        btnWallet.setOnClickListener(this);
        btnOwnerPanel.setOnClickListener(this);
        btnForum.setOnClickListener(this);
        btnSupport.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnSocials.setOnClickListener(this);
        btnMyTransactions.setOnClickListener(this);
        // The drawer panel is registered too, but onClick has no case for its id. A tap on it
        // therefore does nothing except consume the touch, so it does not reach the content behind
        // it.
        drawer.setOnClickListener(this);

        // getBanner receives the owner-panel drawer entry as well as the banner view. What appears
        // in either one depends on Datas.
        datas.getBanner(imgBanner, btnOwnerPanel);
        datas.checkUserInfo();

        // Shows the phone number read from SharedPrefs.
        txtMobileNum.setText(sharedPrefs.getPhoneNumber());
    }

    /**
     * Home-screen cases act immediately. Drawer cases close the right-edge drawer and post their
     * action 500 ms later, so it runs after the drawer has had time to slide shut.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_profile:
                // Settings is started with the "type" extra set to 1, while the other screens
                // started here get no extras.
                startActivity(new Intent(context, Settings.class).putExtra("type", 1));
                break;

            case R.id.btnBarcodeScanner:
                startActivity(new Intent(context, BarcodeScanner.class));
                break;

            case R.id.btnOurServices:
                startActivity(new Intent(context, OurServices.class));
                break;

            case R.id.btnSendComment:
                startActivity(new Intent(context, SendComment.class));
                break;

            case R.id.btnMenu:
                // Gravity.RIGHT must match the drawer's layout gravity, otherwise openDrawer
                // throws because no drawer sits on that edge.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            case R.id.btnMainSocials:
                // Opens the socials dialog at once, unlike btnSocials in the drawer, which waits
                // for the drawer to close.
                info.dialogSocials();
                break;

            case R.id.btnMyBooks:
                startActivity(new Intent(context, MyBooks.class));
                break;

            case R.id.btnShop:
                // Shop and consultation open external pages through Info.openUrl rather than
                // starting an activity.
                info.openUrl("http://shop.example/");
                break;

            case R.id.btnSupportMain:
                startActivity(new Intent(context, Support.class));
                break;

            case R.id.btnConsultation:
                info.openUrl("http://services.example/moshaver");
                break;

            case R.id.btnWallet:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Handler() binds to the main thread's looper here. The Thread object is only used
                // as a Runnable and is never started, so run() executes on the main thread after
                // 500 ms.
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, Wallet.class));
                    }
                }, 500);
                break;

            case R.id.btnOwnerPanel:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, OwnerPanel.class));
                    }
                }, 500);
                break;

            case R.id.btnForum:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, ConversationBooks.class));
                    }
                }, 500);
                break;

            case R.id.btnSocials:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        // Shows the same dialog as btnMainSocials, but only after the drawer
                        // delay.
                        info.dialogSocials();
                    }
                }, 500);
                break;

            case R.id.btnMyTransactions:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, Transactions.class));
                    }
                }, 500);
                break;

            case R.id.btnSupport:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, ContactUs.class));
                    }
                }, 500);
                break;

            case R.id.btnAboutUs:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, AboutUs.class));
                    }
                }, 500);
                break;
        }
    }

    /**
     * An open drawer is closed first, and that uses up the press. Otherwise the first press sets
     * isExit and shows a toast, and only a second press within 1500 ms reaches
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            if (!isExit) {
                isExit = true;
                info.myToast("\u062f\u06a9\u0645\u0647 \u0628\u0631\u06af\u0634\u062a \u0631\u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0632\u0646\u06cc\u062f", 3);
                // Resets isExit after 1500 ms so that a later single press starts the two-press
                // cycle again. For example, presses 2 s apart each only show the toast.
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 1500);
            } else {
                super.onBackPressed();
            }
        }
    }
}
