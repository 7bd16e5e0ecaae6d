/*
 * Stand-in for williamchart's Tools at the package the app imports (com.db.chart.util); 2.2's
 * com.db.chart.Tools sits elsewhere and 3.x is a Kotlin rewrite. Only the call the app makes.
 */
package com.db.chart.util;

import android.content.res.Resources;

public final class Tools {

    private Tools() {
    }

    /** dp to pixels at the screen's density. */
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
