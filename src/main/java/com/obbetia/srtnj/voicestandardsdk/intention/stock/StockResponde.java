/*
 * Pairs a command string with a nested StockResult and parcels both: writeToParcel writes cmd
 * first and the nested object second, and the Parcel constructor reads them back in that same
 * order.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 股票响应
 */

public class StockResponde implements Parcelable {
    private String cmd;
    private StockResult result;

    public StockResponde() {

    }

    protected StockResponde(Parcel in) {
        cmd = in.readString();
        // readParcelable needs a class loader that can find StockResult, because writeParcelable
        // records the concrete class name before the object's own fields.
        result = in.readParcelable(StockResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<StockResponde> CREATOR = new Parcelable.Creator<StockResponde>() {
        public StockResponde createFromParcel(Parcel source) {
            return new StockResponde(source);
        }

        public StockResponde[] newArray(int size) {
            return new StockResponde[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public StockResult getResult() {
        return result;
    }

    public void setResult(StockResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        // flags is passed through so the nested object sees the same write context.
        dest.writeParcelable(result, flags);
    }

    @Override
    public String toString() {
        return "cmd: " + cmd + "\nresult: " + result;
    }
}
