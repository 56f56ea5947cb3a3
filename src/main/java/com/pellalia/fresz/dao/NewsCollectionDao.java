package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response body with a status code and a list of news items. Gson fills it through the
 * serialized names, and it is Parcelable so it can be stored in a Bundle.
 */
public class NewsCollectionDao implements Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them: code, then the list. Changing one
     * side alone breaks reading. A null list comes back as null.
     */
    protected NewsCollectionDao(Parcel in) {
        code = in.readInt();
        data = in.createTypedArrayList(NewsItemDao.CREATOR);
    }

    public static final Creator<NewsCollectionDao> CREATOR = new Creator<NewsCollectionDao>() {
        @Override
        public NewsCollectionDao createFromParcel(Parcel in) {
            return new NewsCollectionDao(in);
        }

        @Override
        public NewsCollectionDao[] newArray(int size) {
            return new NewsCollectionDao[size];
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
    private List<NewsItemDao> data;

    public int getCode() {
        return code;
    }

    public List<NewsItemDao> getData() {
        return data;
    }

    public NewsCollectionDao() {
    }

}
