/*
 * Static shortcuts for ad code: the context PrismaApplication keeps, and whether ads are off
 * because premium is owned.
 */
package com.brinedor.ad;

import android.content.Context;

import com.brinedor.paintlab.PrismaApplication;

import unnamed.PremiumChecker;

public class ApplicationState {
    public static Context getmContext() {
        return PrismaApplication.appContext;
    }

    /** Ads go away with the premium purchase. */
    public static boolean isAdRemoved() {
        return PremiumChecker.isPremium();
    }
}
