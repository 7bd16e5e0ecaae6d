/*
 * Stand-in for williamchart's HorizontalStackBarChartView (com.db.chart.view): horizontal bars, the sets stacked (a field type in ChartsReports).
 * The drawing is BaseBarChartView's.
 */
package com.db.chart.view;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalStackBarChartView extends BaseBarChartView {

    public HorizontalStackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs, true, true);
    }
}
