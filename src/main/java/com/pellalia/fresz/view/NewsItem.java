/*
 * View holder for a news row. It binds the date, title and image views from the row layout, and
 * sets the same bold asset font on both text views.
 */
package com.pellalia.fresz.view;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalia.fresz.R;
import com.pellalia.fresz.manager.Contextor;

public class NewsItem extends RecyclerView.ViewHolder {
    public TextView datePost;
    public TextView titleContent;
    public ImageView img;

    public NewsItem(View itemView) {
        super(itemView);

        datePost = itemView.findViewById(R.id.date_post);
        titleContent = itemView.findViewById(R.id.title);
        img = itemView.findViewById(R.id.newsImg);

        // Both Contextor calls must return a live context. The font file is reloaded from assets
        // every time a holder is created.
        Typeface typeface = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.thaisan_bold));

        datePost.setTypeface(typeface);
        titleContent.setTypeface(typeface);
    }
}
