/*
 * Binds each row of a cursor over _parte_limpieza columns to a lista_limpiezas cell. It fills the
 * part name, a distance interval and a date interval, each with a unit word, and shows either the
 * interval panel or a no-reminder image. There is no ViewHolder, so every bind repeats the
 * findViewById lookups.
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

public class PartesLimpiezaCursorAdapter extends CursorAdapter{

    /**
     * A null cursor with flags 0 means no rows and no content observer until a cursor is swapped
     * or changed in.
     */
    public PartesLimpiezaCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_limpiezas, parent, false);
        // Returns the inflated cell unfilled; bindView sets its data.
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        TextView nameParte = (TextView) view.findViewById(R.id.tvParteL);

        String nombreParteGasto = cursor.getString(
                cursor.getColumnIndex("nombre_parte_limpieza"));

        nameParte.setText(nombreParteGasto);


        String unidad;

        // The date unit follows intervalo_tipo_fecha_parte_limpieza: 0 maps to texto_años_2, 1 to
        // texto_meses, 2 to texto_dias_2. Other values give an empty unit, leaving only the
        // number.
        if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_limpieza")) == 0) {
            unidad = context.getString(R.string.texto_años_2);
        } else if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_limpieza")) == 1) {
            unidad = context.getString(R.string.texto_meses);
        } else if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_limpieza")) == 2) {
            unidad = context.getString(R.string.texto_dias_2);
        } else {
            unidad = "";
        }

        String unidad2;

        // Only type 0 uses frec2[0]; all other values use frec2[1]. The interval texts are the
        // plain integer, a space and the unit, so 3000 with type 1 reads "3000 " followed by
        // frec2[1], with no grouping.
        if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_limpieza")) == 0) {
            unidad2 = context.getResources().getStringArray(R.array.frec2)[0];
        } else {
            unidad2 = context.getResources().getStringArray(R.array.frec2)[1];
        }


        ((TextView) view.findViewById(R.id.loopReminderLimpieza))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_limpieza")) + " " +
                        unidad2);

        ((TextView) view.findViewById(R.id.loopReminderTimeLimpieza))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_limpieza")) + " " +
                        unidad);


        LinearLayout llShowLoopLimpieza = (LinearLayout) view.findViewById(R.id.llShowLoopLimpieza);
        ImageView ivNoReminderLimpieza = (ImageView) view.findViewById(R.id.ivNoReminderLimpieza);

        int loopLimpieza = cursor.getInt(cursor.getColumnIndex("active_parte_limpieza"));


        // A value of exactly 1 shows the interval panel and hides the no-reminder image; anything
        // else reverses that, so one of the two is always visible.
        if (loopLimpieza == 1) {
            llShowLoopLimpieza.setVisibility(LinearLayout.VISIBLE);
            ivNoReminderLimpieza.setVisibility(ImageView.GONE);
        } else {
            llShowLoopLimpieza.setVisibility(LinearLayout.GONE);
            ivNoReminderLimpieza.setVisibility(ImageView.VISIBLE);
        }





    }
}
