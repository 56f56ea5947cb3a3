/*
 * Shows a vertical list of DJ entries fetched from the server, with an ad banner hidden each time
 * the screen resumes. The request goes out from onCreate, before any view exists. Its callback
 * later hands the result to the DJManager, which owns the data and its saved-state bundle, and to
 * the DJAdapter, which onCreateView first binds to the manager's current data. After recreation
 * the manager's data comes back from the bundle key "djManager", and a fresh request is still
 * sent.
 */
package com.pellalia.fresz.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pellalia.fresz.R;
import com.pellalia.fresz.adapter.DJAdapter;
import com.pellalia.fresz.dao.DjCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.manager.DJManager;
import com.pellalia.fresz.manager.HttpManager;
import com.pellalia.fresz.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DJFragment extends Fragment {
    private static final String LOG_TAG = DJFragment.class.getSimpleName();

    private Activity mActivity;
    private Util util;
    private DjCollectionDao dao;
    private DJManager djManager;
    private PublisherAdView adLayout;

    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private DJAdapter djAdapter;

    private PublisherAdRequest.Builder publisherAdRequestBuilder;

    public DJFragment() {
        // Required empty public constructor
    }

    /**
     * Gives the fragment an empty arguments bundle. Nothing reads arguments, so every instance
     * starts the same way.
     */
    public static DJFragment newInstance() {
        DJFragment fragment = new DJFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before the restore step because it creates the DJManager that
        // onRestoreInstanceState writes into. It also enqueues the load, so the request goes out
        // even when saved data is about to be restored.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dj, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    // Init
    private void init(Bundle savedInstanceState) {
        mActivity = getActivity();
        util = new Util();
        djManager = new DJManager();

        callLoadDJData();
    }

    // Init Views
    private void initInstances(View rootView, Bundle savedInstanceState) {
        adLayout = rootView.findViewById(R.id.ads_smart_banner);
        publisherAdRequestBuilder = new PublisherAdRequest.Builder();

        mRecyclerView = rootView.findViewById(R.id.recyclerViewDJ);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        djAdapter = new DJAdapter(getActivity());

        // Until the callback arrives, the adapter shows whatever the manager holds at this point,
        // which is the restored data after recreation.
        djAdapter.setDao(djManager.getDao());
        mRecyclerView.setAdapter(djAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // This key must match the one read in onRestoreInstanceState.
        saveInstanceState.putBundle("djManager", djManager.onSavedInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        djManager.onRestoreInstanceState(savedInstanceState.getBundle("djManager"));
    }

    private void callLoadDJData(){
        // With no connection, no request is made and only a toast is shown, so the list keeps
        // whatever the manager already held.
        if (Util.isInternetconnected(getContext())) {
            // Retrofit's enqueue runs the call in the background and, on Android, delivers
            // DJCallBack on the main thread, which is why the callback can touch the adapter
            // directly.
            HttpManager.getInstance().getService().getDjData(getString(R.string.secure_key))
                    .enqueue(new DJCallBack());

        } else {
            util.showToast(getActivity(), getString(R.string.connection_problem));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAd();
    }

    private void setAd() {
        // Advertising banner stays hidden
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the outcome of the DJ request. A body with at least one entry replaces the list. A
     * null body, a null data list or a non-2xx status shows the server-error toast.
     */
    private class DJCallBack implements Callback<DjCollectionDao> {

        @Override
        public void onResponse(Call<DjCollectionDao> call, Response<DjCollectionDao> response) {
            // An answer that comes after the user has left the screen is dropped.
            if (!isAdded()) return;
            if (response.isSuccessful()) {

                dao = response.body();
                if (dao != null && dao.getData() != null) {
                    // A list that is present but empty is ignored: no toast appears and the old
                    // list stays on screen.
                    if (dao.getData().size() > 0) {
                        // The manager is updated first so that onSaveInstanceState saves the
                        // newest data. The adapter is then pointed at the manager's copy and told
                        // to redraw every row.
                        djManager.setDao(dao);
                        djAdapter.setDao(djManager.getDao());
                        djAdapter.notifyDataSetChanged();
                    }
                } else {
                    util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
                }
            } else {
                util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
            }
        }

        @Override
        public void onFailure(Call<DjCollectionDao> call, Throwable t) {

            // A network or conversion failure is only logged, and the user sees no message.
            LogHelper.d(LOG_TAG, "onFailure >>>>>>>>>>>>>>>>>> " + t.toString());
        }
    }
}
