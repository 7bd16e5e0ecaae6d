/*
 * Stand-in for TimelineView of the timeline-view library (com.github.vipulasri.timelineview, not served).
 * Written from this app's calls (TimeLineAdapter, TimeLineViewHolder): getTimeLineViewType(position, total),
 * initLine(viewType) and setMarker(drawable, color). It draws a vertical timeline: the marker in the middle,
 * a line above it unless the row is the first, and a line below it unless the row is the last.
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    private static final int MIDDLE = 0;
    private static final int START = 1;
    private static final int END = 2;
    private static final int ONLY = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markerSize;
    private Drawable marker;
    private int lineType = MIDDLE;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerSize = Math.round(20 * density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
    }

    /** The row's type from its place in the list: first, last, the only one, or one in between. */
    public static int getTimeLineViewType(int position, int total) {
        if (total == 1) {
            return ONLY;
        } else if (position == 0) {
            return START;
        } else if (position == total - 1) {
            return END;
        }
        return MIDDLE;
    }

    /** Chooses the lines drawn for a row of the given type (a value from getTimeLineViewType). */
    public void initLine(int viewType) {
        lineType = viewType;
        invalidate();
    }

    /** Shows the drawable as the marker, tinted with the colour. */
    public void setMarker(Drawable drawable, int color) {
        marker = drawable == null ? null : drawable.mutate();
        if (marker != null) {
            marker.setTint(color);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(markerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(markerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int cx = getPaddingLeft() + w / 2;
        int cy = getPaddingTop() + h / 2;
        int half = Math.min(markerSize, Math.min(w, h)) / 2;
        if (lineType == MIDDLE || lineType == END) {
            canvas.drawLine(cx, 0, cx, cy - half, linePaint);
        }
        if (lineType == MIDDLE || lineType == START) {
            canvas.drawLine(cx, cy + half, cx, getHeight(), linePaint);
        }
        if (marker != null) {
            marker.setBounds(cx - half, cy - half, cx + half, cy + half);
            marker.draw(canvas);
        }
    }
}
