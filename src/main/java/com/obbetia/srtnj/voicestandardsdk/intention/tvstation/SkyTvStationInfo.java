/*
 * Carries a channel lookup answer: the query text, a channel name, an error string, an int status,
 * a current time string and a list of SkyTvStationResult entries. writeToParcel and the Parcel
 * constructor share one field order, with status the only int in the middle and the list carried
 * last. toString joins everything for logging and prints the list through its own toString.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.tvstation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视频道响应结果
 */

public class SkyTvStationInfo implements Parcelable {
    private String input, channel_name, error, current_time;
    private int status;
    /**
     * Starts as an empty list so a freshly built object returns a non-null list. Both
     * setFind_result and the Parcel constructor replace this list object outright.
     */
    private List<SkyTvStationResult> find_result = new ArrayList<SkyTvStationResult>();

    public SkyTvStationInfo() {

    }

    protected SkyTvStationInfo(Parcel in) {
        input = in.readString();
        channel_name = in.readString();
        error = in.readString();
        // status is read with readInt because it was written with writeInt; reading it as a string
        // here would throw every later field out of step.
        status = in.readInt();
        current_time = in.readString();
        // readArrayList builds a new ArrayList. writeList stored each element with its class name,
        // so the class loader is needed to recreate each one as a SkyTvStationResult.
        find_result = in.readArrayList(SkyTvStationResult.class.getClassLoader());
    }

    public static final Creator<SkyTvStationInfo> CREATOR = new Creator<SkyTvStationInfo>() {
        @Override
        public SkyTvStationInfo createFromParcel(Parcel in) {
            return new SkyTvStationInfo(in);
        }

        @Override
        public SkyTvStationInfo[] newArray(int size) {
            return new SkyTvStationInfo[size];
        }
    };

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds entries changes this object.
     */
    public List<SkyTvStationResult> getFind_result() {
        return find_result;
    }

    public void setFind_result(List<SkyTvStationResult> find_result) {
        this.find_result = find_result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(input);
        dest.writeString(channel_name);
        dest.writeString(error);
        dest.writeInt(status);
        dest.writeString(current_time);
        // writeList stores the list size and then each element, so the list must be written after
        // current_time to match the read side.
        dest.writeList(find_result);
    }

    @Override
    public String toString() {
        return "input: " + input
                + "\nchannel_name: " + channel_name
                + "\nerror: " + error
                + "\nstatus: " + status
                + "\ncurrent_time: " + current_time
                + "\nfind_result: " + find_result;
    }
}
