/*
 * Holds one reminder row and the code that stores, loads and deletes reminders. Writes go through
 * the ContentResolver with ReminderProvider.CONTENT_URI: save and remove do, and deleteReminderAll
 * does for each row it finds. The read methods and updateShowReminder instead open a BDAuto, call
 * dbProvider, query nBD directly and call cerrar when done. cursorToReminder turns the current
 * cursor row into an object for every read path. Each save resets the sync status and last-sync
 * columns, and only an insert creates a uuid.
 */
package com.seldavio.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.ReminderProvider;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Each instance mirrors one row of Tabla_de_Recordatorio; an _id of 0 marks an object not yet
 * stored, which save treats as an insert.
 */
public class ReminderModel {

    /**
     * Written to last_sync_reminder on both insert and update, so any stored edit resets the row's
     * last-sync value.
     */
    public static final int DEFAULT_LAST_SYNC = 0;
    /**
     * Written to sync_status_reminder on every save, so each stored change carries this status.
     */
    public static final int DEFAULT_STATUS_SYNC = 0;

    private int _id; // Columna "_id"
    private int Vehiculo; // Columna "Recordatorio_auto"
    private int Tipo; // Columna "Tipo_Recordatorio"
    private int ParteRecordatorio; // Columna "Detalles_Recordatorio"
    private String Nota; // Columna "Nota_Recordatorio"
    private String FechaRecordatorio; // Columna "Fecha_Recordatorio"
    private double KilometrajeRecordatorio; // Columna "Distancia_Recordatorio"
    private int Activo; // ("Activo_Recordatorio") Indica si el recordatorio está activo o
    // inactivo
    private int Show; //("Show_Recordatorio")Indica si se debe mostrar o no el
    // recordatorio

    //Constructor
    public ReminderModel(int Tipo, int ParteRecordatorio, String Nota, String FechaRecordatorio, double KilometrajeRecordatorio, int Activo, int Show, int Vehiculo, int _id) {
        // The arguments arrive in a different order from the fields, with Vehiculo second to last
        // and _id last; cursorToReminder and the default in showWithPartId depend on this order.
        this._id = _id;
        this.Vehiculo = Vehiculo;
        this.Tipo = Tipo;
        this.ParteRecordatorio = ParteRecordatorio;
        this.Nota = Nota;
        this.FechaRecordatorio = FechaRecordatorio;
        this.KilometrajeRecordatorio = KilometrajeRecordatorio;
        this.Activo = Activo;
        this.Show = Show;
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

    public void setVehiculo(int Vehiculo) {
        this.Vehiculo = Vehiculo;
    }

    public int getTipo() {
        return Tipo;
    }

    public void setTipo(int Tipo) {
        this.Tipo = Tipo;
    }

    public int getParteRecordatorio() {
        return ParteRecordatorio;
    }

    public void setParteRecordatorio(int ParteRecordatorio) {
        this.ParteRecordatorio = ParteRecordatorio;
    }

    public String getNota() {
        return Nota;
    }

    public void setNota(String Nota) {
        this.Nota = Nota;
    }

    public String getFechaRecordatorio() {
        return FechaRecordatorio;
    }

    public void setFechaRecordatorio(String FechaRecordatorio) {
        this.FechaRecordatorio = FechaRecordatorio;
    }

    public double getKilometrajeRecordatorio() {
        return KilometrajeRecordatorio;
    }

    public void setKilometrajeRecordatorio(double kilometrajeRecordatorio) {
        KilometrajeRecordatorio = kilometrajeRecordatorio;
    }

    public int getActivo() {
        return Activo;
    }

    public void setActivo(int Activo) {
        this.Activo = Activo;
    }

    public int getShow() {
        return Show;
    }

    public void setShow(int show) {
        Show = show;
    }

    /**
     * Stores the reminder passed as an argument, not this instance; uri is read only on the update
     * path and must select the existing row. On insert the new id comes from the last path segment
     * of the returned uri, so a uri ending in 42 sets _id to 42, and that id is returned. On
     * update the existing _id is returned unchanged.
     */
    public int save(Context context, ReminderModel reminder, Uri uri) {
        ContentValues values = new ContentValues();
        values.put("Tipo_Recordatorio", reminder.getTipo());
        values.put("Detalles_Recordatorio", reminder.getParteRecordatorio());
        values.put("Fecha_Recordatorio", reminder.getFechaRecordatorio());
        values.put("Distancia_Recordatorio", reminder.getKilometrajeRecordatorio());
        values.put("Recordatorio_auto", reminder.getVehiculo());
        values.put("Nota_Recordatorio", reminder.getNota());
        values.put("Activo_Recordatorio", reminder.getActivo());
        values.put("Show_Recordatorio", reminder.getShow());
        // columnas del sync
        values.put("sync_status_reminder", DEFAULT_STATUS_SYNC);
        // A uuid is generated only on this branch, so an update keeps the uuid the row already
        // has.
        if (reminder.get_id() == 0) {
            // new
            values.put("uuid_reminder", UUID.randomUUID().toString());
            values.put("last_sync_reminder", DEFAULT_LAST_SYNC);
            Uri recordUri = context.getContentResolver().insert(ReminderProvider.CONTENT_URI, values);
            // The path segment is parsed as a long and narrowed to int to fit the _id field.
            reminder.set_id((int) Long.parseLong(recordUri.getLastPathSegment()));
        } else {
            // update
            values.put("last_sync_reminder", DEFAULT_LAST_SYNC);
            context.getContentResolver().update(uri, values, null, null);
        }

        return reminder.get_id();
    }

    /**
     * Returns every reminder of vehicle auto, active or not. When no row matches, isAfterLast is
     * already true after moveToFirst, so an empty list is returned.
     */
    public static ArrayList<ReminderModel> list(Context context, int auto) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<ReminderModel> remiderList = new ArrayList<ReminderModel>();
        // The projection must contain every column cursorToReminder reads by name, since
        // getColumnIndex gives -1 for a column that is absent.
        String[] columns = {"Tipo_Recordatorio",
                "Detalles_Recordatorio",
                "Fecha_Recordatorio",
                "Distancia_Recordatorio",
                "Nota_Recordatorio",
                "Recordatorio_auto",
                "Activo_Recordatorio",
                "Show_Recordatorio",
                "_id"};
        //ejecuto el query a la base de datos
        Cursor cursor = mybd.nBD.query("Tabla_de_Recordatorio", columns,
                "Recordatorio_auto=" + auto,
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ReminderModel reminder = cursorToReminder(cursor);
            remiderList.add(reminder);
            cursor.moveToNext();
        }
        // asegurarse de cerrar el cursor
        cursor.close();
        // Called after the cursor is closed, because the cursor reads through this database
        // handle.
        mybd.cerrar();
        return remiderList;
    }

