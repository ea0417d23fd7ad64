/*
 * Starts from a connected app, reopens the device list from the main screen's title and taps the
 * connected row's button. The checks that follow are the TV's DISCONNECT line, the button going
 * back to "连接" and unselected, the list title, and the heartbeat flag staying false. Finishing the
 * list must then leave the main screen showing its connect layout.
 */
package com.obbetia.lafite.demobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.DeviceConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The connected row's button disconnects; the TV answers and the row, the title and the bar change. A user's
 * disconnect is not a lost heartbeat, so the last TV may be reconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {

    @Test
    public void rowButtonDisconnects() throws Exception {
        // connectedApp returns only after the connection manager reports a connected device, so
        // the list opened next shows the TV as connected.
        final DemobileActivity main = StandInTv.connectedApp().get();
        main.findViewById(R.id.title).performClick();
        final DeviceListActivity list = AndroidHost.front(DeviceListActivity.class, 5000).get();
        final ViewGroup rows = list.findViewById(R.id.devices_list_view);
        // The row's button reads 断开 only while its device is connected, so this wait confirms that
        // state before the tap.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.texts(rows).contains("断开"), 10000));

        // Only DISCONNECT lines printed after this length count.
        int mark = StandInTv.log().length();
        ((ViewGroup) rows.getChildAt(0)).findViewById(R.id.device_btn).performClick();
        assertTrue(StandInTv.printed("DISCONNECT from", mark, 5000));
        // The button is looked up again in the first row after the disconnect, so the checks below
        // read the row as it is now.
        final Button button = rows.getChildAt(0).findViewById(R.id.device_btn);
        assertTrue(AndroidHost.waitFor(() -> "连接".contentEquals(button.getText()), 5000));
        assertFalse(button.isSelected());
        assertEquals("未连接设备", ((TextView) list.findViewById(R.id.title_bar_content)).getText().toString());
        // A disconnect from this button must leave the heartbeat flag false, because that flag is
        // what decides whether the last TV may be reconnected.
        assertFalse(DeviceConnectionManager.getInstance(AndroidHost.app()).isDisconnectByHeartbeat());
        list.finish();
        // With no connection, the main screen shows its connect layout once the list closes.
        assertTrue(AndroidHost.waitFor(() -> main.findViewById(R.id.layout_connect).getVisibility() == View.VISIBLE, 5000));
    }
}
