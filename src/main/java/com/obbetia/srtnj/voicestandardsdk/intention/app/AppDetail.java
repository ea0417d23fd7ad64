/*
 * Parcelable holder of four strings for an app-opening result, with plain getters and setters;
 * writeToParcel and the Parcel constructor use the same order: name, pkgName, input, answer.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用打开: name comes from the semantic detail, pkgName from the app-package lookup; input
 * and answer are copied from the SkyLafiteInfo by AppDetailHandler.
 */
public class AppDetail implements Parcelable {
    private String name;
    private String pkgName;
    private String input;
    private String answer;

    public AppDetail() {
    }

    /**
     * Must read in exactly writeToParcel's order; a new field has to go at the same position in
     * both, or every later field shifts by one.
     */
    protected AppDetail(Parcel in) {
        name = in.readString();
        pkgName = in.readString();
        input = in.readString();
        answer = in.readString();
    }

    /**
     * Readers such as Bundle rebuild an AppDetail from a Parcel through this CREATOR.
     */
    public static final Creator<AppDetail> CREATOR = new Creator<AppDetail>() {
        @Override
        public AppDetail createFromParcel(Parcel in) {
            return new AppDetail(in);
        }

        @Override
        public AppDetail[] newArray(int size) {
            return new AppDetail[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(input);
        dest.writeString(answer);
    }

    @Override
    public String toString() {
        // Multi-line text for logs; a null field prints as the word null.
        return "name: " + name
                + "\npkgName: " + pkgName
                + "\ninput: " + input
                + "\nanswer: " + answer;
    }
}
