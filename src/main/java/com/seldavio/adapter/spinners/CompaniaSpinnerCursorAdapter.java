/*
 * Feeds a list of CompaniaModel records to a list view, showing each record's name in the single
 * text view of a lista_companias row. getItemId reports the record's own id instead of its
 * position, and NewGasolinera's company dialog turns a tapped item back into a stored company
 * through that id.
 */
package com.seldavio.adapter.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.model.CompaniaModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class CompaniaSpinnerCursorAdapter extends ArrayAdapter<CompaniaModel> {


    public CompaniaSpinnerCursorAdapter(Context context, ArrayList<CompaniaModel> companiaModels) {
        super(context, 0, companiaModels);
    }

    @Override
    public long getItemId(int position) {
        // Returns the record's stored id, not the position, so callers can pass it straight to a
        // lookup by id.
        return getItem(position).get_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompaniaModel model = getItem(position);
        // A new row is inflated only when the list offers no recycled view; a recycled row just
        // gets its text replaced.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lista_companias,parent, false);
        }

        TextView tvParteGaso = (TextView) convertView.findViewById(R.id.tvParteGaso);

        tvParteGaso.setText(model.getNombre());
        return convertView;
    }
}
