/*
 * Table test of SkyLafiteServiceControl.errorOf: each row is an input code and the code it must
 * map to.
 */
package com.obbetia.srtnj.voicestandardsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SkyLafiteServiceControlTest {

    /**
     * Microphone failures become the audio task codes (-2001..-2004) behind the phone's
     * refused-microphone prompt.
     */
    @Test
    public void mapsErrorsForTheRefusedMicrophonePrompt() {
        // Several inputs collapse into one code, -115 to -117 to -2001 and -301, -302 to -105,
        // while -101, -106 and -113 pass through unchanged.
        int[][] cases = {{-115, -2001}, {-116, -2001}, {-117, -2001}, {-118, -2003}, {-119, -2004}, {-123, -108},
                {-1, -120}, {-301, -105}, {-302, -105}, {-101, -101}, {-106, -106}, {-113, -113}};
        for (int[] c : cases) {
            assertEquals("code " + c[0], c[1], SkyLafiteServiceControl.errorOf(c[0]));
        }
    }
}
