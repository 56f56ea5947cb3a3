/*
 * Keeps one TopChartCollectionDao for the top chart and carries it across instance-state saves
 * through an Android Bundle under the key "dao". It can also write the DAO's data as Gson JSON
 * into the private "topchart" SharedPreferences under "json", and read it back. The constructor
 * takes its Context from Contextor, so Contextor must already hold a context before a manager is
 * built.
 */
package com.pellalia.fresz.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.pellalia.fresz.dao.TopChartCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;

public class TopChartManager {

    private Context mContext;

    private TopChartCollectionDao dao;

    public TopChartCollectionDao getDao() {
        return dao;
    }

    public void setDao(TopChartCollectionDao dao) {
        this.dao = dao;
    }

    public TopChartManager() {
        this.mContext = Contextor.getInstance().getContext();
    }

    public Bundle onSavedInstanceState() {
        Bundle bundle = new Bundle();
        // A null dao is stored as a null entry, which onRestoreInstanceState then reads back as
        // null.
        bundle.putParcelable("dao", dao);
        return bundle;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // savedInstanceState must be non-null. The log only reports whether a DAO was saved.
        LogHelper.d("orn", "savedInstanceState.getParcelable(\"dao\") ?>>>>>> " + (savedInstanceState.getParcelable("dao") != null));
        // Replaces the current dao outright, and sets it to null when the bundle has no "dao"
        // entry.
        dao = savedInstanceState.getParcelable("dao");
    }

    private void saveCache() {
        // Only the data field is copied into a fresh DAO, so the JSON carries nothing else from
        // dao. When dao or its data is null, an empty DAO is written.
        TopChartCollectionDao saveDao = new TopChartCollectionDao();
        if(dao != null && dao.getData() != null) {
            saveDao.setData(dao.getData());
        }

        String jsonString = new Gson().toJson(saveDao);

        SharedPreferences preferences = mContext.getSharedPreferences("topchart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("json", jsonString);

        // apply queues the write in the background, so a loadCache right after still reads the
        // in-memory preferences.
        editor.apply();
    }

    private void loadCache() {
        SharedPreferences preferences = mContext.getSharedPreferences("topchart", Context.MODE_PRIVATE);

        String jsonString = preferences.getString("json", null);

        // With nothing cached, the current dao is left as it is.
        if (jsonString == null) return;

        // Overwrites dao with the cached copy, which holds only the data that saveCache wrote.
        dao = new Gson().fromJson(jsonString, TopChartCollectionDao.class);
    }
}
