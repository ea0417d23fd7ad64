/*
 * Sends system and media manager commands to services attached to a controller's client and
 * captures each outgoing message in a RecordingConnector's queue. Replies are fed back through the
 * same connector's listener. tearDown exits the client's services and puts the global DE version
 * back to NEW. StubClient, a client whose first search blocks and whose connects always succeed,
 * tests how searching and connecting interact. A real SRTDEUDPConnector on loopback sockets tests
 * disconnect.
 */
package com.obbetia.deservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.deservice.api.SKYDeviceController;
import com.obbetia.deservice.api.SKYMediaManager;
import com.obbetia.deservice.api.SKYSystemManager;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.newservices.SRTDEServerService;
import com.obbetia.deservice.oldservices.SRTDEAliveService;
import com.obbetia.deservice.oldservices.SRTDECommandService;
import com.obbetia.deservice.oldservices.SRTDEInfoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The managers' commands through SRTDEExecutor to the connected services, and replies back to the
 * managers' listeners. A recording connector stands where the UDP connector would be.
 */
@RunWith(RobolectricTestRunner.class)
public class SRTDEExecutorTest {

    /**
     * Every send lands as text in sent, whatever the target id. connect records the target and
     * reports it to connListener. receive hands bytes to the listener as if they came from the
     * target of the last connect, so it needs connect first.
     */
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
            // Reporting the connect is what the alive-check test relies on to see the services
            // start probing.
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

    /**
     * The client comes from a new ControllerClient of the controller; services attached in a test
     * are removed again by exitServices in tearDown.
     */
    private final SKYDeviceController controller = SKYDeviceController.sharedDevicesController();
    private final SRTDEServiceClient client = controller.new ControllerClient().getDEClient();
    private final RecordingConnector tv = new RecordingConnector();

    // what connectSP_Internal and connectService do, without the handshake
    private <T extends SRTDEService> T attach(T service) {
        // With the controller as listener, replies parsed by the service reach the controller and
        // from there the managers' query listeners.
        service.setSRTDENewServiceListener(controller);
        service.setConnector(tv);
        client.addService(service);
        return service;
    }

    private String nextSent() throws InterruptedException {
        // Waits at most two seconds per message and fails on null instead of blocking.
        String message = tv.sent.poll(2, TimeUnit.SECONDS);
        assertNotNull(message);
        return message;
    }

    @After
    public void tearDown() {
        client.exitServices();
        // The DE version is global and some tests set it to OLD, so it is reset for the tests that
        // follow.
        SRTDEVersion.setDEVersion(SRTDEVersion.SRTDEDATA_VERSION_NEW);
    }

    // The types by enum and the NEW formats go to the stand-in TV in SKYDeviceControllerTest.
    @Test
    public void aNameInNoCommandEnumIsNotSent() throws Exception {
        attach(new SRTDEServerService());
        SKYSystemManager system = new SKYSystemManager();
        // This name is in no command enum, so nothing goes out for it; the first message seen must
        // come from querySystemInfo.
        system.skyQueryCmd("USERSERVICE_CMD_CLEAR_HISTORIES", null);
        system.querySystemInfo(null);
        assertEquals("SKY_INFO_GET_ABOUT", JSON.parseObject(nextSent()).getString("cmd"));
    }

    @Test
    public void oldCommandsGoToTheirServiceInStrFormat() throws Exception {
        // Set before attaching and sending, so the commands below go to the old command and info
        // services in the "@str:" format.
        SRTDEVersion.setDEVersion(SRTDEVersion.SRTDEDATA_VERSION_OLD);
        attach(new SRTDECommandService());
        attach(new SRTDEInfoService());
        new SKYSystemManager().setTvConfig("volume", 30);
        new SKYMediaManager().pushVideo("film", "http://media.example/v.mp4");
        new SKYSystemManager().querySystemInfo(null);

        // The three messages arrive in call order and are read back one by one.
        SRTDEBCData setting = strData(nextSent());
        assertEquals("exec", setting.getStringValue("action"));
        assertEquals("SKY_COMMAND_CHANG_SETTING", setting.getStringValue("command"));
        // params is JSON text stored inside a str entry, so it is parsed a second time.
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
        // Connect first, so receive has a target to report the replies from.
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
        // got holds this single entry: the notify with the same cmd did not reach the listener,
        // and the response reached it once.
        tv.receive("{\"type\":\"response\",\"cmd\":\"SKY_INFO_CONNECTAP_STATE\",\"param\":\"ok\"}");
        assertEquals(Arrays.asList("SKY_INFO_CONNECTAP_STATE=ok"), got);
    }

    /** A client whose first search runs until interrupted (or 5 s), and whose services all connect. */
    static class StubClient extends SRTDEServiceClient {
        /**
         * Counts findSPs calls; only the first one blocks.
         */
        final AtomicInteger searches = new AtomicInteger();
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();

        @Override
        protected boolean findSPs(OnSearchListener listener) {
            results.add("search");
            try {
                if (searches.incrementAndGet() == 1) {
                    // The latch is never counted down, so this is a five-second wait that only
                    // interruption ends early.
                    new CountDownLatch(1).await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                results.add("search interrupted");
            }
            return false;
        }

        @Override
        protected ConnectResponse connectService(ServicePoint sp, SRTDEService service, long timeout, String clientName) {
            // Every service reports connected, with no network involved.
            return ConnectResponse.CONNECTED;
        }

        @Override
        public Device findDongle() {
            return null;
        }

        @Override
        public void onAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
        }

        @Override
        public void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
        }

