package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What is on air: the radio stream, the live video stream and the DJ's image URL.
 * Gson fills it through the serialized names, and it is Parcelable for Bundle storage.
 */
public class OnAirItemDao implements Parcelable {

    @SerializedName("sourceStream")
    private String sourceStream;
    @SerializedName("liveStream")
    private String liveStream;
    @SerializedName("img")
    private String img;

    /**
     * Read order must mirror writeToParcel.
     */
    protected OnAirItemDao(Parcel in) {
        sourceStream = in.readString();
        liveStream = in.readString();
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceStream);
        dest.writeString(liveStream);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnAirItemDao> CREATOR = new Creator<OnAirItemDao>() {
        @Override
        public OnAirItemDao createFromParcel(Parcel in) {
            return new OnAirItemDao(in);
        }

        @Override
        public OnAirItemDao[] newArray(int size) {
            return new OnAirItemDao[size];
        }
    };

    public String getSourceStream() {
        return sourceStream;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public String getImg() {
        return img;
    }

}
