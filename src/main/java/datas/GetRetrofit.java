/*
 * Hands out Retrofit instances; both methods build a fresh one through ApiClient.
 */
package datas;

import retrofit2.Retrofit;

public class GetRetrofit
{
    public Retrofit myRetofit()
    {
        return ApiClient.getClient();
    }

    public Retrofit listRetrofit()
    {
        return ApiClient.getClient();
    }
}
