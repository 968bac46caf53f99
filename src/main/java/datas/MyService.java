/*
 * Builds APIService proxies from one GetRetrofit: Service() uses myRetofit and listService() uses
 * listRetrofit.
 */
package datas;

public class MyService
{
    GetRetrofit getRetrofit = new GetRetrofit();

    public APIService Service()
    {
        return getRetrofit.myRetofit().create(APIService.class);
    }

    public APIService listService()
    {
        return getRetrofit.listRetrofit().create(APIService.class);
    }
}
