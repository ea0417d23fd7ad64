/*
 * Wraps a list of appId strings that starts empty and that addList appends to.
 */
package com.obbetia.srtnj.voicestandardsdk.scenes;

import java.util.ArrayList;
import java.util.List;

/**
 * The appIds that reported scenes, stored as JSON by SkyVoicePreferencesWrapper.addAppidToList.
 */
public class ScenesAppList {
    private List<String> list = new ArrayList<>();

    public ScenesAppList() {
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Appends without checking for duplicates, so adding the same appId twice keeps both entries.
     */
    public void addList(String appId) {
        list.add(appId);
    }

    @Override
    public String toString() {
        return "list: " + list;
    }
}
