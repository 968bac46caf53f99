/*
 * Groups helpers for one Activity: styled toasts, relative-time text, a mobile-prefix check, fade
 * animations, tab coloring, keyboard control, camera and storage permission requests, and two
 * dialogs. The context passed in must be an Activity because the constructor and several methods
 * cast it. dialogSocials sends each button to an installed app or a web link. dialogAddBook shows
 * a book's details and passes it to Datas, after checking an entered code unless the book is free.
 */
package my_info;

import Calendar.ChangeDate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.draneria.app.MyBooks;
import com.draneria.app.R;

import datas.Datas;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Info {
    Context context;
    /**
     * tfBold and tfLight are loaded once in the constructor; tf is set only by myToast.
     */
    public Typeface tf, tfBold, tfLight;
    Activity activity;

    public Info(Context context) {
        this.context = context;
        // This cast throws ClassCastException unless context is an Activity.
        activity = (Activity) context;
        tfBold = Typeface.createFromAsset(context.getAssets(), "font/IRANYekanMobileBold.ttf");
        tfLight = Typeface.createFromAsset(context.getAssets(), "font/IRANYekanMobileLight.ttf");
    }

    /**
     * Open the url in browser
     *
     * @param url address to be opened
     */
    public void openUrl(String url) {
        // startActivity throws ActivityNotFoundException if no app handles the parsed Uri.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Check connectivity to internet
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts, whether or not it is connected yet.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;
    }

    /**
     * Toast with different types
     * @param message The message
     * @param type 1= success , 2=error, 3=info, 4=warning
     */
    public void myToast(String message, int type) {

        // The regular face is reloaded from assets on every call and installed as Toasty's global
        // style before the toast is shown.
        tf = Typeface.createFromAsset(context.getAssets(), "font/IRANYekanMobileRegular.ttf");

        Toasty.Config.getInstance()
                .tintIcon(false)
                .setToastTypeface(tf)
                .setTextSize(15)
                .allowQueue(false)
                .apply();

        switch (type) {
            case 1:
                Toasty.success(context, message, Toast.LENGTH_LONG, false).show();
                break;
            case 2:
                Toasty.error(context, message, Toast.LENGTH_LONG, false).show();
                break;
            case 3:
                Toasty.info(context, message, Toast.LENGTH_LONG, false).show();
                break;
            case 4:
                Toasty.warning(context, message, Toast.LENGTH_LONG, false).show();
                break;
            // Types other than 1 to 4 show nothing.
            default:
                break;
        }
    }


    /**
     * Get the time ago
     * @return The time ago
     */
    public String getTimeAgo(String TimeStampDiscussions) {
        // Parsed in the device's default time zone, so the input must be local time in exactly
        // this pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeAgo = "";
        try {
            Date currentDate2 = Calendar.getInstance().getTime();
            Date createDate2 = dateFormat.parse(TimeStampDiscussions);
            // Milliseconds between now and the timestamp. For example, 5,400,000 (90 minutes)
            // gives 0 whole days and 1 whole hour, so the second branch runs with the value 1.
            long diff2 = currentDate2.getTime() - createDate2.getTime();

            // Integer division truncates: 47 hours counts as 1 day, and 23 hours counts as 23
            // hours.
            if (diff2 / 1000 / 60 / 60 / 24 >= 1 ) {
                timeAgo = (diff2 / 1000 / 60 / 60/ 24) + " \u0631\u0648\u0632 \u067e\u06cc\u0634";
            } else if (diff2 / 1000 / 60 / 60 > 0 && diff2/1000/60/60 < 24) {
                timeAgo = (diff2 / 1000 / 60 / 60) + " \u0633\u0627\u0639\u062a \u067e\u06cc\u0634";
            } else if (diff2 / 1000 / 60 > 4) {
                timeAgo = (diff2 / 1000 / 60) + " \u062f\u0642\u06cc\u0642\u0647 \u067e\u06cc\u0634";
            } else {
                timeAgo = ("\u0644\u062d\u0638\u0627\u062a\u06cc \u067e\u06cc\u0634");
            }
        } catch (ParseException e) {
        }

        // Stays empty when the timestamp fails to parse.
        return timeAgo;
    }

    /**
     * Check correctness of the mobile number format
     *
     * @param mobileNumber the mobile number to be checked
     * @return the correctness
     */
    public boolean checkMobileNumber(EditText mobileNumber) {
        // Compares the first three characters with five allowed prefixes; the length is not
        // checked. Text shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException.
        return mobileNumber.getText().toString().substring(0, 3).equals("090") ||
                mobileNumber.getText().toString().substring(0, 3).equals("091") ||
                mobileNumber.getText().toString().substring(0, 3).equals("092") ||
                mobileNumber.getText().toString().substring(0, 3).equals("093") ||
                mobileNumber.getText().toString().substring(0, 3).equals("099");
    }


    public void AnimFadeIn(final Activity activity, final int id)
    {
        // The view is made visible first, or a GONE or INVISIBLE view would stay hidden during the
        // fade.
        activity.findViewById(id).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .playOn(activity.findViewById(id));
    }

    public void AnimFadeOut(final Activity activity, final int id)
    {
        YoYo.with(Techniques.FadeOut)
                .duration(300)
                .playOn(activity.findViewById(id));

        // After the 300 ms fade, the view is set INVISIBLE, so it keeps its space but is no longer
        // drawn. The Thread is only used as a Runnable and runs on the calling thread's looper, so
        // this must be called from a thread with one.
        new Handler().postDelayed(new Thread(){
            @Override
            public void run() {
                activity.findViewById(id).setVisibility(View.INVISIBLE);
            }
        }, 300);
    }
    public void Lang (){
        Locale locale = new Locale("EN");
        // Changes only the JVM default locale, which later formatting such as SimpleDateFormat
        // picks up.
        Locale.setDefault(Locale.ENGLISH);
        Configuration con = new Configuration();
        con.locale = locale;
    }

    /**
     * The first view gets the primary color as the active tab, and the others get grey_20.
     */
    public void activeTab(TextView t1,TextView t2){
        t1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        t2.setTextColor(context.getResources().getColor(R.color.grey_20));
    }

    public void activeTab(TextView t1,TextView t2,TextView t3,TextView t4){
        t1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        t2.setTextColor(context.getResources().getColor(R.color.grey_20));
        t3.setTextColor(context.getResources().getColor(R.color.grey_20));
        t4.setTextColor(context.getResources().getColor(R.color.grey_20));
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null)
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so this hides the keyboard if it is already shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Returns the empty string if the package lookup fails.
     */
    private String getVersionName() {
        String version="";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    // permissions
    public boolean checkCAMERAPermission() {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkWRITE_EXTERNAL_STORAGEPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 101 and 102 both choose the permission and serve as the request code passed back to the
     * Activity's permission callback; other values do nothing.
     */
    private void requestForSpecificPermission(int needPermission) {
        switch (needPermission) {
            case 101:
                // Request for camera permission.
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CAMERA}, 101);
                break;
            case 102:
                // Request for storage write permission.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                break;
        }
    }

    public void checkPermission(int needPermission) {
        // Below LOLLIPOP nothing is requested. Otherwise a request goes out only while the
        // permission is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (needPermission) {
                case 101:
                    if (!checkCAMERAPermission()) {
                        requestForSpecificPermission(needPermission);
                    }
                    break;
                case 102:
                    if (!checkWRITE_EXTERNAL_STORAGEPermission()) {
                        requestForSpecificPermission(needPermission);
                    }
                    break;
            }
        }
    }

    public void dialogSocials(){
        final Dialog di = new Dialog(context);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_socials);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout btnInstagram = di.findViewById(R.id.btnInstagram);
        RelativeLayout btnTwitter = di.findViewById(R.id.btnTwitter);
        RelativeLayout btnTelegram = di.findViewById(R.id.btnTelegram);
        RelativeLayout btnAparat = di.findViewById(R.id.btnAparat);
        RelativeLayout btnWhatsapp = di.findViewById(R.id.btnWhatsapp);
        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://instagram.com/_u/example_page");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package targets the app. If it is not installed, startActivity
                // throws ActivityNotFoundException and the web link is opened instead.
                likeIng.setPackage("com.instagram.android");
                try {
                    context.startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/example_page")));
                }
                di.dismiss();
            }
        });
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                try {
                    // get the Twitter app if possible
                    context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                    // getPackageInfo throws NameNotFoundException when the app is absent, so this
                    // line only runs when it is installed.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_page"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    // no Twitter app, revert to browser
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_page"));
                }
                context.startActivity(intent);
                di.dismiss();
            }
        });
        btnTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://telegram.me/example_page");
                di.dismiss();
            }
        });
        btnAparat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://www.aparat.com/example_page");
                di.dismiss();
            }
        });
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("http://site.example/moshaver");
                di.dismiss();
            }
        });
        // The back key still cancels the dialog, but a tap outside does not.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    /**
     * An isFree value of 1 hides the code field; any other value shows it and requires a code
     * before the book is accepted.
     */
    public void dialogAddBook(final String shabak,final String bookName,final String writerName,final String printYear,final String editNumber,final int isFree,final String province,final String section,final String field_of_study){
        final Dialog di = new Dialog(context);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_accept_book);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final LinearLayout llBarcode = di.findViewById(R.id.llBarcode);
        final EditText etBarcode = di.findViewById(R.id.etBarcode);
        final TextView txtBookName = di.findViewById(R.id.txtBookName);
        final TextView txtWriterName = di.findViewById(R.id.txtWriterName);
        final TextView txtPrintYear = di.findViewById(R.id.txtPrintYear);
        final TextView txtEditNumber = di.findViewById(R.id.txtEditNumber);
        final TextView btnAccept = di.findViewById(R.id.btnAccept);

        txtBookName.setText(bookName);
        txtWriterName.setText(writerName);
        txtPrintYear.setText(printYear);
        txtEditNumber.setText(editNumber);

        if (isFree != 1) {
            llBarcode.setVisibility(View.VISIBLE);
        }
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // di is passed to Datas on both paths and is not dismissed here.
                Datas d=new Datas(context);
                // A code of 8 or more characters goes to checkBookCode. Shorter input shows an
                // error toast (type 2) and keeps the dialog open. A free book goes straight to
                // addMyBook with an empty code and the static shop name and price from MyBooks.
                if (isFree != 1) {
                    if(etBarcode.getText().length()>7)
                        d.checkBookCode(etBarcode.getText().toString(),shabak, ChangeDate.getCurrentDate(),province,section,field_of_study,di);
                    else
                        myToast("\u0644\u0637\u0641\u0627 \u06a9\u062f \u0642\u0627\u0628\u0644 \u062e\u0631\u0627\u0634 \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", 2);
                } else
                    d.addMyBook(shabak, "",MyBooks.shopName, MyBooks.price, ChangeDate.getCurrentDate(),province,section,field_of_study,di);
            }
        });

        // Same cancel rules as dialogSocials: the back key cancels, taps outside do not.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }


}
