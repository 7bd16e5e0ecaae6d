/*
 * Stand-in for williamchart's Tooltip at the package the app imports (com.db.chart.tooltip), with the calls
 * the app makes. A view the chart shows over an entry: built from a layout whose TextView (valueId) shows the
 * entry's value, or empty (then it covers the entry, in its background colour, unless dimensions are set).
 */
package com.db.chart.tooltip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Tooltip extends FrameLayout {

    public enum Alignment {
        /** The tooltip's bottom at the entry's top. */
        BOTTOM_TOP
    }

    private TextView valueView;
    private Alignment verticalAlignment;
    private int width;
    private int height;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;
    private Runnable afterExit;

    public Tooltip(Context context) {
        super(context);
    }

    public Tooltip(Context context, int layoutId, int valueId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        valueView = findViewById(valueId);
    }

    public void setVerticalAlignment(Alignment alignment) {
        verticalAlignment = alignment;
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ObjectAnimator setEnterAnimation(PropertyValuesHolder... values) {
        enterAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return enterAnimator;
    }

    public ObjectAnimator setExitAnimation(PropertyValuesHolder... values) {
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runAfterExit();
            }
        });
        return exitAnimator;
    }

    /** Shows the value and places the tooltip (as FrameLayout params in the chart) at the entry's area. */
    public void prepare(Rect rect, float value) {
        if (valueView != null) {
            valueView.setText(new DecimalFormat("#,##0.##").format(value));
        }
        int w = width > 0 ? width : rect.width();
        int h = height > 0 ? height : rect.height();
        LayoutParams params = new LayoutParams(w, h);
        params.leftMargin = rect.centerX() - w / 2;
        params.topMargin = verticalAlignment == Alignment.BOTTOM_TOP ? rect.top - h : rect.centerY() - h / 2;
        setLayoutParams(params);
    }

    /** For the chart: stops a running exit and plays the enter animation. */
    public void animateIn() {
        afterExit = null;
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        if (enterAnimator != null) {
            enterAnimator.start();
        }
    }

    /** For the chart: plays the exit animation, then runs done. */
    public void animateOut(Runnable done) {
        afterExit = done;
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.start();
        } else {
            runAfterExit();
        }
    }

    private void runAfterExit() {
        Runnable done = afterExit;
        afterExit = null;
        if (done != null) {
            done.run();
        }
    }
}
