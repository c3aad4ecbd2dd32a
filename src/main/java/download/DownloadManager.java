package download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain file downloads (app updates, skin files) over HTTP. {@link #download} runs on the calling
 * thread and blocks until the file is complete; the file is written to "&lt;dest&gt;.part" and
 * moved into place only when complete.
 */
public class DownloadManager {
    /** Returned by {@link #download} when the file was saved. */
    public static final long RESULT_OK = 1;

    private static volatile DownloadManager instance;
    private final OkHttpClient client;

    public interface DownloadListener {
        /** {@code length} of {@code total} bytes read so far (total is -1 when unknown). */
        void onProgress(String url, long length, long total);

        /**
         * The download broke off ({@code exists} is then false: nothing was saved). A complete
         * download is reported by {@link #download} returning {@link #RESULT_OK} instead.
         */
        boolean onFinish(String path, boolean exists);
    }

    private DownloadManager(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Downloads {@code url} to {@code destPath}. Returns {@link #RESULT_OK} when saved; throws
     * when the server refuses or the connection breaks (nothing is left at destPath then).
     */
    public long download(String url, String destPath, DownloadListener listener) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File part = new File(destPath + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (listener != null) {
                        listener.onProgress(url, read, total);
                    }
                }
            }
            Files.move(part.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            part.delete();
            if (listener != null) {
                listener.onFinish(destPath, false);
            }
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return RESULT_OK;
    }
}
