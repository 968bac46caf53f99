/*
 * Declares one multipart POST to uploadImage.php that sends a single file part and converts the
 * reply into Ser_Upload.
 */
package datas;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface
{
    @Multipart
    @POST("uploadImage.php")
    Call<Ser_Upload> UploadFile(@Part MultipartBody.Part file);
}
