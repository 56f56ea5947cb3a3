/*
 * Shows a list of activity posts in a RecyclerView, one row per entry of the
 * ActivitiesCollectionDao passed to setDao. getItemCount sizes the list from the dao.
 * onCreateViewHolder inflates an item_activities row, and onBindViewHolder fills it through
 * setActivitiesItem, which also sets a click handler on the picture. A click reports the decoded
 * title to Firebase Analytics and Google Analytics, then opens WebviewActivity with the post's
 * content and the tab title. The dao, the two analytics objects and one Bundle are shared by all
 * rows for the life of the adapter.
 */
package com.pellalia.fresz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pellalia.fresz.R;
import com.pellalia.fresz.activity.WebviewActivity;
import com.pellalia.fresz.dao.ActivitiesCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.view.ActivitiesItem;
import com.pellalia.fresz.view.AdItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ActivitiesAdapter extends RecyclerView.Adapter {

    private static final String LOG_TAG = ActivitiesAdapter.class.getSimpleName();

    /**
     * Used to inflate rows, load images, read resources and start WebviewActivity, so it should be
     * an Activity context: starting an activity from another kind of context without
     * FLAG_ACTIVITY_NEW_TASK fails.
     */
    private final Context mContext;
    private ActivitiesCollectionDao dao;
    private static final int VIEWTYPE_CONTENTS = 1;
    private static final int VIEWTYPE_ADS = 2;

    //Google Analytic
    private final Tracker mTracker;
    // Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * A single Bundle is reused for every click; sendFirebaseAnalytic overwrites the same three
     * keys in it each time rather than building a new one.
     */
    private Bundle bundle;

    /**
     * Intent extra key under which the post content is passed to WebviewActivity; TOOLBAR_NAME is
     * the key for the title shown in that screen's toolbar.
     */
    private String CONTENTS_WEB = "contents";
    private String TOOLBAR_NAME = "toolbarName";

    public ActivitiesAdapter(Context mContext) {
        this.mContext = mContext;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        bundle = new Bundle();
        // Each adapter builds its own tracker, using the tracking id stored in the google_analytic
        // string resource.
        mTracker = GoogleAnalytics.getInstance(this.mContext).newTracker(this.mContext.getResources().getString(R.string.google_analytic));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEWTYPE_CONTENTS is handled here; getItemViewType returns it for every position,
        // so the default branch is not reached.
        switch (viewType) {
            case VIEWTYPE_CONTENTS: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_activities, parent, false);
                return new ActivitiesItem(view);
            }
            default: {
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEWTYPE_CONTENTS: {
                // The cast holds because onCreateViewHolder builds an ActivitiesItem for this view
                // type.
                setActivitiesItem((ActivitiesItem) holder, position);
                break;
            }
            default: {
                throw new RuntimeException("there is no type that matches the type "
                        + getItemViewType(position) + " + make sure your using types correctly");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A missing dao and a dao with no list both count as an empty list, so the RecyclerView
        // shows no rows before data arrives.
        if (this.dao == null)
            return 0;
        else if (this.dao.getData() == null)
            return 0;
        else
            return this.dao.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEWTYPE_CONTENTS;
    }

    public Context getmContext() {
        return mContext;
    }

    public ActivitiesCollectionDao getDao() {
        return dao;
    }

    public void setDao(ActivitiesCollectionDao dao) {
        // Only the reference is stored and the adapter does not refresh itself here, so the caller
        // must notify it, for example with notifyDataSetChanged, after setting a new dao.
        this.dao = dao;
        // Logs true when the dao is null and false otherwise; it does not log the dao's contents.
        LogHelper.d(LOG_TAG, " Activities dao >>>>>> " + (dao == null));
    }

    private void setAdItem(AdItem ads) {
        // Set adSize smart banner (320 x 50) and (320 x 100) for smartphone
        PublisherAdView pbAdview = new PublisherAdView(mContext);
        pbAdview.setAdUnitId(mContext.getResources().getString(R.string.ad_unit_smart100));
        pbAdview.setAdSizes(AdSize.BANNER, new AdSize(320, 50), new AdSize(320,100));

        // Add targeting
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        builder.addCustomTargeting("mthai_section", "news");
        // Load ad
        PublisherAdRequest adRequest = builder.build();
        pbAdview.loadAd(adRequest);

        if (ads.adsLayout != null) {
            ads.adsLayout.removeAllViews();
            ads.adsLayout.addView(pbAdview);
        }

        pbAdview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ads.adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ads.adsLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setActivitiesItem(ActivitiesItem item, final int position) {
        // RecyclerView keeps position below getItemCount, which is the size of this same list, so
        // get(position) stays in range whenever the list is non-empty.
        if (dao != null && dao.getData() != null && dao.getData().size() > 0) {
            // Prefixing "" turns any value into text; a null date or title is shown as the word
            // "null".
            item.datePost.setText("" + dao.getData().get(position).getPost_date());
            item.titleContent.setText("" + dao.getData().get(position).getTitle());
            setImageUrl(item.img, dao.getData().get(position).getImg());
            // The listener looks the row up in dao again when it is clicked instead of keeping the
            // values seen at bind time, so it reads whatever list dao holds at that moment.
            item.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Firebase Analytics
                    sendFirebaseAnalytic("Sub-Activities", decoderTitle("" + dao.getData().get(position).getTitle()));

                    //Google Analytic activities
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Text")
                            .setAction("Sub-Activities")
                            .setLabel(decoderTitle("" + dao.getData().get(position).getTitle()))
                            .build());

                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra(CONTENTS_WEB, dao.getData().get(position).getContent());
                    intent.putExtra(TOOLBAR_NAME, mContext.getResources().getString(R.string.tab4));
                    // The intent carries the post content and the tab4 string as the toolbar
                    // title.
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void setImageUrl(ImageView view, String imgUrl) {
        // Glide ties the request to mContext, shows fresh_loading until the image arrives and
        // keeps both the original and the resized image in its disk cache. Loading into a recycled
        // view replaces that view's earlier request, so a row does not end up with a previous
        // row's picture.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.fresh_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Logs a SELECT_CONTENT event with itemID as ITEM_ID and itemName as ITEM_NAME, and
     * CONTENT_TYPE fixed to "Text". The rows pass "Sub-Activities" as the ID and the decoded title
     * as the name.
     */
    public void sendFirebaseAnalytic(String itemID, String itemName) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Text");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Decodes %xx escapes and '+' as UTF-8, so "A%20B+C" becomes "A B C". It returns "" only if
     * UTF-8 is unsupported. A title with a percent sign that starts no escape is returned as it is.
     */
    public String decoderTitle(String title) {
        String nameUrlDecode = "";
        try {
            nameUrlDecode = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            nameUrlDecode = title;
        }

        return nameUrlDecode;
    }

}
