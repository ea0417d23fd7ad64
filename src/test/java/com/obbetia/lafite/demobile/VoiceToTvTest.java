/*
 * Simulates holding the speak bar with raw touch events while TestAudio feeds synthesised speech
 * to the microphone, and checks the data messages StandInTv logs after a mark, in order. One test
 * walks through the permission request, a held-and-released recording, a recording ended by the
 * countdown, a hold cancelled by the system and a microphone whose reads fail. The other inflates
 * the countdown view on its own and checks that stopping and restarting it resets its clock. Both
 * tests use reflection on the private tick field to fake 30 s of elapsed time.
 */
package com.obbetia.lafite.demobile;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.speech.TestAudio;
import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.demobile.fragment.FragmentSpeak;
import com.obbetia.lafite.demobile.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Holding the speak bar sends what the microphone hears, recognised, to the TV; release, a cancelled hold or
 * the 30 s countdown ends it; a failing microphone shows the refused hint; a restarted countdown starts from nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTvTest {

    /**
     * Down time and event time are both the current uptime, which MotionEvent expects, and the
     * point (10,10) lies inside the view.
     */
    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** The TV printed the texts after mark, in this order. */
    private static void assertPrintedInOrder(int mark, String... texts) throws Exception {
        // Each search starts at the previous match, which enforces order: if the first text is
        // found at index 40, the next is searched for only from 40 on.
        String tv = StandInTv.log().substring(mark);
        int at = 0;
        for (String text : texts) {
            at = tv.indexOf(text, at);
            assertTrue(text + " in\n" + tv, at >= 0);
        }
    }

    @Test
    public void speakBarSendsTheSpokenWordsToTheTv() throws Exception {
        short[] speech = TestAudio.speak("open the music app");
        TestAudio.microphone(speech);
        DemobileActivity main = StandInTv.connectedApp().get();
        View bar = main.findViewById(R.id.layout_speak);
        // This first press only requests RECORD_AUDIO, because the permission is not yet granted;
        // the grant afterwards lets the next press record.
        touch(bar, MotionEvent.ACTION_DOWN);
        touch(bar, MotionEvent.ACTION_UP);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        shadowOf(AndroidHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        int mark = StandInTv.log().length();
        touch(bar, MotionEvent.ACTION_DOWN);
        // Waits until TestAudio reports that all of the speech samples have been read.
        assertTrue(AndroidHost.waitFor(() -> TestAudio.spoken(speech), 20000));
        assertTrue(StandInTv.printed("DATA SOUGOU_PART_RESULT", mark, 20000));
        Fragment speak = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(speak instanceof FragmentSpeak);
        // During the hold the speak fragment fills the container, and the test waits for its view
        // to show five text views.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.texts(speak.getView()).size() == 5, 3000));
        touch(bar, MotionEvent.ACTION_UP);
        assertTrue(StandInTv.printed("DATA SOUGOU_RESULT", mark, 20000));
        // The final result must carry the recognised word and the app intention, after the stop
        // message.
        assertPrintedInOrder(mark, "DATA SOUGOU_START", "DATA AUDIO_RATE", "DATA SOUGOU_PART_RESULT",
                "DATA STOP_RECORD", "DATA SOUGOU_RESULT {\"content\": [\"", "music", "\"intention\": \"app\"");

        // Held on: the countdown (its clock moved on 30 s) ends the recording.
        mark = StandInTv.log().length();
        touch(bar, MotionEvent.ACTION_DOWN);
        AndroidHost.run(500);
        View countdown = main.findViewById(R.id.roundSpeakView);
        Field tick = RoundSpeakView.class.getDeclaredField("tick");
        tick.setAccessible(true);
        // Backdating tick by 30 s and drawing once makes the countdown treat its time as used up
        // without waiting.
        tick.set(countdown, System.currentTimeMillis() - 30000);
        countdown.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(StandInTv.printed("DATA SOUGOU_RESULT", mark, 20000));
        assertPrintedInOrder(mark, "DATA SOUGOU_START", "DATA STOP_RECORD", "DATA SOUGOU_RESULT");
        touch(bar, MotionEvent.ACTION_UP);

        // The system cancels the hold (Home, the notification shade): the recording ends as on release.
        final int cancelled = StandInTv.log().length();
        touch(bar, MotionEvent.ACTION_DOWN);
        assertTrue(StandInTv.printed("DATA SOUGOU_START", cancelled, 5000));
        // A cancel must stop the recording as a release does and bring back MainFragment; the
        // outcome may be either a result or an error.
        touch(bar, MotionEvent.ACTION_CANCEL);
        assertTrue(StandInTv.printed("DATA STOP_RECORD", cancelled, 5000));
        assertTrue(AndroidHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof MainFragment, 3000));
        assertTrue(AndroidHost.waitFor(() -> StandInTv.log().indexOf("DATA SOUGOU_RESULT", cancelled) >= 0
                || StandInTv.log().indexOf("DATA SOUGOU_ERROR", cancelled) >= 0, 20000));

        // From here on, every microphone read fails with ERROR_INVALID_OPERATION, which must reach
        // the TV as error -2004 and open the dialog with the refused hint.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        mark = StandInTv.log().length();
        touch(bar, MotionEvent.ACTION_DOWN);
        assertTrue(StandInTv.printed("DATA SOUGOU_ERROR -2004", mark, 5000));
        assertTrue(AndroidHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        assertEquals(main.getString(R.string.audio_refused),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tx_hint)).getText().toString());
        touch(bar, MotionEvent.ACTION_UP);
    }

    @Test
    public void restartedCountdownStartsFromNothing() throws Exception {
        // Drawn last 30 s ago, then stopped and started again: the restart does not count those 30 s.
        RoundSpeakView countdown = LayoutInflater.from(AndroidHost.app()).inflate(R.layout.speak, null)
                .findViewById(R.id.roundSpeakView);
        // A one-element array lets the lambda set the flag.
        final boolean[] completed = {false};
        countdown.setOnCompletedListener(view -> completed[0] = true);
        countdown.startRunning();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        countdown.draw(canvas);
        Field tick = RoundSpeakView.class.getDeclaredField("tick");
        tick.setAccessible(true);
        // The backdate comes after the first draw; if startRunning kept the old tick, the next
        // draw would see 30 s gone and fire the listener.
        tick.set(countdown, System.currentTimeMillis() - 30000);
        countdown.stopRunning();
        countdown.startRunning();
        countdown.draw(canvas);
        assertFalse(completed[0]);
    }
}
