/*
 * Holds one structured result item: an intention and an answer as strings, plus two untyped
 * values. Parcelable support writes the strings with writeString and the two objects with
 * writeValue, and the Parcel constructor reads them back in the same order. This lets the item
 * travel as an element of SkyLafiteInfo's result list.
 */
package com.obbetia.srtnj.voicestandardsdk.voice.info;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyLafiteRstInfo implements Parcelable{

    private String intention;
    private String answer;
    /**
     * Both Object fields go through Parcel.writeValue, so they must hold a type Parcel can write,
     * such as a string, a map, a list, a Parcelable or a Serializable.
     */
    private Object detail;
    private Object responde;

    public SkyLafiteRstInfo() {
    }

    protected SkyLafiteRstInfo(Parcel in) {
        intention = in.readString();
        answer = in.readString();
        // The class loader is used to resolve any Parcelable or Serializable class found inside
        // the value.
        detail = in.readValue(SkyLafiteRstInfo.class.getClassLoader());
        responde = in.readValue(SkyLafiteRstInfo.class.getClassLoader());
    }

    public static final Creator<SkyLafiteRstInfo> CREATOR = new Creator<SkyLafiteRstInfo>() {
        @Override
        public SkyLafiteRstInfo createFromParcel(Parcel in) {
            return new SkyLafiteRstInfo(in);
        }

        @Override
        public SkyLafiteRstInfo[] newArray(int size) {
            return new SkyLafiteRstInfo[size];
        }
    };

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Object getDetail() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public Object getResponde() {
        return responde;
    }

    public void setResponde(Object responde) {
        this.responde = responde;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the constructor: two strings, then the two values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(intention);
        parcel.writeString(answer);
        parcel.writeValue(detail);
        parcel.writeValue(responde);
    }

    @Override
    public String toString() {
        return "intention: " + intention + "\nanswer: " + answer
                + "\ndetail: " + detail
                + "\nresponde: " + responde;
    }
}
