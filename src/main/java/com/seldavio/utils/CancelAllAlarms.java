/*
 * Cancels the due reminder alarms of every vehicle. For each vehicle it reads the odometer figure
 * from the consumption records and opens the database. It then queries the active reminders that
 * are due by date or distance, or that have neither set. For each reminder it looks up a part name
 * by reminder type, builds a broadcast PendingIntent keyed by the reminder id and passes it to
 * AlarmManager.cancel. The database is opened and closed once per vehicle.
 */
package com.seldavio.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.seldavio.data.BDAuto;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CancelAllAlarms {

    /**
     * Keys for the extras that are put on each alarm intent below.
     */
    public static final String ALARM_ID     = "id_Alarm";
    public static final String ALARM_NAME   = "id_Alarm_Name";
    public static final String ALARM_DETALLES  = "id_Alarm_Detalles";
    public static final String ALARM_VEHICLE= "id_Alarm_vehiculo";

    public static void CancelAlarms (Context context) {

        for (VehiculoModel vehiculoModel : VehiculoModel.list(context)) {

            // A fresh BDAuto is made for each vehicle and closed with cerrar() at the end of that
            // loop pass.
            BDAuto bdAuto = new BDAuto(context.getApplicationContext());
            long id_vehiculo = new Long(vehiculoModel.get_id());

            int activo = 1;
            /** Fecha actual */
            Date date = new Date();
            SimpleDateFormat dateFormat;
            /** Formato de fecha */
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            // Stays 0 when the vehicle has no consumption records, so only reminders with a
            // distance of 0 or less, other than -1, then match on distance.
            double ODOMETROACTUAL = 0;

                /** odometro actual */

            if (ConsumoModel.count(context, id_vehiculo) >= 1){
                ODOMETROACTUAL = ConsumoModel.last(context, id_vehiculo);
            }

            // Opened after the ConsumoModel calls, which point BDAuto.nBD at a helper they close.
            try {
                bdAuto.dbProvider();
            } catch (Exception e){
                e.printStackTrace();
            }


            /** Consultando Recordatorios que aún no se les a dado aviso */
            String SQL = "Activo_Recordatorio" + "=" + activo + " AND "
                            + "Recordatorio_auto" + "=" + id_vehiculo
                    + " AND ( datetime("+ "Fecha_Recordatorio" +") <= Datetime('" + dateFormat.format(date) + "')"

                    + " OR "
                    + "Distancia_Recordatorio" + "<=" + ODOMETROACTUAL + " AND "+ "Distancia_Recordatorio" +"!=-1"
                    + " OR ("+ "Fecha_Recordatorio" +"==''"
                    + " AND "+ "Distancia_Recordatorio" +"==-1))";



            // Inside the parentheses AND binds tighter than OR. A reminder matches if its date has
            // passed, or its distance is reached and is not -1, or it has an empty date and a
            // distance of -1. Example: with an odometer of 15000, a reminder at 14000 matches even
            // if its date is still ahead.
            Cursor cursor = BDAuto.nBD.query("Tabla_de_Recordatorio", null, SQL,
                    null, null, null, null);
            // On an empty result, isAfterLast is already true after moveToFirst, so the loop body
            // is skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                int id_recordatorio = cursor.getInt(cursor.getColumnIndex("_id"));
                int tipo_recordatorio = cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio"));
                // This column holds the id of the part record that the switch looks up by type.
                int accion_recordatorio = cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio"));
                int id_vehiculo_recordatorio = cursor.getInt(cursor.getColumnIndex("Recordatorio_auto"));
                VehiculoModel vehiculo = VehiculoModel.show(context, id_vehiculo_recordatorio);


                String ACCION_DETALLE_NOMBRE = "";


                // A type outside 1 to 4 leaves the name empty, and the alarm is still cancelled.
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

                Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                alarmIntent.putExtra(ALARM_ID, id_recordatorio);
                alarmIntent.putExtra(ALARM_NAME, ACCION_DETALLE_NOMBRE);
                alarmIntent.putExtra(ALARM_DETALLES, vehiculo.getNombre());
                alarmIntent.putExtra(ALARM_VEHICLE, new Long(vehiculo.get_id()));

                // The request code is the reminder id, which keeps each reminder's PendingIntent
                // separate. FLAG_UPDATE_CURRENT replaces the extras of an existing match with the
                // ones just set.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_recordatorio, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                try {
                    // cancel removes any alarm whose intent matches this PendingIntent; the extras
                    // play no part in that match.
                    alarmManager.cancel(pendingIntent);
                } catch (Exception e) {
                    Log.e("Error", "AlarmManager update was not canceled. " + e.toString());
                }

                cursor.moveToNext();

            }

            cursor.close();
            // Closes the database opened for this vehicle before the next vehicle opens its own.
            bdAuto.cerrar();

        }

    }






}
