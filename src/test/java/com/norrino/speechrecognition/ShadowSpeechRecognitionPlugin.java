// Stand-in for the native side: the game that loads SpeechRecognitionPlugin implements its four
// native callbacks; under Robolectric this shadow takes their place, printing and recording each call.
package com.norrino.speechrecognition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(SpeechRecognitionPlugin.class)
public class ShadowSpeechRecognitionPlugin {
    public static final List<String> calls = new ArrayList<>();

    /**
     * SpeechRecognitionPluginTest compares these exact strings, so changing the format breaks its
     * expected array.
     */
    private static void record(String call) {
        System.out.println("native " + call);
        calls.add(call);
    }

    @Resetter
    public static void reset() {
        calls.clear();
    }

    @Implementation
    protected void OnRecognitionError(int error, String message) {
        record("OnRecognitionError " + error + " " + message);
    }

    @Implementation
    protected void OnRecognitionResult(String[] results) {
        // Arrays.toString writes "[one, two]", "[]" for an empty array and "null" for null.
        record("OnRecognitionResult " + Arrays.toString(results));
    }

    @Implementation
    protected void OnPartialRecognitionResult(String[] results) {
        record("OnPartialRecognitionResult " + Arrays.toString(results));
    }

    @Implementation
    protected void OnRecognitionStarted(boolean started) {
        record("OnRecognitionStarted " + started);
    }
}
