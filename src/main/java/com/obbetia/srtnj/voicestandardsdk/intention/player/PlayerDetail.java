/*
 * Carries a player-search command and a name as a Parcelable; writeToParcel writes cmd then name,
 * and the Parcel constructor reads them in that same order.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放器搜索意图的详情
 */
public class PlayerDetail implements Parcelable {
    private String cmd;
    private String name;

    public PlayerDetail() {
    }

    protected PlayerDetail(Parcel in) {
        // Reads cmd then name, as writeToParcel writes them; a different order would swap the two
        // values.
        cmd = in.readString();
        name = in.readString();
    }

    public static final Creator<PlayerDetail> CREATOR = new Creator<PlayerDetail>() {
        @Override
        public PlayerDetail createFromParcel(Parcel in) {
            return new PlayerDetail(in);
        }

        @Override
        public PlayerDetail[] newArray(int size) {
            return new PlayerDetail[size];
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
        // Multi-line text for logs; null fields print as null.
        return "cmd: " + cmd
                + "\nname: " + name;
    }
}
