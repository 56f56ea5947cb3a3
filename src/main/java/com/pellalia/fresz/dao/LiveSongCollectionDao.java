/*
 * Wraps a response code and a single live-song item, mapped from JSON by Gson and passed across
 * components as a Parcelable. Fields go into the parcel as code then the nested item, and the
 * constructor reads them back in that same order.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveSongCollectionDao implements Parcelable {

    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private LiveSongItemDao data;

    protected LiveSongCollectionDao(Parcel in) {
        code = in.readInt();
        // The item class's own class loader lets the framework locate its CREATOR when rebuilding
        // the nested object; a null item written by writeParcelable is read back as null.
        data = in.readParcelable(LiveSongItemDao.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // flags are passed through unchanged to the nested item's writeToParcel.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveSongCollectionDao> CREATOR = new Creator<LiveSongCollectionDao>() {
        @Override
        public LiveSongCollectionDao createFromParcel(Parcel in) {
            return new LiveSongCollectionDao(in);
        }

        @Override
        public LiveSongCollectionDao[] newArray(int size) {
            return new LiveSongCollectionDao[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public LiveSongItemDao getData() {
        return data;
    }

    public void setData(LiveSongItemDao data) {
        this.data = data;
    }

}
