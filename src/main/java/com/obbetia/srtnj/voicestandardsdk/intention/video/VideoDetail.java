/*
 * Holds a video intent's cmd and name and moves them through a Parcel as two strings, written and
 * read in the same order. A Parcel is untagged, so swapping either order silently exchanges the
 * values.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频意图的详情
 */
public class VideoDetail implements Parcelable {
    private String cmd;
    private String name;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public VideoDetail() {
    }

    protected VideoDetail(Parcel in) {
        cmd = in.readString();
        name = in.readString();
    }

    public static final Creator<VideoDetail> CREATOR = new Creator<VideoDetail>() {
        @Override
        public VideoDetail createFromParcel(Parcel in) {
            return new VideoDetail(in);
        }

        // Allocates a null-filled array of the given size for reading Parcel arrays.
        @Override
        public VideoDetail[] newArray(int size) {
            return new VideoDetail[size];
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
        return "cmd: " + cmd
                + "\nname: " + name;
    }
}
