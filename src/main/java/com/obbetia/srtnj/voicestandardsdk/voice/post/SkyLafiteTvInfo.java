/*
 * Holds seven descriptive strings about a device, with getters, setters and Parcelable support.
 * writeToParcel writes the strings in declaration order: type, model, id, voice_source, active_id,
 * version_name and then the last field. The Parcel constructor reads them back in that order, and
 * toString prints one per line.
 */
package com.obbetia.srtnj.voicestandardsdk.voice.post;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyLafiteTvInfo implements Parcelable {

    /**
     * All fields are plain strings and may be null; writeString and readString carry null across a
     * Parcel.
     */
    private String type;
    private String model;
    private String id;
    private String voice_source;
    private String active_id;
    private String version_name;
    private String coocaa_ver;

    public SkyLafiteTvInfo() {
    }

    /**
     * Each readString is paired by position with a writeString in writeToParcel, so swapping two
     * lines here would swap the values of those fields.
     */
    protected SkyLafiteTvInfo(Parcel in) {
        type = in.readString();
        model = in.readString();
        id = in.readString();
        voice_source = in.readString();
        active_id = in.readString();
        version_name = in.readString();
        coocaa_ver = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<SkyLafiteTvInfo> CREATOR = new Creator<SkyLafiteTvInfo>() {
        @Override
        public SkyLafiteTvInfo createFromParcel(Parcel source) {
            return new SkyLafiteTvInfo(source);
        }

        @Override
        public SkyLafiteTvInfo[] newArray(int size) {
            return new SkyLafiteTvInfo[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoice_source() {
        return voice_source;
    }

    public void setVoice_source(String voice_source) {
        this.voice_source = voice_source;
    }

    public String getActive_id() {
        return active_id;
    }

    public void setActive_id(String active_id) {
        this.active_id = active_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getCoocaa_ver() {
        return coocaa_ver;
    }

    public void setCoocaa_ver(String coocaa_ver) {
        this.coocaa_ver = coocaa_ver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding or reordering a field means making the same change in the Parcel constructor, or
     * every later string is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(model);
        parcel.writeString(id);
        parcel.writeString(voice_source);
        parcel.writeString(active_id);
        parcel.writeString(version_name);
        parcel.writeString(coocaa_ver);
    }

    @Override
    public String toString() {
        // Each field is printed as "name: value" on its own line, and null fields print as "null".
        return "type: " + type + "\nmodel: " + model + "\nid: " + id
                + "\nvoice_source: " + voice_source
                + "\nactive_id: " + active_id
                + "\nversion_name: " + version_name
                + "\ncoocaa_ver: " + coocaa_ver;
    }
}
