/*
 * Looks up and caches the child views of one item_timeline row, so TimeLineAdapter can fill them
 * on each bind without searching the layout again. The constructor also gives the TimelineView
 * marker the view type chosen by the adapter's getItemViewType.
 */
package com.seldavio.main.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.ixranix.droidcar.R;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so TimeLineAdapter can set the text on these views directly.
     */
    TextView mTitle;
    TextView mMoney;
    TextView mDay;
    TextView mMonth;
    TextView mYear;
    TextView mKilometraje;
    TextView mPrice;
    TextView mPlace;
    TextView mInfo;
    /**
     * These wrap the whole place and info rows, so the adapter hides a label together with its
     * value.
     */
    LinearLayout mLayoutPlace;
    LinearLayout mLayoutInfo;


    TimelineView mTimelineView;
    ImageView mIcon;

    public TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.text_timeline_title);
        mMoney = (TextView) itemView.findViewById(R.id.tvMoneyTL);
        mDay = (TextView) itemView.findViewById(R.id.tvTimelineDia);
        mMonth = (TextView) itemView.findViewById(R.id.tvTimelineMes);
        mYear = (TextView) itemView.findViewById(R.id.tvTimelineAno);
        mKilometraje = (TextView) itemView.findViewById(R.id.tvKilometrajeTimeline);
        mPrice = (TextView) itemView.findViewById(R.id.text_timeline_price);
        mPlace = (TextView) itemView.findViewById(R.id.text_timeline_place);
        mInfo = (TextView) itemView.findViewById(R.id.text_timeline_info);
        mLayoutPlace = (LinearLayout) itemView.findViewById(R.id.idLayoutPlaces);
        mLayoutInfo = (LinearLayout) itemView.findViewById(R.id.idLayoutInfo);
        mIcon = (ImageView) itemView.findViewById(R.id.iconHistory);
        mTimelineView = (TimelineView) itemView.findViewById(R.id.time_marker);
        // RecyclerView reuses a holder only for rows of the same view type, so setting up the line
        // once here stays correct after recycling.
        mTimelineView.initLine(viewType);
    }


}
