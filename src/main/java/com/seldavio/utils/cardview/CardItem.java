/*
 * Immutable holder for one card's drawable, text resource id, default switch state and widget
 * number, which the pager adapter reads when it binds a card.
 */
package com.seldavio.utils.cardview;

import android.graphics.drawable.Drawable;

public class CardItem {

    private final int mTextResource;

    private final Drawable mMediaResource;

    private final boolean switchCompat;

    private final int idWidget;


    /**
     * ID selects the preference key in CardPagerAdapter; only 1 to 5 map to a key.
     */
    public CardItem(Drawable mediaResource, int textResource,boolean SwitchCompat,int ID) {

        mMediaResource = mediaResource;
        mTextResource = textResource;
        switchCompat = SwitchCompat;
        idWidget = ID;
    }

    public int getTitle() {
        return mTextResource;
    }

    public Drawable getMedia() {
        return mMediaResource;
    }

    public boolean getSwitchCompat() {return switchCompat;}

    public int getIdWidget() {return idWidget;}

}
