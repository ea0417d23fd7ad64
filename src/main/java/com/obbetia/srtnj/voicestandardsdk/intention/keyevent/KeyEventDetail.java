/*
 * Wraps a single key code in a Parcelable so it can be passed between processes. The code is
 * written and read as one int and is 0 after the no-argument constructor.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.keyevent;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyEventDetail  implements Parcelable {
    private int keyCode;

    public KeyEventDetail() {
    }

    /**
     * Must read exactly the one int that writeToParcel writes; otherwise later data in a shared
     * Parcel would be read from the wrong position.
     */
    protected KeyEventDetail(Parcel p) {
        this.keyCode = p.readInt();
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public static final Creator<KeyEventDetail> CREATOR = new Creator<KeyEventDetail>() {
        @Override
        public KeyEventDetail createFromParcel(Parcel in) {
            return new KeyEventDetail(in);
        }

        @Override
        public KeyEventDetail[] newArray(int size) {
            return new KeyEventDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keyCode);
    }

    @Override
    public String toString() {
        return "keyCode: " + keyCode;
    }
}
