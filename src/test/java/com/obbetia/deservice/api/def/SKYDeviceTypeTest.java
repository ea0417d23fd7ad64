/*
 * Checks how SKYDeviceType reads the type tag in the middle of a device's spName, both as a type
 * constant and as a display name. The display name depends on the global DE version held by
 * SRTDEVersion. That version is static state shared between tests, so it is set back to the new
 * version after each test.
 */
package com.obbetia.deservice.api.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTDEServiceClient;
import com.obbetia.deservice.SRTDEVersion;

import org.junit.After;
import org.junit.Test;

public class SKYDeviceTypeTest {

    /**
     * The spName has the form "name|type|address"; only the middle tag varies between the cases.
     */
    private static Device device(String type) {
        SRTDEServiceClient.ServicePoint sp = new SRTDEServiceClient.ServicePoint();
        sp.spName = "tv|" + type + "|10.77.0.2";
        return new Device(sp);
    }

    /**
     * Without this reset, the old version set in chineseTypeFollowsTheDeVersion would change the
     * results of any test that runs after it.
     */
    @After
    public void resetVersion() {
        SRTDEVersion.setDEVersion(SRTDEVersion.SRTDEDATA_VERSION_NEW);
    }

    @Test
    public void deviceTypeFromTag() {
        assertEquals(SKYDeviceType.DONGLE_TYPE, SKYDeviceType.getDeviceType(device("skycast")));
        assertEquals(SKYDeviceType.DONGLE_TV_TYPE, SKYDeviceType.getDeviceType(device("skydgtv")));
        // "ANDROIDtv" and "TVPiTV" both map to the Android TV type, so the tag match here does not
        // depend on letter case.
        assertEquals(SKYDeviceType.ANDROID_TV_TYPE, SKYDeviceType.getDeviceType(device("ANDROIDtv")));
        assertEquals(SKYDeviceType.ANDROID_TV_TYPE, SKYDeviceType.getDeviceType(device("TVPiTV")));
        assertEquals(SKYDeviceType.LINUX_TYPE, SKYDeviceType.getDeviceType(device("thirdPartTV")));
        // A tag that only begins with a known tag, like a null device, falls back to TV_TYPE.
        assertEquals(SKYDeviceType.TV_TYPE, SKYDeviceType.getDeviceType(device("androidTVFree")));
        assertEquals(SKYDeviceType.TV_TYPE, SKYDeviceType.getDeviceType(null));
    }

    @Test
    public void chineseTypeFollowsTheDeVersion() {
        assertEquals("安卓电视", SKYDeviceType.getChineseType("androidTV"));
        assertEquals("LINUX电视", SKYDeviceType.getChineseType("linuxTV"));
        assertEquals("someTV", SKYDeviceType.getChineseType("someTV"));
        // Under the old version the same "linuxTV" tag gets a different display name, while the
        // dongle tag does not get that name.
        SRTDEVersion.setDEVersion(SRTDEVersion.SRTDEDATA_VERSION_OLD);
        assertEquals("老DE安卓电视", SKYDeviceType.getChineseType("linuxTV"));
        assertNotEquals("老DE安卓电视", SKYDeviceType.getChineseType(SKYDeviceType.DONGLE));
    }
}
