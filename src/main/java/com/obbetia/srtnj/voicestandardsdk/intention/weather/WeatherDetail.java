/*
 * Carries a weather query's city and date as plain strings through a Parcel, city first and date
 * second in both writeToParcel and the Parcel constructor. No parsing or checking happens here, so
 * the date keeps whatever text it was given.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天气意图的详情
 */
public class WeatherDetail implements Parcelable {
    private String city;
    private String date;

    public WeatherDetail() {
    }

    protected WeatherDetail(Parcel in) {
        city = in.readString();
        date = in.readString();
    }

    /**
     * CREATOR lets Android rebuild this type from a Parcel.
     */
    public static final Creator<WeatherDetail> CREATOR = new Creator<WeatherDetail>() {
        @Override
        public WeatherDetail createFromParcel(Parcel in) {
            return new WeatherDetail(in);
        }

        @Override
        public WeatherDetail[] newArray(int size) {
            return new WeatherDetail[size];
        }
    };

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(date);
    }

    @Override
    public String toString() {
        // Gives "city: x\ndate: null" when only the city is set.
        return "city: " + city
                + "\ndate: " + date;
    }
}
