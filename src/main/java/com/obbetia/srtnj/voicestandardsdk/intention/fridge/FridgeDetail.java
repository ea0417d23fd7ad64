/*
 * Carries a fridge command and its item as a Parcelable; writeToParcel writes cmd then item, and
 * the Parcel constructor reads them in that same order.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.fridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电冰箱意图的详情
 */
public class FridgeDetail implements Parcelable {
    private String cmd;
    private String item;

    public FridgeDetail() {
    }

    protected FridgeDetail(Parcel in) {
        // Reads the two strings in writeToParcel's order; swapping the reads would silently
        // exchange cmd and item.
        cmd = in.readString();
        item = in.readString();
    }

    public static final Creator<FridgeDetail> CREATOR = new Creator<FridgeDetail>() {
        @Override
        public FridgeDetail createFromParcel(Parcel in) {
            return new FridgeDetail(in);
        }

        @Override
        public FridgeDetail[] newArray(int size) {
            return new FridgeDetail[size];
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
        // Multi-line text for logs; null fields print as null.
        return "cmd: " + cmd
                + "\nitem: " + item;
    }
}
