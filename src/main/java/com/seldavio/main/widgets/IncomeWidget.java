/*
 * Fragment that shows a vehicle's summed income, formatted with the decimal count and currency
 * label kept in the default shared preferences. The vehicle id comes from the arguments set by
 * newInstance and is passed to IngresoModel.sumIngreso, whose "Total" entry is the figure
 * displayed.
 */
package com.seldavio.main.widgets;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavio.model.IngresoModel;
import com.ixranix.droidcar.R;

import java.util.Map;

public class IncomeWidget extends Fragment {
    //Arguments
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";

    public IncomeWidget() {
    }

    public static IncomeWidget newInstance(int sectionNumber, long idVehiculo) {
        IncomeWidget fragment = new IncomeWidget();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVehiculo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.widget_income, container, false);
        TextView tvData = (TextView) rootView.findViewById(R.id.tvAverageCharts);
        TextView tvLabel = (TextView) rootView.findViewById(R.id.tvLabelEfiChart);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This preference string becomes the precision in the format pattern, so it has to be a
        // non-negative integer. "1" is used when it is unset.
        String currencyPrecision = prefs.getString("list_preference6", "1");

        long vehiculo = getArguments().getLong(ARG_ID_VEHICULO);
        Map ingreso = IngresoModel.sumIngreso(getContext(), vehiculo);

        // %f needs a floating-point value, so "Total" must be a Double, Float or BigDecimal. With
        // precision "1", 2500.25 shows as 2,500.3 in a US locale.
        tvData.setText(String.format("%1$,." + currencyPrecision + "f", ingreso.get("Total")));
        tvLabel.setText(prefs.getString("list_preference2", "$/USD"));

        return rootView;
    }
}
