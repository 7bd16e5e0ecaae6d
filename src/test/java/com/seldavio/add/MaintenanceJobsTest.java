/*
 * Covers the maintenance screens under Robolectric. A service is picked or created from the
 * service picker in NewMantenimiento, a workshop is created through NewGasolinera, and the saved
 * record is checked through MantenimientoModel, the grid row and the detail screen. With radio1
 * checked, the record is stored with tipo 1 and shown as preventive. The record stored by
 * saveMaintenance shows as corrective and reopens with radio0 checked. The reminder test shows
 * that saving moves a repeating service's reminder forward but switches a newly made service's
 * reminder off.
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

import androidx.viewpager.widget.ViewPager;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.MantenimientoProvider;
import com.seldavio.model.provider.PartesMantenimientoProvider;
import com.seldavio.show.ShowMantenimiento;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Maintenance (JOBS.md F): list, record, view, edit, delete and share, and what saving does to the service's reminder. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();

    /**
     * Here the service is chosen from the picker list by id, and only the workshop is created new.
     * The workshop built from this form is stored with getTaller equal to 1, and the row shows the
     * odometer grouped with no decimals.
     */
    @Test
    public void recordMaintenanceAtANewWorkshopAndSeeItListed() {
        MainActivity vehicle = openVehicle(saveVehicle());
        vehicle.findViewById(R.id.fabMantenimiento).performClick();
        NewMantenimiento form = next(vehicle, NewMantenimiento.class);
        form.findViewById(R.id.etServicio).performClick();
        pick(dialog(), partId("Oil change"));
        assertEquals("Oil change", text(form, R.id.etServicio));
        form.findViewById(R.id.etTaller).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewGasolinera workshop = next(form, NewGasolinera.class);
        ((EditText) workshop.findViewById(R.id.etNomGasolinera)).setText("Garage");
        shadowOf(workshop).clickMenuItem(R.id.ok);
        returnResult(form, workshop);
        assertEquals("Garage", text(form, R.id.etTaller));
        ((RadioButton) form.findViewById(R.id.radio1)).setChecked(true);
        keyIn(form, R.id.etKilometrajeM, "45000");
        keyIn(form, R.id.etTotalM, "80");
        ((EditText) form.findViewById(R.id.etDescripcionM)).setText("5W-30");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_mantenimiento_añadido), ShadowToast.getTextOfLatestToast());

        MainActivity back = next(form, MainActivity.class);
        GridView list = back.findViewById(R.id.tvBdatos6);
        ViewPager pager = back.findViewById(R.id.columnas);
        assertEquals(back.getString(R.string.texto_mantenimientos), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(1, list.getCount());
        MantenimientoModel saved = MantenimientoModel.show(ctx(), list.getItemIdAtPosition(0));
        assertEquals(1, saved.getTipo());
        assertEquals("5W-30", saved.getDescripcion());
        assertEquals(1, GasolineraModel.show(ctx(), saved.getTaller()).getTaller());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Oil change", text(row, R.id.mServicioN));
        assertEquals(ctx().getString(R.string.texto_preventivo), text(row, R.id.mTipoN));
        assertEquals("Garage", text(row, R.id.placeCeldaMante));
        assertEquals("80.0", text(row, R.id.mPrecioN));
        assertEquals("45,000", text(row, R.id.mKilometrajeN));
    }

    /**
     * Oil change gets an active reminder first. A record on 1 May 2024 at 45000 then moves that
     * reminder, still active, to 2025-05-01 at 55000: one year and 10,000 km past the recorded
     * date and reading. Next a new service, Clutch, is made with its switch clicked and "2" keyed
     * into etFechaManteParte. Its reminder is activated only after the service exists, and saving
     * a record of it turns that reminder off while the oil reminder keeps its moved date.
     */
    @Test
    public void savingMovesARepeatingServicesReminderOnAndEndsANewOneOff() {
        long car = saveVehicle();
        MainActivity vehicle = openVehicle(car);
        long oil = partId("Oil change");
        activateReminder(oil, 1, car);
        record(vehicle, oil, "45000");
        ReminderModel moved = ReminderModel.showWithPartId(ctx(), oil, 1, car);
        assertEquals(1, moved.getActivo());
        assertEquals("2025-05-01", moved.getFechaRecordatorio());
        assertEquals(55000, moved.getKilometrajeRecordatorio(), 0);

        vehicle.findViewById(R.id.fabMantenimiento).performClick();
        NewMantenimiento form = next(vehicle, NewMantenimiento.class);
        form.findViewById(R.id.etServicio).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        NewPartesMantenimiento service = next(form, NewPartesMantenimiento.class);
        ((EditText) service.findViewById(R.id.etDescripParteEdit)).setText("Clutch");
        service.findViewById(R.id.idSwitchMante).performClick();
        keyIn(service, R.id.etFechaManteParte, "2");
        shadowOf(service).clickMenuItem(R.id.ok);
        returnResult(form, service);
        assertEquals("Clutch", text(form, R.id.etServicio));
        // Clutch is the last service row stored, so lastId gives its id for activateReminder.
        long clutch = lastId(PartesMantenimientoProvider.CONTENT_URI);
        activateReminder(clutch, 1, car);
        keyIn(form, R.id.etKilometrajeM, "46000");
        keyIn(form, R.id.etTotalM, "300");
        shadowOf(form).clickMenuItem(R.id.ok);

        assertEquals(0, ReminderModel.showWithPartId(ctx(), clutch, 1, car).getActivo());
        assertEquals("2025-05-01", ReminderModel.showWithPartId(ctx(), oil, 1, car).getFechaRecordatorio());
    }

    /**
     * The stored 2024-05-01 shows as 01/05/2024, and the odometer shows as 45,000 with no
     * decimals. Editing changes only the total, from 80 to 95, while the kind stays corrective and
     * the stored date is kept.
     */
    @Test
    public void viewMaintenanceThenEditIt() {
        long car = saveVehicle();
        long id = saveMaintenance(car);
        ShowMantenimiento view = openMaintenance(car, id);
        assertEquals("01/05/2024", text(view, R.id.tvFecSM));
        assertEquals("Brake pads", text(view, R.id.tvSerSM));
        assertEquals(ctx().getString(R.string.texto_correctivo), text(view, R.id.tvTipoSM));
        assertEquals("80.0", text(view, R.id.tvCostSM));
        assertEquals("45,000", text(view, R.id.tvOdmSM));
        assertEquals("Front axle", text(view, R.id.tvdesSM));
        assertEquals("1", text(view, R.id.tvNSM));

        view.findViewById(R.id.btEditMantenimiento).performClick();
        NewMantenimiento form = next(view, NewMantenimiento.class);
        assertEquals("80.0", text(form, R.id.etTotalM));
        assertEquals("Brake pads", text(form, R.id.etServicio));
        assertTrue(((RadioButton) form.findViewById(R.id.radio0)).isChecked());
        keyIn(form, R.id.etTotalM, "95");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_mantenimiento_actualizado), ShadowToast.getTextOfLatestToast());

        // peek leaves the CLEAR_TOP intent queued, so next can still start the detail screen from
        // it.
        Intent again = shadowOf(form).peekNextStartedActivity();
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view = next(form, ShowMantenimiento.class);
        assertEquals("95.0", text(view, R.id.tvCostSM));
        assertEquals(ctx().getString(R.string.texto_correctivo), text(view, R.id.tvTipoSM));
        assertEquals("2024-05-01", MantenimientoModel.show(ctx(), id).getFecha());
    }

    /**
     * Cancelling keeps the record. Confirming deletes it, shows the deleted toast and returns to a
     * vehicle screen whose maintenance grid is empty.
     */
    @Test
    public void deleteAsksFirstThenReturnsToTheVehicleScreen() {
        long car = saveVehicle();
        ShowMantenimiento view = openMaintenance(car, saveMaintenance(car));
        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count(car));
        shadowOf(view).clickMenuItem(R.id.delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.mensaje_mantenimiento_eliminado), ShadowToast.getTextOfLatestToast());

        assertEquals(0, count(car));
        MainActivity back = next(view, MainActivity.class);
        assertEquals(0, ((GridView) back.findViewById(R.id.tvBdatos6)).getCount());
    }

    @Test
    public void shareSendsTheMaintenanceAsAJpegImage() {
        long car = saveVehicle();
        sharesAJpeg(openMaintenance(car, saveMaintenance(car)));
    }

    /**
     * Each pass leaves one of odometer, total and service blank and sets the others to "10", so
     * the service field gets typed text instead of a picked service. Every OK must raise the
     * missing-data dialog and start nothing, leaving zero records.
     */
    @Test
    public void anEmptyOdometerTotalOrServiceShowsTheMissingDataDialog() {
        long car = saveVehicle();
        MainActivity vehicle = openVehicle(car);
        vehicle.findViewById(R.id.fabMantenimiento).performClick();
        NewMantenimiento form = next(vehicle, NewMantenimiento.class);
        int[] required = {R.id.etKilometrajeM, R.id.etTotalM, R.id.etServicio};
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

    /** Records a maintenance of this service on 1 May 2024 through the form. */
    private static void record(MainActivity vehicle, long service, String odometer) {
        vehicle.findViewById(R.id.fabMantenimiento).performClick();
        NewMantenimiento form = next(vehicle, NewMantenimiento.class);
        // Month 4 is May, because pickDate counts months from zero.
        pickDate(form, R.id.etFechaM, 2024, 4, 1);
        keyIn(form, R.id.etTotalM, "60");
        keyIn(form, R.id.etKilometrajeM, odometer);
        form.findViewById(R.id.etServicio).performClick();
        pick(dialog(), service);
        shadowOf(form).clickMenuItem(R.id.ok);
        next(form, MainActivity.class);
    }

    /**
     * Reopens the vehicle screen and clicks the maintenance-grid row with this id, returning the
     * ShowMantenimiento it starts.
     */
    private static ShowMantenimiento openMaintenance(long car, long id) {
        MainActivity vehicle = openVehicle(car);
        return clickRow(vehicle, (GridView) vehicle.findViewById(R.id.tvBdatos6), id, ShowMantenimiento.class);
    }

    /**
     * Stores a Brake pads record for 1 May 2024 at 45000, costing 80 and described as Front axle,
     * straight through the model. The detail test's expected values come from here, and the id is
     * read back with lastId.
     */
    private static long saveMaintenance(long car) {
        MantenimientoModel m = new MantenimientoModel("2024-05-01", 45000, 80, 0, "Front axle", (int) partId("Brake pads"), 0, (int) car, 0);
        m.save(ctx(), m, ContentUris.withAppendedId(MantenimientoProvider.CONTENT_URI, 0));
        return lastId(MantenimientoProvider.CONTENT_URI);
    }

    /**
     * Searches the stored services by exact name. A missing name fails the test with an
     * AssertionError naming it.
     */
    private static long partId(String name) {
        for (PartesMantenimientoModel p : PartesMantenimientoModel.list(ctx())) {
            if (p.getNombre().equals(name)) return p.get_id();
        }
        throw new AssertionError(name);
    }

    /**
     * Reads the "numero" count, stored as a Double in sumMantenimiento's map, as an int.
     */
    private static int count(long car) {
        return ((Double) MantenimientoModel.sumMantenimiento(ctx(), car).get("numero")).intValue();
    }
}
