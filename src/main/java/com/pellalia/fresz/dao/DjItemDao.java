package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One DJ entry: the DJ's image URL.
 * Gson fills it through the serialized names, and it is Parcelable for Bundle storage.
 */
public class DjItemDao implements Parcelable {

    @SerializedName("img")
    private String img;

    /**
     * Read order must mirror writeToParcel.
     */
    protected DjItemDao(Parcel in) {
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DjItemDao> CREATOR = new Creator<DjItemDao>() {
        @Override
        public DjItemDao createFromParcel(Parcel in) {
            return new DjItemDao(in);
        }

        @Override
        public DjItemDao[] newArray(int size) {
            return new DjItemDao[size];
        }
    };

    public String getImg() {
        return img;
    }

}
