/*
 * Carries a TV's IP, name and type across process boundaries as a Parcelable. The three strings
 * are written and read back in one fixed order. Equality and hashing depend only on the IP.
 */
package com.obbetia.lafite.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV as the service reports it. Events carry fresh objects, so equality (and indexOf) goes by
 * IP only: a placeholder built from a typed IP equals the listed row of the same TV.
 */
public class DeviceInfo implements Parcelable {
    private String ip;
    private String name;
    private String type;

    public DeviceInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (ip, name, type); changing one order
     * without the other would put values into the wrong fields.
     */
    protected DeviceInfo(Parcel in) {
        this.ip = in.readString();
        this.name = in.readString();
        this.type = in.readString();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.ip);
        parcel.writeString(this.name);
        parcel.writeString(this.type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        String other = ((DeviceInfo) o).ip;
        // A null IP equals only another null IP. Name and type are ignored, so two rows for the
        // same IP with different names compare equal.
        return ip == null ? other == null : ip.equals(other);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null IP and otherwise the IP's hash, matching equals so hash-based
        // collections find equal devices.
        return ip == null ? 0 : ip.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceInfo{ip=" + ip + ", name=" + name + ", type=" + type + "}";
    }
}
