/*
 * Wraps the app's remote endpoints and applies their results to the screen. Each public method
 * builds a Retrofit call through myService.listService(), usually passing API_KEY and the phone
 * number saved in SharedPrefs, and enqueues it asynchronously. The callback then fills passed-in
 * views, shows toasts through Info, saves values to SharedPrefs or starts another activity.
 * Replies arrive as a List<Model> whose first element usually carries a result string such as
 * "success", while some endpoints put extra fields in later elements. Several methods chain into
 * one another, for example checkShabk to getBookInfo, checkBookCode to addMyBook to getMyBooks,
 * and addQuestion to getConversations. Most onFailure handlers are empty, so a failed request
 * leaves the screen unchanged.
 */
package datas;

import Calendar.ChangeDate;

import adapters.AdapterAnswers;
import adapters.AdapterCheckOut;
import adapters.AdapterChooseBook;
import adapters.AdapterConversationBooks;
import adapters.AdapterConversationSeasons;
import adapters.AdapterConversations;
import adapters.AdapterMyBooks;
import adapters.AdapterOwnerProduct;
import adapters.AdapterTransactions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draneria.app.ConversationSeasons;
import com.draneria.app.FullScreenVideo;
import com.draneria.app.MyBooks;
import com.draneria.app.MyWebView;
import com.draneria.app.PaymentPage;
import com.draneria.app.R;
import com.draneria.app.SendComment;
import com.draneria.app.Settings;
import com.draneria.app.VerifyPhoneNumber;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import my_info.Info;
import my_info.SharedPrefs;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Datas {
    /**
     * Sent as the first argument of every listService call in this class except
     * getVerificationCode, which takes only the mobile number.
     */
    String API_KEY = "YOUR_API_KEY";
    /**
     * Used to build intents, toasts and Glide requests, and cast to Activity by most callbacks for
     * adapters and finish(), so those methods expect an Activity here.
     */
    Context context;
    MyService myService;
    /**
     * Source of the stored phone number and book identifier that many requests send, and the place
     * where profile fields are written back after updateUser and getUserInfo.
     */
    SharedPrefs sharedPrefs;
    /**
     * Shared helper for toasts, dialogs, opening URLs, hiding the keyboard and permission checks;
     * some callbacks create a fresh Info(context) instead, which uses the same context.
     */
    Info info;
    GetRetrofit getRetrofit;

    /**
     * All helpers are built from the one context passed in, so a Datas instance stays bound to the
     * screen that created it.
     */
    public Datas(Context context) {
        this.context = context;
        getRetrofit = new GetRetrofit();
        myService = new MyService();
        info = new Info(context);
        sharedPrefs = new SharedPrefs(context);
    }

    /**
     * The first list element supplies the banner image and its click target; a second element,
     * when present, carries the owner flag. For example, with two elements where the second has
     * getIsOwner() == 1, the owner panel becomes visible; with one element, the panel keeps its
     * current visibility.
     */
    public void getBanner(ImageView img, LinearLayout btnOwnerPanel) {
        Call<List<Model>> call = myService.listService().getBanner(API_KEY, sharedPrefs.getPhoneNumber());
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                // Any exception from reading the list or starting the Glide load is swallowed, so
                // a short or unexpected reply just leaves the banner and panel as they were.
                try {
                    if (list.size() > 1 && list.get(1).getIsOwner() == 1)
                        btnOwnerPanel.setVisibility(View.VISIBLE);

                    Glide.with(context).load(list.get(0).getImage_link()).into(img);
                } catch (Exception e) {
                }

                // The listener captures the list itself, so the URL of element 0 is read when the
                // banner is tapped, not when the reply arrives.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        info.openUrl(list.get(0).getLink());
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Sets a vertical layout manager before enqueueing so the RecyclerView has one by the time the
     * adapter is attached. addMyBook calls this again with the static MyBooks views to refresh the
     * list after a book is added.
     */
    public void getMyBooks(RecyclerView recyMyBook, TextView txtMsg) {
        setLinearLayoutManager(recyMyBook);
        Call<List<Model>> call = myService.listService().getMyBooks(API_KEY, sharedPrefs.getPhoneNumber());
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                // The cast requires context to be an Activity; each reply replaces the previous
                // adapter rather than updating it.
                AdapterMyBooks adapterMyBooks = new AdapterMyBooks((Activity) context, list);
                recyMyBook.setAdapter(adapterMyBooks);

                // Only a list of size 0 shows the message; INVISIBLE hides it while keeping its
                // layout space.
                if (list.size() < 1)
                    txtMsg.setVisibility(View.VISIBLE);
                else
                    txtMsg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * The word is passed straight to the server as a filter; unlike getMyBooks there is no
     * empty-list message here.
     */
    public void getMyProducts(RecyclerView recyProducts, String word) {
        setLinearLayoutManager(recyProducts);
        Call<List<Model>> call = myService.listService().getMyProducts(API_KEY, sharedPrefs.getPhoneNumber(), word);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterOwnerProduct adapterOwnerProduct = new AdapterOwnerProduct((Activity) context, list);
                recyProducts.setAdapter(adapterOwnerProduct);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Same load-and-attach pattern as getMyProducts, with the checkout adapter and no filter.
     */
    public void getMyCheckOut(RecyclerView recyCheckOut) {
        setLinearLayoutManager(recyCheckOut);
        Call<List<Model>> call = myService.listService().getMyCheckOut(API_KEY, sharedPrefs.getPhoneNumber());
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterCheckOut adapterCheckOut = new AdapterCheckOut((Activity) context, list);
                recyCheckOut.setAdapter(adapterCheckOut);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Reuses the getMyBooks endpoint but attaches the chooser adapter, and opens the dialog only
     * when the user has at least one book.
     */
    public void chooseBooks(RecyclerView recyChooseBook, Dialog dialog) {
        setLinearLayoutManager(recyChooseBook);
        Call<List<Model>> call = myService.listService().getMyBooks(API_KEY, sharedPrefs.getPhoneNumber());
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterChooseBook adapterChooseBook = new AdapterChooseBook((Activity) context, list);
                recyChooseBook.setAdapter(adapterChooseBook);

                // With no books, the user gets a toast and the dialog is dismissed instead of
                // shown.
                if (list.size() < 1) {
                    info.myToast("شما هیچ کتابی در برنامه ثبت نکردید. لطفا به بخش کتابهای من مراجعه کنید.", 2);
                    dialog.dismiss();
                } else
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    }, 200);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * The first element's result must equal "available" to continue; any other value counts as
     * invalid. On success, all five arguments are passed unchanged to the dialog overload of
     * getBookInfo.
     */
    public void checkShabk(String shabak, String province, String section, String field_of_study, Dialog dialog) {
        Call<List<Model>> call = myService.listService().checkShabk(API_KEY, shabak);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("available")) {
                    getBookInfo(shabak, province, section, field_of_study, dialog);
                } else
                    info.myToast("شماره شابک وارد شده نامعتبر است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * The server decides access from the phone, shabak and encrypted_code. "free" or "purchased"
     * opens the content after one second. "not_purchased" opens PaymentPage with title, price and
     * percent read from elements 1, 2 and 3. "failed" shows a toast and sends the user to MyBooks.
     */
    public void checkFarvast(String shabak, String link, String encrypted_code) {
        Call<List<Model>> call = myService.listService().checkFarvast(API_KEY,sharedPrefs.getPhoneNumber(),shabak,encrypted_code);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                // A result that matches no case does nothing inside the switch, but the activity
                // is still finished below.
                switch (list.get(0).getResult()){
                    case "free":case "purchased":
                        // The delayed start is posted before finish() runs below; the Handler is
                        // not tied to the activity, so the intent is still started a second later.
                        new Handler().postDelayed(new Thread(){
                            public void run() {
                                // The test matches the substring anywhere in the link, so for
                                // example ".../talk.mp3" or "mp4" inside a query string both go to
                                // FullScreenVideo under extra "link". Everything else goes to
                                // MyWebView under extra "resultCode".
                                if (link.contains("mp4") || link.contains("mp3"))
                                    context.startActivity(new Intent(context, FullScreenVideo.class)
                                            .putExtra("link",link));
                                else
                                    context.startActivity(new Intent(context,MyWebView.class)
                                            .putExtra("resultCode",link));
                            }
                        },1000);
                        break;
                    // PaymentPage relies on the server returning at least four elements in this
                    // case, because title, price and percent are each read from a different index.
                    case "not_purchased":
                        context.startActivity(new Intent(context, PaymentPage.class)
                                .putExtra("title",list.get(1).getTitle())
                                .putExtra("link",link)
                                .putExtra("price",list.get(2).getPrice())
                                .putExtra("percent",list.get(3).getPercent())
                                .putExtra("encrypted_code",encrypted_code));
                        break;
                    case "failed":
                        info.myToast("کتاب مربوط به این کد را به لیست کتاب های خود اضافه نکرده اید",4);
                        context.startActivity(new Intent(context, MyBooks.class));
                        break;
                }
                ((Activity)context).finish();
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Used by checkShabk. It forwards the first element's name, writer, print year, edit number
     * and free flag, together with the caller's province, section and field, to
     * info.dialogAddBook. It then dismisses the caller's dialog, so the add-book dialog takes its
     * place.
     */
    public void getBookInfo(String shabak, String province, String section, String field_of_study, Dialog dialog) {
        Call<List<Model>> call = myService.listService().getBookInfo(API_KEY, shabak);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                info.dialogAddBook(shabak, list.get(0).getName(), list.get(0).getWriter(),
                        list.get(0).getPrint_year(), list.get(0).getEdit_number(),list.get(0).getIsFree(),
                        province, section, field_of_study);
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Used by checkMyBook. The book name and shabak are saved to SharedPrefs before navigating, so
     * later calls such as addQuestion can read the shabak back with getShabak().
     */
    public void getBookInfo(String shabak, int page_id) {
        Call<List<Model>> call = myService.listService().getBookInfo(API_KEY, shabak);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();

                sharedPrefs.saveBookName(list.get(0).getName());
                sharedPrefs.saveShabak(shabak);

                // page_id 11 opens ConversationSeasons; any other value opens SendComment, and
                // both receive the book name as "book_name".
                if (page_id == 11)
                    context.startActivity(new Intent(context, ConversationSeasons.class)
                            .putExtra("book_name",list.get(0).getName()));
                else
                    context.startActivity(new Intent(context, SendComment.class)
                            .putExtra("book_name", list.get(0).getName()));
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * The shop name and price come from static fields on MyBooks, not from parameters. "unused"
     * adds the book; "used" shows a toast; any other result is ignored without feedback.
     */
    public void checkBookCode(String code, String shabak, String buy_date, String province, String section, String field_of_study,
                              Dialog dialog) {
        Call<List<Model>> call = myService.listService().checkBookCode(API_KEY, code);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("unused")) {
                    // addMyBook builds its request immediately from these arguments, so clearing
                    // the static fields on the next lines does not change the pending call.
                    addMyBook(shabak, code, MyBooks.shopName, MyBooks.price, buy_date, province, section, field_of_study, dialog);
                    // The dialog closes right away, before addMyBook's reply arrives; addMyBook
                    // also dismisses it on success.
                    dialog.dismiss();
                    MyBooks.shopName = "";
                    MyBooks.price = 0;
                } else if (list.get(0).getResult().equals("used"))
                    info.myToast("کد وارد شده دارای اعتبار نمی باشد", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the stored phone number and user name along with the book details. On "success", the
     * list is reloaded through the static MyBooks.recyMyBook and MyBooks.txtMsg views, so those
     * must already be set.
     */
    public void addMyBook(String shabk, String code, String shopName, int price, String buy_date, String province, String section, String field_of_study, Dialog dialog) {
        Call<List<Model>> call = myService.listService().addMyBook(API_KEY, sharedPrefs.getPhoneNumber(), sharedPrefs.getUserName(),
                shabk, code,shopName,price,buy_date,province,section,field_of_study);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                // There are three outcomes: "success" refreshes the list and resets the shared
                // shop name and price; "failed" reports a registration problem; any other result
                // is reported as a book that was probably added before.
                if (list.get(0).getResult().equals("success")) {
                    info.myToast("با موفقیت به لیست شما افزوده شد", 1);
                    getMyBooks(MyBooks.recyMyBook, MyBooks.txtMsg);

                    MyBooks.shopName = "";
                    MyBooks.price = 0;
                    dialog.dismiss();
                } else if (list.get(0).getResult().equals("failed"))
                    info.myToast("مشکلی در ثبت کتاب شما پیش آمده است", 2);
                else
                    info.myToast("احتمالا این کتاب را قبلا اضافه کرده اید", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {
                // Unlike most methods here, a network failure produces a toast rather than being
                // ignored.
                info.myToast("کد شابک وارد شده نامعتبر است", 2);
            }
        });
    }

    /**
     * The reply and any failure are both ignored, so nothing on screen changes here after a
     * delete.
     */
    public void deleteMyBook(int id) {
        Call<List<Model>> call = myService.listService().deleteMyBook(API_KEY, id);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {

            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * On "success", opens VerifyPhoneNumber with the number as "user_mobile" and closes this
     * screen. Any other result shows a toast and keeps the user here.
     */
    public void signup(String mobile) {
        Call<List<Model>> call = myService.listService().signup(API_KEY, mobile);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                try {
                    if (list.get(0).getResult().equals("success")) {
                        context.startActivity(new Intent(context, VerifyPhoneNumber.class)
                                .putExtra("user_mobile", mobile));
                        ((Activity) context).finish();
                    } else
                        new Info(context).myToast("مشکلی در ثبت نام شما پیش آمده است", 2);
                } catch (Exception e) {
                    // An exception while reading the reply, such as an empty list, is shown to the
                    // user as the exception's text.
                    new Info(context).myToast(e + "", 2);
                }
            }

            // A network failure takes the same path as success: the user still moves on to
            // VerifyPhoneNumber with the number they entered.
            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {
                context.startActivity(new Intent(context, VerifyPhoneNumber.class)
                        .putExtra("user_mobile", mobile));
                ((Activity) context).finish();
            }
        });
    }

    /**
     * The five profile fields are stored locally only after the server answers "success";
     * otherwise nothing is saved.
     */
    public void updateUser(String mobile, String user_name, String field_of_study, String section, String province,
                           int type) {
        Call<List<Model>> call = myService.listService().updateUser(API_KEY, mobile, user_name, field_of_study, section, province);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success")) {
                    info.myToast("اطلاعات شما با موفقیت ثبت شد", 1);
                    sharedPrefs.savePhoneNumber(mobile);
                    sharedPrefs.saveUserName(user_name);
                    sharedPrefs.saveFieldOfStudy(field_of_study);
                    sharedPrefs.saveSection(section);
                    sharedPrefs.saveProvince(province);

                    // The 500 ms delay lets the success toast appear before the screen closes.
                    // type 0 also opens MyBooks with a prompt to add a book; any other type just
                    // finishes the activity.
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            if (type == 0) {
                                info.myToast("لطفا کتابی را که از سنا خریده اید، اینجا اضافه کنید", 2);
                                context.startActivity(new Intent(context, MyBooks.class));
                            }
                            ((Activity) context).finish();
                        }
                    }, 500);
                } else
                    new Info(context).myToast("مشکلی در ثبت اطلاعات شما پیش آمده است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the message fields as given; only the first element's result decides between the
     * success and failure toasts.
     */
    public void sendComment(String mobile, String name, String comment, String report, String date) {
        Call<List<Model>> call = myService.listService().sendComment(API_KEY, mobile, name, comment, report, date);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success"))
                    new Info(context).myToast("پیام شما با موفقیت ارسال شد", 1);
                else
                    new Info(context).myToast("مشکلی در ارسال پیام شما پیش آمده است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as sendComment but against the sendProblem endpoint.
     */
    public void sendProblem(String mobile, String name, String comment, String report, String date) {
        Call<List<Model>> call = myService.listService().sendProblem(API_KEY, mobile, name, comment, report, date);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success"))
                    new Info(context).myToast("پیام شما با موفقیت ارسال شد", 1);
                else
                    new Info(context).myToast("مشکلی در ارسال پیام شما پیش آمده است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Reads the wallet from the user-info endpoint for the given phone, not necessarily the stored
     * one.
     */
    public void getWalletValue(String phone, TextView txtWalletValue) {
        Call<List<Model>> call = myService.listService().getUserInfo(API_KEY, phone);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();

                // The "###,###" pattern groups digits in threes using the default locale's
                // separator, so a wallet of 1234567 shows as 1,234,567 and 0 shows as 0.
                DecimalFormat formatter = new DecimalFormat("###,###");
                txtWalletValue.setText("موجودی کیف پول:  " + formatter.format(list.get(0).getWallet()) + " تومان");

            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the profile form from the first element and copies the same values into SharedPrefs.
     * The name box shows getName(), while the stored user name comes from getUser_name().
     */
    public void getUserInfo(String phone, EditText etName, EditText etField, TextView txtSection, TextView txtProvince,
                            TextView txtUserLevel, TextView txtCompleted) {
        Call<List<Model>> call = myService.listService().getUserInfo(API_KEY, phone);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                // Any exception stops filling at that point and is swallowed, so views set before
                // it keep their new values and later ones keep their old values.
                try {
                    etName.setText(list.get(0).getName());
                    etField.setText(list.get(0).getField_of_study());
                    txtSection.setText(list.get(0).getSection());
                    txtProvince.setText(list.get(0).getProvince());

                    sharedPrefs.saveUserName(list.get(0).getUser_name());
                    sharedPrefs.saveFieldOfStudy(list.get(0).getField_of_study());
                    sharedPrefs.saveSection(list.get(0).getSection());
                    sharedPrefs.saveProvince(list.get(0).getProvince());

                    // Owner status is checked first: isOwner 0 gives the ordinary-user label
                    // whatever isWriter says; otherwise isWriter 0 gives owner only, and any other
                    // value gives writer and owner.
                    if (list.get(0).getIsOwner() == 0)
                        txtUserLevel.setText("سطح کاربری: کاربر عادی");
                    else if (list.get(0).getIsWriter() == 0)
                        txtUserLevel.setText("سطح کاربری: مالک اثر");
                    else
                        txtUserLevel.setText("سطح کاربری: نویسنده و مالک اثر");

                    // The yellow colour is applied only in the incomplete case; the complete case
                    // changes the text but leaves the view's existing colour.
                    if (list.get(0).getCompleted() == 0) {
                        txtCompleted.setTextColor(context.getResources().getColor(R.color.yellow_300));
                        txtCompleted.setText("اطلاعات کامل نشده");
                    } else
                        txtCompleted.setText("تکمیل ثبت نام");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Gatekeeper for the stored user, checked in this order. First, the server's completed flag;
     * second, local profile fields, where an empty province, section or field of study triggers a
     * re-confirm; third, the book count. Only a user who passes all three reaches
     * info.checkPermission(102).
     */
    public void checkUserInfo() {
        Call<List<Model>> call = myService.listService().getUserInfo(API_KEY, sharedPrefs.getPhoneNumber());
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getCompleted() == 0) {
                    // Both profile branches wait 800 ms, show a toast and open Settings with type
                    // 1; they differ only in the message.
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            info.myToast("لطفا اطلاعات کاربری خود را تکمیل نمایید", 4);
                            context.startActivity(new Intent(context, Settings.class)
                                    .putExtra("type", 1));
                        }
                    }, 800);
                } else if (sharedPrefs.getProvince().length() < 1 ||
                        sharedPrefs.getSection().length() < 1 ||
                        sharedPrefs.getFieldOfStudy().length() < 1) {
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            info.myToast("لطفا یکبار اطلاعات کاربری خود را تایید نمایید", 4);
                            context.startActivity(new Intent(context, Settings.class)
                                    .putExtra("type", 1));
                        }
                    }, 800);
                } else {
                    // A book count of 0 sends the user to MyBooks with type 1 and closes this
                    // screen; the toast is still issued after finish(), which only schedules the
                    // close.
                    if (list.get(0).getBook_count() < 1) {
                        context.startActivity(new Intent(context, MyBooks.class)
                                .putExtra("type", 1));
                        ((Activity) context).finish();
                        info.myToast("لطفا کتابی را که از سنا خریده اید، اینجا اضافه کنید", 2);
                    } else
                        info.checkPermission(102);
                }
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * The only request without API_KEY. The raw ResponseBody is never read, so the call only
     * triggers the server-side action and its outcome is not checked.
     */
    public void getVerificationCode(String mobile) {
        Call<ResponseBody> call = myService.listService().getVerificationCode(mobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Verification is done on the device: the user-info record for the number is fetched and its
     * verify_code compared with the entered otp.
     */
    public void verifyCode(String user_mobile, String otp, ProgressBar progVerify) {
        Call<List<Model>> call = myService.listService().getUserInfo(API_KEY, user_mobile);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                // The progress bar is hidden before any checks, so it disappears for both matching
                // and non-matching codes.
                progVerify.setVisibility(View.INVISIBLE);
                try {
                    // On a match, the number is saved as the user's phone and Settings opens with
                    // type 0. A missing record or field raises an exception and gets the same
                    // invalid-code toast as a mismatch.
                    if (list.get(0).getVerify_code().equals(otp)) {
                        sharedPrefs.savePhoneNumber(user_mobile);
                        context.startActivity(new Intent(context, Settings.class)
                                .putExtra("type", 0));
                        ((Activity) context).finish();
                    } else
                        info.myToast("کد وارد شده معتبر نمی باشد", 2);
                } catch (Exception e) {
                    info.myToast("کد وارد شده معتبر نمی باشد", 2);
                }
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the stored phone, the current date-time string from ChangeDate, the pay type and the
     * amount. On "success", the new balance is read from element 1 and shown in green.
     */
    public void chargeWallet(String payType, int amount, TextView txtWalletAmount) {
        Call<List<Model>> call = myService.listService().chargeWallet(API_KEY, sharedPrefs.getPhoneNumber(),
                ChangeDate.getCurrentDateTimeString(), payType, amount);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success")) {
                    info.myToast("پرداخت شما موفق بود", 1);
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    txtWalletAmount.setText("موجودی کیف پول:  " + formatter.format(list.get(1).getWallet()) + " تومان");
                    txtWalletAmount.setTextColor(context.getResources().getColor(R.color.green_A700));
                } else
                    new Info(context).myToast("مشکلی در ثبت اطلاعات پرداخت پیش آمده است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Four outcomes: "success" shows the new balance from element 1; "failed" and "unavailable"
     * each have their own toast; any other result is reported as an invalid gift code.
     */
    public void addGift(String giftCode, TextView txtWalletAmount) {
        Call<List<Model>> call = myService.listService().addGift(API_KEY, sharedPrefs.getPhoneNumber(), giftCode,
                ChangeDate.getCurrentDate());
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success")) {
                    info.myToast("مبلغ هدیه به کیف پول شما اضافه گردید", 1);
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    txtWalletAmount.setText("موجودی کیف پول:  " + formatter.format(list.get(1).getWallet()) + " تومان");
                    txtWalletAmount.setTextColor(context.getResources().getColor(R.color.green_A700));
                } else if (list.get(0).getResult().equals("failed"))
                    new Info(context).myToast("مشکلی در ثبت اطلاعات پرداخت پیش آمده است", 2);
                else if (list.get(0).getResult().equals("unavailable"))
                    new Info(context).myToast("این کد هدیه قبلا استفاده شده است", 2);
                else
                    new Info(context).myToast("کد هدیه وارد شده معتبر نمی باشد", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * type is sent to the server as a filter and also given to the adapter, so both the query and
     * the row layout depend on it.
     */
    public void getTransactions(RecyclerView recyTransactions, String date_from, String date_to,
                                int type) {
        setLinearLayoutManager(recyTransactions);
        Call<List<Model>> call = myService.listService().getTransactions(API_KEY, sharedPrefs.getPhoneNumber(),
                date_from, date_to, type);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterTransactions adapterTransactions = new AdapterTransactions((Activity) context,
                        list, type);
                recyTransactions.setAdapter(adapterTransactions);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the encrypted code, stored phone, current date-time, an empty string and the two
     * portions with walletValue. On "success", the balance shown is the walletValue passed in, not
     * a value returned by the server.
     */
    public void addPayment(String encrypted_code, String link, int owner_portion, int manager_portion, int walletValue, TextView txtWalletValue) {
        Call<List<Model>> call = myService.listService().addPayment(API_KEY, encrypted_code, sharedPrefs.getPhoneNumber(),
                ChangeDate.getCurrentDateTimeString(), "", owner_portion, manager_portion, walletValue);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success")) {
                    // As in checkFarvast, the content opens one second later, after finish() has
                    // already been called below; media links containing mp4 or mp3 go to
                    // FullScreenVideo.
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            if (link.contains("mp4") || link.contains("mp3"))
                                context.startActivity(new Intent(context, FullScreenVideo.class)
                                        .putExtra("link",link));
                            else
                                context.startActivity(new Intent(context, MyWebView.class)
                                        .putExtra("resultCode",link));
                        }
                    }, 1000);
                    // For example, a walletValue of 25000 is displayed as 25,000 toman.
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    txtWalletValue.setText("موجودی کیف پول:  " + formatter.format(walletValue) + " تومان");
                    ((Activity) context).finish();
                } else if (list.get(0).getResult().equals("already_paid")) {
                    context.startActivity(new Intent(context, MyWebView.class)
                            .putExtra("resultCode", link));
                    ((Activity) context).finish();
                } else
                    info.myToast("مشکلی در ثبت اطلاعات پرداخت پیش آمد", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {
                // Failures are only logged under the tag "result_payment"; the user sees no
                // message.
                Log.d("result_payment", t.getMessage());
            }
        });
    }

    /**
     * Searches conversation books by word and toggles the empty message the same way getMyBooks
     * does.
     */
    public void getConversationBooks(RecyclerView recyclerView, String word, TextView txtMsg) {
        setLinearLayoutManager(recyclerView);
        Call<List<Model>> call = myService.listService().getConversationBooks(API_KEY,word);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterConversationBooks adapterConversations = new AdapterConversationBooks((Activity) context, list);
                recyclerView.setAdapter(adapterConversations);

                if (list.size() < 1)
                    txtMsg.setVisibility(View.VISIBLE);
                else
                    txtMsg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Lists the seasons of one book by name, with the same empty-message handling.
     */
    public void getConversationSeasons(RecyclerView recyclerView, String book_name, TextView txtMsg) {
        setLinearLayoutManager(recyclerView);
        Call<List<Model>> call = myService.listService().getConversationSeasons(API_KEY,book_name);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterConversationSeasons adapterConversations = new AdapterConversationSeasons((Activity) context, list);
                recyclerView.setAdapter(adapterConversations);

                if (list.size() < 1)
                    txtMsg.setVisibility(View.VISIBLE);
                else
                    txtMsg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * The order text is sent as given; addQuestion refreshes this list with an empty word and
     * "order by id desc".
     */
    public void getConversations(RecyclerView recyclerView, String shabak, int season_id, String word, String order) {
        setLinearLayoutManager(recyclerView);
        Call<List<Model>> call = myService.listService().getConversations(API_KEY,sharedPrefs.getPhoneNumber(),
                shabak,season_id,word,order);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterConversations adapterConversations = new AdapterConversations((Activity) context, list);
                recyclerView.setAdapter(adapterConversations);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {
                Log.d("result_conversations",t.getMessage());
            }
        });
    }

    /**
     * The timestamp is formatted on the device in the fixed GMT+03:30 offset. The shabak comes
     * from SharedPrefs, where getBookInfo stored it, and file_url is passed before content to
     * match the endpoint's parameter order.
     */
    public void addQuestion(int season_id,String content,String file_url, RecyclerView recyConversations, EditText etContent) {
        String date = getDateTimeFromTimeStamp(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        Call<List<Model>> call = myService.listService().addQuestion(API_KEY,sharedPrefs.getPhoneNumber(),
                sharedPrefs.getShabak(),season_id,file_url,content,date);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                // On success, the list reloads unfiltered and the input is cleared; on failure the
                // typed text is kept so it can be resent.
                if (list.get(0).getResult().equals("success")) {
                    getConversations(recyConversations,sharedPrefs.getShabak(),season_id,"","order by id desc");
                    info.hideSoftKeyboard((Activity) context);
                    etContent.getText().clear();
                }
                else
                    new Info(context).myToast("مشکلی در ثبت سوال شما پیش آمده است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Here the stored phone is sent first and questioner_mobile second.
     */
    public void addAnswer(int convers_id,String questioner_mobile,String content,String file_url, RecyclerView recyConversations, EditText etContent) {
        String date = getDateTimeFromTimeStamp(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        Call<List<Model>> call = myService.listService().addAnswer(API_KEY,sharedPrefs.getPhoneNumber(),
                questioner_mobile,convers_id,content,file_url,date);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success")) {
                    getAnswers(recyConversations,convers_id,"order by id desc");
                    info.hideSoftKeyboard((Activity) context);
                    etContent.getText().clear();
                }
                else
                    new Info(context).myToast("مشکلی در ثبت پاسخ شما پیش آمده است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * This overload adds reply_content and reverses the phone order: the given user_mobile is sent
     * first and the stored phone second. Both overloads refresh through getAnswers with "order by
     * id desc" on success.
     */
    public void addAnswer(int convers_id,String reply_content,String content ,String user_mobile,String file_url, RecyclerView recyConversations, EditText etContent) {
        String date = getDateTimeFromTimeStamp(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        Call<List<Model>> call = myService.listService().addAnswer(API_KEY,user_mobile,sharedPrefs.getPhoneNumber(),
                convers_id,content,reply_content,file_url,date);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("success")) {
                    getAnswers(recyConversations,convers_id,"order by id desc");
                    info.hideSoftKeyboard((Activity) context);
                    etContent.getText().clear();
                }
                else
                    new Info(context).myToast("مشکلی در ثبت پاسخ شما پیش آمده است", 2);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Records a visit for the stored phone; the reply and failures are ignored.
     */
    public void addUserVisit(int conversation_id) {
        Call<List<Model>> call = myService.listService().addUserVisit(API_KEY,sharedPrefs.getPhoneNumber(),
                conversation_id);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {}

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {}
        });
    }

    /**
     * Records a like for the stored phone without reading the reply, so any like count on screen
     * has to be updated by the caller.
     */
    public void addUserLike(int conversation_id) {
        Call<List<Model>> call = myService.listService().addUserLike(API_KEY,sharedPrefs.getPhoneNumber(),
                conversation_id);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {

            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Removes a like by id for the stored phone; like addUserLike, the outcome is not checked.
     */
    public void deleteUserLike(int id) {
        Call<List<Model>> call = myService.listService().deleteUserLike(API_KEY,sharedPrefs.getPhoneNumber(),
                id);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {

            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the answers of one conversation in the given order; failures are only logged under
     * "result_answers".
     */
    public void getAnswers(RecyclerView recyclerView, int conversation_id, String order) {
        setLinearLayoutManager(recyclerView);
        Call<List<Model>> call = myService.listService().getAnswers(API_KEY,sharedPrefs.getPhoneNumber(),
                conversation_id,order);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                AdapterAnswers adapterAnswers = new AdapterAnswers((Activity) context, list);
                recyclerView.setAdapter(adapterAnswers);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {
                Log.d("result_answers",t.getMessage());
            }
        });
    }

    /**
     * Confirms the book is in the user's list before opening it. "available" continues to
     * getBookInfo, which saves the book and navigates by page_id; anything else shows a toast.
     */
    public void checkMyBook(int page_id, String shabak) {
        Call<List<Model>> call = myService.listService().checkMyBook(API_KEY,sharedPrefs.getPhoneNumber(),shabak);
        call.enqueue(new Callback<List<Model>>() {
            @Override
            public void onResponse(Call<List<Model>> call, Response<List<Model>> response) {
                List<Model> list = response.body();
                if (list.get(0).getResult().equals("available"))
                    getBookInfo(shabak,page_id);
                else
                    new Info(context).myToast("این کتاب در لیست کتابهای شما وجود ندارد", 4);
            }

            @Override
            public void onFailure(Call<List<Model>> call, Throwable t) {

            }
        });
    }

    /**
     * A new vertical, non-reversed manager is created on every call, so each reload replaces the
     * previous one. setHasFixedSize tells the RecyclerView that adapter changes do not change its
     * own size.
     */
    private void setLinearLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Horizontal variant. reverseLayout starts items from the end edge, so the first item sits at
     * the right end in a left-to-right layout.
     */
    private void setLinearLayoutManagerHor(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager.setReverseLayout(true);
    }

    /**
     * Formats in a fixed GMT+03:30 offset, whatever the device time zone. For example, timestamp 0
     * with "yyyy-MM-dd HH:mm:ss" gives "1970-01-01 03:30:00". A new SimpleDateFormat is built on
     * each call because the class keeps mutable state.
     */
    public String getDateTimeFromTimeStamp(Long timestamp, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+03:30"));

        return simpleDateFormat.format(new Date(timestamp));
    }
}
