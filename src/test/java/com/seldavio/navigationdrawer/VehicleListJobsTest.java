/*
 * Drives intro's vehicle grid under Robolectric. Each test saves vehicles through VehiculoModel,
 * builds intro and waits for its loader to fill GridView1. It then acts through menu clicks,
 * dialogs and long-press context menus, and checks both the grid rows and the stored rows.
 * addVehicle is public static and VehicleListPaidTest calls it too, so changing what it stores
 * changes that test's starting state as well.
 */
package com.seldavio.navigationdrawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.add.NewVehicle;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.VehicleProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The vehicle list, intro's first screen: list, sort, the Pro gate on a second vehicle, edit, delete (open: VehicleScreenJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class VehicleListJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Runs the main looper until {@code done} (loaders answer from their own threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with a 10 ms sleep, giving the condition about three seconds of
        // real time. Each round idles the main looper so results posted back from loader threads
        // are delivered. The last idle and assert run even after a timeout, so a condition that
        // never holds fails here instead of letting the test go on.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fills a 40×40 ARGB bitmap with one colour and returns it PNG-encoded at quality 100. This
     * gives a vehicle a real image blob, from which the grid row can produce a drawable.
     */
    public static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Saves a vehicle as NewVehicle does and returns its id. */
    public static int save(Context ctx, VehiculoModel v) {
        // Saves against the provider URI with id 0 appended, then takes the id from the last entry
        // of VehiculoModel.list. This relies on the list returning the row just saved last.
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        List<VehiculoModel> all = VehiculoModel.list(ctx);
        return all.get(all.size() - 1).get_id();
    }

    /** A car in km, L and km/L. */
    public static int addVehicle(Context ctx, String name, String model, String plate, int year) {
        // Only name, model, plate and year vary per call. The other constructor arguments and the
        // grey 0xFF808080 image are fixed, so every vehicle made here shares the same brand and
        // units.
        return save(ctx, new VehiculoModel(name, model, "Honda", plate, "L", "km", "km/L", "", 0, 0, year, 1, 0, 0, 1,
                png(0xFF808080), 0));
    }

    private intro openList() throws InterruptedException {
        // setup() takes the activity through create, start and resume. The grid fills
        // asynchronously, so the wait compares its count with the stored vehicles instead of
        // reading it at once.
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        idleUntil(() -> grid(home).getCount() == VehiculoModel.list(ctx).size());
        while (shadowOf(home).getNextStartedActivity() != null) ; // the notification permission request
        return home;
    }

    private static GridView grid(intro home) {
        return home.findViewById(R.id.GridView1);
    }

    /**
     * Builds a fresh row view for the position from the adapter, with no convertView, and reads
     * one TextView. This reads adapter data without depending on the grid having laid out its
     * children.
     */
    private static String cell(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachVehicleAndTheSortDialogReordersIt() throws Exception {
        // Saved in the order Bravo, Alpha, Charlie. The default order therefore shows Charlie,
        // Alpha, Bravo, and row 1 is Alpha's 2015 Civic.
        addVehicle(ctx, "Bravo", "Golf", "B-1", 2011);
        addVehicle(ctx, "Alpha", "Civic", "A-2", 2015);
        addVehicle(ctx, "Charlie", "Yaris", "C-3", 2009);
        intro home = openList();
        GridView grid = grid(home);
        assertEquals(View.GONE, home.findViewById(R.id.emptyVehicle).getVisibility());
        assertEquals("Charlie", cell(grid, 0, R.id.lvNombre)); // newest first
        // Row 1's model, brand, plate and year fields, joined with spaces, must match exactly what
        // addVehicle stored for Alpha.
        assertEquals("Civic Honda A-2 2015", cell(grid, 1, R.id.tvModelo) + " " + cell(grid, 1, R.id.TextView02) + " "
                + cell(grid, 1, R.id.tvMesActualList4) + " " + cell(grid, 1, R.id.duration));
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.list_image)).getDrawable());

        shadowOf(home).clickMenuItem(R.id.sort);
        MaterialDialog sort = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog opens on option 0 with its descending box ticked. The test picks option 1 and
        // unticks the box, so the list should become Alpha, Bravo, Charlie.
        assertEquals(0, sort.getSelectedIndex());
        CheckBox descending = sort.getView().findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox);
        assertTrue(descending.isChecked()); // as the list is
        sort.setSelectedIndex(1);           // name
        descending.performClick();
        sort.getActionButton(DialogAction.POSITIVE).performClick();
        // The reorder arrives through a reload, so the test waits for Alpha to reach row 0 before
        // reading the other rows.
        idleUntil(() -> cell(grid, 0, R.id.lvNombre).equals("Alpha"));
        assertEquals("Bravo", cell(grid, 1, R.id.lvNombre));
        assertEquals("Charlie", cell(grid, 2, R.id.lvNombre));
    }

    @Test
    public void secondVehicleOnTheUnpaidStandInShowsTheProMessage() throws Exception {
        // One vehicle is stored and no PaidRule applies. Pressing the add button must therefore
        // start no activity and show a MaterialDialog instead.
        addVehicle(ctx, "Only", "Civic", "A-2", 2015);
        intro home = openList();
        home.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Long-presses a row and picks an item of the context menu that opens. */
    private static void longPressAndChoose(intro home, int position, String item) {
        // getChildAt needs the grid to have laid out that row already. The context menu shows as
        // an AlertDialog whose list adapter holds MenuItem objects, matched here by title. An
        // unmatched title ends in an AssertionError that names it.
        grid(home).getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(item)) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no context item " + item);
    }

    @Test
    public void contextMenuEditsTheVehicle() throws Exception {
        addVehicle(ctx, "Alpha", "Civic", "A-2", 2015);
        intro home = openList();

        longPressAndChoose(home, 0, ctx.getString(R.string.accion_editar));
        // The edit action starts NewVehicle. The form is built from that exact intent, so it loads
        // the same vehicle.
        Intent edit = shadowOf(home).getNextStartedActivity();
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, edit).setup().get();
        TextView name = form.findViewById(R.id.etNombre);
        assertEquals("Alpha", name.getText().toString());
        name.setText("Alpha Two");
        shadowOf(form).clickMenuItem(R.id.ok);
        // Pressing ok finishes the form and updates the existing row instead of adding one. One
        // vehicle remains, renamed, with its year kept.
        assertTrue(form.isFinishing());
        List<VehiculoModel> all = VehiculoModel.list(ctx);
        assertEquals(1, all.size());
        assertEquals("Alpha Two", all.get(0).getNombre());
        assertEquals(2015, all.get(0).getYear());
        // The grid reloads on its own, so the wait checks that the first row catches up with the
        // new name.
        idleUntil(() -> cell(grid(home), 0, R.id.lvNombre).equals("Alpha Two"));
    }

    @Test
    public void deleteAsksThenTellsTheWidgetRemovesTheRowAndSaysSo() throws Exception {
        int id = addVehicle(ctx, "Alpha", "Civic", "A-2", 2015);
        intro home = openList();

        longPressAndChoose(home, 0, ctx.getString(R.string.accion_eliminar));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.mensaje_borrar_vehiculo), shadowOf(confirm).getTitle().toString());
        // The delete action only asks at first; until the positive button is pressed the vehicle
        // is still stored.
        assertEquals(1, VehiculoModel.list(ctx).size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent told = null;
        // Scans every broadcast the application sent and keeps the last one with the widget
        // action. Its long extra must carry the deleted vehicle's id.
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.ixranix.BORRAR_WIDGET".equals(b.getAction())) told = b;
        }
        assertEquals(id, told.getLongExtra("key_yeik", -1));
        assertTrue(VehiculoModel.list(ctx).isEmpty());
        assertEquals(ctx.getString(R.string.texto_vehiculo_eliminado), ShadowToast.getTextOfLatestToast());
        // The row leaves the grid asynchronously, so the test waits for an empty grid before
        // checking that the empty view shows.
        idleUntil(() -> grid(home).getCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyVehicle).getVisibility());
    }
}
