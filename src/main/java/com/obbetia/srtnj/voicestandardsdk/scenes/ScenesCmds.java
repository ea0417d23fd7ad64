/*
 * Carries a scene command's cmdId and cmdName as two strings that can be sent in a Parcel.
 * writeToParcel writes cmdId then cmdName and the Parcel constructor reads them back in that
 * order, so the two methods must be edited together.
 */
package com.obbetia.srtnj.voicestandardsdk.scenes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice command of a scene: its id and the words that trigger it.
 */
public class ScenesCmds implements Parcelable {
    private String cmdId;
    private String cmdName;

    public ScenesCmds() {
    }

    /**
     * A null id or name is written and read back as null.
     */
    protected ScenesCmds(Parcel in) {
        cmdId = in.readString();
        cmdName = in.readString();
    }

    public static final Creator<ScenesCmds> CREATOR = new Creator<ScenesCmds>() {
        @Override
        public ScenesCmds createFromParcel(Parcel in) {
            return new ScenesCmds(in);
        }

        @Override
        public ScenesCmds[] newArray(int size) {
            return new ScenesCmds[size];
        }
    };

    public String getCmdId() {
        return cmdId;
    }

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmdId);
        dest.writeString(cmdName);
    }

    @Override
    public String toString() {
        // Puts one field per line, giving "cmdId: 1\ncmdName: null" when no name is set.
        return "cmdId: " + cmdId
                + "\ncmdName: " + cmdName;
    }
}