    /**
     * Counts the rows of vehicle auto whose Activo_Recordatorio is exactly 1; rows with any other
     * value are left out. The int count is widened to double, so 3 rows return 3.0.
     */
    public static double activeReminderCount(Context context, int auto) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = mybd.nBD.query("Tabla_de_Recordatorio", null,
                "Recordatorio_auto=" + auto + " AND Activo_Recordatorio=1",
                null, null, null, null);
        int totalReminder = cursor.getCount();
        cursor.close();
        mybd.cerrar();
        return totalReminder;
    }

    /**
     * Matches by part and reminder type only, with no Recordatorio_auto term, so the result spans
     * all vehicles.
     */
    public static ArrayList<ReminderModel> listWithPart(Context context, int part, int TipoRecordatorio) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<ReminderModel> remiderList = new ArrayList<ReminderModel>();
        String[] columns = {"Tipo_Recordatorio",
                "Detalles_Recordatorio",
                "Fecha_Recordatorio",
                "Distancia_Recordatorio",
                "Nota_Recordatorio",
                "Recordatorio_auto",
                "Activo_Recordatorio",
                "Show_Recordatorio",
                "_id"};
        //ejecuto el query a la base de datos
        Cursor cursor = mybd.nBD.query("Tabla_de_Recordatorio", columns,
                "Detalles_Recordatorio=" + part +
                        " AND Tipo_Recordatorio=" + TipoRecordatorio,
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ReminderModel reminder = cursorToReminder(cursor);
            remiderList.add(reminder);
            cursor.moveToNext();
        }
        // asegurarse de cerrar el cursor
        cursor.close();
        mybd.cerrar();
        return remiderList;
    }

    /**
     * Deletes the rows the given provider uri selects; deleteReminderAll builds such uris from
     * CONTENT_URI plus a row id.
     */
    public static void remove(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Loads one reminder by _id with all columns. The id must exist, because the row is read right
     * after moveToFirst without checking the count.
     */
    public static ReminderModel show(Context context, long id) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // consulta estandar
        Cursor cursor = mybd.nBD.query("Tabla_de_Recordatorio", null,
                "_id=" + id, null, null, null, null);
        cursor.moveToFirst();
        ReminderModel Reminder = cursorToReminder(cursor);
        cursor.close();
        mybd.cerrar();
        return Reminder;
    }

    /**
     * Writes straight to the table instead of through the provider, so unlike save it leaves the
     * sync columns as they are. A show of 1 changes only Show_Recordatorio and does not make the
     * reminder active again.
     */
    public static void updateShowReminder(Context context, int id, int show) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ocultar el recordatorio tambien lo desactiva
        ContentValues values = new ContentValues();
        values.put("Show_Recordatorio", show);
        if (show == 0) {
            values.put("Activo_Recordatorio", 0);
        }
        mybd.nBD.update("Tabla_de_Recordatorio", values,
                "_id=" + id, null);
        mybd.cerrar();
    }

    /**
     * Like show, but the row must also belong to vehicle; the id and vehicle pair must match a
     * row, since the count is not checked.
     */
    public static ReminderModel showWithVehicle(Context context, long id, long vehicle) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // consulta estandar
        Cursor cursor = mybd.nBD.query("Tabla_de_Recordatorio", null,
                "_id=" + id + " AND " +
                        "Recordatorio_auto=" + vehicle, null, null, null, null);
        cursor.moveToFirst();
        ReminderModel Reminder = cursorToReminder(cursor);
        cursor.close();
        mybd.cerrar();
        return Reminder;
    }

    /**
     * Looks up the reminder for a type, vehicle and part. When none exists it returns an unsaved
     * default with _id 0, so passing it to save inserts a new row. That default has Tipo 1, part
     * 0, distance 1.0, Activo 0, Show 1 and vehicle 1, not the values that were asked for.
     */
    public static ReminderModel showWithPartId(Context context, long partId, long tipo, long vehicle) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // consulta estandar
        Cursor cursor = mybd.nBD.query("Tabla_de_Recordatorio", null,
                "Tipo_Recordatorio=" + tipo + " AND " +
                        "Recordatorio_auto=" + vehicle + " AND " +
                        "Detalles_Recordatorio=" + partId, null, null, null, null);
        cursor.moveToFirst();
        ReminderModel Reminder;
        if (cursor.getCount() > 0) {
            Reminder = cursorToReminder(cursor);
        } else {
            Reminder = new ReminderModel(1, 0, "", "", 1, 0, 1, 1, 0);
        }
        cursor.close();
        mybd.cerrar();
        return Reminder;
    }

    /**
     * Deletes every reminder of the given type and part across all vehicles, one provider delete
     * per row, while the query cursor is still open.
     */
    public static void deleteReminderAll(Context context, long partId, long type) {
        BDAuto mybd = new BDAuto(context);
        //crea o lee la base de datos
        try {
            mybd.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // consulta estandar
        Cursor cursor = mybd.nBD.query("Tabla_de_Recordatorio", null,
                "Tipo_Recordatorio=" + type + " AND " +
                        "Detalles_Recordatorio=" + partId, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ReminderModel eachReminder = cursorToReminder(cursor);
            Uri uri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, eachReminder.get_id());
            ReminderModel.remove(context, uri);
            cursor.moveToNext();
        }
        cursor.close();
        mybd.cerrar();
    }


    /**
     * Reads the cursor's current row, so the caller must position the cursor first. Columns are
     * found by name, so the order of the projection does not matter, but all nine columns must be
     * present.
     */
    private static ReminderModel cursorToReminder(Cursor cursor) {
        ReminderModel reminder = new ReminderModel(
                cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")),
                cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")),
                cursor.getString(cursor.getColumnIndex("Nota_Recordatorio")),
                cursor.getString(cursor.getColumnIndex("Fecha_Recordatorio")),
                cursor.getDouble(cursor.getColumnIndex("Distancia_Recordatorio")),
                cursor.getInt(cursor.getColumnIndex("Activo_Recordatorio")),
                cursor.getInt(cursor.getColumnIndex("Show_Recordatorio")),
                cursor.getInt(cursor.getColumnIndex("Recordatorio_auto")),
                cursor.getInt(cursor.getColumnIndex("_id")));
        return reminder;
    }


}
