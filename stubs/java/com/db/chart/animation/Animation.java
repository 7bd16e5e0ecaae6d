/*
 * Stand-in for williamchart's Animation at the package the app imports (com.db.chart.animation), with the
 * calls the app makes: new Animation() / new Animation(duration), setInterpolator, fromAlpha, withEndAction.
 * A chart's show(animation) grows its entries from zero over the duration (and fades them in from the
 * given alpha), then runs the end action.
 */
package com.db.chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class Animation {

    private final int duration;
    private TimeInterpolator interpolator;
    private float startAlpha = 1f;
    private Runnable endAction;

    public Animation() {
        this(1000);
    }

    public Animation(int duration) {
        this.duration = duration;
    }

    public Animation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /** Alpha (0 to 1) the entries start from. */
    public Animation fromAlpha(float alpha) {
        startAlpha = alpha;
        return this;
    }

    public Animation withEndAction(Runnable action) {
        endAction = action;
        return this;
    }

    /** For the chart: an animator from 0 to 1 (the entries' growth) that runs the end action when it ends. */
    public ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && endAction != null) {
                    endAction.run();
                }
            }
        });
        return animator;
    }

    /** For the chart: the entries' alpha at a fraction (0 to 1) of the duration. */
    public float alphaAt(float fraction) {
        return startAlpha + (1f - startAlpha) * fraction;
    }
}
