/*
 * Wraps a single camera command string so it can cross a Parcel; that string is the only thing
 * written and read.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 照相意图的详情
 */
public class CameraDetail implements Parcelable {
    private String cmd;

    public CameraDetail() {
    }

    protected CameraDetail(Parcel in) {
        // Reads the one string writeToParcel wrote; a null cmd survives the round trip as null.
        cmd = in.readString();
    }

    public static final Creator<CameraDetail> CREATOR = new Creator<CameraDetail>() {
        @Override
        public CameraDetail createFromParcel(Parcel in) {
            return new CameraDetail(in);
        }

        @Override
        public CameraDetail[] newArray(int size) {
            return new CameraDetail[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
    }

    @Override
    public String toString() {
        return "cmd: " + cmd;
    }
}
