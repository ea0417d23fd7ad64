/*
 * Drives the DE library the way a phone app does, with StandInTv as the other end of the
 * connection. Each test first takes the TV log's current length as a mark, so that every later
 * check reads only what the TV printed during that test. findTv and connect turn the library's
 * listener callbacks into plain return values: each callback puts a value on a queue, and the test
 * polls that queue with a timeout, so a silent TV gives null instead of a hang. line then looks
 * for one printed line that contains all the given fragments.
 */
package com.obbetia.deservice.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTAPIManagerBase;
import com.obbetia.deservice.SRTDEServiceClient;
import com.obbetia.deservice.SRTDEUDPServiceClient;
import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * As a caller of the DE library does it (README "deservice example"), against the stand-in TV.
 */
@RunWith(RobolectricTestRunner.class)
public class SKYDeviceControllerTest {

    @Test
    public void findConnectPushQueryDisconnect() throws Exception {
        // Text the TV printed before this point belongs to earlier tests, so every log check below
        // starts from this length.
        int mark = StandInTv.log().length();
        SKYDeviceController controller = SKYDeviceController.sharedDevicesController();
        // The client is reached through the shared controller, so the connection made below is the
        // one the controller reports through getCurrentDevice and the one the managers send on.
        SRTDEUDPServiceClient client = controller.new ControllerClient().getDEClient();
        Device tv = findTv(client);
        // The name, type tag and address of the device come from its "name|type|ip" spName, as the
        // second test builds one.
        assertEquals(StandInTv.NAME + "|androidTV|" + StandInTv.ip(), tv.getName() + "|" + tv.getType() + "|" + tv.getIp());
        assertEquals("success", connect(client, tv));
        assertEquals(tv.getIp(), controller.getCurrentDevice().getIp());

        SKYMediaManager media = new SKYMediaManager();
        SKYSystemManager system = new SKYSystemManager();
        // The listener may be called off the test thread, so a concurrent map is used; each query
        // adds one entry under its command name.
        final Map<String, String> got = new ConcurrentHashMap<String, String>();
        SRTAPIManagerBase.OnQueryListener listener = new SRTAPIManagerBase.OnQueryListener() {
            public void onReceive(String cmd, String value) { got.put(cmd, value); }
        };
        media.pushVideo("海边", "http://media.example/v.mp4");
        media.pushImage("photo", "http://media.example/p.jpg");
        media.pushMusic("song", "http://media.example/m.mp3");
        system.setTvConfig("volume", 30);
        system.querySystemInfo(listener);
        media.queryPlayData(listener);
        system.querySystemSettingInfo(listener);
        // waitFor runs the main looper while waiting, so answers delivered there can arrive; three
        // queries must give three distinct keys within 5 seconds.
        assertTrue(AndroidHost.waitFor(() -> got.size() == 3, 5000));
        System.out.println("Listeners got: " + got);

        assertEquals(StandInTv.NAME, JSON.parseObject(got.get("SKY_INFO_GET_ABOUT")).getString("name"));
        // The play data reflects the last push, which was the music, so the expected values are
        // MEDIA_AUDIO and the mp3 URL.
        JSONObject playing = JSON.parseObject(got.get("SKY_INFO_GET_PLAYDATA"));
        assertEquals("MEDIA_AUDIO", playing.getString("mediaType"));
        assertEquals("http://media.example/m.mp3", playing.getString("url"));
        // Reading volume back as 30 shows that setTvConfig reached the TV before the settings
        // query did.
        assertEquals(30, JSON.parseObject(got.get("SKY_INFO_SYSTEM_SETTING")).getIntValue("volume"));
        String printed = StandInTv.log().substring(mark);
        // "phone" is the last argument given to connectSP in connect, and it appears in the TV's
        // CONNECT line.
        assertTrue(printed, line(printed, "DE CONNECT from", " phone"));
        assertTrue(printed, line(printed, "DE command SKY_COMMAND_PLAYER_PLAY", "MEDIA_VIDEO", "海边", "v.mp4"));
        assertTrue(printed, line(printed, "DE command SKY_COMMAND_PLAYER_PLAY", "MEDIA_PICTURE", "p.jpg"));
        assertTrue(printed, line(printed, "DE command SKY_COMMAND_CHANG_SETTING", "\"config\":\"volume\"", "\"value\":30"));
        assertTrue(printed, line(printed, "DE info SKY_INFO_GET_ABOUT"));

        // Disconnecting is asynchronous, so the test waits up to 5 seconds for the TV to print it
        // before checking the controller's flag.
        controller.disconnect();
        assertTrue(StandInTv.printed("DE DISCONNECT from", mark, 5000));
        assertFalse(controller.isDeviceConnected());
        System.out.println("The TV printed:\n" + StandInTv.log().substring(mark));
    }

