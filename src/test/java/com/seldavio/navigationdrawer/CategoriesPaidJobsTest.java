/*
 * Runs the category edit screen for each of the four kinds on the paid app. The edit screen saves
 * into the category, updates the category's linked reminder, arms or clears that reminder's alarm,
 * and refuses an empty name or a zero interval. edit walks from a kind's list through its show
 * screen to the edit screen built from the Intent the show screen starts. alarmSetFor scans the
 * shadow AlarmManager for an alarm whose saved Intent carries the reminder's id under
 * CancelAllAlarms.ALARM_ID.
 */
package com.seldavio.navigationdrawer;

import static com.seldavio.navigationdrawer.CategoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.utils.CancelAllAlarms;
import com.seldavio.utils.vending.PaidRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing a category, which needs Pro: here the billing stand-in says paid (test code only). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesPaidJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Rule
    public PaidRule paid = new PaidRule();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Kind[] kinds = kinds(ctx);

    /** The ShowParte screen's edit button: the EditPartes screen started with the Intent it builds. */
    private Activity edit(intro home, Kind k, int id) throws InterruptedException {
        Activity s = showFromList(home, k, id);
        s.findViewById(k.editButton).performClick();
        // With the paid rule the edit button starts a screen, and it must be the kind's edit
        // class.
        Intent e = shadowOf(s).getNextStartedActivity();
        assertEquals(k.edit.getName(), e.getComponent().getClassName());
        return start(k.edit, e);
    }

    private boolean alarmSetFor(ReminderModel r) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Each scheduled alarm's PendingIntent is unwrapped to the Intent saved in it; -1 comes
        // back when the extra is missing.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra(CancelAllAlarms.ALARM_ID, -1) == r.get_id()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void editSavesUpdatesTheLinkedRemindersAndReArmsTheirAlarms() throws Exception {
        int vehicle = addVehicle(ctx, "Car");
        intro home = home(ctx);
        openVehicle(home, vehicle);
        for (Kind k : kinds) {
            // Bell on, 3 in time unit 1, 500 in distance unit 0, loop off.
            int id = addFromList(home, k, "Wax " + k, true, "3", 1, "500", 0, false);
            ReminderModel r = ReminderModel.listWithPart(ctx, id, k.type).get(0);
            r.setActivo(1); // switched on in the vehicle's reminders; due today
            // Saving with the row's own URI writes the change over the existing reminder.
            r.save(ctx, r, ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, r.get_id()));

            Activity e = edit(home, k, id);
            // The edit form opens filled with the stored name and time.
            assertEquals("Wax " + k, text(e, k.form[0]));
            assertEquals("3", text(e, k.form[1]));
            // Name, 6 in unit 1, 800 in unit 0 and loop tapped on, bell left on from the add; read
            // must give "Polish MGasto|6|1|800|0|1|1" for the expense kind.
            fill(e, k, "Polish " + k, false, "6", 1, "800", 0, true);
            shadowOf(e).clickMenuItem(R.id.ok);
            assertEquals(part("Polish " + k, 6, 1, 800, 0, 1, 1), k.read.apply(id));
            // The reminder is reloaded by id: it must be shown, active and have an alarm.
            r = ReminderModel.show(ctx, r.get_id());
            assertEquals(1, r.getShow());
            assertEquals(1, r.getActivo());
            assertTrue(alarmSetFor(r));
            // After saving, the screen goes back to the show screen with FLAG_ACTIVITY_CLEAR_TOP
            // set in the Intent's flags.
            Intent back = shadowOf(e).getNextStartedActivity();
            assertEquals(k.show.getName(), back.getComponent().getClassName());
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            e = edit(home, k, id);
            e.findViewById(k.form[5]).performClick(); // the bell: reminder off
            shadowOf(e).clickMenuItem(R.id.ok);
            // Active drops to 0 while loop stays 1; the reminder is hidden, off, and its alarm is
            // gone.
            assertEquals(part("Polish " + k, 6, 1, 800, 0, 0, 1), k.read.apply(id));
            r = ReminderModel.show(ctx, r.get_id());
            assertEquals(0, r.getShow());
            assertEquals(0, r.getActivo());
            assertFalse(alarmSetFor(r));
        }
    }

    @Test
    public void editRefusesAnEmptyNameAndAZeroIntervalWithTheReminderOn() throws Exception {
        intro home = home(ctx);
        for (Kind k : kinds) {
            int id = addFromList(home, k, "Wash " + k, true, "3", 1, "500", 0, false);
            Activity e = edit(home, k, id);
            // Empty name with the other values kept gives mensaje_error_falta_campos.
            fill(e, k, "", false, "3", 1, "500", 0, false);
            shadowOf(e).clickMenuItem(R.id.ok);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(ctx.getString(R.string.mensaje_error_falta_campos), shadowOf(d).getMessage().toString());
            d.dismiss();
            // Name back but time 0, with the bell still on from the add, gives
            // mensaje_diferente_cero.
            fill(e, k, "Wash " + k, false, "0", 1, "500", 0, false);
            shadowOf(e).clickMenuItem(R.id.ok);
            d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(ctx.getString(R.string.mensaje_diferente_cero), shadowOf(d).getMessage().toString());
            // Neither attempt changed the stored row: "Wash MGasto|3|1|500|0|1|0" for the expense
            // kind.
            assertEquals(part("Wash " + k, 3, 1, 500, 0, 1, 0), k.read.apply(id));
            // A refused save leaves the screen without going back to the show screen.
            assertEquals(null, shadowOf(e).getNextStartedActivity());
        }
    }
}
