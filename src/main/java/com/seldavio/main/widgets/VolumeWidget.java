/*
 * Fragment that shows the value summed under "Galones" for one vehicle, labelled with the
 * vehicle's volume unit in upper case. newInstance stores the vehicle id in the arguments.
 * onCreateView uses that id to load the vehicle and the ConsumoModel sums before formatting.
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

public class VolumeWidget extends Fragment {
    //Arguments
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";

    public VolumeWidget() {
    }

    /**
     * Use this factory rather than the constructor, because onCreateView depends on the vehicle id
     * placed in the arguments here.
     */
    public static VolumeWidget newInstance(int sectionNumber, long idVehiculo) {
        VolumeWidget fragment = new VolumeWidget();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVehiculo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.widget_volume, container, false);
        TextView tvData = (TextView) rootView.findViewById(R.id.tvAverageCharts);
        TextView tvLabel = (TextView) rootView.findViewById(R.id.tvLabelEfiChart);
        long idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);

        VehiculoModel vehiculo = VehiculoModel.show(getContext(), idVehiculo);
        Map consumo = ConsumoModel.sumConsumos(getContext(), idVehiculo);

        // This gives two fixed decimals, '.' as the separator and no grouping in any locale, so
        // 45.1 shows as 45.10 and 1500 as 1500.00.
        DecimalFormat kCalculator = new DecimalFormat("#.##");
        kCalculator.setMinimumFractionDigits(2);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        kCalculator.setDecimalFormatSymbols(otherSymbols);

        // The value under "Galones" must be a Number, since DecimalFormat.format rejects other
        // objects with an IllegalArgumentException.
        tvData.setText(kCalculator.format(consumo.get("Galones")));
        tvLabel.setText(vehiculo.getVolumen().toUpperCase());

        return rootView;
    }

}
