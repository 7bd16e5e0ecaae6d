/*
 * Holds one cleaning record per vehicle and moves it between objects and the Tabla_de_Limpieza
 * table. Writes go through the content resolver: save inserts at LimpiezaProvider.CONTENT_URI when
 * _id is 0 or otherwise updates the given uri, and remove deletes by uri. Reads open a BDAuto,
 * query its nBD directly, map rows with cursorToLimpieza, then close the cursor before calling
 * cerrar. The static checks report whether rows use a place or service id, count the rows for a
 * place, and total the prices per vehicle.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.LimpiezaProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LimpiezaModel {
    
    /**
     * Written to sync_status_limpieza on every save, insert or update alike, while
     * DEFAULT_LAST_SYNC goes to last_sync_limpieza in both branches.
     */
    public final static int DEFAULT_STATUS_SYNC = 0;
	public final static int DEFAULT_LAST_SYNC = 0;
        
    /**
     * Row key; 0 marks a record with no row yet, which makes save insert rather than update.
     */
    private int _id;
    private String Fecha;
    private double Precio;
    private String Interior;
    private String Exterior;
    private int Servicio;
    private String Descripcion;
    private int Place;
    private double Odometro;
    private int Vehiculo;
  
    /**
     * Parameter order differs from the field and column order: _id comes last, and Place, Odometro
     * and Vehiculo follow Descripcion; cursorToLimpieza passes its values in exactly this order.
     */
    public LimpiezaModel(String Fecha, double Precio, String Interior, String Exterior, int Servicio, String Descripcion, int Place, double Odometro, int Vehiculo, int _id){
        this._id = _id;
        this.Vehiculo = Vehiculo;
        this.Fecha = Fecha;
        this.Precio = Precio;
        this.Interior = Interior;
        this.Exterior = Exterior;
        this.Servicio = Servicio;
        this.Odometro = Odometro;
        this.Place = Place;
        this.Descripcion = Descripcion;
    }
    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }
    public int getVehiculo() {
        return Vehiculo;
    }
    public void setVehiculo(int vehiculo) {
        Vehiculo = vehiculo;
    }
    public String getFecha() {
        return Fecha;
    }
    public void setFecha(String fecha) {
        Fecha = fecha;
    }
    public double getPrecio() {
        return Precio;
    }
    public void setPrecio(double precio) {
        Precio = precio;
    }
    public String getInterior() {
        return Interior;
    }
    public void setInterior(String interior) {
        Interior = interior;
    }
    public String getExterior() {
        return Exterior;
    }
    public void setExterior(String exterior) {
        Exterior = exterior;
    }
    public int getServicio() {
        return Servicio;
    }
    public void setServicio(int servicio) {
        Servicio = servicio;
    }
    public int getPlace() {
        return Place;
    }
    public void setPlace(int place) {
        Place = place;
    }
    public double getOdometro() {
        return Odometro;
    }
    public void setOdometro(double odometro) {
        Odometro = odometro;
    }
    public String getDescripcion() {
        return Descripcion;
    }
    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
    /**
     * Reads every value from the limpiezaModel argument, not from this object. The uri is used
     * only on update; an insert always targets CONTENT_URI and ignores it.
     */
    public void save(Context context, LimpiezaModel limpiezaModel,Uri uri){

        ContentValues values = new ContentValues();
        values.put("Fecha_Limpieza", limpiezaModel.getFecha());
        values.put("Exterior", limpiezaModel.getExterior());
        values.put("Interior", limpiezaModel.getInterior());
        values.put("Total_Limpieza", limpiezaModel.getPrecio());
        values.put("ServicioL", limpiezaModel.getServicio());
        values.put("Descripcion_Limpiezas", limpiezaModel.getDescripcion());
        values.put("Kilometraje_limpieza", limpiezaModel.getOdometro());
        values.put("Place_limpieza", limpiezaModel.getPlace());
        values.put("Limpieza_auto", limpiezaModel.getVehiculo());
        values.put("sync_status_limpieza", DEFAULT_STATUS_SYNC);
        if (limpiezaModel.get_id() == 0) {//insert
            // A new random uuid is generated only when the row is inserted, so the stored uuid
            // stays the same each time the record is edited.
            values.put("uuid_limpieza",  UUID.randomUUID().toString());
        	values.put("last_sync_limpieza", DEFAULT_LAST_SYNC);
            context.getContentResolver().insert(LimpiezaProvider.CONTENT_URI, values);
        }else{//update
        	values.put("last_sync_limpieza", DEFAULT_LAST_SYNC);
            context.getContentResolver().update(uri, values, null, null);
        }        
    }            
    /**
     * The id must match a row: the cursor is read straight after moveToFirst without checking its
     * result. A dbProvider exception is only printed, so the query still runs afterwards.
     */
    public static LimpiezaModel show(Context context,long id){
        BDAuto BDAuto = new BDAuto(context);
        //BD
        try {
            BDAuto.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }        
        Cursor cursorLimpieza = BDAuto.nBD.query("Tabla_de_Limpieza", null, "_id="+id, null, null, null, null);
        cursorLimpieza.moveToFirst();
        LimpiezaModel limpieza = cursorToLimpieza(cursorLimpieza);
        cursorLimpieza.close();
        BDAuto.cerrar();
        return limpieza;
    }

    /**
     * Returns true as soon as one vehicle from VehiculoModel.list has a row with Place_limpieza
     * equal to id; rows whose Limpieza_auto is not in that list are never looked at, and an empty
     * vehicle list gives false. Example: vehicles 3 and 5, with one matching row for vehicle 5:
     * the first query counts 0, the second counts 1, and true is returned.
     */
    public static boolean getPlace(Context context,long id){
        Cursor coutPlaces;
        BDAuto BDAuto = new BDAuto(context);
        //BD
        try {
            BDAuto.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<VehiculoModel> allAutomobiles = VehiculoModel.list(context);
        
        for( VehiculoModel auto: allAutomobiles ){
            coutPlaces = BDAuto.nBD.query("Tabla_de_Limpieza", null, "Place_limpieza="+id+" AND "+"Limpieza_auto="+auto.get_id(), null, null, null, null);
            boolean found = coutPlaces.getCount() > 0;
            coutPlaces.close();
            // cerrar runs on this early return as well as after the loop, so both exits close the
            // database.
            if(found){
                BDAuto.cerrar();
                return true;
            }
        }
        BDAuto.cerrar();
        return false;
    }

    /**
     * True when any row has ServicioL equal to id, with no filter on vehicle.
     */
    public static boolean getTipo(Context context,long id){
        Cursor coutType;
        BDAuto BDAuto = new BDAuto(context);
        //BD
        try {
            BDAuto.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        coutType = BDAuto.nBD.query("Tabla_de_Limpieza", null, "ServicioL="+id, null, null, null, null);
        boolean found = coutType.getCount() > 0;
        coutType.close();
        BDAuto.cerrar();
        if(found){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Counts every row for the place across all vehicles, unlike getPlace, which only checks rows
     * belonging to listed vehicles.
     */
    public static int countPlaces(Context context,long id){
    	int tamano;
    	Cursor coutPlaces;
        BDAuto BDAuto = new BDAuto(context);
        //BD
        try {
            BDAuto.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }        
        coutPlaces = BDAuto.nBD.query("Tabla_de_Limpieza", null, "Place_limpieza="+id, null, null, null, null);
        tamano = coutPlaces.getCount();
        coutPlaces.close(); 
        BDAuto.cerrar();
        return tamano;
    }

    /**
     * Returns a raw Map with keys Total (the sum of Total_Limpieza over the vehicle's rows) and
     * numero (the row count), both boxed as Double. Example: two rows priced 10.5 and 4.5 give
     * Total 15.0 and numero 2.0. With no rows the loop never runs, so both stay 0.0.
     */
    public static Map sumLimpieza(Context context,long id){
    	Map map;
        double Total = 0.00;
        double num = 0;
        BDAuto autoBD1 = new BDAuto(context);
        //BD
        try {
            autoBD1.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor limpieza = autoBD1.nBD.query("Tabla_de_Limpieza", null, "Limpieza_auto="+id,
                null, null, null, null);
        limpieza.moveToFirst();
           while(!limpieza.isAfterLast()){
               LimpiezaModel limpiezaL = cursorToLimpieza(limpieza);
               double sum = limpiezaL.getPrecio();
               Total = Total + sum;
               // getCount is the whole result size, so each pass assigns the same value; num is
               // only set when at least one row exists.
               num = limpieza.getCount() ;
               limpieza.moveToNext();
           }
           map = new HashMap();
           map.put("Total", Total);
           map.put("numero", num);
        limpieza.close();
        autoBD1.cerrar();
        return map;
    }
    public static void remove(Context context,Uri uri){
        context.getContentResolver().delete(uri, null, null);
    }
    /**
     * The cursor must sit on a row and include every named column, since each value is looked up
     * by column name through getColumnIndex.
     */
    private static LimpiezaModel cursorToLimpieza(Cursor cursor) {
    	LimpiezaModel limpieza = new LimpiezaModel(cursor.getString(cursor.getColumnIndex("Fecha_Limpieza")),cursor.getDouble(cursor.getColumnIndex("Total_Limpieza")),cursor.getString(cursor.getColumnIndex("Interior")), cursor.getString(cursor.getColumnIndex("Exterior")), cursor.getInt(cursor.getColumnIndex("ServicioL")), cursor.getString(cursor.getColumnIndex("Descripcion_Limpiezas")),  cursor.getInt(cursor.getColumnIndex("Place_limpieza")),  cursor.getDouble(cursor.getColumnIndex("Kilometraje_limpieza")), cursor.getInt(cursor.getColumnIndex("Limpieza_auto")),cursor.getInt(cursor.getColumnIndex("_id")));               
        return limpieza;
    }
}
