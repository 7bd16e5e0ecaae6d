/*
 * Turns each row of a cursor over Limpieza records into a celda_limpieza list cell. newView
 * inflates the cell once and stores its text views in a ViewHolder set as the view tag. bindView
 * runs for new and recycled cells alike and fills those views from three sources: the row's own
 * columns, two default SharedPreferences values, and records fetched through VehiculoModel,
 * PartesLimpiezaModel and GasolineraModel by the ids the row holds.
 */
package com.seldavio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.seldavio.model.GasolineraModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LimpiezaCursorAdapter extends CursorAdapter {


    /**
     * Caches the cell's text views so that bindView reaches them through the view tag instead of
     * calling findViewById on every bind.
     */
    static class ViewHolder {
        TextView moneda;
        TextView precio;
        TextView ano;
        TextView mes;
        TextView dia;
        TextView servicio;
        TextView interior;
        TextView exterior;
        TextView place;
        TextView distancia ;
        TextView valueDistancia ;

    }
    /**
     * Passes a null cursor and flags 0, so no content observer is registered and the list stays
     * empty until a cursor is swapped or changed in.
     */
    public LimpiezaCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.celda_limpieza, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.moneda = (TextView) view.findViewById(R.id.tvValue);
        viewHolder.precio = (TextView) view.findViewById(R.id.lPrecio);
        viewHolder.ano = (TextView) view.findViewById(R.id.tvLimpiezaAno);
        viewHolder.mes = (TextView) view.findViewById(R.id.tvLimpiezaMes);
        viewHolder.dia = (TextView) view.findViewById(R.id.tvLimpiezaDia);
        viewHolder.servicio = (TextView) view.findViewById(R.id.lservicio);
        viewHolder.interior = (TextView) view.findViewById(R.id.tvInt);
        viewHolder.exterior = (TextView) view.findViewById(R.id.tvExt);
        viewHolder.place = (TextView) view.findViewById(R.id.tvPlaceCeldaLimpieza);
        viewHolder.distancia = (TextView) view.findViewById(R.id.cKilometroLimpiezaLabel);
        viewHolder.valueDistancia = (TextView) view.findViewById(R.id.cKilometroLimpieza);

        // This must happen before the view is returned, because bindView casts the tag straight
        // back to ViewHolder.
        view.setTag(viewHolder);
        // Return the completed view to render on screen
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final ViewHolder viewHolder = (ViewHolder)view.getTag();

        // The stored date must match this pattern. Any other text makes parse throw; the exception
        // is swallowed and date stays null, which blanks the three date fields below.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            date = (Date) formatter.parse(cursor.getString(cursor.getColumnIndex("Fecha_Limpieza")));
        } catch (Exception e) {
        }

        Calendar calendar = Calendar.getInstance();

        long idVehi = cursor.getLong(cursor.getColumnIndex("Limpieza_auto"));
        // The vehicle id in the row picks the VehiculoModel whose distance label is shown beside
        // the reading.
        VehiculoModel vehiModel = VehiculoModel.show(context, idVehi);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Currency label shown next to the price; it is "$/USD" when the preference was never set.
        String valueMoney = sharedPrefs.getString("list_preference2","$/USD");
        // Decimal count for the price, spliced into the format pattern, so it must be digit text;
        // it defaults to "1".
        String decimales = sharedPrefs.getString("list_preference6","1");
        String distancia = vehiModel.getDistancia();

        viewHolder.moneda.setText(valueMoney);

        // With decimales "1" and a total of 1234.56, the pattern becomes "%1$,.1f", which gives
        // "1,234.6" in an English locale; the grouping and decimal marks follow the default
        // locale.
        viewHolder.precio.setText(String.format("%1$,."+decimales+"f",cursor.getDouble(cursor.getColumnIndex("Total_Limpieza"))));
        if (date == null) {
            viewHolder.dia.setText("");
            viewHolder.ano.setText("");
            viewHolder.mes.setText("");
        } else {
            calendar.setTime(date);
            // Day and year are printed unpadded, so a stored day of 07 shows as "7"; the month is
            // the device locale's short name in upper case.
            viewHolder.dia.setText(Integer.toString(calendar.get(Calendar.DATE)));
            viewHolder.ano.setText(Integer.toString(calendar.get(Calendar.YEAR)));
            viewHolder.mes.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase());
        }



        int idServiceLimpiezaRoot = cursor.getInt(cursor.getColumnIndex("ServicioL"));

        // The ServicioL id resolves to the record whose name fills the service field.
        PartesLimpiezaModel plm = PartesLimpiezaModel.show(context,idServiceLimpiezaRoot);
        String nameServicio = plm.getNombre();

        viewHolder.servicio.setText(nameServicio);

        String IntState = cursor.getString(cursor.getColumnIndex("Interior"));
        String ExtState = cursor.getString(cursor.getColumnIndex("Exterior"));

        // Both branches set the same mark, so only its colour separates a value of exactly "x"
        // from any other value; the exterior check below works the same way.
        if(IntState.equals("x")){
            viewHolder.interior.setTextColor(Color.parseColor("#AFAFAF"));
            viewHolder.interior.setText("\u2713");
        }
        else {
            viewHolder.interior.setTextColor(Color.parseColor("#00AAE2"));
            viewHolder.interior.setText("\u2713");
        }

        if(ExtState.equals("x")){
            viewHolder.exterior.setTextColor(Color.parseColor("#AFAFAF"));
            viewHolder.exterior.setText("\u2713");
        }
        else {
            viewHolder.exterior.setTextColor(Color.parseColor("#00AAE2"));
            viewHolder.exterior.setText("\u2713");
        }
    int placeID = cursor.getInt(cursor.getColumnIndex("Place_limpieza"));

        GasolineraModel gm = GasolineraModel.show(context, placeID);

        String placeName = gm.getNombre();

        viewHolder.place.setText(placeName);
        viewHolder.distancia.setText(distancia);
        double distanciahl = cursor.getDouble(cursor.getColumnIndex("Kilometraje_limpieza"));
        // The reading has no decimals but keeps grouping, so 15230.7 prints as "15,231" in an
        // English locale, because the formatter rounds half up.
        viewHolder.valueDistancia.setText(String.format("%1$,.0f",distanciahl));

    }


}
