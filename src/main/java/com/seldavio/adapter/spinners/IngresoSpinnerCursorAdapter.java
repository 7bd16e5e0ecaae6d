/*
 * Supplies PartesIngresoModel records to a spinner, showing each name in a lista_ingresos_spinner
 * row that is inflated once and then recycled. getDropDownView delegates to getView, so both the
 * closed field and the open list use that layout.
 */
package com.seldavio.adapter.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.model.PartesIngresoModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class IngresoSpinnerCursorAdapter extends ArrayAdapter<PartesIngresoModel> {



    public IngresoSpinnerCursorAdapter(Context context, ArrayList<PartesIngresoModel> ingresoModels) {
        super(context, 0, ingresoModels);
    }


    @Override
    public long getItemId(int position) {
        // Item ids are the records' stored ids, not list positions; a selection read through
        // getSelectedItemId therefore names the database row directly.
        return getItem(position).get_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartesIngresoModel model = getItem(position);
        if (convertView == null){
            convertView = LayoutInflater
                    .from(getContext()).inflate(R.layout.lista_ingresos_spinner,parent, false);
        }

        TextView tvParteG= (TextView) convertView.findViewById(R.id.tvParteI);

        tvParteG.setText(model.getNombre());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
