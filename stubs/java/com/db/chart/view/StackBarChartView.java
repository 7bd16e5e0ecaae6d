/*
 * Stand-in for williamchart's StackBarChartView (com.db.chart.view): vertical bars, the sets stacked (StatisticsReport).
 * The drawing is BaseBarChartView's.
 */
package com.db.chart.view;

import android.content.Context;
import android.util.AttributeSet;

public class StackBarChartView extends BaseBarChartView {

    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs, false, true);
    }
}
