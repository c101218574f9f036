/*
 * Drives SpeechRecognitionPlugin on a Robolectric activity and checks its recognizer intent, the
 * events it forwards to the native callbacks, service availability and disposal. Each test gets a
 * fresh activity and plugin from the field initializers. The After method disposes that plugin, so
 * no recognizer outlives its test.
 */
package com.norrino.speechrecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionPluginTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final SpeechRecognitionPlugin plugin = SpeechRecognitionPlugin.getInstance(activity);

    @After
    public void dispose() {
        plugin.dispose();
    }

    @Test
    public void availableOnlyOnceARecognitionServiceIsInstalled() {
        // Robolectric's package manager starts with no recognition service registered, so the
        // plugin is expected to report unavailable until one is added.
        assertFalse(SpeechRecognitionPlugin.Available(activity));
        UnityHostExample.installRecognitionService(activity);
        assertTrue(SpeechRecognitionPlugin.Available(activity));
    }

    @Test
    public void startListensFreeFormInTheGivenLanguage() {
        plugin.Start("fr-FR");
        // The shadow of the latest recognizer keeps the last intent passed to startListening.
        Intent intent = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals("fr-FR", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void recognizerEventsReachTheNativeSide() {
        plugin.Start("en-US");
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnPartialResults(UnityHostExample.results("one", "two"));
        // An empty bundle has no RESULTS_RECOGNITION list. The expected output shows the plugin
        // still makes the call with an empty array instead of skipping it.
        recognizer.triggerOnPartialResults(new Bundle());
        recognizer.triggerOnResults(UnityHostExample.results("one two", "one too"));
        recognizer.triggerOnResults(new Bundle());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);

        // ERROR_NETWORK is 2, and the message text comes from the plugin. The order must match the
        // trigger order, because the shadow appends to its calls list once per callback.
        assertArrayEquals(new String[] {
                "OnRecognitionStarted true",
                "OnPartialRecognitionResult [one, two]",
                "OnPartialRecognitionResult []",
                "OnRecognitionResult [one two, one too]",
                "OnRecognitionResult []",
                "OnRecognitionError 2 some error"}, ShadowSpeechRecognitionPlugin.calls.toArray());
    }

    @Test
    public void disposeDestroysTheRecognizerAndGetInstanceThenMakesANewPlugin() {
        // This is read before any Start call, so the test relies on getInstance having already
        // created the recognizer.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        plugin.dispose();
        assertTrue(shadowOf(recognizer).isDestroyed());
        SpeechRecognitionPlugin next = SpeechRecognitionPlugin.getInstance(activity);
        // After dispose, getInstance builds a new plugin instead of returning the old one. That
        // new plugin is disposed here because the After method only disposes the field.
        assertNotSame(plugin, next);
        next.dispose();
    }
}
