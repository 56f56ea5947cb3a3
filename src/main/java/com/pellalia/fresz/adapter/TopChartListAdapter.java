/*
 * Shows top chart entries, one row per entry of the TopChartCollectionDao passed to setDao.
 * getItemCount sizes the list from the dao, and onCreateViewHolder inflates an item_top_chart row.
 * onBindViewHolder routes each position through setTopChartItem, which writes the rank, song,
 * artist and record label text and loads the singer picture with Glide. Rows have no click
 * handling, and the adapter keeps no state besides the context and the dao.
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
import com.pellalia.fresz.dao.TopChartCollectionDao;
import com.pellalia.fresz.view.AdItem;
import com.pellalia.fresz.view.TopChartItem;

/**
 * TopChartListAdapter shows the top chart entries
 * held by a TopChartCollectionDao.
 */
public class TopChartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = TopChartListAdapter.class.getSimpleName();
    private Context mContext;
    private TopChartCollectionDao dao;


    private static final int VIEWTYPE_TOPCHART = 1;
    private static final int VIEWTYPE_ADS = 2;

    /**
     * The context is used to inflate rows and as the context for Glide requests.
     */
    public TopChartListAdapter(Context context) {
        mContext = context;
    }

    public void setDao(TopChartCollectionDao dao) {
        // Stores the reference only; the caller has to notify the adapter afterwards so that the
        // rows are rebuilt from the new list.
        this.dao = dao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType argument is ignored, so every row uses item_top_chart; this agrees with
        // getItemViewType always returning VIEWTYPE_TOPCHART.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_top_chart, parent, false);
        return new TopChartItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every position reports VIEWTYPE_TOPCHART, so the default branch is not reached, and the
        // cast to TopChartItem matches what onCreateViewHolder built.
        switch (getItemViewType(position)) {
            case VIEWTYPE_TOPCHART: {
                setTopChartItem((TopChartItem) holder, position);
                break;
            }
            default: {
                throw new RuntimeException("there is no type that matches the type "
                        + getItemViewType(position) + " + make sure your using types correctly");
            }
        }
    }

    /**
     * setTopChartItem will set content to view
     *
     * @param item     row view
     * @param position from getItemCount
     */
    private void setTopChartItem(TopChartItem item, int position) {
        // An empty or missing list leaves the row as it was inflated. Otherwise position, which
        // RecyclerView keeps below getItemCount, indexes this same list.
        if (dao != null && dao.getData() != null && dao.getData().size() > 0) {

            // The rank shown is the entry's id, turned into text by the "" prefix; the other three
            // fields are passed to setText unchanged.
            item.rankOfThisWeek.setText("" + dao.getData().get(position).getId());
            item.songName.setText(dao.getData().get(position).getName());
            item.singerName.setText(dao.getData().get(position).getArtist());
            item.recordName.setText(dao.getData().get(position).getRecordLabel());

            setImageUrl(item.singerImg, dao.getData().get(position).getImg());
        }

    }

    @Override
    public int getItemCount() {
        // A missing dao and a dao without data both count as zero rows.
        if (this.dao == null)
            return 0;
        else if (this.dao.getData() == null)
            return 0;
        else
            return this.dao.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
            return VIEWTYPE_TOPCHART;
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

    private void setIconRank(ImageView view, int currentRank, int previousRank) {

        int rankPreviousMin = Integer.parseInt(mContext.getString(R.string.offset_topchart));
        int rankPreviousMax = Integer.parseInt(mContext.getString(R.string.limit_topchart));

        if (previousRank == currentRank) {
            view.setImageResource(R.drawable.icon_equal);
        }
        // a previous rank outside the chart range counts as a new entry
        if (previousRank == 0 || previousRank > rankPreviousMax || previousRank < rankPreviousMin) {
            view.setImageResource(R.drawable.icon_new);
        } else {
            if (currentRank < previousRank) {
                view.setImageResource(R.drawable.icon_up);
            } else if (currentRank > previousRank) {
                view.setImageResource(R.drawable.icon_down);
            }
        }
    }

    private void setImageUrl(ImageView view, String imgUrl) {
        // Shows fresh_loading until the singer image arrives and caches both the original and the
        // resized copy on disk. A load into a recycled view replaces its earlier request, so a row
        // does not keep the picture of the row it showed before.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.fresh_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
