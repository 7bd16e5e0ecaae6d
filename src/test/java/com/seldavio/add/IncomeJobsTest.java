/*
 * Exercises the income screens under Robolectric. From a saved vehicle, income is added through
 * NewIngreso, with its type and place created from the pickers, and then read back both through
 * IngresoModel and through the rendered grid row. Stored income comes from saveIncome, and the
 * detail screen is opened by clicking its row in the income grid. Adding, editing and deleting are
 * also checked through the toast text they leave.
 */
package com.seldavio.add;

import static com.seldavio.add.RecordSteps.clickRow;
import static com.seldavio.add.RecordSteps.ctx;
import static com.seldavio.add.RecordSteps.dialog;
import static com.seldavio.add.RecordSteps.keyIn;
import static com.seldavio.add.RecordSteps.lastId;
import static com.seldavio.add.RecordSteps.next;
import static com.seldavio.add.RecordSteps.openVehicle;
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.provider.IngresoProvider;
import com.seldavio.show.ShowIngreso;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Income (JOBS.md E): list, record, view, edit, delete and share, and the missing data dialog. */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();

    /**
     * Month 2 in pickDate is stored as 2024-03-31, so months count from zero. The place comes from
     * NewGasolinera with switchTienda on, and each picker field must show its new name once
     * returnResult has run. In the grid row the odometer is grouped with no decimals, as 12,000.
     */
    @Test
    public void recordIncomeOfANewTypeAtANewPlaceAndSeeItListed() {
        MainActivity vehicle = openVehicle(saveVehicle());
        vehicle.findViewById(R.id.fabIngreso).performClick();
        NewIngreso form = next(vehicle, NewIngreso.class);
        form.findViewById(R.id.etTipoGx).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewPartesIngreso type = next(form, NewPartesIngreso.class);
        ((EditText) type.findViewById(R.id.etDescripParteEditI)).setText("Parcel rounds");
        shadowOf(type).clickMenuItem(R.id.ok);
        returnResult(form, type);
        assertEquals("Parcel rounds", text(form, R.id.etTipoGx));

        form.findViewById(R.id.etPlaceIngreso).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewGasolinera place = next(form, NewGasolinera.class);
        ((EditText) place.findViewById(R.id.etNomGasolinera)).setText("Depot");
        ((SwitchCompat) place.findViewById(R.id.switchTienda)).setChecked(true);
        shadowOf(place).clickMenuItem(R.id.ok);
        returnResult(form, place);
        assertEquals("Depot", text(form, R.id.etPlaceIngreso));

        keyIn(form, R.id.etTotalG, "150");
        keyIn(form, R.id.etKilometrajeIngreso, "12000");
        pickDate(form, R.id.etFechaG, 2024, 2, 31);
        ((EditText) form.findViewById(R.id.etDescripcion)).setText("March");
        shadowOf(form).clickMenuItem(R.id.ok);
        // The added toast is checked right after OK, before next moves on.
        assertEquals(ctx().getString(R.string.mensaje_ingreso_añadido), ShadowToast.getTextOfLatestToast());

        MainActivity back = next(form, MainActivity.class);
        GridView list = back.findViewById(R.id.tvBdatos7);
        ViewPager pager = back.findViewById(R.id.columnas);
        assertEquals(back.getString(R.string.texto_ingresos), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(1, list.getCount());
        IngresoModel saved = IngresoModel.show(ctx(), list.getItemIdAtPosition(0));
        assertEquals("2024-03-31", saved.getFecha());
        assertEquals(150, saved.getPrecio(), 0);
        assertEquals(12000, saved.getOdometro(), 0);
        assertEquals("March", saved.getDescripcion());
        // getView with a null convertView builds a fresh row, so the texts are checked without
        // relying on the grid's laid-out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Parcel rounds", text(row, R.id.iTipoN));
        assertEquals("150.0", text(row, R.id.iPrecioN));
        assertEquals("12,000", text(row, R.id.cKilometroIngreso));
        assertEquals("Depot", text(row, R.id.tvPlaceCeldaIngreso));
    }

    /**
     * The detail screen shows the stored 2024-03-31 as 31/03/2024 and the odometer as 12,000.0.
     * The edit form starts from the stored total and type, and only the total changes, from 150 to
     * 175, while the stored date stays the same.
     */
    @Test
    public void viewIncomeThenEditIt() {
        long car = saveVehicle();
        long id = saveIncome(car);
        ShowIngreso view = openIncome(car, id);
        assertEquals("31/03/2024", text(view, R.id.tvFecSI));
        assertEquals("Rental", text(view, R.id.tvTipoSI));
        assertEquals("150.0", text(view, R.id.tvCostSI));
        assertEquals("12,000.0", text(view, R.id.tvOdmIM));
        assertEquals("km", text(view, R.id.tvDisIM));
        assertEquals("Weekend", text(view, R.id.tvdesSI));
        assertEquals("1", text(view, R.id.tvNSI));

        view.findViewById(R.id.editShowIngreso).performClick();
        NewIngreso form = next(view, NewIngreso.class);
        assertEquals("150.0", text(form, R.id.etTotalG));
        assertEquals("Rental", text(form, R.id.etTipoGx));
        keyIn(form, R.id.etTotalG, "175");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_ingreso_actualizado), ShadowToast.getTextOfLatestToast());

        // The edit returns through an intent with CLEAR_TOP set, and peek leaves that intent
        // queued for next.
        Intent again = shadowOf(form).peekNextStartedActivity();
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view = next(form, ShowIngreso.class);
        assertEquals("175.0", text(view, R.id.tvCostSI));
        assertEquals("Rental", text(view, R.id.tvTipoSI));
        assertEquals("2024-03-31", IngresoModel.show(ctx(), id).getFecha());
    }

    /**
     * The negative button keeps the row. The positive one removes it, shows the deleted toast and
     * leads back to a vehicle screen with an empty income grid.
     */
    @Test
    public void deleteAsksFirstThenReturnsToTheVehicleScreen() {
        long car = saveVehicle();
        ShowIngreso view = openIncome(car, saveIncome(car));
        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count(car));
        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.mensaje_ingreso_eliminado), ShadowToast.getTextOfLatestToast());

        assertEquals(0, count(car));
        MainActivity back = next(view, MainActivity.class);
        assertEquals(0, ((GridView) back.findViewById(R.id.tvBdatos7)).getCount());
    }

    @Test
    public void shareSendsTheIncomeAsAJpegImage() {
        long car = saveVehicle();
        sharesAJpeg(openIncome(car, saveIncome(car)));
    }

    /**
     * Blanks each of the three required fields in turn and sets the others to "10". Each OK must
     * show the missing-data dialog and start nothing, and at the end no income is stored.
     */
    @Test
    public void anEmptyOdometerTotalOrTypeShowsTheMissingDataDialog() {
        long car = saveVehicle();
        MainActivity vehicle = openVehicle(car);
        vehicle.findViewById(R.id.fabIngreso).performClick();
        NewIngreso form = next(vehicle, NewIngreso.class);
        int[] required = {R.id.etKilometrajeIngreso, R.id.etTotalG, R.id.etTipoGx};
        for (int empty : required) {
            for (int field : required) {
                ((EditText) form.findViewById(field)).setText(field == empty ? "" : "10");
            }
            shadowOf(form).clickMenuItem(R.id.ok);
            assertEquals(ctx().getString(R.string.mensaje_error_faltan_datos), shadowOf(dialog()).getTitle().toString());
            dialog().dismiss();
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        assertEquals(0, count(car));
    }

    /**
     * Reopens the vehicle screen and clicks the income-grid row with this id, returning the
     * ShowIngreso it starts.
     */
    private static ShowIngreso openIncome(long car, long id) {
        MainActivity vehicle = openVehicle(car);
        return clickRow(vehicle, (GridView) vehicle.findViewById(R.id.tvBdatos7), id, ShowIngreso.class);
    }

    /**
     * Stores a Rental income of 150 at 12000 on 2024-03-31, described as Weekend, directly through
     * the model. The view test's expected values all come from here, and the new id is read back
     * with lastId.
     */
    private static long saveIncome(long car) {
        IngresoModel i = new IngresoModel("2024-03-31", 150, 12000, (int) partId("Rental"), "Weekend", (int) car, 0, 0);
        i.save(ctx(), i, ContentUris.withAppendedId(IngresoProvider.CONTENT_URI, 0));
        return lastId(IngresoProvider.CONTENT_URI);
    }

    /**
     * Searches the stored income types by exact name and throws an AssertionError carrying the
     * name if none matches.
     */
    private static long partId(String name) {
        for (PartesIngresoModel p : PartesIngresoModel.list(ctx())) {
            if (p.getNombre().equals(name)) return p.get_id();
        }
        throw new AssertionError(name);
    }

    /**
     * The "numero" entry of sumIngreso's map holds the vehicle's income count as a Double, and it
     * is turned into an int here.
     */
    private static int count(long car) {
        return ((Double) IngresoModel.sumIngreso(ctx(), car).get("numero")).intValue();
    }
}
