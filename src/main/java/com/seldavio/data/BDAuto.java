/*
 * Defines the schema of the car log SQLite database and opens it. String constants name every
 * table and column. Static methods build the CREATE TABLE and CREATE INDEX statements from those
 * constants, and an inner SQLiteOpenHelper runs them when the database is first created or
 * upgraded from version 3. A caller constructs BDAuto with a Context and then calls dbProvider,
 * which opens a writable database and stores it in the static field nBD; ImportCSV reads that
 * field and cerrar closes the helper that call made. Each of the thirteen tables has an
 * autoincrement _id, an indexed text uuid column, and a last-sync and sync-status pair that
 * defaults to 0.
 */
package com.seldavio.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.UUID;

/**
 * The constants are public so other code can query with the same identifiers the DDL below uses.
 * Changing a constant's value only affects tables created afterwards, because CREATE TABLE IF NOT
 * EXISTS leaves an existing table's columns as they were.
 */
public class BDAuto implements BaseColumns {
    /**
     * Every ID_FILA* constant resolves to BaseColumns._ID, so each table's primary key column is
     * named _id. The suffixes only show which table the constant is used with.
     */
    public static final String ID_FILA = BaseColumns._ID;
    /**
     * Declared TEXT NOT NULL in the cars table, so a car row cannot be inserted without it;
     * createIndexAutos indexes it as uuid_auto_idx.
     */
    public static final String ID_IDENTIFIER = "uuid_auto";
    public static final String ID_NOMBRE = "nombre_auto";
    public static final String ID_MODELO = "modelo_auto";
    public static final String ID_MARCA = "marca_auto";
    public static final String ID_MATRICULA = "matricula_auto";
    public static final String ID_ANO = "año_auto";
    public static final String ID_NOTA = "nota_auto";
    public static final String ID_TIPO = "tipo_auto";
    public static final String ID_UNIDAD_DISTANCIA = "unidad_distancia_auto";
    public static final String ID_UNIDAD_EFICIENCIA = "unidad_eficiencia_auto";
    public static final String ID_UNIDAD_VOLUMEN = "unidad_volumen_auto";
    public static final String ID_IMAGE = "imagen_auto";
    /**
     * These two values end in _consumo and are columns of the consumption table, not of the cars
     * table.
     */
    public static final String ID_FULL = "full_consumo";
    public static final String ID_MISSED = "missed_consumo";
    public static final String ID_LAST_SYNC = "last_sync_auto";
    public static final String ID_STATUS = "sync_status_auto";
    public static final String ID_DEPOSITOS = "depositos_auto";
    public static final String ID_DEPOSITO_1 = "deposito_1_auto";
    public static final String ID_DEPOSITO_2 = "deposito_2_auto";
    /**
     * Defaults to 1 in the cars table, so a car inserted without this column starts with the flag
     * set.
     */
    public static final String ID_ACTIVE_AUTO = "active_auto";
    public static final String ID_COMBUSTIBLE = "combustible_auto";

    /**
     * Concatenated into each table's DDL, for example as "last_sync_auto INTEGER DEFAULT 0". A
     * change here reaches only tables created after it.
     */
    public static final int DEFAULT_LAST_SYNC = 0;
    public static final int DEFAULT_STATUS_SYNC = 0;

    /**
     * Columns of the consumption table. ID_CONSUMOS is its link column, declared as a foreign key
     * to the cars table's _id.
     */
    public static final String ID_PRECIO = "Precio_combustible";
    public static final String ID_GALONES = "Galones";
    public static final String ID_FECHA = "Fecha";
    public static final String ID_KILOMETRAJE = "Kilometraje";
    public static final String ID_DISTANCIA = "Distancia";
    public static final String ID_GASOLINERA = "Gasolinera";
    public static final String ID_MPG = "mpg";
    public static final String ID_TOTAL = "Total";
    public static final String ID_CONSUMOS = "consumo_auto";

    /**
     * The consumption table's own uuid and sync columns; createIndexConsumos builds
     * uuid_consumo_idx on the uuid.
     */
    public static final String ID_IDENTIFIER_CONSUMOS = "uuid_consumo";
    public static final String ID_LAST_SYNC_CONSUMOS = "last_sync_consumo";
    public static final String ID_STATUS_CONSUMO = "sync_status_consumo";

    public static final String ID_FILA_G = BaseColumns._ID;
    /**
     * Columns of the expense table. ID_NOTA_RE, listed in this group, is a column of the reminders
     * table.
     */
    public static final String ID_IDENTIFIER_GASTO = "uuid_gasto";
    public static final String ID_FECHA_G  = "Fecha_Gasto";
    public static final String ID_KILOMETRAJE_G = "Kilometraje_gasto";
    public static final String ID_TOTAL_G = "Total_Gasto";
    public static final String ID_TIPO_G = "tipo_Gasto";
    public static final String ID_PLACES_G  = "Place_Gasto";
    public static final String ID_NOTA_RE  = "Nota_Recordatorio";
    public static final String ID_DESCRIPCION = "Descripcion";
    /**
     * The expense table's link column, a foreign key to the cars table's _id.
     */
    public static final String ID_GASTOS = "Gasto_auto";

