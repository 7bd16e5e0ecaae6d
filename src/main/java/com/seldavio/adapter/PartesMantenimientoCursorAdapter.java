/*
 * Binds each row of a cursor over the nombre_parte and _parte_mantenimiento columns to a
 * lista_mantenimientos cell. The cell shows the part name, distance and date intervals with unit
 * words, and either the interval panel or a no-reminder image, chosen by the row's active flag.
 * Views are looked up on every bind because no holder is cached.
 */
package com.seldavio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixranix.droidcar.R;

public class PartesMantenimientoCursorAdapter extends CursorAdapter {

    /**
     * Passes a null cursor and flags 0, so rows appear only once a cursor is supplied and content
     * changes are not observed.
     */
    public PartesMantenimientoCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_mantenimientos, parent, false);
        // No data is bound here; bindView fills the cell for each row.
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        TextView nameParte = (TextView) view.findViewById(R.id.tvParte);

        String nombreDeParteGasto = cursor.getString(
                cursor.getColumnIndex("nombre_parte"));

        nameParte.setText(nombreDeParteGasto);


        String unidad;

        // intervalo_tipo_fecha_parte_mantenimiento picks the date unit: 0 is texto_años_2, 1
        // texto_meses, 2 texto_dias_2. Any other value gives an empty unit, so only the number
        // appears.
        if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_mantenimiento")) == 0) {
            unidad = context.getString(R.string.texto_años_2);
        } else if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_mantenimiento")) == 1) {
            unidad = context.getString(R.string.texto_meses);
        } else if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_mantenimiento")) == 2) {
            unidad = context.getString(R.string.texto_dias_2);
        } else {
            unidad = "";
        }

        String unidad2;

        // Type 0 selects frec2[0] and any other value frec2[1]. Each interval text is the integer,
        // a space and the unit, so 10000 with type 0 shows "10000 " followed by frec2[0], without
        // grouping separators.
        if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_mantenimiento")) == 0) {
            unidad2 = context.getResources().getStringArray(R.array.frec2)[0];
        } else {
            unidad2 = context.getResources().getStringArray(R.array.frec2)[1];
        }


        ((TextView) view.findViewById(R.id.loopReminder))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_mantenimiento")) + " " +
                        unidad2);

        ((TextView) view.findViewById(R.id.loopReminderTime))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_mantenimiento")) + " " +
                        unidad);


        LinearLayout llShowLoopMante = (LinearLayout) view.findViewById(R.id.llShowLoopMante);
        ImageView ivNoReminderMante = (ImageView) view.findViewById(R.id.ivNoReminderMante);

        int loopMante = cursor.getInt(cursor.getColumnIndex("active_parte_matenimiento"));


        // The interval panel is shown, and the no-reminder image hidden, only for a value of
        // exactly 1; every other value hides the panel and shows the image.
        if (loopMante == 1) {
            llShowLoopMante.setVisibility(LinearLayout.VISIBLE);
            ivNoReminderMante.setVisibility(ImageView.GONE);
        } else {
            llShowLoopMante.setVisibility(LinearLayout.GONE);
            ivNoReminderMante.setVisibility(ImageView.VISIBLE);
        }



    }





}
