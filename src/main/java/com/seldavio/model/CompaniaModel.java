/*
 * Model for a named row of Tabla_de_Partes_Gasolinera, keyed by _id. Writes and deletes go through
 * the content resolver at CompaniaProvider. list and show instead open a BDAuto helper, query
 * through its static nBD handle and then close the helper. Both readers rely on cursorToCompania
 * to turn a cursor row into an instance.
 */
package com.seldavio.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.CompaniaProvider;

import java.util.ArrayList;
import java.util.UUID;

public class CompaniaModel {
    /**
     * Written as the sync status and as the last-sync value on every save.
     */
    public static final int DEFAULT_STATUS_SYNC = 0;
    public static final int DEFAULT_LAST_SYNC = 0;
    /**
     * An id of 0 marks an object that is not stored yet, and save inserts in that case.
     */
    private int _id;
    private String Nombre;

    public CompaniaModel(String Nombre, int _id) {
        this._id = _id;
        this.Nombre = Nombre;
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

    public void setNombre(String Nombre) {
        this.Nombre = Nombre;
    }

    /**
     * An _id of 0 means insert at CONTENT_URI; any other id updates uriEdit, which is ignored on
     * insert. A fresh UUID is written only when the row is inserted, so an update keeps the
     * stored uuid. Sync status and last sync go back to 0 each time.
     */
    public void save(Context context, CompaniaModel compania, Uri uriEdit) {
        // Contenedor de valores
        ContentValues values = new ContentValues();
        values.put("nombre_parte_gasolinera", compania.getNombre());
        values.put("sync_status_companias", DEFAULT_STATUS_SYNC);


        if (compania.get_id() == 0) {
            values.put("uuid_companias", UUID.randomUUID().toString());
            values.put("last_sync_companias", DEFAULT_LAST_SYNC);// Insertar registro al contentProvider
            context.getContentResolver().insert(CompaniaProvider.CONTENT_URI, values);
        } else {
            values.put("last_sync_companias", DEFAULT_LAST_SYNC);// Actualizar Registro del contentProvider
            context.getContentResolver().update(uriEdit, values, null, null);
        }
    }

    public static ArrayList<CompaniaModel> list(Context context) {
        BDAuto mDbHelper = new BDAuto(context);
        try {
            // Failures here are only printed, so the query below still runs on whatever nBD
            // currently holds.
            mDbHelper.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<CompaniaModel> compania = new ArrayList<>();

        String[] columns = new String[]{
                "_id",
                "nombre_parte_gasolinera",};

        // Only the two columns that cursorToCompania reads are fetched. An empty table yields an
        // empty list, because isAfterLast is already true right after moveToFirst.
        Cursor cursor = BDAuto.nBD.query("Tabla_de_Partes_Gasolinera", columns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            compania.add(cursorToCompania(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        mDbHelper.cerrar();

        return compania;
    }

    public static CompaniaModel show(Context context, long id) {

        BDAuto mDbHelper = new BDAuto(context);
        try {
            mDbHelper.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selection is built from the numeric id, so id 7 gives "_id=7".
        String cID = "_id=" + id;

        Cursor cursor = BDAuto.nBD.query("Tabla_de_Partes_Gasolinera", null, cID, null, null, null, null);

        // If no row matches, moveToFirst returns false and reading columns in cursorToCompania
        // throws.
        cursor.moveToFirst();
        CompaniaModel compania = cursorToCompania(cursor);
        cursor.close();
        mDbHelper.cerrar();

        return compania;
    }

    public static void remove(Context context, Uri uri) {
        // Deletes through the content resolver using only the given uri, with no selection or
        // arguments.
        context.getContentResolver().delete(uri, null, null);// Eliminar compañía del contentProvider
    }

    /**
     * Columns are looked up by name, so the cursor must include nombre_parte_gasolinera and _id.
     * show selects all columns, while list selects just these two.
     */
    private static CompaniaModel cursorToCompania(Cursor cursor) {
        CompaniaModel compania = new CompaniaModel(cursor.getString(cursor.getColumnIndex("nombre_parte_gasolinera")), cursor.getInt(cursor.getColumnIndex("_id")));
        return compania;
    }
}