    public static final String ID_LAST_SYNC_GASTO = "last_sync_gasto";
    public static final String ID_STATUS_GASTO = "sync_status_gasto";

    public static final String ID_FILA_I = BaseColumns._ID;
    /**
     * Columns of the income table, which links to the cars table through ID_INGRESO.
     */
    public static final String ID_IDENTIFIER_INGRESO = "uuid_ingreso";
    public static final String ID_KILOMETRAJE_I = "Kilometraje_ingreso";
    public static final String ID_PLACES_I = "Place_Ingreso";
    public static final String ID_DESCRIPCION_I = "Descripcion_Ingreso";
    public static final String ID_INGRESO = "Ingreso_auto";
    public static final String ID_FECHA_I  = "Fecha_Ingreso";
    public static final String ID_TOTAL_I  = "Total_Ingreso";
    public static final String ID_TIPO_I = "tipo_Ingreso";

    public static final String ID_LAST_SYNC_INGRESO = "last_sync_ingreso";
    public static final String ID_STATUS_INGRESO = "sync_status_ingreso";

    public static final String ID_FILA_M = BaseColumns._ID;
    /**
     * Columns of the maintenance table, which links to the cars table through ID_MANTENIMIENTO.
     */
    public static final String ID_IDENTIFIER_MANTENIMIENTO = "uuid_mantenimiento";
    public static final String ID_FECHA_M  = "Fecha_Mantenimiento";
    public static final String ID_KILOMETRAJE_M = "Kilometraje_Mantenimiento";
    public static final String ID_DESCRIPCION_M = "Descripcion_Mantenimiento";
    public static final String ID_SERVICIO = "Servicio";
    public static final String ID_TIPO_M  = "tipo_Matenimiento";
    public static final String ID_TALLER_M = "Tallerm";
    public static final String ID_MANTENIMIENTO = "Mantenimiento_auto";
    public static final String ID_TOTAL_M  = "Total_Mantenimiento";

    public static final String ID_LAST_SYNC_MANTENIMIENTO = "last_sync_mantenimiento";
    public static final String ID_STATUS_MANTENIMIENTO = "sync_status_mantenimiento";

    public static final String ID_FILA_L = BaseColumns._ID;
    /**
     * Columns of the cleaning table, which links to the cars table through ID_LIMPIEZA.
     */
    public static final String ID_IDENTIFIER_LIMPIEZA = "uuid_limpieza";
    public static final String ID_FECHA_L  = "Fecha_Limpieza";
    public static final String ID_KILOMETRAJE_L = "Kilometraje_limpieza";
    public static final String ID_PLACES_L = "Place_limpieza";
    public static final String ID_EXTERIOR = "Exterior";
    public static final String ID_INTERIOR = "Interior";
    public static final String ID_TOTAL_L = "Total_Limpieza";
    public static final String ID_SERVICIO_L = "ServicioL";
    public static final String ID_DESCRIPCION_L = "Descripcion_Limpiezas";
    public static final String ID_LIMPIEZA = "Limpieza_auto";

    public static final String ID_LAST_SYNC_LIMPIEZA = "last_sync_limpieza";
    public static final String ID_STATUS_LIMPIEZA = "sync_status_limpieza";

    public static final String ID_FILA_GA = BaseColumns._ID;
    /**
     * Columns of the places table. ID_TIPO_RUTA through ID_TANK_TYPE sit in this group but are
     * used as columns of the consumption table.
     */
    public static final String ID_IDENTIFIER_GASOLINERA = "uuid_gasolinera";
    public static final String ID_NOMBRE_GA = "nombre_gasolinera";
    public static final String ID_TIPO_RUTA = "tipo_ruta";
    public static final String ID_ESTADO_CLIMATICO = "estado_climatico";
    public static final String ID_ESTILO_CONDUCCION = "estilo_conduccion";
    public static final String ID_TANK_NUMBER = "numero_depositos";
    public static final String ID_TANK_TYPE = "tipo_deposito";
    public static final String ID_DIRECCION = "direccion_gasolinera";
    public static final String ID_CORRIENTE = "Precio_corriente";
    public static final String ID_LATITUD = "latitud_gasolinera";
    public static final String ID_LONGITUD = "longitud_gasolinera";
    public static final String ID_GPS = "gps_gasolinera";
    public static final String ID_COMPANIA = "Compania";
    public static final String ID_PHONE = "Place_phone";
    public static final String ID_SW_ESTACIONAMIENTO = "sw_estacionamiento";
    public static final String ID_SW_GASOLINERA = "sw_gasolinera";
    public static final String ID_SW_TALLER = "sw_taller";
    public static final String ID_SW_TIENDA = "sw_tienda";
    public static final String ID_SW_LAVADERO = "sw_lavadero";

    public static final String ID_LAST_SYNC_GASOLINERA = "last_sync_gasolinera";
    public static final String ID_STATUS_GASOLINERA = "sync_status_gasolinera";
    /**
     * Defaults to 1. The fixed row inserted in onCreate also sets it to '1' explicitly.
     */
    public static final String ID_ACTIVE_PLACES = "active_gasolinera";


