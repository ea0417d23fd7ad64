/*
 * Carries a TV-channel intent's cmd and name as two strings that can be sent in a Parcel. The
 * Parcel constructor must read cmd then name exactly as writeToParcel writes them, since a Parcel
 * has no field labels.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.tvstation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电视频道意图的详情: name is the channel asked for.
 */
public class StationDetail implements Parcelable {
    private String cmd;
    private String name;

    public StationDetail() {
    }

    protected StationDetail(Parcel in) {
        cmd = in.readString();
        name = in.readString();
    }

    /**
     * Android needs this to unparcel the type; createFromParcel hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<StationDetail> CREATOR = new Creator<StationDetail>() {
        @Override
        public StationDetail createFromParcel(Parcel in) {
            return new StationDetail(in);
        }

        @Override
        public StationDetail[] newArray(int size) {
            return new StationDetail[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(name);
    }

    @Override
    public String toString() {
        // Unset fields show as null.
        return "cmd: " + cmd
                + "\nname: " + name;
    }
}
