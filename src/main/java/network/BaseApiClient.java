/*
 * Each buildService call makes a fresh OkHttp client that shares the app's HTTP cache and adds the
 * given interceptors. It then builds Retrofit with Gson converters and an RxJava2 adapter whose
 * calls subscribe on the io scheduler.
 */
package network;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import cache.CacheManager;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import v5.ServerConfig;

/**
 * Builds the Retrofit service S (the first type argument of the subclass) against the server's
 * base URL, with JSON bodies and Flowable results.
 */
public abstract class BaseApiClient<S, T, U> {

    @SuppressWarnings("unchecked")
    protected S buildService(List<Interceptor> interceptors, Object tag) {
        // Reads S from the direct superclass's type arguments, so the subclass must extend
        // BaseApiClient with concrete types; a raw or further-derived subclass makes this cast
        // fail.
        Class<S> service = (Class<S>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        OkHttpClient.Builder client = new OkHttpClient.Builder().cache(CacheManager.getInstance().getHttpCache());
        // Interceptors are added in list order, which is the order in which they see each request.
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(ServerConfig.getInstance().getBaseUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(service);
    }
}
