/*
 * Represents a response of an integer code and one on-air item, filled by Gson from the code and
 * data JSON keys and serialisable to a Parcel. writeToParcel emits code then the nested item, and
 * the parcel constructor reads them back in that exact order.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OnAirCollectioDao implements Parcelable {

    protected OnAirCollectioDao(Parcel in) {
        code = in.readInt();
        // Uses the item class's loader so its CREATOR can be found; a null item round-trips as
        // null.
        data = in.readParcelable(OnAirItemDao.class.getClassLoader());
    }

    public static final Creator<OnAirCollectioDao> CREATOR = new Creator<OnAirCollectioDao>() {
        @Override
        public OnAirCollectioDao createFromParcel(Parcel in) {
            return new OnAirCollectioDao(in);
        }

        @Override
        public OnAirCollectioDao[] newArray(int size) {
            return new OnAirCollectioDao[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }


    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private OnAirItemDao data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OnAirItemDao getData() {
        return data;
    }

    public void setData(OnAirItemDao data) {
        this.data = data;
    }

}
