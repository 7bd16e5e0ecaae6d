/*
 * Stand-in for williamchart's OnEntryClickListener, as the app uses it (ColumnasAdapterChartTrendsReport):
 * told the set and entry index of a tapped entry, with the entry's area on the chart.
 */
package com.db.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {
    void onClick(int setIndex, int entryIndex, Rect rect);
}
