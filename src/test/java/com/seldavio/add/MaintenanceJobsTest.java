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

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixranix.droidcar.R;
import com.seldavio.main.MainActivity;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.show.ShowMantenimiento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Maintenance (JOBS F), each from the vehicle screen's maintenance tab and its add button. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobsTest {

    private static NewMantenimiento form(MainActivity main) {
        main.findViewById(R.id.fabMantenimiento).performClick();
        return next(main, NewMantenimiento.class);
    }

    private static void fill(NewMantenimiento form) {
        type(form, R.id.etKilometrajeM, "45000");
        type(form, R.id.etTotalM, "80");
        form.onDateSet(null, 2024, Calendar.MAY, 1);
    }

    /** Records a corrective job of the first listed service; returns the vehicle screen the form goes back to. */
    private static MainActivity maintenance(MainActivity main) {
        NewMantenimiento form = form(main);
        shadowOf(tap(form, R.id.etServicio)).clickOnItem(0);
        ((RadioButton) form.findViewById(R.id.radio0)).setChecked(true);
        fill(form);
        menu(form, R.id.ok);
        return next(form, MainActivity.class);
    }

    private static String cell(MainActivity main, int id) {
        GridView list = main.findViewById(R.id.tvBdatos6);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ShowMantenimiento show(MainActivity main) {
        GridView list = main.findViewById(R.id.tvBdatos6);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        return next(main, ShowMantenimiento.class);
    }

    /** Switches on this vehicle's reminder of the service, as the reminders screen does. */
    private static ReminderModel remind(MainActivity main, int service) {
        ReminderModel r = ReminderModel.showWithPartId(ctx(), service, 1, main.getIntent().getLongExtra("row", 0));
        r.setActivo(1);
        r.save(ctx(), r, ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, r.get_id()));
        return r;
    }

    @Test
    public void recordMaintenanceAtANewWorkshopMovesTheServicesReminderOn() {
        MainActivity main = Hub.vehicleScreen();
        PartesMantenimientoModel oil = PartesMantenimientoModel.list(ctx()).get(0);
        ReminderModel reminder = remind(main, oil.get_id());
        NewMantenimiento form = form(main);
        shadowOf(tap(form, R.id.etServicio)).clickOnItem(0);
        assertEquals(oil.getNombre(), text(form, R.id.etServicio));
        press(tap(form, R.id.etTaller), DialogInterface.BUTTON_NEGATIVE);
        forResult(form, NewGasolinera.class, workshop -> {
            type(workshop, R.id.etNomGasolinera, "Garage");
            menu(workshop, R.id.ok);
        });
        assertEquals("Garage", text(form, R.id.etTaller));
        ((RadioButton) form.findViewById(R.id.radio1)).setChecked(true);
        fill(form);
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_mantenimiento_añadido), ShadowToast.getTextOfLatestToast());
        main = next(form, MainActivity.class);

        assertEquals(oil.getNombre(), cell(main, R.id.mServicioN));
        assertEquals(ctx().getString(R.string.texto_preventivo), cell(main, R.id.mTipoN));
        assertEquals("Garage", cell(main, R.id.placeCeldaMante));
        assertEquals("80.0", cell(main, R.id.mPrecioN));
        assertEquals("45,000", cell(main, R.id.mKilometrajeN));
        ReminderModel moved = ReminderModel.show(ctx(), reminder.get_id());
        assertEquals(1, moved.getActivo());
        assertEquals("2025-05-01", moved.getFechaRecordatorio());
        assertEquals(55000, moved.getKilometrajeRecordatorio(), 0.001);
    }

    @Test
    public void recordOfANewOneOffServiceEndsItsReminder() {
        MainActivity main = Hub.vehicleScreen();
        NewMantenimiento form = form(main);
        press(tap(form, R.id.etServicio), DialogInterface.BUTTON_NEGATIVE);
        forResult(form, NewPartesMantenimiento.class, service -> {
            type(service, R.id.etDescripParteEdit, "Clutch");
            service.findViewById(R.id.idSwitchMante).performClick();
            type(service, R.id.etFechaManteParte, "2");
            menu(service, R.id.ok);
        });
        assertEquals("Clutch", text(form, R.id.etServicio));
        PartesMantenimientoModel clutch = PartesMantenimientoModel.list(ctx()).get(PartesMantenimientoModel.list(ctx()).size() - 1);
        assertEquals("Clutch", clutch.getNombre());
        ReminderModel reminder = remind(main, clutch.get_id());
        fill(form);
        menu(form, R.id.ok);

        assertEquals(0, ReminderModel.show(ctx(), reminder.get_id()).getActivo());
    }

    @Test
    public void viewThenEditMaintenance() {
        MainActivity main = maintenance(Hub.vehicleScreen());
        String service = cell(main, R.id.mServicioN);
        ShowMantenimiento show = show(main);
        assertEquals(service, text(show, R.id.tvSerSM));
        assertEquals(ctx().getString(R.string.texto_correctivo), text(show, R.id.tvTipoSM));
        assertEquals("80.0", text(show, R.id.tvCostSM));
        assertEquals("45,000", text(show, R.id.tvOdmSM));
        assertEquals("1", text(show, R.id.tvNSM));

        show.findViewById(R.id.btEditMantenimiento).performClick();
        NewMantenimiento form = next(show, NewMantenimiento.class);
        assertEquals("80.0", text(form, R.id.etTotalM));
        assertEquals(service, text(form, R.id.etServicio));
        type(form, R.id.etTotalM, "95");
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_mantenimiento_actualizado), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(ShowMantenimiento.class.getName(), back.getComponent().getClassName());
        long id = back.getLongExtra("id_key", 0);
        assertEquals(95, MantenimientoModel.show(ctx(), id).getPrecio(), 0.001);
        assertEquals(0, MantenimientoModel.show(ctx(), id).getTipo());
    }

    @Test
    public void deleteMaintenance() {
        ShowMantenimiento show = show(maintenance(Hub.vehicleScreen()));
        menu(show, R.id.delete);
        assertEquals(ctx().getString(R.string.mensaje_borrar_mantenimiento), title(latest()));
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx().getString(R.string.mensaje_mantenimiento_eliminado), ShadowToast.getTextOfLatestToast());
        MainActivity main = next(show, MainActivity.class);
        assertEquals(0, ((GridView) main.findViewById(R.id.tvBdatos6)).getCount());
    }

    @Test
    public void shareMaintenanceAsAnImage() {
        ShowMantenimiento show = show(maintenance(Hub.vehicleScreen()));
        menu(show, R.id.share);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void maintenanceWithoutAServiceIsRefused() {
        NewMantenimiento form = form(Hub.vehicleScreen());
        fill(form);
        menu(form, R.id.ok);
        assertEquals(ctx().getString(R.string.mensaje_error_faltan_datos), title(latest()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
