/*
 * Stores and reads income rows of Tabla_de_Ingreso, each tied to a vehicle by Ingreso_auto and to
 * a place by Place_Ingreso. save and remove go through the content resolver. Every lookup opens a
 * BDAuto, queries its static nBD handle and calls cerrar before returning. Only show and
 * sumIngreso build IngresoModel objects, both through cursorToIngreso; the place and type checks
 * use row counts alone.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.IngresoProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One income row; an _id of 0 marks an income not yet inserted, which is the case save checks.
 */
public class IngresoModel {

    /**
     * Written to sync_status_ingreso before save branches, so every save resets it.
     */
    public static final int DEFAULT_STATUS_SYNC=0;
    public static final int DEFAULT_LAST_SYNC=0;
    
    private int _id;
    private int Vehiculo;
    private String Fecha;
    private double Precio;
    private double Odometro;
    private int Tipo;
    private int Place;
    private String Descripcion;

    /**
     * Parameters run in a different order from the fields, with _id last; cursorToIngreso passes
     * them in this order.
     */
    public IngresoModel(String fecha, double precio, double odometro, int tipo, String descripcion, int vehiculo, int place, int _id)  {
        this._id = _id;
        this.Vehiculo = vehiculo;
        this.Fecha = fecha;
        this.Precio =(double) precio;
        this.Odometro = odometro;
        this.Tipo = tipo;
        this.Place = place;
        this.Descripcion = descripcion;
    }

    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }

    public int getVehiculo() {return Vehiculo;}
    public void setVehiculo(int vehiculo) {Vehiculo = vehiculo;}

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        this.Fecha = fecha;
    }

    public double getPrecio() {
        return Precio;
    }
    public void setPrecio(double precio) {
        this.Precio = precio;
    }

    public int getTipo() {
        return Tipo;
    }
    public void setTipo(int tipo) {
        this.Tipo = tipo;
    }

    public String getDescripcion() {
        return Descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.Descripcion = descripcion;
    }

    public int getPlace() {
        return Place;
    }
    public void setPlace(int place) {
        this.Place = place;
    }

    public double getOdometro() {
        return Odometro;
    }
    public void setOdometro(double odometro) {
        this.Odometro = odometro;
    }

    /**
     * An _id of 0 inserts through IngresoProvider.CONTENT_URI; otherwise uri picks the row to
     * update. A fresh uuid is written only when the row is inserted; every save sets both sync
     * columns to 0.
     */
    public void save(Context context, IngresoModel obj, Uri uri){
        ContentValues registro = new ContentValues();

        registro.put("Fecha_Ingreso", obj.getFecha());
        // The description goes to Descripcion_Ingreso, the column cursorToIngreso reads back.
        registro.put("Descripcion_Ingreso", obj.getDescripcion());
        registro.put("Kilometraje_ingreso", obj.getOdometro());
        registro.put("tipo_Ingreso", obj.getTipo());
        registro.put("Total_Ingreso", obj.getPrecio());
        registro.put("Place_Ingreso", obj.getPlace());
        registro.put("sync_status_ingreso", DEFAULT_STATUS_SYNC);
        registro.put("Ingreso_auto", obj.getVehiculo());


        if(obj.get_id()==0) {
            registro.put("uuid_ingreso", UUID.randomUUID().toString());
            registro.put("last_sync_ingreso", DEFAULT_LAST_SYNC);
            // The URI returned by insert is dropped, so obj keeps _id 0 after the row is stored,
            // and saving the same object again inserts another row.
            context.getContentResolver().insert(IngresoProvider.CONTENT_URI, registro);
        }
        else {
            registro.put("last_sync_ingreso", DEFAULT_LAST_SYNC);
            // Only uri picks the target row; obj's _id is not compared with it.
            context.getContentResolver().update(uri,registro,null,null);
        }

    }

    /**
     * Maps the row whose _id is id; the first cursor row is read without checking that one exists,
     * so id must match a stored income.
     */
    public static IngresoModel show(Context con, long id){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Ingreso", null, "_id=" + id, null, null, null, null);

        cursor.moveToFirst();
        IngresoModel c = cursorToIngreso(cursor);
        cursor.close();
        datos.cerrar();
        return c;
    }


    /**
     * Deletes the rows the provider maps uri to; nothing here checks how many rows were removed.
     */
    public static void remove(Context context, Uri uri){
        context.getContentResolver().delete(uri, null, null);
    }


    /**
     * Checks whether any vehicle has an income at the given place
     */
    public static boolean getPlace(Context con, long id){
        // Runs one count query per vehicle from VehiculoModel.list and stops at the first vehicle
        // with a match. Incomes whose Ingreso_auto matches no listed vehicle are not seen, unlike
        // in countPlaces.
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }
        for (VehiculoModel obj: VehiculoModel.list(con)) {

            Cursor cursor = BDAuto.nBD.query("Tabla_de_Ingreso", null, "Place_Ingreso=" + id+" AND Ingreso_auto="+obj.get_id(), null, null, null, null);
            int c=cursor.getCount();
            cursor.close();
            // The connection is closed here too, because this return skips the cerrar after the
            // loop.
            if (c>0){ datos.cerrar(); return true;}

        }
        datos.cerrar();
        return false;
    }

    /**
     * Returns true when at least one income has tipo_Ingreso equal to id, whatever its vehicle.
     */
    public static boolean getTipo(Context con, long id){
        boolean result=false;
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }

            Cursor cursor = BDAuto.nBD.query("Tabla_de_Ingreso", null, "tipo_Ingreso=" + id, null, null, null, null);
            int c=cursor.getCount();
            if (c>0){ result=true;}
            cursor.close();
            datos.cerrar();

        return result;
    }

    /**
     * Counts incomes at the place for any vehicle; countAllPlaces in GasolineraModel adds this to
     * the other models' counts.
     */
    public static int countPlaces(Context con, long _id_places){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Ingreso", null, "Place_Ingreso=" + _id_places, null, null, null, null);

        int numero= cursor.getCount();
        cursor.close();
        datos.cerrar();
        return numero;
    }

    /**
     * Returns a raw Map with two Double values: Total, the sum of Total_Ingreso over the vehicle's
     * rows, and numero, the row count. Rows of 30.0 and 12.5 give Total 42.5 and numero 2.0; a
     * vehicle with no rows gives 0.0 for both.
     */
    public  static Map sumIngreso(Context con, long id_vehiculo){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Ingreso", null, "Ingreso_auto=" + id_vehiculo, null, null, null, null);
        cursor.moveToFirst();
        double p=0; double num=0;
        while (!cursor.isAfterLast()) {
            IngresoModel c = cursorToIngreso(cursor);
            p=p+c.getPrecio();
            // The count is the same on every pass; because it is set inside the loop, it stays 0
            // when no rows match.
            num=cursor.getCount();
            cursor.moveToNext();
        }
        Map snumero = new HashMap();
        snumero.put("Total",p);
        snumero.put("numero",num);

        cursor.close();
        datos.cerrar();
        return snumero;
    }



    /**
     * Reads the current row by column name; the caller positions and closes the cursor.
     */
    private static IngresoModel cursorToIngreso(Cursor cursor) {
        return new IngresoModel(
                cursor.getString(cursor.getColumnIndex("Fecha_Ingreso")),
                cursor.getDouble(cursor.getColumnIndex("Total_Ingreso")),
                cursor.getDouble(cursor.getColumnIndex("Kilometraje_ingreso")),
                cursor.getInt(cursor.getColumnIndex("tipo_Ingreso")),
                cursor.getString(cursor.getColumnIndex("Descripcion_Ingreso")),
                cursor.getInt(cursor.getColumnIndex("Ingreso_auto")),
                cursor.getInt(cursor.getColumnIndex("Place_Ingreso")),

                cursor.getInt(cursor.getColumnIndex("_id")));

    }

}
