/*
 * Covers the ways a locked filter group in the gallery is unlocked: trading coins, earning coins
 * in the encourage screen, the store purchase and the reward video. setUp builds group 3001 as a
 * need-buy group with sku "sku.locked" and the filters of built-in group 2001. Each test opens the
 * gallery on it and reads the button label, the encourage row and the coin balance. An unlock
 * shows as the label turning to Download and, for coins, as the sku flag being set in
 * SettingsHelper.
 */
package com.brinedor.starcamera.camera;

import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.newManager;
import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.open;
import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.resetReward;
import static com.brinedor.starcamera.camera.FilterGalleryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinedor.encourage.FEncourageActivity;
import com.brinedor.paintlab.R;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.CoinsManager;
import unnamed.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class FilterGalleryUnlockTest {
    FilterGroup locked;

    @Before
    public void setUp() throws Exception {
        resetReward();
        locked = new FilterGroup();
        locked.groupId = 3001;
        locked.groupName = "Locked";
        locked.needBuy = true;
        locked.skuId = "sku.locked";
        // The filters of a fresh manager's group 2001 are copied into a new list.
        locked.filterInfos = new ArrayList<>(newManager().getFilterGroupById(2001).filterInfos);
    }

    /** The first button with this label under the view. */
    static Button button(View view, String label) {
        // Labels match by prefix, so "Exchange" also finds a button whose text goes on after that
        // word.
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no button under the view has a label starting with the given text.
        return null;
    }

    @Test
    public void lockedGroupUnlocksWithCoins() {
        // 150 coins is 50 more than the 100 that the exchange costs, as the balance and the toast
        // below show.
        CoinsManager.getInstance().addCoins(null, 150);
        FilterGalleryActivity activity = open(locked, "finish");
        // The price reads ?? because AppPayHelpr.getPrice returns null.
        assertEquals("Get it for ??", text(activity, R.id.filter_use_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.encourage_container).getVisibility());
        assertEquals("Unlock for free with coins", text(activity, R.id.txt_encourage));

        activity.findViewById(R.id.encourage_container).performClick();
        // The Exchange button appears inside maincontainer after the encourage row is clicked.
        button(activity.findViewById(R.id.maincontainer), "Exchange").performClick();
        // 150 - 100 leaves 50 coins.
        assertEquals(50, CoinsManager.getInstance().getCoins(null));
        // The unlock is stored as a true boolean under the group's sku.
        assertTrue(SettingsHelper.getBoolean("sku.locked"));
        assertEquals("Unlocked for 100 coins, 50 coins left", ShadowToast.getTextOfLatestToast());
        assertEquals("Download", text(activity, R.id.filter_use_text));
        // Once the group is unlocked, the encourage row hides.
        assertEquals(View.GONE, activity.findViewById(R.id.encourage_container).getVisibility());
    }

    @Test
    public void tooFewCoinsOpenEncourageAndTheReturnOffersTheExchange() {
        // The activity is built by hand instead of with open, so the controller is kept for the
        // pause and resume below.
        FilterInfoManager.getInstance().setTempGroup(locked);
        ActivityController<FilterGalleryActivity> controller = Robolectric.buildActivity(FilterGalleryActivity.class,
                new Intent().putExtra("FromGoUse", "finish"));
        FilterGalleryActivity activity = controller.setup().get();
        // With too few coins, the row starts the encourage activity instead of offering the
        // exchange.
        activity.findViewById(R.id.encourage_container).performClick();
        Intent encourage = shadowOf(activity).getNextStartedActivity();
        assertEquals(FEncourageActivity.class.getName(), encourage.getComponent().getClassName());

        // Two videos watched there earn the cost; back in the gallery the exchange is offered.
        FEncourageActivity earn = Robolectric.buildActivity(FEncourageActivity.class, encourage).setup().get();
        // Two Watch clicks bring the balance to exactly the 100-coin cost.
        button(earn.getWindow().getDecorView(), "Watch").performClick();
        button(earn.getWindow().getDecorView(), "Watch").performClick();
        assertEquals(100, CoinsManager.getInstance().getCoins(null));
        // Pausing and resuming the gallery stands for the return from the encourage screen, after
        // which the Exchange button is offered.
        controller.pause().resume();
        button(activity.findViewById(R.id.maincontainer), "Exchange").performClick();
        // The exchange spends all 100 coins.
        assertEquals(0, CoinsManager.getInstance().getCoins(null));
        assertEquals("Download", text(activity, R.id.filter_use_text));
    }

    @Test
    public void purchaseEndsUnpaidAndTheGroupStaysLocked() {
        FilterGalleryActivity activity = open(locked, "finish");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_use_icon).getVisibility());
        // purchase posts a PurchaseEvent for PURCHASE_SKU with purchased false at once, and the
        // gallery keeps that event as pendingPurchaseEvent.
        activity.findViewById(R.id.btn_download).performClick();
        assertNotNull(activity.pendingPurchaseEvent);
        assertFalse(activity.pendingPurchaseEvent.purchased);
        // An unpaid purchase sets no sku flag and leaves the label as it was.
        assertFalse(SettingsHelper.getBoolean("sku.locked"));
        assertEquals("Get it for ??", text(activity, R.id.filter_use_text));
    }

    @Test
    public void rewardGroupUnlocksThroughTheVideo() throws Exception {
        // Group 3002 is made the reward-video group and no longer needs a purchase, so the video
        // path applies.
        SettingsHelper.putInt("RVFilterID", 3002);
        locked.groupId = 3002;
        locked.needBuy = false;
        FilterGalleryActivity activity = open(locked, "finish");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_rv_tip).getVisibility());
        // A reward group shows the video tip, and its label reads Free.
        assertEquals("Free", text(activity, R.id.filter_use_text));

        // The click shows the loaded video, which reports its impression, completion and close at
        // once and so unlocks the group.
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("Download", text(activity, R.id.filter_use_text));
        // rewardUnlocked is read by reflection as a static field, so null is passed as the
        // instance.
        Field unlocked = FilterGalleryActivity.class.getDeclaredField("rewardUnlocked");
        unlocked.setAccessible(true);
        assertTrue((Boolean) unlocked.get(null));
    }
}
