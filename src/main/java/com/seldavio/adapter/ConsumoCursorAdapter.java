/*
 * Renders each fuel-log cursor row into a celda_consumos cell. newView inflates the cell once and
 * caches its fifteen TextViews in a ViewHolder stored as the view's tag. bindView runs for every
 * row shown, recycled cells included; it reads that holder back and fills it. For each row it
 * looks up the vehicle for its unit strings, reads the currency and decimal-count preferences,
 * computes the efficiency figure through CalculoEficiencia and resolves the station name from its
 * id.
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
import com.seldavio.model.VehiculoModel;
import com.seldavio.utils.CalculoEficiencia;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConsumoCursorAdapter extends CursorAdapter {
    /**
     * Holds the cell's views so bindView does not repeat findViewById lookups; it is filled only
     * in newView.
     */
    static class ViewHolder {
        TextView distancia;
        TextView distancia2;
        TextView galones;
        TextView moneda;
        TextView mpg;
        TextView precio, kilometraje;
        TextView valuePrecio, valueGalones;
        TextView dia, mes, ano, total, valueDistancia;
        TextView place;
    }

    public ConsumoCursorAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on the cell having come from newView, which stored this holder as its tag.
        ViewHolder holder = (ViewHolder) view.getTag();

        long idCar = cursor.getLong(cursor.getColumnIndex("consumo_auto"));

        VehiculoModel vehiculo = VehiculoModel.show(context, idCar);

        // These strings are both unit labels in the cell and inputs to the efficiency calculation;
        // distanciaCar holds the getVolumen string and milesCar the getDistancia string.
        String distanciaCar = vehiculo.getVolumen();
        String galonesCar = vehiculo.getEficiencia();
        String milesCar = vehiculo.getDistancia();

        // los valores de preferencias de formato

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String moneda = sharedPref.getString("list_preference2", "$/USD");
        // Each decimal preference is a digit string spliced into a format pattern below, so "1"
        // yields "%1$,.1f" and 1234.56 shows as "1,234.6" in a locale with comma grouping.
        String decimalesPrecio = sharedPref.getString("list_preference6", "1");
        String decimalesMPG = sharedPref.getString("list_preference7", "3");

        // Price unit label built from the volume string, e.g. "/gal"; it is replaced below when
        // that string is "gal_UK".
        String vPrecio = "/" + distanciaCar;

        // calculamos la eficiencia segun el formato elejido

        double consumoMPG = cursor.getDouble(cursor
                .getColumnIndex("mpg"));
        // Computed before the _UK suffixes are stripped, so the calculation receives the vehicle's
        // unit strings unchanged; the stripping below affects only the labels shown.
        double valorMpg = CalculoEficiencia.valorEficiencia(consumoMPG, milesCar, distanciaCar, galonesCar);

        // UK variants are labelled with the plain unit names, so "gal_UK" shows as "gal" and
        // "mpg_UK" as "mpg".
        if (distanciaCar.equals("gal_UK")){
            distanciaCar = "gal";
            vPrecio = "/gal";
        }
        if (galonesCar.equals("mpg_UK")){
            galonesCar = "mpg";
        }else if (galonesCar.equals("gal/100mi_UK")){
            galonesCar = "gal/100mi";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // A missing or malformed Fecha value leaves date null, which later blanks the day,
            // month and year views instead of failing the row.
            date = dateFormat.parse(cursor.getString(cursor
                    .getColumnIndex("Fecha")));
        } catch (Exception e) {
        }

        Calendar cal = Calendar.getInstance();

        double full = cursor.getDouble(cursor.getColumnIndex("full_consumo"));
        double miss = cursor.getDouble(cursor.getColumnIndex("missed_consumo"));

        // missed_consumo is checked first, so a row with both flags at 1 shows the red
        // texto_perdido label; the numeric efficiency appears only when neither flag is 1.
        if (miss == 1) {
            holder.mpg.setText(context.getString(R.string.texto_perdido).toUpperCase());
            holder.mpg.setTextColor(context.getResources().getColor(R.color.red_dark));
        } else if (full == 1) {
            holder.mpg.setText(context.getString(R.string.texto_parcial).toUpperCase());
            holder.mpg.setTextColor(context.getResources().getColor(R.color.color_text_gb2));
        } else {
            // With decimalesMPG "3", valorMpg 28.5 and galonesCar "mpg", this shows "28.500 mpg"
            // in an English locale.
            holder.mpg.setText(String.format("%1$,." + decimalesMPG + "f",
                    valorMpg)
                    + " " + galonesCar);
            // Every branch sets its own color; otherwise a recycled cell would keep the color of
            // the row it showed before.
            holder.mpg.setTextColor(context.getResources().getColor(
                    R.color.color_text_2));
        }

        holder.distancia.setText(milesCar);
        holder.distancia2.setText(milesCar);
        holder.moneda.setText(moneda);
        holder.galones.setText(distanciaCar);

        holder.precio.setText(vPrecio);
        // The odometer reading is rounded to whole units with grouping, e.g. 12345.6 becomes
        // "12,346".
        holder.kilometraje.setText(String.format(
                "%1$,.0f",
                cursor.getDouble(cursor
                        .getColumnIndex("Kilometraje"))));

        holder.valuePrecio.setText(String.format(
                "%1$,." + decimalesPrecio + "f",
                cursor.getDouble(cursor
                        .getColumnIndex("Precio_combustible"))));
        // Always two decimals, e.g. 10.4 becomes "10.40".
        holder.valueGalones.setText(String.format(
                "%1$,.2f",
                cursor.getDouble(cursor
                        .getColumnIndex("Galones"))));

        if (date == null) {
            holder.dia.setText("");
            holder.ano.setText("");
            holder.mes.setText("");
        } else {
            // cal starts at the current time, but that value is overwritten here. The month is the
            // locale's short name uppercased, e.g. "MAR" for March in English.
            cal.setTime(date);
            holder.dia.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
            holder.ano.setText(Integer.toString(cal.get(Calendar.YEAR)));
            holder.mes.setText(cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                    Locale.getDefault()).toUpperCase());
        }

        holder.total.setText(String.format(
                "%1$,." + decimalesPrecio + "f",
                cursor.getDouble(cursor
                        .getColumnIndex("Total"))));

        holder.valueDistancia.setText(String.format(
                "%1$,.0f",
                cursor.getDouble(cursor
                        .getColumnIndex("Distancia"))));

        // The Gasolinera column holds a station id, which is resolved to a name for each bound
        // row.
        int idGasoli = cursor.getInt(cursor.getColumnIndex("Gasolinera"));
        GasolineraModel gasolineraModel = GasolineraModel.show(context, idGasoli);

        holder.place.setText(gasolineraModel.getNombre());

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Inflated with attachToRoot false so the list can attach the returned cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.celda_consumos, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.distancia = (TextView) view.findViewById(R.id.tvGraphMonth2);
        holder.distancia2 = (TextView) view.findViewById(R.id.cKm);
        holder.moneda = (TextView) view.findViewById(R.id.tvValue);
        holder.galones = (TextView) view.findViewById(R.id.gGalones);
        holder.precio = (TextView) view.findViewById(R.id.cPrecioG);
        holder.kilometraje = (TextView) view.findViewById(R.id.cKilometraje);
        holder.valuePrecio = (TextView) view.findViewById(R.id.tvVol1);
        holder.valueGalones = (TextView) view.findViewById(R.id.cGalones);
        holder.ano = (TextView) view.findViewById(R.id.tvConsumoAno);
        holder.mes = (TextView) view.findViewById(R.id.tvConsumoMes);
        holder.dia = (TextView) view.findViewById(R.id.tvConsumoDia);
        holder.total = (TextView) view.findViewById(R.id.cPrecio);
        holder.valueDistancia = (TextView) view.findViewById(R.id.cKilomet);
        holder.mpg = (TextView) view.findViewById(R.id.cMPG);
        holder.place = (TextView) view.findViewById(R.id.tvPlaceConsumo);

        // Stored so bindView can reach the cached views through getTag.
        view.setTag(holder);

        return view;
    }
}
