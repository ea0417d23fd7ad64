/*
 * Runs the controller against StandInTv switched to old mode and checks each action by the text
 * the TV prints into its log. mark holds the log length before a phase, so printed and substring
 * look only at the lines added since. The first phase finds, connects, sends commands and queries,
 * and disconnects. The second reconnects, silences the TV's alive answers and waits for the
 * controller to drop the device.
 */
package com.obbetia.deservice.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTDEUDPServiceClient;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With an OLD DE (a TV that lists no services), as a caller does it: find, connect, push, command, query and
 * disconnect in the old format, the TV's answers reaching the listeners under the names asked; then the TV stops
 * answering the alive probes and the controller disconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceTest {

    @After
    public void newAgain() throws Exception {
        // Switches the TV back after the test, so later tests meet a new-format TV.
        StandInTv.tell("new");
    }

    @Test
    public void oldTvTakesOldFormatAndIsLostWhenSilent() throws Exception {
        final int start = StandInTv.log().length();
        int mark = start;
        StandInTv.tell("old");
        // Waits for the TV to confirm the switch before searching, so the device found is already
        // in old mode.
        assertTrue(StandInTv.printed("CONTROL old", mark, 5000));
        SKYDeviceController controller = SKYDeviceController.sharedDevicesController();
        SRTDEUDPServiceClient client = controller.new ControllerClient().getDEClient();
        Device tv = SKYDeviceControllerTest.findTv(client);
        // A device listing no services is what leads the connect to set the DE version to OLD,
        // asserted below.
        assertTrue(tv.getServices().isEmpty());
        assertEquals("success", SKYDeviceControllerTest.connect(client, tv));
        assertEquals(SRTDEVersion.SRTDEDATA_VERSION_OLD, SRTDEVersion.getDEVersion());
        assertEquals(tv.getIp(), controller.getCurrentDevice().getIp());
        new SKYMediaManager().pushVideo("海边", "http://media.example/v.mp4");
        new SKYSystemManager().setTvConfig("volume", 30);
        Map<String, String> got = new ConcurrentHashMap<String, String>();
        // got::put serves as the listener of both queries; each adds one entry, so a size of 2
        // means both answers arrived.
        new SKYSystemManager().querySystemInfo(got::put);
        new SKYMediaManager().queryPlayData(got::put);
        assertTrue(AndroidHost.waitFor(() -> got.size() == 2, 5000));
        String printed = StandInTv.log().substring(mark);
        assertTrue(printed, printed.contains("DE OLD query SKY_INFO_GET_ABOUT\n"));
        // The value logged by the TV for the key must equal the listener's value, so each answer
        // arrives unchanged under the name asked.
        assertTrue(printed, printed.contains("DE OLD -> SKY_INFO_GET_ABOUT " + got.get("SKY_INFO_GET_ABOUT") + "\n"));
        assertTrue(printed, printed.contains("DE OLD -> SKY_COMMAND_GET_DONGLEINFO "
                + got.get("SKY_COMMAND_GET_DONGLEINFO") + "\n"));
        // The dongle info answered after the push holds the pushed title.
        assertTrue(got.toString(), got.get("SKY_COMMAND_GET_DONGLEINFO").contains("海边"));
        assertTrue(printed, printed.matches("(?s).*DE OLD exec SKY_COMMAND_CALL_PLAYER [^\n]*海边[^\n]*v\\.mp4.*"));
        assertTrue(printed, printed.contains("DE OLD exec SKY_COMMAND_CHANG_SETTING {\"config\":\"volume\",\"value\":30}"));
        controller.disconnect();
        assertTrue(StandInTv.printed("DE OLD bye", mark, 5000));
        assertTrue(AndroidHost.waitFor(() -> !controller.isDeviceConnected(), 5000));

        mark = StandInTv.log().length();
        assertEquals("success", SKYDeviceControllerTest.connect(client, tv));
        // Up to 15 s for the first alive probe to be answered before the TV goes silent.
        assertTrue(StandInTv.printed("DE OLD alivecheck -> yes", mark, 15000));
        StandInTv.tell("de silent");
        assertTrue(StandInTv.printed("DE OLD alivecheck IGNORED", mark, 15000));
        // Just after the first ignored probe the controller still counts the device as connected;
        // it gets up to 30 s to notice and disconnect.
        assertTrue(controller.isDeviceConnected());
        assertTrue(AndroidHost.waitFor(() -> !controller.isDeviceConnected(), 30000));
        assertTrue(StandInTv.printed("DE OLD bye", mark, 5000));
        System.out.println("The TV printed:\n" + StandInTv.log().substring(start));
    }
}
