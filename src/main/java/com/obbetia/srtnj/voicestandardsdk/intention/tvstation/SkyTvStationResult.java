/*
 * Describes one channel entry as three strings, source, channel_id and epg_name, and parcels them
 * in that order. SkyTvStationInfo uses it as the element type of its list.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.tvstation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电视频道列表项
 */

public class SkyTvStationResult implements Parcelable {
    private String source, channel_id, epg_name;

    public SkyTvStationResult() {

    }

    /**
     * The order must stay source, channel_id, epg_name to mirror writeToParcel.
     */
    protected SkyTvStationResult(Parcel in) {
        source = in.readString();
        channel_id = in.readString();
        epg_name = in.readString();
    }

    public static final Creator<SkyTvStationResult> CREATOR = new Creator<SkyTvStationResult>() {
        @Override
        public SkyTvStationResult createFromParcel(Parcel in) {
            return new SkyTvStationResult(in);
        }

        @Override
        public SkyTvStationResult[] newArray(int size) {
            return new SkyTvStationResult[size];
        }
    };

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getEpg_name() {
        return epg_name;
    }

    public void setEpg_name(String epg_name) {
        this.epg_name = epg_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(channel_id);
        dest.writeString(epg_name);
    }

    @Override
    public String toString() {
        // Prints channel_id first to make the log easier to read. This differs from the parcel
        // order, which is harmless because this output is not used for unmarshalling.
        return "channel_id: " + channel_id + "\nsource: " + source + "\nepg_name: " + epg_name;
    }
}
