/*
 * Stand-in for the bar part of williamchart's bar charts (com.db.chart.view), from the app's calls
 * (setBarSpacing, setRoundCorners on StackBarChartView; HorizontalBarChartView). Each entry gets an equal
 * slot; its bar is the slot less the bar spacing, shared side by side by the sets, or stacked in the order
 * the sets were added. Entry areas are the bars' bounds.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.db.chart.util.Tools;

import java.util.ArrayList;

public abstract class BaseBarChartView extends ChartView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barSpacing = Tools.fromDpToPx(4);
    private float roundCorners;

    BaseBarChartView(Context context, AttributeSet attrs, boolean horizontal, boolean stacked) {
        super(context, attrs, horizontal, stacked);
    }

    /** Space (pixels) between neighbouring bars. */
    public void setBarSpacing(float spacing) {
        barSpacing = spacing;
        invalidate();
    }

    /** Corner radius (pixels) of the bars. */
    public void setRoundCorners(float radius) {
        roundCorners = radius;
        invalidate();
    }

    @Override
    boolean slotted() {
        return true;
    }

    /** The bar of one set's entry with its value (and those stacked under it) times progress. */
    private RectF bar(int set, int entry, float progress) {
        float thickness = Math.max(1, slotSize() - barSpacing);
        float from = 0;
        float start = categoryPos(entry) - thickness / 2;
        if (stacked) {
            for (int k = 0; k < set; k++) {
                from += value(k, entry);
            }
        } else {
            thickness /= data.size();
            start += thickness * set;
        }
        float a = valuePos(from * progress);
        float b = valuePos((from + value(set, entry)) * progress);
        return horizontal
                ? new RectF(Math.min(a, b), start, Math.max(a, b), start + thickness)
                : new RectF(start, Math.min(a, b), start + thickness, Math.max(a, b));
    }

    @Override
    void layoutEntries() {
        areas.clear();
        for (int k = 0; k < data.size(); k++) {
            ArrayList<Rect> list = new ArrayList<>();
            for (int i = 0; i < data.get(k).size(); i++) {
                Rect rect = new Rect();
                bar(k, i, 1f).round(rect);
                list.add(rect);
            }
            areas.add(list);
        }
    }

    @Override
    void drawData(Canvas canvas, float progress) {
        for (int k = 0; k < data.size(); k++) {
            paint.setColor(data.get(k).getColor());
            for (int i = 0; i < data.get(k).size(); i++) {
                canvas.drawRoundRect(bar(k, i, progress), roundCorners, roundCorners, paint);
            }
        }
    }
}
