package datas;

import com.draneria.app.component.Global;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetRetrofit
{
    // Built on every call, so a changed Global.BASE_URL takes effect at once.
    public Retrofit myRetofit()
    {
        return new Retrofit.Builder()
                .baseUrl(Global.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Retrofit listRetrofit()
    {
        return myRetofit();
    }
}
