/*
 * Maps one JSON news object onto four strings and copies them through a Parcel, so lists of
 * entries survive in a Bundle; ActivitiesItemDao reuses the same fields and parcel layout.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One news entry: its date, title, image URL and HTML content.
 * Gson fills it through the serialized names, and it is Parcelable for Bundle storage.
 */
public class NewsItemDao implements Parcelable {

    /**
     * Each annotation must match the server's JSON key exactly; a key absent from the response
     * leaves its field null.
     */
    @SerializedName("post_date")
    private String post_date;
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private String img;
    @SerializedName("content")
    private String content;

    /**
     * Read order must mirror writeToParcel.
     */
    protected NewsItemDao(Parcel in) {
        // Strings come back in write order, post_date, title, img, content; swapping two would put
        // values in the wrong fields without any error.
        post_date = in.readString();
        title = in.readString();
        img = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(post_date);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ActivitiesItemDao supplies its own CREATOR, so its entries are rebuilt as that subclass
     * rather than through this one.
     */
    public static final Creator<NewsItemDao> CREATOR = new Creator<NewsItemDao>() {
        @Override
        public NewsItemDao createFromParcel(Parcel in) {
            return new NewsItemDao(in);
        }

        @Override
        public NewsItemDao[] newArray(int size) {
            return new NewsItemDao[size];
        }
    };

    /**
     * The date is kept as the server sent it; nothing here parses it.
     */
    public String getPost_date() {
        return post_date;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

}
