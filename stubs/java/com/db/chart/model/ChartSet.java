/*
 * Stand-in for williamchart's ChartSet, the shared part of LineSet and BarSet: labels and values paired
 * by index (as many entries as the shorter array has) and the set's colour.
 */
package com.db.chart.model;

import android.graphics.Color;

public abstract class ChartSet {

    private final String[] labels;
    private final float[] values;
    int color = Color.BLACK;

    ChartSet(String[] labels, float[] values) {
        this.labels = labels;
        this.values = values;
    }

    public int size() {
        return Math.min(labels.length, values.length);
    }

    public String getLabel(int index) {
        return labels[index];
    }

    public float getValue(int index) {
        return values[index];
    }

    public int getColor() {
        return color;
    }
}
