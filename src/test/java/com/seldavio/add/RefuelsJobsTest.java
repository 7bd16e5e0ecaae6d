package com.seldavio.add;

import static com.seldavio.add.Hub.ctx;
import static com.seldavio.add.Hub.forResult;
import static com.seldavio.add.Hub.latest;
import static com.seldavio.add.Hub.press;
import static com.seldavio.add.Hub.menu;
import static com.seldavio.add.Hub.message;
import static com.seldavio.add.Hub.next;
import static com.seldavio.add.Hub.tap;
import static com.seldavio.add.Hub.text;
import static com.seldavio.add.Hub.title;
import static com.seldavio.add.Hub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ConsumoModel;
import com.seldavio.show.ShowConsumo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Refuels (JOBS C), each from the vehicle screen's refuel tab and its add button. */
@RunWith(RobolectricTestRunner.class)
public class RefuelsJobsTest {

    /** Records one fill through the add button and its form; returns the vehicle screen the form goes back to. */
    private static MainActivity refuel(MainActivity main, String odometer, String litres, String total,
                                       Hub.Step<NewConsumo> more) {
        NewConsumo form = form(main);
        type(form, R.id.etKilometraje, odometer);
        type(form, R.id.etGalones, litres);
        type(form, R.id.etTotal, total);
        if (more != null) more.on(form);
        menu(form, R.id.ok);
        return next(form, MainActivity.class);
    }

    private static NewConsumo form(MainActivity main) {
        main.findViewById(R.id.fabConsumo).performClick();
        return next(main, NewConsumo.class);
    }

    private static GridView list(MainActivity main) {
        return main.findViewById(R.id.tvBdatos2);
    }

    /** A cell of the refuel list (newest odometer first). */
    private static String cell(MainActivity main, int row, int id) {
        GridView list = list(main);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ShowConsumo show(MainActivity main, int row) {
        GridView list = list(main);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        return next(main, ShowConsumo.class);
    }

    @Test
    public void recordFillsWithANewThenAPickedStationAndListThem() {
        MainActivity main = Hub.vehicleScreen();
        NewConsumo form = form(main);
        type(form, R.id.etKilometraje, "1000");
        type(form, R.id.etGalones, "40");
        type(form, R.id.etTotal, "60");
        assertEquals("1.500", text(form, R.id.etPrecio2));
        press(tap(form, R.id.etGasolinera), DialogInterface.BUTTON_NEGATIVE);
        forResult(form, NewGasolinera.class, station -> {
            assertEquals("1.500", text(station, R.id.etCorriente));
            type(station, R.id.etNomGasolinera, "North");
            menu(station, R.id.ok);
        });
        assertEquals("North", text(form, R.id.etGasolinera));
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_consumo_añadido), ShadowToast.getTextOfLatestToast());
        main = next(form, MainActivity.class);

        form = form(main);
        ((Spinner) form.findViewById(R.id.spinnerOdometro)).setSelection(1);
        type(form, R.id.etKilometraje, "500");
        type(form, R.id.etGalones, "25");
        type(form, R.id.etTotal, "40");
        shadowOf(tap(form, R.id.etGasolinera)).clickOnItem(0);
        menu(form, R.id.ok);
        main = next(form, MainActivity.class);

