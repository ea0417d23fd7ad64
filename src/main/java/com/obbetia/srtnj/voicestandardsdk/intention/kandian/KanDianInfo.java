/*
 * Holds one item made of a time focus, content, the user's input and an answer, and moves it
 * between processes through Android's Parcel. The Parcel constructor must read the four strings in
 * exactly the order writeToParcel writes them. CREATOR is what Android uses to rebuild instances,
 * singly or as arrays.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.kandian;

import android.os.Parcel;
import android.os.Parcelable;

public class KanDianInfo implements Parcelable {
    private String timeFocus;
    private String content;
    private String input;
    private String answer;

    public KanDianInfo() {
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getTimeFocus() {
        return timeFocus;
    }

    public void setTimeFocus(String timeFocus) {
        this.timeFocus = timeFocus;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Android looks up this static field by name when unmarshalling, so a Parcel holding this type
     * cannot be read back without it.
     */
    public static final Creator<KanDianInfo> CREATOR = new Creator<KanDianInfo>() {
        @Override
        public KanDianInfo createFromParcel(Parcel source) {
            return new KanDianInfo(source);
        }

        @Override
        public KanDianInfo[] newArray(int size) {
            return new KanDianInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format: timeFocus, content, input, answer. Any reordering must
     * be mirrored in the Parcel constructor, and null strings come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timeFocus);
        dest.writeString(this.content);
        dest.writeString(this.input);
        dest.writeString(this.answer);
    }

    protected KanDianInfo(Parcel in) {
        this.timeFocus = in.readString();
        this.content = in.readString();
        this.input = in.readString();
        this.answer = in.readString();
    }

    @Override
    public String toString() {
        return "timeFocus: " + timeFocus
                + "\ncontent: " + content
                + "\ninput: " + input
                + "\nanswer: " + answer;
    }
}
