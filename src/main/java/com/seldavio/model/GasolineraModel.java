/*
 * Reads and writes rows of Tabla_de_Places, whose int flag columns (sw_gasolinera, sw_tienda,
 * sw_taller, sw_lavadero, sw_estacionamiento, gps_gasolinera, active_gasolinera) decide which
 * lists a place appears in. save writes through the content resolver at
 * GasolineraProvider.CONTENT_URI. updateSellPrice and every query method instead open a BDAuto,
 * work on its static nBD handle, and call cerrar before returning. Each query turns rows into
 * models with cursorToGasolinera, so every query feeding it must return the fifteen columns it
 * reads. The listing methods differ only in their WHERE clause, and countAllPlaces sums
 * countPlaces from five other model classes.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.GasolineraProvider;

import java.util.ArrayList;
import java.util.UUID;

/**
 * An instance holds one row; an _id of 0 marks a place not yet inserted, and that is the value
 * save tests to choose insert over update.
 */
public class GasolineraModel {

    /**
     * Put into sync_status_gasolinera before save branches, so both inserts and updates reset it
     * to 0.
     */
    public static final int DEFAULT_STATUS_SYNC=0;
    /**
     * Written to last_sync_gasolinera in both branches of save, so any save leaves it at 0.
     */
    public static final int DEFAULT_LAST_SYNC=0;
    /**
     * Row key; it stays 0 until save inserts the row and stores the key parsed from the URI the
     * provider returns.
     */
    private int _id;
    private String Nombre;
    private String Compania;
    private String Direccion;
    /**
     * Coordinates are kept as strings and are written to and read from the database unchanged.
     */
    private String Latitud;
    private String Longitud;
    private String Telefono;
    private double Precio;

    /**
     * The int flags are stored as given; the listing queries match a flag only when it equals 1,
     * so any other value counts as unset there.
     */
    private int GPS;
    private int Taller;
    private int Gasolinera;
    private int Tienda;
    private int Estacionamiento;
    private int Lavadero;
    /**
     * Only rows with active_gasolinera=1 reach list and the four flag lists; listWithGPS and show
     * return rows whatever this value is.
     */
    private int Active;

