/*
 * Carries a response code plus a list of DJ items parsed from JSON by Gson, and can be written to
 * and rebuilt from a Parcel. The parcel constructor and writeToParcel share one field order, code
 * then list; changing only one side would corrupt the restored object.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DjCollectionDao implements Parcelable {

    protected DjCollectionDao(Parcel in) {
        code = in.readInt();
        // Each element is recreated through the item class's CREATOR; a list written as null is
        // read back as null.
        data = in.createTypedArrayList(DjItemDao.CREATOR);
    }

    public static final Creator<DjCollectionDao> CREATOR = new Creator<DjCollectionDao>() {
        @Override
        public DjCollectionDao createFromParcel(Parcel in) {
            return new DjCollectionDao(in);
        }

        @Override
        public DjCollectionDao[] newArray(int size) {
            return new DjCollectionDao[size];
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
    private List<DjItemDao> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DjItemDao> getData() {
        return data;
    }

    public void setData(List<DjItemDao> data) {
        this.data = data;
    }

    /**
     * Needed for code that builds an empty instance and fills it through setters.
     */
    public DjCollectionDao() {
    }

}
