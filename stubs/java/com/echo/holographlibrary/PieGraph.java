/*
 * Stand-in for PieGraph of the HoloGraphLibrary (com.echo.holographlibrary, not served).
 * Written from this app's calls (FinancialReports, ColumnasAdapterSummaryReport): addSlice, setThickness,
 * setOnSliceClickedListener with onClick(int). It draws the slices, in the order added and clockwise from
 * the top, as a ring of the given thickness (pixels), and reports the index of a tapped slice.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PieGraph extends View {

    public interface OnSliceClickedListener {
        void onClick(int index);
    }

    private final ArrayList<PieSlice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float thickness;
    private float ringWidth;
    private OnSliceClickedListener listener;

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        thickness = 20 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
        invalidate();
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        this.listener = listener;
    }

    private float total() {
        float total = 0;
        for (PieSlice slice : slices) {
            total += Math.max(0, slice.getValue());
        }
        return total;
    }

    /** Sets the ring's centre line (oval) and width for the current size; false when there is nothing to draw. */
    private boolean measureRing() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0 || total() <= 0) {
            return false;
        }
        ringWidth = Math.min(thickness, size / 2);
        float r = (size - ringWidth) / 2;
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!measureRing()) {
            return;
        }
        float total = total();
        float start = -90;
        paint.setStrokeWidth(ringWidth);
        for (PieSlice slice : slices) {
            float sweep = 360 * Math.max(0, slice.getValue()) / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }

    /** The index of the slice under the point, or -1 when the point is off the ring. */
    private int sliceAt(float x, float y) {
        if (!measureRing()) {
            return -1;
        }
        float dx = x - oval.centerX();
        float dy = y - oval.centerY();
        double distance = Math.hypot(dx, dy);
        float r = oval.width() / 2;
        if (distance < r - ringWidth / 2 || distance > r + ringWidth / 2) {
            return -1;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        float total = total();
        float end = 0;
        for (int i = 0; i < slices.size(); i++) {
            float sweep = 360 * Math.max(0, slices.get(i).getValue()) / total;
            end += sweep;
            if (sweep > 0 && angle < end) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index >= 0) {
                listener.onClick(index);
            }
        }
        return true;
    }
}
