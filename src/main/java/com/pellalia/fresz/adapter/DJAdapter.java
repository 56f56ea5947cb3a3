/*
 * Shows DJ pictures in a RecyclerView, one row per entry of the DjCollectionDao passed to setDao.
 * getItemCount sizes the list from the dao, and onCreateViewHolder inflates an item_dj row for any
 * view type. onBindViewHolder only loads the entry's image into that row with Glide; the rows have
 * no click handling.
 */
package com.pellalia.fresz.adapter;

import android.content.Context;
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
import com.pellalia.fresz.R;
import com.pellalia.fresz.dao.DjCollectionDao;
import com.pellalia.fresz.view.AdItem;
import com.pellalia.fresz.view.DjItem;

public class DJAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = DJAdapter.class.getSimpleName();
    /**
     * Used to inflate rows and as the context for Glide requests.
     */
    private final Context mContext;
    private DjCollectionDao dao;


    public DjCollectionDao getDao() {
        return dao;
    }

    public void setDao(DjCollectionDao dao) {
        // Only the reference is stored; the caller must notify the adapter after replacing the dao
        // so that the list is redrawn.
        this.dao = dao;
    }

    private static final int VIEWTYPE_DJ = 1;
    private static final int VIEWTYPE_ADS = 2;

    public DJAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored, which matches getItemViewType returning VIEWTYPE_DJ
        // for every position.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dj, parent, false);

        return new DjItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView keeps position below getItemCount, which is this list's size, so
        // get(position) is in range whenever the list is non-empty. The cast to DjItem holds
        // because onCreateViewHolder only creates DjItem holders.
        if (dao != null && dao.getData() != null && dao.getData().size() > 0) {
            setImageUrl(((DjItem) holder).djImg, dao.getData().get(position).getImg());
        }
    }

    @Override
    public int getItemCount() {
        // A missing dao and a dao without a list both give zero rows.
        if (this.dao == null)
            return 0;
        else if (this.dao.getData() == null)
            return 0;
        else
            return this.dao.getData().size();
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

    private void setImageUrl(ImageView view, String imgUrl) {
        // Shows fresh_loading until the image arrives and keeps both the original and the resized
        // image in the disk cache. A new load into a recycled view replaces that view's earlier
        // request.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.fresh_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEWTYPE_DJ;
    }
}
