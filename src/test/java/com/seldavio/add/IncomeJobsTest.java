package com.seldavio.add;

import static com.seldavio.add.Hub.ctx;
import static com.seldavio.add.Hub.forResult;
import static com.seldavio.add.Hub.latest;
import static com.seldavio.add.Hub.menu;
import static com.seldavio.add.Hub.next;
import static com.seldavio.add.Hub.press;
import static com.seldavio.add.Hub.tap;
import static com.seldavio.add.Hub.text;
import static com.seldavio.add.Hub.title;
import static com.seldavio.add.Hub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.IngresoModel;
import com.seldavio.show.ShowIngreso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Income (JOBS E), each from the vehicle screen's income tab and its add button. */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {

    private static NewIngreso form(MainActivity main) {
        main.findViewById(R.id.fabIngreso).performClick();
        return next(main, NewIngreso.class);
    }

    /** Records an income of the first listed type; returns the vehicle screen the form goes back to. */
    private static MainActivity income(MainActivity main) {
        NewIngreso form = form(main);
        shadowOf(tap(form, R.id.etTipoGx)).clickOnItem(0);
        type(form, R.id.etTotalG, "150");
        type(form, R.id.etKilometrajeIngreso, "12000");
        menu(form, R.id.ok);
        return next(form, MainActivity.class);
    }

    private static String cell(MainActivity main, int id) {
        GridView list = main.findViewById(R.id.tvBdatos7);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ShowIngreso show(MainActivity main) {
        GridView list = main.findViewById(R.id.tvBdatos7);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        return next(main, ShowIngreso.class);
    }

    @Test
    public void recordIncomeOfANewTypeAtANewPlace() {
        MainActivity main = Hub.vehicleScreen();
        NewIngreso form = form(main);
        press(tap(form, R.id.etTipoGx), DialogInterface.BUTTON_NEGATIVE);
        forResult(form, NewPartesIngreso.class, kind -> {
            type(kind, R.id.etDescripParteEditI, "Parcel rounds");
            menu(kind, R.id.ok);
        });
        assertEquals("Parcel rounds", text(form, R.id.etTipoGx));
        press(tap(form, R.id.etPlaceIngreso), DialogInterface.BUTTON_NEGATIVE);
        forResult(form, NewGasolinera.class, place -> {
            type(place, R.id.etNomGasolinera, "Depot");
            ((SwitchCompat) place.findViewById(R.id.switchTienda)).setChecked(true);
            menu(place, R.id.ok);
        });
        assertEquals("Depot", text(form, R.id.etPlaceIngreso));
        type(form, R.id.etTotalG, "150");
        type(form, R.id.etKilometrajeIngreso, "12000");
        type(form, R.id.etDescripcion, "March");
        form.onDateSet(null, 2024, Calendar.MARCH, 31);
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_ingreso_añadido), ShadowToast.getTextOfLatestToast());
        main = next(form, MainActivity.class);

        assertEquals(1, ((GridView) main.findViewById(R.id.tvBdatos7)).getCount());
        assertEquals("Parcel rounds", cell(main, R.id.iTipoN));
        assertEquals("150.0", cell(main, R.id.iPrecioN));
        assertEquals("12,000", cell(main, R.id.cKilometroIngreso));
        assertEquals("Depot", cell(main, R.id.tvPlaceCeldaIngreso));
        assertEquals("March", cell(main, R.id.iDescripcionN));
        assertEquals("31", cell(main, R.id.tvIngresoDia));
    }

    @Test
    public void viewThenEditIncome() {
        MainActivity main = income(Hub.vehicleScreen());
        String kind = cell(main, R.id.iTipoN);
        ShowIngreso show = show(main);
        assertEquals(kind, text(show, R.id.tvTipoSI));
        assertEquals("150.0", text(show, R.id.tvCostSI));
        assertEquals("12,000.0", text(show, R.id.tvOdmIM));
        assertEquals("1", text(show, R.id.tvNSI));

        show.findViewById(R.id.editShowIngreso).performClick();
        NewIngreso form = next(show, NewIngreso.class);
        assertEquals("150.0", text(form, R.id.etTotalG));
        assertEquals(kind, text(form, R.id.etTipoGx));
        type(form, R.id.etTotalG, "175");
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_ingreso_actualizado), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(ShowIngreso.class.getName(), back.getComponent().getClassName());
        long id = back.getLongExtra("id_key", 0);
        assertEquals(175, IngresoModel.show(ctx(), id).getPrecio(), 0.001);
        assertEquals("175.0", text(Hub.open(ShowIngreso.class, back), R.id.tvCostSI));
    }

    @Test
    public void deleteIncome() {
        ShowIngreso show = show(income(Hub.vehicleScreen()));
        menu(show, R.id.delete);
        assertEquals(ctx().getString(R.string.mensaje_borrar_ingreso), title(latest()));
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.mensaje_ingreso_eliminado), ShadowToast.getTextOfLatestToast());
        MainActivity main = next(show, MainActivity.class);
        assertEquals(0, ((GridView) main.findViewById(R.id.tvBdatos7)).getCount());
    }

    @Test
    public void shareIncomeAsAnImage() {
        ShowIngreso show = show(income(Hub.vehicleScreen()));
        menu(show, R.id.share);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void incomeWithoutATypeIsRefused() {
        NewIngreso form = form(Hub.vehicleScreen());
        type(form, R.id.etTotalG, "150");
        type(form, R.id.etKilometrajeIngreso, "12000");
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_error_faltan_datos), title(latest()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
