package com.seldavio.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seldavio.data.BDAuto;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.AlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The counterpart of {@link CancelAllAlarms}: for each vehicle it finds the same reminders (active
 * and already due) and sets an AlarmManager alarm for each, with the same request code and Intent,
 * so that CancelAllAlarms.CancelAlarms can cancel them again. AlarmReceiver turns each alarm into
 * a notification.
 */
public class EnableAlarms {

    /**
     * A reminder counts as due when its date has passed, its distance has been reached by the
     * latest fuel-log reading, or it has neither a date nor a distance. A reminder due by its date
     * is set for that date; any other is set for now. Both times are not later than now, so the
     * alarm goes off at once.
     */
    public static void enableAlarms(Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat reminderDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        for (VehiculoModel vehiculoModel : VehiculoModel.list(context)) {

            long id_vehiculo = vehiculoModel.get_id();

            // With no fuel records the odometer stays 0, as in CancelAllAlarms.
            double ODOMETROACTUAL = 0;
            if (ConsumoModel.count(context, id_vehiculo) >= 1) {
                ODOMETROACTUAL = ConsumoModel.last(context, id_vehiculo);
            }

            Date now = new Date();

            // This helper's own handle is kept, because the model calls below open and close
            // others and replace the static BDAuto.nBD.
            BDAuto bdAuto = new BDAuto(context.getApplicationContext());
            SQLiteDatabase db;
            try {
                db = bdAuto.dbProvider();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            // Same filter as CancelAllAlarms: vehicle and active, and (date passed, or distance
            // reached with distance not -1, or empty date with distance -1).
            String SQL = "Activo_Recordatorio=? AND Recordatorio_auto=?"
                    + " AND ( datetime(Fecha_Recordatorio) <= Datetime(?)"
                    + " OR Distancia_Recordatorio<=? AND Distancia_Recordatorio!=-1"
                    + " OR (Fecha_Recordatorio=='' AND Distancia_Recordatorio==-1))";
            String[] args = new String[]{
                    "1",
                    String.valueOf(id_vehiculo),
                    dateFormat.format(now),
                    String.valueOf(ODOMETROACTUAL)
            };

            Cursor cursor = db.query("Tabla_de_Recordatorio", null, SQL, args, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                int id_recordatorio = cursor.getInt(cursor.getColumnIndex("_id"));
                int tipo_recordatorio = cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio"));
                int accion_recordatorio = cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio"));
                int id_vehiculo_recordatorio = cursor.getInt(cursor.getColumnIndex("Recordatorio_auto"));
                String fecha_recordatorio = cursor.getString(cursor.getColumnIndex("Fecha_Recordatorio"));
                VehiculoModel vehiculo = VehiculoModel.show(context, id_vehiculo_recordatorio);

                String ACCION_DETALLE_NOMBRE = "";

                switch (tipo_recordatorio) {
                    case 1: //mantenimiento
                        PartesMantenimientoModel parteMantenimiento = PartesMantenimientoModel.show(context, accion_recordatorio);
                        ACCION_DETALLE_NOMBRE = parteMantenimiento.getNombre();
                        break;
                    case 2: //Gasto
                        PartesGastoModel parteGasto = PartesGastoModel.show(context, accion_recordatorio);
                        ACCION_DETALLE_NOMBRE = parteGasto.getNombre();
                        break;
                    case 3: //Limpieza
                        PartesLimpiezaModel parteLimpieza = PartesLimpiezaModel.show(context, accion_recordatorio);
                        ACCION_DETALLE_NOMBRE = parteLimpieza.getNombre();
                        break;
                    case 4: //Ingreso
                        PartesIngresoModel parteIngreso = PartesIngresoModel.show(context, accion_recordatorio);
                        ACCION_DETALLE_NOMBRE = parteIngreso.getNombre();
                        break;
                }

                // Due by date: the alarm is set for that date. Due by distance or with no target:
                // now.
                long triggerAt = now.getTime();
                if (fecha_recordatorio != null && !fecha_recordatorio.equals("")) {
                    try {
                        Date fecha = reminderDateFormat.parse(fecha_recordatorio);
                        if (fecha != null && !fecha.after(now)) {
                            triggerAt = fecha.getTime();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                alarmIntent.putExtra(CancelAllAlarms.ALARM_ID, id_recordatorio);
                alarmIntent.putExtra(CancelAllAlarms.ALARM_NAME, ACCION_DETALLE_NOMBRE);
                alarmIntent.putExtra(CancelAllAlarms.ALARM_DETALLES, vehiculo.getNombre());
                alarmIntent.putExtra(CancelAllAlarms.ALARM_VEHICLE, Long.valueOf(vehiculo.get_id()));

                // Request code and flags as in CancelAllAlarms, so its cancel() matches.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_recordatorio, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                } catch (Exception e) {
                    Log.e("Error", "AlarmManager update was not set. " + e.toString());
                }

                cursor.moveToNext();
            }

            cursor.close();
            bdAuto.cerrar();
        }
    }
}
