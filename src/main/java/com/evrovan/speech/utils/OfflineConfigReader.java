/*
 * Reads the offline recognition settings from a properties file at a fixed path under external
 * storage and returns them as a list. The list is empty when the file is missing or cannot be
 * read. Otherwise it holds exactly two entries: the pocket model value first, then the ASR
 * pattern.
 */
package com.evrovan.speech.utils;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class OfflineConfigReader {

    public static List<String> readOfflineConfig() {
        List<String> configList = new ArrayList<>();

        try {
            File filePath = new File(Environment.getExternalStorageDirectory() + "/sogou/speech/offline/config/sogou_speech_config.properties");
            LogUtil.log("offline config file path:" + filePath.getAbsolutePath());
            if (!filePath.exists() || !filePath.isFile()) {
                LogUtil.loge("offline config file not exist");
                return configList;
            }

            // Entries are added only after load succeeds, so an IOException while reading leaves
            // the list empty; try-with-resources closes the stream either way.
            try (FileInputStream fileStream = new FileInputStream(filePath)) {
                Properties properties = new Properties();
                properties.load(fileStream);
                // A key missing from the file gives null here, so the list still has two entries,
                // either of which may be null.
                String pocketModel = (String)properties.get("offline_pocket_model");
                String asrPattern = (String)properties.get("offline_asr_pattern");
                configList.add(pocketModel);
                configList.add(asrPattern);
            }
        } catch (Resources.NotFoundException e) {
            LogUtil.loge("Unable to find the config file: " + e.getMessage());
        } catch (IOException e) {
            LogUtil.loge("Failed to open config file.");
        }

        return configList;
    }
}
