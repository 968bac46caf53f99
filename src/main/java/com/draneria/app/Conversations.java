package com.draneria.app;

import Calendar.ChangeDate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draneria.app.component.Global;

import datas.ApiClient;
import datas.ApiInterface;
import datas.Datas;
import datas.Ser_Upload;

import java.io.File;

import my_info.Dialog_Handler;
import my_info.Dialog_Text;
import my_info.FileUtils;
import my_info.Info;
import my_info.ProgressRequestBody;
import my_info.SharedPrefs;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the topics of one season and lets the user post new ones. The list comes from
 * Datas.getConversations, sorted newest first or by view count, or filtered by a search. Posting
 * goes through Datas.addQuestion and is limited to five topics per day, counted in SharedPrefs. An
 * optional image follows its own path: attach button, permission checks, Dialog_Import_Loader,
 * onActivityResult, then setData, which compresses the file and uploads it with Retrofit while
 * showing a cancellable progress dialog. A successful upload sets imgLink, and the next post sends
 * that link. The uploadingFile flag blocks a second upload while one is running.
 */
public class Conversations extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyConversations;
    Bundle bundle;
    Datas datas;
    ImageView btnSearch, btnSend, btnAttachFile, imgUploaded;
    TextView btnNewTopic, btnTopView;
    EditText etContent, etSearch;
    /**
     * Read from the "season_id" extra. It is passed to every list load and to addQuestion.
     */
    int seasonId;
    Info info;
    SharedPrefs sharedPrefs;

    /**
     * True from the start of an upload until its response or failure callback runs.
     * getImageForUpload checks it.
     */
    public boolean uploadingFile = false;
    /**
     * Request code for Dialog_Import_Loader. onActivityResult only uploads results that carry this
     * code.
     */
    private static final int UPLOAD_PICTURE_MAIN = 1;
    private Uri myUriImage;
    private final int PERMISSION_WRITE_REQUEST_CODE = 1, PERMISSION_READ_REQUEST_CODE = 2;
    /**
     * imgLink stays empty while no image is attached. A successful upload sets it to
     * Global.UPLOADS_URL plus the file name, and posting a topic clears it.
     */
    String fileName, imgLink = "";
    Dialog mDialog;
    /**
     * The upload call is kept in a field so that dialogCancelUpload and onDestroy can cancel it.
     */
    private Call<Ser_Upload> callMain;
    Dialog dialog;
    /**
     * Set by showDialogProgressBar and written by the upload progress callback. The dialog must be
     * created before the request body.
     */
    private TextView tvPercentageGlobal;
    private ProgressBar progressBarGlobal;
    Dialog_Text dialogText;

    private Activity contInst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversations);
        contInst = this;
        datas = new Datas(this);
        info = new Info(this);
        sharedPrefs = new SharedPrefs(this);
        bundle = getIntent().getExtras();
        // The bundle must be non-null. If the key is missing, getInt returns 0.
        seasonId = bundle.getInt("season_id");
        // reset the daily counters when a new day starts
        if (!ChangeDate.getCurrentDate().equals(sharedPrefs.getDate())) {
            sharedPrefs.saveTodayAnswerCount(0);
            sharedPrefs.saveTodayTopicCount(0);
            sharedPrefs.saveDate(ChangeDate.getCurrentDate());
        }
        recyConversations = findViewById(R.id.recyConversations);
        imgUploaded = findViewById(R.id.imgUploaded);
        btnSend = findViewById(R.id.btnSend);
        btnAttachFile = findViewById(R.id.btnAttachFile);
        btnSearch = findViewById(R.id.btnSearch);
        btnTopView = findViewById(R.id.btnTopView);
        btnNewTopic = findViewById(R.id.btnNewTopic);
        etContent = findViewById(R.id.etContent);
        etSearch = findViewById(R.id.etSearch);
        btnSend.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnTopView.setOnClickListener(this);
        btnNewTopic.setOnClickListener(this);
        btnAttachFile.setOnClickListener(this);

        // The first load uses the newest-first order. The order clause is passed to Datas as a
        // plain string.
        datas.getConversations(recyConversations, sharedPrefs.getShabak(), seasonId, "", "order by id desc");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The tab buttons highlight themselves and reload the list with their order. The other
        // buttons search, attach an image or post.
        switch (view.getId()) {
            case R.id.btnNewTopic:
                info.activeTab(btnNewTopic, btnTopView);
                datas.getConversations(recyConversations, sharedPrefs.getShabak(), seasonId, "", "order by id desc");
                break;
            case R.id.btnTopView:
                info.activeTab(btnTopView, btnNewTopic);
                datas.getConversations(recyConversations, sharedPrefs.getShabak(), seasonId, "", "order by view_count desc");
                break;
            case R.id.btnSearch:
                search();
                break;
            case R.id.btnAttachFile:
                getImageForUpload();
                break;
            case R.id.btnSend:
                // The image preview fades out on every send tap, before the content is checked.
                info.AnimFadeOut(this, R.id.imgUploaded);
                // Empty content sends nothing and shows no toast.
                if (etContent.getText().length() > 0) {
                    // Counts 0 through 4 are allowed. After five topics today, the stored count is
                    // 5 and only the toast appears until the date check in onCreate resets it.
                    if (sharedPrefs.getTodayTopicCount() < 5) {
                        datas.addQuestion(seasonId, etContent.getText().toString(), imgLink, recyConversations, etContent);
                        // The counter goes up right after addQuestion is called.
                        sharedPrefs.saveTodayTopicCount(sharedPrefs.getTodayTopicCount() + 1);
                        // Clearing the link keeps the next topic from reusing the same image.
                        imgLink = "";
                    } else
                        info.myToast("روزانه فقط 5 موضوع می‌توانید ایجاد کنید", 2);
                }
                break;
        }
    }

    /**
     * A search always uses the newest-first order, whichever tab is active.
     */
    private void search() {
        new Info(this).hideSoftKeyboard(this);
        if (etSearch.getText().length() < 1)
            new Info(this).myToast("کادر جستجو خالیست", 2);
        else
            datas.getConversations(recyConversations, sharedPrefs.getShabak(), seasonId, etSearch.getText().toString(), "order by id desc");
    }

    public void getImageForUpload() {
        // An upload in progress only shows a toast. Otherwise read permission is checked, then
        // write permission, and each missing one is requested. Only when both are granted does the
        // loader open.
        if (!uploadingFile)
            if (checkPermissionReadEx())
                if (checkPermissionWriteEx()) {
                    Intent import_loader = new Intent(contInst, Dialog_Import_Loader.class);
                    startActivityForResult(import_loader, UPLOAD_PICTURE_MAIN);
                } else
                    requestPermissionWriteEx();
            else
                requestPermissionReadEx();
        else
            new Info(this).myToast("در حال آپلود. منتظر بمانید", 2);
    }

    public void setData(final Uri uri) {
        // The network check comes before any file work. Offline, only the connection toast
        // appears.
        if (Global.NetworkConnection(this)) {
            if (uri != null) {
                // The picked Uri is resolved to a File and then compressed. A null from either
                // step ends the method without a dialog or upload.
                File file = FileUtils.getFile(contInst, uri);
                if (file != null) {
                    file = Global.compressFile_File(file);
                    if (file != null) {
                        // The progress dialog is built before the request body, because the
                        // progress callback writes to the views this dialog provides.
                        dialog = showDialogProgressBar(contInst, "در انتظار آپلود تصویر");
                        uploadingFile = true;
                        // The name of the compressed file is saved so that imgLink can be built
                        // from it once the response arrives.
                        fileName = file.getName();
                        ProgressRequestBody fileBody = new ProgressRequestBody(MediaType.parse("image/jpg"), file, new ProgressRequestBody.UploadCallbacks() {
                            @Override
                            public void onProgressUpdate(int progress, long showByte, long max) {
                                progressBarGlobal.setProgress(progress);
                                // Byte counts are divided by 1000 with integer division. Example:
                                // progress 25, showByte 250000, max 1000000 gives "25%
                                // 250Kb/1000Kb".
                                tvPercentageGlobal.setText(progress + "%  " + showByte / 1000 + "Kb/" + max / 1000 + "Kb");
                            }

                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onFinish() {
                                if (dialog != null) dialog.dismiss();
                            }
                        });
                        // The compressed file is sent as a multipart part named "uploaded_file",
                        // under its own file name.
                        MultipartBody.Part body = MultipartBody.Part.createFormData("uploaded_file", file.getName(), fileBody);
                        callMain = ApiClient.getClient().create(ApiInterface.class).UploadFile(body);
                        callMain.enqueue(new Callback<Ser_Upload>() {
                            @Override
                            public void onResponse(Call<Ser_Upload> call, Response<Ser_Upload> response) {
                                // If the activity is finishing, the response is ignored, and the
                                // dialog and flag are left as they are.
                                if (contInst.isFinishing())
                                    return;
                                if (response != null && response.body() != null) {
                                    // Only a result of "success" sets imgLink and shows the
                                    // preview. Any other result still closes the dialog and clears
                                    // the flag, with no toast.
                                    if (response.body().getResult().equals("success")) {
                                        new Info(Conversations.this).myToast("آپلود انجام شد", 1);
                                        imgLink = Global.UPLOADS_URL + fileName;
                                        // The preview loads the cropped Uri the user picked, not
                                        // the compressed file.
                                        Glide.with(Conversations.this).load(uri).into(imgUploaded);
                                        info.AnimFadeIn(Conversations.this, R.id.imgUploaded);
                                    }
                                } else new Info(Conversations.this).myToast(getResources().getString(R.string.errorserver), 2);
                                if (dialog != null) dialog.dismiss();
                                uploadingFile = false;
                            }

                            @Override
                            public void onFailure(Call<Ser_Upload> call, Throwable t) {
                                // A call cancelled by onDestroy ends here too, with no screen left.
                                if (contInst.isDestroyed())
                                    return;
                                if (dialog != null) dialog.dismiss();
                                // A call stopped through dialogCancelUpload shows the
                                // stopped-upload toast. Any other failure shows the server error
                                // text.
                                if (!callMain.isCanceled())
                                    new Info(Conversations.this).myToast(getResources().getString(R.string.errorserver), 2);
                                else
                                    new Info(Conversations.this).myToast("آپلود متوقف شد", 2);
                                uploadingFile = false;
                            }
                        });
                    }
                } else return;
            } else Toast.makeText(contInst, "error: uri null", Toast.LENGTH_SHORT).show();
        } else new Info(this).myToast(getResources().getString(R.string.errorconnection), 2);
    }

    private void dialogCancelUpload(Dialog dialogUpload) {
        // Pressing OK closes the progress dialog, closes this question, then cancels the call.
        // Cancelling sends the call to onFailure with isCanceled true. The cancel button only
        // closes the question.
        dialogText = new Dialog_Text(contInst, v -> {
            dialogUpload.dismiss();
            dialogText.dismiss();
            callMain.cancel();
        }, v -> dialogText.dismiss());
        dialogText.setMessag("آیا مایل به لغو آپلود هستید؟");
        dialogText.setOkText("بلی");
        dialogText.setTitle("لغو آپلود");
        dialogText.setCancelText("نه ادامه میدهم");
        dialogText.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnFromResult) {
        super.onActivityResult(requestCode, resultCode, returnFromResult);
        if (resultCode == RESULT_OK) {
            myUriImage = returnFromResult.getData();
            // Only results with the loader's request code are uploaded. A RESULT_OK without a Uri
            // asks the user to pick the image another way.
            if (requestCode == UPLOAD_PICTURE_MAIN) {
                if (myUriImage != null) {
                    setData(myUriImage);
                } else {
                    new Info(this).myToast("روش دیگری را برای انتخاب عکس انتخاب نمایید.", 2);
                }
            }
        }
    }

    public Dialog showDialogProgressBar(Context c, String title) {
        // Built by Dialog_Handler from the dialog_progress layout. The close text opens a
        // confirmation instead of cancelling at once.
        mDialog = new Dialog_Handler().createMDialogUnClose(R.layout.dialog_progress, c);
        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
        TextView tvPercentage = mDialog.findViewById(R.id.tvPercentage);
        TextView tvCloseDw = mDialog.findViewById(R.id.tvClose);
        ProgressBar progressBar = mDialog.findViewById(R.id.progressBar);
        tvTitle.setText("" + title);
        // The percentage text and progress bar are shared through fields, because the upload
        // callback has no other way to reach this dialog's views.
        tvPercentageGlobal = tvPercentage;
        progressBarGlobal = progressBar;
        tvCloseDw.setOnClickListener(view -> dialogCancelUpload(mDialog));
        return mDialog;
    }

    private boolean checkPermissionWriteEx() {
        int result = ContextCompat.checkSelfPermission(contInst, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionReadEx() {
        int result = ContextCompat.checkSelfPermission(contInst, Manifest.permission.READ_EXTERNAL_STORAGE);
        // When the read permission is missing, this check also shows a toast before
        // getImageForUpload requests the permission.
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            new Info(this).myToast("دسترسی لازم داده شود", 2);
            return false;
        }
    }

    private void requestPermissionWriteEx() {
        ActivityCompat.requestPermissions(contInst, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST_CODE);
    }

    private void requestPermissionReadEx() {
        ActivityCompat.requestPermissions(contInst, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any upload still running. The cancelled call then ends in onFailure.
        if (callMain != null) callMain.cancel();
    }
}
