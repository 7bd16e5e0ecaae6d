package com.seldavio.navigationdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.add.NewVehicle;
import com.seldavio.main.MainActivity;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.VehicleProvider;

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

/** Jobs of the vehicle list, intro's first screen: list, sort, the Pro gate on a second vehicle, edit, delete, open. */
@RunWith(RobolectricTestRunner.class)
public class VehicleListJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static void addVehicle(Context ctx, String name, String model, String brand, String plate, int year) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel v = new VehiculoModel(name, model, brand, plate, "L", "km", "km/L", "", 0, 0, year, 1, 0, 0, 1,
                png.toByteArray(), 0);
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
    }

    private intro openList() throws InterruptedException {
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        idleUntil(() -> grid(home).getCount() == VehiculoModel.list(ctx).size());
        while (shadowOf(home).getNextStartedActivity() != null) ; // the notification permission request
        return home;
    }

    private static GridView grid(intro home) {
        return home.findViewById(R.id.GridView1);
    }

    private static String cell(GridView grid, int position, int id) {
        View v = grid.getAdapter().getView(position, null, grid);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachVehicleAndTheSortDialogReordersIt() throws Exception {
        addVehicle(ctx, "Bravo", "Golf", "VW", "B-1", 2011);
        addVehicle(ctx, "Alpha", "Civic", "Honda", "A-2", 2015);
        addVehicle(ctx, "Charlie", "Yaris", "Toyota", "C-3", 2009);
        intro home = openList();
        GridView grid = grid(home);
        assertEquals(View.GONE, home.findViewById(R.id.emptyVehicle).getVisibility());
        // newest first by default
        assertEquals("Charlie", cell(grid, 0, R.id.lvNombre));
        View first = grid.getAdapter().getView(1, null, grid);
        assertEquals("Civic", ((TextView) first.findViewById(R.id.tvModelo)).getText().toString());
        assertEquals("Honda", ((TextView) first.findViewById(R.id.TextView02)).getText().toString());
        assertEquals("A-2", ((TextView) first.findViewById(R.id.tvMesActualList4)).getText().toString());
        assertEquals("2015", ((TextView) first.findViewById(R.id.duration)).getText().toString());
        assertNotNull(((android.widget.ImageView) first.findViewById(R.id.list_image)).getDrawable());

        shadowOf(home).clickMenuItem(R.id.sort);
        MaterialDialog sort = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, sort.getSelectedIndex());
        android.widget.CheckBox descending = sort.getView().findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox);
        assertTrue(descending.isChecked()); // as the list is, newest first
        sort.setSelectedIndex(1);           // name
        descending.performClick();
        sort.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> cell(grid, 0, R.id.lvNombre).equals("Alpha"));
        assertEquals("Bravo", cell(grid, 1, R.id.lvNombre));
        assertEquals("Charlie", cell(grid, 2, R.id.lvNombre));
    }

    @Test
    public void secondVehicleOnTheUnpaidStandInShowsTheProMessage() throws Exception {
        intro home = openList();
        home.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(NewVehicle.class.getName(), add.getComponent().getClassName());

        addVehicle(ctx, "Only", "Civic", "Honda", "A-2", 2015);
        home.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        MaterialDialog pro = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        assertNotNull(pro.getCustomView());
    }

    private void longPressAndChoose(intro home, int position, String item) {
        GridView grid = grid(home);
        grid.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((android.view.MenuItem) items.getItem(i)).getTitle().toString().equals(item)) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no context item " + item);
    }

    @Test
    public void contextMenuEditsTheVehicleAndClickOpensIt() throws Exception {
        addVehicle(ctx, "Alpha", "Civic", "Honda", "A-2", 2015);
        intro home = openList();
        long id = VehiculoModel.list(ctx).get(0).get_id();

        longPressAndChoose(home, 0, ctx.getString(R.string.accion_editar));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(NewVehicle.class.getName(), edit.getComponent().getClassName());
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, edit).setup().get();
        TextView name = form.findViewById(R.id.etNombre);
        assertEquals("Alpha", name.getText().toString());
        name.setText("Alpha Two");
        shadowOf(form).clickMenuItem(R.id.ok);
        assertTrue(form.isFinishing());
        List<VehiculoModel> all = VehiculoModel.list(ctx);
        assertEquals(1, all.size());
        assertEquals("Alpha Two", all.get(0).getNombre());
        assertEquals(2015, all.get(0).getYear());
        idleUntil(() -> cell(grid(home), 0, R.id.lvNombre).equals("Alpha Two"));

        GridView grid = grid(home);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("row", -1));
    }

    @Test
    public void deleteAsksThenTellsTheWidgetRemovesTheRowAndSaysSo() throws Exception {
        addVehicle(ctx, "Alpha", "Civic", "Honda", "A-2", 2015);
        intro home = openList();
        long id = VehiculoModel.list(ctx).get(0).get_id();

        longPressAndChoose(home, 0, ctx.getString(R.string.accion_eliminar));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.mensaje_borrar_vehiculo), shadowOf(confirm).getTitle().toString());
        assertEquals(1, VehiculoModel.list(ctx).size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent told = null;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.ixranix.BORRAR_WIDGET".equals(b.getAction())) told = b;
        }
        assertNotNull(told);
        assertEquals(id, told.getLongExtra("key_yeik", -1));
        assertTrue(VehiculoModel.list(ctx).isEmpty());
        assertEquals(ctx.getString(R.string.texto_vehiculo_eliminado), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> grid(home).getCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyVehicle).getVisibility());
        assertFalse(confirm.isShowing());
    }
}
