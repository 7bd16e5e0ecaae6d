/*
 * Drives the reminder editor from the active-reminders screen and checks what it stores. Before
 * each test, a vehicle with an active oil-change reminder is set up, and tapping it and confirming
 * the dialog opens the editor. The tests then pick a date and an odometer through the editor's own
 * buttons and press the OK menu item. Valid input is saved and the editor finishes. A past date or
 * a low odometer brings up an alert dialog, whose message is read back, and nothing is stored.
 */
package com.seldavio.edit;

import static com.seldavio.reminder.RemindersJobsTest.addVehicle;
import static com.seldavio.reminder.RemindersJobsTest.click;
import static com.seldavio.reminder.RemindersJobsTest.day;
import static com.seldavio.reminder.RemindersJobsTest.grid;
import static com.seldavio.reminder.RemindersJobsTest.idleUntil;
import static com.seldavio.reminder.RemindersJobsTest.maintenance;
import static com.seldavio.reminder.RemindersJobsTest.openReminders;
import static com.seldavio.reminder.RemindersJobsTest.openVehicle;
import static com.seldavio.reminder.RemindersJobsTest.tapDay;
import static com.seldavio.reminder.RemindersJobsTest.target;
import static com.seldavio.reminder.RemindersJobsTest.typeNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ReminderModel;
import com.seldavio.reminder.ActiveReminders;
import com.seldavio.reminder.HostReminders;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Editing an active reminder's target date, odometer and note (EditReminder, opened from the active list). */
@RunWith(RobolectricTestRunner.class)
public class EditReminderJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds the reminder under edit, so each test can reload it by id after saving.
     */
    private ReminderModel oil;
    /**
     * Holds the editor activity, built from the Intent that the reminders host started.
     */
    private EditReminder edit;

    /** Oil change is active (due in two days or at 25000 km); its editor is opened from the active list. */
    @Before
    public void openTheEditorOfAnActiveReminder() throws Exception {
        int car = addVehicle(ctx, "Daily");
        MainActivity main = openVehicle(ctx, car);
        oil = maintenance(ctx, car, "Oil change");
        // The due date is two days ahead and the odometer target is 25000. The refusal test later
        // expects these values unchanged.
        target(ctx, oil, day(Calendar.DATE, 2), 25000, 1);
        HostReminders host = openReminders(main);
        GridView active = grid(host, ActiveReminders.class, R.id.listViewReminderPendient);
        // The active list fills in asynchronously, so the test waits for its single row before
        // tapping it.
        idleUntil(() -> active.getCount() == 1);
        click(active, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog makes the host start the editor, and the editor is built from that
        // Intent so it carries the host's extras.
        edit = Robolectric.buildActivity(EditReminder.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the editor's date picker and taps the day of the given calendar.
     */
    private void pickDate(Calendar c) {
        edit.findViewById(R.id.btEditReminderFecha).performClick();
        tapDay(edit, c);
    }

    /**
     * Opens the odometer entry and types the given number.
     */
    private void pickOdometer(int km) {
        edit.findViewById(R.id.btEditReminderOdo).performClick();
        typeNumber(edit, km);
    }

    /**
     * Refusals appear as an alert dialog, so the error text is the message of the latest one.
     */
    private String error() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void newDateOdometerAndNoteAreSaved() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 3);
        pickDate(later);
        pickOdometer(30000);
        ((EditText) edit.findViewById(R.id.etNotasR)).setText("synthetic 5W-30");
        // Pressing OK validates and saves the changes. Idling the main looper then runs any posted
        // work before the database is read.
        shadowOf(edit).clickMenuItem(R.id.ok);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        ReminderModel saved = ReminderModel.show(ctx, oil.get_id());
        // The stored date uses yyyy-MM-dd, unlike the dd/MM/yyyy shown in error messages.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(later.getTime()), saved.getFechaRecordatorio());
        // The odometer is read as a double, hence the delta of 0.
        assertEquals(30000, saved.getKilometrajeRecordatorio(), 0);
        assertEquals("synthetic 5W-30", saved.getNota());
    }

    @Test
    public void todayIsAcceptedAsTheNewDate() {
        pickDate(Calendar.getInstance());
        shadowOf(edit).clickMenuItem(R.id.ok);
        shadowOf(Looper.getMainLooper()).idle();

        // Today passes the date check, so only days before today are refused.
        assertEquals(day(Calendar.DATE, 0), ReminderModel.show(ctx, oil.get_id()).getFechaRecordatorio());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aPastDateOrAnOdometerBelowTheLastRefuelIsRefused() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -1);
        pickDate(past);
        shadowOf(edit).clickMenuItem(R.id.ok);
        // The refusal quotes today's date in dd/MM/yyyy after the localized text.
        assertEquals(ctx.getString(R.string.texto_fecha_mayor) + " "
                + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), error());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 3);
        pickDate(later);
        pickOdometer(14000);
        shadowOf(edit).clickMenuItem(R.id.ok);
        // With a valid date picked, 14000 is refused because it is below the 15000.0 km that the
        // message quotes.
        assertEquals(ctx.getString(R.string.texto_kilometraje_mayor) + " 15000.0 km", error());

        // After both refusals the editor stays open and the stored date and odometer keep their
        // setup values.
        assertFalse(edit.isFinishing());
        assertEquals(day(Calendar.DATE, 2), ReminderModel.show(ctx, oil.get_id()).getFechaRecordatorio());
        assertEquals(25000, ReminderModel.show(ctx, oil.get_id()).getKilometrajeRecordatorio(), 0);
    }
}
