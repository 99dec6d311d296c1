package com.brinedor.starcamera.camera;

import android.content.Intent;
import android.widget.TextView;

import com.brinedor.paintlab.R;
import com.brinedor.starcamera.camera.model.FilterInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the gallery on the group given by -Dgroup with the "FromGoUse"
 * extra given by -DgoState, as the app does, and prints what the screen shows.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryStart {
    @Test
    public void start() {
        int groupId = Integer.parseInt(System.getProperty("group"));
        String goState = System.getProperty("goState");
        FilterInfoManager.getInstance().setTempGroup(FilterInfoManager.getInstance().getFilterGroupById(groupId));
        Intent intent = new Intent().putExtra("FromGoUse", goState);
        FilterGalleryActivity activity = Robolectric.buildActivity(FilterGalleryActivity.class, intent).setup().get();
        System.out.println("Group:       " + text(activity, R.id.tv_name));
        System.out.println("Description: " + text(activity, R.id.tv_desc));
        System.out.println("Page:        " + text(activity, R.id.txt_number) + text(activity, R.id.tv_total_num));
        System.out.println("Button:      " + text(activity, R.id.filter_use_text));
    }

    private static String text(FilterGalleryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
