/*
 * Stand-in for the reward video ad: no ad network is here. load marks a video as ready; show plays
 * a ready one at once, reporting impression, completion and close to the listener.
 */
package com.brinedor.adJs;

import android.content.Context;

public class YTRewardVideoAd {
    public interface RVListener {
        void onError(int type);

        void onAdLoaded();

        void onAdClicked();

        void onRewardedVideoCompleted();

        void onLoggingImpression();

        void onRewardedVideoClosed();
    }

    private RVListener listener;
    private boolean loaded;

    public void setListener(RVListener listener) {
        this.listener = listener;
    }

    public void loadFBRewardVideoAd(Context context, String placementId) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** Shows a loaded video and returns true, or returns false when none is loaded. */
    public boolean showFBRewardVideoAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onLoggingImpression();
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
        return true;
    }
}
