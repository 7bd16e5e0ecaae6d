/*
 * Robolectric tests of refuel records: entering fills through the refuel form (NewConsumo),
 * listing them on the vehicle screen, viewing one in ShowConsumo, editing, deleting and sharing
 * it, and the form's checks. Every screen is built with RecordSteps from the Intent the previous
 * one started, so each test follows the app's own navigation. The refuel helper saves a fill and
 * returns the vehicle screen the form goes back to. Later fills go through that returned screen,
 * and list rows are read newest first. Expected efficiencies follow from the distance since the
 * previous full fill divided by the volume.
 */
package com.seldavio.add;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.GasolineraProvider;
import com.seldavio.navigationdrawer.VehicleListJobsTest;
import com.seldavio.show.ShowConsumo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Refuels (JOBS.md C): list, record, view, edit, delete and share, the efficiency rules and the mistakes the form checks. */
@RunWith(RobolectricTestRunner.class)
public class RefuelsJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();

    @Test
    public void recordFillsWithANewThenAPickedStationAndSeeThemListed() {
        // Typing 1000 odometer, 40 volume and 60 total makes the form compute the price: 60 / 40 =
        // 1.500.
        MainActivity vehicle = openVehicle(saveVehicle());
        NewConsumo form = form(vehicle);
        keyIn(form, R.id.etKilometraje, "1000");
        keyIn(form, R.id.etGalones, "40");
        keyIn(form, R.id.etTotal, "60");
        assertEquals("1.500", text(form, R.id.etPrecio2));
        form.findViewById(R.id.etGasolinera).performClick();
        // With no stations stored, the negative button of the station dialog opens the new-station
        // form.
        press(DialogInterface.BUTTON_NEGATIVE);
        NewGasolinera station = next(form, NewGasolinera.class);
        // The new station starts with the price of the fill being entered.
        assertEquals("1.500", text(station, R.id.etCorriente));
        ((EditText) station.findViewById(R.id.etNomGasolinera)).setText("North");
        shadowOf(station).clickMenuItem(R.id.ok);
        // Hands the saved station back to the refuel form, which shows its name.
        returnResult(form, station);
        assertEquals("North", text(form, R.id.etGasolinera));
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_consumo_añadido), ShadowToast.getTextOfLatestToast());
        // A saved fill returns to the vehicle screen.
        vehicle = next(form, MainActivity.class);

        form = form(vehicle);
        ((Spinner) form.findViewById(R.id.spinnerOdometro)).setSelection(1);
        keyIn(form, R.id.etKilometraje, "500");
        keyIn(form, R.id.etGalones, "25");
        keyIn(form, R.id.etPrecio2, "1.6");
        // The form computes the total: 25 × 1.6 = 40.0.
        assertEquals("40.0", text(form, R.id.etTotal));
        form.findViewById(R.id.etGasolinera).performClick();
        // North is the newest station row, picked from the station dialog this time.
        long north = lastId(GasolineraProvider.CONTENT_URI);
        pick(dialog(), north);
        shadowOf(form).clickMenuItem(R.id.ok);
        vehicle = next(form, MainActivity.class);
        ViewPager pager = vehicle.findViewById(R.id.columnas);
        // The vehicle screen returns on its refuels page.
        assertEquals(vehicle.getString(R.string.texto_repostajes), pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        assertEquals(2, list(vehicle).getCount());
        View last = row(vehicle, 0);
        assertEquals("1,500", text(last, R.id.cKilometraje));
        assertEquals("500", text(last, R.id.cKilomet));
        assertEquals("25.00", text(last, R.id.cGalones));
        // 500 km on 25 L gives 20.000 km/L.
        assertEquals("20.000 km/L", text(last, R.id.cMPG));
        assertEquals("1.6", text(last, R.id.tvVol1));
        assertEquals("40.0", text(last, R.id.cPrecio));
        assertEquals("North", text(last, R.id.tvPlaceConsumo));
        // Saving a fill at 1.6 updates the picked station's stored price.
        assertEquals(1.6, GasolineraModel.show(ctx(), north).getPrecio(), 0);
    }

    @Test
    public void aPartialFillCarriesItsDistanceToTheNextFullOneAndAMissedFillHasNone() {
        // Rows are listed newest first: the missed fill, then the full fill at 1600, then the
        // partial one.
        MainActivity vehicle = refuel(openVehicle(saveVehicle()), "1000", "40", "60", null);
        vehicle = refuel(vehicle, "1300", "10", "15", f -> ((RadioButton) f.findViewById(R.id.parcialFuel)).setChecked(true));
        vehicle = refuel(vehicle, "1600", "20", "30", null);
        vehicle = refuel(vehicle, "2000", "30", "45", f -> ((SwitchCompat) f.findViewById(R.id.switchMissed)).setChecked(true));

        assertEquals("MISSED", text(row(vehicle, 0), R.id.cMPG));
        // The partial fill carries its distance and volume to the next full one: (1600 - 1000) /
        // (10 + 20) = 600 / 30 = 20.000.
        assertEquals("20.000 km/L", text(row(vehicle, 1), R.id.cMPG));
        assertEquals("PARTIAL", text(row(vehicle, 2), R.id.cMPG));
    }

    @Test
    public void aDistanceEnteredForANewFillCountsFromTheLastOdometer() {
        MainActivity vehicle = refuel(openVehicle(saveVehicle()), "100", "40", "60", null);
        vehicle = refuel(vehicle, "500", "40", "60", null);
        vehicle = refuel(vehicle, "900", "40", "60", null);
        // A distance of 400 is added to the last odometer, 900, giving 1300 and 400 / 20 = 20.000.
        vehicle = refuel(vehicle, "400", "20", "30", f -> ((Spinner) f.findViewById(R.id.spinnerOdometro)).setSelection(1));

        assertEquals("1,300", text(row(vehicle, 0), R.id.cKilometraje));
        assertEquals("20.000 km/L", text(row(vehicle, 0), R.id.cMPG));
    }

    @Test
    public void aZeroPriceAfterATotalLeavesTheVolumeEmpty() {
        NewConsumo form = form(openVehicle(saveVehicle()));
        keyIn(form, R.id.etTotal, "60");
        // With a zero price the volume stays empty instead of being computed from 60 / 0, and the
        // total is left as typed.
        keyIn(form, R.id.etPrecio2, "0");
        assertEquals("", text(form, R.id.etGalones));
        assertEquals("60", text(form, R.id.etTotal));
    }

    @Test
    public void efficiencyIsShownInTheVehiclesUnits() {
        // A vehicle with gallons, kilometres and mi/L, so the efficiency is converted for display.
        long car = VehicleListJobsTest.save(ctx(), new VehiculoModel("Daily", "Corolla", "Toyota", "ab-123", "gal", "km", "mi/L", "",
                0, 0, 2018, 1, 0, 0, 1, VehicleListJobsTest.png(0xFF3366CC), 0));
        MainActivity vehicle = refuel(openVehicle(car), "1000", "40", "60", null);
        vehicle = refuel(vehicle, "1500", "25", "40", null);

        // 500 km on 25 gallons is 20 km per gallon. At 0.621371 miles per km and 3.78541 litres
        // per gallon this is about 3.283 mi/L.
        assertEquals("3.283 mi/L", text(row(vehicle, 0), R.id.cMPG));
    }

    @Test
    public void viewAFill() {
        // A stored station whose phone and address the fill view must show.
        GasolineraModel station = new GasolineraModel("South", "", 1.5, "2 Ring Rd", "", "", "555-0102", 0, 0, 1, 0, 0, 0, 1, 0);
        station.save(ctx(), station, ContentUris.withAppendedId(GasolineraProvider.CONTENT_URI, 0));
        // pickDate counts months from 0, so month 2 here is the third month.
        MainActivity vehicle = refuel(openVehicle(saveVehicle()), "1000", "40", "60", f -> pickDate(f, R.id.etFecha3, 2024, 2, 1));
        vehicle = refuel(vehicle, "1500", "25", "40", f -> {
            pickDate(f, R.id.etFecha3, 2024, 2, 10);
            ((RadioButton) f.findViewById(R.id.rutaCarretera)).setChecked(true);
            ((RadioButton) f.findViewById(R.id.button_rapida)).setChecked(true);
            ((RadioButton) f.findViewById(R.id.button_invierno)).setChecked(true);
            f.findViewById(R.id.etGasolinera).performClick();
            pick(dialog(), station.get_id());
        });

        // Row 0 is the newer fill, the one with the station and options set.
        ShowConsumo view = open(vehicle, 0);
        // The date is shown day first, then month, then year.
        assertEquals("10/03/2024", text(view, R.id.tvFecCon));
        assertEquals("1,500", text(view, R.id.tvOdoCon));
        assertEquals("500", text(view, R.id.tvDisSC));
        assertEquals("25.000", text(view, R.id.tvVolCon));
        assertEquals("40.0", text(view, R.id.tvCosCon));
        assertEquals("1.6", text(view, R.id.tvPreCon));
        assertEquals("20.000", text(view, R.id.tvMpgSC));
        assertEquals("km/L", text(view, R.id.tvESC));
        assertEquals("2", text(view, R.id.tvNc));
        assertEquals("South", text(view, R.id.tvNombreEstacion));
        assertEquals("555-0102", text(view, R.id.tvPhone));
        assertEquals("2 Ring Rd", text(view, R.id.tvDireccion));
        // Full fill is checked by default, and the three options set on the form stay checked in
        // the view.
        for (int checked : new int[]{R.id.fullFuel, R.id.rutaCarretera, R.id.button_rapida, R.id.button_invierno}) {
            assertTrue(((RadioButton) view.findViewById(checked)).isChecked());
        }
    }

    @Test
    public void editingAFillRecomputesTheNextOne() {
        MainActivity vehicle = refuel(openVehicle(saveVehicle()), "1000", "40", "60", null);
        vehicle = refuel(vehicle, "1500", "25", "40", null);
        vehicle = refuel(vehicle, "2000", "20", "30", null);
        // Ids are taken before the edit, to check the edited row and the one after it.
        long later = list(vehicle).getItemIdAtPosition(0);
        long edited = list(vehicle).getItemIdAtPosition(1);

        ShowConsumo view = open(vehicle, 1);
        view.findViewById(R.id.editShowConsumo).performClick();
        NewConsumo form = next(view, NewConsumo.class);
        // The edit form shows the stored odometer as a decimal.
        assertEquals("1500.0", text(form, R.id.etKilometraje));
        keyIn(form, R.id.etKilometraje, "1600");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_consumo_actualizado), ShadowToast.getTextOfLatestToast());
        // The form reopens the view with CLEAR_TOP. peek leaves that Intent for next to consume.
        Intent again = shadowOf(form).peekNextStartedActivity();
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view = next(form, ShowConsumo.class);
        assertEquals("1,600", text(view, R.id.tvOdoCon));
        assertEquals("600", text(view, R.id.tvDisSC));
        // The edited fill now has 1600 - 1000 = 600 and 600 / 25 = 24.000.
        assertEquals("24.000", text(view, R.id.tvMpgSC));

        assertEquals(edited, ConsumoModel.show(ctx(), edited).get_id());
        // The following fill is recomputed from the new odometer: 2000 - 1600 = 400 and 400 / 20 =
        // 20.
        assertEquals(400, ConsumoModel.show(ctx(), later).getDistancia(), 0.001);
        assertEquals(20, ConsumoModel.show(ctx(), later).getMpg(), 0.001);
    }

    @Test
    public void deletingAFillAsksFirstAndRecomputesTheNextOne() {
        MainActivity vehicle = refuel(openVehicle(saveVehicle()), "1000", "40", "60", null);
        vehicle = refuel(vehicle, "1500", "25", "40", null);
        vehicle = refuel(vehicle, "2000", "20", "30", null);

        ShowConsumo view = open(vehicle, 1);
        shadowOf(view).clickMenuItem(R.id.delete);
        // Cancelling the confirmation deletes nothing, so the count stays at three.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, ConsumoModel.count(ctx(), car(vehicle)));
        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.mensaje_consumo_eliminado), ShadowToast.getTextOfLatestToast());

        vehicle = next(view, MainActivity.class);
        assertEquals(2, list(vehicle).getCount());
        assertEquals("1,000", text(row(vehicle, 0), R.id.cKilomet));
        // With the middle fill gone, the newest one counts from the first: 2000 - 1000 = 1000 and
        // 1000 / 20 = 50.000.
        assertEquals("50.000 km/L", text(row(vehicle, 0), R.id.cMPG));
    }

    @Test
    public void shareSendsTheFillAsAJpegImage() {
        sharesAJpeg(open(refuel(openVehicle(saveVehicle()), "1000", "40", "60", null), 0));
    }

    @Test
    public void mistakesTheFormChecks() {
        MainActivity vehicle = openVehicle(saveVehicle());
        NewConsumo form = form(vehicle);
        form.findViewById(R.id.etGasolinera).performClick();
        // With no stations stored, the positive button shows the no-stations dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.texto_no_hay_estaciones), title());

        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_error_faltan_datos), title());
        // An odometer of 0 is refused with a message quoting 0.0 km, and no screen opens.
        keyIn(form, R.id.etKilometraje, "0");
        keyIn(form, R.id.etGalones, "10");
        keyIn(form, R.id.etTotal, "15");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.texto_kilometraje_mayor) + " 0.0 km", message());
        assertNull(shadowOf(form).getNextStartedActivity());

        // Two fills on days 10 and 20 of the third month, at odometers 1000 and 2000.
        vehicle = refuel(vehicle, "1000", "40", "60", f -> pickDate(f, R.id.etFecha3, 2024, 2, 10));
        vehicle = refuel(vehicle, "2000", "40", "60", f -> pickDate(f, R.id.etFecha3, 2024, 2, 20));
        form = form(vehicle);
        keyIn(form, R.id.etKilometraje, "1500");
        keyIn(form, R.id.etGalones, "10");
        keyIn(form, R.id.etTotal, "15");
        // A fill at 1500 must be dated between its odometer neighbours. A date before the earlier
        // one quotes that fill's date, and a date after the later one quotes the later fill's
        // date, both year first.
        pickDate(form, R.id.etFecha3, 2024, 2, 5);
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.texto_fecha_mayor) + " 2024-03-10", message());
        pickDate(form, R.id.etFecha3, 2024, 2, 25);
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.texto_fecha_menor) + " 2024-03-20", message());
        // An odometer equal to a stored fill's is refused with the same-odometer message.
        keyIn(form, R.id.etKilometraje, "2000");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.texto_mismo_odometro) + ":  2000.0 km", message());
        assertNull(shadowOf(form).getNextStartedActivity());
        // None of the refused saves added a fill.
        assertEquals(2, ConsumoModel.count(ctx(), car(vehicle)));
    }

    /**
     * A hook to set more fields or pick a station before saving. Null means none.
     */
    private interface Extra {
        void on(NewConsumo form);
    }

    /** Records a fill through the refuel button and its form; returns the vehicle screen the form goes back to. */
    private static MainActivity refuel(MainActivity vehicle, String odometer, String litres, String total, Extra extra) {
        // The numbers are set as plain text without the picker, then the hook runs, so it can
        // change them.
        NewConsumo form = form(vehicle);
        ((EditText) form.findViewById(R.id.etKilometraje)).setText(odometer);
        ((EditText) form.findViewById(R.id.etGalones)).setText(litres);
        ((EditText) form.findViewById(R.id.etTotal)).setText(total);
        if (extra != null) extra.on(form);
        shadowOf(form).clickMenuItem(R.id.ok);
        // Fails unless the save went back to the vehicle screen.
        return next(form, MainActivity.class);
    }

    private static NewConsumo form(MainActivity vehicle) {
        vehicle.findViewById(R.id.fabConsumo).performClick();
        return next(vehicle, NewConsumo.class);
    }

    private static GridView list(MainActivity vehicle) {
        return vehicle.findViewById(R.id.tvBdatos2);
    }

    /** A row of the refuel list, highest odometer first. */
    private static View row(MainActivity vehicle, int position) {
        GridView list = list(vehicle);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens the fill at the given list position by tapping the row with its id.
     */
    private static ShowConsumo open(MainActivity vehicle, int position) {
        return clickRow(vehicle, list(vehicle), list(vehicle).getItemIdAtPosition(position), ShowConsumo.class);
    }

    private static long car(MainActivity vehicle) {
        // The vehicle id the screen was opened with, or 0 if the extra is missing.
        return vehicle.getIntent().getLongExtra(MainActivity.ROW_ID, 0);
    }

    private static String title() {
        // Title of the latest dialog, after idling so it is on screen.
        return shadowOf(dialog()).getTitle().toString();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }
}
