/*
 * Renders expense rows from a cursor into celda_gastos cells. newView caches ten TextViews in a
 * ViewHolder tag, and bindView fills them for each row. It resolves three ids: the vehicle (used
 * only for its distance unit label), the expense type and the place, each of the last two for its
 * name. Amounts follow the currency and decimal preferences, and the date is split into day, short
 * month name and year.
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
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GastoCursorAdapter extends CursorAdapter {
    static class ViewHolder {
        TextView moneda;
        TextView precio;
        TextView dia, mes, ano;
        TextView tipo, descripcion, place;
        TextView distancia, valueDistancia;
    }


    public GastoCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Valid only for cells from newView, which stored this holder as the tag.
        ViewHolder holder = (ViewHolder) view.getTag();

        long idCar = cursor.getLong(cursor.getColumnIndex("Gasto_auto"));

        VehiculoModel vehiculo = VehiculoModel.show(context, idCar);


        // Preferences are read again for each bound row, so a changed currency or decimal setting
        // shows on the next rebind without recreating the adapter.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String moneda = sharedPref.getString("list_preference2", "$/USD");
        String decimalesPrecio = sharedPref.getString("list_preference6", "1");

        String distancia = vehiculo.getDistancia();

        holder.moneda.setText(moneda);
        // decimalesPrecio goes straight into the pattern: with "2", a Total_Gasto of 1500 shows as
        // "1,500.00" under comma grouping.
        holder.precio.setText(String.format("%1$,." + decimalesPrecio + "f", cursor.getDouble(cursor
                .getColumnIndex("Total_Gasto"))));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // If Fecha_Gasto is missing or not in yyyy-MM-dd form, date stays null and the three
            // date views are blanked below, which also clears text left from a recycled row.
            date = dateFormat.parse(cursor.getString(cursor
                    .getColumnIndex("Fecha_Gasto")));
        } catch (Exception e) {
        }
        Calendar cal = Calendar.getInstance();
        if (date == null) {
            holder.dia.setText("");
            holder.ano.setText("");
            holder.mes.setText("");
        } else {
            cal.setTime(date);

            // Calendar.DATE is the same field as DAY_OF_MONTH, so this is the day number, e.g.
            // "7".
            holder.dia.setText(Integer.toString(cal.get(Calendar.DATE)));
            holder.ano.setText(Integer.toString(cal.get(Calendar.YEAR)));
            holder.mes.setText(cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                    Locale.getDefault()).toUpperCase()); // Date
        }

        int idTipo = cursor.getInt(cursor
                .getColumnIndex("tipo_Gasto"));
        PartesGastoModel parte = PartesGastoModel.show(context, idTipo);
        holder.tipo.setText(parte.getNombre());
        holder.descripcion.setText(cursor.getString(cursor
                .getColumnIndex("Descripcion")));
        int idGasolinera = cursor.getInt(cursor
                .getColumnIndex("Place_Gasto"));
        GasolineraModel gasolineraModel = GasolineraModel.show(context, idGasolinera);
        holder.place.setText(gasolineraModel.getNombre());
        // The vehicle's distance unit string labels the odometer value set next.
        holder.distancia.setText(distancia);

        // Kilometraje_gasto is rounded to a whole number, e.g. 980.5 shows as "981".
        holder.valueDistancia.setText(String.format(
                "%1$,.0f",
                cursor.getDouble(cursor
                        .getColumnIndex("Kilometraje_gasto"))));


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.celda_gastos, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.moneda = (TextView) view.findViewById(R.id.tvValueN);
        holder.precio = (TextView) view.findViewById(R.id.gPrecioN);
        holder.ano = (TextView) view.findViewById(R.id.tvGastoAno);
        holder.mes = (TextView) view.findViewById(R.id.tvGastoMes);
        holder.dia = (TextView) view.findViewById(R.id.tvGastoDia);
        holder.tipo = (TextView) view.findViewById(R.id.gTipoN);
        holder.descripcion = (TextView) view.findViewById(R.id.gDescripcionN);
        holder.place = (TextView) view.findViewById(R.id.tvPlaceCeldaGasto);

        holder.distancia = (TextView) view
                .findViewById(R.id.cKilometroGastoLabel);
        holder.valueDistancia = (TextView) view
                .findViewById(R.id.cKilometroGasto);

        view.setTag(holder);

        return view;
    }
}
