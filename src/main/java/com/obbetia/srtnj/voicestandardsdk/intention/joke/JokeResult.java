/*
 * Holds a joke reply as a display text, a speech text and a list of JokeJokes entries, and carries
 * them through an Android Parcel. The two strings are written first and the list last, and the
 * Parcel constructor reads them back in that order.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.joke;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JokeResult implements Parcelable {
    private String text;
    private String tts;
    private List<JokeJokes> jokes;

    protected JokeResult(Parcel p) {
        jokes = new ArrayList<>();
        text = p.readString();
        tts = p.readString();
        // readArrayList builds a new list from what writeList stored, using the JokeJokes class
        // loader for each element, and replaces the empty list made above; a null list written on
        // the other side comes back as null.
        jokes = p.readArrayList(JokeJokes.class.getClassLoader());
    }

    public static final Creator<JokeResult> CREATOR = new Creator<JokeResult>() {
        @Override
        public JokeResult createFromParcel(Parcel in) {
            return new JokeResult(in);
        }

        @Override
        public JokeResult[] newArray(int size) {
            return new JokeResult[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public List<JokeJokes> getJokes() {
        return jokes;
    }

    public void setJokes(List<JokeJokes> jokes) {
        this.jokes = jokes;
    }

    /**
     * Starts with an empty list so a new object can have entries added before setJokes is ever
     * called.
     */
    public JokeResult() {
        jokes = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(tts);
        // writeList stores the size and then each element through writeValue, so every element
        // must be a type a Parcel can write, or the call throws.
        dest.writeList(jokes);
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which uses each JokeJokes toString.
        return ""
                +"text: " + text + "\n"
                +"tts: " + tts + "\n"
                +"jokes: " + jokes;
    }
}
