/*
 * Checks that SRTDEBCData's "@str:" text form survives writing and parsing, and that a Device's
 * string form keeps its service list.
 */
package com.obbetia.deservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SRTDEBCDataTest {

    @Test
    public void roundTripsTheStrFormat() {
        SRTDEBCData data = new SRTDEBCData();
        data.addValue("action", "exec");
        data.addValue("params", "{\"config\":\"volume\",\"value\":30}");
        byte[] bytes = data.toByteArray();
        assertTrue(new String(bytes).startsWith("@str:"));

        SRTDEBCData back = new SRTDEBCData(bytes, bytes.length);
        assertEquals("exec", back.getStringValue("action"));
        assertEquals("{\"config\":\"volume\",\"value\":30}", back.getStringValue("params"));
        // A key that is absent reads as the empty string, not null.
        assertEquals("", back.getStringValue("missing"));

        // an old alive reply; an entry whose value holds '=' is dropped
        byte[] reply = "@str:value=yes;url=a?b=c;".getBytes();
        SRTDEBCData alive = new SRTDEBCData(reply, reply.length);
        assertEquals("yes", alive.getStringValue("value"));
        // hasValue tells an absent key apart, which getStringValue cannot, as it gives the empty
        // string for a missing key.
        assertFalse(alive.hasValue("url"));
    }

    @Test
    public void aDeviceRoundTripsItsServices() {
        SRTDEServiceClient.ServicePoint point = new SRTDEServiceClient.ServicePoint();
        point.spName = "tv|androidTV|10.77.0.2";
        Device two = new Device(point);
        // initService takes a comma-separated list; the second device has none, so both the
        // two-service case and the empty case must survive toString followed by createDevice.
        two.initService("ServerService,SkyInput");
        assertEquals(two.getServices(), Device.createDevice(two.toString()).getServices());
        Device none = new Device(point);
        assertEquals(none.getServices(), Device.createDevice(none.toString()).getServices());
    }
}
