/*
 * Holds one result record: the user's input, a status code, an execution time, a list of
 * structured result items and a list of raw content strings. Parcelable support lets the record
 * travel through Parcels, and writeToParcel and the Parcel constructor must use the same field
 * order.
 */
package com.obbetia.srtnj.voicestandardsdk.voice.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SkyLafiteInfo implements Parcelable{

    /**
     * input : 用户的输入
     * res : 返回状态码
     * sys_time : 执行时间
     * final_result : 结构化结果
     * content : 原始结果
     */

    private String input;
    private String res;
    private String sys_time;
    /**
     * A new instance starts with empty lists; the setters and Parcel reading may replace them.
     */
    private List<SkyLafiteRstInfo> final_result = new ArrayList<>();
    private List<String> content = new ArrayList<>();

    public SkyLafiteInfo() {
    }

    /**
     * Reads must follow writeToParcel's order: three strings, then the two lists.
     */
    protected SkyLafiteInfo(Parcel in) {
        input = in.readString();
        res = in.readString();
        sys_time = in.readString();
        // The class loader lets readArrayList rebuild the SkyLafiteRstInfo elements that writeList
        // stored as Parcelables.
        this.final_result = in.readArrayList(SkyLafiteRstInfo.class.getClassLoader());
        this.content = in.readArrayList(String.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SkyLafiteInfo> CREATOR = new Creator<SkyLafiteInfo>() {
        @Override
        public SkyLafiteInfo createFromParcel(Parcel in) {
            return new SkyLafiteInfo(in);
        }

        @Override
        public SkyLafiteInfo[] newArray(int size) {
            return new SkyLafiteInfo[size];
        }
    };

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public List<SkyLafiteRstInfo> getFinal_result() {
        return final_result;
    }

    public void setFinal_result(List<SkyLafiteRstInfo> final_result) {
        this.final_result = final_result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing the order or the number of writes here needs the same change in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(input);
        parcel.writeString(res);
        parcel.writeString(sys_time);
        parcel.writeList(final_result);
        parcel.writeList(content);
    }

    @Override
    public String toString() {
        // Both lists are printed through their own toString, so each item appears with
        // SkyLafiteRstInfo's multi-line format.
        return "input: " + input + "\nres: " + res + "\nsys_time: " + sys_time
                + "\nfinal_result: " + final_result
                + "\ncontent: " + content;
    }
}
