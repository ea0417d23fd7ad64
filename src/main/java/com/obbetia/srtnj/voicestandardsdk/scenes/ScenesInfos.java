/*
 * Holds one scene's id, name, description and list of ScenesCmds commands, and lets Android pass
 * it between components as a Parcelable. The Parcel constructor must read the fields in the same
 * order that writeToParcel writes them.
 */
package com.obbetia.srtnj.voicestandardsdk.scenes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ScenesInfos implements Parcelable {
    private String sceneId;
    private String sceneName;
    private String sceneDesc;
    /**
     * Starts as an empty list, so getSceneCmd on a newly built object returns a list. setSceneCmd
     * and the Parcel constructor replace the list rather than fill it.
     */
    private List<ScenesCmds> sceneCmd = new ArrayList<>();


    public ScenesInfos() {
    }

    /**
     * The read order is id, name, description, then the command list, matching writeToParcel.
     * Reordering either side alone shifts every value into the wrong field. The class loader of
     * ScenesInfos is used to rebuild the list elements.
     */
    protected ScenesInfos(Parcel in) {
        sceneId = in.readString();
        sceneName = in.readString();
        sceneDesc = in.readString();
        sceneCmd = in.readArrayList(ScenesInfos.class.getClassLoader());
    }

    /**
     * Android's Parcelable mechanism looks up this CREATOR to rebuild instances and arrays of them
     * from a Parcel.
     */
    public static final Creator<ScenesInfos> CREATOR = new Creator<ScenesInfos>() {
        @Override
        public ScenesInfos createFromParcel(Parcel in) {
            return new ScenesInfos(in);
        }

        @Override
        public ScenesInfos[] newArray(int size) {
            return new ScenesInfos[size];
        }
    };

    public List<ScenesCmds> getSceneCmd() {
        return sceneCmd;
    }

    public void setSceneCmd(List<ScenesCmds> sceneCmd) {
        this.sceneCmd = sceneCmd;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneDesc() {
        return sceneDesc;
    }

    public void setSceneDesc(String sceneDesc) {
        this.sceneDesc = sceneDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sceneId);
        parcel.writeString(sceneName);
        parcel.writeString(sceneDesc);
        parcel.writeList(sceneCmd);
    }

    @Override
    public String toString() {
        return "sceneId: " + sceneId + "\n" +
                "sceneName: " + sceneName + "\n" +
                "sceneDesc: " + sceneDesc + "\n" +
                "sceneCmd: " + sceneCmd;
    }
}
