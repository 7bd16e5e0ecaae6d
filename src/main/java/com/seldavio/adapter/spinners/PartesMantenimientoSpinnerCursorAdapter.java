/*
 * Supplies PartesMantenimientoModel records to a spinner, showing each name in a
 * lista_mantenimientos_spinner row that is inflated once and reused afterwards. getDropDownView
 * returns the same view as getView, so both states of the spinner draw identical rows.
 */
package com.seldavio.adapter.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.model.PartesMantenimientoModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class PartesMantenimientoSpinnerCursorAdapter extends ArrayAdapter<PartesMantenimientoModel> {



    public PartesMantenimientoSpinnerCursorAdapter(Context context, ArrayList<PartesMantenimientoModel> partesModels) {
        super(context, 0, partesModels);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }


    @Override
    public long getItemId(int position) {
        // Hands out the record's stored id instead of the position, so a selected item id can be
        // used to fetch the matching maintenance entry.
        return getItem(position).get_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       PartesMantenimientoModel model = getItem(position);
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lista_mantenimientos_spinner,parent, false);
        }

        TextView tvParte = (TextView) convertView.findViewById(R.id.tvParte);

        tvParte.setText(model.getNombre());
        return convertView;
    }
}
