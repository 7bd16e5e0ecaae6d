/*
 * Exercises reminder alarms end to end under Robolectric, using the shadow AlarmManager and
 * NotificationManager. The setup creates one overdue and one future maintenance reminder, then
 * reopens the vehicle screen, which leaves exactly one scheduled alarm for the overdue one. Tests
 * read that alarm's PendingIntent extras, fire it to get the posted notification, follow the
 * notification's tap into the reminders host, or cancel every alarm and replay a boot broadcast to
 * see the alarm scheduled again. The notification's sound follows the shared preference
 * "checkbox_sonido".
 */
package com.ixranix.droidcar;

import static com.seldavio.reminder.RemindersJobsTest.addVehicle;
import static com.seldavio.reminder.RemindersJobsTest.day;
import static com.seldavio.reminder.RemindersJobsTest.grid;
import static com.seldavio.reminder.RemindersJobsTest.idleUntil;
import static com.seldavio.reminder.RemindersJobsTest.maintenance;
import static com.seldavio.reminder.RemindersJobsTest.openVehicle;
import static com.seldavio.reminder.RemindersJobsTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.seldavio.model.ReminderModel;
import com.seldavio.reminder.HostReminders;
import com.seldavio.reminder.PendingReminders;
import com.seldavio.utils.CancelAllAlarms;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/** Reminder alarms: set for the due reminders, posted as notifications that open the reminders, set again on boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmsJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Row id of the vehicle from addVehicle. The alarm carries it in the "id_Alarm_vehiculo"
     * extra.
     */
    private int car;
    /**
     * The overdue reminder. Its id is both the alarm's "id_Alarm" extra and the id the
     * notification is posted under.
     */
    private ReminderModel oil;

    /** One due reminder (its date has passed) and one that is not due yet; then the vehicle screen is opened again. */
    @Before
    public void aDueAndANotDueReminder() throws Exception {
        car = addVehicle(ctx, "Daily");
        openVehicle(ctx, car);
        oil = maintenance(ctx, car, "Oil change");
        target(ctx, oil, day(Calendar.DATE, -1), -1, 1);
        target(ctx, maintenance(ctx, car, "Tires"), day(Calendar.MONTH, 1), 60000, 1);
        // Opening the screen again after both reminders exist is what the tests rely on for the
        // single scheduled alarm they find.
        openVehicle(ctx, car);
    }

    private List<ScheduledAlarm> scheduled() {
        return shadowOf(alarms).getScheduledAlarms();
    }

    /**
     * Sends the alarm's PendingIntent and idles the main looper so the receiver runs. It then
     * looks up the notification by the overdue reminder's id, so it returns null if the receiver
     * posts under another id.
     */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(oil.get_id());
    }

    @Test
    public void theVehicleScreenSetsAnAlarmPerDueReminderThatCancelAllAlarmsCancels() {
        // One alarm only: the Tires reminder, dated a month ahead, gets none.
        assertEquals(1, scheduled().size());
        Intent alarm = shadowOf(scheduled().get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        assertEquals(oil.get_id(), alarm.getIntExtra("id_Alarm", 0));
        assertEquals("Oil change", alarm.getStringExtra("id_Alarm_Name"));
        assertEquals("Daily", alarm.getStringExtra("id_Alarm_Detalles"));
        // car is an int and is widened to long for the comparison with the long extra.
        assertEquals(car, alarm.getLongExtra("id_Alarm_vehiculo", 0));

        // After this call the shadow reports no alarm left at all.
        CancelAllAlarms.CancelAlarms(ctx);
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void theAlarmPostsANotificationWhoseTapOpensTheVehicleReminders() throws Exception {
        Notification n = fire(scheduled().get(0));
        assertEquals("channel_reminders_notify", n.getChannelId());
        // The channel is created with high importance and is looked up by the same id the
        // notification carries.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("channel_reminders_notify").getImportance());
        assertEquals("Oil change", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Daily", n.extras.getString(Notification.EXTRA_TEXT));
        // With the sound preference unset, the DEFAULT_SOUND bit is clear.
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);

        // Sending the content intent starts HostReminders, which the test then builds from that
        // exact intent.
        n.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HostReminders.class.getName(), tap.getComponent().getClassName());
        HostReminders host = Robolectric.buildActivity(HostReminders.class, tap).setup().get();
        GridView due = grid(host, PendingReminders.class, R.id.listViewReminderExpired);
        // The list fills asynchronously, so the test waits until the overdue grid holds one row
        // before reading its item id.
        idleUntil(() -> due.getCount() == 1);
        assertEquals(oil.get_id(), due.getItemIdAtPosition(0));
    }

    @Test
    public void theSoundSettingGivesTheNotificationTheDefaultSound() throws Exception {
        // commit, not apply, so the value is stored before the alarm fires and the receiver reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("checkbox_sonido", true).commit();
        Notification n = fire(scheduled().get(0));
        assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void afterABootTheAlarmsAreSetAgain() {
        // Clears the alarm that the setup scheduled, so any alarm found afterwards must come from
        // the boot handling.
        CancelAllAlarms.CancelAlarms(ctx);
        assertTrue(scheduled().isEmpty());
        // Broadcasts BOOT_COMPLETED to the app's receivers. The idle runs them, and they
        // reschedule only the overdue reminder.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduled().size());
        assertEquals(oil.get_id(), shadowOf(scheduled().get(0).operation).getSavedIntent().getIntExtra("id_Alarm", 0));
    }
}
