/*
 * Runs the cleaning workflow under Robolectric from the vehicle screen: recording a cleaning, with
 * a new service or car wash created on the way, viewing, editing, deleting and sharing one, and
 * checking the required fields. It also checks what a save does to a reminder tied to the service.
 * The tests move between activities with the RecordSteps helpers, where next takes an activity's
 * next started intent and builds its target, and returnResult delivers a child form's result to
 * its parent. Records are set up directly through the models and providers, and results are read
 * back from the same models as well as from the screens.
 */
package com.seldavio.add;

import static com.seldavio.add.RecordSteps.activateReminder;
import static com.seldavio.add.RecordSteps.clickRow;
import static com.seldavio.add.RecordSteps.ctx;
import static com.seldavio.add.RecordSteps.dialog;
import static com.seldavio.add.RecordSteps.keyIn;
import static com.seldavio.add.RecordSteps.lastId;
import static com.seldavio.add.RecordSteps.next;
import static com.seldavio.add.RecordSteps.openVehicle;
import static com.seldavio.add.RecordSteps.pick;
import static com.seldavio.add.RecordSteps.pickDate;
import static com.seldavio.add.RecordSteps.press;
import static com.seldavio.add.RecordSteps.returnResult;
import static com.seldavio.add.RecordSteps.saveVehicle;
import static com.seldavio.add.RecordSteps.sharesAJpeg;
import static com.seldavio.add.RecordSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.GasolineraProvider;
import com.seldavio.model.provider.LimpiezaProvider;
import com.seldavio.show.ShowLimpieza;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cleaning (JOBS.md G): list, record, view, edit, delete and share, and what saving does to the service's reminder. */
@RunWith(RobolectricTestRunner.class)
public class CleaningJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    /**
     * The value stored for a checked exterior or interior box. An unchecked box is stored as "x",
     * as the saved records show.
     */
    private static final String DONE = "\u2713";
    /**
     * Text colour ShowLimpieza gives a side not done ("x"). BLUE is the colour for a side marked
     * DONE.
     */
    private static final int GREY = Color.parseColor("#AFAFAF");
    private static final int BLUE = Color.parseColor("#00AAE2");

    @Test
    public void recordACleaningWithANewServiceAndANewCarWashAndSeeItListed() {
        MainActivity vehicle = openVehicle(saveVehicle());
        vehicle.findViewById(R.id.fabLimpieza).performClick();
        NewLimpieza form = next(vehicle, NewLimpieza.class);
        keyIn(form, R.id.etTotalL, "18");
        keyIn(form, R.id.etKilometrajeLimpieza, "12500");

        // Tapping the service field opens a chooser dialog. Its negative button opens the form for
        // a new service instead of picking an existing one.
        form.findViewById(R.id.etServicioL).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewPartesLimpieza service = next(form, NewPartesLimpieza.class);
        ((EditText) service.findViewById(R.id.etDescripParteEditL)).setText("Snow foam");
        shadowOf(service).clickMenuItem(R.id.ok);
        // Hands the new service back to the cleaning form, which then holds its id. The car wash
        // below goes the same way.
        returnResult(form, service);

        form.findViewById(R.id.etPlaceLimpieza).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewGasolinera wash = next(form, NewGasolinera.class);
        ((EditText) wash.findViewById(R.id.etNomGasolinera)).setText("Bubbles");
        shadowOf(wash).clickMenuItem(R.id.ok);
        returnResult(form, wash);
        ((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
        ((EditText) form.findViewById(R.id.etDescripcionL)).setText("Before the trip");
        shadowOf(form).clickMenuItem(R.id.ok);

        // Saving returns to the vehicle screen with the pager on the cleanings page.
        MainActivity back = next(form, MainActivity.class);
        ViewPager pager = back.findViewById(R.id.columnas);
        assertEquals(back.getString(R.string.texto_limpiezas), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        GridView list = back.findViewById(R.id.tvBdatos3);
        assertEquals(1, list.getCount());
        LimpiezaModel saved = LimpiezaModel.show(ctx(), list.getItemIdAtPosition(0));
        assertEquals(18, saved.getPrecio(), 0);
        assertEquals(12500, saved.getOdometro(), 0);
        assertEquals("Snow foam", PartesLimpiezaModel.show(ctx(), saved.getServicio()).getNombre());
        GasolineraModel place = GasolineraModel.show(ctx(), saved.getPlace());
        assertEquals("Bubbles", place.getNombre());
        // A place created from the cleaning form is saved with getLavadero equal to 1.
        assertEquals(1, place.getLavadero());
        assertEquals(DONE, saved.getExterior());
        assertEquals("x", saved.getInterior());
        assertEquals("Before the trip", saved.getDescripcion());
        // The list row shows the service's name, not its id.
        assertEquals("Snow foam", text(list.getChildAt(0), R.id.lservicio));
    }

    @Test
    public void viewACleaningThenEditItPickingServiceAndCarWashFromTheLists() {
        long car = saveVehicle();
        long id = saveCleaning(car, "2024-03-10", 30, 15000);
        GasolineraModel wash = new GasolineraModel("Bubbles", "", 0, "2 Dock Rd", "", "", "555-0102", 0, 0, 0, 0, 1, 0, 1, 0);
        wash.save(ctx(), wash, ContentUris.withAppendedId(GasolineraProvider.CONTENT_URI, 0));
        // partId only finds services already in the list, and this test adds none, so "Waxing"
        // must already be there.
        long waxing = partId("Waxing");

        ShowLimpieza view = openCleaning(car, id);
        // The stored "2024-03-10" is shown as day/month/year, "10/03/2024", and 15000 on the
        // odometer is shown with a grouping comma.
        assertEquals("10/03/2024", text(view, R.id.tvFecSL));
        assertEquals("30.0", text(view, R.id.tvCostSL));
        assertEquals("Full wash", text(view, R.id.tvSerSL));
        assertEquals("15,000", text(view, R.id.tvOdmSL));
        assertEquals("km", text(view, R.id.tvDisSL));
        assertEquals("1", text(view, R.id.tvNSL));
        // Exterior is DONE, so it is blue. Interior is "x", so it is grey.
        assertEquals(BLUE, ((TextView) view.findViewById(R.id.tvExteriorSL)).getCurrentTextColor());
        assertEquals(GREY, ((TextView) view.findViewById(R.id.tvInteriorSL)).getCurrentTextColor());

        view.findViewById(R.id.editShowLimpieza).performClick();
        NewLimpieza form = next(view, NewLimpieza.class);
        // The edit form starts from the stored record: DONE checks checkBox1, and "x" leaves
        // checkBox2 unchecked.
        assertTrue(((CheckBox) form.findViewById(R.id.checkBox1)).isChecked());
        assertFalse(((CheckBox) form.findViewById(R.id.checkBox2)).isChecked());
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(true);
        form.findViewById(R.id.etServicioL).performClick();
        // Picks the list entry whose id matches, rather than creating a new service as the first
        // test does.
        pick(dialog(), waxing);
        form.findViewById(R.id.etPlaceLimpieza).performClick();
        pick(dialog(), wash.get_id());
        keyIn(form, R.id.etTotalL, "12");
        shadowOf(form).clickMenuItem(R.id.ok);

        // peek leaves the intent in the queue so next can still start it. The intent has
        // FLAG_ACTIVITY_CLEAR_TOP set.
        Intent again = shadowOf(form).peekNextStartedActivity();
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view = next(form, ShowLimpieza.class);
        assertEquals("12.0", text(view, R.id.tvCostSL));
        assertEquals("Waxing", text(view, R.id.tvSerSL));
        assertEquals("Bubbles", text(view, R.id.tvNamePlaceLimpieza));
        assertEquals("555-0102", text(view, R.id.tvPhoneLimpieza));
        assertEquals("2 Dock Rd", text(view, R.id.tvDireccionLimpieza));
        assertEquals(BLUE, ((TextView) view.findViewById(R.id.tvInteriorSL)).getCurrentTextColor());
        assertEquals("1", text(view, R.id.tvNSL));
        // Checking checkBox2 stored DONE for the interior.
        assertEquals(DONE, LimpiezaModel.show(ctx(), id).getInterior());
    }

    @Test
    public void deleteAsksFirstThenReturnsToTheVehicleScreen() {
        long car = saveVehicle();
        ShowLimpieza view = openCleaning(car, saveCleaning(car, "2024-03-10", 30, 15000));

        shadowOf(view).clickMenuItem(R.id.delete);
        // The confirmation's negative button keeps the row, and the count stays at 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count(car));
        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, count(car));
        // After the delete, the vehicle screen opens with an empty cleanings grid.
        MainActivity back = next(view, MainActivity.class);
        assertEquals(0, ((GridView) back.findViewById(R.id.tvBdatos3)).getCount());
    }

    @Test
    public void shareSendsTheScreenAsAJpegImage() {
        long car = saveVehicle();
        sharesAJpeg(openCleaning(car, saveCleaning(car, "2024-03-10", 30, 15000)));
    }

    @Test
    public void anEmptyTotalServiceOrOdometerShowsTheMissingDataDialog() {
        long car = saveVehicle();
        MainActivity vehicle = openVehicle(car);
        vehicle.findViewById(R.id.fabLimpieza).performClick();
        NewLimpieza form = next(vehicle, NewLimpieza.class);
        // Each round leaves one of the three fields empty and sets the other two to "10". Every
        // missing field on its own must block the save.
        int[] required = {R.id.etTotalL, R.id.etServicioL, R.id.etKilometrajeLimpieza};
        for (int empty : required) {
            for (int field : required) {
                ((EditText) form.findViewById(field)).setText(field == empty ? "" : "10");
            }
            shadowOf(form).clickMenuItem(R.id.ok);
            AlertDialog missing = dialog();
            assertTrue(missing.isShowing());
            assertEquals(form.getString(R.string.mensaje_error_faltan_datos), shadowOf(missing).getTitle().toString());
            // Dismissed so the next round's dialog() finds the new dialog, not this one.
            missing.dismiss();
            // A blocked save starts no activity, and nothing is stored (checked after the loop).
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        assertEquals(0, count(car));
    }

    @Test
    public void savingMovesALoopingServicesReminderOnAndEndsAOneOff() {
        long car = saveVehicle();
        MainActivity vehicle = openVehicle(car);
        long monthly = partId("Exterior wash");
        long once = partId("Full wash");
        // Activates a reminder for each service on this vehicle. The 3 is the same value
        // showWithPartId is read back with below.
        activateReminder(monthly, 3, car);
        activateReminder(once, 3, car);

        // Month 0 is January here, as the result shows: 31 January 2024 plus one month clamps to
        // 29 February in leap year 2024, the asserted date. The reminder's odometer becomes the
        // recorded 12000.
        record(vehicle, monthly, 2024, 0, 31, "12000");
        ReminderModel moved = ReminderModel.showWithPartId(ctx(), monthly, 3, car);
        assertEquals(1, moved.getActivo());
        assertEquals("2024-02-29", moved.getFechaRecordatorio());
        assertEquals(12000, moved.getKilometrajeRecordatorio(), 0);

        // Recording the one-off service deactivates its reminder and leaves the other service's
        // reminder at its moved date.
        record(vehicle, once, 2024, 1, 3, "12100");
        assertEquals(0, ReminderModel.showWithPartId(ctx(), once, 3, car).getActivo());
        assertEquals("2024-02-29", ReminderModel.showWithPartId(ctx(), monthly, 3, car).getFechaRecordatorio());
    }

    /**
     * Adds a cleaning from the vehicle screen with a chosen date, a total of 15, an odometer
     * reading and a service picked from the dialog. It then waits for the return to MainActivity.
     */
    private static void record(MainActivity vehicle, long service, int year, int month, int day, String odometer) {
        vehicle.findViewById(R.id.fabLimpieza).performClick();
        NewLimpieza form = next(vehicle, NewLimpieza.class);
        pickDate(form, R.id.etFechaL, year, month, day);
        keyIn(form, R.id.etTotalL, "15");
        keyIn(form, R.id.etKilometrajeLimpieza, odometer);
        form.findViewById(R.id.etServicioL).performClick();
        pick(dialog(), service);
        shadowOf(form).clickMenuItem(R.id.ok);
        next(form, MainActivity.class);
    }

    /**
     * Opens the vehicle screen and taps the cleanings grid row whose item id is id, returning the
     * ShowLimpieza it starts.
     */
    private static ShowLimpieza openCleaning(long car, long id) {
        MainActivity vehicle = openVehicle(car);
        return clickRow(vehicle, (GridView) vehicle.findViewById(R.id.tvBdatos3), id, ShowLimpieza.class);
    }

    /**
     * Saves a cleaning for the vehicle with the "Full wash" service, "x" interior and DONE
     * exterior, and returns the id of the last row in the cleaning provider.
     */
    private static long saveCleaning(long car, String date, double total, double odometer) {
        LimpiezaModel l = new LimpiezaModel(date, total, "x", DONE, (int) partId("Full wash"), "Spring", 0, odometer, (int) car, 0);
        l.save(ctx(), l, ContentUris.withAppendedId(LimpiezaProvider.CONTENT_URI, 0));
        return lastId(LimpiezaProvider.CONTENT_URI);
    }

    /**
     * Looks a service up by its exact name. It throws an AssertionError carrying the name when no
     * service matches, so a missing service fails the test at once.
     */
    private static long partId(String name) {
        for (PartesLimpiezaModel p : PartesLimpiezaModel.list(ctx())) {
            if (p.getNombre().equals(name)) return p.get_id();
        }
        throw new AssertionError(name);
    }

    private static int count(long car) {
        // sumLimpieza returns a map whose "numero" entry is a Double. It is converted to an int
        // count of this vehicle's cleanings.
        return ((Double) LimpiezaModel.sumLimpieza(ctx(), car).get("numero")).intValue();
    }
}
