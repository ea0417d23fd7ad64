package com.evrovan.speech.utils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineConfigReaderTest {

    /** No file gives no entries; a file gives the model, then the pattern. */
    @Test
    public void readsModelThenPattern() throws Exception {
        assertTrue(OfflineConfigReader.readOfflineConfig().isEmpty());

        File file = new File(Environment.getExternalStorageDirectory(), "sogou/speech/offline/config/sogou_speech_config.properties");
        assertTrue(file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("offline_asr_pattern=offline/cmd.gram\noffline_pocket_model=offline/en-us\n".getBytes("UTF-8"));
        }
        assertEquals(Arrays.asList("offline/en-us", "offline/cmd.gram"), OfflineConfigReader.readOfflineConfig());
    }
}
