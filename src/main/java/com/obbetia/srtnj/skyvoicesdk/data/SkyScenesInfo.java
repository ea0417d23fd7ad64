package com.obbetia.srtnj.skyvoicesdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The scene an app reports: its appId and the current scene's id and name.
 */
public class SkyScenesInfo implements Parcelable {
    private String appId;
    private String sceneId;
    private String sceneName;

    public SkyScenesInfo() {
    }

    protected SkyScenesInfo(Parcel in) {
        appId = in.readString();
        sceneId = in.readString();
        sceneName = in.readString();
    }

    public static final Creator<SkyScenesInfo> CREATOR = new Creator<SkyScenesInfo>() {
        @Override
        public SkyScenesInfo createFromParcel(Parcel in) {
            return new SkyScenesInfo(in);
        }

        @Override
        public SkyScenesInfo[] newArray(int size) {
            return new SkyScenesInfo[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(sceneId);
        dest.writeString(sceneName);
    }

    @Override
    public String toString() {
        return "appId: " + appId
                + "\nsceneId: " + sceneId
                + "\nsceneName: " + sceneName;
    }
}
