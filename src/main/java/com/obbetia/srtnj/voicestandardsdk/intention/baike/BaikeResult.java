/*
 * Pairs a type label with one BaikeChat and parcels both, sitting between BaikeResponde above it
 * and BaikeChat below it. The chat is written and read as a nested Parcelable, so it may be null.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.baike;

import android.os.Parcel;
import android.os.Parcelable;

public class BaikeResult implements Parcelable {
    private String type;
    private BaikeChat chat;

    protected BaikeResult(Parcel in) {
        type = in.readString();
        // The class loader lets readParcelable find BaikeChat from the class name stored by
        // writeParcelable; a null chat comes back as null.
        chat = in.readParcelable(BaikeChat.class.getClassLoader());
    }

    public BaikeResult() {

    }

    public static final Creator<BaikeResult> CREATOR = new Creator<BaikeResult>() {
        @Override
        public BaikeResult createFromParcel(Parcel in) {
            return new BaikeResult(in);
        }

        @Override
        public BaikeResult[] newArray(int size) {
            return new BaikeResult[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BaikeChat getChat() {
        return chat;
    }

    public void setChat(BaikeChat chat) {
        this.chat = chat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // Must stay after the type string, since the constructor reads the string first.
        dest.writeParcelable(chat, flags);
    }
    @Override
    public String toString() {
        // The chat's own toString supplies its fields; a null chat prints as null.
        return ""
                +"type: "+type+"\n"
                +"chat: "+chat;
    }
}
