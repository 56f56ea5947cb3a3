package com.pellalia.fresz.dao;

import android.os.Parcel;

/**
 * One activities entry, with the same fields as a news entry: date, title, image URL and HTML
 * content.
 */
public class ActivitiesItemDao extends NewsItemDao {

    protected ActivitiesItemDao(Parcel in) {
        super(in);
    }

    public static final Creator<ActivitiesItemDao> CREATOR = new Creator<ActivitiesItemDao>() {
        @Override
        public ActivitiesItemDao createFromParcel(Parcel in) {
            return new ActivitiesItemDao(in);
        }

        @Override
        public ActivitiesItemDao[] newArray(int size) {
            return new ActivitiesItemDao[size];
        }
    };
}
