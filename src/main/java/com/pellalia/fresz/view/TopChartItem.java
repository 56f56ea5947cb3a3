/*
 * View holder for one top-chart row. It binds the rank, song, singer and record text views plus
 * the singer image, and applies a single bold asset font to all four text views.
 */
package com.pellalia.fresz.view;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalia.fresz.R;
import com.pellalia.fresz.manager.Contextor;

public class TopChartItem extends RecyclerView.ViewHolder {
    public TextView rankOfThisWeek;
    public TextView songName;
    public TextView singerName;
    public TextView recordName;
    public ImageView singerImg;

    public TopChartItem(View itemView) {
        super(itemView);
        // Every id must exist in the inflated row layout. A missing one leaves its field null, and
        // the setTypeface calls below then fail.
        rankOfThisWeek = itemView.findViewById(R.id.rankOfThisWeek);
        songName = itemView.findViewById(R.id.songName);
        singerName = itemView.findViewById(R.id.singerName);
        recordName = itemView.findViewById(R.id.recordName);
        singerImg = itemView.findViewById(R.id.singerImg);

        // A single Typeface is shared by the four text views of this row, but each new holder
        // loads it from assets again.
        Typeface typeface = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.thaisan_bold));

        rankOfThisWeek.setTypeface(typeface);
        songName.setTypeface(typeface);
        singerName.setTypeface(typeface);
        recordName.setTypeface(typeface);
    }
}
