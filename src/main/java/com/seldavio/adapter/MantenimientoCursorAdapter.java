/*
 * Fills celda_mantenimiento cells from cursor rows of Mantenimiento records. newView inflates the
 * layout and caches its text views in a ViewHolder kept as the view tag. bindView takes that
 * holder and sets each field from the row's columns, from two default SharedPreferences values,
 * and from records fetched through VehiculoModel, GasolineraModel and PartesMantenimientoModel by
 * the ids stored in the row.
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
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MantenimientoCursorAdapter extends CursorAdapter{

    /**
     * Caches the cell's views so that recycled cells are bound without repeated findViewById
     * lookups.
     */
    static class ViewHolder{
        TextView distancia;
        TextView moneda;
        TextView precio;
        TextView ano;
        TextView mes;
        TextView dia;
        TextView tipo;
        TextView taller;
        TextView valueKilometraje;
        TextView servicio;
        TextView place;

    }


    /**
     * Starts with no cursor and flags 0, so rows appear only after a cursor is supplied through
     * the CursorAdapter API.
     */
    public MantenimientoCursorAdapter(Context context){
        super(context, null, 0);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.celda_mantenimiento, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.distancia = (TextView) view.findViewById(R.id.mKilometrajeUN);
        viewHolder.moneda = (TextView) view.findViewById(R.id.tvValueN);
        viewHolder.precio = (TextView) view.findViewById(R.id.mPrecioN);
        viewHolder.ano = (TextView) view.findViewById(R.id.tvMantenimientoAno);
        viewHolder.mes = (TextView) view.findViewById(R.id.tvMantenimientoMes);
        viewHolder.dia = (TextView) view.findViewById(R.id.tvMantenimientoDia);
        viewHolder.tipo = (TextView) view.findViewById(R.id.mTipoN);
        viewHolder.taller = (TextView) view.findViewById(R.id.placeCeldaMante);
        viewHolder.valueKilometraje = (TextView) view.findViewById(R.id.mKilometrajeN);
        viewHolder.servicio = (TextView) view.findViewById(R.id.mServicioN);
        // taller and place are looked up by the same id, so both fields refer to one view.
        viewHolder.place = (TextView) view.findViewById(R.id.placeCeldaMante);

        view.setTag(viewHolder);
        // Return the completed view to render on screen
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {


    final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Mantenimiento_auto selects the vehicle whose distance label fills the distancia field.
        long idVehi = cursor.getLong(cursor.getColumnIndex("Mantenimiento_auto"));
    VehiculoModel vModel = VehiculoModel.show(context, idVehi);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

    String valueMoney = sharedPrefs.getString("list_preference2", "$/USD");
    String distancia = vModel.getDistancia();
    // Decimal count for the price, defaulting to "1". It is concatenated into the format pattern,
    // so it must be digit text.
    String decimales = sharedPrefs.getString("list_preference6","1");


        viewHolder.distancia.setText(distancia);
        viewHolder.moneda.setText(valueMoney);


        // With decimales "2" and a total of 89.5, the pattern "%1$,.2f" gives "89.50".
        viewHolder.precio.setText(String.format("%1$,."+decimales+"f", cursor.getDouble(cursor.getColumnIndex("Total_Mantenimiento")) ));

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");


        Date date = null;
        try {
            // Text that does not parse as yyyy-MM-dd leaves date null, and the else branch below
            // then clears the day, year and month.
            date = (Date) formatter.parse(cursor.getString(cursor.getColumnIndex("Fecha_Mantenimiento")));

        } catch (Exception e) {

        }

        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
            viewHolder.dia.setText(Integer.toString(calendar.get(Calendar.DATE)));
            viewHolder.ano.setText(Integer.toString(calendar.get(Calendar.YEAR)));

            viewHolder.mes.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase());
        } else {
            viewHolder.dia.setText("");
            viewHolder.ano.setText("");
            viewHolder.mes.setText("");
        }


        int maninVal = cursor.getInt(cursor.getColumnIndex("tipo_Matenimiento"));

        // Only a stored 0 maps to texto_correctivo; every other value shows texto_preventivo.
        if(maninVal == 0){
            viewHolder.tipo.setText(context.getResources().getString(R.string.texto_correctivo));
        }
        else{
            viewHolder.tipo.setText(context.getResources().getString(R.string.texto_preventivo));
        }

        int tallerID = cursor.getInt(cursor.getColumnIndex("Tallerm"));

        GasolineraModel gm = GasolineraModel.show(context, tallerID);
        String nameTaller = gm.getNombre();

        viewHolder.taller.setText(nameTaller);


        double kilometro = cursor.getDouble(cursor.getColumnIndex("Kilometraje_Mantenimiento"));

        // Printed with no decimals and with grouping, so 120000.0 shows as "120,000" in an English
        // locale.
        viewHolder.valueKilometraje.setText(String.format("%1$,.0f", kilometro));
        int idService = cursor.getInt(cursor.getColumnIndex("Servicio"));

        // The Servicio id resolves to a PartesMantenimientoModel whose name fills the service
        // field.
        PartesMantenimientoModel pm = PartesMantenimientoModel.show(context, idService);

        String nameService = pm.getNombre();

        viewHolder.servicio.setText(nameService);


        // Reads the same Tallerm id as the taller lookup above. Because taller and place share one
        // view, this write leaves the same name in it.
        int placeID = cursor.getInt(cursor.getColumnIndex("Tallerm"));

        GasolineraModel gasolineraModel = GasolineraModel.show(context, placeID);

        String placeName = gasolineraModel.getNombre();

        viewHolder.place.setText(placeName);



    }
}
