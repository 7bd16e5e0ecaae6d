/*
 * Stand-in for williamchart's HorizontalBarChartView (com.db.chart.view): horizontal bars, categories from the top (ColumnasAdapterChartTrendsReport).
 * The drawing is BaseBarChartView's.
 */
package com.db.chart.view;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChartView extends BaseBarChartView {

    public HorizontalBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs, true, false);
    }
}
