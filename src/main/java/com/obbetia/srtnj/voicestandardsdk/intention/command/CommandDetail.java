/*
 * Wraps a single command string as a Parcelable; the Parcel holds just that string, written and
 * read back as one value.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.command;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 命令意图的详情
 */
public class CommandDetail implements Parcelable {
    private String cmd;

    public CommandDetail() {
    }

    protected CommandDetail(Parcel in) {
        // Reads the one string writeToParcel wrote; a null cmd comes back as null.
        cmd = in.readString();
    }

    public static final Creator<CommandDetail> CREATOR = new Creator<CommandDetail>() {
        @Override
        public CommandDetail createFromParcel(Parcel in) {
            return new CommandDetail(in);
        }

        @Override
        public CommandDetail[] newArray(int size) {
            return new CommandDetail[size];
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
