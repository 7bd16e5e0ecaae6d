/*
 * Maps rows of Tabla_de_Partes_Limpieza to objects carrying a name, date and distance interval
 * values with their type codes, and active, loop and hide flags. Writes go through the
 * ContentResolver, inserting at PartesLimpiezaProvider.CONTENT_URI or updating the row uri the
 * caller passes. Reads in list, show and count query BDAuto.nBD directly, bracketed by dbProvider
 * before and cerrar after the cursor is closed. All reads turn rows into objects through
 * cursorToPLimpieza, which resolves columns by name, so the names in save, the list projection and
 * the mapper must match exactly.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.PartesLimpiezaProvider;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One object stands for one row, and an _id of 0 means the object has not been inserted yet, which
 * drives save's choice of insert or update.
 */
public class PartesLimpiezaModel {

    /**
     * Every save stores this in sync_status_p_limpieza, whether it inserts or updates.
     */
    public static final int DEFAULT_STATUS_SYNC = 0;
    /**
     * Every save stores this in last_sync_p_limpieza, so each write sets that column back to 0.
     */
    public static final int DEFAULT_LAST_SYNC = 0;

    /**
     * Row key, which is 0 until save inserts the row and copies in the id from the provider's uri.
     */
    private int _id;
    private String Nombre;
    private int IntervaloFecha;
    private int IntervaloTipoFecha;
    private int IntervaloDistancia;
    private int IntervaloTipoDistancia;
    private int Active;
    private int Loop;
    private int Hide;


    /**
     * _id is taken last, after the fields in declaration order, which is the order
     * cursorToPLimpieza supplies the columns.
     */
    public PartesLimpiezaModel(String Nombre, int IntervaloFecha, int IntervaloTipoFecha,
                               int IntervaloDistancia, int IntervaloTipoDistancia, int Active,
                               int Loop, int Hide, int _id){

        this._id = _id;
        this.Nombre = Nombre;
        this.IntervaloFecha = IntervaloFecha;
        this.IntervaloTipoFecha = IntervaloTipoFecha;
        this.IntervaloDistancia = IntervaloDistancia;
        this.IntervaloTipoDistancia = IntervaloTipoDistancia;
        this.Active = Active;
        this.Loop = Loop;
        this.Hide = Hide;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getNombre() { return Nombre; }

    public void setNombre(String Nombre) { this.Nombre = Nombre; }

    public int getIntervaloFecha() {
        return IntervaloFecha;
    }

    public void setIntervaloFecha(int IntervaloFecha) {
        this.IntervaloFecha = IntervaloFecha;
    }

    public int getIntervaloTipoFecha() {
        return IntervaloTipoFecha;
    }

    public void setIntervaloTipoFecha(int IntervaloTipoFecha) { this.IntervaloTipoFecha = IntervaloTipoFecha; }

    public int getIntervaloDistancia() {
        return IntervaloDistancia;
    }

    public void setIntervaloDistancia(int IntervaloDistancia) { this.IntervaloDistancia = IntervaloDistancia; }

    public int getIntervaloTipoDistancia() {
        return IntervaloTipoDistancia;
    }

    public void setIntervaloTipoDistancia(int IntervaloTipoDistancia) {
        this.IntervaloTipoDistancia = IntervaloTipoDistancia;
    }

    public int getActive() {
        return Active;
    }

    public void setActive(int Active) {
        this.Active = Active;
    }

    public int getLoop() {
        return Loop;
    }

    public void setLoop(int Loop) {
        this.Loop = Loop;
    }

    public int getHide() {
        return Hide;
    }

    public void setHide(int Hide) {
        this.Hide = Hide;
    }

    /**
     * Inserts the model when its id is 0, otherwise updates the row at the given uri.
     */
    public int save(Context context, PartesLimpiezaModel model, Uri uri){
        // Uses the model parameter, not this instance; both branches send the same column values
        // and differ only in uuid, target and provider call.
        ContentValues values = new ContentValues();
        values.put("nombre_parte_limpieza", model.getNombre());
        values.put("sync_status_p_limpieza", DEFAULT_STATUS_SYNC);
        values.put("intervalo_fecha_parte_limpieza", model.getIntervaloFecha());
        values.put("intervalo_tipo_fecha_parte_limpieza", model.getIntervaloTipoFecha());
        values.put("intervalo_distancia_parte_limpieza", model.getIntervaloDistancia());
        values.put("intervalo_tipo_distancia_parte_limpieza", model.getIntervaloTipoDistancia());
        values.put("active_parte_limpieza", model.getActive());
        values.put("loop_parte_limpieza", model.getLoop());
        values.put("hide_parte_limpieza", model.getHide());

        // Only an id of exactly 0 leads to insert; every other id leads to an update through uri,
        // whether or not that row exists.
        if(model.get_id() == 0) {
            // A fresh UUID is written only when the row is inserted, so updating a row keeps its
            // uuid_p_limpieza.
            values.put("uuid_p_limpieza", UUID.randomUUID().toString()); // UUID
            values.put("last_sync_p_limpieza", DEFAULT_LAST_SYNC);
            Uri mUri = context.getContentResolver()
                    .insert(PartesLimpiezaProvider.CONTENT_URI, values);
            // The last segment of the returned uri is the new row id, for example a segment of 7
            // gives 7 after parsing as long and narrowing to int, and storing it makes the next
            // save of this model an update.
            model.set_id ((int) Long.valueOf(mUri.getLastPathSegment()).longValue());
        }else {
            values.put("last_sync_p_limpieza", DEFAULT_LAST_SYNC);
            // The row is chosen by uri alone, since the model's id is not sent, so uri must
            // address the same row; the count of updated rows is not checked.
            context.getContentResolver().update(uri, values, null, null);
        }
        // After an insert this is the new id, after an update the unchanged id of the model.
        return model.get_id();
    }

    /**
     * Returns models for the table's rows in query order.
     */
    public static ArrayList<PartesLimpiezaModel> list(Context context){

        BDAuto crud = new BDAuto(context);
        Cursor cursor;

        try {
            crud.dbProvider();

        } catch (Exception e) {
            // A failure here is printed and then ignored, so the query still goes ahead on
            // BDAuto.nBD.
            e.printStackTrace();

        }

        ArrayList<PartesLimpiezaModel> models = new ArrayList<>();

        // Placing nombre before _id is harmless because the mapper finds columns by name, but each
        // column it reads must stay in this list.
        String[] tables = new String[]{
                "nombre_parte_limpieza",
                "_id",
                "intervalo_fecha_parte_limpieza",
                "intervalo_tipo_fecha_parte_limpieza",
                "intervalo_distancia_parte_limpieza",
                "intervalo_tipo_distancia_parte_limpieza",
                "active_parte_limpieza",
                "loop_parte_limpieza",
                "hide_parte_limpieza"};


        cursor= BDAuto.nBD.query("Tabla_de_Partes_Limpieza",tables,
                null, null,null,null,null);

        // For an empty table this puts the cursor past the last row, so the loop body never runs
        // and the list comes back empty.
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            PartesLimpiezaModel model = cursorToPLimpieza(cursor);

            // the first row is left out of the list
            if( cursor.getPosition() != 0){
                // With four rows the cursor visits positions 0 to 3 and only the three models from
                // positions 1 to 3 are added, while count would report 4.
                models.add(model);
            }

            cursor.moveToNext();
        }

        cursor.close();
        crud.cerrar();
        return models;
    }

