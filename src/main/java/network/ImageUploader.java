/*
 * Reads the whole image into memory and posts it as an image/jpeg body to the upload path,
 * resolved against the server's base URL. The JSON answer is turned into an UploadResult. The work
 * runs inside Flowable.fromCallable on the io scheduler, and the result reaches the ApiObserver on
 * the main thread through RxSchedulers.
 */
package network;

import android.net.Uri;

import com.galvivo.net.data.BaseResp;
import com.galvivo.utils.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import interceptors.RequestInterceptor;
import io.reactivex.Flowable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import upload.UploadResult;
import v5.ServerConfig;

/**
 * Uploads an image (a content or file Uri) to the server's upload API; the observer gets the
 * stored file's URL.
 */
public class ImageUploader {
    static final String PATH_UPLOAD_IMAGE = "api/ex/v3/upload/image";
    /**
     * A separate client from the Retrofit services, with RequestInterceptor applied to every
     * upload.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new RequestInterceptor())
            .build();

    public static void upload(Uri image, ApiObserver<UploadResult> observer) {
        // Any exception thrown in the callable becomes the Flowable's error and reaches the
        // observer's onError.
        Flowable.fromCallable(() -> {
            byte[] bytes;
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(image)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            }
            // resolve treats the path as relative, so a base URL without a trailing slash loses
            // its last path segment.
            HttpUrl url = HttpUrl.get(ServerConfig.getInstance().getBaseUrl()).resolve(PATH_UPLOAD_IMAGE);
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(bytes, MediaType.get("image/jpeg"))).build();
            // try-with-resources closes the response and its body once the text has been read.
            try (Response response = CLIENT.newCall(request).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                BaseResp resp = new BaseResp(text);
                // Fails on a non-2xx status or on an envelope that BaseResp reports as
                // unsuccessful, using the server's msg when present and a fixed message otherwise.
                if (!response.isSuccessful() || !resp.isSuccess()) {
                    throw new Exception(resp.getMsg() != null ? resp.getMsg() : "上传出错");
                }
                return resp.getData(UploadResult.class);
            }
        }).compose(RxSchedulers.<UploadResult>applySchedulers()).subscribe(observer);
    }
}
