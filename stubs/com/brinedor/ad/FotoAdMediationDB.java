/*
 * Stand-in for the ad mediation settings: gives the reward video placement id.
 */
package com.brinedor.ad;

import android.content.Context;

public class FotoAdMediationDB {
    public static String getFBRWId(Context context) {
        return "reward_video";
    }
}
