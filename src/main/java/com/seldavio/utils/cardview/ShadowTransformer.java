package com.seldavio.utils.cardview;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Raises the card that is being scrolled into view and lowers the one leaving it, between the
 * adapter's base elevation and MAX_ELEVATION_FACTOR times that value.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private float mLastOffset;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View page, float position) {
        // The elevation is driven from onPageScrolled, where the adapter positions are known.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int currentPosition;
        int nextPosition;
        float offset;
        float baseElevation = mAdapter.getBaseElevation();

        // Moving towards the previous page when the offset shrinks.
        if (mLastOffset > positionOffset) {
            currentPosition = position + 1;
            nextPosition = position;
            offset = 1 - positionOffset;
        } else {
            currentPosition = position;
            nextPosition = position + 1;
            offset = positionOffset;
        }

        // The adapter may hold fewer pages than the pager shows, or none on screen.
        int count = mAdapter.getCount();
        if (currentPosition >= 0 && currentPosition < count) {
            CardView currentCard = mAdapter.getCardViewAt(currentPosition);
            if (currentCard != null) {
                currentCard.setCardElevation(baseElevation
                        + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - offset));
            }
        }

        if (nextPosition >= 0 && nextPosition < count) {
            CardView nextCard = mAdapter.getCardViewAt(nextPosition);
            if (nextCard != null) {
                nextCard.setCardElevation(baseElevation
                        + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * offset);
            }
        }

        mLastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
