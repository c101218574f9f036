// Does Unity's part for both plugins on a Robolectric device: mvn test -Dtest=UnityHostExample
package com.norrino.speechrecognition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.SizeF;

import com.norrino.plugin.Camera;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * Runs as a JUnit test so that Robolectric supplies the Android device, then plays the host. It
 * registers two cameras and prints their fields of view. It then installs a recognition service
 * and drives one plugin session from start to disposal, printing what happens instead of asserting
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Camera is built with no context argument, so this static is set first, as CameraTest
        // also does.
        UnityPlayer.currentActivity = activity;

        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        addCamera(cameras, "0", new SizeF(4.8f, 3.6f), 4f, 6f);
        // By the vertical rule that CameraTest checks, camera 0 prints about 48.46 and camera 1
        // about 2·atan(2.4/5) ≈ 51.28.
        addCamera(cameras, "1", new SizeF(3.2f, 2.4f), 2.5f);
        for (String id : new String[] {"0", "1"}) {
            System.out.println("Camera " + id + " field of view: " + new Camera().FieldOfView("Camera " + id));
        }

        installRecognitionService(activity);
        System.out.println("Available: " + SpeechRecognitionPlugin.Available(activity));

        SpeechRecognitionPlugin plugin = SpeechRecognitionPlugin.getInstance(activity);
        plugin.Start("en-US");
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        shadowOf(recognizer).triggerOnPartialResults(results("hello"));
        shadowOf(recognizer).triggerOnResults(results("hello world", "hello word"));
        // ERROR_NO_MATCH reaches OnRecognitionError, which the shadow prints with a "native"
        // prefix.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        plugin.Stop();
        plugin.dispose();
        // Expected to print true, as SpeechRecognitionPluginTest asserts after dispose.
        System.out.println("Recognizer destroyed: " + shadowOf(recognizer).isDestroyed());
    }

    /**
     * Registers a camera under the given id with this sensor size and these focal lengths. Several
     * focal lengths may be given, and CameraTest expects the first one to be used.
     */
    public static void addCamera(CameraManager cameras, String id, SizeF sensor, float... focalLengths) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, focalLengths);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, sensor);
        shadowOf(cameras).addCamera(id, characteristics);
    }

    /**
     * Adds a resolver entry for the RecognitionService interface intent, which is what an
     * availability query finds. The empty ServiceInfo keeps serviceInfo non-null for any code that
     * reads it.
     */
    public static void installRecognitionService(Activity activity) {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
    }

    public static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        // putStringArrayList needs an ArrayList, and Arrays.asList returns a fixed-size list of
        // another type, so the texts are copied.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }
}
