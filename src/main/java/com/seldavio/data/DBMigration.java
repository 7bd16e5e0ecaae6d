/*
 * Upgrades the app's SQLite data to version 4 by rebuilding each table in place. The old table is
 * renamed to a temp_ copy and the new table is created through BDAuto. Every old row is read into
 * a model object, reshaped and inserted with fresh UUID and sync columns, then all temp copies are
 * dropped. upgradeV4 runs the whole sequence inside one transaction and first loads the unit
 * preferences into static fields that the vehicle step reads. Places are rebuilt before
 * maintenance and fuel rows, because those steps turn old name strings into place ids by querying
 * the new places table. Each step returns its temp table name so the caller can drop it at the
 * end.
 */
package com.seldavio.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.VehiculoModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Holds only static methods for the version 4 migration and keeps the unit preferences in static
 * fields between upgradeV4 and v4MigrateVehiculos.
 */
public final class DBMigration {
    /**
     * Sync status 0 written into the sync_status column of every migrated row and of the default
     * place, so all of them start with the same status.
     */
    public final static int DEFAULT_STATUS_SYNC = 0;
    /**
     * Last-sync value 0 stored in every last_sync column written by the migration steps and by
     * DefaultPlaces.
     */
    public final static int DEFAULT_LAST_SYNC = 0;
    /**
     * Distance unit read by upgradeV4 from the "list_preference" preference, default "km", and
     * copied into every migrated vehicle; it is null until upgradeV4 has run.
     */
    public static String UnidadDistancia;
    /**
     * Volume unit read from "list_preference3", default "gal", and copied into each vehicle row.
     */
    public static String UnidadVolumen;
    /**
     * Efficiency unit read from "list_preference4", default "MPG". v4MigrateVehiculos rewrites
     * "MPG" and "MPG_UK" to "mpg" and "mpg_UK" before storing it, and because the field is static
     * the rewritten value stays for later reads.
     */
    public static String UnidadEficiencia;

    /**
     * Private so the class is used only through its static methods.
     */
    private DBMigration() {
    }

