/*
 * Wraps a single cmd string for an everyday-phrase intent so it can be passed in a Parcel;
 * writeToParcel and the Parcel constructor each handle just that one string.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.talking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日常用语意图的详情
 */
public class TalkingDetail implements Parcelable {
    private String cmd;

    public TalkingDetail() {
    }

    protected TalkingDetail(Parcel in) {
        cmd = in.readString();
    }

    public static final Creator<TalkingDetail> CREATOR = new Creator<TalkingDetail>() {
        @Override
        public TalkingDetail createFromParcel(Parcel in) {
            return new TalkingDetail(in);
        }

        @Override
        public TalkingDetail[] newArray(int size) {
            return new TalkingDetail[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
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
        // Prints "cmd: null" when cmd was never set.
        return "cmd: " + cmd;
    }
}
