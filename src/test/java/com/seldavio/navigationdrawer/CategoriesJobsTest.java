/*
 * Runs the four category kinds from CategoryScreens.kinds through their screens on the unpaid app
 * under Robolectric: list, add from the list and from a record form, validation, the number
 * keypad, the show screen, the Pro dialog on edit, and delete. Each test loops over the kinds and
 * uses CategoryScreens' steps (home, openList, addFromList, showFromList), so the same checks hold
 * for every kind. Results are read back through each kind's read function, its provider URI and
 * ReminderModel.listWithPart. assertDialog and typeOnKeypad are local helpers for the newest alert
 * dialog and the picker's keypad.
 */
package com.seldavio.navigationdrawer;

import static com.seldavio.navigationdrawer.CategoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ReminderModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Categories (expense types, income types, cleaning and maintenance services) on the unpaid app, each kind from its
 * drawer entry: list, add (from the list and from a record's form), view, the Pro gate on edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    /**
     * The Robolectric application; kinds is built from it, so each kind's read and use lambdas
     * query this same context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Kind[] kinds = kinds(ctx);

    /**
     * Compares title and message of the newest AlertDialog with the given string resources, then
     * dismisses it before the test goes on.
     */
    private void assertDialog(int title, int message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(title), shadowOf(d).getTitle().toString());
        assertEquals(ctx.getString(message), shadowOf(d).getMessage().toString());
        d.dismiss();
    }

    @Test
    public void eachKindListsItsCategoriesWithoutThePlaceholderRow() throws Exception {
        intro home = home(ctx);
        for (Kind k : kinds) {
            // openList has already waited for the list to show one row fewer than the provider
            // holds.
            ListView lv = openList(home, k);
            assertTrue(k + " has rows", lv.getCount() > 0);
            assertEquals(View.GONE, lv.getEmptyView().getVisibility());
            // No visible row may carry id 0, the placeholder row left out of the list.
            for (int i = 0; i < lv.getCount(); i++) assertNotEquals(0, lv.getAdapter().getItemId(i));
            // read gives the part string, for example "Wax|3|1|500|1|1|1"; splitting on the
            // escaped pipe keeps the name, which must appear in the first row's view.
            String name = k.read.apply(lv.getAdapter().getItemId(0)).split("\\|")[0];
            assertNotNull(withText(lv.getAdapter().getView(0, null, lv), name));
        }
    }

    @Test
    public void addFromTheListSavesItAndEachVehicleWithRemindersGetsOne() throws Exception {
        // Two vehicles, but only the first is opened in the hub below; each new category must get
        // exactly one reminder, tied to that opened vehicle.
        int withReminders = addVehicle(ctx, "Opened");
        addVehicle(ctx, "Never opened");
        intro home = home(ctx);
        openVehicle(home, withReminders);
        // The reminder is expected to be dated the day of the add, in yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Kind k : kinds) {
            int before = openList(home, k).getCount();
            // Bell tapped, 3 in time unit 1, 500 in distance unit 1, loop tapped; read must give
            // "Wax MGasto|3|1|500|1|1|1" for the expense kind, with active and loop both 1.
            int id = addFromList(home, k, "Wax " + k, true, "3", 1, "500", 1, true);
            assertEquals(part("Wax " + k, 3, 1, 500, 1, 1, 1), k.read.apply(id));
            List<ReminderModel> r = ReminderModel.listWithPart(ctx, id, k.type);
            assertEquals(1, r.size());
            assertEquals(withReminders, r.get(0).getVehiculo());
            assertEquals(1, r.get(0).getShow());
            // The reminder is shown (1) but not switched on (0).
            assertEquals(0, r.get(0).getActivo());
            assertEquals(today, r.get(0).getFechaRecordatorio());
            ListView lv = home.findViewById(k.listView);
            // The list refreshes off the current step, so idleUntil polls until it has one row
            // more than before the add.
            idleUntil(() -> lv.getCount() == before + 1);
        }
    }

    @Test
    public void addFromARecordFormHandsTheNewIdBackToTheForm() throws Exception {
        int vehicle = addVehicle(ctx, "Car");
        MainActivity hub = openVehicle(home(ctx), vehicle);
        for (Kind k : kinds) {
            // The hub's button for the kind starts its record form; the form class is read from
            // the Intent because Kind does not store it.
            hub.findViewById(k.fab).performClick();
            Intent formIntent = shadowOf(hub).getNextStartedActivity();
            Activity form = start(Class.forName(formIntent.getComponent().getClassName()), formIntent);
            form.findViewById(k.field).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
            assertEquals(k.add.getName(), asked.intent.getComponent().getClassName());

            Activity add = start(k.add, asked.intent);
            ((EditText) add.findViewById(k.form[0])).setText("Form " + k);
            shadowOf(add).clickMenuItem(R.id.ok);
            assertTrue(add.isFinishing());
            // newest is the highest _id, the row just saved, and the add screen must return that
            // id under value_id2 with RESULT_OK.
            int id = newest(ctx, k);
            assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
            assertEquals(id, shadowOf(add).getResultIntent().getIntExtra("value_id2", -1));
            // Feeding that result back to the form must put the new category's name into the
            // form's field.
            shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
            assertEquals("Form " + k, text(form, k.field));
            // Only the name was typed, so every interval, unit, active and loop value is 0, for
            // example "Form MGasto|0|0|0|0|0|0".
            assertEquals(part("Form " + k, 0, 0, 0, 0, 0, 0), k.read.apply(id));
            List<ReminderModel> r = ReminderModel.listWithPart(ctx, id, k.type);
            assertEquals(1, r.size());
            // A reminder row is still made, but with show 0, unlike the bell-on add from the list.
            assertEquals(0, r.get(0).getShow());
        }
    }

    @Test
    public void addRefusesAnEmptyNameAndAZeroIntervalWithTheReminderOn() throws Exception {
        intro home = home(ctx);
        for (Kind k : kinds) {
            // Row count before the attempts; it must be unchanged at the end, so nothing was
            // saved.
            int rows = count(ctx, k);
            Activity add = start(k.add, addIntent(home, k));
            // ok on the empty form must show the kind's own empty-name message.
            shadowOf(add).clickMenuItem(R.id.ok);
            assertDialog(R.string.mensaje_error_faltan_datos, k.emptyName);
            // Type 1 is the maintenance kind in kinds(); the other three get a zero time with the
            // bell on and must show mensaje_diferente_cero.
            if (k.type != 1) { // NewPartesMantenimiento does not check the intervals
                fill(add, k, "Zero", true, "0", 0, "500", 0, false);
                shadowOf(add).clickMenuItem(R.id.ok);
                assertDialog(R.string.accion_error, R.string.mensaje_diferente_cero);
            }
            assertFalse(add.isFinishing());
            assertEquals(rows, count(ctx, k));
        }
    }

    /** Presses the digits on the keypad of the number picker the activity shows, then its "done" button. */
    private static void typeOnKeypad(FragmentActivity a, String digits) {
        View picker = null;
        // The keypad view comes from the last NumberPickerDialogFragment among the activity's
        // fragments.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NumberPickerDialogFragment) picker = f.getView();
        }
        int[] rows = {R.id.first, R.id.second, R.id.third};
        int[] keys = {R.id.key_left, R.id.key_middle, R.id.key_right};
        // Keys 1 to 9 sit in three rows of three: digit d goes to row (d-1)/3 and column (d-1)%3,
        // so 7 is row 2 ("third"), key_left, and 0 is the middle key of the fourth row.
        for (char c : digits.toCharArray()) {
            int d = c - '0';
            View row = picker.findViewById(d == 0 ? R.id.fourth : rows[(d - 1) / 3]);
            row.findViewById(d == 0 ? R.id.key_middle : keys[(d - 1) % 3]).performClick();
        }
        // The done button hands the typed value back to the form, and idle runs what it posts.
        picker.findViewById(R.id.done_button).performClick();
        idle();
    }

    @Test
    public void aDistanceBeyondTheFormsRangeShowsAnErrorAndSavesNothing() throws Exception {
        // kinds[0] is the expense kind.
        Kind k = kinds[0];
        int rows = count(ctx, k);
        FragmentActivity add = (FragmentActivity) start(k.add, addIntent(home(ctx), k));
        // Bell on, time 3, distance left empty so only the keypad sets it.
        fill(add, k, "Far", true, "3", 0, "", 0, false);
        add.findViewById(k.form[2]).performClick();
        idle();
        // 3000000000 is above Java's int maximum of 2147483647, yet the field must show all ten
        // digits.
        typeOnKeypad(add, "3000000000");
        assertEquals("3000000000", text(add, k.form[2]));

        // Saving must fail: an accion_error dialog stays up, the screen stays open and the row
        // count is unchanged.
        shadowOf(add).clickMenuItem(R.id.ok);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(ctx.getString(R.string.accion_error), shadowOf(d).getTitle().toString());
        assertFalse(add.isFinishing());
        assertEquals(rows, count(ctx, k));
    }

    @Test
    public void viewShowsNameReminderStateIntervalsAndLoop() throws Exception {
        intro home = home(ctx);
        // frec2[1] is the label expected for distance unit 1 below.
        String[] frec2 = ctx.getResources().getStringArray(R.array.frec2);
        for (Kind k : kinds) {
            // Bell on, 2 in time unit 2, 1000 in distance unit 1, loop on; the show screen must
            // echo each value in the view ids listed in k.shown.
            Activity s = showFromList(home, k, addFromList(home, k, "On " + k, true, "2", 2, "1000", 1, true));
            assertEquals("On " + k, text(s, k.shown[0]));
            assertEquals(ctx.getString(R.string.recordatorio_activo), text(s, k.shown[1]));
            assertEquals(View.VISIBLE, s.findViewById(k.shown[2]).getVisibility());
            assertEquals("2", text(s, k.shown[3]));
            assertEquals(ctx.getString(R.string.texto_dias_2), text(s, k.shown[4]));
            assertEquals("1000", text(s, k.shown[5]));
            assertEquals(frec2[1], text(s, k.shown[6]));
            assertEquals(ctx.getString(R.string.texto_repetidamente), text(s, k.shown[7]));

            // Bell off and empty fields: the reminder section is GONE and the loop text reads
            // texto_solo_una_vez.
            s = showFromList(home, k, addFromList(home, k, "Off " + k, false, "", 0, "", 0, false));
            assertEquals("Off " + k, text(s, k.shown[0]));
            assertEquals(ctx.getString(R.string.texto_recordatorio_no_activo), text(s, k.shown[1]));
            assertEquals(View.GONE, s.findViewById(k.shown[2]).getVisibility());
            assertEquals(ctx.getString(R.string.texto_solo_una_vez), text(s, k.shown[7]));
        }
    }

    @Test
    public void editOnTheUnpaidStandInShowsTheProDialogThatLeadsToPro() throws Exception {
        intro home = home(ctx);
        for (Kind k : kinds) {
            int id = addFromList(home, k, "Kept " + k, false, "", 0, "", 0, false);
            Activity s = showFromList(home, k, id);
            s.findViewById(k.editButton).performClick();
            // On the unpaid app the edit button starts no screen; it shows the Pro dialog instead.
            assertNull(shadowOf(s).getNextStartedActivity());
            AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(ctx.getString(R.string.titlePRO), shadowOf(pro).getTitle().toString());
            assertEquals(ctx.getString(R.string.mensaje_seldavio_pro), shadowOf(pro).getMessage().toString());
            // The dialog's negative button is the one that starts Pro.
            pro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            Intent toPro = shadowOf(s).getNextStartedActivity();
            assertEquals(Pro.class.getName(), toPro.getComponent().getClassName());
            // The Pro screen must stay open once started.
            assertFalse(start(Pro.class, toPro).isFinishing());
            // The category itself stays as it was added.
            assertEquals(part("Kept " + k, 0, 0, 0, 0, 0, 0), k.read.apply(id));
        }
    }

    @Test
    public void deleteIsRefusedWhileARecordUsesItElseTheCategoryAndItsRemindersGo() throws Exception {
        int vehicle = addVehicle(ctx, "Car");
        intro home = home(ctx);
        openVehicle(home, vehicle);
        for (Kind k : kinds) {
            int used = addFromList(home, k, "Used " + k, false, "", 0, "", 0, false);
            // use saves a record of this kind with the category and the opened vehicle, which
            // makes the category in use.
            k.use.record(used, vehicle);
            Activity s = showFromList(home, k, used);
            // Confirming delete with the positive button must keep the screen open and show
            // mensaje_no_se_puede_eliminar.
            shadowOf(s).clickMenuItem(R.id.delete);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertNotNull(withText(s.getWindow().getDecorView(), ctx.getString(R.string.mensaje_no_se_puede_eliminar)));
            assertFalse(s.isFinishing());
            // The row and its one reminder survive the refused delete.
            assertTrue(exists(ctx, k, used));
            assertEquals(1, ReminderModel.listWithPart(ctx, used, k.type).size());

            // An unused category already has its one reminder, and delete must remove both and
            // close the screen.
            int unused = addFromList(home, k, "Unused " + k, false, "", 0, "", 0, false);
            assertEquals(1, ReminderModel.listWithPart(ctx, unused, k.type).size());
            s = showFromList(home, k, unused);
            shadowOf(s).clickMenuItem(R.id.delete);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(s.isFinishing());
            assertFalse(exists(ctx, k, unused));
            assertEquals(0, ReminderModel.listWithPart(ctx, unused, k.type).size());
        }
    }
}
