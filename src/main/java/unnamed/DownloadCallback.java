package unnamed;

/**
 * FileDownloader's callbacks, all delivered on the main thread.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(long current, long total);

    void onSuccess(int statusCode, byte[] data);

    void onFailure(int statusCode, String message);
}
