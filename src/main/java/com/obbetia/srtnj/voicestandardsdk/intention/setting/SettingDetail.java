/*
 * Carries a setting intent's cmd and item as two strings that can cross process boundaries through
 * a Parcel: writeToParcel writes cmd then item, and the Parcel constructor reads them back in that
 * same order, so both must change together.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置意图的详情
 */
public class SettingDetail implements Parcelable {
    private String cmd;
    private String item;

    public SettingDetail() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a null string that was written comes
     * back as null.
     */
    protected SettingDetail(Parcel in) {
        cmd = in.readString();
        item = in.readString();
    }

    public static final Creator<SettingDetail> CREATOR = new Creator<SettingDetail>() {
        @Override
        public SettingDetail createFromParcel(Parcel in) {
            return new SettingDetail(in);
        }

        @Override
        public SettingDetail[] newArray(int size) {
            return new SettingDetail[size];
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
        // A null field prints as the word null, so cmd "open" with no item gives "cmd: open\nitem:
        // null".
        return "cmd: " + cmd
                + "\nitem: " + item;
    }
}
