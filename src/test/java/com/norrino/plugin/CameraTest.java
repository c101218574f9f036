/*
 * Checks, on a Robolectric device with two registered cameras, that Camera.FieldOfView maps the
 * label "Camera N" to camera id N and returns 0 when no camera has that id.
 */
package com.norrino.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.SizeF;

import com.norrino.speechrecognition.UnityHostExample;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void fieldOfViewIsTheVerticalAngleOfTheLabelledCameraAtItsFirstFocalLength() {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        CameraManager cameras = (CameraManager) UnityPlayer.currentActivity.getSystemService(Context.CAMERA_SERVICE);
        UnityHostExample.addCamera(cameras, "0", new SizeF(9f, 9f), 2f);
        UnityHostExample.addCamera(cameras, "1", new SizeF(4.8f, 3.6f), 4f, 6f);

        // Camera 1 has a 3.6 mm sensor height and focal lengths 4 and 6, so 2·atan(3.6/(2·4)) =
        // 2·atan(0.45) ≈ 48.46°. The 6 mm length would give about 33.4°, and the 4.8 mm width
        // about 61.9°.
        assertEquals(48.46f, new Camera().FieldOfView("Camera 1"), 0.01f);
        assertEquals(0f, new Camera().FieldOfView("Camera 2"), 0f);
    }
}
