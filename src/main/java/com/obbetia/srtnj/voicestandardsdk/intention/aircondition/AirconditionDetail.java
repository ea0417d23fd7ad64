/*
 * Carries an air-conditioner command and its item between components as a Parcelable;
 * writeToParcel writes cmd then item, and the Parcel constructor must read them back in that
 * order.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.aircondition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 空调意图的详情
 */
public class AirconditionDetail implements Parcelable {
    private String cmd;
    private String item;

    public AirconditionDetail() {
    }

    /**
     * Reads the two strings in writeToParcel's order; swapping the reads would silently exchange
     * cmd and item.
     */
    protected AirconditionDetail(Parcel in) {
        cmd = in.readString();
        item = in.readString();
    }

    public static final Creator<AirconditionDetail> CREATOR = new Creator<AirconditionDetail>() {
        @Override
        public AirconditionDetail createFromParcel(Parcel in) {
            return new AirconditionDetail(in);
        }

        @Override
        public AirconditionDetail[] newArray(int size) {
            return new AirconditionDetail[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(item);
    }

    @Override
    public String toString() {
        // Multi-line text for logs; a null field prints as the word null.
        return "cmd: " + cmd
                + "\nitem: " + item;
    }
}
