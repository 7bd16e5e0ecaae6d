package com.seldavio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

/**
 * Default rows of the part tables, written by BDAuto when the database is created and again when
 * a version 3 database is upgraded, right after those tables are rebuilt.
 */
public final class DBDefaults {
    /** Interval time units, the positions of R.array.frec. */
    private static final int YEARS = 0;
    private static final int MONTHS = 1;

    private DBDefaults() {
    }

    /**
     * Works only through the db it is given (called from inside onCreate/onUpgrade) and only on
     * the part tables. Each part table gets its row _id 0 first, the "Other" entry that the list
     * methods of the models leave out and that records of an unknown type point to, then the
     * default parts. A part with a time or distance interval is active and repeats, so its
     * reminder shows for every vehicle; the others have no reminder.
     */
    public static void DBDefaults(SQLiteDatabase db, Context ctx) {
        Partes m = new Partes(db, BDAuto.N_TABLA_PARTES_M, BDAuto.ID_IDENTIFIER_PARTES_MANTENIMIENTO,
                BDAuto.ID_NOMBRE_PM, BDAuto.ID_INTERVALO_FECHA, BDAuto.ID_INTERVALO_TIPO_FECHA,
                BDAuto.ID_INTERVALO_DISTANCIA, BDAuto.ID_INTERVALO_TIPO_DISTANCIA, BDAuto.ID_ACTIVE_PM,
                BDAuto.ID_LOOP_PM);
        m.add("Oil change", 1, YEARS, 10000);
        m.add("Oil filter", 1, YEARS, 10000);
        m.add("Air filter", 2, YEARS, 30000);
        m.add("Cabin filter", 1, YEARS, 15000);
        m.add("Fuel filter", 4, YEARS, 60000);
        m.add("Spark plugs", 4, YEARS, 60000);
        m.add("Brake pads", 0, YEARS, 40000);
        m.add("Brake fluid", 2, YEARS, 0);
        m.add("Coolant", 4, YEARS, 80000);
        m.add("Transmission fluid", 4, YEARS, 80000);
        m.add("Timing belt", 5, YEARS, 100000);
        m.add("Tire rotation", 6, MONTHS, 10000);
        m.add("Tires", 5, YEARS, 50000);
        m.add("Battery", 4, YEARS, 0);
        m.add("Wiper blades", 1, YEARS, 0);
        m.add("General inspection", 1, YEARS, 20000);

        Partes g = new Partes(db, BDAuto.N_TABLA_PARTES_G, BDAuto.ID_IDENTIFIER_PARTES_GASTO,
                BDAuto.ID_NOMBRE_PG, BDAuto.ID_INTERVALO_FECHA_G, BDAuto.ID_INTERVALO_TIPO_FECHA_G,
                BDAuto.ID_INTERVALO_DISTANCIA_G, BDAuto.ID_INTERVALO_TIPO_DISTANCIA_G, BDAuto.ID_ACTIVE_PG,
                BDAuto.ID_LOOP_PG);
        g.add("Insurance", 1, YEARS, 0);
        g.add("Road tax", 1, YEARS, 0);
        g.add("Registration", 1, YEARS, 0);
        g.add("Vehicle inspection", 1, YEARS, 0);
        g.add("Loan payment", 1, MONTHS, 0);
        g.add("Parking", 0, YEARS, 0);
        g.add("Tolls", 0, YEARS, 0);
        g.add("Fines", 0, YEARS, 0);
        g.add("Accessories", 0, YEARS, 0);
        g.add("Repairs", 0, YEARS, 0);

        Partes i = new Partes(db, BDAuto.N_TABLA_PARTES_I, BDAuto.ID_IDENTIFIER_PARTES_INGRESO,
                BDAuto.ID_NOMBRE_PI, BDAuto.ID_INTERVALO_FECHA_I, BDAuto.ID_INTERVALO_TIPO_FECHA_I,
                BDAuto.ID_INTERVALO_DISTANCIA_I, BDAuto.ID_INTERVALO_TIPO_DISTANCIA_I, BDAuto.ID_ACTIVE_PI,
                BDAuto.ID_LOOP_PI);
        i.add("Mileage allowance", 0, YEARS, 0);
        i.add("Reimbursement", 0, YEARS, 0);
        i.add("Ride sharing", 0, YEARS, 0);
        i.add("Deliveries", 0, YEARS, 0);
        i.add("Rental", 0, YEARS, 0);
        i.add("Insurance claim", 0, YEARS, 0);

        Partes l = new Partes(db, BDAuto.N_TABLA_PARTES_L, BDAuto.ID_IDENTIFIER_PARTES_LIMPIEZA,
                BDAuto.ID_NOMBRE_PL, BDAuto.ID_INTERVALO_FECHA_L, BDAuto.ID_INTERVALO_TIPO_FECHA_L,
                BDAuto.ID_INTERVALO_DISTANCIA_L, BDAuto.ID_INTERVALO_TIPO_DISTANCIA_L, BDAuto.ID_ACTIVE_PL,
                BDAuto.ID_LOOP_PL);
        l.add("Exterior wash", 1, MONTHS, 0);
        l.add("Interior cleaning", 3, MONTHS, 0);
        l.add("Full wash", 0, YEARS, 0);
        l.add("Waxing", 6, MONTHS, 0);
        l.add("Upholstery cleaning", 1, YEARS, 0);
        l.add("Engine cleaning", 0, YEARS, 0);
    }

    /**
     * One part table with its column names, which differ from table to table. Building it writes
     * the row _id 0.
     */
    private static final class Partes {
        private final SQLiteDatabase db;
        private final String table;
        private final String[] columns;

        /**
         * columns: uuid, name, time interval, its unit, distance interval, its unit, active, loop.
         */
        Partes(SQLiteDatabase db, String table, String... columns) {
            this.db = db;
            this.table = table;
            this.columns = columns;
            ContentValues placeholder = values("Other", 0, YEARS, 0);
            placeholder.put(BDAuto._ID, 0);
            db.insertOrThrow(table, null, placeholder);
        }

        void add(String name, int time, int timeUnit, int distance) {
            db.insertOrThrow(table, null, values(name, time, timeUnit, distance));
        }

        private ContentValues values(String name, int time, int timeUnit, int distance) {
            int withReminder = time + distance > 0 ? 1 : 0;
            ContentValues values = new ContentValues();
            values.put(columns[0], UUID.randomUUID().toString());
            values.put(columns[1], name);
            values.put(columns[2], time);
            values.put(columns[3], timeUnit);
            values.put(columns[4], distance);
            values.put(columns[5], 0);
            values.put(columns[6], withReminder);
            values.put(columns[7], withReminder);
            return values;
        }
    }
}
