/*
 * Builds a screen with a coin balance and a watch button. Tapping the button shows a reward video
 * or loads one, and the listener shows it once it has loaded. Closing the video credits
 * rewardCoins through CoinsManager and refreshes the balance.
 */
package com.brinedor.encourage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.adJs.YTRewardVideoAd;
import com.brinedor.paintlab.FullscreenActivity;

import unnamed.CoinsManager;

/**
 * Where the user earns coins: each reward video watched to the end adds rewardCoins.
 */
public class FEncourageActivity extends FullscreenActivity {
    /**
     * The button text uses this value too, so changing it changes both the label and the credit.
     */
    public static final int rewardCoins = 50;

    private final YTRewardVideoAd rewardVideoAd = new YTRewardVideoAd();
    private TextView balanceText;
    Button watchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        balanceText = new TextView(this);
        watchButton = new Button(this);
        watchButton.setText("Watch a video for " + rewardCoins + " coins");
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showFBRewardVideoAd returns false, a load starts instead; onAdLoaded then
                // shows the ad, so the user taps only once either way.
                if (!rewardVideoAd.showFBRewardVideoAd()) {
                    rewardVideoAd.loadFBRewardVideoAd(FEncourageActivity.this, FotoAdMediationDB.getFBRWId(FEncourageActivity.this));
                }
            }
        });
        layout.addView(balanceText);
        layout.addView(watchButton);
        setContentView(layout);
        rewardVideoAd.setListener(new YTRewardVideoAd.RVListener() {
            @Override
            public void onError(int type) {
            }

            @Override
            public void onAdLoaded() {
                rewardVideoAd.showFBRewardVideoAd();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onLoggingImpression() {
            }

            @Override
            public void onRewardedVideoClosed() {
                // The credit is made when the video closes; onRewardedVideoCompleted does nothing
                // here.
                CoinsManager.getInstance().addCoins(FEncourageActivity.this, rewardCoins);
                showBalance();
            }
        });
        // Shows the stored balance at once, before any video; each call reads it again from
        // CoinsManager.
        showBalance();
    }

    private void showBalance() {
        balanceText.setText("Coins: " + CoinsManager.getInstance().getCoins(this));
    }
}
