package com.obbetia.srtnj.voicestandardsdk;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkyLafiteServiceControlTest {

    /**
     * Microphone failures become the audio task codes (-2001..-2004) behind the phone's
     * refused-microphone prompt; a denied RECORD_AUDIO reaches the handler that way.
     */
    @Test
    public void mapsErrorsForTheRefusedMicrophonePrompt() {
        int[][] cases = {{-115, -2001}, {-116, -2001}, {-117, -2001}, {-118, -2003}, {-119, -2004}, {-123, -108},
                {-1, -120}, {-301, -105}, {-101, -101}, {-106, -106}, {-113, -113}};
        for (int[] c : cases) {
            assertEquals("code " + c[0], c[1], SkyLafiteServiceControl.errorOf(c[0]));
        }

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        final List<String> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.what + " " + msg.getData().getInt("ERROR") + " " + msg.getData().getSerializable("voiceSourceType"));
            }
        };
        new SkyLafiteServiceControl(app, handler, false).startRun(IBaseLafites.MicSourceType.MIC_FROM_BLUETOOTH, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("9 -2001 VOICE_FROM_PHONE"), posted);
    }
}
