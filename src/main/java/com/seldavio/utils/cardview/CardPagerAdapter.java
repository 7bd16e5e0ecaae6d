/*
 * Feeds CardItem data into a ViewPager, inflating one card per page and keeping a list of live
 * CardViews parallel to the items so callers can reach the card at a position. Each card's switch
 * starts from a saved boolean preference chosen by the item's widget number, and writes its new
 * state back whenever it is toggled. The first card inflated fixes the base elevation from which
 * every card's maximum elevation is scaled.
 */
package com.seldavio.utils.cardview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.ixranix.droidcar.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private final List<CardItem> mData;
    /**
     * mViews has one slot per item in mData; a slot is null while its page is not instantiated.
     */
    private final List<CardView> mViews;
    /**
     * Zero until the first page is inflated, then the layout's card elevation.
     */
    private float mBaseElevation;
    private final Context mContext;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // Reserving a null slot keeps mViews as long as mData, so set(position) in instantiateItem
        // stays in range.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter , container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Zero is the unset marker; if the layout's elevation is itself zero, this check repeats
        // on every page with the same result.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Example: a resting elevation of 4 gives a maximum of 32.
        cardView.setMaxCardElevation(mBaseElevation * CardAdapter.MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null for pages the pager has dropped.
        mViews.set(position, null);
    }

    /**
     * Fills in title, image and switch; the switch is set before its listener is attached, so
     * restoring the saved value does not write back to preferences.
     */
    private void bind(final CardItem item, View view) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        ImageView ImageView = view.findViewById(R.id.imageCard);
        SwitchCompat switchCompat  = view.findViewById(R.id.switchEnableCard);
        titleTextView.setText(item.getTitle());
        ImageView.setImageDrawable(item.getMedia());
        String widgetKey = widgetKey(item.getIdWidget());
        // Widget numbers outside 1 to 5 have no key, so the switch shows the item's default and
        // toggling it stores nothing.
        switchCompat.setChecked(widgetKey == null ? item.getSwitchCompat()
                : preference.getBoolean(widgetKey, item.getSwitchCompat()));

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes the new state under the same key widgetKey returns for this widget
                // number; apply saves it asynchronously.
                if(b){

                    switch (item.getIdWidget()){
                        case 1:
                            preference.edit().putBoolean("widget_uno", true).apply();
                            break;
                        case 2:
                            preference.edit().putBoolean("widget_dos", true).apply();
                            break;
                        case 3:
                            preference.edit().putBoolean("widget_tres", true).apply();
                            break;
                        case 4:
                            preference.edit().putBoolean("widget_cuatro", true).apply();
                            break;
                        case 5:
                            preference.edit().putBoolean("widget_cinco", true).apply();
                            break;
                    }

                }else { switch (item.getIdWidget()){
                    case 1:
                        preference.edit().putBoolean("widget_uno", false).apply();
                        break;
                    case 2:
                        preference.edit().putBoolean("widget_dos", false).apply();
                        break;
                    case 3:
                        preference.edit().putBoolean("widget_tres", false).apply();
                        break;
                    case 4:
                        preference.edit().putBoolean("widget_cuatro", false).apply();
                        break;
                    case 5:
                        preference.edit().putBoolean("widget_cinco", false).apply();
                        break;
                }}
            }
        });
    }


    /**
     * Maps widget numbers 1 to 5 to their preference keys and any other number to null.
     */
    private static String widgetKey(int idWidget) {
        switch (idWidget) {
            case 1: return "widget_uno";
            case 2: return "widget_dos";
            case 3: return "widget_tres";
            case 4: return "widget_cuatro";
            case 5: return "widget_cinco";
            default: return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }
}
