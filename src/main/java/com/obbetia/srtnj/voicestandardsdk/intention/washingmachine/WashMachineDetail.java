/*
 * Carries a washing-machine intent's cmd and item as a Parcelable pair of strings. writeToParcel
 * writes cmd then item and the protected Parcel constructor reads them in that order, so both must
 * change together.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.washingmachine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 洗衣机意图的详情
 */
public class WashMachineDetail implements Parcelable {
    private String cmd;
    private String item;

    public WashMachineDetail() {
    }

    /**
     * Used by CREATOR; expects the Parcel to be positioned at this object's cmd string.
     */
    protected WashMachineDetail(Parcel in) {
        cmd = in.readString();
        item = in.readString();
    }

    public static final Creator<WashMachineDetail> CREATOR = new Creator<WashMachineDetail>() {
        @Override
        public WashMachineDetail createFromParcel(Parcel in) {
            return new WashMachineDetail(in);
        }

        @Override
        public WashMachineDetail[] newArray(int size) {
            return new WashMachineDetail[size];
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
        // Puts both fields on separate lines, and unset ones print as null.
        return "cmd: " + cmd
                + "\nitem: " + item;
    }
}
