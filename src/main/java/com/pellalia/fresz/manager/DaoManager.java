package com.pellalia.fresz.manager;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Holds one screen's current data and moves it to and from a Bundle, as TopChartManager does.
 */
public class DaoManager<T extends Parcelable> {

    private T dao;

    public T getDao() {
        return dao;
    }

    public void setDao(T dao) {
        this.dao = dao;
    }

    public Bundle onSavedInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("dao", dao);
        return bundle;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        dao = savedInstanceState.getParcelable("dao");
    }
}
