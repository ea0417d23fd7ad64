package com.obbetia.lafite.demobile;

import android.view.View;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.DeviceConnectionManager;
import com.obbetia.lafite.service.SkyLafiteMobileService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The device list, opened at first run, searches by itself and lists the answering TV, with a footer link to
 * IP entry that a new pull takes away; none found: IP entry. A service started again after Android stopped the old one
 * searches again.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTvTest {

    @After
    public void answerAgain() throws Exception {
        StandInTv.tell("answer");
    }

    @Test
    public void listsTheAnsweringTvAndOffersIpEntryWhenNoneAnswers() throws Exception {
        SkyLafiteMobileService service = AndroidHost.provideService();
        AndroidHost.show(DemobileActivity.class, null);
        final DeviceListActivity list = StandInTv.listedTv();
        View rows = list.findViewById(R.id.devices_list_view);
        assertTrue(AndroidHost.texts(rows).contains(StandInTv.ip()));

        final PtrFrameLayout pull = list.findViewById(R.id.device_list_host);
        assertTrue(AndroidHost.waitFor(() -> !pull.isRefreshing(), 10000));
        final String footer = "没有想要的设备? 请点这里";
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.texts(rows).contains(footer), 3000));
        StandInTv.tell("silent");
        // Pulls again once the header is back at rest.
        assertTrue(AndroidHost.waitFor(() -> {
            pull.autoRefresh(true);
            return pull.isRefreshing();
        }, 5000));
        assertTrue(AndroidHost.waitFor(() -> !AndroidHost.texts(rows).contains(footer), 3000));
        assertTrue(AndroidHost.waitFor(() -> list.findViewById(R.id.ll_addip).getVisibility() == View.VISIBLE, 15000));
        assertEquals(View.GONE, rows.getVisibility());

        DeviceConnectionManager manager = DeviceConnectionManager.getInstance(AndroidHost.app());
        manager.unbindService(AndroidHost.app());
        service.onDestroy();
        AndroidHost.provideService();
        int mark = StandInTv.log().length();
        manager.startAndBindService(AndroidHost.app());
        // The TV, silent, prints the search as ignored.
        assertTrue(StandInTv.printed("lafite_search FINDSP", mark, 5000));
    }
}
