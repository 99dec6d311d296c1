/*
 * A full-size dimmed overlay with a centred white box that shows the exchange cost and the current
 * balance, with Exchange and Cancel buttons. The host adds it to a parent, and close removes it
 * from there. The tip itself only reads the balance, so any spending is left to the listener.
 */
package com.brinedor.encourage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.CoinsManager;

/**
 * Offers to trade CoinsManager.exchangeCost coins for the group on screen. Exchange and Cancel
 * both close the offer; Exchange also tells the listener.
 */
public class FEncourageCoinsTipView extends FrameLayout {
    public interface OnExchangeListener {
        void onExchange();
    }

    private OnExchangeListener listener;
    final Button exchangeButton;

    public FEncourageCoinsTipView(Context context) {
        super(context);
        // The half-transparent black dims what lies beneath, and because the overlay is clickable
        // it takes the touches, so views below do not get them.
        setBackgroundColor(0xAA000000);
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(40, 40, 40, 40);
        TextView offer = new TextView(context);
        offer.setTextColor(Color.BLACK);
        // The balance is read once, when the view is built, and is not refreshed while the offer
        // is open.
        offer.setText("Unlock with " + CoinsManager.exchangeCost + " coins? You have " + CoinsManager.getInstance().getCoins(context) + ".");
        exchangeButton = new Button(context);
        exchangeButton.setText("Exchange");
        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before the listener runs; with no listener set, Exchange
                // acts like Cancel.
                close();
                if (listener != null) {
                    listener.onExchange();
                }
            }
        });
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        box.addView(offer);
        box.addView(exchangeButton);
        box.addView(cancelButton);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLisenter(OnExchangeListener listener) {
        this.listener = listener;
    }

    private void close() {
        // Without a parent there is nothing to remove, so closing twice, or before the view is
        // added, does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
