/*
 * Fetches a URL with HttpURLConnection on a new thread for each get call and posts every callback
 * to the main looper. The callbacks therefore arrive in order: onStart, then one onProgress per
 * chunk, then a single onSuccess or onFailure.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET of a URL on a background thread; the callbacks run on the main thread.
 */
public class FileDownloader {
    /**
     * Used for both connecting and reading, in milliseconds; it is 30 seconds unless setTimeout is
     * called before get.
     */
    private int timeout = 30000;

    /** Connect and read timeout in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(Context context, final String url, final DownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                // Stays -1 when the failure comes before a response code, for example with a bad
                // URL or a connect timeout.
                int status = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    status = conn.getResponseCode();
                    // Only 2xx counts as success; for example, a 404 gives onFailure(404, "HTTP
                    // 404") and no body is read.
                    if (status < 200 || status >= 300) {
                        conn.disconnect();
                        fail(main, callback, status, "HTTP " + status);
                        return;
                    }
                    // This is -1 when the server sends no length.
                    final long total = conn.getContentLengthLong();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            // The count is copied into a final local because the posted Runnable
                            // runs later, when more bytes may already have been added.
                            final long current = out.size();
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When the length is unknown, the bytes so far also serve as
                                    // the total; for example, 16384 of 16384 after two full
                                    // chunks.
                                    callback.onProgress(current, total > 0 ? total : current);
                                }
                            });
                        }
                    }
                    conn.disconnect();
                    final int code = status;
                    // The whole body is held in memory and handed over as one array.
                    final byte[] data = out.toByteArray();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(code, data);
                        }
                    });
                } catch (Exception e) {
                    fail(main, callback, status, e.toString());
                }
            }
        }).start();
    }

    /**
     * Posting keeps failures on the main thread, like the other callbacks.
     */
    private static void fail(Handler main, final DownloadCallback callback, final int status, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(status, message);
            }
        });
    }
}
