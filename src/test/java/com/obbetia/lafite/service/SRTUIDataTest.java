/*
 * Exercises SRTUIData as a typed key-value wrapper over JSON. Values written with addValue must
 * survive bytes and list strings, and bad input must give defaults instead of throwing.
 */
package com.obbetia.lafite.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SRTUIDataTest {

    @Test
    public void roundTripsThroughBytesAndLists() {
        SRTUIData data = new SRTUIData();
        data.addValue("name", "客厅电视");
        data.addValue("volume", 12);
        data.addValue("mute", true);
        data.addValue("rate", 0.5);

        // dataLen counts characters of the decoded text, not bytes
        byte[] bytes = data.toByteArray();
        // The length comes from toString, so this ties the byte form to the same JSON text.
        SRTUIData back = new SRTUIData(bytes, data.toString().length());
        assertEquals("客厅电视", back.getStringValue("name"));
        assertEquals(12, back.getIntValue("volume"));
        assertTrue(back.getBooleanValue("mute"));
        assertEquals(0.5, back.getDoubleValue("rate"), 0);

        // The second object is built from raw JSON text, so both constructors feed the list
        // string.
        String list = SRTUIData.createListString(Arrays.asList(data, new SRTUIData("{\"id\":2}")));
        List<SRTUIData> parsed = SRTUIData.createList(list);
        assertEquals(2, parsed.size());
        assertEquals("客厅电视", parsed.get(0).getStringValue("name"));
        assertEquals(2, parsed.get(1).getIntValue("id"));
    }

    @Test
    public void badInputGivesDefaultsNotExceptions() {
        SRTUIData bad = new SRTUIData("not json");
        // Unparseable text becomes an empty object, and each getter falls back: empty string,
        // Integer.MIN_VALUE, false or the given default, and NaN.
        assertEquals("{}", bad.toString());
        assertEquals("", bad.getStringValue("name"));
        assertEquals(Integer.MIN_VALUE, bad.getIntValue("volume"));
        assertFalse(bad.getBooleanValue("mute"));
        assertTrue(bad.getBooleanValue("mute", true));
        assertTrue(Double.isNaN(bad.getDoubleValue("rate")));
        // non-object elements are skipped
        assertEquals(1, SRTUIData.createList("[{\"a\":1},3,\"x\"]").size());
        // Malformed array text gives an empty list, not an exception.
        assertEquals(0, SRTUIData.createList("[oops").size());
    }
}
