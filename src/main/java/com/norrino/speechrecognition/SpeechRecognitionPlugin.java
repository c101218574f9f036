/*
 * Wraps Android's SpeechRecognizer so that native code can drive it: creating, starting, stopping
 * and destroying the recognizer all run on the activity's UI thread, and recognition events go
 * back out through the native callback methods. A single shared instance is kept in a static
 * field. getInstance creates it lazily and dispose clears it. Each step is posted through
 * runOnUiThread, so the recognizer built in the constructor exists before any later Start or Stop
 * runnable runs on that thread.
 */
package com.norrino.speechrecognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class SpeechRecognitionPlugin {
    protected static final String LogTag = "SpeechRecognition_Plugin";
    private SpeechRecognizer recognizer;
    private PluginRecognitionListener listener;
    private Context mContext;

    /**
     * These native callbacks have no Java body, and the listener below forwards every recognizer
     * event that matters to them.
     */
    native void OnRecognitionError(int error,String message);
    native void OnRecognitionResult(String[] results);
    native void OnPartialRecognitionResult(String[] results);
    native void OnRecognitionStarted(boolean started);

    private static SpeechRecognitionPlugin mInstance;

    /**
     * The context must be an Activity, because every UI-thread hop casts it and any other Context
     * fails with a ClassCastException.
     */
    public SpeechRecognitionPlugin(Context context) {
        mContext = context;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                recognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                listener = new PluginRecognitionListener();
                recognizer.setRecognitionListener(listener);
            }
        });
    }

    /**
     * The context is used only on the first call; later calls return the existing instance,
     * whatever context they pass.
     */
    public static SpeechRecognitionPlugin getInstance(Context context){
        if (mInstance == null){
            mInstance = new SpeechRecognitionPlugin(context);
        }
        return mInstance;
    }

    /**
     * Destruction is posted to the UI thread, but the shared field is cleared at once, so the next
     * getInstance builds a fresh recognizer.
     */
    public void dispose() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                recognizer.destroy();
            }
        });
        mInstance = null;
    }

    public static boolean Available(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    public class PluginRecognitionListener implements RecognitionListener
    {
        public void onBeginningOfSpeech()
        {

        }

        public void onBufferReceived(byte[] buffer)
        {

        }

        public void onEndOfSpeech()
        {

        }

        public void onError(int errorCode)
        {
            // Only the numeric SpeechRecognizer error code carries information, because the
            // message string is always the same fixed text.
            OnRecognitionError(errorCode,"some error");
        }

        public void onEvent(int eventType, Bundle params)
        {

        }

        public void onPartialResults(Bundle partialResults)
        {
            // A missing result list is sent as an empty array, so the native side always receives
            // an array and never null.
            ArrayList<String> results = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if ( results == null )
            {
                OnPartialRecognitionResult(new String[0]);
            }
            else
            {
                OnPartialRecognitionResult(results.toArray(new String[0]));
            }
        }

        public void onReadyForSpeech(Bundle params)
        {
            // This fires once the recognizer is ready for audio and reports the start as true; no
            // call in this class sends false.
            OnRecognitionStarted(true);
        }

        public void onResults(Bundle results)
        {
            ArrayList<String> res = 	results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if ( res == null )
            {
                OnRecognitionResult(new String[0]);
            }
            else
            {

                OnRecognitionResult(res.toArray(new String[0]));
            }
        }

        public void onRmsChanged(float rmsdB)
        {
        }
    }

    /**
     * localeId is passed as the recognition language together with the free-form language model;
     * any exception from startListening is printed rather than thrown back to the caller.
     */
    void Start(final String localeId)
    {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, localeId);
                try {
                    recognizer.startListening(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Stopping ends audio capture, and recognition of the speech heard so far still arrives later
     * through onResults.
     */
    void Stop()
    {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    recognizer.stopListening();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
