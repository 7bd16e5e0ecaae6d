/*
 * Contract for pager adapters that expose per-position card views and elevation values.
 */
package com.seldavio.utils.cardview;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    CardView getCardViewAt(int position);

    float getBaseElevation();

    int getCount();
}
