/*
 * Shows a vertical list of news items loaded from the server, plus a floating button that places a
 * phone call. onCreate creates the NewsManager and sends the request with a key, offset, limit and
 * category read from string resources. onCreateView binds a NewsAdapter to the manager's current
 * data, and NewsCallBack replaces that data when a non-empty list arrives. The manager's state
 * survives recreation through the bundle key "newsManager". The call button first goes through
 * isPermissionGranted, which may ask for the phone permission instead of calling.
 */
package com.pellalia.fresz.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellalia.fresz.R;
import com.pellalia.fresz.adapter.NewsAdapter;
import com.pellalia.fresz.dao.NewsCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.manager.HttpManager;
import com.pellalia.fresz.manager.NewsManager;
import com.pellalia.fresz.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {
    private static final String LOG_TAG = NewsFragment.class.getSimpleName();

    private NewsCollectionDao dao;
    private NewsManager newsManager;

    private RecyclerView mRecyclerView;
    private NewsAdapter newsAdapter;

    private Activity mActivity;
    private Util util;
    private FloatingActionButton mFab;

    public NewsFragment() {
        // Required empty public constructor
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init has to come before the restore so that newsManager exists. The request is enqueued
        // even when restored data follows.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    // Init
    private void init(Bundle savedInstanceState) {
        mActivity = getActivity();
        util = new Util();
        newsManager = new NewsManager();

        callLoadNewsData();
    }

    // Init Views
    private void initInstances(View rootView, Bundle savedInstanceState) {
        mRecyclerView = rootView.findViewById(R.id.recyclerViewNews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        newsAdapter.notifyItemInserted(0);
        // Until the callback arrives, the list shows the manager's current data, which is the
        // restored data after recreation.
        newsAdapter.setDao(newsManager.getDao());
        LogHelper.d(LOG_TAG, "11111111111111111111111 >>>>>>>>>>>>>>>>>> " );

        mRecyclerView.setAdapter(newsAdapter);

        mFab = rootView.findViewById(R.id.fab);
        // A tap places the call only when the permission is already held. A tap that triggers the
        // permission prompt does nothing more, so the user must tap again after granting.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    call_action();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // This key must match the one read in onRestoreInstanceState.
        saveInstanceState.putBundle("newsManager", newsManager.onSavedInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        newsManager.onRestoreInstanceState(savedInstanceState.getBundle("newsManager"));
    }

    /**
     * ACTION_CALL dials at once, with no dialer confirmation step. That is why it needs CALL_PHONE
     * and is reached only after isPermissionGranted returns true.
     */
    public void call_action(){
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:"+"+15555550100"));
        startActivity(i);
    }

    /**
     * Returns true when CALL_PHONE is held. From API 23 (M) it is a runtime permission: if it is
     * missing, the system prompt is shown with request code 1 and false is returned at once,
     * because the user's answer arrives asynchronously. Below API 23 permissions are granted at
     * install, so true is returned without checking.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else {
            Log.v("TAG","Permission is granted");
            return true;
        }

    }

    private void callLoadNewsData(){
        // Offset, limit and category come from string resources, so changing the page size or
        // category means editing resources. With no connection, only a toast is shown.
        if (Util.isInternetconnected(getContext())) {
            HttpManager.getInstance().getService().getNewsData(getString(R.string.secure_key),
                    getString(R.string.offset_news),
                    getString(R.string.limit_news),
                    getString(R.string.category_news))
                    .enqueue(new NewsCallBack());

        } else {
            util.showToast(getActivity(), getString(R.string.connection_problem));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the news request the same way as the other list screens. A non-empty list replaces
     * the data. A null body, a null list or a non-2xx status shows the server-error toast. On
     * Android, Retrofit delivers this on the main thread.
     */
    private class NewsCallBack implements Callback<NewsCollectionDao>{

        @Override
        public void onResponse(Call<NewsCollectionDao> call, Response<NewsCollectionDao> response) {
            // An answer that comes after the user has left the screen is dropped.
            if (!isAdded()) return;
            if (response.isSuccessful()) {

                dao = response.body();
                if (dao != null && dao.getData() != null) {
                    // A present but empty list is ignored: no toast appears and the previous list
                    // stays.
                    if (dao.getData().size() > 0) {
                        // The manager is updated before the adapter, so state saved afterwards
                        // holds the new list.
                        newsManager.setDao(dao);
                        newsAdapter.setDao(newsManager.getDao());
                        newsAdapter.notifyDataSetChanged();
                        // Logs the image of at most the first three items. Each later index is
                        // guarded by a size check, so a list of two logs items 0 and 1 only.
                        LogHelper.d(LOG_TAG, "response body >>>>>>>>>>>>>>>>>> " + dao.getData().get(0).getImg());
                        if (dao.getData().size() > 1) {
                            LogHelper.d(LOG_TAG, "response body >>>>>>>>>>>>>>>>>> " + dao.getData().get(1).getImg());
                        }
                        if (dao.getData().size() > 2) {
                            LogHelper.d(LOG_TAG, "response body >>>>>>>>>>>>>>>>>> " + dao.getData().get(2).getImg());
                        }
                    }
                } else {
                    util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
                }
            } else {
                util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
            }
        }

        @Override
        public void onFailure(Call<NewsCollectionDao> call, Throwable t) {
            // A network or conversion failure is only logged, and the user sees no message.
            LogHelper.d(LOG_TAG, "onFailure >>>>>>>>>>>>>>>>>> " + t.toString());
        }
    }
}