    public static final String ID_FILA_RE = BaseColumns._ID;
    /**
     * Columns of the reminders table, which links to the cars table through ID_RECORDATORIO.
     */
    public static final String ID_IDENTIFIER_REMINDER = "uuid_reminder";
    public static final String ID_LAST_SYNC_REMINDER = "last_sync_reminder";
    public static final String ID_STATUS_REMINDER = "sync_status_reminder";
    public static final String ID_TIPO_RE = "Tipo_Recordatorio";
    public static final String ID_DETALLES_RE = "Detalles_Recordatorio";
    public static final String ID_FECHA_RE  = "Fecha_Recordatorio";
    public static final String ID_DISTANCIA_RE = "Distancia_Recordatorio";
    public static final String ID_ACTIVO = "Activo_Recordatorio";
    public static final String ID_SHOW_RE = "Show_Recordatorio";
    public static final String ID_RECORDATORIO = "Recordatorio_auto";

    public static final String ID_FILA_PM = BaseColumns._ID;
    /**
     * Columns of the maintenance parts table. This table and the expense, cleaning and income
     * parts tables below share one layout but have no foreign key to the cars table.
     */
    public static final String ID_IDENTIFIER_PARTES_MANTENIMIENTO = "uuid_p_mantenimiento";
    public static final String ID_LAST_SYNC_PARTES_MANTENIMIENTO = "last_sync_p_mantenimiento";
    public static final String ID_STATUS_PARTES_MANTENIMIENTO = "sync_status_p_mantenimiento";
    public static final String ID_INTERVALO_FECHA = "intervalo_fecha_parte_mantenimiento";
    public static final String ID_INTERVALO_TIPO_FECHA = "intervalo_tipo_fecha_parte_mantenimiento";
    public static final String ID_INTERVALO_DISTANCIA = "intervalo_distancia_parte_mantenimiento";
    public static final String ID_INTERVALO_TIPO_DISTANCIA = "intervalo_tipo_distancia_parte_mantenimiento";
    public static final String ID_NOMBRE_PM = "nombre_parte";
    public static final String ID_ACTIVE_PM = "active_parte_matenimiento";
    public static final String ID_LOOP_PM = "loop_parte_matenimiento";
    /**
     * Defaults to 0 in the table. The expense, income and cleaning parts tables declare their hide
     * columns the same way.
     */
    public static final String ID_HIDE_PM = "hide_parte_matenimiento";

    public static final String ID_FILA_PG = BaseColumns._ID;
    public static final String ID_IDENTIFIER_PARTES_GASTO = "uuid_p_gasto";
    public static final String ID_LAST_SYNC_PARTES_GASTO = "last_sync_p_gasto";
    public static final String ID_STATUS_PARTES_GASTO = "sync_status_p_gasto";
    public static final String ID_NOMBRE_PG = "nombre_parte_gasto";
    public static final String ID_INTERVALO_FECHA_G = "intervalo_fecha_parte_gasto";
    public static final String ID_INTERVALO_TIPO_FECHA_G = "intervalo_tipo_fecha_parte_gasto";
    public static final String ID_INTERVALO_DISTANCIA_G = "intervalo_distancia_parte_gasto";
    public static final String ID_INTERVALO_TIPO_DISTANCIA_G = "intervalo_tipo_distancia_parte_gasto";
    public static final String ID_ACTIVE_PG = "active_parte_gasto";
    public static final String ID_LOOP_PG = "loop_parte_gasto";
    public static final String ID_HIDE_PG = "hide_parte_gasto";

    public static final String ID_FILA_PL = BaseColumns._ID;
    public static final String ID_IDENTIFIER_PARTES_LIMPIEZA = "uuid_p_limpieza";
    public static final String ID_LAST_SYNC_PARTES_LIMPIEZA = "last_sync_p_limpieza";
    public static final String ID_STATUS_PARTES_LIMPIEZA = "sync_status_p_limpieza";
    public static final String ID_NOMBRE_PL = "nombre_parte_limpieza";
    public static final String ID_INTERVALO_FECHA_L = "intervalo_fecha_parte_limpieza";
    public static final String ID_INTERVALO_TIPO_FECHA_L = "intervalo_tipo_fecha_parte_limpieza";
    public static final String ID_INTERVALO_DISTANCIA_L = "intervalo_distancia_parte_limpieza";
    public static final String ID_INTERVALO_TIPO_DISTANCIA_L = "intervalo_tipo_distancia_parte_limpieza";
    public static final String ID_ACTIVE_PL = "active_parte_limpieza";
    public static final String ID_LOOP_PL = "loop_parte_limpieza";
    public static final String ID_HIDE_PL = "hide_parte_limpieza";

