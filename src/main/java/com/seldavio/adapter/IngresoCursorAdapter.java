/*
 * Renders income rows from a cursor into celda_ingreso cells. newView caches each new cell's ten
 * TextViews in a ViewHolder set as its tag, and bindView fills them for every row shown. The
 * Ingreso_auto vehicle supplies the distance unit label. tipo_Ingreso is resolved to a name
 * through PartesIngresoModel and Place_Ingreso to a station name through GasolineraModel. Amounts
 * follow the currency and decimal preferences.
 */
package com.seldavio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.seldavio.model.GasolineraModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IngresoCursorAdapter extends CursorAdapter {
    static class ViewHolder {
        TextView moneda;
        TextView precio;
        TextView dia, mes, ano;
        TextView tipo, descripcion, place;
        TextView distancia, valueDistancia;
    }


    public IngresoCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The cast depends on the view having come from newView below.
        ViewHolder holder = (ViewHolder) view.getTag();

        // The vehicle is fetched only so its getDistancia string can label the odometer value.
        long idCar = cursor.getLong(cursor.getColumnIndex("Ingreso_auto"));

        VehiculoModel vehiculo = VehiculoModel.show(context, idCar);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String moneda = sharedPref.getString("list_preference2", "$/USD");
        // Read per row; the digit string becomes the precision of the amount pattern, so "0" gives
        // "%1$,.0f" and an amount of 250.4 shows as "250".
        String decimalesPrecio = sharedPref.getString("list_preference6", "1");

        String distancia = vehiculo.getDistancia();

        holder.moneda.setText(moneda);
        holder.precio.setText(String.format("%1$,." + decimalesPrecio + "f", cursor.getDouble(cursor
                .getColumnIndex("Total_Ingreso"))));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Parse failures are swallowed and leave date null, so a row without a valid
            // yyyy-MM-dd date shows a blank day, month and year.
            date = dateFormat.parse(cursor.getString(cursor
                    .getColumnIndex("Fecha_Ingreso")));
        } catch (Exception e) {
        }
        Calendar cal = Calendar.getInstance();
        if (date == null) {
            holder.dia.setText("");
            holder.ano.setText("");
            holder.mes.setText("");
        } else {
            cal.setTime(date);

            holder.dia.setText(Integer.toString(cal.get(Calendar.DATE)));
            holder.ano.setText(Integer.toString(cal.get(Calendar.YEAR)));
            // Short month name in the device locale, uppercased, e.g. "JAN" for January in
            // English.
            holder.mes.setText(cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                    Locale.getDefault()).toUpperCase()); // Date
        }

        // Each bound row makes three model lookups: the vehicle above, the income type here and
        // the place below.
        int idTipo = cursor.getInt(cursor
                .getColumnIndex("tipo_Ingreso"));
        PartesIngresoModel parte = PartesIngresoModel.show(context, idTipo);
        holder.tipo.setText(parte.getNombre());
        holder.descripcion.setText(cursor.getString(cursor
                .getColumnIndex("Descripcion_Ingreso")));
        int idGasolinera = cursor.getInt(cursor
                .getColumnIndex("Place_Ingreso"));
        GasolineraModel gasolineraModel = GasolineraModel.show(context, idGasolinera);
        holder.place.setText(gasolineraModel.getNombre());
        holder.distancia.setText(distancia);

        // Whole-number odometer reading with grouping, e.g. 45210.2 shows as "45,210".
        holder.valueDistancia.setText(String.format(
                "%1$,.0f",
                cursor.getDouble(cursor
                        .getColumnIndex("Kilometraje_ingreso"))));


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.celda_ingreso, parent, false);

        // Filled once per inflated cell; recycled cells reuse it through the tag set below.
        ViewHolder holder = new ViewHolder();

        holder.moneda = (TextView) view.findViewById(R.id.tvValueN);
        holder.precio = (TextView) view.findViewById(R.id.iPrecioN);
        holder.ano = (TextView) view.findViewById(R.id.tvIngresoAno);
        holder.mes = (TextView) view.findViewById(R.id.tvIngresoMes);
        holder.dia = (TextView) view.findViewById(R.id.tvIngresoDia);
        holder.tipo = (TextView) view.findViewById(R.id.iTipoN);
        holder.descripcion = (TextView) view.findViewById(R.id.iDescripcionN);
        holder.place = (TextView) view.findViewById(R.id.tvPlaceCeldaIngreso);

        holder.distancia = (TextView) view
                .findViewById(R.id.cKilometroIngresoLabel);
        holder.valueDistancia = (TextView) view
                .findViewById(R.id.cKilometroIngreso);

        view.setTag(holder);

        return view;
    }
}
