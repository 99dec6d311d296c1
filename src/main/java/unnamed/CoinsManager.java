package unnamed;

import android.content.Context;

/**
 * The user's coin balance, kept in the settings. Coins are earned in FEncourageActivity and spent,
 * exchangeCost at a time, to unlock a paid group.
 */
public class CoinsManager {
    public static int exchangeCost = 100;
    private static final String KEY_COINS = "coins";
    private static CoinsManager instance;

    public static synchronized CoinsManager getInstance() {
        if (instance == null) {
            instance = new CoinsManager();
        }
        return instance;
    }

    public int getCoins(Context context) {
        return SettingsHelper.getInt(KEY_COINS, 0);
    }

    public boolean hasEnoughCoins(Context context) {
        return getCoins(context) >= exchangeCost;
    }

    public void addCoins(Context context, int coins) {
        SettingsHelper.putInt(KEY_COINS, getCoins(context) + coins);
    }

    /** Takes one exchange's cost off the balance. */
    public void spendCoins(Context context) {
        SettingsHelper.putInt(KEY_COINS, getCoins(context) - exchangeCost);
    }
}
