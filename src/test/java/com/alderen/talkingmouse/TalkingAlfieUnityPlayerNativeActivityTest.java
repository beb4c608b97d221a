/*
 * Starts the activity under Robolectric and feeds its recording task a fake microphone that is
 * loud only on every twentieth read. It then checks that the first byte played back is the loud
 * byte that was recorded.
 */
package com.alderen.talkingmouse;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class TalkingAlfieUnityPlayerNativeActivityTest {

    @Test
    public void repeatsWhatItHears() throws Exception {
        Robolectric.buildActivity(TalkingAlfieUnityPlayerNativeActivity.class).setup().recreate();
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Read 0 yields samples of 50<<8|50 = 12850, above the 2000 threshold, and reads 1
                // to 10 are silent, so the tenth quiet read triggers playback.
                data[0] = data[1] = (byte) (reads[0]++ % 20 == 0 ? 50 : 0);
                return size;
            }
        });
        byte[][] played = new byte[1][];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played[0] = data;
            TalkingAlfieUnityPlayerNativeActivity.stopListening();
        });
        // Waits up to five seconds for the activity's static recording task to finish.
        TalkingAlfieUnityPlayerNativeActivity.recordingTask.get(5, TimeUnit.SECONDS);
        assertEquals(50, played[0][0]);
    }
}
