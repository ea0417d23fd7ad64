/*
 * Checks that FormatJSONStr.format changes only whitespace: the output parses to an object equal
 * to the input's, with a top-level key on its own four-space-indented line.
 */
package com.evrovan.speech.utils;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FormatJSONStrTest {

    /** Indenting changes no value, also inside strings holding brackets, commas, colons and escapes. */
    @Test
    public void formattedTextIsTheSameJson() {
        String json = "{\"input\":\"明天{深圳},天气:[晴] \\\"好\\\" \\\\\",\"res\":\"0\",\"content\":[\"a\",\"b c\"],"
                + "\"final_result\":[{\"intention\":\"weather\",\"detail\":{},\"responde\":{\"n\":1.5,\"ok\":true,\"x\":null}}],\"e\":[]}";
        String formatted = FormatJSONStr.format(json);
        // The expected line also fixes the indent width and the space after the colon.
        assertTrue(formatted.contains("\n    \"res\": \"0\""));
        assertEquals(JSON.parseObject(json), JSON.parseObject(formatted));
    }
}
