/*
 * Shows news posts in a RecyclerView, one row per entry of the NewsCollectionDao passed to setDao.
 * getItemCount sizes the list from the dao. onCreateViewHolder inflates an item_news row, and
 * onBindViewHolder fills it through setNewsItem, which also sets a click handler on the picture. A
 * click sends the decoded title to Firebase Analytics and Google Analytics, then opens
 * WebviewActivity with the post content and the tab3 title. All rows share the dao, both analytics
 * objects and one Bundle for as long as the adapter lives.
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
import com.pellalia.fresz.dao.NewsCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.view.AdItem;
import com.pellalia.fresz.view.NewsItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NewsAdapter extends RecyclerView.Adapter {
    private static final String LOG_TAG = NewsAdapter.class.getSimpleName();
    /**
     * Inflates rows, loads images, reads resources and starts WebviewActivity, so it should be an
     * Activity context: starting an activity from another kind of context without
     * FLAG_ACTIVITY_NEW_TASK fails.
     */
    private final Context mContext;
    private NewsCollectionDao dao;

    private static final int VIEWTYPE_CONTENTS = 1;
    private static final int VIEWTYPE_ADS = 2;

    //Google Analytic
    private final Tracker mTracker;
    // Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared by every click; sendFirebaseAnalytic writes the same three keys into it again before
     * each event.
     */
    private Bundle bundle;

    /**
     * Key of the intent extra that holds the post content for WebviewActivity; TOOLBAR_NAME is the
     * key for its toolbar title.
     */
    private String CONTENTS_WEB = "contents";
    private String TOOLBAR_NAME = "toolbarName";

    public NewsAdapter(Context mContext) {
        this.mContext = mContext;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        bundle = new Bundle();
        // The tracker is created per adapter from the tracking id in the google_analytic string
        // resource.
        mTracker = GoogleAnalytics.getInstance(this.mContext).newTracker(this.mContext.getResources().getString(R.string.google_analytic));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType reports VIEWTYPE_CONTENTS for every position, so this case is the only
        // one taken.
        switch (viewType) {
            case VIEWTYPE_CONTENTS: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
                return new NewsItem(view);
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
                // The cast matches the NewsItem that onCreateViewHolder returns for this view
                // type.
                setNewsItem((NewsItem) holder, position);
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
        // A null dao and a null list are both treated as zero rows, so the list stays empty until
        // data is set.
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

    public NewsCollectionDao getDao() {
        return dao;
    }

    public void setDao(NewsCollectionDao dao) {
        // The adapter is not refreshed here; whoever sets the dao has to notify the adapter
        // afterwards.
        this.dao = dao;
        // Logs only whether the new dao is null.
        LogHelper.d(LOG_TAG, " NewsAdapter dao >>>>>> " + (dao == null));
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

    private void setNewsItem(NewsItem item, final int position) {
        // RecyclerView keeps position below getItemCount, which is this list's size, so
        // get(position) is in range once the list has entries.
        if (dao != null && dao.getData() != null && dao.getData().size() > 0) {
            // The "" prefix converts the value to text, and a null value appears as "null".
            item.datePost.setText("" + dao.getData().get(position).getPost_date());
            item.titleContent.setText("" + dao.getData().get(position).getTitle());

            setImageUrl(item.img, dao.getData().get(position).getImg());

            // The click handler reads the entry from dao again at click time, so it uses the list
            // dao holds then, not the one seen when the row was bound.
            item.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Firebase Analytics
                    sendFirebaseAnalytic("Sub-News", decoderTitle("" + dao.getData().get(position).getTitle()));

                    //Google Analytic news
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Text")
                            .setAction("Sub-News")
                            .setLabel(decoderTitle("" + dao.getData().get(position).getTitle()))
                            .build());

                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra(CONTENTS_WEB, dao.getData().get(position).getContent());
                    intent.putExtra(TOOLBAR_NAME, mContext.getResources().getString(R.string.tab3));
                    // Opens the post with tab3 as the toolbar title.
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void setImageUrl(ImageView view, String imgUrl) {
        // Shows fresh_loading while loading and caches original and resized images on disk; Glide
        // replaces any earlier request on the same recycled view.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.fresh_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Logs SELECT_CONTENT with itemID as ITEM_ID and itemName as ITEM_NAME, and CONTENT_TYPE set
     * to "Text". The news rows pass "Sub-News" and the decoded title.
     */
    public void sendFirebaseAnalytic(String itemID, String itemName) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Text");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * "%E0%B8%81+x" style input is decoded as UTF-8, with '+' becoming a space. The result is ""
     * only if UTF-8 is unsupported. A title with a percent sign that starts no escape is returned
     * as it is.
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
