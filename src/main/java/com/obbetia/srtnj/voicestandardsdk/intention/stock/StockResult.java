/*
 * Holds a stock's name and code as a Parcelable pair of strings. The Parcel constructor reads
 * stockname then code, the order writeToParcel uses, so the two orders must stay identical or the
 * values swap places.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 股票响应结果: the stock asked for, as the stock lookup (getSinaStockUrl) takes it.
 */
public class StockResult implements Parcelable {
    private String stockname;
    private String code;

    public StockResult() {
    }

    protected StockResult(Parcel in) {
        stockname = in.readString();
        code = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<StockResult> CREATOR = new Creator<StockResult>() {
        @Override
        public StockResult createFromParcel(Parcel in) {
            return new StockResult(in);
        }

        @Override
        public StockResult[] newArray(int size) {
            return new StockResult[size];
        }
    };

    public String getStockname() {
        return stockname;
    }

    public void setStockname(String stockname) {
        this.stockname = stockname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockname);
        dest.writeString(code);
    }

    @Override
    public String toString() {
        return "stockname: " + stockname
                + "\ncode: " + code;
    }
}