    /**
     * Fetches the row with _id equal to id, all columns included, and maps it through
     * cursorToPLimpieza.
     */
    public static PartesLimpiezaModel show(Context context, long id){
        Cursor cursor;
        PartesLimpiezaModel model;

        BDAuto crud = new BDAuto(context);

        try {
            crud.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor = BDAuto.nBD.query("Tabla_de_Partes_Limpieza",null,
                "_id="+id,null,null,
                null,null);

        // If no row has this id the cursor has no current row, and reading it in the mapper
        // throws.
        cursor.moveToFirst();

        model = cursorToPLimpieza(cursor);
        cursor.close();

        crud.cerrar();
        return model;
    }

    /**
     * Deletes through the provider at the uri given, so the rows removed depend on that uri.
     */
    public static void remove(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Fetches the whole table and returns the cursor size, counting every row without the
     * position-0 skip that list applies.
     */
    public static int count(Context context){

        BDAuto crud = new BDAuto(context);
        Cursor cursor;

        try {
            crud.dbProvider();

        } catch (Exception e) {
            e.printStackTrace();

        }

        cursor= BDAuto.nBD.query("Tabla_de_Partes_Limpieza",null,
                null, null,null,null,null);

        int count = cursor.getCount();

        cursor.close();
        crud.cerrar();
        return count;
    }

    /**
     * Maps only the current row; the cursor must be positioned on a row and carry all nine
     * columns, because a missing name makes getColumnIndex return -1 and the read fails.
     */
    private static PartesLimpiezaModel cursorToPLimpieza(Cursor cursor) {

        PartesLimpiezaModel model = new PartesLimpiezaModel(
                cursor.getString(cursor.getColumnIndex("nombre_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("active_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("loop_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("hide_parte_limpieza")),
                cursor.getInt(cursor.getColumnIndex("_id")));

        return model;
    }

}
