package datas;

import android.os.Handler;
import android.os.Looper;

import com.draneria.app.component.Global;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    // Built on every call, so a changed Global.BASE_URL takes effect at once. Answers are handed
    // to the callbacks on the main thread, since they touch the views.
    public static Retrofit getClient()
    {
        return new Retrofit.Builder()
                .baseUrl(Global.BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
