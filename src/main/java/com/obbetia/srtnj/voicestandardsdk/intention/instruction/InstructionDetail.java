/*
 * Holds one instruction as six strings and one int and moves it through an Android Parcel.
 * writeToParcel and the Parcel constructor share a fixed order: the six strings first, then the
 * int. Because a Parcel stores bare values, a mismatch in order or type between the two sides
 * corrupts every later value.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class InstructionDetail implements Parcelable {
    private String cmd;
    private String select_mode;
    /**
     * Kept as text, not an int, so a caller needing a count must parse it and handle null itself.
     */
    private String select_number;
    private String view_item;
    private String option;
    private String line;
    /**
     * The only int field; it stays 0 after the no-argument constructor, so an unset value reads
     * the same as 0.
     */
    private int page_option;

    public InstructionDetail() {

    }

    /**
     * Reads the six strings and then the int, the same order writeToParcel uses; putting a new
     * field in the middle on only one side would shift all later values.
     */
    protected InstructionDetail(Parcel p) {
        cmd = p.readString();
        select_mode = p.readString();
        select_number = p.readString();
        view_item = p.readString();
        option = p.readString();
        line = p.readString();
        page_option = p.readInt();
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSelect_mode() {
        return select_mode;
    }

    public void setSelect_mode(String select_mode) {
        this.select_mode = select_mode;
    }

    public String getSelect_number() {
        return select_number;
    }

    public void setSelect_number(String select_number) {
        this.select_number = select_number;
    }

    public String getView_item() {
        return view_item;
    }

    public void setView_item(String view_item) {
        this.view_item = view_item;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public int getPage_option() {
        return page_option;
    }

    public void setPage_option(int page_option) {
        this.page_option = page_option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(select_mode);
        dest.writeString(select_number);
        dest.writeString(view_item);
        dest.writeString(option);
        dest.writeString(line);
        // Written last as an int, matching the readInt that ends the Parcel constructor.
        dest.writeInt(page_option);
    }

    /**
     * Looked up by the framework under the exact name CREATOR to call the Parcel constructor.
     */
    public static final Creator<InstructionDetail> CREATOR = new Creator<InstructionDetail>() {
        @Override
        public InstructionDetail createFromParcel(Parcel in) {
            return new InstructionDetail(in);
        }

        @Override
        public InstructionDetail[] newArray(int size) {
            return new InstructionDetail[size];
        }
    };

    @Override
    public String toString() {
        // Puts one field per line for logging; null strings print as null.
        return ""
                + "cmd: "+cmd+"\n"
                + "select_mode: "+select_mode+"\n"
                + "select_number: "+select_number+"\n"
                + "view_item: "+view_item+"\n"
                + "option: "+option+"\n"
                + "line: "+line+"\n"
                + "page_option: "+page_option;
    }
}
