/*
 * Carries a showcase intent's cmd and item as two strings through a Parcel. writeToParcel and the
 * Parcel constructor share the order cmd then item, and a mismatch would hand each field the
 * other's value.
 */
package com.obbetia.srtnj.voicestandardsdk.showcase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 展柜意图的详情
 */
public class ShowCaseDetail implements Parcelable {
    private String cmd;
    private String item;

    public ShowCaseDetail() {
    }

    protected ShowCaseDetail(Parcel in) {
        cmd = in.readString();
        item = in.readString();
    }

    public static final Creator<ShowCaseDetail> CREATOR = new Creator<ShowCaseDetail>() {
        @Override
        public ShowCaseDetail createFromParcel(Parcel in) {
            return new ShowCaseDetail(in);
        }

        @Override
        public ShowCaseDetail[] newArray(int size) {
            return new ShowCaseDetail[size];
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

    /**
     * 0 because nothing written here is a file descriptor.
     */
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
        // Unset fields appear as null, giving "cmd: show\nitem: null" when no item is set.
        return "cmd: " + cmd
                + "\nitem: " + item;
    }
}
