/*
 * Adapts a list of PartesGastoModel records for a spinner, each lista_gastos_spinner row showing
 * only the record's name. A row is inflated only when no recycled view is offered. The drop-down
 * list is drawn by the same getView as the closed spinner.
 */
package com.seldavio.adapter.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.model.PartesGastoModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class GastoSpinnerCursorAdapter extends ArrayAdapter<PartesGastoModel> {



    public GastoSpinnerCursorAdapter(Context context, ArrayList<PartesGastoModel> partesGastoModels) {
        super(context, 0, partesGastoModels);
    }


    @Override
    public long getItemId(int position) {
        // Returns the record's stored id rather than its position, so the spinner's selected id
        // can be used to look the record up again.
        return getItem(position).get_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartesGastoModel model = getItem(position);
        if (convertView == null){
            convertView = LayoutInflater
                    .from(getContext()).inflate(R.layout.lista_gastos_spinner,parent, false);
        }

        TextView tvParteG= (TextView) convertView.findViewById(R.id.tvParteG);

        tvParteG.setText(model.getNombre());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
