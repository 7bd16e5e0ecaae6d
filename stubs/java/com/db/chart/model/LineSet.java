/*
 * Stand-in for williamchart's LineSet, as the app uses it (ChartsReports, ColumnasAdapterChartReport):
 * colour, fill under the line, dots (radius and colour), dashes, thickness, and beginAt/endAt, which limit
 * the drawn entries to [begin, end) while the set keeps all its entries.
 */
package com.db.chart.model;

import android.graphics.Color;

public class LineSet extends ChartSet {

    private boolean fill;
    private int fillColor;
    private float dotsRadius;
    private int dotsColor = Color.BLACK;
    private float[] dashed;
    private int begin;
    private int end = -1;
    private float thickness = 4f;

    public LineSet(String[] labels, float[] values) {
        super(labels, values);
    }

    public LineSet setColor(int color) {
        this.color = color;
        return this;
    }

    public LineSet setFill(int color) {
        fill = true;
        fillColor = color;
        return this;
    }

    public LineSet setDotsRadius(float radius) {
        dotsRadius = radius;
        return this;
    }

    public LineSet setDotsColor(int color) {
        dotsColor = color;
        return this;
    }

    public LineSet setDashed(float[] intervals) {
        dashed = intervals;
        return this;
    }

    public LineSet beginAt(int index) {
        begin = index;
        return this;
    }

    public LineSet endAt(int index) {
        end = index;
        return this;
    }

    public LineSet setThickness(float thickness) {
        this.thickness = thickness;
        return this;
    }

    public boolean hasFill() {
        return fill;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public int getDotsColor() {
        return dotsColor;
    }

    public float[] getDashed() {
        return dashed;
    }

    public int getBegin() {
        return Math.max(0, begin);
    }

    public int getEnd() {
        return end < 0 ? size() : Math.min(end, size());
    }

    public float getThickness() {
        return thickness;
    }
}
