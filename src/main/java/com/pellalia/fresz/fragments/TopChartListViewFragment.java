/*
 * Shows the top chart as a vertical list fetched from the server, using a key, offset and limit
 * from string resources, and hides its ad banner on every resume. onCreate builds the
 * TopChartManager and sends the request. onCreateView binds TopChartListAdapter to the manager's
 * current data, and TopChartCallBack swaps in the server result when it holds at least one entry.
 * The manager's data survives recreation through the bundle key "topChartManager". Creating the
 * fragment also locks the host activity to portrait.
 */
package com.pellalia.fresz.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pellalia.fresz.R;
import com.pellalia.fresz.adapter.TopChartListAdapter;
import com.pellalia.fresz.dao.TopChartCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.manager.HttpManager;
import com.pellalia.fresz.manager.TopChartManager;
import com.pellalia.fresz.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopChartListViewFragment extends Fragment {
    private static final String LOG_TAG = TopChartListViewFragment.class.getSimpleName();

    private Activity mActivity;

    private ListView listView;
    private RecyclerView recyclerView;
    private TopChartCollectionDao dao;
    private TopChartListAdapter topChartListAdapter;
    private TopChartManager topChartManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Util util;
    private PublisherAdView adLayout;

    private PublisherAdRequest.Builder publisherAdRequestBuilder;

    public TopChartListViewFragment() {
        // Required empty public constructor
    }

    public static TopChartListViewFragment newInstance() {
        TopChartListViewFragment fragment = new TopChartListViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before the restore because it creates topChartManager. It also enqueues
        // the request, so a load happens even after a restore.
        init(savedInstanceState);
        // The orientation request applies to the whole host activity, not just this fragment, and
        // this class never resets it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_chart, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    // Init
    private void init(Bundle savedInstanceState) {
        util = new Util();
        topChartManager = new TopChartManager();
        mActivity = getActivity();
        callLoadTopChartData();
    }

    // Init Views
    private void initInstances(View rootView, Bundle savedInstanceState) {
        adLayout = rootView.findViewById(R.id.ads_smart_banner);
        publisherAdRequestBuilder = new PublisherAdRequest.Builder();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        topChartListAdapter = new TopChartListAdapter(getActivity());
        // Until the callback arrives, the adapter shows the manager's current data, which is the
        // restored data after recreation.
        topChartListAdapter.setDao(topChartManager.getDao());
        recyclerView.setAdapter(topChartListAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // This key must match the one read in onRestoreInstanceState.
        saveInstanceState.putBundle("topChartManager", topChartManager.onSavedInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        topChartManager.onRestoreInstanceState(savedInstanceState.getBundle("topChartManager"));
    }

    private void callLoadTopChartData(){
        if (Util.isInternetconnected(getContext())) {
            // With no connection, no request is made and only a toast is shown.
            HttpManager.getInstance().getService().getTopChartData(getString(R.string.secure_key),
                    getString(R.string.offset_topchart), getString(R.string.limit_topchart))
                    .enqueue(new TopChartCallBack());

        } else {
            util.showToast(getActivity(), getString(R.string.connection_problem));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This can run only after onCreateView, because adLayout is assigned there. Resume always
        // follows view creation.
        setAd();
    }

    private void setAd() {
        // Advertising banner stays hidden
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the chart request. At least one entry replaces the list. A null body or null list,
     * or a non-2xx status, shows the server-error toast.
     */
    private class TopChartCallBack implements Callback<TopChartCollectionDao> {

        @Override
        public void onResponse(Call<TopChartCollectionDao> call, Response<TopChartCollectionDao> response) {
            // An answer that comes after the user has left the screen is dropped.
            if (!isAdded()) return;
            if (response.isSuccessful()) {

                dao = response.body();

                if (dao != null && dao.getData() != null) {
                    // A present but empty list is ignored: no toast appears and the previous chart
                    // stays.
                    if (dao.getData().size() > 0) {
                        // The manager is updated first so that saved state holds the new chart.
                        // The adapter then redraws every row.
                        topChartManager.setDao(dao);
                        topChartListAdapter.setDao(topChartManager.getDao());
                        topChartListAdapter.notifyDataSetChanged();
                        LogHelper.d(LOG_TAG, "TopChartCallBack isSuccessful >>>>>>>>>>>>>>>>>> " + dao.getData().size());

                    }
                } else {
                    util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
                }
            } else {
                util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
                // For a non-2xx reply Retrofit leaves body() null and puts the server's reply in
                // errorBody(), which is what gets logged here.
                LogHelper.d(LOG_TAG, "TopChartCallBack >>>>>>>>>>>>>>>>>> " + response.errorBody().toString());
            }
        }

        @Override
        public void onFailure(Call<TopChartCollectionDao> call, Throwable t) {
            // A network or conversion failure is only logged, and the user sees no message.
            LogHelper.d(LOG_TAG, "TopChartCallBack >>>>>>>>>>>>>>>>>> " + t.toString());
        }
    }

}
