/*
 * Wraps a command string and one BaikeResult so both travel together in a single Parcel. The
 * nested result is written with writeParcelable and rebuilt with readParcelable, which lets it be
 * null.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.baike;

import android.os.Parcel;
import android.os.Parcelable;

public class BaikeResponde implements Parcelable {
    private String cmd;
    private BaikeResult result;

    protected BaikeResponde(Parcel in) {
        cmd = in.readString();
        // readParcelable uses BaikeResult's class loader to resolve the class name that
        // writeParcelable stored; a null result written on the sending side comes back as null
        // here.
        result = in.readParcelable(BaikeResult.class.getClassLoader());
    }

    public BaikeResponde() {

    }

    public static final Creator<BaikeResponde> CREATOR = new Creator<BaikeResponde>() {
        @Override
        public BaikeResponde createFromParcel(Parcel in) {
            return new BaikeResponde(in);
        }

        @Override
        public BaikeResponde[] newArray(int size) {
            return new BaikeResponde[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public BaikeResult getResult() {
        return result;
    }

    public void setResult(BaikeResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        // Passes the caller's flags on so the nested result is written under the same rules as
        // this object.
        dest.writeParcelable(result, flags);
    }
    @Override
    public String toString() {
        // Concatenation calls the result's own toString, so its chat text is included; a null
        // result prints as null.
        return ""
                + "cmd: "+cmd+"\n"
                + "result: "+result;
    }
}
