/*
 * Holds a server response made of an integer code and a list of activity items. Gson fills it from
 * JSON through the SerializedName keys, and it travels between Android components as a Parcelable.
 * The parcel constructor must read fields in the order writeToParcel writes them: code first, then
 * the typed list.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivitiesCollectionDao implements Parcelable {

    protected ActivitiesCollectionDao(Parcel in) {
        code = in.readInt();
        // createTypedArrayList rebuilds each element with the item's CREATOR; a list written as
        // null comes back as null, so callers of getData must handle null.
        data = in.createTypedArrayList(ActivitiesItemDao.CREATOR);
    }

    public static final Creator<ActivitiesCollectionDao> CREATOR = new Creator<ActivitiesCollectionDao>() {
        @Override
        public ActivitiesCollectionDao createFromParcel(Parcel in) {
            return new ActivitiesCollectionDao(in);
        }

        @Override
        public ActivitiesCollectionDao[] newArray(int size) {
            return new ActivitiesCollectionDao[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private List<ActivitiesItemDao> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ActivitiesItemDao> getData() {
        return data;
    }

    public void setData(List<ActivitiesItemDao> data) {
        this.data = data;
    }

    public static Creator<ActivitiesCollectionDao> getCREATOR() {
        return CREATOR;
    }

    /**
     * Leaves code at 0 and data null until the setters or Gson fill them.
     */
    public ActivitiesCollectionDao() {
    }

}
