/*
 * Supplies PartesLimpiezaModel records to a spinner, showing each name in a
 * lista_limpiezas_spinner row that is inflated only when no recycled view is passed in.
 * getDropDownView delegates to getView, so the open list looks like the closed field.
 */
package com.seldavio.adapter.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.model.PartesLimpiezaModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class LimpiezaSpinnerCursorAdapter extends ArrayAdapter<PartesLimpiezaModel> {


    public LimpiezaSpinnerCursorAdapter(Context context, ArrayList<PartesLimpiezaModel> limpiezaModels) {
        super(context, 0, limpiezaModels);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the records' stored ids rather than list positions, so a selected id points
        // straight at the stored cleaning entry.
        return getItem(position).get_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartesLimpiezaModel model = getItem(position);
        if (convertView == null){
            convertView = LayoutInflater
                    .from(getContext()).inflate(R.layout.lista_limpiezas_spinner,parent, false);
        }

        TextView tvParteL = (TextView) convertView.findViewById(R.id.tvParteL);

        tvParteL.setText(model.getNombre());
        return convertView;
    }
}
