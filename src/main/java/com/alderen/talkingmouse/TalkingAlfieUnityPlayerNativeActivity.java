/*
 * Keeps the screen dimly awake under a wake lock while a background RecordingTask runs, and lets
 * callers start, stop and restart that task and read its amplitude and playing or recording state
 * through static methods. The lock and the current task are static, so every instance and all
 * static methods share them. onCreate must run before any static method is called, since each one
 * relies on the lock or the task that it sets up.
 */
package com.alderen.talkingmouse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

public class TalkingAlfieUnityPlayerNativeActivity extends UnityPlayerNativeActivity {

    private static final String TAG = "TalkingAlfieUnityPlayerNativeActivity";
    private static PowerManager.WakeLock mWakeLock;
    public static RecordingTask recordingTask = null;

    @Override
    protected void onCreate(Bundle myBundle) {
        super.onCreate(myBundle);
        final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The static lock is created only once and then reused when the activity is created again.
        if (mWakeLock == null) mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TalkingMouse");
        start();

    }

    public static void start(){
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Tells the previous task to stop recording before it is replaced by a new one.
        if (recordingTask != null) recordingTask.setContinueRecording(false);
        recordingTask = new RecordingTask();
        recordingTask.execute();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume called!");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d(TAG, "onPaused called!");
    }
    @Override
    protected void onStop()
    {
        super.onStop();

    }
    public static float getAmplitude(){
        return recordingTask.getAmplitude();
    }
    public static boolean isAppPlaying(){
        return recordingTask.getIsPlaying();
    }
    public static boolean isAppRecording(){
        return recordingTask.getIsRecording();
    }

     public static void startListening() {
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        Log.d(TAG, "recording status:" + recordingTask.getStatus());
        // A finished AsyncTask cannot be executed again, so start a new one
        if (recordingTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            recordingTask = new RecordingTask();
            recordingTask.execute();
        }
    }

    /**
     * Only the recording flag is cleared here, so the task may still be running for a while.
     * startListening starts a new task only after this one reports FINISHED.
     */
    public static void stopListening() {

        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        recordingTask.setContinueRecording(false);
    }
}
