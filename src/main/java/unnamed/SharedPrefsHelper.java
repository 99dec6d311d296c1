package unnamed;

import android.content.Context;

import com.brinedor.paintlab.PrismaApplication;

/**
 * Strings that other screens read, such as the "FilterName" the camera starts with.
 */
public class SharedPrefsHelper {
    public static void saveString(String key, String value) {
        PrismaApplication.appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
