/*
 * Shows a list of reminder records as rows, each labelled with the name of the
 * PartesMantenimientoModel part it points to. It also forwards taps on the row's switch to one
 * registered listener. getView looks up the part for each row, fills the label, and wires the
 * switch so that a click reports the reminder's id and the part name.
 */
package com.seldavio.adapter.reminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class PartesRecordatorioCursorAdapter extends ArrayAdapter<ReminderModel> {

    /**
     * Overwritten on every getView call with the row being drawn, so it holds only the most
     * recently bound item.
     */
    ReminderModel parte;

    SwitchCompat switchReminder;

    customButtonListener customListner;

    /**
     * The first argument receives the reminder's id from get_id(), not the row position.
     */
    public interface customButtonListener {
        void onButtonClickListner(int position, String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public PartesRecordatorioCursorAdapter(Context context, ArrayList<ReminderModel> partes){
        super(context,0,partes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        parte = getItem(position);

        // Reused rows skip inflation, but the label and click handler are set again below for the
        // new item.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.celda_set_reminder,parent,false);
        }

        TextView labelReminder = (TextView) convertView.findViewById(R.id.tvLabelReminderMante);

        PartesMantenimientoModel currentParte = PartesMantenimientoModel.show(getContext(), parte.getParteRecordatorio());

        labelReminder.setText(currentParte.getNombre());

        final int idValue = parte.get_id();
        final String text = currentParte.getNombre();

        switchReminder = (SwitchCompat) convertView.findViewById(R.id.swMantenimientoReminder);

        switchReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null){
                    customListner.onButtonClickListner(idValue,text);
                }
            }
        });

        return convertView;
    }
}