    /**
     * Runs the whole v4 migration on an already open database; the context supplies the default
     * SharedPreferences and is passed on to the expense step.
     */
    public static void upgradeV4(SQLiteDatabase dbmigrate, Context context) {
        // The three unit settings must be loaded here, before v4MigrateVehiculos, which calls
        // equals on UnidadEficiencia and copies all three into each vehicle.
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        UnidadDistancia = SP.getString("list_preference", "km");
        UnidadVolumen = SP.getString("list_preference3", "gal");
        UnidadEficiencia = SP.getString("list_preference4", "MPG");
        String tempvehiculos;
        String tempconsumos;
        String tempgastos;
        String tempingresos;
        String templimpiezas;
        String tempmantenimientos;
        String tempplaces;
        try {
            // One transaction wraps every rename, create, copy and drop. If any step throws,
            // setTransactionSuccessful is never reached and endTransaction rolls the database back
            // to its state before the migration.
            dbmigrate.beginTransaction();

            // Rename Table to temp table
            // v4MigrateVehiculos
            tempvehiculos = v4MigrateVehiculos(dbmigrate);
            // v4MigrateGasolineras
            tempplaces = v4MigrateToPlaces(dbmigrate);
            // v4MigrateMantenimiento
            tempmantenimientos = v4MigrateMantenimientos(dbmigrate);
            // v4MigrateGasto
            tempgastos = v4MigrateGastos(dbmigrate, context);
            // v4MigrateIngreso
            tempingresos = v4MigrateIngresos(dbmigrate);
            // v4migrateLimpiezas
            templimpiezas = v4MigrateLimpiezas(dbmigrate);
            // v4MigrateConsumo
            tempconsumos = v4MigrateConsumos(dbmigrate);
            //delete temp tables
            dbmigrate.execSQL("drop table " + tempvehiculos);
            // By this point every step has finished reading its own temp table, so the old copies
            // can go; the seven names come straight from the steps' return values.
            dbmigrate.execSQL("drop table " + tempconsumos);
            dbmigrate.execSQL("drop table " + tempmantenimientos);
            dbmigrate.execSQL("drop table " + tempgastos);
            dbmigrate.execSQL("drop table " + tempingresos);
            dbmigrate.execSQL("drop table " + templimpiezas);
            dbmigrate.execSQL("drop table " + tempplaces);
            // Marks the transaction for commit; it is reached only when every step and every drop
            // returned without an exception.
            dbmigrate.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction is always closed, committing if it was marked
            // successful and rolling back otherwise; the exception still propagates to the caller.
            dbmigrate.endTransaction();
        }

    }
    /**
     * Converts an old "dd/M/yyyy" date string into "yyyy-MM-dd"; for example "07/3/2015" becomes
     * "2015-03-07". It is applied to the date column of every migrated fuel, maintenance, expense,
     * income and cleaning row.
     */
    public static String upgradeDate(String olddate) {
        Date inputdate;

        // The unpadded "M" pattern still parses months written with one or two digits, so
        // "07/3/2015" and "07/03/2015" both read as March.
        DateFormat inputDateFormat = new SimpleDateFormat("dd/M/yyyy");
        Calendar c = Calendar.getInstance();
        // Clears all fields so the fallback date carries no time of day from the current clock.
        c.clear();
        // Months are zero-based and Calendar is lenient by default, so month 12 rolls into January
        // of the next year and the fallback formats as "2013-01-07".
        c.set(2012, 12, 7);
        inputdate = c.getTime();
        try {
            // If the string can't be parsed, the stack trace is printed and the fallback date set
            // above is kept. An unparseable value such as "abc" therefore yields "2013-01-07"
            // instead of stopping the migration.
            inputdate = inputDateFormat.parse(olddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The output is zero-padded year-month-day, so stored dates also sort correctly as plain
        // text.
        DateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return DateFormat.format(inputdate);
    }

    /**
     * Rebuilds the vehicles table. Each old row keeps its _id and descriptive fields and gains the
     * unit preferences, one tank, a random UUID and the default sync values; the temp table name
     * is returned for the caller to drop.
     */
    public static String v4MigrateVehiculos(SQLiteDatabase dbmigrate) {
        // Only these columns are read from the old table; any other old column is not carried
        // over.
        String col[] = {"_id", "nombre_auto", "modelo_auto", "marca_auto", "matricula_auto", "nota_auto", "tipo_auto", "combustible_auto", "año_auto",  "imagen_auto",};
        // The rename keeps the old rows available under temp_Tabla_Autos while the new table takes
        // the original name.
        dbmigrate.execSQL("alter table Tabla_Autos rename to temp_Tabla_Autos");
        // After the rename no table with this name remains, so IF EXISTS keeps the statement from
        // failing; it only makes sure the name is free before BDAuto creates the new table.
        dbmigrate.execSQL("DROP TABLE IF EXISTS Tabla_Autos");
        BDAuto.CreateTableAutos(dbmigrate);
        // Reads every row from the renamed copy, with no filter and no ordering.
        Cursor cursor = dbmigrate.query("temp_Tabla_Autos", col, null, null, null, null, null);
        // An empty old table skips the loop and leaves the new table empty, but the temp name is
        // still returned and later dropped.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Only these two spellings are lowered; any other stored efficiency value is
                // copied unchanged.
                if (UnidadEficiencia.equals("MPG")) {
                    UnidadEficiencia = "mpg";
                }
                if (UnidadEficiencia.equals("MPG_UK")) {
                    UnidadEficiencia = "mpg_UK";
                }
                // Volume, distance and efficiency come from the shared preferences rather than
                // from the row, so every vehicle gets the same units; the literal 1s set the tank
                // count and the active flag.
                VehiculoModel vehiculoModel = new VehiculoModel(
               cursor.getString(cursor.getColumnIndex("nombre_auto")),
               cursor.getString(cursor.getColumnIndex("modelo_auto")),
               cursor.getString(cursor.getColumnIndex("marca_auto")),
               cursor.getString(cursor.getColumnIndex("matricula_auto")),
               UnidadVolumen,
               UnidadDistancia,
               UnidadEficiencia,
               cursor.getString(cursor.getColumnIndex("nota_auto")),
               cursor.getInt(cursor.getColumnIndex("tipo_auto")),
               cursor.getInt(cursor.getColumnIndex("combustible_auto")),
               cursor.getInt(cursor.getColumnIndex("año_auto")),
               1,//depositos
               DEFAULT_STATUS_SYNC,
               DEFAULT_LAST_SYNC,
               1,//active
               cursor.getBlob(cursor.getColumnIndex("imagen_auto")),
               cursor.getInt(cursor.getColumnIndex("_id"))
               );
                // Maps the model getters onto the new table's columns; any column not put here
                // takes whatever default the new table defines.
                ContentValues values = new ContentValues();
                {
                    values.put("nombre_auto", vehiculoModel.getNombre());
                    values.put("modelo_auto", vehiculoModel.getModelo());
                    values.put("marca_auto", vehiculoModel.getMarca());
                    values.put("matricula_auto", vehiculoModel.getMatricula());
                    values.put("nota_auto", vehiculoModel.getNota());
                    values.put("año_auto", vehiculoModel.getYear());
                    values.put("tipo_auto", vehiculoModel.getTipo());
                    values.put("combustible_auto", vehiculoModel.getCombustible());
                    values.put("imagen_auto", vehiculoModel.getImagen());
                    {   //ADD v4 update
                        // The old _id is kept so that rows in the other tables that point to this
                        // vehicle still match it.
                        values.put("_id", vehiculoModel.get_id());
                        values.put("unidad_distancia_auto", vehiculoModel.getDistancia());
                        values.put("unidad_volumen_auto", vehiculoModel.getVolumen());
                        values.put("unidad_eficiencia_auto", vehiculoModel.getEficiencia());
                        values.put("depositos_auto", vehiculoModel.getDepositos());
                        values.put("deposito_1_auto", vehiculoModel.getTank1());
                        values.put("deposito_2_auto", vehiculoModel.getTank2());
                        // Each vehicle gets a new random UUID, so two runs over the same data
                        // would produce different identifiers.
                        values.put("uuid_auto", UUID.randomUUID().toString());
                        values.put("sync_status_auto", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_auto", DEFAULT_LAST_SYNC);
                    }
                }
                // SQLiteDatabase.insert returns -1 instead of throwing when a row can't be
                // written, so such a row is skipped and the loop carries on.
                dbmigrate.insert("Tabla_Autos", null, values);
            } while (cursor.moveToNext());
        }
        // Closed only after the loop; the temp table it reads stays in place until upgradeV4 drops
        // it.
        cursor.close();
        return "temp_Tabla_Autos";
    }

    /**
     * Rebuilds the fuel log. The old station name is turned into a place id and three free-text
     * extras become numeric codes. The date is reformatted, and each row is inserted under its old
     * _id with the new v4 columns.
     */
    public static String v4MigrateConsumos(SQLiteDatabase dbmigrate) {
        String col[] = {"_id", "Precio_combustible", "Galones", "Fecha", "Total", "Kilometraje", "Distancia",
                "Gasolinera", "mpg", "consumo_auto", "adicional_consumo_1", "adicional_consumo_4", "adicional_consumo_2"};
        // Same rename, free and recreate sequence as the other steps; upgradeV4 runs it last,
        // after the places table has been filled.
        dbmigrate.execSQL("alter table Tabla_de_Consumos rename to temp_Tabla_de_Consumos");
        dbmigrate.execSQL("DROP TABLE IF EXISTS Tabla_de_Consumos");
        BDAuto.CreateTableConsumos(dbmigrate);
        Cursor cursor = dbmigrate.query("temp_Tabla_de_Consumos", col, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ConsumoModel consumoModel = new ConsumoModel(
               cursor.getDouble(cursor.getColumnIndex("Precio_combustible")),
               cursor.getDouble(cursor.getColumnIndex("Galones")),
               cursor.getString(cursor.getColumnIndex("Fecha")),
               cursor.getDouble(cursor.getColumnIndex("Kilometraje")),
               cursor.getDouble(cursor.getColumnIndex("Distancia")),
               0,
               cursor.getDouble(cursor.getColumnIndex("mpg")),
               cursor.getDouble(cursor.getColumnIndex("Total")),
               0,
               0,
               0,
               cursor.getInt(cursor.getColumnIndex("consumo_auto")),
               1,
               0,
               0,
               0,
               cursor.getInt(cursor.getColumnIndex("_id"))
               );
                {//gasolinera
                    Cursor gasolineracursor;
                    try {
                        // Looks up the place by its old station name, bound as a parameter;
                        // prefixing "" turns a null name into the text "null". SQLite table names
                        // are case-insensitive, so Tabla_de_places here is the same table the
                        // places step fills as Tabla_de_Places.
                        gasolineracursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_places WHERE nombre_gasolinera = ?",
                          new String[]{"" + cursor.getString(cursor.getColumnIndex("Gasolinera"))});
                    } catch (SQLException error) {
                        // If the lookup throws, a query on a fixed name runs instead; unless a
                        // place has exactly that name the result is empty and the row gets place
                        // 0.
                        gasolineracursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_places WHERE nombre_gasolinera ='" + "error375" + "'",
                null);
                    }
                    gasolineracursor.moveToFirst();
                    // A name match stores that place's _id, and with duplicate names the first
                    // returned row wins. No match stores 0, the id of the empty default place that
                    // v4MigrateToPlaces inserts before the migrated places.
                    if (gasolineracursor.getCount() > 0) {
                        consumoModel.setGasolinera(gasolineracursor.getInt(cursor.getColumnIndex("_id")));
                    } else {
                        consumoModel.setGasolinera(0);
                    }
                    gasolineracursor.close();
                }
                {//Tipo_ruta
                    // Prefixing "" turns a null column into "null", so equals never throws and a
                    // missing value lands in the -1 branch; for example "rutaCiudad" becomes 1 and
                    // "rutaAutopista" becomes 3.
                    if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_1"))).equals("rutaMix")) {
                        consumoModel.setTipo_ruta(0);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_1"))).equals("rutaCiudad")) {
                        consumoModel.setTipo_ruta(1);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_1"))).equals("rutaCarretera")) {
                        consumoModel.setTipo_ruta(2);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_1"))).equals("rutaAutopista")) {
                        consumoModel.setTipo_ruta(3);
                    } else {
                        consumoModel.setTipo_ruta(-1);
                    }
                }
                {//Estilo Conduccion
                    // Driving style codes are "lento" 0, "normal" 1 and "rapido" 2; any other
                    // text, including null, gives -1.
                    if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_4"))).equals("lento")) {
                        consumoModel.setEstilo(0);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_4"))).equals("normal")) {
                        consumoModel.setEstilo(1);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_4"))).equals("rapido")) {
                        consumoModel.setEstilo(2);
                    } else {
                        consumoModel.setEstilo(-1);
                    }
                }
                {//Clima
                    // Weather codes are "mixto" 0, "verano" 1, "invierno" 2 and "nevado" 3;
                    // anything else gives -1.
                    if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_2"))).equals("mixto")) {
                        consumoModel.setClimatico(0);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_2"))).equals("verano")) {
                        consumoModel.setClimatico(1);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_2"))).equals("invierno")) {
                        consumoModel.setClimatico(2);
                    } else if (("" + cursor.getString(cursor.getColumnIndex("adicional_consumo_2"))).equals("nevado")) {
                        consumoModel.setClimatico(3);
                    } else {
                        consumoModel.setClimatico(-1);
                    }
                }
                // The date goes through upgradeDate, so an old "07/3/2015" is stored as
                // "2015-03-07"; the other values are copied from the model as they are.
                ContentValues values = new ContentValues();
                {
                    values.put("Precio_combustible", consumoModel.getPrecio());
                    values.put("Galones", consumoModel.getGalones());
                    values.put("uuid_consumo", UUID.randomUUID().toString());
                    values.put("Fecha", upgradeDate(consumoModel.getFecha()));
                    values.put("Kilometraje", consumoModel.getKilometraje());
                    values.put("Gasolinera", consumoModel.getGasolinera());
                    values.put("Total", consumoModel.getTotal());
                    values.put("consumo_auto", consumoModel.getVehiculo());
                    values.put("Distancia", consumoModel.getDistancia());
                    values.put("mpg", consumoModel.getMpg());
                    {   //ADD v4 update
                        // Columns added in v4; tank count, tank type, missed and full take
                        // whatever the model holds from the constructor literals.
                        values.put("tipo_ruta", consumoModel.getTipo_ruta());
                        values.put("estilo_conduccion",consumoModel.getEstilo());
                        values.put("estado_climatico",consumoModel.getClimatico());
                        values.put("numero_depositos",consumoModel.getNumberTank());
                        values.put("tipo_deposito",consumoModel.getTipoTank());
                        values.put("missed_consumo", consumoModel.getMissed());
                        values.put("full_consumo", consumoModel.getFull());
                        // The old _id is reused so the new fuel rows keep the same ids they had
                        // before the upgrade.
                        values.put("_id",consumoModel.get_id());
                        values.put("uuid_consumo", UUID.randomUUID().toString());
                        values.put("sync_status_consumo", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_consumo", DEFAULT_LAST_SYNC);
                    }
                }
                // Writes into the freshly created table, not into the temp copy the cursor is
                // reading.
                dbmigrate.insert("Tabla_de_Consumos", null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "temp_Tabla_de_Consumos";
    }

    /**
     * Rebuilds maintenance records. The old workshop value is turned into a place id by name, and
     * a preventive type in any of four languages becomes type 1. The date is reformatted and the
     * sync columns are added.
     */
    public static String v4MigrateMantenimientos(SQLiteDatabase dbmigrate) {
        String col[] = {"_id", "Fecha_Mantenimiento", "Kilometraje_Mantenimiento", "Total_Mantenimiento",
                "Servicio", "Tallerm", "tipo_Matenimiento", "Descripcion_Mantenimiento", "Mantenimiento_auto"};
        dbmigrate.execSQL("alter table Tabla_de_Mantenimiento rename to temp_Tabla_de_Mantenimiento");
        dbmigrate.execSQL("DROP TABLE IF EXISTS Tabla_de_Mantenimiento");
        BDAuto.CreateTableMantenimientos(dbmigrate);
        Cursor cursor = dbmigrate.query("temp_Tabla_de_Mantenimiento", col, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Service and description are joined with " / " into one constructor argument; for
                // example "Oil" and "filter" become "Oil / filter", and a null part shows as
                // "null".
                MantenimientoModel mantenimientoModel = new MantenimientoModel(
               cursor.getString(cursor.getColumnIndex("Fecha_Mantenimiento")),
               cursor.getDouble(cursor.getColumnIndex("Kilometraje_Mantenimiento")),
               cursor.getDouble(cursor.getColumnIndex("Total_Mantenimiento")),
               0,
                cursor.getString(cursor.getColumnIndex("Servicio"))+" / "+cursor.getString(cursor.getColumnIndex("Descripcion_Mantenimiento")),
               0,
               cursor.getInt(cursor.getColumnIndex("Tallerm")),
               cursor.getInt(cursor.getColumnIndex("Mantenimiento_auto")),
               cursor.getInt(cursor.getColumnIndex("_id"))
                );
                {//taller
                    Cursor mantenimientocursor;
                    try {
                        // The workshop is looked up by name in the places table, where
                        // v4MigrateToPlaces has already copied each Tabla_Taller name with
                        // sw_taller set to 1; this step runs after that one in upgradeV4.
                        mantenimientocursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_places WHERE nombre_gasolinera = ?",
                          new String[]{"" + cursor.getString(cursor.getColumnIndex("Tallerm"))});
                    } catch (SQLException error) {
                        // Same fallback as the fuel step: a fixed-name query that leaves the
                        // workshop at place 0 when it finds nothing.
                        mantenimientocursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_places WHERE nombre_gasolinera ='" + "error375" + "'",
                null);
                    }
                    mantenimientocursor.moveToFirst();
                    // A match stores the matching place _id; no match stores 0, the empty default
                    // place.
                    if (mantenimientocursor.getCount() > 0) {
                        mantenimientoModel.setTaller(mantenimientocursor.getInt(cursor.getColumnIndex("_id")));
                    } else {
                        mantenimientoModel.setTaller(0);
                    }
                    mantenimientocursor.close();
                }
                { //Tipo Mantenimiento
                    // "Preventive", "Präventiv", "Preventivo" and "Préventif" set type 1; any
                    // other text leaves the type that the constructor gave the model.
                    if (cursor.getString(cursor.getColumnIndex("tipo_Matenimiento")).equals("Preventive") ||
                        cursor.getString(cursor.getColumnIndex("tipo_Matenimiento")).equals("Präventiv")||
                        cursor.getString(cursor.getColumnIndex("tipo_Matenimiento")).equals("Preventivo") ||
                        cursor.getString(cursor.getColumnIndex("tipo_Matenimiento")).equals("Préventif")) {
                        mantenimientoModel.setTipo(1);
                    }
                }
                // The tipo_Matenimiento column now receives the numeric code from the model in
                // place of the old text value.
                ContentValues values = new ContentValues();
                {
                    values.put("Fecha_Mantenimiento", upgradeDate(mantenimientoModel.getFecha()));
                    values.put("Kilometraje_Mantenimiento", mantenimientoModel.getKilometraje());
                    values.put("Total_Mantenimiento", mantenimientoModel.getPrecio());
                    values.put("Tallerm", mantenimientoModel.getTaller());
                    values.put("tipo_Matenimiento", mantenimientoModel.getTipo());
                    values.put("Servicio", mantenimientoModel.getServicio());
                    values.put("Descripcion_Mantenimiento", mantenimientoModel.getDescripcion());
                    values.put("Mantenimiento_auto", mantenimientoModel.getVehiculo());
                    {   //ADD v4 update
                        // Keeps the old _id and adds a new UUID plus the default sync values.
                        values.put("_id", mantenimientoModel.get_id());
                        values.put("uuid_mantenimiento", UUID.randomUUID().toString());
                        values.put("sync_status_mantenimiento", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_mantenimiento", DEFAULT_LAST_SYNC);
                    }
                }
                dbmigrate.insert("Tabla_de_Mantenimiento", null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "temp_Tabla_de_Mantenimiento";
    }

    /**
     * Rebuilds expenses. The old text type is matched against Tabla_de_Partes_Gasto, and a type
     * with no match is folded into the description. Place starts at 0 and the date is reformatted.
     */
    public static String v4MigrateGastos(SQLiteDatabase dbmigrate, Context context) {
        String col[] = {"_id", "Fecha_Gasto", "Total_Gasto", "tipo_Gasto", "Descripcion", "Gasto_auto"};
        dbmigrate.execSQL("alter table Tabla_de_Gasto rename to temp_Tabla_de_Gasto");
        dbmigrate.execSQL("DROP TABLE IF EXISTS Tabla_de_Gasto");
        BDAuto.CreateTableGastos(dbmigrate);
        Cursor cursor = dbmigrate.query("temp_Tabla_de_Gasto", col, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The inline comment marks the 0 as the place, so every migrated expense begins
                // with place 0.
                GastoModel gastoModel = new GastoModel(
               cursor.getString(cursor.getColumnIndex("Fecha_Gasto")),
               cursor.getDouble(cursor.getColumnIndex("Total_Gasto")),
               0.0,
               1,
               cursor.getString(cursor.getColumnIndex("Descripcion")),
               cursor.getInt(cursor.getColumnIndex("Gasto_auto")),
               0,//place
               cursor.getInt(cursor.getColumnIndex("_id"))
                );
                {//tipo gasto
                    Cursor gastocursor;
                    try {
                        // The expense-type table is not rebuilt in this class, so it must already
                        // exist when this step runs; the type name is bound as a parameter.
                        gastocursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_Partes_Gasto WHERE nombre_parte_gasto = ?",
                          new String[]{"" + cursor.getString(cursor.getColumnIndex("tipo_Gasto"))});
                    } catch (SQLException error) {
                        gastocursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_Partes_Gasto WHERE nombre_parte_gasto ='" + "error375" + "'",
                null);
                    }
                    gastocursor.moveToFirst();
                    // A match stores the type's _id. With no match the type becomes 0 and the old
                    // name is kept in the description; for example type "Parking" with description
                    // "downtown" becomes "Parking / downtown", so the text isn't lost.
                    if (gastocursor.getCount() > 0) {
                        gastoModel.setTipo(gastocursor.getInt(cursor.getColumnIndex("_id")));
                    } else {
                        gastoModel.setTipo(0);
                        gastoModel.setDescripcion(""+cursor.getString(cursor.getColumnIndex("tipo_Gasto"))
                                +" / "+cursor.getString(cursor.getColumnIndex("Descripcion")));
                    }
                    gastocursor.close();
                }
                ContentValues values = new ContentValues();
                {
                    values.put("Fecha_Gasto", upgradeDate(gastoModel.getFecha()));
                    values.put("Total_Gasto", gastoModel.getPrecio());
                    // Kilometraje_gasto is new in v4 and is filled with the odometer value held by
                    // the model.
                    values.put("Kilometraje_gasto", gastoModel.getOdometro());
                    values.put("tipo_Gasto", gastoModel.getTipo());
                    values.put("Descripcion", gastoModel.getDescripcion());
                    values.put("Gasto_auto", gastoModel.getVehiculo());
                    {   //add v4 update
                        // Every migrated expense points at place 0, the empty default place.
                        values.put("Place_Gasto", gastoModel.getPlace());
                        values.put("_id", gastoModel.get_id());
                        values.put("uuid_gasto", UUID.randomUUID().toString());
                        values.put("sync_status_gasto", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_gasto", DEFAULT_LAST_SYNC);
                    }
                }
                dbmigrate.insert("Tabla_de_Gasto", null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "temp_Tabla_de_Gasto";
    }

    /**
     * Rebuilds income rows the same way as expenses, with types matched against
     * Tabla_de_Partes_Ingreso. The vehicle link is read from the old column named Gasto_auto and
     * written to Ingreso_auto.
     */
    public static String v4MigrateIngresos(SQLiteDatabase dbmigrate) {
        String col[] = {"_id", "Fecha_Ingreso", "Total_Ingreso", "tipo_Ingreso", "Descripcion_Ingreso", "Gasto_auto"};
        dbmigrate.execSQL("alter table Tabla_de_Ingreso rename to temp_Tabla_de_Ingreso");
        dbmigrate.execSQL("DROP TABLE IF EXISTS Tabla_de_Ingreso");
        BDAuto.CreateTableIngresos(dbmigrate);
        Cursor cursor = dbmigrate.query("temp_Tabla_de_Ingreso", col, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // tipo_Ingreso is first read as an int for the constructor, and the lookup below
                // then replaces it.
                IngresoModel ingresoModel = new IngresoModel(
               cursor.getString(cursor.getColumnIndex("Fecha_Ingreso")),
               cursor.getDouble(cursor.getColumnIndex("Total_Ingreso")),
               0.0,
               cursor.getInt(cursor.getColumnIndex("tipo_Ingreso")),
               cursor.getString(cursor.getColumnIndex("Descripcion_Ingreso")),
               cursor.getInt(cursor.getColumnIndex("Gasto_auto")),
               0,//place
               cursor.getInt(cursor.getColumnIndex("_id"))
                );
                {//tipo ingreso
                    Cursor ingresoscursor;
                    try {
                        // The same tipo_Ingreso column read as an int above is read here as a
                        // string to match it by name.
                        ingresoscursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_Partes_Ingreso WHERE nombre_parte_ingreso = ?",
                          new String[]{"" + cursor.getString(cursor.getColumnIndex("tipo_Ingreso"))});
                    } catch (SQLException error) {
                        ingresoscursor = dbmigrate.rawQuery(
                "SELECT _id FROM Tabla_de_Partes_Ingreso WHERE nombre_parte_ingreso ='" + "error375" + "'",
                null);
                    }
                    ingresoscursor.moveToFirst();
                    // A match gives the type _id. No match gives type 0, with the old type name
                    // put in front of the description as in the expense step.
                    if (ingresoscursor.getCount() > 0) {
                        ingresoModel.setTipo(ingresoscursor.getInt(cursor.getColumnIndex("_id")));
                    } else {
                        ingresoModel.setTipo(0);
                        ingresoModel.setDescripcion(""+cursor.getString(cursor.getColumnIndex("tipo_Ingreso"))
                                +" / "+cursor.getString(cursor.getColumnIndex("Descripcion_Ingreso")));
                    }
                    ingresoscursor.close();
                }
                ContentValues values = new ContentValues();
                {
                    values.put("Fecha_Ingreso", upgradeDate(ingresoModel.getFecha()));
                    values.put("Descripcion_Ingreso", ingresoModel.getDescripcion());
                    values.put("Kilometraje_ingreso", ingresoModel.getOdometro());
                    values.put("tipo_Ingreso", ingresoModel.getTipo());
                    values.put("Total_Ingreso", ingresoModel.getPrecio());
                    values.put("Ingreso_auto", ingresoModel.getVehiculo());
                    {   //add v4
                        // Place 0 is the empty default place, inserted before any other place.
                        values.put("Place_Ingreso", ingresoModel.getPlace());
                        values.put("_id", ingresoModel.get_id());
                        values.put("uuid_ingreso", UUID.randomUUID().toString());
                        values.put("sync_status_ingreso", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_ingreso", DEFAULT_LAST_SYNC);
                    }
                }
                dbmigrate.insert("Tabla_de_Ingreso", null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "temp_Tabla_de_Ingreso";
    }

    /**
     * Rebuilds cleaning records without any lookup. Interior, exterior and service text are
     * copied, place and odometer start at zero, the date is reformatted and the v4 sync fields are
     * added.
     */
    public static String v4MigrateLimpiezas(SQLiteDatabase dbmigrate) {
        String col[] = {"_id", "Fecha_Limpieza", "Total_Limpieza", "ServicioL", "Exterior", "Interior", "Limpieza_auto"};
        dbmigrate.execSQL("alter table Tabla_de_Limpieza rename to temp_Tabla_de_Limpieza");
        dbmigrate.execSQL("DROP TABLE IF EXISTS Tabla_de_Limpieza");
        BDAuto.CreateTableLimpiezas(dbmigrate);
        Cursor cursor = dbmigrate.query("temp_Tabla_de_Limpieza", col, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Interior and exterior are read as strings and passed in that order; the inline
                // comments mark the 0 and the 0.0 as place and odometer.
                LimpiezaModel limpiezaModel = new LimpiezaModel(
               cursor.getString(cursor.getColumnIndex("Fecha_Limpieza")),
               cursor.getDouble(cursor.getColumnIndex("Total_Limpieza")),
               cursor.getString(cursor.getColumnIndex("Interior")),
               cursor.getString(cursor.getColumnIndex("Exterior")),
               0,
               cursor.getString(cursor.getColumnIndex("ServicioL")),
               0,//place
               0.0,//odometro
               cursor.getInt(cursor.getColumnIndex("Limpieza_auto")),
               cursor.getInt(cursor.getColumnIndex("_id"))
                );
                ContentValues values = new ContentValues();
                {
                    values.put("Fecha_Limpieza", upgradeDate(limpiezaModel.getFecha()));
                    values.put("Kilometraje_limpieza", limpiezaModel.getOdometro());
                    values.put("Exterior", limpiezaModel.getExterior());
                    values.put("Interior", limpiezaModel.getInterior());
                    values.put("Total_Limpieza", limpiezaModel.getPrecio());
                    values.put("ServicioL", limpiezaModel.getServicio());
                    values.put("Limpieza_auto", limpiezaModel.getVehiculo());
                    {   //add v4
                        // Descripcion_Limpiezas is new in v4 and takes the model's description.
                        values.put("Descripcion_Limpiezas", limpiezaModel.getDescripcion());
                        values.put("_id", limpiezaModel.get_id());
                        values.put("uuid_limpieza", UUID.randomUUID().toString());
                        values.put("sync_status_limpieza", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_limpieza", DEFAULT_LAST_SYNC);
                    }
                }
                dbmigrate.insert("Tabla_de_Limpieza", null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "temp_Tabla_de_Limpieza";
    }

    /**
     * Merges old stations and old workshops into the new places table. An empty default place with
     * _id 0 is inserted first, then every station keeps its _id, then every Tabla_Taller name is
     * added as a place with sw_taller 1. Returns the temp station table name; Tabla_Taller is read
     * but neither renamed nor dropped here.
     */
    public static String v4MigrateToPlaces(SQLiteDatabase dbmigrate) {
        String col[] = {"_id", "nombre_gasolinera", "Compania", "Precio_corriente", "adicional_gasolinera_1", "adicional_gasolinera_2", "adicional_gasolinera_3", "adicional_gasolinera_4"};

        // The old station table is renamed, but the rows below are written to Tabla_de_Places, the
        // table that the later steps search by name.
        dbmigrate.execSQL("alter table Tabla_de_Gasolinera rename to temp_Tabla_de_Gasolinera");
        dbmigrate.execSQL("DROP TABLE IF EXISTS Tabla_de_Gasolinera");
        BDAuto.CreateTableGasolineras(dbmigrate);
        Cursor cursor = dbmigrate.query("temp_Tabla_de_Gasolinera", col, null, null, null, null, null);
        // Inserted before any migrated row so that _id 0 belongs to the empty place that unmatched
        // lookups in later steps point to.
        DefaultPlaces(dbmigrate);//for Default Places "No Place"
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Per the inline comments, telephone is empty and gps is 0; swgasolina and
                // swestacion are set to 1 and the other three flags to 0 for every old station.
                GasolineraModel gasolineraModel = new GasolineraModel(
               cursor.getString(cursor.getColumnIndex("nombre_gasolinera")),
               cursor.getString(cursor.getColumnIndex("Compania")),
               cursor.getDouble(cursor.getColumnIndex("Precio_corriente")),
               cursor.getString(cursor.getColumnIndex("adicional_gasolinera_1")),
               cursor.getString(cursor.getColumnIndex("adicional_gasolinera_2")),
               cursor.getString(cursor.getColumnIndex("adicional_gasolinera_3")),
               "",//telefono
               cursor.getInt(cursor.getColumnIndex("adicional_gasolinera_4")),
               0,//gps
               1,//swgasolina
               0,//swtaller
               0,//swtienda
               0,//swlavadero
               1,//swestacion
               cursor.getInt(cursor.getColumnIndex("_id"))
                );
                ContentValues values = new ContentValues();
                {
                    values.put("nombre_gasolinera", gasolineraModel.getNombre());
                    values.put("Compania", gasolineraModel.getCompania());
                    values.put("Precio_corriente", gasolineraModel.getPrecio());
                    values.put("direccion_gasolinera", gasolineraModel.getDireccion());
                    values.put("latitud_gasolinera", gasolineraModel.getLatitud());
                    values.put("longitud_gasolinera", gasolineraModel.getLongitud());
                    values.put("gps_gasolinera", gasolineraModel.getGPS());
                    // Station ids are kept, so any old reference to a station by id still matches.
                    values.put("_id", gasolineraModel.get_id());
                    {   //add v4
                        values.put("Place_phone", gasolineraModel.getTelefono());
                        values.put("sw_gasolinera", gasolineraModel.getGasolinera());
                        values.put("sw_taller", gasolineraModel.getTaller());
                        values.put("sw_tienda", gasolineraModel.getTienda());
                        values.put("sw_lavadero", gasolineraModel.getLavadero());
                        values.put("sw_estacionamiento", gasolineraModel.getEstacionamiento());
                        values.put("uuid_gasolinera", UUID.randomUUID().toString());
                        values.put("sync_status_gasolinera", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_gasolinera", DEFAULT_LAST_SYNC);
                    }
                }
                dbmigrate.insert("Tabla_de_Places", null, values);
            } while (cursor.moveToNext());
        }
        {
            String coltalle[] = {"_id", "nombre_taller"};
            // Each workshop from the old Tabla_Taller becomes a place. No _id is put, so the table
            // assigns one, and the later steps find workshops by name.
            Cursor tallercursor = dbmigrate.query("Tabla_Taller", coltalle, null, null, null, null, null);
            if (tallercursor != null && tallercursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    {
                        // Only the name is copied; every other field is empty or 0 except
                        // sw_taller, which is 1.
                        values.put("nombre_gasolinera", tallercursor.getString(tallercursor.getColumnIndex("nombre_taller")));
                        values.put("Compania", "");
                        values.put("Precio_corriente", 0);
                        values.put("direccion_gasolinera", "");
                        values.put("latitud_gasolinera", "");
                        values.put("longitud_gasolinera", "");
                        values.put("gps_gasolinera", 0);
                        values.put("Place_phone", "");
                        values.put("sw_gasolinera", 0);
                        values.put("sw_taller", 1);
                        values.put("sw_tienda", 0);
                        values.put("sw_lavadero", 0);
                        values.put("sw_estacionamiento", 0);
                        values.put("uuid_gasolinera", UUID.randomUUID().toString());
                        values.put("sync_status_gasolinera", DEFAULT_STATUS_SYNC);
                        values.put("last_sync_gasolinera", DEFAULT_LAST_SYNC);
                    }
                    // If a workshop and a station share a name, both rows exist, and the later
                    // name lookups take whichever row SQLite returns first.
                    dbmigrate.insert("Tabla_de_Places", null, values);
                } while (tallercursor.moveToNext());
            }
            tallercursor.close();
        }
        // The station cursor stays open through the workshop copy and is closed only here.
        cursor.close();
        return "temp_Tabla_de_Gasolinera";
    }

    /**
     * Inserts the empty place with _id 0 that unmatched station, workshop and place references
     * fall back to; it must run after the new places table exists and before any other row could
     * take id 0.
     */
    public static void DefaultPlaces(SQLiteDatabase dbmigrate) {
        ContentValues values = new ContentValues();
        {
            values.put("nombre_gasolinera", "");
            values.put("Compania", "");
            values.put("Precio_corriente", 0);
            values.put("direccion_gasolinera", "");
            values.put("latitud_gasolinera", "");
            values.put("longitud_gasolinera", "");
            values.put("gps_gasolinera", 0);
            values.put("_id", 0);
            values.put("Place_phone", "");
            values.put("sw_gasolinera", 0);
            values.put("sw_taller", 0);
            values.put("sw_tienda", 0);
            values.put("sw_lavadero", 0);
            values.put("sw_estacionamiento", 0);
            // Unlike the migrated places, this row sets active_gasolinera explicitly, to 1.
            values.put("active_gasolinera", 1);
            values.put("uuid_gasolinera", UUID.randomUUID().toString());
            values.put("sync_status_gasolinera", DEFAULT_STATUS_SYNC);
            values.put("last_sync_gasolinera", DEFAULT_LAST_SYNC);
        }
        dbmigrate.insert("Tabla_de_Places", null, values);
    }

}
