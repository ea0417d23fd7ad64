/*
 * Binds the service, shows the main screen and taps the first row of the device list once the TV
 * appears in it. The test then checks, in turn, the TV's CONNECT line, that the list finishes, the
 * connected toast and title, and the speak bar on the main screen. Pausing and resuming the main
 * screen must then cause a second CONNECT.
 */
package com.obbetia.lafite.demobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tapping the listed TV connects; the list closes, the main screen shows the speak bar; resume reconnects. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTvTest {

    @Test
    public void tapConnectsAndResumeReconnectsTheLastTv() throws Exception {
        // Only CONNECT lines printed after this length count.
        int mark = StandInTv.log().length();
        AndroidHost.provideService();
        ActivityController<DemobileActivity> main = AndroidHost.show(DemobileActivity.class, null);
        DeviceListActivity list = StandInTv.listedTv();
        ((ViewGroup) list.findViewById(R.id.devices_list_view)).getChildAt(0).performClick();

        assertTrue(StandInTv.printed("CONNECT from", mark, 6000));
        // The list activity closes on its own after the connection, without a back press.
        assertTrue(AndroidHost.waitFor(list::isFinishing, 6000));
        assertTrue(StandInTv.toastShows("已连接" + StandInTv.NAME, 5000));
        assertEquals("已连接" + StandInTv.NAME, ((TextView) list.findViewById(R.id.title_bar_content)).getText().toString());
        // The speak bar becomes visible on the main screen once it sees the connection.
        assertTrue(AndroidHost.waitFor(() -> main.get().findViewById(R.id.layout_speak).getVisibility() == View.VISIBLE, 6000));

        // A new mark is taken so that the first CONNECT line cannot satisfy the check for the
        // reconnect.
        mark = StandInTv.log().length();
        main.pause().resume();
        assertTrue(StandInTv.printed("CONNECT from", mark, 6000));
    }
}
