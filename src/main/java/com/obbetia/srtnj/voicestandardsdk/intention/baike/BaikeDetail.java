/*
 * Carries the detail of one lookup request as three ints and three strings, and flattens them into
 * an Android Parcel and back. Because a Parcel stores bare values without names, writeToParcel and
 * the Parcel constructor must agree on both the order and the type of every value.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.baike;

import android.os.Parcel;
import android.os.Parcelable;

public class BaikeDetail implements Parcelable {
    /**
     * Int fields start at 0 after the no-argument constructor, so an unset value cannot be told
     * apart from an explicit 0.
     */
    private int call_type;

    private int cmd_id;
    private String description;
    private int is_multi;
    private String search_content;
    private String search_way;

    /**
     * Reads int, int, string, int, string, string, mirroring writeToParcel; reading an int where a
     * string was written would misread that value and all that follow.
     */
    protected BaikeDetail(Parcel in) {
        call_type = in.readInt();
        cmd_id = in.readInt();
        description = in.readString();
        is_multi = in.readInt();
        search_content = in.readString();
        search_way = in.readString();
    }

    public BaikeDetail() {
    }

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public int getCmd_id() {
        return cmd_id;
    }

    public void setCmd_id(int cmd_id) {
        this.cmd_id = cmd_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIs_multi() {
        return is_multi;
    }

    public void setIs_multi(int is_multi) {
        this.is_multi = is_multi;
    }

    public String getSearch_content() {
        return search_content;
    }

    public void setSearch_content(String search_content) {
        this.search_content = search_content;
    }

    public String getSearch_way() {
        return search_way;
    }

    public void setSearch_way(String search_way) {
        this.search_way = search_way;
    }

    /**
     * Looked up by the framework under the exact name CREATOR to rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<BaikeDetail> CREATOR = new Creator<BaikeDetail>() {
        @Override
        public BaikeDetail createFromParcel(Parcel source) {
            return new BaikeDetail(source);
        }

        @Override
        public BaikeDetail[] newArray(int size) {
            return new BaikeDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(call_type);
        dest.writeInt(cmd_id);
        dest.writeString(description);
        dest.writeInt(is_multi);
        dest.writeString(search_content);
        dest.writeString(search_way);
    }

    @Override
    public String toString() {
        // Puts one field per line for logging; null strings print as null.
        return ""
                +"call_type: "+call_type+"\n"
                +"cmd_id: "+cmd_id+"\n"
                +"description: "+description+"\n"
                +"is_multi: "+is_multi+"\n"
                +"search_content: "+search_content+"\n"
                +"search_way: "+search_way;
    }
}
