package com.obbetia.lafite.demobile;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.DeviceConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A network change reconnects to the last TV and searches again. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @Test
    public void networkChangeReconnectsTheLastTv() throws Exception {
        StandInTv.connectedApp();
        final DeviceConnectionManager manager = DeviceConnectionManager.getInstance(AndroidHost.app());
        // The mark is the log length before the broadcast, so printed() only counts lines that
        // come after it and not the earlier connect.
        int mark = StandInTv.log().length();
        AndroidHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StandInTv.printed("CONNECT from", mark, 3000));
        assertTrue(StandInTv.printed("SEARCH from", mark, 3000));
        assertTrue(AndroidHost.waitFor(() -> manager.getConnectedDeviceInfo() != null, 10000));
        // A size of exactly 1 also rules out the reconnected TV being listed twice.
        assertTrue(AndroidHost.waitFor(() -> manager.getDeviceInfoList().size() == 1, 10000));
        assertEquals(StandInTv.ip(), manager.getDeviceInfoList().get(0).getIp());
    }
}
