package com.obbetia.lafite;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obbetia.lafite.connect.DeviceConnectionManager;
import com.obbetia.lafite.demobile.DemobileActivity;
import com.obbetia.lafite.demobile.DeviceListActivity;
import com.obbetia.lafite.demobile.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stand-in TV (stubs/tv/tv.py) as the tests see it: its address (host name "standins" in the app's
 * namespace), what it printed (target/tv.log) and its control port; and the app connected to it.
 */
public final class StandInTv {
    public static final String NAME = "客厅电视";
    private static final File LOG = new File("target/tv.log");

    private StandInTv() {
    }

    public static String ip() throws Exception {
        return InetAddress.getByName("standins").getHostAddress();
    }

    /** Tells the TV "silent", "answer" or "on". */
    public static void tell(String word) throws Exception {
        byte[] data = word.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip()), 1990));
        }
    }

    /** Everything the TV printed so far. */
    public static String log() throws Exception {
        return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits, running the app's main looper, until the TV prints text after mark (a length of log()). */
    public static boolean printed(final String text, final int mark, long timeoutMs) {
        return AndroidHost.waitFor(() -> log().indexOf(text, mark) >= 0, timeoutMs);
    }

    /** The device list that the main screen opens at first run, once it lists the TV. */
    public static DeviceListActivity listedTv() {
        final DeviceListActivity list = AndroidHost.front(DeviceListActivity.class, 5000).get();
        if (!AndroidHost.waitFor(() -> AndroidHost.texts(list.findViewById(R.id.devices_list_view)).contains(NAME), 10000)) {
            throw new AssertionError("the TV is not listed");
        }
        return list;
    }

    /** Starts the app at its main screen with the service bound and connects to the TV from the list it opens. */
    public static ActivityController<DemobileActivity> connectedApp() throws Exception {
        AndroidHost.provideService();
        ActivityController<DemobileActivity> main = AndroidHost.show(DemobileActivity.class, null);
        connectFrom(listedTv());
        return main;
    }

    /** Taps the TV's row in the device list and waits until the app is connected. */
    public static void connectFrom(DeviceListActivity list) {
        ((RecyclerView) list.findViewById(R.id.devices_list_view)).getChildAt(0).performClick();
        final DeviceConnectionManager manager = DeviceConnectionManager.getInstance(AndroidHost.app());
        if (!AndroidHost.waitFor(() -> manager.getConnectedDeviceInfo() != null, 6000)) {
            throw new AssertionError("not connected");
        }
    }

    /** Waits until the app's last toast (AutoHideDialog) shows text. */
    public static boolean toastShows(final String text, long timeoutMs) {
        return AndroidHost.waitFor(() -> ShadowToast.getLatestToast() != null && text.contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.img_toast)).getText()), timeoutMs);
    }
}
