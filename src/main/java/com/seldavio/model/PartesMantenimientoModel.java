/*
 * Maps rows of Tabla_de_Partes to objects holding a name, date and distance interval values with
 * their type codes, and active, loop and hide flags. Writes go through the ContentResolver,
 * inserting at PartesMantenimientoProvider.CONTENT_URI or updating the row uri from the caller.
 * The show, getTipo, count and list methods query BDAuto.nBD directly, calling dbProvider before
 * and cerrar after the cursor is closed. Rows become objects in cursorToPMantenimiento, which
 * finds columns by name, so save, the list projection and the mapper must use the same strings,
 * including nombre_parte and the three columns ending in matenimiento.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.PartesMantenimientoProvider;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Each object is one row of Tabla_de_Partes, and an _id of 0 tells save the row still has to be
 * inserted.
 */
public class PartesMantenimientoModel {

    /**
     * Stored in sync_status_p_mantenimiento by every save, insert or update.
     */
    public static final int DEFAULT_STATUS_SYNC = 0;
    /**
     * Stored in last_sync_p_mantenimiento by every save, so each write sets that column back to 0.
     */
    public static final int DEFAULT_LAST_SYNC = 0;

    /**
     * Row key, which remains 0 until save inserts the row and records the provider-assigned id.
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
     * _id is the last parameter, after the fields in declaration order, which is the order
     * cursorToPMantenimiento passes the column values.
     */
    public PartesMantenimientoModel(String Nombre, int IntervaloFecha, int IntervaloTipoFecha,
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
    public int save(Context context, PartesMantenimientoModel model, Uri uri){
        // Acts on the model argument, not on this instance, and sends the same column values in
        // both branches apart from uuid, target and provider call.
        ContentValues values = new ContentValues();
        // The name goes to nombre_parte and the three flags to columns spelled matenimiento; show,
        // list and the mapper use these exact strings, so a rename has to touch all of them
        // together.
        values.put("nombre_parte", model.getNombre());
        values.put("sync_status_p_mantenimiento", DEFAULT_STATUS_SYNC);
        values.put("intervalo_fecha_parte_mantenimiento", model.getIntervaloFecha());
        values.put("intervalo_tipo_fecha_parte_mantenimiento", model.getIntervaloTipoFecha());
        values.put("intervalo_distancia_parte_mantenimiento", model.getIntervaloDistancia());
        values.put("intervalo_tipo_distancia_parte_mantenimiento", model.getIntervaloTipoDistancia());
        values.put("active_parte_matenimiento", model.getActive());
        values.put("loop_parte_matenimiento", model.getLoop());
        values.put("hide_parte_matenimiento", model.getHide());

        // An id of 0 inserts; any other id updates through uri, even when no row carries that id.
        if(model.get_id() == 0) {
            // A new UUID is made only when the row is inserted, so an update keeps
            // uuid_p_mantenimiento.
            values.put("uuid_p_mantenimiento", UUID.randomUUID().toString()); // UUID
            values.put("last_sync_p_mantenimiento", DEFAULT_LAST_SYNC);
            Uri mUri = context.getContentResolver()
                    .insert(PartesMantenimientoProvider.CONTENT_URI, values);
            // The new id is the last segment of the returned uri, for example a segment of 15
            // becomes 15 after parsing as long and narrowing to int, so the next save of this
            // model updates instead.
            model.set_id ((int) Long.valueOf(mUri.getLastPathSegment()).longValue());
        }else {
            values.put("last_sync_p_mantenimiento", DEFAULT_LAST_SYNC);
            // The target row comes only from uri, because the model's id is not included, so uri
            // must address this model's row; the number of rows changed is ignored.
            context.getContentResolver().update(uri, values, null, null);
        }
        // After an insert this is the freshly assigned id, after an update the id the model
        // already held.
        return model.get_id();
    }

    /**
     * Loads the row with _id equal to id, all columns, and maps it with cursorToPMantenimiento.
     */
    public static PartesMantenimientoModel show(Context context, long id){
        Cursor cursor;
        PartesMantenimientoModel model;

        BDAuto crud = new BDAuto(context);

        try {
            // If dbProvider throws, the exception is printed and the query below still runs on
            // BDAuto.nBD.
            crud.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor = BDAuto.nBD.query("Tabla_de_Partes",null,
                "_id="+id,null,null,
                null,null);

        // When nothing matches, the cursor has no current row and the mapper's read throws.
        cursor.moveToFirst();

        model = cursorToPMantenimiento(cursor);
        cursor.close();

        crud.cerrar();
        return model;
    }

    /**
     * Returns true when at least one row of Tabla_de_Partes has a Servicio column equal to id, and
     * false when none does; only the row count is used, never the row contents.
     */
    public static boolean getTipo(Context context, long id){

        boolean i;

        BDAuto crud = new BDAuto(context);

        try {
            crud.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole row set is fetched only to be counted, so two matching rows give true just as
        // one does.
        Cursor c = BDAuto.nBD.query("Tabla_de_Partes",null,
                "Servicio="+id,null,null,null,null);

        if (c.getCount() > 0){
            i = true;
        }else {
            i = false;
        }
        c.close();
        crud.cerrar();
        return i;
    }


    public static void remove(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Counts every row of the table through the cursor size, without the position-0 skip applied
     * in list.
     */
    public static int count(Context context){

        BDAuto crud = new BDAuto(context);
        Cursor cursor;

        try {
            crud.dbProvider();

        } catch (Exception e) {
            e.printStackTrace();

        }

        cursor= BDAuto.nBD.query("Tabla_de_Partes",null,
                null, null,null,null,null);

        int count = cursor.getCount();

        cursor.close();
        crud.cerrar();
        return count;
    }

    /**
     * Builds models for the table's rows in query order.
     */
    public static ArrayList<PartesMantenimientoModel> list(Context context){

        BDAuto crud = new BDAuto(context);
        Cursor cursor;

        try {
            crud.dbProvider();

        } catch (Exception e) {
            e.printStackTrace();

        }

        ArrayList<PartesMantenimientoModel> models = new ArrayList<>();

        // nombre_parte sits before _id here, which is fine because the mapper looks columns up by
        // name, but every column it reads has to be in this list.
        String[] tables = new String[]{
                "nombre_parte",
                "_id",
                "intervalo_fecha_parte_mantenimiento",
                "intervalo_tipo_fecha_parte_mantenimiento",
                "intervalo_distancia_parte_mantenimiento",
                "intervalo_tipo_distancia_parte_mantenimiento",
                "active_parte_matenimiento",
                "loop_parte_matenimiento",
                "hide_parte_matenimiento"};

        cursor= BDAuto.nBD.query("Tabla_de_Partes",tables,
                null, null,null,null,null);

        // An empty table leaves the cursor after the last row, so isAfterLast ends the loop before
        // any mapping and an empty list is returned.
        cursor.moveToFirst();

        // isAfterLast is tested first, so on an empty table the loop ends at that test and the
        // later checks are never reached.
        while(!cursor.isAfterLast() && cursor.getCount() > 0 && cursor != null){
            PartesMantenimientoModel model = cursorToPMantenimiento(cursor);

            // the first row is left out of the list
            if( cursor.getPosition() != 0){
                // With three rows only the models from positions 1 and 2 end up in the list, while
                // count returns 3.
                models.add(model);
            }

            cursor.moveToNext();
        }

        cursor.close();
        crud.cerrar();
        return models;
    }


    /**
     * Reads only the current row; the cursor must be on a valid row and include all nine columns,
     * because a missing one makes getColumnIndex return -1 and the read fails.
     */
    private static PartesMantenimientoModel cursorToPMantenimiento(Cursor cursor) {

        PartesMantenimientoModel model = new PartesMantenimientoModel(
                cursor.getString(cursor.getColumnIndex("nombre_parte")),
                cursor.getInt(cursor.getColumnIndex("intervalo_fecha_parte_mantenimiento")),
                cursor.getInt(cursor.getColumnIndex("intervalo_tipo_fecha_parte_mantenimiento")),
                cursor.getInt(cursor.getColumnIndex("intervalo_distancia_parte_mantenimiento")),
                cursor.getInt(cursor.getColumnIndex("intervalo_tipo_distancia_parte_mantenimiento")),
                cursor.getInt(cursor.getColumnIndex("active_parte_matenimiento")),
                cursor.getInt(cursor.getColumnIndex("loop_parte_matenimiento")),
                cursor.getInt(cursor.getColumnIndex("hide_parte_matenimiento")),
                cursor.getInt(cursor.getColumnIndex("_id")));

        return model;
    }
}
