/*
 * Thin static wrappers over the debug and error levels of android.util.Log.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
