/*
 * Computes the vertical field of view, in degrees, of one device camera through the camera2
 * service, which it reaches through the current Unity activity. The caller passes a label made of
 * "Camera " plus a camera id. The first id that matches is looked up, and its angle comes from its
 * first listed focal length and its physical sensor height. The result is 0 on devices below API
 * 21, when no id matches, or when camera access fails.
 */
package com.norrino.plugin;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.SizeF;

import com.unity3d.player.UnityPlayer;

public class Camera{
    private static final String TAG = "Unity";

    public Camera(){

    }

    public float FieldOfView(String active_camera){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Activity unityActivity = UnityPlayer.currentActivity;
            CameraManager manager = (CameraManager) unityActivity.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);

            try {
                for (String cameraId : manager.getCameraIdList()) {
                    // The label must match exactly, so "Camera 1" selects id "1", while "camera 1"
                    // or "1" matches nothing and falls through to 0.
                    if (("Camera " + cameraId).equals(active_camera)) {
                        CameraCharacteristics cc = manager.getCameraCharacteristics(cameraId);
                        // Only the first entry of the available focal lengths is used, so a lens
                        // reporting several focal lengths is treated as having just that one.
                        float focalLength = cc.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0];
                        SizeF sensorSize = cc.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);

                        // Vertical angle of view in degrees from sensor height and focal length
                        // Example: a 3.6 mm tall sensor at 4 mm focal length gives 2·atan(0.45) ≈
                        // 0.845 rad ≈ 48.4°.
                        float angleHeight = (float)((float)(2 * Math.atan(sensorSize.getHeight() / (2 * focalLength))) * 180f / Math.PI);
                        return  angleHeight;
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        // A value of 0 means no angle could be found, so callers must not treat it as a real field
        // of view.
        return 0.0f;
    }
}
