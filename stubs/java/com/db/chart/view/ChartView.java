/*
 * Stand-in for williamchart's ChartView, the API the app calls on its charts (com.db.chart.view), written
 * from those calls. Served williamchart 2.2 has classes of the same names with another API, and 3.x is a
 * Kotlin rewrite, so neither is used. This base draws what all charts share: grid, value threshold, axes,
 * labels, the show(animation) growth and fade, tooltips and entry taps. Subclasses place and draw entries.
 * Values run from min(0, smallest) to the largest (the largest stack for stacked bars). Categories (the
 * first set's labels) lie along X, or along Y from the top for horizontal charts.
 */
package com.db.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.db.chart.animation.Animation;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.ChartSet;
import com.db.chart.renderer.AxisRenderer.LabelPosition;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class ChartView extends FrameLayout {

    final boolean horizontal;
    final boolean stacked;
    final ArrayList<ChartSet> data = new ArrayList<>();
    final ArrayList<ArrayList<Rect>> areas = new ArrayList<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("#,##0.#");
    private LabelPosition xLabels = LabelPosition.OUTSIDE;
    private LabelPosition yLabels = LabelPosition.OUTSIDE;
    private boolean xAxis = true;
    private boolean yAxis = true;
    private float borderSpacing;
    private float labelsSpacing = Tools.fromDpToPx(4);
    private float thresholdLow;
    private float thresholdHigh;
    private Paint thresholdPaint;
    private int gridRows;
    private int gridColumns;
    private Paint gridPaint;
    private Tooltip tooltip;
    private OnEntryClickListener entryListener;
    private Animation animation;
    private ValueAnimator animator;
    private boolean shown;
    private boolean startPending;
    private float progress = 1f;
    private float alpha = 1f;
    /** Inner (plotting) area and value range, set by measureFrame(). */
    float left, top, right, bottom, min, max;

    ChartView(Context context, AttributeSet attrs, boolean horizontal, boolean stacked) {
        super(context, attrs);
        this.horizontal = horizontal;
        this.stacked = stacked;
        setWillNotDraw(false);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(Tools.fromDpToPx(12));
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
    }

    /** Room the entries need beyond their position (a line's dots). */
    float edge() {
        return 0;
    }

    /** True when entries sit in the middle of equal slots (bars), false when spread edge to edge (lines). */
    abstract boolean slotted();

    /** Fills areas, one list per set with an area for every entry, at the full values. */
    abstract void layoutEntries();

    /** Draws the sets with every value multiplied by progress. */
    abstract void drawData(Canvas canvas, float progress);

    public void addData(ChartSet set) {
        data.add(set);
        invalidate();
    }

    public void show(Animation animation) {
        this.animation = animation;
        shown = true;
        startPending = true;
        invalidate();
    }

    /** Removes the data, the tooltips and the shown state, so the chart can be filled again. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        dismissAllTooltips();
        data.clear();
        areas.clear();
        shown = false;
        startPending = false;
        invalidate();
    }

    public ChartView setTooltips(Tooltip tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public void showTooltip(Tooltip tip, boolean correctPosition) {
        tip.animateIn();
        if (correctPosition && tip.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) tip.getLayoutParams();
            params.leftMargin = Math.max(0, Math.min(params.leftMargin, getWidth() - params.width));
            params.topMargin = Math.max(0, Math.min(params.topMargin, getHeight() - params.height));
            tip.setLayoutParams(params);
        }
        if (tip.getParent() != this) {
            if (tip.getParent() != null) {
                ((FrameLayout) tip.getParent()).removeView(tip);
            }
            addView(tip);
        }
    }

    public void dismissAllTooltips() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child instanceof Tooltip) {
                ((Tooltip) child).animateOut(() -> removeView(child));
            }
        }
    }

    public ArrayList<Rect> getEntriesArea(int setIndex) {
        if (getWidth() > 0 && !data.isEmpty()) {
            measureFrame();
            layoutEntries();
        }
        return areas.get(setIndex);
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryListener = listener;
    }

    public ChartView setXLabels(LabelPosition position) {
        xLabels = position;
        return this;
    }

    public ChartView setYLabels(LabelPosition position) {
        yLabels = position;
        return this;
    }

    public ChartView setLabelsColor(int color) {
        labelPaint.setColor(color);
        return this;
    }

    public ChartView setXAxis(boolean draw) {
        xAxis = draw;
        return this;
    }

    public ChartView setYAxis(boolean draw) {
        yAxis = draw;
        return this;
    }

    /** Space (pixels) between the inner area's ends and the first and last entries. */
    public ChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        return this;
    }

    /** Space (pixels) between the labels and the inner area. */
    public ChartView setAxisLabelsSpacing(float spacing) {
        labelsSpacing = spacing;
        return this;
    }

    /** Lines across the inner area at the two values. */
    public ChartView setValueThreshold(float low, float high, Paint paint) {
        thresholdLow = low;
        thresholdHigh = high;
        thresholdPaint = paint;
        return this;
    }

    /** A grid dividing the inner area into rows and columns (0 draws no lines that way). */
    public ChartView setGrid(int rows, int columns, Paint paint) {
        gridRows = rows;
        gridColumns = columns;
        gridPaint = paint;
        return this;
    }

    int count() {
        return data.isEmpty() ? 0 : data.get(0).size();
    }

    float value(int set, int entry) {
        ChartSet s = data.get(set);
        return entry < s.size() ? s.getValue(entry) : 0;
    }

    /** Position along the value axis: y for vertical charts, x for horizontal ones. */
    float valuePos(float value) {
        float f = (value - min) / (max - min);
        return horizontal ? left + f * (right - left) : bottom - f * (bottom - top);
    }

    /** Position of an entry along the category axis. */
    float categoryPos(int index) {
        int n = count();
        float a = (horizontal ? top : left) + borderSpacing;
        float b = (horizontal ? bottom : right) - borderSpacing;
        if (slotted()) {
            return a + (b - a) * (index + .5f) / n;
        }
        return n < 2 ? (a + b) / 2 : a + (b - a) * index / (n - 1);
    }

    float slotSize() {
        float length = horizontal ? bottom - top : right - left;
        return (length - 2 * borderSpacing) / Math.max(1, count());
    }

    private String valueLabel(int step) {
        return valueFormat.format(min + (max - min) * step / 4);
    }

    private void measureFrame() {
        min = 0;
        max = 0;
        for (int i = 0; i < count(); i++) {
            float high = 0, low = 0;
            for (int k = 0; k < data.size(); k++) {
                float v = value(k, i);
                high = stacked ? high + Math.max(0, v) : Math.max(high, v);
                low = stacked ? low + Math.min(0, v) : Math.min(low, v);
            }
            max = Math.max(max, high);
            min = Math.min(min, low);
        }
        if (max == min) {
            max = min + 1;
        }
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        LabelPosition categoryLabels = horizontal ? yLabels : xLabels;
        LabelPosition valueLabels = horizontal ? xLabels : yLabels;
        float widestCategory = 0, widestValue = 0;
        for (int i = 0; categoryLabels == LabelPosition.OUTSIDE && i < count(); i++) {
            widestCategory = Math.max(widestCategory, labelPaint.measureText(data.get(0).getLabel(i)));
        }
        for (int i = 0; valueLabels == LabelPosition.OUTSIDE && i <= 4; i++) {
            widestValue = Math.max(widestValue, labelPaint.measureText(valueLabel(i)));
        }
        float leftLabels = horizontal ? widestCategory : widestValue;
        boolean bottomLabels = (horizontal ? valueLabels : categoryLabels) == LabelPosition.OUTSIDE;
        float e = edge();
        left = getPaddingLeft() + (leftLabels > 0 ? leftLabels + labelsSpacing : 0) + e;
        bottom = getHeight() - getPaddingBottom() - (bottomLabels ? textHeight + labelsSpacing : 0) - e;
        top = getPaddingTop() + Math.max(e, textHeight / 2);
        right = getWidth() - getPaddingRight() - Math.max(e, horizontal ? widestValue / 2 : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown || count() == 0 || getWidth() == 0) {
            return;
        }
        if (startPending) {
            startPending = false;
            startAnimation();
        }
        measureFrame();
        layoutEntries();
        if (gridPaint != null) {
            for (int r = 0; gridRows > 0 && r <= gridRows; r++) {
                float y = top + (bottom - top) * r / gridRows;
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            for (int c = 0; gridColumns > 0 && c <= gridColumns; c++) {
                float x = left + (right - left) * c / gridColumns;
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
        }
        if (xAxis) {
            canvas.drawLine(left, bottom, right, bottom, axisPaint);
        }
        if (yAxis) {
            canvas.drawLine(left, top, left, bottom, axisPaint);
        }
        drawLabels(canvas);
        int saved = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), Math.round(255 * alpha));
        drawData(canvas, progress);
        canvas.restoreToCount(saved);
        if (thresholdPaint != null) {
            for (float v : new float[]{thresholdLow, thresholdHigh}) {
                float p = valuePos(v);
                if (horizontal) {
                    canvas.drawLine(p, top, p, bottom, thresholdPaint);
                } else {
                    canvas.drawLine(left, p, right, p, thresholdPaint);
                }
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float baseline = getHeight() - getPaddingBottom() - fm.descent;
        float middle = -(fm.ascent + fm.descent) / 2;
        if ((horizontal ? yLabels : xLabels) == LabelPosition.OUTSIDE) {
            labelPaint.setTextAlign(horizontal ? Paint.Align.LEFT : Paint.Align.CENTER);
            for (int i = 0; i < count(); i++) {
                String label = data.get(0).getLabel(i);
                if (horizontal) {
                    canvas.drawText(label, getPaddingLeft(), categoryPos(i) + middle, labelPaint);
                } else {
                    canvas.drawText(label, categoryPos(i), baseline, labelPaint);
                }
            }
        }
        if ((horizontal ? xLabels : yLabels) == LabelPosition.OUTSIDE) {
            labelPaint.setTextAlign(horizontal ? Paint.Align.CENTER : Paint.Align.RIGHT);
            for (int step = 0; step <= 4; step++) {
                float p = valuePos(min + (max - min) * step / 4);
                if (horizontal) {
                    canvas.drawText(valueLabel(step), p, baseline, labelPaint);
                } else {
                    canvas.drawText(valueLabel(step), left - edge() - labelsSpacing, p + middle, labelPaint);
                }
            }
        }
    }

    private void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = animation.createAnimator();
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            alpha = animation.alphaAt(a.getAnimatedFraction());
            invalidate();
        });
        progress = 0f;
        alpha = animation.alphaAt(0f);
        animator.start();
    }

    /** A tap on an entry tells the entry listener and shows the tooltip there; a tap elsewhere is a click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!shown || areas.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // First an exact hit, then one within a finger's slop of an entry.
        for (int slop : new int[]{0, Math.round(Tools.fromDpToPx(8))}) {
            for (int k = 0; k < areas.size(); k++) {
                for (int i = 0; i < areas.get(k).size(); i++) {
                    Rect area = areas.get(k).get(i);
                    Rect target = new Rect(area);
                    target.inset(-slop, -slop);
                    if (!target.contains((int) event.getX(), (int) event.getY())) {
                        continue;
                    }
                    if (entryListener != null) {
                        entryListener.onClick(k, i, new Rect(area));
                    }
                    if (tooltip != null) {
                        dismissAllTooltips();
                        tooltip.prepare(area, value(k, i));
                        showTooltip(tooltip, true);
                    }
                    return true;
                }
            }
        }
        performClick();
        return true;
    }
}
