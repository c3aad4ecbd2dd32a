/*
 * Sends HTTP calls to the server named by ServerConfig through one shared OkHttpClient, which
 * carries RequestInterceptor and the HTTP cache. get and post build the request inside call, which
 * wraps the blocking work in a Flowable. The request is made only when the Flowable is subscribed,
 * on the subscribing thread. getService returns a Retrofit protobuf client that shares that
 * OkHttpClient and is rebuilt whenever the base URL changes.
 */
package l5;

import com.base.model.proto.ApiResultProto;
import com.galvivo.net.exception.NetworkException;

import java.util.Map;

import cache.CacheManager;
import interceptors.RequestInterceptor;
import io.reactivex.Flowable;
import net.calvadex.ProtoConverterFactory;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;
import v5.ServerConfig;

/**
 * Requests to the app's server whose answer is read as text (get / post), and the protobuf
 * service (getService). Paths are relative to the server's base URL. An HTTP error status fails
 * the Flowable with a NetworkException carrying the status.
 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    /**
     * All requests, text and protobuf alike, share this client, so they share its connection pool,
     * interceptor and cache.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RequestInterceptor())
            .cache(CacheManager.getInstance().getHttpCache())
            .build();
    /**
     * Built lazily by getService, which also records in protoServiceBase the base URL it was built
     * for.
     */
    private ProtoService protoService;
    private String protoServiceBase;

    public interface ProtoService {
        /**
         * The full URL is given per call, so this method can reach any path or host.
         */
        @POST
        Flowable<ApiResultProto.ApiResult> postProto(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

        @POST("api/proto/v5/security/rsaPublic")
        Flowable<ApiResultProto.ApiResult> postRsaRequest(@Body RequestBody body);

        @POST("api/proto/v5/chatRoom/create")
        Flowable<ApiResultProto.ApiResult> createChatRoom(@Body RequestBody body);

        @POST("api/proto/v5/chatRoom/get")
        Flowable<ApiResultProto.ApiResult> getChatRoom(@Body RequestBody body);

        @POST("api/proto/v5/chatRoom/update")
        Flowable<ApiResultProto.ApiResult> updateChatRoom(@Body RequestBody body);
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public static synchronized ProtoService getService() {
        String base = ServerConfig.getInstance().getBaseUrl();
        // The service is rebuilt when the server changes. For example, after the base URL moves
        // from one host to another, the next call creates a new Retrofit for the new host. The
        // method is synchronized so that both fields change together.
        if (instance.protoService == null || !base.equals(instance.protoServiceBase)) {
            instance.protoService = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(instance.client)
                    .addConverterFactory(ProtoConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ProtoService.class);
            instance.protoServiceBase = base;
        }
        return instance.protoService;
    }

    /** GET path?params with the given headers. */
    public Flowable<String> get(String path, Map<String, String> params, Map<String, String> headers) {
        return call(() -> {
            HttpUrl.Builder url = resolve(path).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value adds the key with no value.
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            return execute(new Request.Builder().url(url.build()), headers);
        });
    }

    /** POST path with params as a form body and the given headers. */
    public Flowable<String> post(String path, Map<String, String> headers, Map<String, String> params) {
        return call(() -> {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are skipped, so their keys are left out of the form.
                if (e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
            return execute(new Request.Builder().url(resolve(path)).post(body.build()), headers);
        });
    }

    /**
     * The answer of request as a Flowable; a failure after the subscriber has gone (a screen
     * closed while its request ran) is dropped rather than reported as undeliverable.
     */
    private static Flowable<String> call(java.util.concurrent.Callable<String> request) {
        // The callable runs at subscription time, so each subscriber sends its own request.
        return Flowable.create(emitter -> {
            try {
                String text = request.call();
                emitter.onNext(text);
                emitter.onComplete();
            } catch (Exception e) {
                // Any exception is delivered this way, including a NetworkException, the
                // IllegalArgumentException from an unparsable base URL, or an IOException.
                emitter.tryOnError(e);
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    private HttpUrl resolve(String path) throws NetworkException {
        if (!ServerConfig.getInstance().hasServerUrl()) {
            throw new NetworkException(NetworkException.CODE_IO, "no server");
        }
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return HttpUrl.get(ServerConfig.getInstance().getBaseUrl()).resolve(relative);
    }

    private String execute(Request.Builder request, Map<String, String> headers) throws Exception {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // These caller headers are set before RequestInterceptor runs, so the interceptor's
            // values win for the same names.
            request.header(e.getKey(), e.getValue());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status check, and try-with-resources closes the response
            // on both the success and the error path.
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new NetworkException(response.code(), response.message());
            }
            return text;
        }
    }
}
