/*
 * Holds one maintenance record and converts it to and from rows of Tabla_de_Mantenimiento. save
 * and remove write through the content resolver, with inserts sent to
 * MantenimientoProvider.CONTENT_URI. show, the usage checks, countPlaces and sumMantenimiento open
 * a BDAuto, query nBD directly and map rows with cursorToMantenimiento. Each read closes its
 * cursor and then calls cerrar before returning.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.MantenimientoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MantenimientoModel {
    
    /**
     * Both constants are put on each save: the status into sync_status_mantenimiento and the last
     * sync into last_sync_mantenimiento, on insert and update alike.
     */
    public final static int DEFAULT_STATUS_SYNC = 0;
	public final static int DEFAULT_LAST_SYNC = 0;
        
    /**
     * 0 means the record has no row yet; save branches on it.
     */
    private int _id;
    private String Fecha;
    private double Kilometraje;
    private double Precio;
    private int Tipo;
    private String Descripcion;
    private int Servicio;
    private int Taller;
    private int Vehiculo;
  
    /**
     * cursorToMantenimiento passes its arguments in this order, with Taller before Vehiculo and
     * _id last.
     */
    public MantenimientoModel(String Fecha, double Kilometraje, double Precio, int Tipo, String Descripcion, int Servicio, int Taller, int Vehiculo, int _id){
        this._id = _id;
        this.Vehiculo = Vehiculo;
        this.Fecha = Fecha;
        this.Kilometraje = Kilometraje;
        this.Precio = Precio;
        this.Tipo = Tipo;
        this.Descripcion = Descripcion;
        this.Servicio = Servicio;
        this.Taller = Taller;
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
    public void setVehiculo(int automovil) {
        Vehiculo = automovil;
    }
    public String getFecha() {
        return Fecha;
    }
    public void setFecha(String fecha) {
        Fecha = fecha;
    }
    public double getKilometraje() {
        return Kilometraje;
    }
    public void setKilometraje(double kilometraje) {
        Kilometraje = kilometraje;
    }
    public double getPrecio() {
        return Precio;
    }
    public void setPrecio(double precio) {
        Precio = precio;
    }
    public int getTipo() {
        return Tipo;
    }
    public void setTipo(int tipo) {
        Tipo = tipo;
    }
    public String getDescripcion() {
        return Descripcion;
    }
    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
    public int getServicio() {
        return Servicio;
    }
    public void setServicio(int servicio) {
        Servicio = servicio;
    }
    public int getTaller() {
        return Taller;
    }
    public void setTaller(int taller) {
        Taller = taller;
    }
    
    /**
     * Uses the values of the mantenimientoModel argument rather than this instance. Tallerm and
     * Servicio are the columns that getPlace, countPlaces and getTipo later filter on. The uri
     * matters only for an update.
     */
    public void save(Context context, MantenimientoModel mantenimientoModel, Uri uri){

        ContentValues values = new ContentValues();
        values.put("Fecha_Mantenimiento", mantenimientoModel.getFecha());
        values.put("Kilometraje_Mantenimiento", mantenimientoModel.getKilometraje());
        values.put("Total_Mantenimiento", mantenimientoModel.getPrecio());
        values.put("Tallerm", mantenimientoModel.getTaller());
        values.put("tipo_Matenimiento", mantenimientoModel.getTipo());
        values.put("Servicio", mantenimientoModel.getServicio());
        values.put("Descripcion_Mantenimiento", mantenimientoModel.getDescripcion());
        values.put("Mantenimiento_auto", mantenimientoModel.getVehiculo());
        values.put("sync_status_mantenimiento", DEFAULT_STATUS_SYNC);

        if (mantenimientoModel.get_id() == 0) {
            // A new random uuid is written only when the row is inserted, so the stored uuid stays
            // the same on each edit.
            values.put("uuid_mantenimiento", UUID.randomUUID().toString());
        	values.put("last_sync_mantenimiento", DEFAULT_LAST_SYNC);
            context.getContentResolver().insert(MantenimientoProvider.CONTENT_URI, values);
        }else{
        	values.put("last_sync_mantenimiento", DEFAULT_LAST_SYNC);
            context.getContentResolver().update(uri, values, null, null);
        }        
    }        
    public static void remove(Context context,Uri uri){
        context.getContentResolver().delete(uri, null, null);
    }
    /**
     * Expects an existing _id: the result of moveToFirst is not checked before the row is mapped.
     */
    public static MantenimientoModel show(Context context,long id){
        BDAuto BDAuto = new BDAuto(context);
        //BD
        try {
            BDAuto.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }        
        Cursor cursorLimpieza = BDAuto.nBD.query("Tabla_de_Mantenimiento", null, "_id="+id, null, null, null, null);
        cursorLimpieza.moveToFirst();
        MantenimientoModel mantenimiento =   cursorToMantenimiento(cursorLimpieza);
        cursorLimpieza.close();
        BDAuto.cerrar();
        return mantenimiento;
    }

    /**
     * Loops over VehiculoModel.list and runs one query per vehicle for rows with Tallerm equal to
     * id and that vehicle's id, stopping at the first hit. With no vehicles, or no match for any
     * of them, it returns false.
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
        
        for( VehiculoModel m: allAutomobiles ){
            coutPlaces = BDAuto.nBD.query("Tabla_de_Mantenimiento", null, "Tallerm="+id+" AND "+"Mantenimiento_auto="+m.get_id(), null, null, null, null);
            int found = coutPlaces.getCount();
            coutPlaces.close();
            // Closes the database before the early return, matching the cerrar after the loop.
            if(found > 0){
                BDAuto.cerrar();
                return true;
            }
        }
        BDAuto.cerrar();
        return false;
    }

    /**
     * Reports whether any row, for any vehicle, has Servicio equal to id.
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
        coutType = BDAuto.nBD.query("Tabla_de_Mantenimiento", null, "Servicio="+id, null, null, null, null);
        int found = coutType.getCount();
        coutType.close();
        BDAuto.cerrar();
        if(found > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Number of rows whose Tallerm equals id, regardless of vehicle.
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
        coutPlaces = BDAuto.nBD.query("Tabla_de_Mantenimiento", null, "Tallerm="+id, null, null, null, null);
        tamano = coutPlaces.getCount();
        coutPlaces.close(); 
        BDAuto.cerrar();
        return tamano;
    }
    
    /**
     * Builds a raw Map in which Total is the sum of Total_Mantenimiento over the vehicle's rows
     * and numero is their count, both stored as Double. Example: rows priced 30.0, 20.0 and 5.0
     * give Total 55.0 and numero 3.0; a vehicle with no rows gives 0.0 for both.
     */
    public static Map sumMantenimiento(Context context,long id){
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
        
        Cursor mantenimiento = autoBD1.nBD.query("Tabla_de_Mantenimiento", null, "Mantenimiento_auto="+id,
                null, null, null, null);
        mantenimiento.moveToFirst();
           while(!mantenimiento.isAfterLast()){
               MantenimientoModel mantenimientoM = cursorToMantenimiento(mantenimiento);
               double sum = mantenimientoM.getPrecio();
               Total = Total + sum;
               // Holds the cursor's full count and is rewritten with the same value on each pass;
               // when no row exists this line never runs and num stays 0.
               num = mantenimiento.getCount() ;
               mantenimiento.moveToNext();
           }
           map = new HashMap();
           map.put("Total", Total);
           map.put("numero", num);
           mantenimiento.close(); 
           autoBD1.cerrar();   
           return map;
    }
    
    /**
     * Reads each column by name, so the cursor must be on a row and contain all nine columns;
     * kilometraje and total are read as doubles, the ids and type as ints.
     */
    private static MantenimientoModel cursorToMantenimiento(Cursor cursor) {
    	MantenimientoModel mantenimiento = new MantenimientoModel(cursor.getString(cursor.getColumnIndex("Fecha_Mantenimiento")),cursor.getDouble(cursor.getColumnIndex("Kilometraje_Mantenimiento")),cursor.getDouble(cursor.getColumnIndex("Total_Mantenimiento")),cursor.getInt(cursor.getColumnIndex("tipo_Matenimiento")), cursor.getString(cursor.getColumnIndex("Descripcion_Mantenimiento")), cursor.getInt(cursor.getColumnIndex("Servicio")),  cursor.getInt(cursor.getColumnIndex("Tallerm")),  cursor.getInt(cursor.getColumnIndex("Mantenimiento_auto")), cursor.getInt(cursor.getColumnIndex("_id")));               
        return mantenimiento;
    }
}
