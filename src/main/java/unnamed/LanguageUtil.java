/*
 * Each call reads the default locale again, so later calls see a changed locale.
 */
package unnamed;

import java.util.Locale;

/**
 * Chooses between the default, simplified Chinese and traditional Chinese texts.
 */
public class LanguageUtil {
    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && !isTraditionalChinese();
    }

    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        // For example, zh-TW, zh-HK and any zh locale with the Hant script count as traditional,
        // while zh-CN counts as simplified.
        return "zh".equals(locale.getLanguage()) && ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "Hant".equals(locale.getScript()));
    }
}
