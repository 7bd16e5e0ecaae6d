/*
 * Binds each row of a cursor over _parte_ingreso columns to a lista_ingresos cell. The cell shows
 * the part name, distance and date intervals with their unit words, and either the interval panel
 * or a no-reminder image. Every bind looks up its views with findViewById, since no holder is
 * cached.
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

public class PartesIngresoCursorAdapter extends CursorAdapter{

    /**
     * Begins with a null cursor and flags 0, so the list is empty until a cursor is supplied and
     * it does not observe content changes.
     */
    public PartesIngresoCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_ingresos, parent, false);
        // The view carries no data yet; bindView fills it for each row.
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        TextView nameParte = (TextView) view.findViewById(R.id.tvParteI);

        String nombreDeParteGasto = cursor.getString(
                cursor.getColumnIndex("nombre_parte_ingreso"));

        nameParte.setText(nombreDeParteGasto);

        String unidad;

        // Date unit by intervalo_tipo_fecha_parte_ingreso: 0 is texto_años_2, 1 is texto_meses, 2
        // is texto_dias_2. Anything else gives an empty unit, so the interval reads as just the
        // number and a space.
        if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_ingreso")) == 0) {
            unidad = context.getString(R.string.texto_años_2);
        } else if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_ingreso")) == 1) {
            unidad = context.getString(R.string.texto_meses);
        } else if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_ingreso")) == 2) {
            unidad = context.getString(R.string.texto_dias_2);
        } else {
            unidad = "";
        }

        String unidad2;

        // Type 0 picks frec2[0] and every other value frec2[1]. The interval texts join the raw
        // integer, a space and the unit: 12 with date type 1 becomes "12 " followed by the
        // texto_meses string.
        if (cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_ingreso")) == 0) {
            unidad2 = context.getResources().getStringArray(R.array.frec2)[0];
        } else {
            unidad2 = context.getResources().getStringArray(R.array.frec2)[1];
        }


        ((TextView) view.findViewById(R.id.loopReminderIngreso))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_ingreso")) + " " +
                        unidad2);

        ((TextView) view.findViewById(R.id.loopReminderTimeIngreso))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_ingreso")) + " " +
                        unidad);


        LinearLayout llShowLoopIngresos = (LinearLayout) view.findViewById(R.id.llShowLoopIngresos);
        ImageView ivNoReminderIngreso = (ImageView) view.findViewById(R.id.ivNoReminderIngreso);

        int loopIngreso = cursor.getInt(cursor.getColumnIndex("active_parte_ingreso"));


        // Exactly 1 shows the interval panel and hides the no-reminder image; 0 or any other value
        // hides the panel and shows the image instead.
        if (loopIngreso == 1) {
            llShowLoopIngresos.setVisibility(LinearLayout.VISIBLE);
            ivNoReminderIngreso.setVisibility(ImageView.GONE);
        } else {
            llShowLoopIngresos.setVisibility(LinearLayout.GONE);
            ivNoReminderIngreso.setVisibility(ImageView.VISIBLE);
        }


    }
}
