/*
 * Uploads a local file to Dropbox in the background, always to the same path, so each run replaces
 * the previous copy, and then reports the result. Afterwards, on the main thread, it registers a
 * high-importance notification channel on Android O and newer. Only if the Auto_Sync_Noti
 * preference is on does it post a notification saying whether the upload worked. A successful run
 * with notifications on also records a timestamped label as the last Dropbox backup; with
 * notifications off nothing is recorded.
 */
package com.seldavio.utils.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.ixranix.droidcar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoSyncDropboxV2 extends AsyncTask {
    private final File file;
    private final DbxClientV2 dbxClient;
    private final Context context;
    /**
     * Context is used only in onPostExecute, for preferences, resources and notifications.
     */
    public AutoSyncDropboxV2 ( DbxClientV2 dbxClient,File file, Context context){
        this.dbxClient = dbxClient;
        this.file = file;
        this.context = context;

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // OVERWRITE replaces an existing Sync.db instead of failing or renaming on a conflict.
            dbxClient.files().uploadBuilder("/AutoSync/"+"Sync.db").withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
            Log.d("Upload Status", "Success");
            return true;
        } catch (DbxException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Object b) {
        super.onPostExecute(b);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both outcome notifications carry this timestamp, taken when the result is handled.
        long when = System.currentTimeMillis();
        NotificationCompat.Builder localNotificationBuilder = new NotificationCompat.Builder(context);
        SharedPreferences SharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isEnableNoti = SharedPreference.getBoolean("Auto_Sync_Noti", false);
        // Hours and minutes are joined by a hyphen, just as the date fields are.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm");
        Date date = new Date();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating one with an id that already exists does
        // not add a duplicate channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationManager.createNotificationChannel(NotificationChannelHelper.createChannel("channel_dropbox_notify", "Dropbox Channel", NotificationManager.IMPORTANCE_HIGH));
        }
        if (isEnableNoti) {

            // Both branches post under id 1, so a newer result replaces the previous notification
            // instead of adding another.
            if ((Boolean) b) {

                SharedPreference.edit().putString("lastBackupDropbox", "AutoSync "+dateFormat.format(date)).apply();


                PendingIntent filterIntent = null;
                mNotificationManager.notify(1, localNotificationBuilder

                        .setContentIntent(filterIntent)
                        .setCategory(Notification.CATEGORY_EVENT)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationiconlarge))
                        .setSmallIcon(R.drawable.ic_cloud)
                        .setTicker("SeldaVio")
                        .setWhen(when)
                        .setAutoCancel(true)
                        .setContentTitle("Dropbox")
                        .setChannelId("channel_dropbox_notify")
                        .setContentText(context.getResources().getString(R.string.mensaje_exito_subida )).build());

            } else {
                PendingIntent filterIntent = null;
                mNotificationManager.notify(1, localNotificationBuilder
                        .setContentIntent(filterIntent)
                        .setCategory(Notification.CATEGORY_EVENT)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationiconlarge))
                        .setSmallIcon(R.drawable.ic_cloud)
                        .setTicker("SeldaVio")
                        .setWhen(when)
                        .setAutoCancel(true)
                        .setContentTitle("Dropbox")
                        .setChannelId("channel_dropbox_notify")
                        .setContentText(context.getResources().getString(R.string.mensaje_error_subida)).build());

            }
        }
    }
}
