/*
 * Shows a vertical list of activities fetched from the server, plus a floating menu that can phone
 * a number from resources or open a privacy page in a dialog. onCreate builds helpers, starts the
 * Retrofit request and then restores saved state into activitiesManager. onCreateView builds the
 * list and hands the adapter whatever the manager holds at that moment. When the response arrives,
 * ActivitiesCallBack stores the data in the manager and refreshes the adapter, so the manager is
 * the shared holder that is also saved across recreation. The call button checks the CALL_PHONE
 * runtime permission before dialing and reports each call to both analytics services.
 */
package com.pellalia.fresz.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pellalia.fresz.R;
import com.pellalia.fresz.adapter.ActivitiesAdapter;
import com.pellalia.fresz.dao.ActivitiesCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.manager.ActivitiesManager;
import com.pellalia.fresz.manager.Contextor;
import com.pellalia.fresz.manager.HttpManager;
import com.pellalia.fresz.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitiesFragment extends Fragment {

    private static final String LOG_TAG = ActivitiesFragment.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reused for every Firebase event; sendFirebaseAnalytic overwrites the same three keys on each
     * call instead of making a new bundle.
     */
    private Bundle bundle;
    private Tracker mTracker;
    private ActivitiesManager activitiesManager;
    private Activity mActivity;
    private FloatingActionMenu fabMenu;
    private RecyclerView mRecyclerView;
    private ActivitiesAdapter activitiesAdapter;
    private Util util;
    /**
     * Holds the last response body received by ActivitiesCallBack.
     */
    private ActivitiesCollectionDao dao;

    public ActivitiesFragment() {
    }

    public static ActivitiesFragment newInstance() {
        ActivitiesFragment fragment = new ActivitiesFragment();
        // An empty arguments bundle makes getArguments return non-null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first so that activitiesManager exists when saved state is restored into
        // it; reversing the two calls would restore into a null manager.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        initInstances(view, savedInstanceState);
        return view;
    }

    // Init
    private void init(Bundle savedInstanceState) {
        mActivity = getActivity();
        util = new Util();
        activitiesManager = new ActivitiesManager();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        bundle = new Bundle();
        // The network load starts as soon as the fragment is created; its result reaches the list
        // through activitiesManager and the adapter.
        callLoadActivitiesData();
        // The tracker id comes from the google_analytic string resource; within this class
        // mTracker is used only by call_action.
        mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.google_analytic));
    }

    // Init Instance
    private void initInstances(View rootView, Bundle savedInstanceState) {
        mRecyclerView = rootView.findViewById(R.id.recyclerViewActivities);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        activitiesAdapter = new ActivitiesAdapter(getActivity());
        activitiesAdapter.notifyItemInserted(0);
        // After a restore this is whatever onRestoreInstanceState put back in the manager, so the
        // list can show it without waiting for the new request.
        activitiesAdapter.setDao(activitiesManager.getDao());
        mRecyclerView.setAdapter(activitiesAdapter);

        // Hide the FAB while dragging, show it again when scrolling stops.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_SETTLING matches neither branch, so after a fling the menu stays
                // hidden until the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideFab();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showFab();
                }
            }
        });
        //Init FAB
        fabMenu = rootView.findViewById(R.id.fab_menu);
        // The menu starts with the info icon; the toggle animation from createCustomAnimation
        // swaps it with the close icon.
        fabMenu.getMenuIconView().setImageResource(R.drawable.icon_info);
        fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.fresh_orange));
        fabMenu.setMenuButtonColorPressed(ContextCompat.getColor(getActivity(), R.color.fresh_orange_dark));
        fabMenu.setMenuButtonColorRipple(ContextCompat.getColor(getActivity(), R.color.fresh_orange_light));
        final FloatingActionButton callFab = new FloatingActionButton(getActivity());
        callFab.setButtonSize(FloatingActionButton.SIZE_MINI);
        callFab.setLabelText(getString(R.string.call_us));
        callFab.setImageResource(R.drawable.icon_call);
        callFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.fresh_no1));
        callFab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.fresh_no1_dark));
        callFab.setColorRipple(ContextCompat.getColor(getActivity(), R.color.fresh_no1_light));
        callFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, isPermissionGranted asks for it and returns
                // false, so this tap places no call; the user must tap again after granting.
                if (isPermissionGranted() == true) {
                    call_action(getString(R.string.phone_no1));
                }
                // The label colour changes on every tap, whether or not a call was made.
                callFab.setLabelTextColor(ContextCompat.getColor(getActivity(), R.color.transistor_white));
            }
        });
        final FloatingActionButton privacyFab = new FloatingActionButton(getActivity());
        privacyFab.setButtonSize(FloatingActionButton.SIZE_MINI);
        privacyFab.setLabelText(getString(R.string.privacy));
        privacyFab.setImageResource(R.drawable.icon_doc);
        privacyFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.fresh_no2));
        privacyFab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.fresh_no2_dark));
        privacyFab.setColorRipple(ContextCompat.getColor(getActivity(), R.color.fresh_no2_light));
        privacyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewDialog(getString(R.string.privacy_url));
            }
        });
        fabMenu.addMenuButton(callFab);
        fabMenu.addMenuButton(privacyFab);
        // A touch outside the opened menu closes it.
        fabMenu.setClosedOnTouchOutside(true);
        //Create custom animation.
        createCustomAnimation();
    }

    private void webviewDialog(String url) {
        final Dialog myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogwebview);
        // A transparent window background lets the shape drawn by the dialogwebview layout show
        // instead of the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView close = myDialog.findViewById(R.id.close);
        WebView webView = myDialog.findViewById(R.id.webdialog);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is enabled for the page, and the plain WebViewClient keeps link navigation
        // inside this WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        // With cancelable false, the back key and outside touches leave the dialog open; the close
        // image is the only way to dismiss it.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Example: call_action passes itemId "Call" and the dialed number as itemName, which is logged
     * as a SELECT_CONTENT event with content type Text.
     */
    public void sendFirebaseAnalytic(String itemId, String itemName) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Text");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // Hide FAB (Floating action button)
    private void hideFab() {
        // Shrinks and fades the menu to nothing over 200 ms, then sets it GONE so it no longer
        // takes touches.
        fabMenu.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fabMenu.setVisibility(View.GONE);
            }
        });
    }

    // Show FAB (Floating action button)
    private void showFab() {
        // VISIBLE is set when the animation starts, not when it ends; otherwise the grow-back
        // would run on a view that cannot be seen.
        fabMenu.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fabMenu.setVisibility(View.VISIBLE);
            }
        });
    }

    // Create Custom Animation
    private void createCustomAnimation() {
        // On each toggle the icon shrinks from full size to 20% in 50 ms, then grows back over 150
        // ms, 200 ms in total. OvershootInterpolator with tension 2 makes the growth pass slightly
        // beyond full size before settling.
        AnimatorSet set = new AnimatorSet();
        //Create animator who's target was parent FloatingActionMenu icon.
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);
        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);
        scaleInX.setDuration(150);
        scaleInY.setDuration(150);
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The image is swapped while the icon is at its smallest, which hides the change.
                // Going by isOpened at that moment, an open menu gets the info icon and a closed
                // one gets the close icon.
                fabMenu.getMenuIconView().setImageResource(fabMenu.isOpened() ? R.drawable.icon_info : R.drawable.icon_close);
            }
        });
        //Set AnimatorSet
        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) makes the grow pair wait for the shrink pair; without it all four
        // animators would start together on the same scale properties.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));
        fabMenu.setIconToggleAnimatorSet(set);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 matches the one sent by isPermissionGranted, and other codes fall through
        // untouched. The result only shows a toast; it does not place the call that was tapped.
        switch (requestCode) {
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(Contextor.getInstance().getContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Contextor.getInstance().getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager's state is nested under the key activitiesManager, which
        // onRestoreInstanceState reads back, so the two keys must stay equal.
        outState.putBundle("activitiesManager", activitiesManager.onSavedInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        activitiesManager.onRestoreInstanceState(savedInstanceState.getBundle("activitiesManager"));
    }

    public void call_action(String phoneNumber) {
        // The call is reported to Google Analytics and to Firebase before it is started.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Text")
                .setAction("Call")
                .setLabel(phoneNumber)
                .build());
        sendFirebaseAnalytic("Call", phoneNumber);
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials at once, with no confirm screen, and needs CALL_PHONE, which is why
        // the click handler checks the permission first. A number 123 becomes the URI tel:123.
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(phoneIntent);
    }

    public boolean isPermissionGranted() {
        // Before Android 6.0 (API 23) permissions are granted at install time, so no check or
        // request is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;

            } else {
                Log.v("TAG", "Permission is revoked");
                // This only starts the system prompt; the answer arrives later in
                // onRequestPermissionsResult, so false is returned for now.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 3);
                return false;
            }
        } else {
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    private void callLoadActivitiesData() {
        // When offline, only a toast is shown and no request is queued; nothing here retries
        // later.
        if (Util.isInternetconnected(getContext()) == true) {
            // Key, offset, limit and category all come from string resources. enqueue runs the
            // request off the main thread, and Retrofit on Android delivers the callback on the
            // main thread.
            HttpManager.getInstance().getService().getActivitiesData(getString(R.string.secure_key),
                    getString(R.string.offset_activities), getString(R.string.limit_activities),
                    getString(R.string.category_activities)).enqueue(new ActivitiesCallBack());
        } else {
            util.showToast(getActivity(), getString(R.string.connection_problem));
        }
    }

    /**
     * Receives the activities response on the main thread, so it can update the adapter directly.
     */
    private class ActivitiesCallBack implements Callback<ActivitiesCollectionDao> {

        @Override
        public void onResponse(Call<ActivitiesCollectionDao> call, Response<ActivitiesCollectionDao> response) {
            // An answer that comes after the user has left the screen is dropped.
            if (!isAdded()) return;
            // A success with items stores them and refreshes the whole list, and a success with an
            // empty list shows a toast. A null body or null data list is ignored silently, and a
            // non-success status shows the same toast as the empty case.
            if (response.isSuccessful()) {
                dao = response.body();
                if (dao != null && dao.getData() != null) {
                    if (dao.getData().size() > 0) {
                        // The manager is updated first because it is the copy that is saved on
                        // recreation; the adapter then reads its data from the manager.
                        activitiesManager.setDao(dao);
                        activitiesAdapter.setDao(activitiesManager.getDao());
                        activitiesAdapter.notifyDataSetChanged();
                    } else {
                        util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
                    }
                }
            } else {
                util.showToast(getActivity(), getString(R.string.cannot_getdata_from_server));
            }
        }

        @Override
        public void onFailure(Call<ActivitiesCollectionDao> call, Throwable t) {
            // Network and parsing failures are only logged: the user sees no message and the list
            // keeps its current contents.
            LogHelper.d(LOG_TAG, "onFailure >>>>>>>>>>>>>>>>>> " + t.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
