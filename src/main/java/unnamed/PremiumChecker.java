package unnamed;

import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;

/**
 * Premium means the unlock-all product is owned.
 */
public class PremiumChecker {
    public static boolean isPremium() {
        return SettingsHelper.getBoolean(AppPayHelpr.getUnlockAllSku(PrismaApplication.appContext));
    }
}
