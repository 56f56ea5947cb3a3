/*
 * Maps one JSON chart object onto an int and four strings, and copies them through a Parcel so
 * lists of entries survive in a Bundle.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One top chart entry; its id is the rank shown.
 * Gson fills it through the serialized names, and it is Parcelable for Bundle storage.
 */
public class TopChartItemDao implements Parcelable {

    /**
     * Gson expects id as a JSON number; when the key is missing the field stays 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("artist")
    private String artist;
    @SerializedName("recordLabel")
    private String recordLabel;
    @SerializedName("img")
    private String img;

    /**
     * Read order must mirror writeToParcel.
     */
    protected TopChartItemDao(Parcel in) {
        // The int comes first, before the four strings, matching writeToParcel; reading a string
        // first would misalign every field after it.
        id = in.readInt();
        name = in.readString();
        artist = in.readString();
        recordLabel = in.readString();
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the contract for the Parcel constructor: id, name, artist,
        // recordLabel, img.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(recordLabel);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopChartItemDao> CREATOR = new Creator<TopChartItemDao>() {
        @Override
        public TopChartItemDao createFromParcel(Parcel in) {
            return new TopChartItemDao(in);
        }

        @Override
        public TopChartItemDao[] newArray(int size) {
            return new TopChartItemDao[size];
        }
    };

    /**
     * Returns the server's id unchanged, with no adjustment for list position.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getRecordLabel() {
        return recordLabel;
    }

    public String getImg() {
        return img;
    }

}
