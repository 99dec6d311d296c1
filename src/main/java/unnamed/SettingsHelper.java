package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.paintlab.PrismaApplication;

/**
 * The app's settings: sku flags, "deletePreArchive", "RVFilterID" and the coin balance, kept in
 * the "settings" preferences of the application context.
 */
public class SettingsHelper {
    private static SharedPreferences prefs() {
        return PrismaApplication.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