    public static final String ID_FILA_PI = BaseColumns._ID;
    public static final String ID_IDENTIFIER_PARTES_INGRESO = "uuid_p_ingreso";
    public static final String ID_LAST_SYNC_PARTES_INGRESO = "last_sync_p_ingreso";
    public static final String ID_STATUS_PARTES_INGRESO = "sync_status_p_ingreso";
    public static final String ID_NOMBRE_PI = "nombre_parte_ingreso";
    public static final String ID_INTERVALO_FECHA_I = "intervalo_fecha_parte_ingreso";
    public static final String ID_INTERVALO_TIPO_FECHA_I = "intervalo_tipo_fecha_parte_ingreso";
    public static final String ID_INTERVALO_DISTANCIA_I = "intervalo_distancia_parte_ingreso";
    public static final String ID_INTERVALO_TIPO_DISTANCIA_I = "intervalo_tipo_distancia_parte_ingreso";
    public static final String ID_ACTIVE_PI = "active_parte_ingreso";
    public static final String ID_LOOP_PI = "loop_parte_ingreso";
    public static final String ID_HIDE_PI = "hide_parte_ingreso";

    /**
     * ID_FILA_C is the primary key name for both the consumption table and the companies table.
     */
    public static final String ID_FILA_C = BaseColumns._ID;
    /**
     * Also resolves to _id.
     */
    public static final String ID_FILA_GASOLINERA = BaseColumns._ID;
    public static final String ID_IDENTIFIER_COMPANIAS = "uuid_companias";
    public static final String ID_LAST_SYNC_COMPANIAS = "last_sync_companias";
    public static final String ID_STATUS_COMPANIAS = "sync_status_companias";
    public static final String ID_NOMBRE_GASOLINERA = "nombre_parte_gasolinera";

    /**
     * File name that SQLiteOpenHelper opens in the app's database directory.
     */
    private static final String N_BD = "Autos";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion. onUpgrade only runs statements when that value is 3.
     */
    private static final int VERSION_BD = 4;

    /**
     * Table names. They are concatenated into DDL and DROP statements without quoting, so each
     * must stay a plain SQL identifier.
     */
    public static final String N_TABLA = "Tabla_Autos";
    public static final String N_TABLA_CONSUMOS = "Tabla_de_Consumos";
    public static final String N_TABLA_GASTO = "Tabla_de_Gasto";
    public static final String N_TABLA_INGRESO = "Tabla_de_Ingreso";
    public static final String N_TABLA_MANTENIMIENTO = "Tabla_de_Mantenimiento";
    public static final String N_TABLA_LIMPIEZA = "Tabla_de_Limpieza";
    public static final String N_TABLA_PLACES = "Tabla_de_Places";
    public static final String N_TABLA_RECORDATORIOS = "Tabla_de_Recordatorio";
    public static final String N_TABLA_PARTES_M = "Tabla_de_Partes";
    public static final String N_TABLA_PARTES_G = "Tabla_de_Partes_Gasto";
    public static final String N_TABLA_PARTES_I = "Tabla_de_Partes_Ingreso";
    public static final String N_TABLA_PARTES_L = "Tabla_de_Partes_Limpieza";
    public static final String N_TABLA_PARTES_GASOLINERA = "Tabla_de_Partes_Gasolinera";

    /**
     * Read by BDHelper's constructor and passed to DBDefaults and DBMigration during create and
     * upgrade.
     */
    private final Context ctx;
    /**
     * Static, so every BDAuto instance shares it. It is null until the first dbProvider call, and
     * each later call replaces it.
     */
    public static SQLiteDatabase nBD;
    /**
     * Null until dbProvider runs, so cerrar before dbProvider throws NullPointerException.
     */
    private BDHelper nHelper;

