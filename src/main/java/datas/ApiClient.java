package datas;

import android.os.Handler;
import android.os.Looper;

import com.draneria.app.component.Global;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    // An error status has no body, so it reaches onFailure as a failed connection does. One
    // client serves every call, so its connections and threads are reused.
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        okhttp3.Response response = chain.proceed(chain.request());
        if (!response.isSuccessful())
        {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return response;
    }).build();

    // Built on every call, so a changed Global.BASE_URL takes effect at once. Answers are handed
    // to the callbacks on the main thread, since they touch the views.
    public static Retrofit getClient()
    {
        return new Retrofit.Builder()
                .baseUrl(Global.BASE_URL)
                .client(CLIENT)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
