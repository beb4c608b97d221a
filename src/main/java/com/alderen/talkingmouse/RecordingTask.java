/*
 * Listens on the microphone in 100 ms chunks, starts buffering once a chunk is loud, and after ten
 * quiet chunks plays the buffer back at double the sample rate. Volatile fields let another thread
 * poll the level and state, and setContinueRecording(false) ends the loop and releases both audio
 * objects.
 */
package com.alderen.talkingmouse;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

public class RecordingTask extends AsyncTask<Void, Void, Void> {

    private static final int RATE = 22050;
    private volatile boolean continueRecording = true;
    private volatile boolean isRecording, isPlaying;
    private volatile float amplitude;

    @Override
    protected Void doInBackground(Void... params) {
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, RATE);
        // At twice the rate: the mouse's voice
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE * 2,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, RATE,
                AudioTrack.MODE_STREAM);
        ByteArrayOutputStream speech = new ByteArrayOutputStream();
        byte[] buffer = new byte[RATE / 5]; // 100 ms
        int quietReads = 0;
        recorder.startRecording();
        track.play();
        while (continueRecording) {
            int read = recorder.read(buffer, 0, buffer.length);
            int peak = 0;
            for (int i = 1; i < read; i += 2) {
                // Builds each little-endian 16-bit sample from its high byte (sign-extended) and
                // its masked low byte, so the bytes 50 then 0 give 50.
                peak = Math.max(peak, Math.abs(buffer[i] << 8 | buffer[i - 1] & 0xff));
            }
            // Scales the peak to the range 0 to 1, so a peak of 16384 gives 0.5.
            amplitude = peak / 32768f;
            if (peak > 2000) {
                isRecording = true;
                quietReads = 0;
            } else if (isRecording && ++quietReads == 10) {
                isRecording = false;
                isPlaying = true;
                // Pauses the microphone while the buffered speech is written to the track, and
                // restarts it once the buffer is cleared.
                recorder.stop();
                track.write(speech.toByteArray(), 0, speech.size());
                speech.reset();
                isPlaying = false;
                recorder.startRecording();
            }
            // Quiet chunks before the tenth are still kept, so the pause after the speech is
            // replayed too.
            if (isRecording) {
                speech.write(buffer, 0, read);
            }
        }
        recorder.release();
        track.release();
        return null;
    }

    public float getAmplitude() {
        return amplitude;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public boolean getIsRecording() {
        return isRecording;
    }

    public void setContinueRecording(boolean continueRecording) {
        this.continueRecording = continueRecording;
    }
}
