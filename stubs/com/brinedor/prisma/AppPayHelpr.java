/*
 * Stand-in for the app-store billing helper: no billing service is here. Nothing is ever
 * purchased; purchase() ends at once in a PurchaseEvent that says so, and no price is known.
 */
package com.brinedor.prisma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.EventBusManager;
import unnamed.PurchaseEvent;

public class AppPayHelpr {
    /** The product whose purchase events the gallery listens for. */
    public static final String PURCHASE_SKU = "com.brinedor.paintlab.filters";
    private static final String UNLOCK_ALL_SKU = "com.brinedor.paintlab.unlockall";

    public AppPayHelpr(Activity activity, String sku) {
    }

    public static String getUnlockAllSku(Context context) {
        return UNLOCK_ALL_SKU;
    }

    /** The cached store price; none is known without the store. */
    public static String getPrice(Context context, String sku) {
        return null;
    }

    public static void fetchPrice(Context context, String sku) {
    }

    public boolean isPurchased(String sku) {
        return false;
    }

    public void purchase(Activity activity, String sku) {
        EventBusManager.getDefault().post(new PurchaseEvent(PURCHASE_SKU, isPurchased(sku)));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
