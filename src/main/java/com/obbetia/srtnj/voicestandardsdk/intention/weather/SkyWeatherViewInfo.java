/*
 * Bundles a weather answer: six strings (answer, input, currentDate, place, state and aqi) plus a
 * list of SkyWeatherDaysInfo days. The Parcel constructor mirrors writeToParcel field by field,
 * with the day list always last; it is written with writeList and read back with readArrayList.
 * toString concatenates everything, so each day is printed through its own toString.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.weather;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气结果
 */

public class SkyWeatherViewInfo implements Parcelable {
    private String answer, input, currentDate, place, state, aqi;
    /**
     * Non-null at construction, but the setter and the Parcel constructor replace it outright, so
     * it holds whatever list was given last.
     */
    private List<SkyWeatherDaysInfo> daysWeatherInfo = new ArrayList<SkyWeatherDaysInfo>();

    public SkyWeatherViewInfo() {

    }

    protected SkyWeatherViewInfo(Parcel in) {
        answer = in.readString();
        input = in.readString();
        currentDate = in.readString();
        place = in.readString();
        state = in.readString();
        aqi = in.readString();
        // writeList stored a class name before each element, and the SkyWeatherDaysInfo class
        // loader lets readArrayList resolve it. readArrayList builds a new ArrayList.
        daysWeatherInfo = in.readArrayList(SkyWeatherDaysInfo.class.getClassLoader());
    }

    public static final Creator<SkyWeatherViewInfo> CREATOR = new Creator<SkyWeatherViewInfo>() {
        @Override
        public SkyWeatherViewInfo createFromParcel(Parcel in) {
            return new SkyWeatherViewInfo(in);
        }

        @Override
        public SkyWeatherViewInfo[] newArray(int size) {
            return new SkyWeatherViewInfo[size];
        }
    };

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object and what
     * writeToParcel sends later.
     */
    public List<SkyWeatherDaysInfo> getDaysWeatherInfo() {
        return daysWeatherInfo;
    }

    public void setDaysWeatherInfo(List<SkyWeatherDaysInfo> daysWeatherInfo) {
        this.daysWeatherInfo = daysWeatherInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeString(input);
        dest.writeString(currentDate);
        dest.writeString(place);
        dest.writeString(state);
        dest.writeString(aqi);
        // writeList writes the size and then each element as a typed value; keep it after aqi to
        // match the read order.
        dest.writeList(daysWeatherInfo);
    }

    @Override
    public String toString() {
        return "answer: " + answer
                + "\ninput: " + input
                + "\ncurrentDate: " + currentDate
                + "\nplace: " + place
                + "\nstate: " + state
                + "\napi: " + aqi
                + "\ndaysWeatherInfo: " + daysWeatherInfo;
    }
}