        /**
         * Builds a device offering the given services and connects to it with a 1000 timeout and
         * client name "phone"; the outcome is added to results as success, refused or failed.
         */
        void connect(String services) {
            ServicePoint point = new ServicePoint();
            point.spName = "tv|androidTV|10.77.0.2";
            Device device = new Device(point);
            device.initService(services);
            connectSP(new OnDeviceConnectedListener() {
                public void onDeviceSuccess(Device device) { results.add("success"); }
                public void onDeviceRefused(Device device) { results.add("refused"); }
                public void onDeviceFailed(Device device) { results.add("failed"); }
            }, device, 1000, "phone");
        }

        /**
         * Skips "search" and "search interrupted" entries and returns the first connect outcome,
         * or null when nothing arrives for 10 s. It exits the services either way.
         */
        String connected() throws InterruptedException {
            String result;
            while ((result = results.poll(10, TimeUnit.SECONDS)) != null && result.startsWith("search")) {
            }
            exitServices();
            return result;
        }
    }

    @Test
    public void aNewDeviceWithSeveralServicesConnects() throws Exception {
        StubClient client = new StubClient();
        // Starts the first search, which blocks while the connect below proceeds.
        client.findSps(0, null);
        client.connect("ServerService,SkyInput");
        assertEquals("success", client.connected());
    }

    @Test
    public void aSecondSearchStopsTheFirstAndNotAPendingConnect() throws Exception {
        StubClient client = new StubClient();
        client.findSps(0, null);
        client.findSp();
        // Waits until the first search has begun, so the findSp calls below meet a running search.
        assertEquals("search", client.results.poll(5, TimeUnit.SECONDS));
        client.findSp();
        client.connect("ServerService");
        // connected skips any "search interrupted" entries, so only the connect's own outcome is
        // checked.
        assertEquals("success", client.connected());
    }

    // After its first probe a checker sleeps again; meanwhile the TV goes and comes back, and the new checker probes.
    @Test
    public void aliveCheckersProbeAfterAQuickReconnect() throws Exception {
        // Separate connectors keep the server service's probes apart from the alive service's.
        RecordingConnector oldTv = new RecordingConnector();
        SRTDEServerService server = new SRTDEServerService();
        SRTDEAliveService alive = new SRTDEAliveService();
        // The second round reuses the same services and connectors right after the first round's
        // disconnect.
        for (int i = 0; i < 2; i++) {
            server.setConnector(tv);
            alive.setConnector(oldTv);
            tv.connect("tv", "10.77.0.2", SRTDEUDPServiceClient.DE_PORT);
            oldTv.connect("tv", "10.77.0.2", SRTDEUDPServiceClient.DE_PORT);
            // Each poll waits up to 10 s; null means no probe came.
            String serverProbe = tv.sent.poll(10, TimeUnit.SECONDS);
            String aliveProbe = oldTv.sent.poll(10, TimeUnit.SECONDS);
            server.onDisconnect(tv.target);
            alive.onDisconnect(oldTv.target);
            assertTrue(i + ": " + serverProbe + " / " + aliveProbe, serverProbe != null
                    && serverProbe.contains("aliveCheck") && aliveProbe != null && aliveProbe.contains("aliveCheck"));
        }
    }

    // one TV says bye while disconnect goes through the targets
    @Test
    public void aByeDuringDisconnectIsHandled() throws Exception {
        // Two peers on different loopback addresses, so the connector holds two separate targets.
        final SRTDEUDPConnector conn = new SRTDEUDPConnector();
        final DatagramSocket first = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        final DatagramSocket second = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
        final CountDownLatch bye = new CountDownLatch(1);
        conn.setListener(new SRTDEConnector.SRTDEConnectorListener() {
            public void onConnect(SRTDEConnector.ConnTarget target) { }
            public void onReceiveData(SRTDEConnector.ConnTarget target, byte[] data, int len) { }
            public void onReceiveBye(SRTDEConnector.ConnTarget target) { bye.countDown(); }
            // On the first onDisconnect the second peer sends "@bye" to the connector and waits up
            // to 5 s for onReceiveBye. The bye is therefore handled while disconnect is still
            // going through the targets. Once the latch is at zero, later callbacks do nothing.
            public void onDisconnect(SRTDEConnector.ConnTarget target) {
                try {
                    if (bye.getCount() > 0) {
                        second.send(new DatagramPacket("@bye".getBytes(), 4, InetAddress.getByName("127.0.0.1"),
                                conn.getSocket().getLocalPort()));
                        assertTrue(bye.await(5, TimeUnit.SECONDS));
                    }
                } catch (Exception e) {
                    // Assertion failures in the callback are rethrown as AssertionError, so they
                    // are not taken for ordinary exceptions.
                    throw new AssertionError(e);
                }
            }
        });
        conn.connect("first", "127.0.0.1", first.getLocalPort());
        conn.connect("second", "127.0.0.2", second.getLocalPort());
        try {
            conn.disconnect();
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            first.setSoTimeout(5000);
            first.receive(packet);
            // Disconnect must still reach the first peer with a DISCONNECTSP message, despite the
            // bye handled in between.
            assertEquals("DISCONNECTSP", new SRTDEData(packet.getData(), packet.getLength()).getStringValue("cmd"));
        } finally {
            first.close();
            second.close();
        }
    }

    /**
     * Encodes with the platform charset, matching the String built from the bytes in
     * RecordingConnector.send.
     */
    private static SRTDEBCData strData(String text) {
        byte[] bytes = text.getBytes();
        return new SRTDEBCData(bytes, bytes.length);
    }
}
