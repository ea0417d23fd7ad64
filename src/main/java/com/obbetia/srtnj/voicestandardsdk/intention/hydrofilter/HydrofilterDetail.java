/*
 * Holds a command and an item, both strings, and carries them through an Android Parcel. The write
 * order, cmd then item, is the whole wire format, and the Parcel constructor must read in that
 * same order.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.hydrofilter;

import android.os.Parcel;
import android.os.Parcelable;

public class HydrofilterDetail implements Parcelable {
    private String cmd;
    private String item;

    /**
     * Reads cmd then item; swapping these two lines would silently exchange the values, as both
     * are strings.
     */
    protected HydrofilterDetail(Parcel in) {
        cmd = in.readString();
        item = in.readString();
    }

    public HydrofilterDetail() {

    }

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

    /**
     * The framework finds this field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<HydrofilterDetail> CREATOR = new Creator<HydrofilterDetail>() {
        @Override
        public HydrofilterDetail createFromParcel(Parcel in) {
            return new HydrofilterDetail(in);
        }

        @Override
        public HydrofilterDetail[] newArray(int size) {
            return new HydrofilterDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(item);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried.
        return 0;
    }

    @Override
    public String toString() {
        return ""
                + "cmd: "+cmd + "\n"
                + "item: "+item;
    }
}
