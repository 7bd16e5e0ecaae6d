/*
 * Fragment that fills a summary card for one vehicle with its name, the texts from getDistancia,
 * getVolumen and getEficiencia, its type name and its stored photo. The vehicle id arrives through
 * the arguments set by newInstance, and all values come from a single VehiculoModel.show lookup.
 */
package com.seldavio.main.widgets;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavio.model.VehiculoModel;
import com.seldavio.utils.ImageHelper;
import com.seldavio.utils.SquareImageView;
import com.ixranix.droidcar.R;

public class MainWidget extends Fragment {
    //Arguments
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";

    public MainWidget() {
    }

    public static MainWidget newInstance(int sectionNumber, long idVehiculo) {
        MainWidget fragment = new MainWidget();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVehiculo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.widget_main, container, false);
        SquareImageView ivFoto = (SquareImageView) rootView.findViewById(R.id.ivFotoVehicle);
        TextView tvName = (TextView) rootView.findViewById(R.id.tvNameVehicle);
        TextView tvDistance = (TextView) rootView.findViewById(R.id.tvDistanceLabel);
        TextView tvVolume = (TextView) rootView.findViewById(R.id.tvVolumeLabel);
        TextView tvEficiencia = (TextView) rootView.findViewById(R.id.tvEficienciaLabel);
        TextView tvType = (TextView) rootView.findViewById(R.id.tvTypeLabel);
        long idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);

        VehiculoModel v = VehiculoModel.show(getContext(), idVehiculo);

        tvName.setText(v.getNombre());
        tvDistance.setText(v.getDistancia());
        tvVolume.setText(v.getVolumen());
        tvEficiencia.setText(v.getEficiencia());
        // getTipo is used as an index into the Tipo string array, so it must lie between 0 and the
        // array length minus one.
        tvType.setText(getResources().getStringArray(R.array.Tipo)[v.getTipo()]);
        // The stored image bytes are decoded into a bitmap and passed to
        // ImageHelper.getRoundedCornerBitmap before display. BitmapFactory returns null if the
        // bytes are not a decodable image.
        ivFoto.setImageBitmap(ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeByteArray(v.getImagen(), 0, v.getImagen().length), 130));

        return rootView;
    }

}
