/*
 * Robolectric tests of the filter gallery. Each test resets the FilterInfoManager singleton, sets
 * a group as the temp group and starts the activity with a "FromGoUse" extra. It then checks the
 * header texts, page switching and what the use button does for each go state.
 */
package com.brinedor.starcamera.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.paintlab.R;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FilterGalleryActivityTest {

    /** Static state outlives a test under Robolectric: each test starts with a new manager. */
    static FilterInfoManager newManager() throws Exception {
        Field instance = FilterInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a fresh manager
        // instead of returning one that an earlier test changed.
        instance.set(null, null);
        return FilterInfoManager.getInstance();
    }

    /** The reward state is static too: each test starts without it. */
    static void resetReward() throws Exception {
        for (String name : new String[]{"rewardUnlocked", "rewardVideoAd"}) {
            Field field = FilterGalleryActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            // rewardUnlocked is a boolean and is reset to false; rewardVideoAd is an object and is
            // reset to null.
            field.set(null, name.equals("rewardUnlocked") ? false : null);
        }
    }

    /** Opens the gallery on the group as the app does: the temp group and the "FromGoUse" extra. */
    static FilterGalleryActivity open(FilterGroup group, String goState) {
        FilterInfoManager.getInstance().setTempGroup(group);
        Intent intent = new Intent().putExtra("FromGoUse", goState);
        // setup drives the activity through create, start and resume, so the views are filled
        // before the asserts run.
        return Robolectric.buildActivity(FilterGalleryActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensGroupSwipesAndAppliesToResult() throws Exception {
        // "finish" in lower case still selects FINISH, because getStateWithStr compares names
        // while ignoring case.
        FilterGalleryActivity activity = open(newManager().getFilterGroupById(2001), "finish");
        assertEquals("Nostalgia", text(activity, R.id.tv_name));
        assertEquals("Back to the past and recall time & tide.", text(activity, R.id.tv_desc));
        // Page numbers count from 1, so the first page reads "1".
        assertEquals("1", text(activity, R.id.txt_number));
        assertEquals(" / 8", text(activity, R.id.tv_total_num));
        assertEquals("Apply", text(activity, R.id.filter_use_text));

        ViewPager pager = activity.findViewById(R.id.pager_content);
        int firstColor = ((ColorDrawable) activity.findViewById(R.id.maincontainer).getBackground()).getColor();
        // Index 2 is the third page; passing false switches without animation, and the next assert
        // expects the header to update within this call.
        pager.setCurrentItem(2, false);
        assertEquals("3", text(activity, R.id.txt_number));
        int thirdColor = ((ColorDrawable) activity.findViewById(R.id.maincontainer).getBackground()).getColor();
        // The background follows the color of the item on the current page, so pages with
        // different colors give different backgrounds.
        assertEquals(-1669263, thirdColor);
        assertTrue(firstColor != thirdColor);

        // Under FINISH the use button returns the current item and group as an OK result and
        // finishes, instead of starting the camera.
        activity.findViewById(R.id.btn_download).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(200103, shadow.getResultIntent().getIntExtra("SelectedInfoId", 0));
        assertEquals(2001, shadow.getResultIntent().getIntExtra("SelectedGroupId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prismaGroupShowsItsItemsAndEditReturnsThem() throws Exception {
        // "EDIT" also returns a result; group 2003 is the Prisma group, so its items are the
        // pager's pages.
        FilterGalleryActivity activity = open(newManager().getFilterGroupById(2003), "EDIT");
        assertEquals("Free", text(activity, R.id.tv_name));
        assertEquals(" / 6", text(activity, R.id.tv_total_num));
        ViewPager pager = activity.findViewById(R.id.pager_content);
        // The adapter count matches the total shown in the header.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5, false);
        assertEquals("6", text(activity, R.id.txt_number));

        activity.findViewById(R.id.btn_download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(100157, shadowOf(activity).getResultIntent().getIntExtra("SelectedInfoId", 0));
    }

    @Test
    public void cameraAsksPermissionsThenStartsCameraWithIds() throws Exception {
        // A null extra falls through getStateWithStr to CAMERA, so the button asks for permissions
        // before it opens the camera.
        FilterGalleryActivity activity = open(newManager().getFilterGroupById(2000), null);
        activity.findViewById(R.id.btn_download).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(199, request.requestCode);
        Intent asked = shadow.getNextStartedActivity(); // the permission request itself
        assertNull(shadow.getNextStartedActivity());

        // With both permissions denied and the result delivered directly, no activity starts.
        activity.onRequestPermissionsResult(199, request.requestedPermissions, new int[]{-1, -1});
        assertNull(shadow.getNextStartedActivity());
        // Storage denied alone, answered as the system answers, is a denial too, not a new request.
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, -1}));
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Permission denied!!", ShadowToast.getTextOfLatestToast());

        // Granting the permissions first makes later permission checks pass, as they would on a
        // device.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // With both granted, the camera starts with the selected ids, and the item's name is saved
        // under "FilterName" in the "prefs" file that SharedPrefsHelper writes.
        activity.onRequestPermissionsResult(199, request.requestedPermissions, new int[]{0, 0});
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(ActivityCameraNew.class.getName(), camera.getComponent().getClassName());
        assertEquals(200001, camera.getIntExtra("SelectedInfoId", 0));
        assertEquals(2000, camera.getIntExtra("SelectedGroupId", 0));
        // Mode 0 is MODE_PRIVATE, the mode SharedPrefsHelper uses to open the file.
        assertEquals("Sweet", PrismaApplication.appContext.getSharedPreferences("prefs", 0).getString("FilterName", null));
    }

    @Test
    public void backFinishesAndNoGroupFinishes() throws Exception {
        FilterGalleryActivity activity = open(newManager().getFilterGroupById(2002), "finish");
        assertEquals("Jazzy", text(activity, R.id.tv_name));
        // Here the back button only has to finish the gallery.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());

        // With no temp group, the activity finishes during its own setup.
        assertTrue(open(null, "finish").isFinishing());
    }
}
