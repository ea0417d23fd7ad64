package com.obbetia.lafite.demobile;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.DeviceConnectionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The TV stops answering keep-alive (also on a link made again at once after a network change): the main
 * screen says so and shows the connect bar; the app does not reconnect by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LostTvTest {

    @After
    public void answerAgain() throws Exception {
        StandInTv.tell("answer");
    }

    @Test
    public void silentTvIsLostAndNotReconnected() throws Exception {
        final ActivityController<DemobileActivity> main = StandInTv.connectedApp();
        final DeviceConnectionManager manager = DeviceConnectionManager.getInstance(AndroidHost.app());
        // The network change stops the keep-alive and the app connects again before that check ends.
        int mark = StandInTv.log().length();
        AndroidHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StandInTv.printed("CONNECT from", mark, 3000));
        assertTrue(AndroidHost.waitFor(() -> manager.getConnectedDeviceInfo() != null, 10000));
        StandInTv.tell("silent");
        assertTrue(AndroidHost.waitFor(() -> manager.getConnectedDeviceInfo() == null, 30000));
        assertTrue(StandInTv.toastShows("与电视的连接已断开", 5000));
        assertTrue(AndroidHost.waitFor(() -> main.get().findViewById(R.id.layout_connect).getVisibility() == View.VISIBLE, 5000));
        assertTrue(manager.isDisconnectByHeartbeat());

        StandInTv.tell("answer");
        mark = StandInTv.log().length();
        main.pause().resume();
        assertFalse(StandInTv.printed("CONNECT from", mark, 3000));
    }
}
