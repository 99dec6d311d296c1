/*
 * Stand-in for the reward and unlock analytics: events go to the log.
 */
package unnamed;

import android.util.Log;

public class RewardStats {
    public static void logUnlockTap(boolean enoughCoins, boolean purchase) {
        Log.d("RewardStats", "unlockTap enoughCoins=" + enoughCoins + " purchase=" + purchase);
    }

    public static void logEncourageOpen() {
        Log.d("RewardStats", "encourageOpen");
    }

    public static void logCoinsExchange(String sku) {
        Log.d("RewardStats", "coinsExchange " + sku);
    }
}
