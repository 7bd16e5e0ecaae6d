/*
 * Robolectric tests that seed places, companies, vehicles and refuels through the models' save
 * calls and then drive the screens. The screens covered are the places list, the add and edit
 * place forms, the place detail screen and the refuel form. Each test checks both what the screens
 * show and what the models read back. When a screen is started for a result, its result is handed
 * back to the caller by receiveResult. In every test, intro is the first screen built.
 */
package com.seldavio.navigationdrawer;

import static com.seldavio.navigationdrawer.PlaceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.add.NewConsumo;
import com.seldavio.add.NewGasolinera;
import com.seldavio.add.NewPartesCompanias;
import com.seldavio.edit.EditGasolinera;
import com.seldavio.main.MainActivity;
import com.seldavio.model.CompaniaModel;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.CompaniaProvider;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.model.provider.VehicleProvider;
import com.seldavio.show.ShowPlace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

/** Places and companies: the list, adding (from the list and from a record's form), viewing, editing, deleting. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Idles first so that a dialog shown by a posted task exists before the latest one is fetched.
     */
    private static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps the form's OK item and expects the missing-data dialog with the given message, with the
     * form still open. The dialog is dismissed before the test goes on.
     */
    private static void assertMissingData(Activity form, int message) {
        shadowOf(form).clickMenuItem(R.id.ok);
        AlertDialog d = dialog();
        assertEquals(form.getString(R.string.mensaje_error_faltan_datos), shadowOf(d).getTitle().toString());
        assertEquals(form.getString(message), shadowOf(d).getMessage().toString());
        assertFalse(form.isFinishing());
        d.dismiss();
    }

    private static int color(View row, int tag) {
        return ((TextView) row.findViewById(tag)).getCurrentTextColor();
    }

    /** The company dialog's "new" button, then the new-company screen it opens for a result, filled and saved. */
    private static void newCompany(Activity form, String name) {
        // Tapping the company field opens a chooser dialog whose negative button starts the
        // new-company screen for a result.
        form.findViewById(R.id.etCompaGasolinera).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        NewPartesCompanias company = start(NewPartesCompanias.class, asked.intent);
        // First checks that an empty name is refused with the new-company message.
        assertMissingData(company, R.string.mensaje_nuevo_nombre_compañia);
        type(company, R.id.etDescripParteEditGaso, name);
        shadowOf(company).clickMenuItem(R.id.ok);
        assertFinished(company);
        // The company screen's result code and Intent are passed back to the form as if the system
        // had delivered them.
        shadowOf(form).receiveResult(asked.intent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
    }

    private int addVehicle() {
        // The vehicle model is given an 8 by 8 PNG as its image bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel v = new VehiculoModel("Daily", "Civic", "Honda", "A-1", "L", "km", "km/L", "", 0, 0, 2015, 1, 0, 0,
                1, png.toByteArray(), 0);
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        // Returns the id of the first vehicle the model lists.
        return VehiculoModel.list(ctx).get(0).get_id();
    }

    /** A vehicle's refuel form, reached from the vehicle list and its hub's refuel button. */
    private NewConsumo refuelForm() throws InterruptedException {
        addVehicle();
        intro home = home(ctx);
        GridView grid = home.findViewById(R.id.GridView1);
        // Waits up to about 3 seconds for the vehicle grid to load, in the same way as awaitCount.
        for (int i = 0; i < 300 && grid.getCount() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        // Taps the first vehicle, which opens its hub. The hub's refuel button then starts the
        // refuel form.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getItemIdAtPosition(0));
        MainActivity hub = start(MainActivity.class, shadowOf(home).getNextStartedActivity());
        hub.findViewById(R.id.fabConsumo).performClick();
        return start(NewConsumo.class, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void addingAPlaceFromTheListSavesItAndListsItWithItsServices() throws Exception {
        // A single saved company lets the chooser's first row, position 0, pick it below.
        CompaniaModel acme = new CompaniaModel("Acme Fuel", 0);
        acme.save(ctx, acme, ContentUris.withAppendedId(CompaniaProvider.CONTENT_URI, 0));
        intro home = home(ctx);
        ListView list = openPlaces(home, 0);
        home.findViewById(R.id.fab).performClick();
        NewGasolinera form = start(NewGasolinera.class, shadowOf(home).getNextStartedActivity());

        // Only the required fields are checked at this point; at first the form is refused as
        // incomplete.
        assertMissingData(form, R.string.mensaje_error_falta_campos);
        type(form, R.id.etNomGasolinera, "Corner Shop");
        form.findViewById(R.id.etCompaGasolinera).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals("Acme Fuel", text(form, R.id.etCompaGasolinera));
        type(form, R.id.etCorriente, "1.459");
        type(form, R.id.etDireccion_gaso, "9 Elm St");
        type(form, R.id.etTelefono, "555-0199");
        // The store and parking switches turn those services on, and the active switch turns the
        // place off. The form's state label then reads "inactive".
        form.findViewById(R.id.switchTienda).performClick();
        form.findViewById(R.id.switchEstacionamiento).performClick();
        form.findViewById(R.id.switchActive).performClick();
        assertEquals(ctx.getString(R.string.accion_inactivo), text(form, R.id.tvState));
        shadowOf(form).clickMenuItem(R.id.ok);
        assertFinished(form);

        awaitCount(list, 1);
        int id = (int) list.getItemIdAtPosition(0);
        GasolineraModel saved = GasolineraModel.show(ctx, id);
        assertEquals("Acme Fuel", saved.getCompania());
        assertEquals(1.459, saved.getPrecio(), 0);
        assertEquals("555-0199", saved.getTelefono());
        // No coordinates were entered, so GPS is 0. Active is 0 because of the switch tapped
        // above.
        assertEquals(0, saved.getGPS());
        assertEquals(0, saved.getActive());
        View row = row(list, id);
        assertEquals("Corner Shop", ((TextView) row.findViewById(R.id.lvNombreG)).getText().toString());
        // An inactive place's name is struck through in the list.
        assertTrue((((TextView) row.findViewById(R.id.lvNombreG)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Services that are on are drawn in white, and services that are off in the normal text
        // color.
        int on = ContextCompat.getColor(ctx, R.color.white), off = ContextCompat.getColor(ctx, R.color.color_text);
        assertEquals(on, color(row, R.id.tienda));
        assertEquals(on, color(row, R.id.parqueo));
        assertEquals(off, color(row, R.id.Compania));
        assertEquals(off, color(row, R.id.taller));
        // No refuel uses this place, so its use count is 0.
        assertEquals("0", ((TextView) row.findViewById(R.id.count)).getText().toString());
    }

    private void refuelAt(int place) {
        // A refuel record that points at the given place. Each call also adds a new vehicle for
        // it.
        ConsumoModel c = new ConsumoModel(1.25, 40, "2024-05-01", 1000, 0, place, 0, 50, 0, 0, 0, addVehicle(), 1, 0, 0, 0, 0);
        c.save(ctx, c, ContentUris.withAppendedId(ConsumoProvider.CONTENT_URI, 0));
    }

    @Test
    public void theListCountsAPlacesUsesAndOpensItWithItsDetails() throws Exception {
        int id = savePlace(ctx, "Harbor Gas", "40.7128", "-74.006");
        refuelAt(id);
        intro home = home(ctx);
        ListView list = openPlaces(home, 1);
        // The single refuel saved above shows as a count of 1 on the row.
        assertEquals("1", ((TextView) row(list, id).findViewById(R.id.count)).getText().toString());

        ShowPlace show = start(ShowPlace.class, tapPlace(home, list, id));
        assertEquals("Harbor Gas", ((CollapsingToolbarLayout) show.findViewById(R.id.collapser)).getTitle().toString());
        assertEquals("Acme Fuel", text(show, R.id.tvCompaGasolinera));
        // The price 1.25 from savePlace is shown as "1.25" on the detail screen.
        assertEquals("1.25", text(show, R.id.tvCorriente));
        assertEquals("1 Road", text(show, R.id.tvDireccion_gaso));
        assertEquals("555-0101", text(show, R.id.tvTelefono));
        assertEquals("40.7128", text(show, R.id.tvLatitud_gaso));
        assertEquals("-74.006", text(show, R.id.tvLongitud_gaso));
        assertEquals("1", text(show, R.id.tvCount));
        assertEquals(ctx.getString(R.string.texto_recordatorio_activo), text(show, R.id.tvState));
        assertEquals(ContextCompat.getColor(ctx, R.color.white), ((TextView) show.findViewById(R.id.tvSGStation)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(ctx, R.color.color_text), ((TextView) show.findViewById(R.id.tvSGTaller)).getCurrentTextColor());
    }

    @Test
    public void deletingAPlaceAsksFirstAndIsRefusedWhileARecordUsesIt() throws Exception {
        // Both places are saved without coordinates, and only the first one gets a refuel.
        int used = savePlace(ctx, "Harbor Gas", "", "");
        int unused = savePlace(ctx, "Old Pump", "", "");
        refuelAt(used);
        intro home = home(ctx);
        ListView list = openPlaces(home, 2);

        ShowPlace show = start(ShowPlace.class, tapPlace(home, list, used));
        shadowOf(show).clickMenuItem(R.id.delete);
        AlertDialog confirm = dialog();
        assertEquals(ctx.getString(R.string.texto_borrar_estacion_servicio), shadowOf(confirm).getTitle().toString());
        // Confirming the delete of a place that a refuel uses shows the refusal message. The
        // screen stays open and the record is kept.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(withText(show.getWindow().getDecorView(), ctx.getString(R.string.mensaje_no_se_puede_eliminar)));
        assertFalse(show.isFinishing());
        assertEquals("Harbor Gas", GasolineraModel.show(ctx, used).getNombre());

        show = start(ShowPlace.class, tapPlace(home, list, unused));
        shadowOf(show).clickMenuItem(R.id.delete);
        // The unused place is deleted, which closes its screen. The list shrinks to one row, the
        // place still in use.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFinished(show);
        awaitCount(list, 1);
        assertEquals(used, list.getItemIdAtPosition(0));
    }

    @Test
    public void aPlaceAddedFromARefuelComesBackWithItsNewCompany() throws Exception {
        NewConsumo refuel = refuelForm();
        type(refuel, R.id.etGalones, "40");
        type(refuel, R.id.etTotal, "52");
        refuel.findViewById(R.id.etGasolinera).performClick();
        // The negative button of the place chooser opens the new-place form for a result.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(refuel).getNextStartedActivityForResult();
        NewGasolinera form = start(NewGasolinera.class, asked.intent);
        SwitchCompat station = form.findViewById(R.id.switchEstacionServicio);
        // Reached from a refuel, the form has the service-station switch forced on and not
        // clickable. It also prefills the price as total divided by amount: 52 / 40 = 1.3, shown
        // as "1.300".
        assertTrue(station.isChecked());
        assertFalse(station.isClickable());
        assertEquals("1.300", text(form, R.id.etCorriente));

        newCompany(form, "Prairie Oil");
        assertEquals("Prairie Oil", text(form, R.id.etCompaGasolinera));
        // The company created through the form is the first one the company model lists.
        assertEquals("Prairie Oil", CompaniaModel.list(ctx).get(0).getNombre());
        type(form, R.id.etNomGasolinera, "Prairie Stop");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertFinished(form);
        // Passing the form's result back puts the new place's name in the refuel's station field.
        shadowOf(refuel).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("Prairie Stop", text(refuel, R.id.etGasolinera));
        GasolineraModel saved = GasolineraModel.listGasolineras(ctx).get(0);
        assertEquals("Prairie Oil", saved.getCompania());
        // The saved price is the prefilled 1.3.
        assertEquals(1.3, saved.getPrecio(), 0);
    }

    @Test
    public void editingAPlaceTakesANewCompanyAndShowsTheChange() throws Exception {
        int id = savePlace(ctx, "Harbor Gas", "", "");
        intro home = home(ctx);
        ShowPlace show = start(ShowPlace.class, tapPlace(home, openPlaces(home, 1), id));
        show.findViewById(R.id.editShowPlace).performClick();
        // The edit screen opens with the stored name filled in.
        EditGasolinera edit = start(EditGasolinera.class, shadowOf(show).getNextStartedActivity());
        assertEquals("Harbor Gas", text(edit, R.id.etNomGasolinera));

        newCompany(edit, "Bay Petroleum");
        assertEquals("Bay Petroleum", text(edit, R.id.etCompaGasolinera));
        type(edit, R.id.etNomGasolinera, "Harbor Gas & Wash");
        // The wash switch starts off and is turned on here; the detail screen then draws the wash
        // service in white.
        edit.findViewById(R.id.switchLavado).performClick();
        shadowOf(edit).clickMenuItem(R.id.ok);
        // Saving the edit starts a fresh detail screen rather than returning to the old one.
        show = start(ShowPlace.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("Harbor Gas & Wash", ((CollapsingToolbarLayout) show.findViewById(R.id.collapser)).getTitle().toString());
        assertEquals("Bay Petroleum", text(show, R.id.tvCompaGasolinera));
        assertEquals(ContextCompat.getColor(ctx, R.color.white), ((TextView) show.findViewById(R.id.tvSGLavadero)).getCurrentTextColor());
    }

    @Test
    public void placeFormsRefuseAPlaceWithoutAService() throws Exception {
        intro home = home(ctx);
        openPlaces(home, 0);
        home.findViewById(R.id.fab).performClick();
        NewGasolinera form = start(NewGasolinera.class, shadowOf(home).getNextStartedActivity());
        type(form, R.id.etNomGasolinera, "Nothing Here");
        // A new place with only a name and no service is refused.
        assertMissingData(form, R.string.mensaje_error_falta_campos);

        int id = savePlace(ctx, "Harbor Gas", "", "");
        EditGasolinera edit = start(EditGasolinera.class, new Intent(ctx, EditGasolinera.class).putExtra(EditGasolinera.ROW_IDx, (long) id));
        // savePlace stores the station service as on, so turning it off leaves no service and the
        // save is refused.
        edit.findViewById(R.id.switchEstacionServicio).performClick();
        assertMissingData(edit, R.string.mensaje_error_falta_campos);
        // With the service back on but the name empty, the form is still refused with the same
        // message.
        type(edit, R.id.etNomGasolinera, "");
        edit.findViewById(R.id.switchEstacionServicio).performClick();
        assertMissingData(edit, R.string.mensaje_error_falta_campos);
        // Both refusals leave the stored station flag at 1.
        assertEquals(1, GasolineraModel.show(ctx, id).getGasolinera());
    }

    @Test
    public void aRefuelsUnitPriceBecomesItsStationsPrice() throws Exception {
        int id = savePlace(ctx, "Harbor Gas", "", "");
        NewConsumo refuel = refuelForm();
        refuel.findViewById(R.id.etGasolinera).performClick();
        // The chooser's click carries the place id, which selects it on the refuel form.
        dialog().getListView().performItemClick(null, 0, id);
        assertEquals("Harbor Gas", text(refuel, R.id.etGasolinera));
        type(refuel, R.id.etKilometraje, "1000");
        type(refuel, R.id.etGalones, "40");
        type(refuel, R.id.etTotal, "60");
        // The unit price is total divided by amount: 60 / 40 = 1.5, shown as "1.500".
        assertEquals("1.500", text(refuel, R.id.etPrecio2));
        shadowOf(refuel).clickMenuItem(R.id.ok);
        assertEquals(MainActivity.class.getName(), shadowOf(refuel).getNextStartedActivity().getComponent().getClassName());
        // Saving the refuel returns to the hub and copies its unit price of 1.5 into the place's
        // stored price.
        assertEquals(1.5, GasolineraModel.show(ctx, id).getPrecio(), 0);
    }
}
