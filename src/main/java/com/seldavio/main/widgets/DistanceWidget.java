/*
 * Fragment that shows one vehicle's total distance, labelled with the vehicle's distance unit in
 * upper case. newInstance packs the vehicle id into the arguments Bundle. onCreateView reads the
 * id back, loads the vehicle and the ConsumoModel sums with it, and formats the value under
 * "kilometraje" to one decimal place.
 */
package com.seldavio.main.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

public class DistanceWidget extends Fragment {
    //Arguments
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";

    public DistanceWidget() {
    }

    /**
     * Build the fragment only through this factory, because onCreateView reads the vehicle id from
     * the arguments set here; a fragment made with the bare constructor has no arguments to read.
     */
    public static DistanceWidget newInstance(int sectionNumber, long idVehiculo) {
        DistanceWidget fragment = new DistanceWidget();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVehiculo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.widget_distance, container, false);
        TextView tvData = (TextView) rootView.findViewById(R.id.tvAverageCharts);
        TextView tvLabel = (TextView) rootView.findViewById(R.id.tvLabelEfiChart);
        long idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);

        VehiculoModel vehiculo = VehiculoModel.show(getContext(), idVehiculo);
        Map consumo = ConsumoModel.sumConsumos(getContext(), idVehiculo);

        // The pattern plus a minimum of one fraction digit gives exactly one decimal with no
        // grouping, so 1234.56 becomes 1234.6. The separator is forced to '.' whatever the device
        // locale.
        DecimalFormat kCalculator = new DecimalFormat("#.#");
        kCalculator.setMinimumFractionDigits(1);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        kCalculator.setDecimalFormatSymbols(otherSymbols);

        tvData.setText(kCalculator.format(consumo.get("kilometraje")));
        tvLabel.setText(vehiculo.getDistancia().toUpperCase());

        return rootView;
    }

}
