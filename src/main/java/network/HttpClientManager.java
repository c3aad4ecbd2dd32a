package network;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP requests outside the API (e.g. following a play address to where it redirects).
 * Redirects are not followed, so the caller sees them.
 */
public class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    private final OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public Response execute(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).head().build()).execute();
        response.close();
        return response;
    }
}
