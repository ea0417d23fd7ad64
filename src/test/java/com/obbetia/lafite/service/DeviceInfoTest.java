package com.obbetia.lafite.service;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static DeviceInfo device(String ip, String name) {
        DeviceInfo info = new DeviceInfo();
        info.setIp(ip);
        info.setName(name);
        info.setType(ip);
        return info;
    }

    /**
     * The manager and the list screen find an event's device in their lists with equals/indexOf;
     * a typed-IP placeholder (ip = name = type) must find the listed row of that TV.
     */
    @Test
    public void devicesMatchByIpOnly() {
        List<DeviceInfo> listed = new ArrayList<>();
        listed.add(device("10.77.0.3", "卧室电视"));
        listed.add(device("10.77.0.2", "客厅电视"));
        DeviceInfo typed = device("10.77.0.2", "10.77.0.2");

        assertEquals(1, listed.indexOf(typed));
        assertEquals(listed.get(1).hashCode(), typed.hashCode());
        assertEquals(-1, listed.indexOf(device("10.77.0.9", "客厅电视")));
        // null-safe: no IP matches only no IP
        assertEquals(-1, listed.indexOf(device(null, "客厅电视")));
        assertEquals(device(null, "a"), device(null, "b"));
        assertFalse(typed.equals(null));
    }

    /** Events cross the service's binder as Parcels. */
    @Test
    public void survivesParcel() {
        Parcel parcel = Parcel.obtain();
        DeviceInfo sent = device("10.77.0.2", "客厅电视");
        sent.setType("tv");
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DeviceInfo got = DeviceInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("10.77.0.2", got.getIp());
        assertEquals("客厅电视", got.getName());
        assertEquals("tv", got.getType());
    }
}
