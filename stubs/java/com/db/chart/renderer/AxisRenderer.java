/*
 * Stand-in for williamchart's AxisRenderer, holding only the LabelPosition the app names: OUTSIDE draws an
 * axis' labels beside the chart, NONE draws none. The charts in com.db.chart.view draw the axes themselves.
 */
package com.db.chart.renderer;

public final class AxisRenderer {

    private AxisRenderer() {
    }

    public enum LabelPosition {
        NONE, OUTSIDE
    }
}
