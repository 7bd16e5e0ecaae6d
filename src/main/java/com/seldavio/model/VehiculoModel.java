/*
 * Holds one vehicle row of Tabla_Autos and the code that stores, loads and deletes it. save and
 * remove go through the ContentResolver with VehicleProvider.CONTENT_URI. list and show open a
 * BDAuto, query nBD directly and then call cerrar. Because nBD is reached as a static field of
 * BDAuto, both readers keep its current value first and assign it back at the end. cursorToVehicle
 * maps every row that is read, and every save resets the sync columns.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.VehicleProvider;

import java.util.ArrayList;
import java.util.UUID;

/**
 * An _id of 0 marks a vehicle not yet stored, which save inserts.
 */
public class VehiculoModel {

    /**
     * Put into last_sync_auto on both insert and update, so any stored edit resets the row's
     * last-sync value.
     */
    public static final int DEFAULT_LAST_SYNC = 0;
    /**
     * Put into sync_status_auto on every save.
     */
    public static final int DEFAULT_STATUS_SYNC = 0;

    private int _id; // Columna "_id"
    private String Nombre; // Columna "nombre_auto"
    private String Modelo; // Columna "modelo_auto"
    private String Marca; // Columna "marca_auto"
    private String Matricula; // Columna "matricula_auto"
    private String Nota; // Columna "nota_auto"
    private int Tipo; // Columna "tipo_auto"
    private int Combustible; // Columna "combustible_auto"
    private int Year; // Columna "año_auto"
    /**
     * Stored as a blob column and read back with getBlob.
     */
    private byte[] Imagen; // Columna "imagen_auto"
    private String Volumen; // Columna "unidad_volumen_auto"
    private String Distancia; // Columna "unidad_distancia_auto"
    private String Eficiencia; // Columna "unidad_eficiencia_auto"
    private int Depositos; // Columna "depositos_auto"
    private int Tank1; // Columna "deposito_1_auto"
    private int Tank2; // Columna "deposito_2_auto"
    private int Active; // Columna "active_auto"

    public VehiculoModel(String nombre, String modelo, String marca, String matricula, String
            volumen, String distancia, String eficiencia, String nota, int tipo, int combustible,
                         int year, int depositos, int tank1, int tank2, int active, byte[]
                                 imagen, int id) {
        // The constructor takes the seven strings first, then the six ints, then the image, with
        // id last; cursorToVehicle passes values in this order.
        _id = id;
        Nombre = nombre;
        Modelo = modelo;
        Marca = marca;
        Matricula = matricula;
        Volumen = volumen;
        Distancia = distancia;
        Eficiencia = eficiencia;
        Nota = nota;
        Tipo = tipo;
        Combustible = combustible;
        Year = year;
        this.Imagen = imagen;
        this.Depositos = depositos;
        this.Tank1 = tank1;
        this.Tank2 = tank2;
        this.Active = active;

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
        Nombre = nombre;
    }

    public String getModelo() {
        return Modelo;
    }

    public void setModelo(String modelo) {
        Modelo = modelo;
    }

    public String getMarca() {
        return Marca;
    }

    public void setMarca(String marca) {
        Marca = marca;
    }

    public String getMatricula() {
        return Matricula;
    }

    public void setMatricula(String matricula) {
        Matricula = matricula;
    }

    public String getNota() {
        return Nota;
    }

    public void setNota(String nota) {
        Nota = nota;
    }

    public int getTipo() {
        return Tipo;
    }

    public void setTipo(int tipo) {
        Tipo = tipo;
    }

    public int getCombustible() {
        return Combustible;
    }