    /**
     * Parameter order differs from field order: sw_lavadero comes before sw_estacionamiento and
     * _id is last, which is the order cursorToGasolinera passes. Swapping two int arguments still
     * compiles but puts the values in the wrong fields.
     */
    public GasolineraModel(String nombre, String c_gasolinera,
                           double precio, String direccion_gasolinera, String latitud_gasolinera,
                           String longitud_gasolinera, String telefono, int gps_gasolinera,
                           int sw_taller, int sw_gasolinera, int sw_tienda, int sw_lavadero, int sw_estacionamiento, int active_gasolinera, int _id)  {
        this._id = _id;
        this.Nombre = nombre;
        this.Compania = c_gasolinera;
        this.Precio = precio;
        this.Direccion = direccion_gasolinera;
        this.Latitud = latitud_gasolinera;
        this.Longitud = longitud_gasolinera;
        this.GPS = gps_gasolinera;
        this.Telefono = telefono;
        this.Taller = sw_taller;
        this.Gasolinera = sw_gasolinera;
        this.Tienda = sw_tienda;
        this.Estacionamiento = sw_estacionamiento;
        this.Lavadero = sw_lavadero;
        this.Active = active_gasolinera;
    }



    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }


    public String getNombre() {
        return Nombre;
    }
    public void setNombre(String nombre) {
        this.Nombre = nombre;
    }

    public String getCompania() {
        return Compania;
    }
    public void setCompania(String compania) {
        this.Compania = compania;
    }

    public double getPrecio() {
        return Precio;
    }
    public void setPrecio(double precio) {
        this.Precio = precio;
    }

    public String getDireccion() {
        return Direccion;
    }
    public void setDireccion(String direccion) {
        this.Direccion = direccion;
    }

    public String getLatitud() {
        return Latitud;
    }
    public void setLatitud(String latitud) {
        this.Latitud = latitud;
    }

    public String getLongitud() {
        return Longitud;
    }

    public void setLongitud(String longitud) {
        this.Longitud = longitud;
    }

    public int getGPS() {
        return GPS;
    }

    public void setGPS(int GPS) {
        this.GPS = GPS;
    }

    public String getTelefono() {
        return Telefono;
    }

    public void setTelefono(String telefono) {
        this.Telefono = telefono;
    }

    public int getTaller() {
        return Taller;
    }

    public void setTaller(int taller) {
        this.Taller = taller;
    }

    public int getGasolinera() {
        return Gasolinera;
    }

    public void setGasolinera(int gasolinera) {
        this.Gasolinera = gasolinera;
    }

    public int getTienda() {
        return Tienda;
    }

    public void setTienda(int tienda) {
        this.Tienda = tienda;
    }

    public int getEstacionamiento() {
        return Estacionamiento;
    }

    public void setEstacionamiento(int estacionamiento) {
        this.Estacionamiento = estacionamiento;
    }

    public int getLavadero() {
        return Lavadero;
    }

    public void setLavadero(int lavadero) {
        this.Lavadero = lavadero;
    }

    public int getActive() {
        return Active;
    }

    public void setActive(int active) {
        Active = active;
    }

    /**
     * Changes only Precio_corriente of row id, writing straight to nBD rather than through the
     * provider, so the sync columns that save resets keep their old values. An id that matches no
     * row updates nothing.
     */
    public static void updateSellPrice(Context context, long id, double precio){
        BDAuto datos = new BDAuto(context);
        try {
            // Must run before nBD is used below; an exception here is only printed, and the update
            // still runs.
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put("Precio_corriente", precio);

        // The row count returned by update is not used, so the caller gets no sign of whether a
        // row changed.
        BDAuto.nBD.update("Tabla_de_Places",values,"_id="+id,null);

        datos.cerrar();
    }


    /**
     * Works on obj, not on this, and returns obj's _id after the write. A new row (_id 0) is
     * inserted through the provider and its key is stored back into obj; any other _id updates the
     * row that uri names and is returned unchanged.
     */
    public  int save(Context context, GasolineraModel obj, Uri uri){

        // Keys are column names; cursorToGasolinera reads the same names back, while the uuid and
        // both sync columns are only written here.
        ContentValues registro = new ContentValues();
        registro.put("nombre_gasolinera", obj.getNombre());
        registro.put("Compania", obj.getCompania());
        registro.put("Precio_corriente", obj.getPrecio());
        registro.put("direccion_gasolinera", obj.getDireccion());
        registro.put("latitud_gasolinera", obj.getLatitud());
        registro.put("longitud_gasolinera", obj.getLongitud());
        registro.put("Place_phone", obj.getTelefono());
        registro.put("gps_gasolinera", obj.getGPS());
        registro.put("sw_estacionamiento", obj.getEstacionamiento());
        registro.put("sw_gasolinera", obj.getGasolinera());
        registro.put("sw_lavadero", obj.getLavadero());
        registro.put("sw_taller", obj.getTaller());
        registro.put("sw_tienda", obj.getTienda());
        registro.put("active_gasolinera", obj.getActive());
        registro.put("sync_status_gasolinera", DEFAULT_STATUS_SYNC);


        if(obj.get_id()==0) {
            // A new random uuid is made only when the row is inserted, so an update keeps the
            // stored uuid.
            registro.put("uuid_gasolinera", UUID.randomUUID().toString());
            registro.put("last_sync_gasolinera",DEFAULT_LAST_SYNC);
            Uri newUri = context.getContentResolver().insert(GasolineraProvider.CONTENT_URI, registro);
            // The key comes from the last path segment of the returned URI. For example, a URI
            // ending in /42 sets _id to 42, and the parsed long is narrowed to int.
            obj.set_id((int) Long.parseLong(newUri.getLastPathSegment()));
        }
        else {
            registro.put("last_sync_gasolinera",DEFAULT_LAST_SYNC);
            // Only uri picks the target row, so it has to name obj's row; obj's _id is not
            // compared with it.
            context.getContentResolver().update(uri,registro,null,null);
        }
        return obj.get_id();
    }

    /**
     * Returns active places built from an explicit fifteen-column projection, which matches the
     * columns cursorToGasolinera reads.
     */
    public static  ArrayList<GasolineraModel> list(Context con){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }


        //definimos los campos
        String[] campos = new String[]{
                "_id",
                "nombre_gasolinera",
                "Compania",
                "Precio_corriente",
                "direccion_gasolinera",
                "latitud_gasolinera",
                "longitud_gasolinera",
                "gps_gasolinera",
                "Place_phone",
                "sw_gasolinera",
                "sw_taller",
                "sw_tienda",
                "sw_estacionamiento",
                "sw_lavadero",

                "active_gasolinera"

        };
        //hacemos la consulta para obtener el cursor
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Places", campos, "active_gasolinera=1", null, null, null, null);

        ArrayList<GasolineraModel> list = new ArrayList<>();
        // On an empty result the cursor starts after the last row, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GasolineraModel c = cursorToGasolinera(cursor);
            // the first row is left out of the list
            if (cursor.getPosition()!=0){
                list.add(c);
            }
            cursor.moveToNext();
        }

        cursor.close();
        datos.cerrar();
        return list;
    }

    /**
     * Returns every row with gps_gasolinera=1, active or not, reading all columns.
     */
    public static  ArrayList<GasolineraModel> listWithGPS(Context con){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }


        //hacemos la consulta para obtener el cursor
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Places", null, "gps_gasolinera=1", null, null, null, null);

        ArrayList<GasolineraModel> list = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GasolineraModel c = cursorToGasolinera(cursor);
            list.add(c);
            cursor.moveToNext();
        }

        cursor.close();
        datos.cerrar();
        return list;
    }

    /**
     * Adds the countPlaces results of five model classes for place _id. For example, counts of 2,
     * 1, 0, 0 and 3 give 6. The GastoModel and IngresoModel versions each open and close their own
     * BDAuto.
     */
    public static int countAllPlaces(Context con, long _id){
        int result = ConsumoModel.countPlaces(con, _id) + GastoModel.countPlaces(con, _id) + IngresoModel.countPlaces(con, _id) + LimpiezaModel.countPlaces(con, _id) + MantenimientoModel.countPlaces(con, _id);

        return result;
    }

    /**
     * Active rows with sw_gasolinera=1, all columns, in the order the query returns them.
     */
    public static  ArrayList<GasolineraModel> listGasolineras(Context con){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }

        //hacemos la consulta para obtener el cursor
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Places", null, "sw_gasolinera=1 AND active_gasolinera=1", null, null, null, null);

        ArrayList<GasolineraModel> list = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GasolineraModel c = cursorToGasolinera(cursor);
                list.add(c);
            cursor.moveToNext();
        }

        cursor.close();
        datos.cerrar();
        return list;
    }

    /**
     * Same as listGasolineras but filtered on sw_tienda.
     */
    public static  ArrayList<GasolineraModel> listAlmacenes(Context con){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }

        //hacemos la consulta para obtener el cursor

        Cursor cursor = BDAuto.nBD.query("Tabla_de_Places", null, "sw_tienda=1 AND active_gasolinera=1", null, null, null, null);

                ArrayList<GasolineraModel> list = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GasolineraModel c = cursorToGasolinera(cursor);
                list.add(c);
            cursor.moveToNext();
        }

        cursor.close();
        datos.cerrar();
        return list;
    }

    /**
     * Same as listGasolineras but filtered on sw_taller.
     */
    public static  ArrayList<GasolineraModel> listTalleres(Context con){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }

        //hacemos la consulta para obtener el cursor

        Cursor cursor = BDAuto.nBD.query("Tabla_de_Places", null, "sw_taller=1 AND active_gasolinera=1", null, null, null, null);

        ArrayList<GasolineraModel> list = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GasolineraModel c = cursorToGasolinera(cursor);
                list.add(c);
            cursor.moveToNext();
        }

        cursor.close();
        datos.cerrar();
        return list;
    }

    /**
     * Same as listGasolineras but filtered on sw_lavadero.
     */
    public static  ArrayList<GasolineraModel> listLavaderos(Context con){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }

        //hacemos la consulta para obtener el cursor

        Cursor cursor = BDAuto.nBD.query("Tabla_de_Places", null, "sw_lavadero=1 AND active_gasolinera=1", null, null, null, null);

        ArrayList<GasolineraModel> list = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GasolineraModel c = cursorToGasolinera(cursor);
            list.add(c);
            cursor.moveToNext();
        }

        cursor.close();
        datos.cerrar();
        return list;
    }




    /**
     * Maps the row whose _id is id. The result of moveToFirst is not checked before the row is
     * read, so id must match a stored row.
     */
    public static GasolineraModel show(Context con, long id){
        BDAuto datos = new BDAuto(con);
        try {
            datos.dbProvider();
        } catch (Exception e){
            e.printStackTrace();
        }

        //hacemos la consulta para obtener el cursor
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Places", null, "_id=" + id, null, null, null, null);

        cursor.moveToFirst();
        GasolineraModel c = cursorToGasolinera(cursor);
        cursor.close();
        datos.cerrar();
        return c;
    }


    /**
     * Reads the cursor's current row by column name, so column order in the query does not matter
     * but every column named here must be present. The caller moves and closes the cursor.
     */
    private static GasolineraModel cursorToGasolinera(Cursor cursor) {

        return new GasolineraModel(
                cursor.getString(cursor.getColumnIndex("nombre_gasolinera")),
                cursor.getString(cursor.getColumnIndex("Compania")),
                cursor.getDouble(cursor.getColumnIndex("Precio_corriente")),
                cursor.getString(cursor.getColumnIndex("direccion_gasolinera")),
                cursor.getString(cursor.getColumnIndex("latitud_gasolinera")),
                cursor.getString(cursor.getColumnIndex("longitud_gasolinera")),
                cursor.getString(cursor.getColumnIndex("Place_phone")),
                cursor.getInt(cursor.getColumnIndex("gps_gasolinera")),
                cursor.getInt(cursor.getColumnIndex("sw_taller")),
                cursor.getInt(cursor.getColumnIndex("sw_gasolinera")),
                cursor.getInt(cursor.getColumnIndex("sw_tienda")),
                cursor.getInt(cursor.getColumnIndex("sw_lavadero")),
                cursor.getInt(cursor.getColumnIndex("sw_estacionamiento")),
                cursor.getInt(cursor.getColumnIndex("active_gasolinera")),
                cursor.getInt(cursor.getColumnIndex("_id")));

    }
}
