/*
 * Stand-in for williamchart's LineChartView (com.db.chart.view), from the app's calls (ChartsReports,
 * ColumnasAdapterChartReport). Each LineSet is drawn between its begin and end entries: the fill under the
 * line, the line (its colour, thickness, dashes), then its dots. Entry areas are the dots' bounds.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.db.chart.model.ChartSet;
import com.db.chart.model.LineSet;

import java.util.ArrayList;

/**
 * Draws each line set only from its begin entry up to, but not including, its end entry. The
 * optional fill runs down to the value-zero line, then the stroke and the dots are drawn on top.
 * Every point is joined by a straight segment, unlike williamchart, whose LineChartView can draw
 * smooth curves.
 */
public class LineChartView extends ChartView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs, false, false);
    }

    @Override
    boolean slotted() {
        return false;
    }

    @Override
    float edge() {
        float edge = 0;
        for (ChartSet set : data) {
            LineSet line = (LineSet) set;
            edge = Math.max(edge, Math.max(line.getDotsRadius(), line.getThickness() / 2));
        }
        return edge;
    }

    @Override
    void layoutEntries() {
        areas.clear();
        for (ChartSet set : data) {
            int r = Math.max(1, Math.round(((LineSet) set).getDotsRadius()));
            ArrayList<Rect> list = new ArrayList<>();
            for (int i = 0; i < set.size(); i++) {
                int x = Math.round(categoryPos(i));
                int y = Math.round(valuePos(set.getValue(i)));
                list.add(new Rect(x - r, y - r, x + r, y + r));
            }
            areas.add(list);
        }
    }

    @Override
    void drawData(Canvas canvas, float progress) {
        for (ChartSet set : data) {
            LineSet line = (LineSet) set;
            int begin = line.getBegin();
            int end = line.getEnd();
            if (begin >= end) {
                continue;
            }
            Path path = new Path();
            for (int i = begin; i < end; i++) {
                float x = categoryPos(i);
                float y = valuePos(line.getValue(i) * progress);
                if (i == begin) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setPathEffect(null);
            if (line.hasFill()) {
                Path area = new Path(path);
                area.lineTo(categoryPos(end - 1), valuePos(0));
                area.lineTo(categoryPos(begin), valuePos(0));
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getFillColor());
                canvas.drawPath(area, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getThickness());
            paint.setColor(line.getColor());
            if (line.getDashed() != null) {
                paint.setPathEffect(new DashPathEffect(line.getDashed(), 0));
            }
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getDotsColor());
            for (int i = begin; line.getDotsRadius() > 0 && i < end; i++) {
                canvas.drawCircle(categoryPos(i), valuePos(line.getValue(i) * progress), line.getDotsRadius(), paint);
            }
        }
    }
}