    public void setCombustible(int combustible) {
        Combustible = combustible;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public byte[] getImagen() {
        return Imagen;
    }

    public void setImagen(byte[] imagen) {
        Imagen = imagen;
    }

    public String getVolumen() {
        return Volumen;
    }

    public void setVolumen(String volumen) {
        Volumen = volumen;
    }

    public String getDistancia() {
        return Distancia;
    }

    public void setDistancia(String distancia) {
        Distancia = distancia;
    }

    public String getEficiencia() {
        return Eficiencia;
    }

    public void setEficiencia(String eficiencia) {
        Eficiencia = eficiencia;
    }

    public int getDepositos() {
        return Depositos;
    }

    public void setDepositos(int depositos) {
        Depositos = depositos;
    }

    public int getTank1() {
        return Tank1;
    }

    public void setTank1(int tank1) {
        Tank1 = tank1;
    }

    public int getTank2() {
        return Tank2;
    }

    public void setTank2(int tank2) {
        Tank2 = tank2;
    }

    public int getActive() {
        return Active;
    }

    public void setActive(int active) {
        Active = active;
    }

    /**
     * Stores the vehicle passed as an argument, not this instance; uri is used only when updating.
     * After an insert the new row id is not read back, so the passed object keeps _id 0 and saving
     * it again inserts another row.
     */
    public void save(Context context, VehiculoModel vehicle, Uri uri) {
        ContentValues values = new ContentValues();
        values.put("nombre_auto", vehicle.getNombre());
        values.put("modelo_auto", vehicle.getModelo());
        values.put("marca_auto", vehicle.getMarca());
        values.put("matricula_auto", vehicle.getMatricula());
        values.put("nota_auto", vehicle.getNota());
        values.put("a\u00f1o_auto", vehicle.getYear());
        values.put("tipo_auto", vehicle.getTipo());
        values.put("combustible_auto", vehicle.getCombustible());
        values.put("imagen_auto", vehicle.getImagen());
        values.put("unidad_distancia_auto", vehicle.getDistancia());
        values.put("unidad_volumen_auto", vehicle.getVolumen());
        values.put("unidad_eficiencia_auto", vehicle.getEficiencia());
        values.put("depositos_auto", vehicle.getDepositos());
        values.put("deposito_1_auto", vehicle.getTank1());
        values.put("deposito_2_auto", vehicle.getTank2());
        values.put("active_auto", vehicle.getActive());
        // columnas del sync
        values.put("sync_status_auto", DEFAULT_STATUS_SYNC);
        // A uuid is created only for a new row, so an update keeps the one already stored.
        if (vehicle.get_id() == 0) {
            // NEW
            values.put("uuid_auto", UUID.randomUUID().toString());
            values.put("last_sync_auto", DEFAULT_LAST_SYNC);
            context.getContentResolver().insert(VehicleProvider.CONTENT_URI, values);

        } else {
            // UPDATE
            values.put("last_sync_auto", DEFAULT_LAST_SYNC);
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Returns every vehicle with no filter, including those whose active_auto is 0. An empty table
     * gives an empty list, because isAfterLast is true on a cursor with no rows.
     */
    public static ArrayList<VehiculoModel> list(Context context) {
        // dbProvider replaces the shared BDAuto.nBD; the caller's handle is put back after closing.
        SQLiteDatabase callerBD = BDAuto.nBD;
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<VehiculoModel> vehicleList = new ArrayList<VehiculoModel>();
        // The projection must hold every column cursorToVehicle reads by name, because
        // getColumnIndex returns -1 for a column that is missing.
        String[] columns = {"_id",
                "nombre_auto",
                "modelo_auto",
                "marca_auto",
                "matricula_auto",
                "a\u00f1o_auto",
                "nota_auto",
                "tipo_auto",
                "combustible_auto",
                "imagen_auto",
                "unidad_volumen_auto",
                "unidad_distancia_auto",
                "unidad_eficiencia_auto",
                "depositos_auto",
                "deposito_1_auto",
                "deposito_2_auto",
                "active_auto"};
        //ejecuto el query a la base de datos
        Cursor cursor = mybd.nBD.query("Tabla_Autos", columns,
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            VehiculoModel vehicle = cursorToVehicle(cursor);
            vehicleList.add(vehicle);
            cursor.moveToNext();
        }
        // asegurarse de cerrar el cursor
        cursor.close();
        mybd.cerrar();
        BDAuto.nBD = callerBD;
        return vehicleList;
    }

    /**
     * Loads one vehicle by _id with all columns. The id must exist, because the row is read right
     * after moveToFirst without checking the count.
     */
    public static VehiculoModel show(Context context, long id) {
        // Kept before dbProvider runs and assigned back after cerrar, as in list.
        SQLiteDatabase callerBD = BDAuto.nBD;
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // consulta estandar
        Cursor cursor = mybd.nBD.query("Tabla_Autos", null,
                "_id=" + id, null, null, null, null);
        cursor.moveToFirst();
        VehiculoModel vehicle = cursorToVehicle(cursor);
        cursor.close();
        mybd.cerrar();
        BDAuto.nBD = callerBD;
        return vehicle;
    }

    /**
     * Deletes whatever rows the given provider uri selects.
     */
    public static void remove(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Reads the cursor's current row by column name, so the caller positions the cursor and
     * includes all seventeen columns.
     */
    private static VehiculoModel cursorToVehicle(Cursor cursor) {
        VehiculoModel vehicle = new VehiculoModel(
                cursor.getString(cursor.getColumnIndex("nombre_auto")),
                cursor.getString(cursor.getColumnIndex("modelo_auto")),
                cursor.getString(cursor.getColumnIndex("marca_auto")),
                cursor.getString(cursor.getColumnIndex("matricula_auto")),
                cursor.getString(cursor.getColumnIndex("unidad_volumen_auto")),
                cursor.getString(cursor.getColumnIndex("unidad_distancia_auto")),
                cursor.getString(cursor.getColumnIndex("unidad_eficiencia_auto")),
                cursor.getString(cursor.getColumnIndex("nota_auto")),
                cursor.getInt(cursor.getColumnIndex("tipo_auto")),
                cursor.getInt(cursor.getColumnIndex("combustible_auto")),
                cursor.getInt(cursor.getColumnIndex("a\u00f1o_auto")),
                cursor.getInt(cursor.getColumnIndex("depositos_auto")),
                cursor.getInt(cursor.getColumnIndex("deposito_1_auto")),
                cursor.getInt(cursor.getColumnIndex("deposito_2_auto")),
                cursor.getInt(cursor.getColumnIndex("active_auto")),
                cursor.getBlob(cursor.getColumnIndex("imagen_auto")),
                cursor.getInt(cursor.getColumnIndex("_id")));

        return vehicle;
    }
}
