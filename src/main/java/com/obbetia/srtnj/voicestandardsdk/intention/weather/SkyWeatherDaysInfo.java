/*
 * Holds one day of weather as eight strings and parcels them. The Parcel constructor and
 * writeToParcel use the order date, weekDay, Weather, WEnum, MaxDegree, MinDegree, Wind, Flow, and
 * that order is the wire format. Several fields start with a capital letter, which shapes how the
 * setters assign them. SkyWeatherViewInfo uses instances of this class as its list elements.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天气结果
 */

public class SkyWeatherDaysInfo implements Parcelable {
    /**
     * Temperatures and the other values stay as raw strings; nothing converts or validates them.
     */
    private String date, weekDay, Weather, WEnum, MaxDegree, MinDegree, Wind, Flow;

    public SkyWeatherDaysInfo() {

    }

    protected SkyWeatherDaysInfo(Parcel in) {
        date = in.readString();
        weekDay = in.readString();
        Weather = in.readString();
        WEnum = in.readString();
        MaxDegree = in.readString();
        MinDegree = in.readString();
        Wind = in.readString();
        Flow = in.readString();
    }

    public static final Creator<SkyWeatherDaysInfo> CREATOR = new Creator<SkyWeatherDaysInfo>() {
        @Override
        public SkyWeatherDaysInfo createFromParcel(Parcel in) {
            return new SkyWeatherDaysInfo(in);
        }

        @Override
        public SkyWeatherDaysInfo[] newArray(int size) {
            return new SkyWeatherDaysInfo[size];
        }
    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getWeather() {
        return Weather;
    }

    /**
     * The parameter weather differs from the field Weather only by case, and Java names are case
     * sensitive, so the bare assignment sets the field without this.
     */
    public void setWeather(String weather) {
        Weather = weather;
    }

    public String getWEnum() {
        return WEnum;
    }

    /**
     * Here the parameter has exactly the field's name, so this. is needed. Without it the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setWEnum(String WEnum) {
        this.WEnum = WEnum;
    }

    public String getMaxDegree() {
        return MaxDegree;
    }

    public void setMaxDegree(String maxDegree) {
        MaxDegree = maxDegree;
    }

    public String getMinDegree() {
        return MinDegree;
    }

    public void setMinDegree(String minDegree) {
        MinDegree = minDegree;
    }

    public String getWind() {
        return Wind;
    }

    public void setWind(String wind) {
        Wind = wind;
    }

    public String getFlow() {
        return Flow;
    }

    public void setFlow(String flow) {
        Flow = flow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(weekDay);
        dest.writeString(Weather);
        dest.writeString(WEnum);
        dest.writeString(MaxDegree);
        dest.writeString(MinDegree);
        dest.writeString(Wind);
        dest.writeString(Flow);
    }

    /**
     * Null fields show up as the text null.
     */
    @Override
    public String toString() {
        return "date: " + date
                + "\nweekDay: " + weekDay
                + "\nWeather: " + Weather
                + "\nWEnum: " + WEnum
                + "\nMaxDegree: " + MaxDegree
                + "\nMinDegree: " + MinDegree
                + "\nwind: " + Wind
                + "\nFlow: " + Flow;
    }
}
