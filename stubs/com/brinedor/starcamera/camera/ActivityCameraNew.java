/*
 * Stand-in for the camera screen: no camera device or renderer is here. It shows the group and
 * filter ids it was started with.
 */
package com.brinedor.starcamera.camera;

import android.os.Bundle;
import android.widget.TextView;

import com.brinedor.paintlab.FullscreenActivity;

public class ActivityCameraNew extends FullscreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Camera: group " + getIntent().getIntExtra("SelectedGroupId", 0) + ", filter " + getIntent().getIntExtra("SelectedInfoId", 0));
        setContentView(text);
    }
}