    /** A new-DE skydgtv (the stand-in TV, taken for one) gets the whole location. */
    @Test
    public void setCityInfoSendsTheWholeLocation() throws Exception {
        int mark = StandInTv.log().length();
        SKYDeviceController controller = SKYDeviceController.sharedDevicesController();
        SRTDEUDPServiceClient client = controller.new ControllerClient().getDEClient();
        Device tv = findTv(client);
        // The new device has the same name and address but the skydgtv tag, so the library treats
        // the same TV as that device type.
        SRTDEServiceClient.ServicePoint point = new SRTDEServiceClient.ServicePoint();
        point.spName = tv.getName() + "|skydgtv|" + tv.getIp();
        Device dgtv = new Device(point);
        dgtv.initService("ServerService");
        assertEquals("success", connect(client, dgtv));
        new SKYSystemManager().setCityInfo("Guangdong", "Shenzhen", "Nanshan", "Keji Road 1");
        // Waiting for the command keeps the log read below from running before the TV has printed
        // it.
        assertTrue(StandInTv.printed("DE command SKY_COMMAND_SET_CITYINFO", mark, 5000));
        String printed = StandInTv.log().substring(mark);
        // All four location fields must appear on the same printed line.
        assertTrue(printed, line(printed, "DE command SKY_COMMAND_SET_CITYINFO", "\"province\":\"Guangdong\"",
                "\"city\":\"Shenzhen\"", "\"district\":\"Nanshan\"", "\"address\":\"Keji Road 1\""));
        controller.disconnect();
        assertTrue(StandInTv.printed("DE DISCONNECT from", mark, 5000));
    }

    /** Searches as a caller does: the first TV that answers. */
    static Device findTv(SRTDEUDPServiceClient client) throws InterruptedException {
        final BlockingQueue<Device> found = new LinkedBlockingQueue<Device>();
        // Every device the search reports goes on the queue, and end is ignored.
        client.findSps(1000, new SRTDEServiceClient.OnSearchListener() {
            public void DeviceSearched(Device device) { found.add(device); }
            public void end() { }
        });
        client.findSp();
        // Only the first device counts, and the result is null if none answers within 5 seconds.
        return found.poll(5, TimeUnit.SECONDS);
    }

    /** Connects as a caller does: what the connect listener heard. */
    static String connect(SRTDEUDPServiceClient client, Device tv) throws InterruptedException {
        // Each listener outcome becomes one word, so the caller compares a word such as "success";
        // no callback within 10 seconds gives null.
        final BlockingQueue<String> result = new LinkedBlockingQueue<String>();
        client.connectSP(new SRTDEServiceClient.OnDeviceConnectedListener() {
            public void onDeviceSuccess(Device device) { result.add("success"); }
            public void onDeviceRefused(Device device) { result.add("refused"); }
            public void onDeviceFailed(Device device) { result.add("failed"); }
        }, tv, 3000, "phone");
        return result.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Returns true when a single line contains every part. For example, "a b\nc" with the parts
     * "a" and "c" gives false, because the two parts are on different lines. With no parts at all,
     * any text matches.
     */
    private static boolean line(String printed, String... parts) {
        for (String line : printed.split("\n")) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
