/*
 * View holder whose only bound view is the LinearLayout that hosts the smart-banner ad in a list
 * row.
 */
package com.pellalia.fresz.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalia.fresz.R;

public class AdItem extends RecyclerView.ViewHolder {

    public LinearLayout adsLayout;

    public AdItem(View itemView) {
        super(itemView);
        adsLayout = itemView.findViewById(R.id.ads_smart_banner);
    }
}
