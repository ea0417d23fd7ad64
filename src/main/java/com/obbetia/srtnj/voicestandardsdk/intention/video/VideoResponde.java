/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR returns a fresh instance
 * without reading from the parcel, so a round trip keeps only the type.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频响应
 */

public class VideoResponde implements Parcelable {

    public VideoResponde() {

    }

    public static final Creator<VideoResponde> CREATOR = new Creator<VideoResponde>() {
        @Override
        public VideoResponde createFromParcel(Parcel in) {
            // Reads nothing, matching the empty writeToParcel; adding fields means changing both
            // sides together.
            return new VideoResponde();
        }

        @Override
        public VideoResponde[] newArray(int size) {
            return new VideoResponde[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
