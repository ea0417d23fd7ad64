/*
 * Wraps a single game command string as a Parcelable; the Parcel holds only that string, written
 * by writeToParcel and read by the Parcel constructor.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.doudizhu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 斗地主意图的详情
 */
public class DoudizhuDetail implements Parcelable {
    private String cmd;

    public DoudizhuDetail() {
    }

    protected DoudizhuDetail(Parcel in) {
        // Reads the one string writeToParcel wrote; a null cmd comes back as null.
        cmd = in.readString();
    }

    public static final Creator<DoudizhuDetail> CREATOR = new Creator<DoudizhuDetail>() {
        @Override
        public DoudizhuDetail createFromParcel(Parcel in) {
            return new DoudizhuDetail(in);
        }

        @Override
        public DoudizhuDetail[] newArray(int size) {
            return new DoudizhuDetail[size];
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
