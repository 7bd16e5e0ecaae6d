/*
 * Tests one vehicle's reminder screens. Each test opens the vehicle from intro's grid to reach
 * MainActivity, then opens HostReminders from its menu and works on the AllReminders,
 * ActiveReminders and PendingReminders pages. Reminders are set either through the row switches or
 * by writing ReminderModel rows with target before HostReminders opens. Results are checked in
 * both the grids and the stored rows. RemindersPaidJobsTest imports the public static helpers, so
 * changing them affects both classes.
 */
package com.seldavio.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPicker;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.add.NewMantenimiento;
import com.seldavio.edit.EditReminder;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.model.provider.PartesMantenimientoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.model.provider.VehicleProvider;
import com.seldavio.navigationdrawer.Pro;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** A vehicle's reminders (HostReminders): the reminder set, the active ones and the due ones. */
@RunWith(RobolectricTestRunner.class)
public class RemindersJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private int car;

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms. A final idle and
        // assertion then fail the test if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A vehicle in km with one refuel at 15000 km, as NewVehicle and NewConsumo save them; returns its id. */
    public static int addVehicle(Context ctx, String name) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 8×8 bitmap encoded as PNG serves as the vehicle image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel v = new VehiculoModel(name, "civic", "Honda", "ab-12", "L", "km", "km/L", "", 0, 0, 2015, 1, 0, 0, 1,
                png.toByteArray(), 0);
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        // Takes the id from the last listed vehicle, which relies on the new row being listed
        // last. The refuel is saved afterwards because its constructor takes this id.
        int id = VehiculoModel.list(ctx).get(VehiculoModel.list(ctx).size() - 1).get_id();
        ConsumoModel c = new ConsumoModel(1.5, 40, "2024-01-10", 15000, 0, 0, 0, 60, 0, 0, 0, id, 1, 0, 0, 1, 0);
        c.save(ctx, c, ConsumoProvider.CONTENT_URI);
        return id;
    }

    /** The vehicle screen, opened by tapping the vehicle in intro's list (it gives a new vehicle its reminder set). */
    public static MainActivity openVehicle(Context ctx, int car) throws InterruptedException {
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        GridView list = home.findViewById(R.id.GridView1);
        // Waits for the grid to fill, then walks positions until the item id equals car. The click
        // passes car as the id, as a real tap would, and MainActivity is built from the intent
        // that the click starts.
        idleUntil(() -> list.getCount() > 0);
        int at = 0;
        while (list.getItemIdAtPosition(at) != car) at++;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, car);
        Intent open = shadowOf(home).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Idling after setup delivers anything already queued on the main looper before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The vehicle screen's menu item "reminders", and the screen it starts. */
    public static HostReminders openReminders(MainActivity main) {
        // Clicking action_reminder only records the started intent. HostReminders is built from
        // it, and the idle lets the pages' first loads arrive.
        shadowOf(main).clickMenuItem(R.id.action_reminder);
        Intent open = shadowOf(main).getNextStartedActivity();
        HostReminders host = Robolectric.buildActivity(HostReminders.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    public static GridView grid(HostReminders host, Class<? extends Fragment> type, int id) {
        // Returns a view from the first attached fragment of the given type. getView() must be
        // non-null here, so the pager must already have created that fragment.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The vehicle's reminder of the maintenance part with this name. */
    public static ReminderModel maintenance(Context ctx, int car, String part) {
        // Finds the part by exact name among all maintenance parts, then loads this vehicle's
        // reminder for that part id. An unknown name ends in an AssertionError.
        for (PartesMantenimientoModel p : PartesMantenimientoModel.list(ctx)) {
            if (p.getNombre().equals(part)) return ReminderModel.showWithPartId(ctx, p.get_id(), 1, car);
        }
        throw new AssertionError("no part " + part);
    }

    /**
     * Overwrites the target date, target odometer and active flag, and saves the reminder to its
     * own row by appending get_id() to the provider URI. The tests pass "" for no date and -1 for
     * no odometer.
     */
    public static void target(Context ctx, ReminderModel r, String date, double odometer, int active) {
        r.setFechaRecordatorio(date);
        r.setKilometrajeRecordatorio(odometer);
        r.setActivo(active);
        r.save(ctx, r, ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, r.get_id()));
    }

    /**
     * Shifts today by amount units of field and formats it as yyyy-MM-dd in the default time zone.
     * For example, day(Calendar.YEAR, 1) is the same day next year and day(Calendar.DATE, -1) is
     * yesterday, in the form stored reminder dates are compared with.
     */
    public static String day(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Types the number into the number picker the activity shows and presses its "done" button. */
    public static void typeNumber(FragmentActivity a, int n) {
        // The first idle lets a picker opened by an earlier click attach and show before shown
        // looks it up. The last idle delivers the effect of pressing done.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = shown(a, NumberPickerDialogFragment.class).getView();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setNumber(n, null, NumberPicker.SIGN_POSITIVE);
        picker.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the day in the calendar picker the activity shows and presses its "done" button. */
    public static void tapDay(FragmentActivity a, Calendar day) {
        shadowOf(Looper.getMainLooper()).idle();
        CalendarDatePickerDialogFragment picker = shown(a, CalendarDatePickerDialogFragment.class);
        // Passes the year, the zero-based Calendar month and the day straight to the fragment's
        // day callback instead of touching the calendar view.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends DialogFragment> T shown(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a DialogFragment whose dialog is currently showing counts. A dismissed picker
            // of the same type still held by the fragment manager is skipped.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks the on/off switch of the part's row in the reminder set. */
    public static void toggle(GridView all, String part) {
        // Each row view is built fresh from the adapter and matched on its label text. Clicking
        // that view's switch changes the stored reminder, and the idle lets any reload or dialog
        // follow before the caller checks.
        for (int i = 0; i < all.getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            if (((TextView) row.findViewById(R.id.tvLabelReminderMante)).getText().toString().equals(part)) {
                row.findViewById(R.id.swMantenimientoReminder).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + part);
    }

    public static void click(GridView grid, int position) {
        // Clicks with the adapter's item id for that position, so handlers that read the id see
        // what a real tap would give.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void addVehicleWithARefuel() {
        // Every test starts with car set to a new vehicle that has one refuel.
        car = addVehicle(ctx, "Daily");
    }

    @Test
    public void vehicleMenuOpensItsReminderSetInThreeTabs() throws Exception {
        HostReminders host = openReminders(openVehicle(ctx, car));
        // Summing getShow() over the vehicle's stored reminders gives the row count the
        // all-reminders grid is expected to reach.
        assertEquals(3, ((ViewPager) host.findViewById(R.id.vpReminders)).getAdapter().getCount());
        GridView all = grid(host, AllReminders.class, R.id.listViewReminder);
        int shown = 0;
        for (ReminderModel r : ReminderModel.list(ctx, car)) shown += r.getShow();
        final int expected = shown;
        assertTrue(expected > 0);
        idleUntil(() -> all.getCount() == expected);
    }

    @Test
    public void switchingOnSetsTheNextDateAndOdometerFromThePartAndOffClearsIt() throws Exception {
        HostReminders host = openReminders(openVehicle(ctx, car));
        GridView all = grid(host, AllReminders.class, R.id.listViewReminder);
        idleUntil(() -> all.getCount() > 0);

        // From the refuel at 15000 km, switching on sets a target odometer of 15000 + 10000 =
        // 25000 and a target date one year from today. A part with no distance stores -1 instead.
        toggle(all, "Oil change"); // every year or 10000 km
        ReminderModel on = maintenance(ctx, car, "Oil change");
        assertEquals(1, on.getActivo());
        assertEquals(day(Calendar.YEAR, 1), on.getFechaRecordatorio());
        assertEquals(25000, on.getKilometrajeRecordatorio(), 0);
        toggle(all, "Brake fluid"); // every 2 years, no distance
        assertEquals(-1, maintenance(ctx, car, "Brake fluid").getKilometrajeRecordatorio(), 0);
        GridView active = grid(host, ActiveReminders.class, R.id.listViewReminderPendient);
        // Two switched-on reminders show in the active tab. Switching one off brings it down to
        // one, so that grid follows stored changes after a reload.
        idleUntil(() -> active.getCount() == 2);

        toggle(all, "Oil change");
        assertEquals(0, maintenance(ctx, car, "Oil change").getActivo());
        idleUntil(() -> active.getCount() == 1);
    }

    @Test
    public void aFourthActiveReminderShowsTheProDialogWhileSwitchingOffStillWorks() throws Exception {
        HostReminders host = openReminders(openVehicle(ctx, car));
        GridView all = grid(host, AllReminders.class, R.id.listViewReminder);
        idleUntil(() -> all.getCount() > 0);
        Dialog before = ShadowDialog.getLatestDialog();
        toggle(all, "Oil change");
        toggle(all, "Oil filter");
        toggle(all, "Air filter");
        // The first three switches open no new dialog, which is checked by comparing the latest
        // dialog with the one captured before.
        assertSame(before, ShadowDialog.getLatestDialog());

        // The fourth switch leaves Coolant off and shows the Pro MaterialDialog. Its positive
        // button starts Pro. Its negative button starts HostReminders again for the same vehicle
        // through the row extra.
        toggle(all, "Coolant");
        assertEquals(0, maintenance(ctx, car, "Coolant").getActivo());
        MaterialDialog pro = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        pro.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Pro.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        pro.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        assertEquals(HostReminders.class.getName(), again.getComponent().getClassName());
        assertEquals(car, again.getLongExtra("row", 0));

        // Switching off is not gated: an active reminder can still be turned off after the Pro
        // dialog.
        toggle(all, "Air filter");
        assertEquals(0, maintenance(ctx, car, "Air filter").getActivo());
    }

    @Test
    public void anActiveReminderShowsItsNoteAndOpensItsEditor() throws Exception {
        MainActivity main = openVehicle(ctx, car);
        // openVehicle runs first so the vehicle's reminder rows exist for maintenance to find. The
        // note and a target two months ahead are saved before HostReminders opens, so its first
        // load sees them.
        ReminderModel r = maintenance(ctx, car, "Oil change");
        r.setNota("synthetic 5W-30");
        target(ctx, r, day(Calendar.MONTH, 2), 25000, 1);
        HostReminders host = openReminders(main);
        GridView active = grid(host, ActiveReminders.class, R.id.listViewReminderPendient);
        idleUntil(() -> active.getCount() == 1);

        // Tapping the row opens a MaterialDialog titled with the part name and holding the note.
        // Its positive button starts EditReminder with the vehicle as row and the reminder id as
        // id_key.
        click(active, 0);
        MaterialDialog note = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Oil change", note.getTitleView().getText().toString());
        assertEquals("synthetic 5W-30", ((TextView) note.getCustomView().findViewById(R.id.idModalNote)).getText().toString());
        note.getActionButton(DialogAction.POSITIVE).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(EditReminder.class.getName(), edit.getComponent().getClassName());
        assertEquals(car, edit.getLongExtra("row", 0));
        assertEquals(r.get_id(), edit.getLongExtra("id_key", 0));
    }

    @Test
    public void dueListHoldsDateOdometerAndNoTargetOnesAndNowOpensTheMaintenanceForm() throws Exception {
        MainActivity main = openVehicle(ctx, car);
        // Oil change is due by date (yesterday) and Air filter by odometer (14000 is below the
        // 15000 refuel). Coolant has no target at all. Tires are three days and 16000 km away, so
        // not yet due, and Battery is switched off. That leaves three due rows.
        target(ctx, maintenance(ctx, car, "Oil change"), day(Calendar.DATE, -1), -1, 1);
        target(ctx, maintenance(ctx, car, "Air filter"), "", 14000, 1);
        target(ctx, maintenance(ctx, car, "Coolant"), "", -1, 1);
        target(ctx, maintenance(ctx, car, "Tires"), day(Calendar.DATE, 3), 16000, 1);
        target(ctx, maintenance(ctx, car, "Battery"), day(Calendar.DATE, -3), -1, 0);
        HostReminders host = openReminders(main);
        GridView due = grid(host, PendingReminders.class, R.id.listViewReminderExpired);
        idleUntil(() -> due.getCount() == 3);

        // The first due row asks whether to mark it done, and the positive button starts
        // NewMantenimiento for this vehicle.
        click(due, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.texto_marcar_completado), shadowOf(ask).getTitle().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(NewMantenimiento.class.getName(), form.getComponent().getClassName());
        assertEquals(car, form.getLongExtra("row", 0));
    }

    @Test
    public void ignoreMovesALoopingReminderOnEndsAOneOffAndLaterLeavesIt() throws Exception {
        MainActivity main = openVehicle(ctx, car);
        ReminderModel oil = maintenance(ctx, car, "Oil change"); // repeats: every year or 10000 km
        // Oil change is due both by yesterday's date and by 14000 km. The reminder saved for the
        // new part has no date and a -1 odometer, so it lands in the due list as well, giving two
        // rows.
        target(ctx, oil, day(Calendar.DATE, -1), 14000, 1);
        PartesMantenimientoModel once = new PartesMantenimientoModel("Winter tires", 1, 0, 0, 0, 1, 0, 0, 0);
        once.save(ctx, once, ContentUris.withAppendedId(PartesMantenimientoProvider.CONTENT_URI, 0));
        ReminderModel winter = new ReminderModel(1, once.get_id(), "", "", -1, 1, 1, car, 0);
        winter.save(ctx, winter, ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0));
        HostReminders host = openReminders(main);
        GridView due = grid(host, PendingReminders.class, R.id.listViewReminderExpired);
        idleUntil(() -> due.getCount() == 2);

        click(due, 0);
        // The negative button leaves the reminder untouched: its date stays yesterday and both
        // rows remain.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE); // later
        assertEquals(day(Calendar.DATE, -1), ReminderModel.show(ctx, oil.get_id()).getFechaRecordatorio());
        assertEquals(2, due.getCount());

        // Ignoring takes two steps: the neutral button, then a confirmation whose negative button
        // means yes. Each pass removes the top row, so the count falls from 2 to 1 to 0.
        for (int i = 0; i < 2; i++) {
            click(due, 0);
            press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL); // ignore
            AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(ctx.getString(R.string.mensaje_ignorar), shadowOf(sure).getTitle().toString());
            press(sure, AlertDialog.BUTTON_NEGATIVE); // yes
            final int left = 1 - i;
            idleUntil(() -> due.getCount() == left);
        }
        // After ignoring, the repeating reminder stays active and moves on: its date is one year
        // from today and its odometer 15000 + 10000 = 25000. The other reminder is switched off.
        ReminderModel moved = ReminderModel.show(ctx, oil.get_id());
        assertEquals(1, moved.getActivo());
        assertEquals(day(Calendar.YEAR, 1), moved.getFechaRecordatorio());
        assertEquals(25000, moved.getKilometrajeRecordatorio(), 0);
        assertEquals(0, ReminderModel.show(ctx, winter.get_id()).getActivo());
    }
}
