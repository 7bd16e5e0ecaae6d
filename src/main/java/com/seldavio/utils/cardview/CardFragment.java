/*
 * Inflates a single card layout and sets its maximum elevation to eight times the layout's resting
 * elevation, keeping the CardView for callers of getCardView.
 */
package com.seldavio.utils.cardview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ixranix.droidcar.R;

public class CardFragment extends Fragment {

    private CardView mCardView;

    public CardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adapter, container, false);
        mCardView = view.findViewById(R.id.cardView);

        mCardView.setMaxCardElevation(mCardView.getCardElevation()
                * CardAdapter.MAX_ELEVATION_FACTOR);
        return view;
    }

    public CardView getCardView() {
        // Null until onCreateView has run.
        return mCardView;
    }

}
