/*
 * Brings the app to a connected state, then sends a text command through the connection manager's
 * singleton and expects StandInTv to log it as TEXT within three seconds.
 */
package com.obbetia.lafite.demobile;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.DeviceConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** DeviceConnectionManager.sendTextCommand: the text reaches the TV as a data message's lafite_params. */
@RunWith(RobolectricTestRunner.class)
public class TextCommandTest {

    @Test
    public void textReachesTheTv() throws Exception {
        StandInTv.connectedApp();
        // Only log text after this mark counts, so lines printed while connecting cannot satisfy
        // the assertion.
        int mark = StandInTv.log().length();
        DeviceConnectionManager.getInstance(AndroidHost.app()).sendTextCommand("打开设置");
        assertTrue(StandInTv.printed("TEXT 打开设置", mark, 3000));
    }
}
