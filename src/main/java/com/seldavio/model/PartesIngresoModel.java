/*
 * Maps rows of Tabla_de_Partes_Ingreso to objects holding a name, date and distance interval
 * values with their type codes, and active, loop and hide flags. Writes go through the
 * ContentResolver, either to PartesIngresoProvider.CONTENT_URI or to a row uri from the caller.
 * The show, list and count methods query the table directly on BDAuto.nBD after calling
 * dbProvider, and call cerrar once the cursor is closed. Every read builds objects through
 * cursorToPIngreso, which looks columns up by name, so the column strings in save, the list
 * projection and the mapper must stay identical.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.PartesIngresoProvider;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Each object mirrors one row, and an _id of 0 marks an object that is not stored yet, which is
 * how save decides between insert and update.
 */
public class PartesIngresoModel {

    /**
     * Every save writes this to sync_status_p_ingreso, on insert and update alike.
     */
    public static final int DEFAULT_STATUS_SYNC = 0;
    /**
     * Every save writes this to last_sync_p_ingreso, so any write sets that column back to 0.
     */
    public static final int DEFAULT_LAST_SYNC = 0;

    /**
     * Row key, which stays 0 until save inserts the row and stores the id the provider assigned.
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
     * Parameters follow the field order except _id, which comes last, matching the order in which
     * cursorToPIngreso passes the columns.
     */
    public PartesIngresoModel(String Nombre, int IntervaloFecha, int IntervaloTipoFecha,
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
    public int save(Context context, PartesIngresoModel model, Uri uri){
        // Works on the model argument rather than on this instance, and both branches send the
        // same column values, differing only in uuid, target and provider call.
        ContentValues values = new ContentValues();
        values.put("nombre_parte_ingreso", model.getNombre());
        values.put("sync_status_p_ingreso", DEFAULT_STATUS_SYNC);
        values.put("intervalo_fecha_parte_ingreso", model.getIntervaloFecha());
        values.put("intervalo_tipo_fecha_parte_ingreso", model.getIntervaloTipoFecha());
        values.put("intervalo_distancia_parte_ingreso", model.getIntervaloDistancia());
        values.put("intervalo_tipo_distancia_parte_ingreso", model.getIntervaloTipoDistancia());
        values.put("active_parte_ingreso", model.getActive());
        values.put("loop_parte_ingreso", model.getLoop());
        values.put("hide_parte_ingreso", model.getHide());

        // An id of 0 selects insert; any other id selects update through uri, even if no row has
        // that id.
        if(model.get_id() == 0) {
            // A new UUID is made only when the row is inserted, so an update keeps the stored
            // uuid_p_ingreso.
            values.put("uuid_p_ingreso", UUID.randomUUID().toString()); // UUID
            values.put("last_sync_p_ingreso", DEFAULT_LAST_SYNC);
            Uri mUri = context.getContentResolver()
                    .insert(PartesIngresoProvider.CONTENT_URI, values);
            // The provider answers with the new row's uri, whose last segment is parsed and
            // narrowed to int, for example a segment of 42 gives 42, so later saves of this model
            // take the update branch.
            model.set_id ((int) Long.valueOf(mUri.getLastPathSegment()).longValue());
        }else {
            values.put("last_sync_p_ingreso", DEFAULT_LAST_SYNC);
            // Only uri chooses the row, because the model's id is not sent, so the caller must
            // pass the uri of that same row; the count of updated rows is ignored.
            context.getContentResolver().update(uri, values, null, null);
        }
        // After an insert this is the newly assigned id, after an update the id the model already
        // had.
        return model.get_id();
    }

    /**
     * Loads the row whose _id equals id, with every column, and maps it with cursorToPIngreso.
     */
    public static PartesIngresoModel show(Context context, long id){
        Cursor cursor;
        PartesIngresoModel model;

        BDAuto crud = new BDAuto(context);

        // A failure in dbProvider is only printed, and the query below still runs on BDAuto.nBD.
        try {
            crud.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor = BDAuto.nBD.query("Tabla_de_Partes_Ingreso",null,
               "_id="+id,null,null,
               null,null);

        // When no row matches, the cursor holds no row and the read in cursorToPIngreso throws.
        cursor.moveToFirst();

        model = cursorToPIngreso(cursor);
        cursor.close();

        crud.cerrar();
        return model;
    }

    /**
     * Builds models from the table's rows in the order the query returns them.
     */
    public static ArrayList<PartesIngresoModel> list(Context context){

        BDAuto crud = new BDAuto(context);
        Cursor cursor;

        try {
            crud.dbProvider();

        } catch (Exception e) {
            e.printStackTrace();

        }

        ArrayList<PartesIngresoModel> models = new ArrayList<>();

        // Order here does not matter to the mapper, which finds each column by name, but every
        // column it reads has to be listed.
        String[] tables = new String[]{
                "_id",
                "nombre_parte_ingreso",
                "intervalo_fecha_parte_ingreso",
                "intervalo_tipo_fecha_parte_ingreso",
                "intervalo_distancia_parte_ingreso",
                "intervalo_tipo_distancia_parte_ingreso",
                "active_parte_ingreso",
                "loop_parte_ingreso",
                "hide_parte_ingreso"
        };

        cursor= BDAuto.nBD.query("Tabla_de_Partes_Ingreso",tables,
                null, null,null,null,null);

        // On an empty table this leaves the cursor after the last row, so the loop never runs and
        // an empty list is returned.
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            PartesIngresoModel model = cursorToPIngreso(cursor);

            // the first row is left out of the list
            if( cursor.getPosition() != 0){
                // With rows at positions 0, 1 and 2, the list holds the two models from positions
                // 1 and 2, while count reports 3.
                models.add(model);
            }

            cursor.moveToNext();
        }

        cursor.close();
        crud.cerrar();
        return models;
    }

    /**
     * Counts rows by fetching the whole table and reading the cursor size, with no position-0 skip
     * like the one in list.
     */
    public static int count(Context context){

        BDAuto crud = new BDAuto(context);
        Cursor cursor;

        try {
            crud.dbProvider();

        } catch (Exception e) {
            e.printStackTrace();

        }

        cursor= BDAuto.nBD.query("Tabla_de_Partes_Ingreso",null,
                null, null,null,null,null);

        int count = cursor.getCount();

        cursor.close();
        crud.cerrar();
        return count;
    }

    /**
     * Deletes through the provider at the uri given; which rows go depends entirely on that uri.
     */
    public static void remove(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Reads the cursor's current row only, so the cursor must sit on a valid row and contain all
     * nine columns, since a missing column yields index -1 and the read fails.
     */
    private static PartesIngresoModel cursorToPIngreso(Cursor cursor) {

        PartesIngresoModel model = new PartesIngresoModel(
                cursor.getString(cursor.getColumnIndex("nombre_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("active_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("loop_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("hide_parte_ingreso")),
                cursor.getInt(cursor.getColumnIndex("_id")));

        return model;
    }

}