        assertEquals(2, list(main).getCount());
        assertEquals("1,500", cell(main, 0, R.id.cKilometraje));
        assertEquals("500", cell(main, 0, R.id.cKilomet));
        assertEquals("20.000 km/L", cell(main, 0, R.id.cMPG));
        assertEquals("1.6", cell(main, 0, R.id.tvVol1));
        assertEquals("40.0", cell(main, 0, R.id.cPrecio));
        assertEquals("North", cell(main, 0, R.id.tvPlaceConsumo));
    }

    @Test
    public void partialFillCarriesItsDistanceToTheNextFullOneAndAMissedFillHasNone() {
        MainActivity main = refuel(Hub.vehicleScreen(), "1000", "40", "60", null);
        main = refuel(main, "1300", "10", "15", f -> ((RadioButton) f.findViewById(R.id.parcialFuel)).setChecked(true));
        main = refuel(main, "1600", "20", "30", null);
        main = refuel(main, "2000", "30", "45", f -> ((SwitchCompat) f.findViewById(R.id.switchMissed)).setChecked(true));

        assertEquals("MISSED", cell(main, 0, R.id.cMPG));
        assertEquals("20.000 km/L", cell(main, 1, R.id.cMPG));
        assertEquals("PARTIAL", cell(main, 2, R.id.cMPG));
    }

    @Test
    public void viewAFill() {
        MainActivity main = refuel(Hub.vehicleScreen(), "1000", "40", "60", null);
        main = refuel(main, "1500", "25", "40", null);

        ShowConsumo show = show(main, 0);
        assertEquals("1,500", text(show, R.id.tvOdoCon));
        assertEquals("500", text(show, R.id.tvDisSC));
        assertEquals("25.000", text(show, R.id.tvVolCon));
        assertEquals("40.0", text(show, R.id.tvCosCon));
        assertEquals("1.6", text(show, R.id.tvPreCon));
        assertEquals("20.000", text(show, R.id.tvMpgSC));
        assertEquals("km/L", text(show, R.id.tvESC));
        assertEquals("2", text(show, R.id.tvNc));
        assertTrue(((RadioButton) show.findViewById(R.id.fullFuel)).isChecked());
    }

    @Test
    public void editAFillRecomputesTheNextOne() {
        MainActivity main = refuel(Hub.vehicleScreen(), "1000", "40", "60", null);
        main = refuel(main, "1500", "25", "40", null);
        main = refuel(main, "2000", "20", "30", null);
        long later = list(main).getItemIdAtPosition(0);
        long edited = list(main).getItemIdAtPosition(1);

        ShowConsumo show = show(main, 1);
        show.findViewById(R.id.editShowConsumo).performClick();
        NewConsumo form = next(show, NewConsumo.class);
        assertEquals("1500.0", text(form, R.id.etKilometraje));
        type(form, R.id.etKilometraje, "1600");
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_consumo_actualizado), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(ShowConsumo.class.getName(), back.getComponent().getClassName());
        assertEquals(edited, back.getLongExtra("id_key", 0));

        assertEquals(600, ConsumoModel.show(ctx(), edited).getDistancia(), 0.001);
        assertEquals(24, ConsumoModel.show(ctx(), edited).getMpg(), 0.001);
        assertEquals(400, ConsumoModel.show(ctx(), later).getDistancia(), 0.001);
        assertEquals(20, ConsumoModel.show(ctx(), later).getMpg(), 0.001);
    }

    @Test
    public void deleteAFillRecomputesTheNextOne() {
        MainActivity main = refuel(Hub.vehicleScreen(), "1000", "40", "60", null);
        main = refuel(main, "1500", "25", "40", null);
        main = refuel(main, "2000", "20", "30", null);

        ShowConsumo show = show(main, 1);
        menu(show, R.id.delete);
        AlertDialog confirm = latest();
        assertEquals(ctx().getString(R.string.mensaje_borrar_consumo), title(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.mensaje_consumo_eliminado), ShadowToast.getTextOfLatestToast());
        main = next(show, MainActivity.class);

        assertEquals(2, list(main).getCount());
        assertEquals("1,000", cell(main, 0, R.id.cKilomet));
        assertEquals("50.000 km/L", cell(main, 0, R.id.cMPG));
    }

    @Test
    public void shareAFillAsAnImage() {
        ShowConsumo show = show(refuel(Hub.vehicleScreen(), "1000", "40", "60", null), 0);
        menu(show, R.id.share);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mistakesTheFormChecks() {
        MainActivity main = Hub.vehicleScreen();
        NewConsumo form = form(main);
        press(tap(form, R.id.etGasolinera), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.texto_no_hay_estaciones), title(latest()));

        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_error_faltan_datos), title(latest()));
        type(form, R.id.etKilometraje, "0");
        type(form, R.id.etGalones, "10");
        type(form, R.id.etTotal, "15");
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.texto_kilometraje_mayor) + " 0.0 km", message(latest()));
        assertNull(shadowOf(form).getNextStartedActivity());

        main = refuel(main, "1000", "40", "60", f -> f.onDateSet(null, 2024, Calendar.MARCH, 10));
        main = refuel(main, "2000", "40", "60", f -> f.onDateSet(null, 2024, Calendar.MARCH, 20));
        form = form(main);
        type(form, R.id.etKilometraje, "1500");
        type(form, R.id.etGalones, "10");
        type(form, R.id.etTotal, "15");
        form.onDateSet(null, 2024, Calendar.MARCH, 5);
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.texto_fecha_mayor) + " 2024-03-10", message(latest()));
        form.onDateSet(null, 2024, Calendar.MARCH, 25);
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.texto_fecha_menor) + " 2024-03-20", message(latest()));
        type(form, R.id.etKilometraje, "2000");
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.texto_mismo_odometro) + ":  2000.0 km", message(latest()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(2, ConsumoModel.count(ctx(), main.getIntent().getLongExtra("row", 0)));
    }
}
