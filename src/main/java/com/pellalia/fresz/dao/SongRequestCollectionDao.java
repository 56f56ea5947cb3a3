/*
 * Holds a song-request response: an integer code and a plain string payload under the data key,
 * both mapped by Gson. It is parcelable with a fixed field order, code first then the string,
 * which the constructor and writeToParcel must keep matching.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SongRequestCollectionDao implements Parcelable {

    protected SongRequestCollectionDao(Parcel in) {
        code = in.readInt();
        // readString returns null when a null string was written, so getData can yield null after
        // a round trip.
        data = in.readString();
    }

    public static final Creator<SongRequestCollectionDao> CREATOR = new Creator<SongRequestCollectionDao>() {
        @Override
        public SongRequestCollectionDao createFromParcel(Parcel in) {
            return new SongRequestCollectionDao(in);
        }

        @Override
        public SongRequestCollectionDao[] newArray(int size) {
            return new SongRequestCollectionDao[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, hence zero.
        return 0;
    }


    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
