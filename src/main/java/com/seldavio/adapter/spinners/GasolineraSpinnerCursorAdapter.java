/*
 * Adapts a list of GasolineraModel records for a spinner, filling each lista_estaciones_spinner
 * row with the station's name and its address. getView inflates a row only when no recycled view
 * is passed in. getDropDownView reuses getView, so the open list and the closed spinner draw the
 * same row. getItemId hands back the record's id, so a selection maps to a stored station.
 */
package com.seldavio.adapter.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.model.GasolineraModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class GasolineraSpinnerCursorAdapter extends ArrayAdapter<GasolineraModel> {



    public GasolineraSpinnerCursorAdapter(Context context, ArrayList<GasolineraModel> gasolineraModels) {
        super(context, 0, gasolineraModels);
    }

    @Override
    public long getItemId(int position) {
        // The stored record id, not the position, is the item id, so a spinner's selected id
        // identifies the station.
        return getItem(position).get_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GasolineraModel model = getItem(position);
        if (convertView == null){
            convertView = LayoutInflater
                    .from(getContext()).inflate(R.layout.lista_estaciones_spinner,parent, false);
        }

        TextView nombre= (TextView) convertView.findViewById(R.id.lvNombreSpinner);
        TextView companias = (TextView) convertView.findViewById(R.id.CompaniaSpinner);

        nombre.setText(model.getNombre());
        // The second text line of the row carries the station's address.
        companias.setText(model.getDireccion());

        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
