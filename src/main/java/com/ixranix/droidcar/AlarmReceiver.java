package com.ixranix.droidcar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.seldavio.reminder.HostReminders;
import com.seldavio.utils.EnableAlarms;

/**
 * Receives reminder alarms and shows them as notifications that open the reminders host.
 * After a device boot the alarms are scheduled again.
 *
 * @see com.seldavio.utils.EnableAlarms#enableAlarms(android.content.Context)
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ALARM_ID = "id_Alarm";
    public static final String ALARM_NAME = "id_Alarm_Name";
    public static final String ALARM_DETALLES = "id_Alarm_Detalles";
    public static final String ALARM_VEHICLE = "id_Alarm_vehiculo";
    public static final String ID_COL = "col_id";
    public static final String ROW_ID = "row";
    boolean Sound;

    /**
     * Re-enables the alarms on boot, otherwise shows the notification of the received alarm.
     * @param context the receiver's context
     * @param intent the boot intent or the alarm intent carrying the reminder extras
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is read on every alarm, so a change to the sound setting applies to the
        // next notification.
        Sound = prefs.getBoolean("checkbox_sonido", false);

        // Any other action is treated as a reminder alarm, so its extras must be present or getInt
        // fails on a null bundle.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            EnableAlarms.enableAlarms(context);
        } else {

            Bundle bundle = intent.getExtras();
            int id = bundle.getInt(ALARM_ID);
            String nombre = bundle.getString(ALARM_NAME);
            String detalle = bundle.getString(ALARM_DETALLES);
            // The vehicle row is read as a long under ALARM_VEHICLE; a missing key yields 0.
            long row = bundle.getLong(ALARM_VEHICLE);
            Notificacion(context, id, nombre, detalle, row);

        }
    }

    /**
     * Builds the reminder notification and posts it to the {@linkplain  NotificationManager}.
     *
     * @param context   to use to build the notification
     * @param alarm_id the notification id
     * @param name the notification title
     * @param detail the notification text
     * @param id the vehicle row passed to the reminders host*/
    private void Notificacion(Context context, int alarm_id, String name, String detail, long id) {
        NotificationManager NM = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Intent main = new Intent(context.getApplicationContext(), HostReminders.class);


        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        main.putExtra(ROW_ID, id);

        main.setClass(context, HostReminders.class);
        // The vehicle row, cast to int, is the request code. Alarms for the same vehicle share one
        // PendingIntent, which FLAG_UPDATE_CURRENT refreshes rather than duplicates.
        PendingIntent pnt = PendingIntent.getActivity(context.getApplicationContext(), (int) (id), main, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final String CHANNEL_ID = "channel_reminders_notify";


        // Channels exist only from Android O on. Creating an existing channel again does not
        // change the importance the user set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Reminder Channel", NotificationManager.IMPORTANCE_HIGH)
            );
        }

        // The channel id passed below must match CHANNEL_ID, or on Android O and later the
        // notification is posted to a channel that was never created.
        NotificationCompat.Builder n = new NotificationCompat.Builder(context)
                .setContentIntent(pnt)
                .setCategory(Notification.CATEGORY_EVENT)
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.notificationiconlarge
                        )
                )
                .setSmallIcon(R.drawable.ic_notifications)
                .setTicker("SeldaVio")
                .setWhen(when)
                .setAutoCancel(true)
                .setChannelId("channel_reminders_notify")
                .setContentTitle(name)
                .setContentText(detail);

        Notification notification = n.build();

        // Defaults are added after build(). From Android O on, the channel's settings decide the
        // sound instead.
        if (Sound) {
            //usando el estatico indicamos el sonido por defecto

            notification.defaults |= Notification.DEFAULT_SOUND;

        }

        // alarm_id is the notification id, so a second alarm with the same id replaces the earlier
        // notification.
        NM.notify(alarm_id, notification);
    }
}
