/*
 * Holds one timeline entry and builds the full, date-ordered list of entries for a vehicle. list
 * calls dbProvider on a BDAuto, then queries five tables through the static BDAuto.nBD, filtering
 * each by the vehicle id. A mapper for each table turns every row into a TimeLineModel tagged with
 * an icon code from 1 to 5 and resolves linked ids to names through other models' show methods.
 * After the cursors and the database are closed, the combined list is sorted by date ascending and
 * then reversed, so the newest entries come first.
 */
package com.seldavio.main.timeline;

import android.content.Context;
import android.database.Cursor;

import com.seldavio.data.BDAuto;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.ixranix.droidcar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TimeLineModel {
    private String mtitle;
    /**
     * Stored as text built from a double column, so a reading of 1500 becomes "1500.0".
     */
    private String mKilometraje;
    private double mPrice;
    /**
     * Expected in yyyy-MM-dd form; both the sort and the adapter parse it with that pattern.
     */
    private String mDate;
    /**
     * Set by each mapper: 1 consumos, 2 gastos, 3 mantenimientos, 4 ingresos, 5 limpiezas; the
     * adapter chooses the icon from it.
     */
    private int mIcon;
    /**
     * An empty string hides the place row in the adapter; the adapter calls equals on it, so it
     * must not be null.
     */
    private String mPlace;
    /**
     * For fuel entries this holds the Galones value; otherwise it holds the description. Like
     * place, it must not be null for the adapter.
     */
    private String mInfo;

    /**
     * Argument order is title, kilometraje, date, price, icon, place, info, which differs from the
     * field order; the mappers rely on it.
     */
    public TimeLineModel(String title, String kilometraje, String date, double price, int icon, String place, String info){
        mKilometraje = kilometraje;
        mDate = date;
        mtitle = title;
        mPrice = price;
        mPlace = place;
        mInfo = info;
        mIcon = icon;
    }

    public String getKilometraje() {
        return mKilometraje;
    }

    public void setKilometraje(String kilometraje) {
        mKilometraje = kilometraje;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public double getmPrice() {
        return mPrice;
    }

    public void setmPrice(double mPrice) {
        this.mPrice = mPrice;
    }

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    public String getmPlace() {
        return mPlace;
    }

    public void setmPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getmInfo() {
        return mInfo;
    }

    public void setmInfo(String mInfo) {
        this.mInfo = mInfo;
    }

    public static ArrayList<TimeLineModel> list(Context context, long idVehiculo) {
        BDAuto nBd = new BDAuto(context);
        try {
            // A failure here is only printed, and the queries below still run against BDAuto.nBD.
            nBd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<TimeLineModel> ar = new ArrayList<>();

        // The mappers read columns by name, so the order inside each array does not matter.
        String[] columnasConsumo = new String[]{"Fecha", "Kilometraje", "Total", "Gasolinera", "Galones"};
        String[] columnasGasto = new String[]{"Fecha_Gasto", "Kilometraje_gasto", "Total_Gasto", "tipo_Gasto", "Place_Gasto", "Descripcion"};
        String[] columnasIngreso = new String[]{"Fecha_Ingreso", "Kilometraje_ingreso", "Total_Ingreso", "tipo_Ingreso", "Place_Ingreso", "Descripcion_Ingreso"};
        String[] columnasMantenimiento = new String[]{"Fecha_Mantenimiento", "Kilometraje_Mantenimiento", "Total_Mantenimiento", "Servicio", "Tallerm", "Descripcion_Mantenimiento"};
        String[] columnasLimpieza = new String[]{"Fecha_Limpieza", "Kilometraje_limpieza", "Total_Limpieza", "ServicioL", "Place_limpieza", "Descripcion_Limpiezas"};

        // The where clause is built by concatenating the numeric id; no selection arguments are
        // passed.
        Cursor cConsumos = BDAuto.nBD.query("Tabla_de_Consumos",
                columnasConsumo, "consumo_auto=" + idVehiculo, null, null, null, null);

        Cursor cGastos = BDAuto.nBD.query("Tabla_de_Gasto",
                columnasGasto, "Gasto_auto=" + idVehiculo, null, null, null, null);

        Cursor cIngresos = BDAuto.nBD.query("Tabla_de_Ingreso",
                columnasIngreso, "Ingreso_auto=" + idVehiculo, null, null, null, null);

        Cursor cMantenimiento = BDAuto.nBD.query("Tabla_de_Mantenimiento",
                columnasMantenimiento, "Mantenimiento_auto=" + idVehiculo, null, null, null, null);

        Cursor cLimpieza = BDAuto.nBD.query("Tabla_de_Limpieza",
                columnasLimpieza, "Limpieza_auto=" + idVehiculo, null, null, null, null);


        // On an empty result, isAfterLast is already true after moveToFirst, so the matching loop
        // adds nothing.
        cConsumos.moveToFirst();
        cGastos.moveToFirst();
        cIngresos.moveToFirst();
        cMantenimiento.moveToFirst();
        cLimpieza.moveToFirst();

        // Loop order only matters for entries with equal dates: the sort is stable, so ties keep
        // this order (consumos, gastos, mantenimientos, ingresos, limpiezas), and the later
        // reversal shows them in the opposite order.
        while (!cConsumos.isAfterLast()) {
            TimeLineModel timeLineModel = cursorToConsumos(cConsumos, context);
            ar.add(timeLineModel);
            cConsumos.moveToNext();
        }

        while (!cGastos.isAfterLast()) {
            TimeLineModel timeLineModel = cursorToGastos(cGastos, context);
            ar.add(timeLineModel);
            cGastos.moveToNext();
        }

        while (!cMantenimiento.isAfterLast()) {
            TimeLineModel timeLineModel = cursorToMantenimientos(cMantenimiento, context);
            ar.add(timeLineModel);
            cMantenimiento.moveToNext();
        }

        while (!cIngresos.isAfterLast()) {
            TimeLineModel timeLineModel = cursorToIngresos(cIngresos, context);
            ar.add(timeLineModel);
            cIngresos.moveToNext();
        }

        while (!cLimpieza.isAfterLast()) {
            TimeLineModel timeLineModel = cursorToLimpieza(cLimpieza, context);
            ar.add(timeLineModel);
            cLimpieza.moveToNext();
        }

        // All five cursors are closed before nBd.cerrar, once the mappers have finished reading
        // them.
        cConsumos.close();
        cGastos.close();
        cIngresos.close();
        cMantenimiento.close();
        cLimpieza.close();
        nBd.cerrar();

        //ordenar por fecha
        Collections.sort(ar, new Comparator<TimeLineModel>() {
            // A fresh format is created for each sort call. A missing or unreadable date sorts as
            // today, the date TimeLineAdapter shows for it.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            // Taken once per sort, so every unreadable date gets the same value and they compare
            // as equal to each other.
            Date today = new Date();

            @Override
            public int compare(TimeLineModel lhs, TimeLineModel rhs) {
                // Date.compareTo gives ascending order, from oldest to newest, which reverse then
                // flips.
                return parse(lhs).compareTo(parse(rhs));
            }

            private Date parse(TimeLineModel m) {
                try {
                    return f.parse(m.getDate());
                } catch (Exception e) {
                    return today;
                }
            }
        });
        // Turns the ascending list into newest-first in place and returns the same list object.
        return reverse(ar);
    }

    /**
     * Reverses in place by recursion. For [A, B, C]: remove A, reverse [B, C] (remove B, reverse
     * [C], add B, giving [C, B]), then add A to get [C, B, A]; the recursion depth grows with the
     * list size.
     */
    public static ArrayList<TimeLineModel> reverse(ArrayList<TimeLineModel> list){
        if(list.size() > 1) { // base case: if list has 0 or 1 elems; return list
            TimeLineModel value = list.remove(0); // remove first elem
            reverse(list); // reverse elements of the smaller list
            list.add(value); // add initial first element to end of now reversed smaller list
        }
        return list;
    }

    /**
     * Fuel rows take their title from a string resource, use icon 1, resolve the Gasolinera id to
     * a station name and pass the Galones text as info.
     */
    private static TimeLineModel cursorToConsumos(Cursor cursor, Context context){
        GasolineraModel tl = GasolineraModel.show(context, cursor.getInt(cursor.getColumnIndex("Gasolinera")));
        TimeLineModel timeLinemo = new TimeLineModel(context.getString(R.string.texto_consumo), cursor.getDouble(cursor.getColumnIndex("Kilometraje"))+"", cursor.getString(cursor.getColumnIndex("Fecha")), cursor.getDouble(cursor.getColumnIndex("Total")), 1, tl.getNombre() , cursor.getString(cursor.getColumnIndex("Galones")));
        return timeLinemo;
    }

    /**
     * Expense rows take their title from the expense type's name, use icon 2 and resolve
     * Place_Gasto through GasolineraModel.
     */
    private static TimeLineModel cursorToGastos(Cursor cursor, Context context){
        PartesGastoModel ptl = PartesGastoModel.show(context, cursor.getInt(cursor.getColumnIndex("tipo_Gasto")));
        GasolineraModel tl = GasolineraModel.show(context, cursor.getInt(cursor.getColumnIndex("Place_Gasto")));
        TimeLineModel timeLinemo = new TimeLineModel(ptl.getNombre(), cursor.getDouble(cursor.getColumnIndex("Kilometraje_gasto"))+"", cursor.getString(cursor.getColumnIndex("Fecha_Gasto")), cursor.getDouble(cursor.getColumnIndex("Total_Gasto")) , 2, tl.getNombre(), cursor.getString(cursor.getColumnIndex("Descripcion")));
        return timeLinemo;
    }

    /**
     * Income rows take their title from the income type's name, use icon 4 and resolve
     * Place_Ingreso through GasolineraModel.
     */
    private static TimeLineModel cursorToIngresos(Cursor cursor, Context context){
        PartesIngresoModel ptli = PartesIngresoModel.show(context, cursor.getInt(cursor.getColumnIndex("tipo_Ingreso")));
        GasolineraModel tl = GasolineraModel.show(context, cursor.getInt(cursor.getColumnIndex("Place_Ingreso")));
        TimeLineModel timeLinemo = new TimeLineModel(ptli.getNombre(), cursor.getDouble(cursor.getColumnIndex("Kilometraje_ingreso"))+"", cursor.getString(cursor.getColumnIndex("Fecha_Ingreso")), cursor.getDouble(cursor.getColumnIndex("Total_Ingreso")), 4, tl.getNombre(), cursor.getString(cursor.getColumnIndex("Descripcion_Ingreso")));
        return timeLinemo;
    }

    /**
     * Maintenance rows take their title from the service name, use icon 3 and resolve the Tallerm
     * id through GasolineraModel.
     */
    private static TimeLineModel cursorToMantenimientos(Cursor cursor, Context context){
        PartesMantenimientoModel ptlm = PartesMantenimientoModel.show(context, cursor.getInt(cursor.getColumnIndex("Servicio")));
        GasolineraModel tl = GasolineraModel.show(context, cursor.getInt(cursor.getColumnIndex("Tallerm")));
        TimeLineModel timeLinemo = new TimeLineModel(ptlm.getNombre(), cursor.getDouble(cursor.getColumnIndex("Kilometraje_Mantenimiento"))+"", cursor.getString(cursor.getColumnIndex("Fecha_Mantenimiento")), cursor.getDouble(cursor.getColumnIndex("Total_Mantenimiento")), 3, tl.getNombre(), cursor.getString(cursor.getColumnIndex("Descripcion_Mantenimiento")));
        return timeLinemo;
    }

    /**
     * Cleaning rows take their title from the ServicioL type's name, use icon 5 and resolve
     * Place_limpieza through GasolineraModel.
     */
    private static TimeLineModel cursorToLimpieza(Cursor cursor, Context context){
        PartesLimpiezaModel ptll = PartesLimpiezaModel.show(context, cursor.getInt(cursor.getColumnIndex("ServicioL")));
        GasolineraModel tl = GasolineraModel.show(context, cursor.getInt(cursor.getColumnIndex("Place_limpieza")));
        TimeLineModel timeLinemo = new TimeLineModel(ptll.getNombre(), cursor.getDouble(cursor.getColumnIndex("Kilometraje_limpieza"))+"", cursor.getString(cursor.getColumnIndex("Fecha_Limpieza")), cursor.getDouble(cursor.getColumnIndex("Total_Limpieza")), 5, tl.getNombre(), cursor.getString(cursor.getColumnIndex("Descripcion_Limpiezas")));
        return timeLinemo;
    }
}
