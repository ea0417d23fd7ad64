/*
 * Pairs a command string with a nested JokeResult and moves both through a Parcel; the nested
 * object is written with writeParcelable, so its class name travels with it and the reader
 * rebuilds it by that name.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.joke;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 笑话响应: a cmd string and one nested JokeResult, parcelled in that order.
 */
public class JokeResponde implements Parcelable {
    private String cmd;
    private JokeResult result;

    public JokeResponde() {
    }

    protected JokeResponde(Parcel in) {
        cmd = in.readString();
        // The JokeResult class loader lets readParcelable find the nested class by name; a null
        // result written by writeToParcel comes back as null.
        result = in.readParcelable(JokeResult.class.getClassLoader());
    }

    public static final Creator<JokeResponde> CREATOR = new Creator<JokeResponde>() {
        @Override
        public JokeResponde createFromParcel(Parcel in) {
            return new JokeResponde(in);
        }

        @Override
        public JokeResponde[] newArray(int size) {
            return new JokeResponde[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public JokeResult getResult() {
        return result;
    }

    public void setResult(JokeResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        // flags are passed unchanged to the nested write, after cmd, matching the read order
        // above.
        dest.writeParcelable(result, flags);
    }

    @Override
    public String toString() {
        return "cmd: " + cmd
                + "\nresult: " + result;
    }
}
