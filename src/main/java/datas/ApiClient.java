package datas;

import com.draneria.app.component.Global;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    // Built on every call, so a changed Global.BASE_URL takes effect at once.
    public static Retrofit getClient()
    {
        return new Retrofit.Builder()
                .baseUrl(Global.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
