/*
 * Holds one stock quote as twenty nullable strings and moves it through an Android Parcel. An
 * instance is built with the no-arg constructor and the setters, flattened by writeToParcel, and
 * rebuilt by CREATOR through the protected Parcel constructor. Both sides walk the fields in one
 * fixed order, and that order, not the order the fields are declared in, is the wire format.
 * toString prints every field on its own line for logging.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 股票查询结果
 */

public class SinaStockResult implements Parcelable {
    /**
     * Every quote value, prices and counts included, is kept as a String exactly as supplied.
     * Nothing is parsed or checked here, so callers must convert the values and handle null or
     * non-numeric text themselves.
     */
    private String input, stockname, sinacode, code, time, open, close, now, low, high, type, inc1, inc2, volumes, transactions;
    /**
     * sinacode is declared before code, but in the parcel it comes after code.
     */
    private String min_k_line, daily_k_line, weekly_k_line, monthly_k_line, tts;

    public SinaStockResult() {

    }

    /**
     * Reads the fields in the sequence writeToParcel writes them: input, stockname, code,
     * sinacode, open, close, now, low, high, inc1, inc2, type, time, tts, volumes, transactions,
     * then the four k_line strings. Every slot is a string, so swapping any two reads would
     * silently put values into the wrong fields. readString returns null for a field that was
     * written as null.
     */
    protected SinaStockResult(Parcel in) {
        input = in.readString();
        stockname = in.readString();
        code = in.readString();
        sinacode = in.readString();
        open = in.readString();
        close = in.readString();
        now = in.readString();
        low = in.readString();
        high = in.readString();
        inc1 = in.readString();
        inc2 = in.readString();
        type = in.readString();
        time = in.readString();
        tts = in.readString();
        volumes = in.readString();
        transactions = in.readString();
        min_k_line = in.readString();
        daily_k_line = in.readString();
        weekly_k_line = in.readString();
        monthly_k_line = in.readString();
    }

    /**
     * Parcelable needs this field: Android finds it by name when unmarshalling, so it must stay
     * public static final and be named CREATOR.
     */
    public static final Creator<SinaStockResult> CREATOR = new Creator<SinaStockResult>() {
        @Override
        public SinaStockResult createFromParcel(Parcel in) {
            return new SinaStockResult(in);
        }

        @Override
        public SinaStockResult[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new SinaStockResult[size];
        }
    };

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getStockname() {
        return stockname;
    }

    public void setStockname(String stockname) {
        this.stockname = stockname;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getInc1() {
        return inc1;
    }

    public void setInc1(String inc1) {
        this.inc1 = inc1;
    }

    public String getInc2() {
        return inc2;
    }

    public void setInc2(String inc2) {
        this.inc2 = inc2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public String getSinacode() {
        return sinacode;
    }

    public void setSinacode(String sinacode) {
        this.sinacode = sinacode;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolumes() {
        return volumes;
    }

    public void setVolumes(String volumes) {
        this.volumes = volumes;
    }

    public String getTransactions() {
        return transactions;
    }

    public void setTransactions(String transactions) {
        this.transactions = transactions;
    }

    public String getMin_k_line() {
        return min_k_line;
    }

    public void setMin_k_line(String min_k_line) {
        this.min_k_line = min_k_line;
    }

    public String getDaily_k_line() {
        return daily_k_line;
    }

    public void setDaily_k_line(String daily_k_line) {
        this.daily_k_line = daily_k_line;
    }

    public String getWeekly_k_line() {
        return weekly_k_line;
    }

    public void setWeekly_k_line(String weekly_k_line) {
        this.weekly_k_line = weekly_k_line;
    }

    public String getMonthly_k_line() {
        return monthly_k_line;
    }

    public void setMonthly_k_line(String monthly_k_line) {
        this.monthly_k_line = monthly_k_line;
    }

    /**
     * Returning 0 means the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored because only strings are written. A new field has to be added here and in
     * the Parcel constructor at the same position, or every later read shifts by one slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(input);
        dest.writeString(stockname);
        dest.writeString(code);
        dest.writeString(sinacode);
        dest.writeString(open);
        dest.writeString(close);
        dest.writeString(now);
        dest.writeString(low);
        dest.writeString(high);
        dest.writeString(inc1);
        dest.writeString(inc2);
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(tts);
        dest.writeString(volumes);
        dest.writeString(transactions);
        dest.writeString(min_k_line);
        dest.writeString(daily_k_line);
        dest.writeString(weekly_k_line);
        dest.writeString(monthly_k_line);
    }

    /**
     * Prints tts last, although in the parcel it comes right after time; this order only affects
     * how the log reads. Null fields appear as the text null through string concatenation.
     */
    @Override
    public String toString() {
        return "input: " + input
                + "\nstockname: " + stockname
                + "\ncode: " + code
                + "\nsinacode: " + sinacode
                + "\nopen: " + open
                + "\nclose: " + close
                + "\nnow: " + now
                + "\nlow: " + low
                + "\nhigh: " + high
                + "\ninc1: " + inc1
                + "\ninc2: " + inc2
                + "\ntype: " + type
                + "\ntime: " + time
                + "\nvolumes: " + volumes
                + "\ntransactions: " + transactions
                + "\nmin_k_line: " + min_k_line
                + "\ndaily_k_line: " + daily_k_line
                + "\nweekly_k_line: " + weekly_k_line
                + "\nmonthly_k_line: " + monthly_k_line
                + "\ntts: " + tts;
    }
}
