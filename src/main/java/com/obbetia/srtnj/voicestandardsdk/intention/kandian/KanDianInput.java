/*
 * Carries one recognized utterance, the answer cut out of it and a userGet flag across processes
 * as a Parcelable. KanDianUtils.isKanDianType builds it and sets either userGet to 1 or an answer.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.kandian;

import android.os.Parcel;
import android.os.Parcelable;

public class KanDianInput implements Parcelable {
    private String input;
    private int userGet = 0;//输入为 KANDIAN_GET 类语句时置 1
    private String answer;

    public KanDianInput() {
    }

    /**
     * Reads input, then answer, then userGet, matching writeToParcel. The fields are declared in a
     * different order, so this read order, not the declaration order, is the one to keep in step.
     */
    protected KanDianInput(Parcel in) {
        this.input = in.readString();
        this.answer = in.readString();
        this.userGet = in.readInt();
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getUserGet() {
        return userGet;
    }

    public void setUserGet(int userGet) {
        this.userGet = userGet;
    }

    public static final Creator<KanDianInput> CREATOR = new Creator<KanDianInput>() {
        @Override
        public KanDianInput createFromParcel(Parcel in) {
            return new KanDianInput(in);
        }

        @Override
        public KanDianInput[] newArray(int size) {
            return new KanDianInput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * userGet travels as a plain int, so values other than 0 and 1 pass through unchanged.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.input);
        parcel.writeString(this.answer);
        parcel.writeInt(this.userGet);
    }

    @Override
    public String toString() {
        return "input: " + input + "\nanswer: " + answer + "\nuserGet: " + userGet;
    }
}
