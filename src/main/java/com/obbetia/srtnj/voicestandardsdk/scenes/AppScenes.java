package com.obbetia.srtnj.voicestandardsdk.scenes;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's scenes as the app-scene lookup returns them; stored under its appId by
 * SkyVoicePreferencesWrapper.addAppScenes.
 */
public class AppScenes {
    private String appId;
    private List<ScenesInfos> scenes = new ArrayList<>();

    public AppScenes() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<ScenesInfos> getScenes() {
        return scenes;
    }

    public void setScenes(List<ScenesInfos> scenes) {
        this.scenes = scenes;
    }

    @Override
    public String toString() {
        return "appId: " + appId + "\nscenes: " + scenes;
    }
}
