/*
 * Stand-in for williamchart's BarSet, as the app uses it (StatisticsReport, ColumnasAdapterChartTrendsReport):
 * new BarSet(labels, values) and setColor(int).
 */
package com.db.chart.model;

public class BarSet extends ChartSet {

    public BarSet(String[] labels, float[] values) {
        super(labels, values);
    }

    public BarSet setColor(int color) {
        this.color = color;
        return this;
    }
}
