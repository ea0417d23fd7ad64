package com.obbetia.deservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    // The types by enum and the NEW formats go to the stand-in TV in SKYDeviceControllerTest.
    @Test
    public void aNameInNoCommandEnumIsNotSent() throws Exception {
        attach(new SRTDEServerService());
        SKYSystemManager system = new SKYSystemManager();
        system.skyQueryCmd("USERSERVICE_CMD_CLEAR_HISTORIES", null);
        system.querySystemInfo(null);
        assertEquals("SKY_INFO_GET_ABOUT", JSON.parseObject(nextSent()).getString("cmd"));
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
        final List<String> got = new ArrayList<String>();
        new SKYSystemManager().setDongleWifi("home", "secret", "WPA", true, 2412, new SRTAPIManagerBase.OnQueryListener() {
            @Override
            public void onReceive(String cmd, String value) {
                got.add(cmd + "=" + value);
            }
        });

        // a notify is no query answer; a connect command is answered under its info key (convertCmd)
        tv.receive("{\"type\":\"notify\",\"cmd\":\"SKY_INFO_CONNECTAP_STATE\",\"param\":\"notified\"}");
        tv.receive("{\"type\":\"response\",\"cmd\":\"SKY_INFO_CONNECTAP_STATE\",\"param\":\"ok\"}");
        assertEquals(Arrays.asList("SKY_INFO_CONNECTAP_STATE=ok"), got);
    }

    private static SRTDEBCData strData(String text) {
        byte[] bytes = text.getBytes();
        return new SRTDEBCData(bytes, bytes.length);
    }
}
