/*
 * Carries two untyped values and an error string as a Parcelable, so they can travel together
 * through a Parcel. writeToParcel writes the two values first and the string last. The Parcel
 * constructor must read them back in that same order.
 */
package com.obbetia.srtnj.voicestandardsdk.voice.post;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyLafitePostInfo implements Parcelable {

    /**
     * The two Object fields go through writeValue, so they must hold types Parcel can write and
     * read back.
     */
    private Object tv_info;
    private Object sougou_content;
    private String sougou_error;

    public SkyLafitePostInfo() {
    }

    /**
     * The read order mirrors writeToParcel; the class loader resolves any Parcelable or
     * Serializable classes inside the values.
     */
    protected SkyLafitePostInfo(Parcel in) {
        tv_info = in.readValue(SkyLafitePostInfo.class.getClassLoader());
        sougou_content = in.readValue(SkyLafitePostInfo.class.getClassLoader());
        sougou_error = in.readString();
    }

    public static final Creator<SkyLafitePostInfo> CREATOR = new Creator<SkyLafitePostInfo>() {
        @Override
        public SkyLafitePostInfo createFromParcel(Parcel source) {
            return new SkyLafitePostInfo(source);
        }

        @Override
        public SkyLafitePostInfo[] newArray(int size) {
            return new SkyLafitePostInfo[size];
        }
    };

    public Object getTv_info() {
        return tv_info;
    }

    public void setTv_info(Object tv_info) {
        this.tv_info = tv_info;
    }

    public Object getSougou_content() {
        return sougou_content;
    }

    public void setSougou_content(Object sougou_content) {
        this.sougou_content = sougou_content;
    }

    public String getSougou_error() {
        return sougou_error;
    }

    public void setSougou_error(String sougou_error) {
        this.sougou_error = sougou_error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding its write here and its read in the constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(tv_info);
        parcel.writeValue(sougou_content);
        parcel.writeString(sougou_error);
    }

    @Override
    public String toString() {
        return "tv_info: " + tv_info + "\n"
                + "sougou_content: " + sougou_content + "\n"
                + "sougou_error: " + sougou_error;
    }
}
