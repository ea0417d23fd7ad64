/*
 * Carries a phone or SMS intent's cmd, contact name and number as three strings through a Parcel.
 * writeToParcel writes cmd, name, number and the Parcel constructor reads them in that same order,
 * so adding or reordering a field means editing both.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.telephone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电话短信意图的详情
 */
public class TelephoneDetail implements Parcelable {
    private String cmd;
    private String name;
    /**
     * Stored as text, so any leading zeros are kept as given.
     */
    private String number;

    public TelephoneDetail() {
    }

    protected TelephoneDetail(Parcel in) {
        cmd = in.readString();
        name = in.readString();
        number = in.readString();
    }

    public static final Creator<TelephoneDetail> CREATOR = new Creator<TelephoneDetail>() {
        @Override
        public TelephoneDetail createFromParcel(Parcel in) {
            return new TelephoneDetail(in);
        }

        @Override
        public TelephoneDetail[] newArray(int size) {
            return new TelephoneDetail[size];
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(name);
        dest.writeString(number);
    }

    @Override
    public String toString() {
        // Joins the three fields one per line, giving "cmd: x\nname: y\nnumber: null" when no
        // number is set.
        return "cmd: " + cmd
                + "\nname: " + name
                + "\nnumber: " + number;
    }
}
