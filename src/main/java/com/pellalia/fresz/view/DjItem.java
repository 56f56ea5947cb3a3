/*
 * View holder for a list row that holds a single ImageView found by the djImg id.
 */
package com.pellalia.fresz.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalia.fresz.R;

public class DjItem extends RecyclerView.ViewHolder {

    public ImageView djImg;

    public DjItem(View itemView) {
        super(itemView);

        djImg = itemView.findViewById(R.id.djImg);
    }
}
