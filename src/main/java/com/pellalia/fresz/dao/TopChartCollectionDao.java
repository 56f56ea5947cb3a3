/*
 * Carries a top-chart response: an integer code and a list of chart items, filled from JSON by
 * Gson. The class is parcelable; the constructor and writeToParcel agree on the order code then
 * typed list, and each list element is rebuilt through the item class's CREATOR.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopChartCollectionDao implements Parcelable {

    protected TopChartCollectionDao(Parcel in) {
        code = in.readInt();
        // A list written as null by writeTypedList is read back as null rather than as an empty
        // list.
        data = in.createTypedArrayList(TopChartItemDao.CREATOR);
    }

    public static final Creator<TopChartCollectionDao> CREATOR = new Creator<TopChartCollectionDao>() {
        @Override
        public TopChartCollectionDao createFromParcel(Parcel in) {
            return new TopChartCollectionDao(in);
        }

        @Override
        public TopChartCollectionDao[] newArray(int size) {
            return new TopChartCollectionDao[size];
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
    private List<TopChartItemDao> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TopChartItemDao> getData() {
        return data;
    }

    public void setData(List<TopChartItemDao> data) {
        this.data = data;
    }

    /**
     * Used when an empty instance is created and filled later through the setters.
     */
    public TopChartCollectionDao() {
    }

}
