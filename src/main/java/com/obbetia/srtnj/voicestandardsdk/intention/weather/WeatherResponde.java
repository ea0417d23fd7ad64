/*
 * Wraps one cmd string as a weather response that can cross processes in a Parcel. writeToParcel
 * writes only cmd and the Parcel constructor reads only cmd, so any new field must be added to
 * both in the same position.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天气响应
 */
public class WeatherResponde implements Parcelable {
    private String cmd;

    public WeatherResponde() {
    }

    protected WeatherResponde(Parcel in) {
        cmd = in.readString();
    }

    public static final Creator<WeatherResponde> CREATOR = new Creator<WeatherResponde>() {
        @Override
        public WeatherResponde createFromParcel(Parcel in) {
            return new WeatherResponde(in);
        }

        @Override
        public WeatherResponde[] newArray(int size) {
            return new WeatherResponde[size];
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
        // Shows "cmd: null" if cmd was never set.
        return "cmd: " + cmd;
    }
}
