/*
 * Drives the expense screens end to end under Robolectric. Each test saves a vehicle and opens its
 * main screen, then moves through the add form, the type and place pickers, the detail screen and
 * its menu by clicking views and menu items. It checks both the widgets and the rows read back
 * through the models. Rows are either typed in through NewGasto or stored directly by saveExpense,
 * and every test that needs the detail screen reaches it by clicking the row in the vehicle's
 * expenses grid. The last test shows that saving an expense changes the reminder for that
 * expense's own type.
 */
package com.seldavio.add;

import static com.seldavio.add.RecordSteps.activateReminder;
import static com.seldavio.add.RecordSteps.ctx;
import static com.seldavio.add.RecordSteps.clickRow;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.GasolineraProvider;
import com.seldavio.model.provider.GastoProvider;
import com.seldavio.show.ShowGasto;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Expenses (JOBS.md D): list, record, view, edit, delete and share, and what saving does to the type's reminder. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();

    /**
     * Pressing the negative button of each picker opens a create screen instead of picking an
     * existing entry, so a new type and a new shop are stored and linked to this expense. After OK
     * the vehicle screen comes back with exactly one row, and its saved values are read back
     * through that row's id.
     */
    @Test
    public void recordAnExpenseWithANewTypeAndANewShopAndSeeItListed() {
        MainActivity vehicle = openVehicle(saveVehicle());
        vehicle.findViewById(R.id.fabGasto).performClick();
        NewGasto form = next(vehicle, NewGasto.class);
        keyIn(form, R.id.etTotalG, "45.50");
        keyIn(form, R.id.etKilometrajeGasto, "12000");

        form.findViewById(R.id.etTipoGx).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewPartesGasto type = next(form, NewPartesGasto.class);
        ((EditText) type.findViewById(R.id.etDescripParteEditG)).setText("Ferry");
        shadowOf(type).clickMenuItem(R.id.ok);
        returnResult(form, type);

        form.findViewById(R.id.etPlaceGasto).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewGasolinera shop = next(form, NewGasolinera.class);
        ((EditText) shop.findViewById(R.id.etNomGasolinera)).setText("Harbour shop");
        shadowOf(shop).clickMenuItem(R.id.ok);
        returnResult(form, shop);
        ((EditText) form.findViewById(R.id.etDescripcion)).setText("Crossing");
        shadowOf(form).clickMenuItem(R.id.ok);

        MainActivity back = next(form, MainActivity.class);
        ViewPager pager = back.findViewById(R.id.columnas);
        // Checks that saving leaves the vehicle screen on the expenses tab, by comparing the
        // pager's current page title.
        assertEquals(back.getString(R.string.texto_gastos), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        GridView list = back.findViewById(R.id.tvBdatos5);
        assertEquals(1, list.getCount());
        GastoModel saved = GastoModel.show(ctx(), list.getItemIdAtPosition(0));
        assertEquals(45.5, saved.getPrecio(), 0);
        assertEquals(12000, saved.getOdometro(), 0);
        assertEquals("Ferry", PartesGastoModel.show(ctx(), saved.getTipo()).getNombre());
        GasolineraModel place = GasolineraModel.show(ctx(), saved.getPlace());
        assertEquals("Harbour shop", place.getNombre());
        // The shop made from the expense form is stored with getTienda equal to 1, even though no
        // switch is set in this test.
        assertEquals(1, place.getTienda());
        assertEquals("Crossing", saved.getDescripcion());
        assertEquals("Ferry", text(list.getChildAt(0), R.id.gTipoN));
    }

    /**
     * The detail screen turns the stored 2024-03-10 into 10/03/2024 and groups the odometer as
     * 15,000.0, while the edit form shows the raw 15000.0. Type and shop are then chosen from the
     * picker lists by id. The total changes from 30 to 12 and the stored date stays as it was.
     */
    @Test
    public void viewAnExpenseThenEditItPickingTypeAndShopFromTheLists() {
        long car = saveVehicle();
        long id = saveExpense(car, "2024-03-10", 30, 15000);
        // The shop is stored directly, and its name, address and phone are what the detail screen
        // must show after the edit.
        GasolineraModel shop = new GasolineraModel("Corner shop", "", 0, "1 Main St", "", "", "555-0101", 0, 0, 0, 1, 0, 0, 1, 0);
        shop.save(ctx(), shop, ContentUris.withAppendedId(GasolineraProvider.CONTENT_URI, 0));
        long tolls = partId("Tolls");

        ShowGasto view = openExpense(car, id);
        assertEquals("10/03/2024", text(view, R.id.tvFecSG));
        assertEquals("30.0", text(view, R.id.tvCostSG));
        assertEquals("Parking", text(view, R.id.tvTipoSG));
        assertEquals("15,000.0", text(view, R.id.tvOdmSG));
        assertEquals("km", text(view, R.id.tvDisSG));
        assertEquals("1", text(view, R.id.tvNSG));

        view.findViewById(R.id.editShowGasto).performClick();
        NewGasto form = next(view, NewGasto.class);
        assertEquals("15000.0", text(form, R.id.etKilometrajeGasto));
        form.findViewById(R.id.etTipoGx).performClick();
        pick(dialog(), tolls);
        form.findViewById(R.id.etPlaceGasto).performClick();
        pick(dialog(), shop.get_id());
        keyIn(form, R.id.etTotalG, "12");
        shadowOf(form).clickMenuItem(R.id.ok);

        // peekNextStartedActivity leaves the intent queued, so next can still start from it. With
        // CLEAR_TOP set, Android brings back the detail screen already in the stack instead of
        // layering another one on top.
        Intent again = shadowOf(form).peekNextStartedActivity();
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view = next(form, ShowGasto.class);
        assertEquals("12.0", text(view, R.id.tvCostSG));
        assertEquals("Tolls", text(view, R.id.tvTipoSG));
        assertEquals("Corner shop", text(view, R.id.tvNamePlaceGasto));
        assertEquals("555-0101", text(view, R.id.tvPhoneGasto));
        assertEquals("1 Main St", text(view, R.id.tvDireccionGasto));
        assertEquals("1", text(view, R.id.tvNSG));
        assertEquals("2024-03-10", GastoModel.show(ctx(), id).getFecha());
    }

    /**
     * Cancelling the confirmation leaves the count at 1. Confirming deletes the row, and the
     * vehicle screen that follows lists no expenses.
     */
    @Test
    public void deleteAsksFirstThenReturnsToTheVehicleScreen() {
        long car = saveVehicle();
        long id = saveExpense(car, "2024-03-10", 30, 15000);
        ShowGasto view = openExpense(car, id);

        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count(car));
        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, count(car));
        MainActivity back = next(view, MainActivity.class);
        assertEquals(0, ((GridView) back.findViewById(R.id.tvBdatos5)).getCount());
    }

    @Test
    public void shareSendsTheScreenAsAJpegImage() {
        long car = saveVehicle();
        sharesAJpeg(openExpense(car, saveExpense(car, "2024-03-10", 30, 15000)));
    }

    /**
     * Each pass blanks one of the three required fields and fills the other two with "10", so each
     * single-field gap is tried in turn. Every pass must show the missing-data dialog and start
     * nothing, and no expense may exist at the end.
     */
    @Test
    public void anEmptyOdometerTotalOrTypeShowsTheMissingDataDialog() {
        long car = saveVehicle();
        MainActivity vehicle = openVehicle(car);
        vehicle.findViewById(R.id.fabGasto).performClick();
        NewGasto form = next(vehicle, NewGasto.class);
        int[] required = {R.id.etKilometrajeGasto, R.id.etTotalG, R.id.etTipoGx};
        for (int empty : required) {
            for (int field : required) {
                ((EditText) form.findViewById(field)).setText(field == empty ? "" : "10");
            }
            shadowOf(form).clickMenuItem(R.id.ok);
            AlertDialog missing = dialog();
            assertTrue(missing.isShowing());
            assertEquals(form.getString(R.string.mensaje_error_faltan_datos), shadowOf(missing).getTitle().toString());
            missing.dismiss();
            // A null here shows that OK did not leave the form.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        assertEquals(0, count(car));
    }

    /**
     * Loan payment and Parking both get an active reminder first. Saving a Loan payment on 31
     * January 2024 (month 0 is January) at 12000 keeps its reminder active and moves it to
     * 2024-02-29 at 12000, the last day of February in a leap year. Saving Parking on 3 February
     * turns Parking's reminder off, and the loan reminder keeps its moved date, so saving one type
     * leaves the other type's reminder alone.
     */
    @Test
    public void savingMovesALoopingTypesReminderOnAndEndsAOneOff() {
        long car = saveVehicle();
        MainActivity vehicle = openVehicle(car);
        long loan = partId("Loan payment");
        long parking = partId("Parking");
        activateReminder(loan, 2, car);
        activateReminder(parking, 2, car);

        record(vehicle, loan, 2024, 0, 31, "12000");
        ReminderModel moved = ReminderModel.showWithPartId(ctx(), loan, 2, car);
        assertEquals(1, moved.getActivo());
        assertEquals("2024-02-29", moved.getFechaRecordatorio());
        assertEquals(12000, moved.getKilometrajeRecordatorio(), 0);

        record(vehicle, parking, 2024, 1, 3, "12100");
        assertEquals(0, ReminderModel.showWithPartId(ctx(), parking, 2, car).getActivo());
        assertEquals("2024-02-29", ReminderModel.showWithPartId(ctx(), loan, 2, car).getFechaRecordatorio());
    }

    /**
     * Adds one expense of the given type through the form with a total of 20, using pickDate's
     * zero-based month. It also takes the return to the vehicle screen, so that screen's add
     * button can be pressed again on the next call.
     */
    private static void record(MainActivity vehicle, long type, int year, int month, int day, String odometer) {
        vehicle.findViewById(R.id.fabGasto).performClick();
        NewGasto form = next(vehicle, NewGasto.class);
        pickDate(form, R.id.etFechaG, year, month, day);
        keyIn(form, R.id.etTotalG, "20");
        keyIn(form, R.id.etKilometrajeGasto, odometer);
        form.findViewById(R.id.etTipoGx).performClick();
        pick(dialog(), type);
        shadowOf(form).clickMenuItem(R.id.ok);
        next(form, MainActivity.class);
    }

    /**
     * Reopens the vehicle screen and clicks the expenses-grid row with this id, returning the
     * ShowGasto it starts.
     */
    private static ShowGasto openExpense(long car, long id) {
        MainActivity vehicle = openVehicle(car);
        return clickRow(vehicle, (GridView) vehicle.findViewById(R.id.tvBdatos5), id, ShowGasto.class);
    }

    /**
     * Stores a Parking expense described as Downtown straight through the model, skipping the
     * form. The new row's id is read back with lastId instead of being taken from save.
     */
    private static long saveExpense(long car, String date, double total, double odometer) {
        GastoModel g = new GastoModel(date, total, odometer, (int) partId("Parking"), "Downtown", (int) car, 0, 0);
        g.save(ctx(), g, ContentUris.withAppendedId(GastoProvider.CONTENT_URI, 0));
        return lastId(GastoProvider.CONTENT_URI);
    }

    /**
     * Runs a linear search of the stored expense types by exact name, and the first match wins. A
     * missing name fails the test with an AssertionError carrying that name.
     */
    private static long partId(String name) {
        for (PartesGastoModel p : PartesGastoModel.list(ctx())) {
            if (p.getNombre().equals(name)) return p.get_id();
        }
        throw new AssertionError(name);
    }

    /**
     * sumGastos returns a map whose "numero" entry holds the vehicle's expense count as a Double.
     * The cast throws if that entry has any other type.
     */
    private static int count(long car) {
        return ((Double) GastoModel.sumGastos(ctx(), car).get("numero")).intValue();
    }
}