    /**
     * Creates the cars table, then its uuid index.
     */
    public static void CreateTableAutos(SQLiteDatabase nBD) {
        // The image column is a nullable BLOB, and year and the tank columns are nullable
        // integers. Every other descriptive column is TEXT NOT NULL, so inserts must supply them.
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA + "(" + ID_FILA
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER + " TEXT NOT NULL, " + ID_NOMBRE + " TEXT NOT NULL, " + ID_MODELO + " TEXT NOT NULL, "
                + ID_MARCA + " TEXT NOT NULL, " + ID_MATRICULA + " TEXT NOT NULL, " + ID_ANO + " INTEGER, " + ID_NOTA
                + " TEXT NOT NULL, " + ID_TIPO + " TEXT NOT NULL, " + ID_UNIDAD_DISTANCIA + " TEXT NOT NULL, " + ID_UNIDAD_EFICIENCIA
                + " TEXT NOT NULL, " + ID_UNIDAD_VOLUMEN + " TEXT NOT NULL, " + ID_IMAGE + " BLOB, " + ID_LAST_SYNC + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_DEPOSITOS + " INTEGER, " + ID_DEPOSITO_1 + " INTEGER, "
                + ID_DEPOSITO_2 + " INTEGER, " + ID_ACTIVE_AUTO + " INTEGER DEFAULT 1, " + ID_COMBUSTIBLE + " TEXT NOT NULL);");
        // Produces "create index uuid_auto_idx ON Tabla_Autos(uuid_auto);". This runs even when IF
        // NOT EXISTS above skipped the table.
        createIndexAutos(nBD, N_TABLA, ID_IDENTIFIER);
    }

    /**
     * Creates the consumption table. Price, gallons, mileage, distance, mpg and total are REAL NOT
     * NULL; the date and the flag columns may be null.
     */
    public static void CreateTableConsumos(SQLiteDatabase nBD) {
        // The route, driving style, climate, tank, missed and full columns are plain INTEGER with
        // no default, so rows that omit them store NULL.
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_CONSUMOS + "(" + ID_FILA_C
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_CONSUMOS + " TEXT NOT NULL, " + ID_PRECIO + " REAL NOT NULL, " + ID_GALONES + " REAL NOT NULL, "
                + ID_FECHA + " DATETIME, " + ID_KILOMETRAJE + " REAL NOT NULL, " + ID_DISTANCIA + " REAL NOT NULL, " + ID_GASOLINERA
                + " INTEGER, " + ID_MPG + " REAL NOT NULL, " + ID_TOTAL + " REAL NOT NULL, " + ID_TIPO_RUTA
                + " INTEGER, " + ID_ESTILO_CONDUCCION + " INTEGER, " + ID_ESTADO_CLIMATICO + " INTEGER, "
                + ID_TANK_NUMBER + " INTEGER, " + ID_TANK_TYPE + " INTEGER, " + ID_MISSED + " INTEGER, "
                + ID_FULL + " INTEGER, " + ID_LAST_SYNC_CONSUMOS + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS_CONSUMO + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_CONSUMOS + " INTEGER" + ", "
                + "FOREIGN KEY (" + ID_CONSUMOS + ") REFERENCES " + N_TABLA + " (" + ID_FILA + ")" + ");");
        // Builds uuid_consumo_idx.
        createIndexConsumos(nBD, N_TABLA_CONSUMOS, ID_IDENTIFIER_CONSUMOS);
    }

    /**
     * Creates the expense table. Type and description are NOT NULL, and the place column is a
     * nullable integer.
     */
    public static void CreateTableGastos(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_GASTO + "(" + ID_FILA_G
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_FECHA_G + " DATETIME, " + ID_IDENTIFIER_GASTO + " TEXT NOT NULL, " + ID_TOTAL_G + " REAL NOT NULL, "
                + ID_KILOMETRAJE_G + " REAL NOT NULL, " + ID_TIPO_G + " INTEGER NOT NULL, " + ID_PLACES_G
                + " INTEGER" + ", " + ID_DESCRIPCION + " TEXT NOT NULL" + ", " + ID_LAST_SYNC_GASTO + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", " + ID_STATUS_GASTO + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_GASTOS + " INTEGER, "
                + "FOREIGN KEY (" + ID_GASTOS + ") REFERENCES " + N_TABLA + " (" + ID_FILA + ")" + ");");
        createIndexGastos(nBD, N_TABLA_GASTO, ID_IDENTIFIER_GASTO);
    }

    /**
     * Creates the income table. Here the date and type are TEXT NOT NULL and the total is INTEGER.
     * Under SQLite type affinity a total of 12.0 is stored as 12, while 12.5 stays a REAL.
     */
    public static void CreateTableIngresos(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_INGRESO + "(" + ID_FILA_I
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_FECHA_I + " TEXT NOT NULL, " + ID_IDENTIFIER_INGRESO + " TEXT NOT NULL, " + ID_TOTAL_I + " INTEGER, "
                + ID_KILOMETRAJE_I + " REAL NOT NULL, " + ID_TIPO_I + " TEXT NOT NULL, " + ID_PLACES_I
                + " INTEGER" + ", " + ID_DESCRIPCION_I + " TEXT NOT NULL" + ", " + ID_LAST_SYNC_INGRESO + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", " + ID_STATUS_INGRESO + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_INGRESO + " INTEGER, "
                + "FOREIGN KEY (" + ID_INGRESO + ") REFERENCES " + N_TABLA + " (" + ID_FILA + ")" + ");");
        createIndexIngresos(nBD, N_TABLA_INGRESO, ID_IDENTIFIER_INGRESO);
    }

    /**
     * Creates the maintenance table. Total, mileage, type and description are required; the
     * service and workshop columns are nullable integers.
     */
    public static void CreateTableMantenimientos(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_MANTENIMIENTO + "(" + ID_FILA_M
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_FECHA_M + " DATETIME, " + ID_IDENTIFIER_MANTENIMIENTO + " TEXT NOT NULL, " + ID_KILOMETRAJE_M + " REAL NOT NULL, "
                + ID_TOTAL_M + " REAL NOT NULL, " + ID_TIPO_M + " INTEGER NOT NULL, " + ID_DESCRIPCION_M + " TEXT NOT NULL" + ", " + ID_SERVICIO
                + " INTEGER" + ", " + ID_TALLER_M + " INTEGER" + ", " + ID_LAST_SYNC_MANTENIMIENTO + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", " + ID_STATUS_MANTENIMIENTO + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC
                + ", " + ID_MANTENIMIENTO + " INTEGER, "
                + "FOREIGN KEY (" + ID_MANTENIMIENTO + ") REFERENCES " + N_TABLA + " (" + ID_FILA + ")" + ");");
        createIndexMantenimientos(nBD, N_TABLA_MANTENIMIENTO, ID_IDENTIFIER_MANTENIMIENTO);
    }

    /**
     * Creates the cleaning table. Total, exterior, interior, description and the car link column
     * are TEXT NOT NULL, so a numeric total is stored as text and every row needs a car link.
     */
    public static void CreateTableLimpiezas(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_LIMPIEZA + "(" + ID_FILA_L
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_FECHA_L + " DATETIME, " + ID_IDENTIFIER_LIMPIEZA + " TEXT NOT NULL, " + ID_TOTAL_L + " TEXT NOT NULL, "
                + ID_KILOMETRAJE_L + " REAL NOT NULL, " + ID_PLACES_L + " INTEGER" + ", " + ID_EXTERIOR + " TEXT NOT NULL" + ", "
                + ID_INTERIOR + " TEXT NOT NULL" + ", " + ID_SERVICIO_L
                + " INTEGER" + ", " + ID_DESCRIPCION_L + " TEXT NOT NULL" + ", " + ID_LAST_SYNC_LIMPIEZA + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", " + ID_STATUS_LIMPIEZA + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_LIMPIEZA + " TEXT NOT NULL, "
                + "FOREIGN KEY (" + ID_LIMPIEZA + ") REFERENCES " + N_TABLA + " (" + ID_FILA + ")" + ");");
        createIndexLimpieza(nBD, N_TABLA_LIMPIEZA, ID_IDENTIFIER_LIMPIEZA);
    }

    /**
     * Creates the places table. Its column order matters: onCreate inserts a row by position, and
     * those 18 values must line up with the 18 columns declared here.
     */
    public static void CreateTableGasolineras(SQLiteDatabase nBD) {
        // Address, latitude, longitude and phone are nullable TEXT; the last column, ID_CORRIENTE,
        // is REAL NOT NULL.
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_PLACES + "(" + ID_FILA_GA
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_GASOLINERA + " TEXT NOT NULL, " + ID_NOMBRE_GA + " TEXT NOT NULL, " + ID_COMPANIA + " TEXT NOT NULL, "
                + ID_DIRECCION + " TEXT" + ", " + ID_LATITUD + " TEXT" + ", " + ID_LONGITUD + " TEXT" + ", " + ID_PHONE
                + " TEXT" + ", " + ID_SW_ESTACIONAMIENTO
                + " INTEGER" + ", " + ID_SW_GASOLINERA + " INTEGER" + ", " + ID_SW_TALLER + " INTEGER" + ", " + ID_SW_TIENDA + " INTEGER" + ", "
                + ID_SW_LAVADERO + " INTEGER" + ", " + ID_GPS + " INTEGER" + ", " + ID_LAST_SYNC_GASOLINERA + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", " + ID_STATUS_GASOLINERA + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC + ", " + ID_ACTIVE_PLACES + " INTEGER DEFAULT 1, " + ID_CORRIENTE + " REAL NOT NULL" + ");");
        createIndexGasolineras(nBD, N_TABLA_PLACES, ID_IDENTIFIER_GASOLINERA);
    }

    /**
     * Creates the reminders table. Type, details, date and note are required; distance, active and
     * show may be null.
     */
    public static void CreateTableRecordatorios(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_RECORDATORIOS + "(" + ID_FILA_RE
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_REMINDER + " TEXT NOT NULL, " + ID_LAST_SYNC_REMINDER + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS_REMINDER + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_TIPO_RE + " INTEGER NOT NULL, " + ID_DETALLES_RE + " INTEGER NOT NULL, " + ID_FECHA_RE + " TEXT NOT NULL, "
                + ID_DISTANCIA_RE + " REAL" + ", " + ID_NOTA_RE + " TEXT NOT NULL" + ", " + ID_ACTIVO
                + " INTEGER" + ", " + ID_SHOW_RE + " INTEGER" + ", " + ID_RECORDATORIO + " INTEGER, "
                + "FOREIGN KEY (" + ID_RECORDATORIO + ") REFERENCES " + N_TABLA + " (" + ID_FILA + ")" + ");");
        createIndexRecordatorio(nBD, N_TABLA_RECORDATORIOS, ID_IDENTIFIER_REMINDER);
    }

    /**
     * Creates the maintenance parts table. The interval columns are nullable, with distance as
     * REAL and the others as INTEGER; only the name is required.
     */
    public static void CreateTablePartesMantenimiento(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_PARTES_M + "(" + ID_FILA_PM
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_PARTES_MANTENIMIENTO + " TEXT NOT NULL, " + ID_LAST_SYNC_PARTES_MANTENIMIENTO + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS_PARTES_MANTENIMIENTO + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_INTERVALO_FECHA + " INTEGER, " + ID_INTERVALO_TIPO_FECHA + " INTEGER, "
                + ID_INTERVALO_DISTANCIA + " REAL, " + ID_INTERVALO_TIPO_DISTANCIA + " INTEGER, " + ID_ACTIVE_PM + " INTEGER, "
                + ID_LOOP_PM + " INTEGER, " + ID_HIDE_PM + " INTEGER DEFAULT 0, " + ID_NOMBRE_PM + " TEXT NOT NULL" + ");");
        createIndexPartesM(nBD, N_TABLA_PARTES_M, ID_IDENTIFIER_PARTES_MANTENIMIENTO);
    }

    /**
     * Same layout as the maintenance parts table, with the _g/_gasto column names.
     */
    public static void CreateTablePartesGasto(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_PARTES_G + "(" + ID_FILA_PG
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_PARTES_GASTO + " TEXT NOT NULL, " + ID_LAST_SYNC_PARTES_GASTO + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS_PARTES_GASTO + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_INTERVALO_FECHA_G + " INTEGER, " + ID_INTERVALO_TIPO_FECHA_G + " INTEGER, "
                + ID_INTERVALO_DISTANCIA_G + " REAL, " + ID_INTERVALO_TIPO_DISTANCIA_G + " INTEGER, " + ID_ACTIVE_PG + " INTEGER, "
                + ID_LOOP_PG + " INTEGER, " + ID_HIDE_PG + " INTEGER DEFAULT 0, " + ID_NOMBRE_PG + " TEXT NOT NULL" + ");");
        createIndexPartesG(nBD, N_TABLA_PARTES_G, ID_IDENTIFIER_PARTES_GASTO);
    }

    /**
     * Same layout, with the _i/_ingreso column names.
     */
    public static void CreateTablePartesIngreso(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_PARTES_I + "(" + ID_FILA_PI
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_PARTES_INGRESO + " TEXT NOT NULL, " + ID_LAST_SYNC_PARTES_INGRESO + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS_PARTES_INGRESO + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_INTERVALO_FECHA_I + " INTEGER, " + ID_INTERVALO_TIPO_FECHA_I + " INTEGER, "
                + ID_INTERVALO_DISTANCIA_I + " REAL, " + ID_INTERVALO_TIPO_DISTANCIA_I + " INTEGER, " + ID_ACTIVE_PI + " INTEGER, "
                + ID_LOOP_PI + " INTEGER, " + ID_HIDE_PI + " INTEGER DEFAULT 0, " + ID_NOMBRE_PI + " TEXT NOT NULL" + ");");
        createIndexPartesI(nBD, N_TABLA_PARTES_I, ID_IDENTIFIER_PARTES_INGRESO);
    }

    /**
     * Same layout, with the _l/_limpieza column names.
     */
    public static void CreateTablePartesLimpieza(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_PARTES_L + "(" + ID_FILA_PL
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_PARTES_LIMPIEZA + " TEXT NOT NULL, " + ID_LAST_SYNC_PARTES_LIMPIEZA + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS_PARTES_LIMPIEZA + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_INTERVALO_FECHA_L + " INTEGER, " + ID_INTERVALO_TIPO_FECHA_L + " INTEGER, "
                + ID_INTERVALO_DISTANCIA_L + " REAL, " + ID_INTERVALO_TIPO_DISTANCIA_L + " INTEGER, " + ID_ACTIVE_PL + " INTEGER, "
                + ID_LOOP_PL + " INTEGER, " + ID_HIDE_PL + " INTEGER DEFAULT 0, " + ID_NOMBRE_PL + " TEXT NOT NULL" + ");");
        createIndexPartesL(nBD, N_TABLA_PARTES_L, ID_IDENTIFIER_PARTES_LIMPIEZA);
    }

    /**
     * Creates the smallest table: _id, uuid, the sync pair and a required name.
     */
    public static void CreateTablePartesGasolinera(SQLiteDatabase nBD) {
        nBD.execSQL("CREATE TABLE IF NOT EXISTS " + N_TABLA_PARTES_GASOLINERA + "(" + ID_FILA_C
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID_IDENTIFIER_COMPANIAS + " TEXT NOT NULL, " + ID_LAST_SYNC_COMPANIAS + " INTEGER DEFAULT "+DEFAULT_LAST_SYNC+", "
                + ID_STATUS_COMPANIAS + " INTEGER DEFAULT "+DEFAULT_STATUS_SYNC+", " + ID_NOMBRE_GASOLINERA + " TEXT NOT NULL" + ");");
        createIndexPartesC(nBD, N_TABLA_PARTES_GASOLINERA, ID_IDENTIFIER_COMPANIAS);
    }

    /**
     * Names the index after the column, so "uuid_auto" becomes "uuid_auto_idx". Column names
     * differ between tables, which keeps index names unique. The statement has no IF NOT EXISTS,
     * so it throws SQLiteException when an index of that name already exists. For that reason the
     * Create* methods are only called on a fresh database or after the table has been dropped.
     */
    public static void createIndexAutos(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    /**
     * Identical statement to createIndexAutos. The thirteen createIndex methods differ only in
     * name.
     */
    public static void createIndexConsumos(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexGastos(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexIngresos(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexMantenimientos(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexLimpieza(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexGasolineras(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexRecordatorio(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexPartesM(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexPartesG(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexPartesI(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexPartesL(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    public static void createIndexPartesC(SQLiteDatabase nBD, String table, String column) {
        nBD.execSQL("create index " + column + "_idx ON " + table + "(" + column + ");");
    }

    /**
     * Non-static inner class, so it can read the outer ctx in onCreate and onUpgrade. Its
     * constructor is private, so only BDAuto creates it.
     */
    public class BDHelper extends SQLiteOpenHelper {
        private BDHelper(Context contexto) {
            // SQLiteOpenHelper compares VERSION_BD with the version stored in the file to choose
            // between onCreate and onUpgrade.
            super(contexto, N_BD, null, VERSION_BD);
        }

        /**
         * Called by SQLiteOpenHelper only when the file has no schema yet. It runs inside the
         * helper's transaction, so an exception from any step leaves no tables behind.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The cars table comes first, ahead of every table that declares a foreign key to its
            // _id.
            CreateTableAutos(db);
            CreateTableGasolineras(db);
            CreateTableConsumos(db);
            CreateTableGastos(db);
            CreateTableIngresos(db);
            CreateTableMantenimientos(db);
            CreateTableLimpiezas(db);
            CreateTableRecordatorios(db);
            CreateTablePartesMantenimiento(db);
            CreateTablePartesGasto(db);
            CreateTablePartesLimpieza(db);
            CreateTablePartesIngreso(db);
            CreateTablePartesGasolinera(db);

            // Runs after all thirteen tables exist and before the fixed places row is inserted.
            DBDefaults.DBDefaults(db, ctx);
            // Inserts a places row with _id 0, a fresh random UUID, empty text fields, zero flags,
            // active set to '1' and a price of 0. INSERT OR IGNORE leaves an existing row with _id
            // 0 untouched.
            db.execSQL("INSERT OR IGNORE INTO "+N_TABLA_PLACES+" VALUES ('0','"+ UUID.randomUUID().toString()+"','','','','',"+
                    "'','','0','0','0','0','0','0','0','0','1','0')");
        }


        /**
         * Runs when the stored version is lower than VERSION_BD, inside the helper's transaction.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only an old version of exactly 3 runs any statements. Databases at other old
            // versions are marked as version 4 with their tables unchanged.
            if (oldVersion==3){
                // Dropping these six tables discards their rows and their uuid indexes. Removing
                // the indexes is what lets the createIndex calls in the Create* methods succeed.
                // The cars, consumption, expense, income, maintenance, cleaning and places tables
                // are not touched, so their data survives.
                db.execSQL("DROP TABLE IF EXISTS "+N_TABLA_RECORDATORIOS);
                db.execSQL("DROP TABLE IF EXISTS "+N_TABLA_PARTES_M);
                db.execSQL("DROP TABLE IF EXISTS "+N_TABLA_PARTES_L);
                db.execSQL("DROP TABLE IF EXISTS "+N_TABLA_PARTES_I);
                db.execSQL("DROP TABLE IF EXISTS "+N_TABLA_PARTES_G);
                db.execSQL("DROP TABLE IF EXISTS "+N_TABLA_PARTES_GASOLINERA);
                // None of these six tables declares a foreign key to another, so their creation
                // order here does not matter.
                CreateTableRecordatorios(db);
                CreateTablePartesGasto(db);
                CreateTablePartesIngreso(db);
                CreateTablePartesLimpieza(db);
                CreateTablePartesMantenimiento(db);
                CreateTablePartesGasolinera(db);

                // Called only after the six tables have been recreated, with DBMigration.upgradeV4
                // last.
                DBDefaults.DBDefaults(db, ctx);
                DBMigration.upgradeV4(db, ctx);
            }
        }
    }

    /**
     * Only stores the context; no database is opened until dbProvider.
     */
    public BDAuto(Context context) {
        ctx = context;
    }

    /**
     * Opens the database and returns it, after first storing it in the static nBD that ImportCSV
     * uses.
     */
    public SQLiteDatabase dbProvider() {
        // Each call builds a new helper and replaces nHelper, so cerrar closes only the helper
        // from the latest call.
        nHelper = new BDHelper(ctx);
        // The first call on a device runs onCreate or onUpgrade. It throws SQLiteException if the
        // file cannot be opened for writing.
        nBD = nHelper.getWritableDatabase();
        // Turns off write-ahead logging on the connection just opened.
        nBD.disableWriteAheadLogging();
        return nBD;
    }

    /**
     * Closes the database behind nHelper. The static nBD still refers to it afterwards, so
     * ImportCSV fails until dbProvider runs again.
     */
    public void cerrar() {
        nHelper.close();
    }

    /**
     * Executes the whole string as one SQL statement on the shared nBD, so dbProvider must have
     * run first. execSQL throws SQLException when the statement fails and returns no rows, so this
     * method is for statements that do not return rows.
     */
    public void ImportCSV(String insert) {
        nBD.execSQL(insert);
    }
}
