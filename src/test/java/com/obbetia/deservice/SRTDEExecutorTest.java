package com.obbetia.deservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.deservice.api.SKYDeviceController;
import com.obbetia.deservice.api.SKYMediaManager;
import com.obbetia.deservice.api.SKYSystemManager;
import com.obbetia.deservice.newservices.SRTDEServerService;
import com.obbetia.deservice.oldservices.SRTDECommandService;
import com.obbetia.deservice.oldservices.SRTDEInfoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The managers' commands through SRTDEExecutor to the connected services, and replies back to the
 * managers' listeners. A recording connector stands where the UDP connector would be.
 */
@RunWith(RobolectricTestRunner.class)
public class SRTDEExecutorTest {

    static class RecordingConnector extends SRTDEConnector {
        final BlockingQueue<String> sent = new LinkedBlockingQueue<String>();
        ConnTarget target;

        @Override
        public void send(byte[] data, int start, int len) {
            sent.add(new String(data, start, len));
        }

        @Override
        public void send(String targetId, byte[] data, int start, int len) {
            send(data, start, len);
        }

        @Override
        public void connect(String nick, String ip, int port) {
            target = new ConnTarget(nick, ip, port);
            connListener.onConnect(target);
        }

        void receive(String json) {
            byte[] bytes = json.getBytes();
            connListener.onReceiveData(target, bytes, bytes.length);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public void setBufferSize(int len) {
        }
    }

    private final SKYDeviceController controller = SKYDeviceController.sharedDevicesController();
    private final SRTDEServiceClient client = controller.new ControllerClient().getDEClient();
    private final RecordingConnector tv = new RecordingConnector();

    // what connectSP_Internal and connectService do, without the handshake
    private <T extends SRTDEService> T attach(T service) {
        service.setSRTDENewServiceListener(controller);
        service.setConnector(tv);
        client.addService(service);
        return service;
    }

    private String nextSent() throws InterruptedException {
        String message = tv.sent.poll(2, TimeUnit.SECONDS);
        assertNotNull(message);
        return message;
    }

    @After
    public void tearDown() {
        client.exitServices();
        SRTDEVersion.setDEVersion(SRTDEVersion.SRTDEDATA_VERSION_NEW);
    }

    @Test
    public void newCommandsAreTypedByTheirEnum() throws Exception {
        attach(new SRTDEServerService());
        new SKYMediaManager().pushVideo("film", "http://media.example/v.mp4");
        SKYSystemManager system = new SKYSystemManager();
        system.querySystemInfo(null);
        system.skyQueryCmd("USERSERVICE_CMD_CLEAR_HISTORIES", null);

        JSONObject play = JSON.parseObject(nextSent());
        assertEquals("command", play.getString("type"));
        assertEquals("SKY_COMMAND_PLAYER_PLAY", play.getString("cmd"));
        JSONObject item = JSON.parseObject(play.getString("param"));
        assertEquals("MEDIA_VIDEO", item.getString("mediaType"));
        assertEquals("http://media.example/v.mp4", item.getString("url"));
        assertEquals("0", item.getString("parseStatus"));

        JSONObject about = JSON.parseObject(nextSent());
        assertEquals("info", about.getString("type"));
        assertEquals("SKY_INFO_GET_ABOUT", about.getString("cmd"));
        // a name in no command enum is not sent
        assertNull(tv.sent.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void oldCommandsGoToTheirServiceInStrFormat() throws Exception {
        SRTDEVersion.setDEVersion(SRTDEVersion.SRTDEDATA_VERSION_OLD);
        attach(new SRTDECommandService());
        attach(new SRTDEInfoService());
        new SKYSystemManager().setTvConfig("volume", 30);
        new SKYMediaManager().pushVideo("film", "http://media.example/v.mp4");
        new SKYSystemManager().querySystemInfo(null);

        SRTDEBCData setting = strData(nextSent());
        assertEquals("exec", setting.getStringValue("action"));
        assertEquals("SKY_COMMAND_CHANG_SETTING", setting.getStringValue("command"));
        assertEquals(30, JSON.parseObject(setting.getStringValue("params")).getIntValue("value"));

        SRTDEBCData play = strData(nextSent());
        assertEquals("SKY_COMMAND_CALL_PLAYER", play.getStringValue("command"));
        JSONObject item = JSON.parseObject(play.getStringValue("params"));
        assertEquals("MEDIA_PHONE_RENDER_VIDEO", item.getString("type"));
        assertEquals("http://media.example/v.mp4", item.getString("preUrl"));
        assertEquals(0, item.getIntValue("parseStatus"));

        SRTDEBCData query = strData(nextSent());
        assertEquals("query", query.getStringValue("action"));
        assertEquals("SKY_INFO_GET_ABOUT", query.getStringValue("attr"));
    }

    @Test
    public void repliesReachTheListenerOfTheirAction() throws Exception {
        attach(new SRTDEServerService());
        tv.connect("tv", "10.77.0.2", SRTDEUDPServiceClient.DE_PORT);
        final Map<String, String> got = new HashMap<String, String>();
        SRTAPIManagerBase.OnQueryListener listener = new SRTAPIManagerBase.OnQueryListener() {
            @Override
            public void onReceive(String cmd, String value) {
                got.put(cmd, value);
            }
        };
        SKYSystemManager system = new SKYSystemManager();
        system.setDongleWifi("home", "secret", "WPA", true, 2412, listener);
        system.querySystemInfo(listener);

        tv.receive("{\"type\":\"response\",\"cmd\":\"SKY_INFO_GET_ABOUT\",\"param\":\"v1\"}");
        // a notify is no query answer
        tv.receive("{\"type\":\"notify\",\"cmd\":\"SKY_INFO_GET_ABOUT\",\"param\":\"notified\"}");
        // a connect command is answered under its info key (convertCmd)
        tv.receive("{\"type\":\"response\",\"cmd\":\"SKY_INFO_CONNECTAP_STATE\",\"param\":\"ok\"}");

        assertEquals("v1", got.get("SKY_INFO_GET_ABOUT"));
        assertEquals("ok", got.get("SKY_INFO_CONNECTAP_STATE"));
        assertEquals(2, got.size());
    }

    private static SRTDEBCData strData(String text) {
        byte[] bytes = text.getBytes();
        return new SRTDEBCData(bytes, bytes.length);
    }
}
