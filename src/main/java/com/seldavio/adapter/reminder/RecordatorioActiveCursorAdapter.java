/*
 * Fills each row of a list of active reminders from a database cursor. A row shows the linked
 * part's name, the due date, the due distance with the vehicle's unit text, and icons for the
 * reminder's kind and whether it repeats. bindView reads the vehicle and reminder columns from the
 * cursor's current row and loads the detail record from one of four model classes chosen by the
 * type column. It then sets the row's views from that record. No cursor is given at construction,
 * so one must be handed to the adapter before any rows appear.
 */
package com.seldavio.adapter.reminder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.utils.DatePreference;
import com.ixranix.droidcar.R;

public class RecordatorioActiveCursorAdapter extends CursorAdapter {

    public RecordatorioActiveCursorAdapter(Context context) {
        // No cursor and no flags: the list stays empty until a cursor is swapped or changed in,
        // and the adapter does not register for content changes by itself.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflated without attaching, because the list attaches the returned row itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.celda_active_reminder, viewGroup, false);
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        // The vehicle id is read only to fetch the text appended after the distance figure.
        long vehiculoLabel = cursor.getLong(cursor.getColumnIndex("Recordatorio_auto"));

        VehiculoModel tempVehi = VehiculoModel.show(context,vehiculoLabel);

        String vehiLabel = tempVehi.getDistancia();

        TextView label = (TextView) convertView.findViewById(R.id.tvLabelReminderActive);

        TextView date = (TextView) convertView.findViewById(R.id.proxFecha);

        TextView distance = (TextView) convertView.findViewById(R.id.proxDistancia);

        ImageView imageType = (ImageView) convertView.findViewById(R.id.ivReminderListActive);

        ImageView repeat = (ImageView) convertView.findViewById(R.id.ivActiveReminder);

        LinearLayout back = (LinearLayout) convertView.findViewById(R.id.backgroundReminderActive);

        String label2;

        // A value of -1 means the reminder has no distance target, so the distance text is left
        // blank. Otherwise the double is joined with the vehicle text, for example 15000 and text
        // U give "15000.0 U".
        if (cursor.getDouble(cursor.getColumnIndex("Distancia_Recordatorio")) != -1){

            label2 = cursor.getDouble(cursor.getColumnIndex("Distancia_Recordatorio"))+" "+ vehiLabel;

        } else {
            label2 = "";
        }

        // Types 1 to 4 pick PartesMantenimientoModel, PartesGastoModel, PartesLimpiezaModel or
        // PartesIngresoModel in turn, looked up by the Detalles_Recordatorio id. Each branch sets
        // the same views with its own icon and background. For any other type value, no view is
        // set in this call.
        if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 1){

            PartesMantenimientoModel temp = PartesMantenimientoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            label.setText(temp.getNombre());

            distance.setText(label2);

            date.setText(DatePreference.changeDateString(context,cursor.getString(cursor.getColumnIndex("Fecha_Recordatorio"))));

            imageType.setImageResource(R.drawable.ic_build_white_24dp);

            back.setBackgroundResource(R.drawable.circle_blue_light);

            // A loop value of 1 shows the repeating icon, and any other value shows the
            // repeat-once icon.
            if (temp.getLoop() != 1){

                repeat.setImageResource(R.drawable.ic_repeat_one_black_24dp);
            } else {
                repeat.setImageResource(R.drawable.ic_repeat_black_24dp);
            }

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 2){

            PartesGastoModel temp = PartesGastoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            label.setText(temp.getNombre());

            distance.setText(label2);

            date.setText(DatePreference.changeDateString(context,cursor.getString(cursor.getColumnIndex("Fecha_Recordatorio"))));

            imageType.setImageResource(R.drawable.ic_local_offer_white_24dp);

            back.setBackgroundResource(R.drawable.circle_green);

            if (temp.getLoop() != 1){

                repeat.setImageResource(R.drawable.ic_repeat_one_black_24dp);
            } else {
                repeat.setImageResource(R.drawable.ic_repeat_black_24dp);
            }

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 3){

            PartesLimpiezaModel temp = PartesLimpiezaModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            label.setText(temp.getNombre());

            distance.setText(label2);

            date.setText(DatePreference.changeDateString(context,cursor.getString(cursor.getColumnIndex("Fecha_Recordatorio"))));

            imageType.setImageResource(R.drawable.ic_invert_colors_white_24dp);

            back.setBackgroundResource(R.drawable.circle_blue);

            if (temp.getLoop() != 1){

                repeat.setImageResource(R.drawable.ic_repeat_one_black_24dp);
            } else {
                repeat.setImageResource(R.drawable.ic_repeat_black_24dp);
            }

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 4){

            PartesIngresoModel temp = PartesIngresoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            label.setText(temp.getNombre());

            distance.setText(label2);

            date.setText(DatePreference.changeDateString(context,cursor.getString(cursor.getColumnIndex("Fecha_Recordatorio"))));

            imageType.setImageResource(R.drawable.ic_local_atm_white_24dp);

            back.setBackgroundResource(R.drawable.circle_multi);

            if (temp.getLoop() != 1){

                repeat.setImageResource(R.drawable.ic_repeat_one_black_24dp);
            } else {
                repeat.setImageResource(R.drawable.ic_repeat_black_24dp);
            }
        }
    }
}
