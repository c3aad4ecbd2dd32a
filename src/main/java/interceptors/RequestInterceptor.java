/*
 * Rewrites each outgoing OkHttp request before it is sent. It sets the signing headers first, then
 * the token, then the channel. For paths that the application marks as security APIs, it replaces
 * the whole query with one encrypted parameter. The channel and encryption steps run only when the
 * application object implements ChannelContext; otherwise only the signing and token headers are
 * added.
 */
package interceptors;

import android.text.TextUtils;

import com.galvivo.user.UserProvider;
import com.galvivo.utils.AppContext;

import java.io.IOException;
import java.util.Map;

import network.ChannelContext;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import params.RequestParamManager;

/**
 * Adds to each request the user's token, the channel and the signing values
 * (RequestParamManager). A security API's query goes encrypted, as the single parameter q.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> e : RequestParamManager.getInstance().signHeaders().entrySet()) {
            // header() replaces any earlier value of the same name, so a later step with the same
            // key would win.
            builder.header(e.getKey(), e.getValue());
        }
        String token = UserProvider.getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (AppContext.getContext() != null && AppContext.getApplication() instanceof ChannelContext) {
            ChannelContext app = (ChannelContext) AppContext.getApplication();
            String channel = app.getChannelName();
            if (channel != null) {
                builder.header("channel", channel);
            }
            HttpUrl url = request.url();
            // OkHttp's encoded path always starts with "/", so dropping it gives "api/x" for
            // "/api/x", the form isSecurityApi is asked about.
            String path = url.encodedPath().substring(1);
            if (url.encodedQuery() != null && app.isSecurityApi(path)) {
                // url.query() is the decoded query, e.g. "a=1&b=2". It is encrypted whole, the
                // original query is cleared, and the result is sent as q. Requests without a query
                // are left unchanged.
                builder.url(url.newBuilder().query(null)
                        .addQueryParameter("q", app.encryptQuery(url.query())).build());
            }
        }
        return chain.proceed(builder.build());
    }
}
