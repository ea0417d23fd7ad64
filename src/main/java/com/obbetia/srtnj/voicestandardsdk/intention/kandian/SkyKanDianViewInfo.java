/*
 * Bundles an input, an answer and a list of KanDianInfo items into one Parcelable for passing
 * between processes. writeToParcel and the Parcel constructor share the order answer, input, list.
 * The list is written with writeList and read back as an ArrayList using KanDianInfo's class
 * loader, which lets its elements be rebuilt through KanDianInfo.CREATOR.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.kandian;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SkyKanDianViewInfo implements Parcelable {
    private String answer;
    private String input;
    /**
     * Starts as an empty list, so a freshly built object returns a non-null list until
     * setKanDianInfo or unmarshalling stores null.
     */
    private List<KanDianInfo> kanDianInfo = new ArrayList<KanDianInfo>();

    public SkyKanDianViewInfo() {

    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public List<KanDianInfo> getKanDianInfo() {
        return kanDianInfo;
    }

    /**
     * Stores the caller's list itself, and getKanDianInfo returns that same list, so later changes
     * made through either reference show up in both places.
     */
    public void setKanDianInfo(List<KanDianInfo> kanDianInfo) {
        this.kanDianInfo = kanDianInfo;
    }

    public static final Creator<SkyKanDianViewInfo> CREATOR = new Creator<SkyKanDianViewInfo>() {
        @Override
        public SkyKanDianViewInfo createFromParcel(Parcel source) {
            return new SkyKanDianViewInfo(source);
        }

        @Override
        public SkyKanDianViewInfo[] newArray(int size) {
            return new SkyKanDianViewInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.answer);
        dest.writeString(this.input);
        dest.writeList(this.kanDianInfo);
    }

    protected SkyKanDianViewInfo(Parcel in) {
        this.answer = in.readString();
        this.input = in.readString();
        this.kanDianInfo = in.readArrayList(KanDianInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "answer: " + answer
                + "\ninput: " + input
                + "\nkanDianInfo: " + kanDianInfo;
    }
}
