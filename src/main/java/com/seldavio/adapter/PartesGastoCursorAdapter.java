/*
 * Binds each row of a cursor over _parte_gasto columns to a lista_gastos cell. The cell shows the
 * part name, a distance interval and a date interval, each followed by a unit word, plus either an
 * interval panel or a no-reminder image. No ViewHolder is kept, so bindView looks up every view on
 * each bind.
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

public class PartesGastoCursorAdapter extends CursorAdapter {

    /**
     * Null cursor and flags 0: nothing is shown until a cursor is supplied, and no content
     * observer is registered.
     */
    public PartesGastoCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_gastos, parent, false);
        // Returns the bare inflated cell; all data is set in bindView.
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView nameParte = (TextView) view.findViewById(R.id.tvParteG);

        String nombreParteGasto = cursor.getString(
                cursor.getColumnIndex("nombre_parte_gasto"));

        nameParte.setText(nombreParteGasto);


        String unidad;

        // intervalo_tipo_fecha_parte_gasto picks the date unit: 0 gives texto_años_2, 1
        // texto_meses, 2 texto_dias_2. Any other value leaves the unit empty, so only the number
        // shows.
        if(cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_gasto")) == 0){
            unidad = context.getString(R.string.texto_años_2);
        }else if(cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_gasto")) == 1){
            unidad = context.getString(R.string.texto_meses);
        }else if(cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_gasto")) == 2){
            unidad = context.getString(R.string.texto_dias_2);
        }else{
            unidad = "";
        }

        String unidad2;

        // A distance type of 0 takes the first frec2 entry and any other value the second. Each
        // interval text is the raw integer, a space and the unit, so 5000 with type 0 becomes
        // "5000 " followed by frec2[0], with no grouping.
        if(cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_gasto")) == 0){
            unidad2 = context.getResources().getStringArray(R.array.frec2)[0];
        }else{
            unidad2 = context.getResources().getStringArray(R.array.frec2)[1];
        }


        ((TextView)view.findViewById(R.id.loopReminderGasto))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_gasto")) + " " +
                        unidad2);

        ((TextView)view.findViewById(R.id.loopReminderTimeGasto))
                .setText(cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_gasto")) + " " +
                        unidad);


        LinearLayout llShowLoopGasto = (LinearLayout) view.findViewById(R.id.llShowLoopGasto);
        ImageView ivNoReminderGasto = (ImageView) view.findViewById(R.id.ivNoReminderGasto);

        int loopGasto = cursor.getInt(cursor.getColumnIndex("active_parte_gasto"));


        // Only a value of exactly 1 shows the interval panel and hides the no-reminder image; any
        // other value does the reverse, so exactly one of the two is visible.
        if (loopGasto == 1) {
            llShowLoopGasto.setVisibility(LinearLayout.VISIBLE);
            ivNoReminderGasto.setVisibility(ImageView.GONE);
        } else {
            llShowLoopGasto.setVisibility(LinearLayout.GONE);
            ivNoReminderGasto.setVisibility(ImageView.VISIBLE);
        }




    }



}
