/*
 * Holds the title and text of one joke and parcels them as title then content, so it can travel
 * nested inside other Parcelables.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.joke;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One joke of a JokeResult list.
 */
public class JokeJokes implements Parcelable {
    private String title;
    private String content;

    public JokeJokes() {
    }

    protected JokeJokes(Parcel in) {
        // Reads title then content, the order writeToParcel writes them; a different order would
        // swap the two strings.
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<JokeJokes> CREATOR = new Creator<JokeJokes>() {
        @Override
        public JokeJokes createFromParcel(Parcel in) {
            return new JokeJokes(in);
        }

        @Override
        public JokeJokes[] newArray(int size) {
            return new JokeJokes[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        // Multi-line text for logs; null fields print as null.
        return "title: " + title
                + "\ncontent: " + content;
    }
}
