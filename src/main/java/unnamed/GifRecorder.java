/*
 * Writes a GIF file frame by frame through GifEncoder, doing the encoding on a dedicated
 * background thread so callers can hand in bitmaps without blocking. One shared instance is
 * reached through getInstance. start opens the encoder and starts the thread, addFrame queues work
 * on that thread, and stop closes the encoder and ends the thread. Frames passed to addFrame
 * before start are dropped, because no handler exists yet.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;

public class GifRecorder
{
    private static final String TAG = GifRecorder.class.getSimpleName();
    public static int DEFAULT_WIDTH = 240;
    public static int DEFAULT_HEIGHT = 320;
    private static GifRecorder instance = null;
    private GifEncoder encoder = null;
    private boolean dither = true;
    /**
     * Delay given to the encoder with every frame; it is read when each queued frame is encoded,
     * so a change also affects frames already queued but not yet encoded.
     */
    public int frameDelay = 100;
    private HandlerThread handlerThread;
    private Handler handler;

    private GifRecorder() {
    }
    public static GifRecorder getInstance() {
        if(instance == null) {
            instance = new GifRecorder();
        }
        return instance;
    }

    /**
     * Any existing file at path is deleted first, so the encoder starts a fresh file.
     */
    public void start(int width , int height , String path) throws FileNotFoundException {
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
        encoder = new GifEncoder();
        encoder.init(width, height, path, GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY);
        encoder.setDither(dither);
        // The thread runs at urgent-display priority and owns the looper that every addFrame task
        // is posted to.
        handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_URGENT_DISPLAY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        Log.e(TAG, "init width = " + width + ", height = " + height);
    }

    /**
     * Frames already queued are still encoded; the encoder is closed after them, on the same
     * thread, and the thread ends once they are done.
     */
    public void stop() {
        final GifEncoder closing = encoder;
        encoder = null;
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if(closing != null) {
                    closing.close();
                }
            }
        };
        if (handlerThread != null) {
            handler.post(close);
            handlerThread.quitSafely();
            handlerThread = null;
        } else {
            close.run();
        }
    }

    public void addFrame(final Bitmap frame, final boolean isEnd, final FrameCallback callback) {
        if(handler != null) {
            final GifEncoder target = encoder;
            handler.post(new Runnable() {
                @Override
                public void run() {
                	// Encodes a mutable ARGB_8888 copy and recycles that copy after encoding, so
                	// the caller's bitmap is never recycled here.
                	Bitmap frameCopy = frame.copy(Bitmap.Config.ARGB_8888, true);
                    // A frame marked as the end only triggers onComplete and is not encoded; with
                    // a null callback, an end frame is encoded like any other.
                    if(callback != null && isEnd) {
                        callback.onComplete();
                    } else {
                        target.encodeFrame(frameCopy, frameDelay);
                        frameCopy.recycle();
                    }
                }
            });
        }
    }

    public interface FrameCallback {
        void onComplete();
    }
}
