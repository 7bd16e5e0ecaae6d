/*
 * Fragment that adds up the "Total" entries returned by four model classes for one vehicle and
 * shows the sum, with a currency label taken from the default shared preferences. The number of
 * decimals also comes from the preferences and is spliced into the format string.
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

import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.ixranix.droidcar.R;

import java.util.Map;

public class ExpenseWidget extends Fragment {
    //Arguments
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";

    public ExpenseWidget() {
    }

    public static ExpenseWidget newInstance(int sectionNumber, long idVehiculo) {
        ExpenseWidget fragment = new ExpenseWidget();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVehiculo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.widget_expense, container, false);
        TextView tvData = (TextView) rootView.findViewById(R.id.tvAverageCharts);
        TextView tvLabel = (TextView) rootView.findViewById(R.id.tvLabelEfiChart);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The value is stored as a string and inserted straight into the format pattern, so it
        // must be a non-negative integer. The default "1" gives "%1$,.1f".
        String currencyPrecision = prefs.getString("list_preference6", "1");

        long idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);

        Map consumo = ConsumoModel.sumConsumos(getContext(), idVehiculo);
        Map gasto = GastoModel.sumGastos(getContext(), idVehiculo);
        Map manteminiento = MantenimientoModel.sumMantenimiento(getContext(), idVehiculo);
        Map limpieza = LimpiezaModel.sumLimpieza(getContext(), idVehiculo);

        // Each "Total" is unboxed as a Double, so every map must hold a Double under that key. A
        // missing entry throws a NullPointerException.
        double total = (Double) consumo.get("Total") + (Double) gasto.get("Total") + (Double) manteminiento.get("Total") + (Double) limpieza.get("Total");

        // Grouping and the decimal mark follow the default locale. With precision "2" and a total
        // of 1234.567, a US locale shows 1,234.57.
        tvData.setText(String.format("%1$,." + currencyPrecision + "f", total));
        tvLabel.setText(prefs.getString("list_preference2", "$/USD"));

        return rootView;
    }

}
