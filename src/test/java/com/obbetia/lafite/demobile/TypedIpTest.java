/*
 * Keeps StandInTv silent so discovery finds nothing and the device list shows its manual IP row.
 * The test then types a malformed address and a valid one padded with spaces, and watches the TV
 * log for a connect. The after-hook switches the TV back to answering so later tests can find it.
 * A second test calls isIp directly on a bare activity instance.
 */
package com.obbetia.lafite.demobile;

import android.view.View;
import android.widget.EditText;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.DeviceConnectionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** With no TV found, a malformed typed IP shows ip_error and sends nothing; a good one (spaces around) connects. */
@RunWith(RobolectricTestRunner.class)
public class TypedIpTest {

    @After
    public void answerAgain() throws Exception {
        StandInTv.tell("answer");
    }

    @Test
    public void badIpShowsErrorAndGoodIpConnects() throws Exception {
        // With no answer from the TV, the add-IP row becomes visible, and the wait below depends
        // on that.
        StandInTv.tell("silent");
        AndroidHost.provideService();
        AndroidHost.show(DemobileActivity.class, null);
        final DeviceListActivity list = AndroidHost.front(DeviceListActivity.class, 5000).get();
        assertTrue(AndroidHost.waitFor(() -> list.findViewById(R.id.ll_addip).getVisibility() == View.VISIBLE, 15000));
        // Answering is turned back on before any typing, so the valid address is able to connect.
        StandInTv.tell("answer");
        EditText ip = list.findViewById(R.id.et_ip);

        int mark = StandInTv.log().length();
        // Three octets is rejected: the click must show ip_error, and no CONNECT line may appear
        // within two seconds.
        ip.setText("10.77.0");
        list.findViewById(R.id.bt_sure).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ip_error).getVisibility());
        assertFalse(StandInTv.printed("CONNECT from", mark, 2000));

        ip.setText(" " + StandInTv.ip() + " ");
        // Editing the text hides ip_error again before the next click.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.ip_error).getVisibility());
        list.findViewById(R.id.bt_sure).performClick();
        assertTrue(StandInTv.printed("CONNECT from", mark, 6000));
        final DeviceConnectionManager manager = DeviceConnectionManager.getInstance(AndroidHost.app());
        assertTrue(AndroidHost.waitFor(() -> manager.getConnectedDeviceInfo() != null, 6000));
        assertEquals(StandInTv.NAME, manager.getConnectedDeviceInfo().getName());
    }

    @Test
    public void isIpRules() {
        DeviceListActivity list = new DeviceListActivity();
        assertTrue(list.isIp("192.168.1.20"));
        assertTrue(list.isIp("  10.0.0.1 "));
        assertFalse(list.isIp("10.0.0"));
        // The last octet may not be 255, besides the octet count and digits-only rules above and
        // below.
        assertFalse(list.isIp("10.0.0.255"));
        assertFalse(list.isIp("10.0.0.a"));
    }
}
