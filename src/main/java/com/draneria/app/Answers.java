/*
 * Shows the answers of one conversation and lets the user post an answer or a reply, with an
 * optional uploaded image, up to ten per day. onCreate reads the conversation id and questioner
 * mobile from the Intent extras and loads the list through Datas; the two tabs reload it with a
 * different order clause. Attaching an image runs getImageForUpload, which checks storage
 * permissions and opens Dialog_Import_Loader. Its result reaches onActivityResult, and setData
 * then passes the file through Global.compressFile_File and uploads it with Retrofit while a
 * progress dialog tracks it. A successful upload stores the image URL in imgLink, which the next
 * send passes to addAnswer and then clears.
 */
package com.draneria.app;

import adapters.AdapterAnswers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class Answers extends AppCompatActivity implements View.OnClickListener{

    Info info;
    SharedPrefs sharedPrefs;
    Datas datas;
    TextView btnNewAnswers,btnTopLike;
    ImageView btnSend,btnAttachFile,benCloseReply;
    Bundle bundle;
    int conversationId;
    String questionerUserMobile;
    /**
     * Static, so these hold the views of the most recently created Answers screen and stay
     * reachable from outside the activity.
     */
    public static TextView txtUserName,txtContent;
    EditText etContent;
    RelativeLayout replyLayout;
    RecyclerView recyConversations;
    ImageView imgUploaded;
    Dialog_Text dialogText;
    String fileName;
    private Call<Ser_Upload> callMain;
    private ProgressBar progressBarGlobal;
    private TextView tvPercentageGlobal;
    /**
     * True from the start of setData's upload until the call responds, fails or is cancelled;
     * getImageForUpload refuses to start another upload while it is set.
     */
    public boolean uploadingFile = false;
    private Uri myUriImage;
    private Activity contInst;
    Dialog mDialog,dialog;
    /**
     * Request codes for the two storage permission requests; UPLOAD_PICTURE_MAIN is the separate
     * request code for the picker activity and is the one matched in onActivityResult.
     */
    private final int PERMISSION_WRITE_REQUEST_CODE = 1;
    private final int PERMISSION_READ_REQUEST_CODE = 2;
    private static final int UPLOAD_PICTURE_MAIN = 1;
    /**
     * URL of the image uploaded for the next answer, or empty when none is attached; sending
     * passes it along and resets it.
     */
    String imgLink ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answers);

        datas = new Datas(this);
        info = new Info(this);
        sharedPrefs = new SharedPrefs(this);
        contInst = this;

        //--------------- Intents ------------------------
        bundle = getIntent().getExtras();
        // Expects the starting Intent to carry extras; getInt yields 0 when conversationId is
        // absent.
        conversationId = bundle.getInt("conversationId");
        questionerUserMobile = bundle.getString("questionerUserMobile");

        //--------------- Finds ------------------------
        replyLayout = findViewById(R.id.replyLayout);
        txtUserName = findViewById(R.id.txtUserName);
        txtContent = findViewById(R.id.txtContent);
        recyConversations = findViewById(R.id.recyConversations);
        btnSend = findViewById(R.id.btnSend);
        btnAttachFile = findViewById(R.id.btnAttachFile);
        benCloseReply = findViewById(R.id.benCloseReply);
        btnNewAnswers = findViewById(R.id.btnNewAnswers);
        btnTopLike = findViewById(R.id.btnTopLike);
        etContent = findViewById(R.id.etContent);
        imgUploaded = findViewById(R.id.imgUploaded);

        //--------------- Listeners ------------------------
        btnSend.setOnClickListener(this);
        btnAttachFile.setOnClickListener(this);
        benCloseReply.setOnClickListener(this);
        btnNewAnswers.setOnClickListener(this);
        btnTopLike.setOnClickListener(this);

        //--------------- Datas ------------------------
        datas.getAnswers(recyConversations,conversationId,"order by id desc");

    }

    @Override
    public void onClick(View view) {

        // Each tab highlights itself through info.activeTab and reloads the list with its own
        // ORDER BY clause, newest first or most liked first.
        switch (view.getId()){


            case R.id.btnNewAnswers:
                info.activeTab(btnNewAnswers, btnTopLike);
                datas.getAnswers(recyConversations,conversationId,"order by id desc");
                break;

            case R.id.btnTopLike:
                info.activeTab(btnTopLike, btnNewAnswers);
                datas.getAnswers(recyConversations,conversationId,"order by like_count desc");
                break;

            case R.id.btnSend:

                // Both the reply banner and the image preview fade out on every press, even when
                // the text is empty and nothing is sent.
                info.AnimFadeOut(this, R.id.reply_Layout);
                info.AnimFadeOut(this, R.id.imgUploaded);
                if (etContent.getText().length() > 0) {
                    // Daily limit: with a saved count of 9 the answer is sent and the count
                    // becomes 10, and every later press that day only shows the limit toast.
                    if (sharedPrefs.getTodayAnswerCount() < 10){
                        // Reply mode is a static flag held in AdapterAnswers; in it the quoted
                        // content and the replied user's mobile are sent instead of the
                        // questioner's mobile, and the flag is cleared after sending.
                        if (!AdapterAnswers.isReply) {

                            //--------------- Datas ------------------------
                            datas.addAnswer(conversationId,questionerUserMobile,etContent.getText().toString(),imgLink,recyConversations,etContent);
                        } else {

                            //--------------- Datas ------------------------
                            datas.addAnswer(conversationId,etContent.getText().toString(),AdapterAnswers.reply_content,AdapterAnswers.user_mobile,imgLink,recyConversations,etContent);
                            AdapterAnswers.isReply = false;
                        }
                        // The count is raised right after addAnswer is called, before anything
                        // here checks how the request ends.
                        sharedPrefs.saveTodayAnswerCount(sharedPrefs.getTodayAnswerCount()+1 );
                        // Clears the attached image so the next answer starts without one.
                        imgLink = "";
                    }else{
                        info.myToast("روزانه فقط 10 پاسخ می‌توانید ثبت کنید",2);
                    }
                }
                break;

            case R.id.btnAttachFile:
                getImageForUpload();
                break;

            case R.id.benCloseReply:
                // Leaves reply mode so the next send posts a plain answer.
                AdapterAnswers.isReply=false;
                info.AnimFadeOut(this, R.id.reply_Layout);
                break;


        }
    }

    /**
     * Asks for at most one missing permission per call, read before write, and then returns; the
     * picker opens only on a call where both are already granted.
     */
    public void getImageForUpload() {

        if (uploadingFile == false) {

            if (checkPermissionReadEx()) {
                if (checkPermissionWriteEx()) {

                    // The picked image comes back in onActivityResult under UPLOAD_PICTURE_MAIN.
                    Intent import_loader = new Intent(contInst, Dialog_Import_Loader.class);
                    startActivityForResult(import_loader, UPLOAD_PICTURE_MAIN);

                } else {
                    requestPermissionWriteEx();
                }
            } else {

                requestPermissionReadEx();
            }
        } else {
            new Info(this).myToast("در حال آپلود. منتظر بمانید", 2);
        }
    }

    /**
     * Runs only with a network connection; a null uri gets a toast, while a file that cannot be
     * resolved or compressed ends the method silently with uploadingFile still false.
     */
    public void setData(Uri uri) {

        if (Global.NetworkConnection(this)){


            if (uri == null) {
                Toast.makeText(contInst, "error: uri null", Toast.LENGTH_SHORT).show();
                return;
            }

            File originalFile = FileUtils.getFile(contInst, uri);

            if (originalFile == null) {
                return;
            }

            File compressFile = Global.compressFile_File(originalFile);

            if (compressFile == null) {
                return;
            }

            // The dialog is shown before the flag is set; showDialogProgressBar also stores its
            // progress bar and percentage label in the fields that the progress callback below
            // updates.
            dialog = showDialogProgressBar(contInst, "در انتظار آپلود تصویر");

            uploadingFile = true;
            // The same name is sent as the multipart filename and later appended to
            // Global.UPLOADS_URL to form imgLink.
            fileName = compressFile.getName();

            ProgressRequestBody fileBody = new ProgressRequestBody(MediaType.parse("image/jpg"), compressFile, new ProgressRequestBody.UploadCallbacks() {

                @Override
                public void onProgressUpdate(int percentage, long copied, long total) {

                    progressBarGlobal.setProgress(percentage);
                    // Sizes use integer division by 1000, so at 30 percent with 153600 of 512000
                    // bytes copied the label reads 30%  153Kb/512Kb.
                    tvPercentageGlobal.setText(percentage + "%" + "  " + copied / 1000 + "Kb" + "/" + total / 1000 + "Kb");
                }

                @Override
                public void onError() {
                }

                @Override
                public void onFinish() {

                    if (dialog != null) {

                        dialog.dismiss();
                    }
                }
            });

            // uploaded_file is the form field name under which the upload endpoint receives the
            // image.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("uploaded_file", compressFile.getName(), fileBody);

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            callMain = apiService.UploadFile(filePart);
            // The call runs asynchronously; every path below dismisses the dialog and clears
            // uploadingFile, except the early returns for a finishing or destroyed activity.
            callMain.enqueue(new Callback<Ser_Upload>() {

                @Override
                public void onResponse(Call<Ser_Upload> call, Response<Ser_Upload> response) {
                    if (contInst.isFinishing()) {
                        return;
                    }
                    // Only a result of success attaches the image; any other result just closes
                    // the dialog without a message, while a missing body shows the server error
                    // toast.
                    if (response != null && response.body() != null) {

                        if (response.body().getResult().equals("success")) {
                            new Info(Answers.this).myToast("آپلود انجام شد", 1);

                            imgLink = Global.UPLOADS_URL + fileName;

                            // The preview loads the picked uri, not the compressed file that was
                            // uploaded.
                            Glide.with(Answers.this)
                                    .load(uri).into(imgUploaded);
                            info.AnimFadeIn(Answers.this, R.id.imgUploaded);

                        }
                    } else {
                        new Info(Answers.this).myToast(getResources().getString(R.string.errorserver), 2);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    uploadingFile = false;
                }

                @Override
                public void onFailure(Call<Ser_Upload> call, Throwable t) {
                    if (contInst.isDestroyed()) {
                        return;
                    }
                    if (dialog != null) {
                        dialog.dismiss();

                    }

                    // A cancelled call, whether from the confirm dialog or from onDestroy, gets
                    // the stopped toast instead of the server error toast.
                    if (!callMain.isCanceled()) {
                        new Info(Answers.this).myToast(getResources().getString(R.string.errorserver), 2);
                    } else {
                        new Info(Answers.this).myToast("آپلود متوقف شد", 2);
                    }
                    uploadingFile = false;
                }
            });
        }else{
            new Info(this).myToast(getResources().getString(R.string.errorconnection),2);
        }
    }

    /**
     * Confirmation opened from the progress dialog's close label; confirming dismisses both
     * dialogs and cancels callMain, which routes the call to onFailure where the flag is reset,
     * while declining leaves the upload running.
     */
    private void dialogCancelUpload(final Dialog mDialog) {
        dialogText = new Dialog_Text(contInst, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
                dialogText.dismiss();

                callMain.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogText.dismiss();
            }
        });

        dialogText.setMessag("آیا مایل به لغو آپلود هستید؟");
        dialogText.setOkText("بلی");
        dialogText.setTitle("لغو آپلود");
        dialogText.setCancelText("نه ادامه میدهم");
        dialogText.show();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled picker, is ignored.
        if (resultCode == RESULT_OK) {

            myUriImage = data.getData();

            if (requestCode == UPLOAD_PICTURE_MAIN) {

                //------------------------ Main Picture ---------------------
                if (myUriImage != null) {
                    setData(myUriImage);

                } else {
                    new Info(Answers.this).myToast("روش دیگری را برای انتخاب عکس انتخاب نمایید.", 2);
                }
            }

        }
    }
    /**
     * Each call replaces mDialog and the stored progress views; the close label opens the cancel
     * confirmation instead of closing the dialog.
     */
    public Dialog showDialogProgressBar(final Context mContext, String title) {

        mDialog = new Dialog_Handler().createMDialogUnClose(R.layout.dialog_progress,mContext);

        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
        TextView tvPercentage = mDialog.findViewById(R.id.tvPercentage);
        TextView tvClose = mDialog.findViewById(R.id.tvClose);
        ProgressBar progressBar = mDialog.findViewById(R.id.progressBar);

        tvTitle.setText(title + "");

        this.tvPercentageGlobal = tvPercentage;
        this.progressBarGlobal = progressBar;

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogCancelUpload(mDialog);
            }
        });

        return mDialog;
    }
    private boolean checkPermissionWriteEx() {

        int resultWriteEx = ContextCompat.checkSelfPermission(contInst, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (resultWriteEx == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the write check, a missing read permission also shows a toast before
     * getImageForUpload requests it.
     */
    private boolean checkPermissionReadEx() {

        int resultReadEx = ContextCompat.checkSelfPermission(contInst, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (resultReadEx == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            new Info(this).myToast("دسترسی لازم داده شود", 2);
            return false;
        }
    }

    private void requestPermissionWriteEx() {

        ActivityCompat.requestPermissions(contInst, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST_CODE);

    }

    private void requestPermissionReadEx() {

        ActivityCompat.requestPermissions(contInst, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here makes Retrofit call onFailure, which returns early because the activity
        // is already destroyed.
        if (callMain != null) {
            callMain.cancel();
        }
    }

}
