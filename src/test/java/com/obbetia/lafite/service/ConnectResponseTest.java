/*
 * Guards the alignment of the two ConnectResponse enums: each constant of the controller's enum
 * must have the same name at the same ordinal in deservice's.
 */
package com.obbetia.lafite.service;

import com.obbetia.deservice.ConnectResponse;
import com.obbetia.lafite.connect.SkyLafiteDevicesCtrl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The service reports SkyLafiteDevicesCtrl's ConnectResponse by ordinal; DeviceConnectionManager reads deservice's. */
public class ConnectResponseTest {

    @Test
    public void ordinalsMatch() {
        for (SkyLafiteDevicesCtrl.ConnectResponse r : SkyLafiteDevicesCtrl.ConnectResponse.values()) {
            assertEquals(r.name(), ConnectResponse.values()[r.ordinal()].name());
        }
    }
}
