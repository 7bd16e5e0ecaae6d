/*
 * Robolectric tests of the custom reminder form (NewRecordatorio), reached the way a user reaches
 * it. Setup adds a vehicle, opens its reminders screen, taps the new-reminder button and builds
 * the form from the exact Intent that button started, so any extras the screen adds are kept. The
 * pickType, pickNumber and save helpers drive the form's dialogs and menu. Each helper idles the
 * main looper, so posted work has run before the assertions. One test checks the saved part and
 * its reminder rows; the other checks the two inputs the form refuses.
 */
package com.seldavio.add;

import static com.seldavio.reminder.RemindersJobsTest.addVehicle;
import static com.seldavio.reminder.RemindersJobsTest.day;
import static com.seldavio.reminder.RemindersJobsTest.openReminders;
import static com.seldavio.reminder.RemindersJobsTest.openVehicle;
import static com.seldavio.reminder.RemindersJobsTest.typeNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.reminder.HostReminders;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** A custom reminder (NewRecordatorio), started from a vehicle's reminders. */
@RunWith(RobolectricTestRunner.class)
public class NewReminderJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Id of the vehicle the form is opened for. Setup assigns it, and the reminder lookups use it.
     */
    private int car;
    private NewRecordatorio form;

    @Before
    public void openTheFormFromTheVehicleReminders() throws Exception {
        car = addVehicle(ctx, "Daily");
        HostReminders host = openReminders(openVehicle(ctx, car));
        host.findViewById(R.id.btNewReminder).performClick();
        // Takes the Intent the button sent, so the form gets whatever extras the reminders screen
        // put in.
        Intent open = shadowOf(host).getNextStartedActivity();
        form = Robolectric.buildActivity(NewRecordatorio.class, open).setup().get();
        // Lets work posted during the form's setup run before a test touches its fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the type list and checks the item at index item, then confirms with the positive
     * button. With item 1 the field reads the texto_gasto string.
     */
    private void pickType(int item) {
        form.findViewById(R.id.etTipoR).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        types.getListView().setItemChecked(item, true);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tapping the field opens its number entry, and the shared typeNumber helper fills it.
     */
    private void pickNumber(int field, int n) {
        form.findViewById(field).performClick();
        typeNumber(form, n);
    }

    /**
     * Saves through the ok menu item, then idles so any dialog or finish it triggers has happened.
     */
    private void save() {
        shadowOf(form).clickMenuItem(R.id.ok);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedAsANewPartWithOneReminderPerVehicle() {
        // A second vehicle, so the test can check what the save writes for a vehicle other than
        // the one the form was opened from.
        int other = addVehicle(ctx, "Weekend");
        pickType(1);
        assertEquals(ctx.getString(R.string.texto_gasto), ((TextView) form.findViewById(R.id.etTipoR)).getText().toString());
        ((EditText) form.findViewById(R.id.etDetallesR)).setText("Parking permit");
        ((Spinner) form.findViewById(R.id.spFrecuenciaTime)).setSelection(1); // months
        // Runs the spinner's selection callback before the interval numbers are entered.
        shadowOf(Looper.getMainLooper()).idle();
        pickNumber(R.id.etFechaParte, 6);
        pickNumber(R.id.etDistanciaParte, 5000);
        ((EditText) form.findViewById(R.id.etNotasR)).setText("renew at city hall");
        ((SwitchCompat) form.findViewById(R.id.switchLoop)).setChecked(true);
        save();

        assertTrue(form.isFinishing());
        PartesGastoModel part = null;
        for (PartesGastoModel p : PartesGastoModel.list(ctx)) if (p.getNombre().equals("Parking permit")) part = p;
        // The part keeps the intervals: 6 from the date field and 5000 from the distance field.
        // The date unit is spinner position 1, and loop is 1 from the switch.
        assertEquals(6, part.getIntervaloFecha());
        assertEquals(1, part.getIntervaloTipoFecha());
        assertEquals(5000, part.getIntervaloDistancia());
        assertEquals(1, part.getLoop());
        // Looks up the reminder for this part, type code 2 and the form's vehicle.
        ReminderModel mine = ReminderModel.showWithPartId(ctx, part.get_id(), 2, car);
        assertEquals(1, mine.getActivo());
        assertEquals(1, mine.getShow());
        assertEquals(day(Calendar.MONTH, 6), mine.getFechaRecordatorio());
        // The target is the 5000 interval added to the vehicle's 15000 odometer, the value the
        // other test shows as the limit: 15000 + 5000 = 20000.
        assertEquals(20000, mine.getKilometrajeRecordatorio(), 0);
        assertEquals("renew at city hall", mine.getNota());
        // The other vehicle also gets a reminder row for the new part, but it is left inactive.
        ReminderModel theirs = ReminderModel.showWithPartId(ctx, part.get_id(), 2, other);
        assertEquals(0, theirs.getActivo());
        assertEquals(other, theirs.getVehiculo());
    }

    @Test
    public void aMissingNameOrATargetOdometerNotAboveTheLastOneIsRefused() {
        // Part count before any save, so the test can show that a refused save adds nothing.
        int parts = PartesGastoModel.list(ctx).size();
        pickType(1);
        // A type is chosen but no name, so the save must stop at the missing-data dialog.
        save();
        assertEquals(ctx.getString(R.string.mensaje_error_faltan_datos),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(form.isFinishing());
        assertEquals(parts, PartesGastoModel.list(ctx).size());

        // 15000 equals the vehicle's current odometer. The form rejects it on entry with a message
        // quoting 15000.0 km and clears the field, while 15001 is kept.
        pickNumber(R.id.etDistanciaReminder, 15000);
        assertEquals(ctx.getString(R.string.texto_kilometraje_mayor) + " 15000.0 km",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.etDistanciaReminder)).getText().toString());
        pickNumber(R.id.etDistanciaReminder, 15001);
        assertEquals("15001", ((TextView) form.findViewById(R.id.etDistanciaReminder)).getText().toString());
    }
}
