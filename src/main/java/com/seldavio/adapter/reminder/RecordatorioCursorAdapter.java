/*
 * Binds rows of reminder settings from a cursor. Each row shows the linked part's name, its time
 * and distance intervals with unit labels, whether it repeats once or repeatedly, and an on/off
 * switch taken from the reminder's active column. bindView branches on the type column to load the
 * detail record from one of four model classes; the four branches set the same views in the same
 * way and differ only in model class, icon and background. Clicking the switch calls the single
 * listener set through setCustomButtonListner, passing the reminder id and its active value as
 * read when the row was bound.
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

import androidx.appcompat.widget.SwitchCompat;

import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.ixranix.droidcar.R;

public class RecordatorioCursorAdapter extends CursorAdapter{

    /**
     * Null until setCustomButtonListner is called, and switch clicks are ignored while it is null.
     * Once set, the same listener serves every row.
     */
    customButtonListener customListner;

    public interface customButtonListener {
        /**
         * Receives the reminder's _id, not a row position, plus the Activo_Recordatorio value
         * widened to a double.
         */
        void onButtonClickListner(int position, double value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public RecordatorioCursorAdapter(Context context) {
        // Starts with no cursor and no flags, so no rows show until a cursor is handed in, and the
        // adapter does not watch for content changes by itself.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Uses the same row layout as PartesRecordatorioCursorAdapter, which also reads
        // tvLabelReminderMante and swMantenimientoReminder.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.celda_set_reminder, viewGroup, false);
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        // Views are looked up again on each bind because CursorAdapter reuses rows without a
        // holder. For types 1 to 4, every view below is reset, so nothing from the row this view
        // showed before remains.
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabelReminderMante);
        TextView tvTiempo = (TextView) convertView.findViewById(R.id.tvTiempoReminder);
        TextView tvTiempoLabel = (TextView) convertView.findViewById(R.id.tvTiempoReminderLabel);

        TextView tvDistanciaLabel = (TextView) convertView.findViewById(R.id.tvDistanciaReminderLabel);
        TextView tvDistancia = (TextView) convertView.findViewById(R.id.tvDistanciaReminder);

        TextView loop = (TextView) convertView.findViewById(R.id.tvCeldaSet);

        ImageView imageType = (ImageView) convertView.findViewById(R.id.ivReminderList);

        SwitchCompat switchReminder = (SwitchCompat) convertView.findViewById(R.id.swMantenimientoReminder);

        LinearLayout back = (LinearLayout) convertView.findViewById(R.id.backgroundReminder);

        // Types 1 to 4 choose PartesMantenimientoModel, PartesGastoModel, PartesLimpiezaModel or
        // PartesIngresoModel, looked up by the Detalles_Recordatorio id. Any other type leaves
        // every view as it is.
        if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 1) {

            PartesMantenimientoModel tempParte = PartesMantenimientoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tvLabel.setText(tempParte.getNombre());
            imageType.setImageResource(R.drawable.ic_build_white_24dp);
            // The intervals are shown as bare numbers; their units come from the labels set below.
            tvTiempo.setText(String.valueOf(tempParte.getIntervaloFecha()));
            tvDistancia.setText(String.valueOf(tempParte.getIntervaloDistancia()));
            back.setBackgroundResource(R.drawable.circle_blue_light);

            // For the date interval type, 2 means days, 1 months and 0 years. Any other value
            // leaves the label's earlier text.
            if (tempParte.getIntervaloTipoFecha() == 2) {
                tvTiempoLabel.setText(context.getString(R.string.texto_dias_2));
            } else if (tempParte.getIntervaloTipoFecha() == 1) {
                tvTiempoLabel.setText(context.getString(R.string.texto_meses));
            } else if (tempParte.getIntervaloTipoFecha() == 0) {
                tvTiempoLabel.setText(context.getString(R.string.texto_años_2));

            }

            // Checked only when the active column is exactly 1. setChecked does not fire the click
            // listener, so binding never reports a change.
            switchReminder.setChecked(cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio")) == 1);

            // Distance type 0 takes the first entry of the frec2 array and every other value takes
            // the second, so the array needs at least two entries.
            if (tempParte.getIntervaloTipoDistancia() == 0) {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[0]);
            } else {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[1]);
            }

             // A loop value of 1 means repeating; any other value, including 0, means once.
             if (tempParte.getLoop() == 1) {
                loop.setText(context.getString(R.string.texto_repetidamente));
            } else {
                 loop.setText(context.getString(R.string.texto_solo_una_vez));
            }

            // Captured as finals because the listener runs later, after the cursor has moved on to
            // other rows. value holds the active flag from before the click: for an active row the
            // listener gets 1.0, even though the switch has just turned off.
            final int idValue = cursor.getInt(cursor.getColumnIndex("_id"));
            final double value = cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio"));

            // Replaced on every bind so that a recycled switch reports the id of the row it now
            // shows.
            switchReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null){
                        customListner.onButtonClickListner(idValue,value);
                    }
                }
            });

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 2){

            // Same steps as the type 1 branch, with PartesGastoModel, the offer icon and the green
            // circle.
            PartesGastoModel tempParte = PartesGastoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tvLabel.setText(tempParte.getNombre());
            imageType.setImageResource(R.drawable.ic_local_offer_white_24dp);
            tvTiempo.setText(String.valueOf(tempParte.getIntervaloFecha()));
            tvDistancia.setText(String.valueOf(tempParte.getIntervaloDistancia()));
            back.setBackgroundResource(R.drawable.circle_green);

            if (tempParte.getIntervaloTipoFecha() == 2) {
                tvTiempoLabel.setText(context.getString(R.string.texto_dias_2));
            } else if (tempParte.getIntervaloTipoFecha() == 1) {
                tvTiempoLabel.setText(context.getString(R.string.texto_meses));
            } else if (tempParte.getIntervaloTipoFecha() == 0) {
                tvTiempoLabel.setText(context.getString(R.string.texto_años_2));

            }

            // As in type 1, the switch is checked only for an active value of exactly 1.
            switchReminder.setChecked(cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio")) == 1);

            if (tempParte.getIntervaloTipoDistancia() == 0) {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[0]);
            } else {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[1]);
            }

            if (tempParte.getLoop() == 1) {
                loop.setText(context.getString(R.string.texto_repetidamente));
            } else {
                loop.setText(context.getString(R.string.texto_solo_una_vez));
            }

            // As in type 1, this captures the row id and the active value from before the click.
            final int idValue = cursor.getInt(cursor.getColumnIndex("_id"));

            final double value = cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio"));

            // Reattached on each bind so the switch reports this row's id.
            switchReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if  (customListner != null){

                        customListner.onButtonClickListner(idValue,value);
                    }
                }
            });

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 3){

            // Same steps as type 1, with PartesLimpiezaModel, the invert-colors icon and the blue
            // circle.
            PartesLimpiezaModel tempParte = PartesLimpiezaModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tvLabel.setText(tempParte.getNombre());
            imageType.setImageResource(R.drawable.ic_invert_colors_white_24dp);
            tvTiempo.setText(String.valueOf(tempParte.getIntervaloFecha()));
            tvDistancia.setText(String.valueOf(tempParte.getIntervaloDistancia()));
            back.setBackgroundResource(R.drawable.circle_blue);

            if (tempParte.getIntervaloTipoFecha() == 2) {
                tvTiempoLabel.setText(context.getString(R.string.texto_dias_2));
            } else if (tempParte.getIntervaloTipoFecha() == 1) {
                tvTiempoLabel.setText(context.getString(R.string.texto_meses));
            } else if (tempParte.getIntervaloTipoFecha() == 0) {
                tvTiempoLabel.setText(context.getString(R.string.texto_años_2));

            }

            switchReminder.setChecked(cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio")) == 1);

            if (tempParte.getIntervaloTipoDistancia() == 0) {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[0]);
            } else {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[1]);
            }

            if (tempParte.getLoop() == 1) {
                loop.setText(context.getString(R.string.texto_repetidamente));
            } else {
                loop.setText(context.getString(R.string.texto_solo_una_vez));
            }

            // Captured from the current row so that later clicks report this row rather than
            // wherever the cursor stands.
            final int idValue = cursor.getInt(cursor.getColumnIndex("_id"));

            final double value = cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio"));

            switchReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null){

                        customListner.onButtonClickListner(idValue,value);
                    }
                }
            });
        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 4){

            // Same steps as type 1, with PartesIngresoModel, the ATM icon and the multi circle
            // background.
            PartesIngresoModel tempParte = PartesIngresoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tvLabel.setText(tempParte.getNombre());
            imageType.setImageResource(R.drawable.ic_local_atm_white_24dp);
            tvTiempo.setText(String.valueOf(tempParte.getIntervaloFecha()));
            tvDistancia.setText(String.valueOf(tempParte.getIntervaloDistancia()));
            back.setBackgroundResource(R.drawable.circle_multi);

            if (tempParte.getIntervaloTipoFecha() == 2) {
                tvTiempoLabel.setText(context.getString(R.string.texto_dias_2));
            } else if (tempParte.getIntervaloTipoFecha() == 1) {
                tvTiempoLabel.setText(context.getString(R.string.texto_meses));
            } else if (tempParte.getIntervaloTipoFecha() == 0) {
                tvTiempoLabel.setText(context.getString(R.string.texto_años_2));

            }

            switchReminder.setChecked(cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio")) == 1);

            if (tempParte.getIntervaloTipoDistancia() == 0) {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[0]);
            } else {
                tvDistanciaLabel.setText(context.getResources().getStringArray(R.array.frec2)[1]);
            }

            if (tempParte.getLoop() == 1) {
                loop.setText(context.getString(R.string.texto_repetidamente));
            } else {
                loop.setText(context.getString(R.string.texto_solo_una_vez));
            }

            final int idValue = cursor.getInt(cursor.getColumnIndex("_id"));

            // Holds the active flag read now, not the switch's state after the click.
            final double value = cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio"));

            switchReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null){

                        customListner.onButtonClickListner(idValue,value);
                    }
                }
            });
        }
    }
}
