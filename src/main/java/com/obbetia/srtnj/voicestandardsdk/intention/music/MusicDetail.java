/*
 * Carries a music command with singer and song as a Parcelable; writeToParcel writes cmd, singer,
 * song in that order, and the Parcel constructor reads them back in the same order.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐意图的详情
 */
public class MusicDetail implements Parcelable {
    private String cmd;
    private String singer;
    private String song;

    public MusicDetail() {
    }

    protected MusicDetail(Parcel in) {
        // Reads the three strings in writeToParcel's order; any change to one side must be made to
        // the other, or singer and song would be swapped.
        cmd = in.readString();
        singer = in.readString();
        song = in.readString();
    }

    public static final Creator<MusicDetail> CREATOR = new Creator<MusicDetail>() {
        @Override
        public MusicDetail createFromParcel(Parcel in) {
            return new MusicDetail(in);
        }

        @Override
        public MusicDetail[] newArray(int size) {
            return new MusicDetail[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(singer);
        dest.writeString(song);
    }

    @Override
    public String toString() {
        // Multi-line text for logs; null fields print as null.
        return "cmd: " + cmd
                + "\nsinger: " + singer
                + "\nsong: " + song;
    }
}
