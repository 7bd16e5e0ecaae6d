/*
 * Shared test steps for the four category kinds. kinds builds one Kind per kind, bundling its list
 * fragment, its add, show and edit screens, the view ids of its forms, and its provider URI. Each
 * Kind also holds two lambdas: read turns a stored category into a part string, and use saves a
 * record that uses it. The step helpers act as a user would: home opens intro, openList goes
 * through the drawer to a kind's list, and addIntent, addFromList, showFromList and openVehicle
 * start each next screen from the Intent the previous one started. count, exists and newest read
 * the provider directly. Lists fill after the tap, so idle and idleUntil pump the main looper
 * before views are read.
 */
package com.seldavio.navigationdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.mikepenz.materialdrawer.Drawer;
import com.seldavio.add.NewPartesGasto;
import com.seldavio.add.NewPartesIngreso;
import com.seldavio.add.NewPartesLimpieza;
import com.seldavio.add.NewPartesMantenimiento;
import com.seldavio.edit.EditPartesGasto;
import com.seldavio.edit.EditPartesIngreso;
import com.seldavio.edit.EditPartesLimpieza;
import com.seldavio.edit.EditPartesMantenimiento;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GastoModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.GastoProvider;
import com.seldavio.model.provider.IngresoProvider;
import com.seldavio.model.provider.LimpiezaProvider;
import com.seldavio.model.provider.MantenimientoProvider;
import com.seldavio.model.provider.PartesGastoProvider;
import com.seldavio.model.provider.PartesIngresoProvider;
import com.seldavio.model.provider.PartesLimpiezaProvider;
import com.seldavio.model.provider.PartesMantenimientoProvider;
import com.seldavio.model.provider.VehicleProvider;
import com.seldavio.show.ShowParteGasto;
import com.seldavio.show.ShowParteIngreso;
import com.seldavio.show.ShowParteLimpieza;
import com.seldavio.show.ShowParteMantenimiento;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.LongFunction;

/** Test code: the four category kinds (their screens, views and models) and the user's steps through them. */
final class CategoryScreens {
    private CategoryScreens() {
    }

    /**
     * Saves one record of the kind that uses category part for a vehicle; the delete test calls it
     * to put a category in use.
     */
    interface Use {
        void record(int part, int vehicle);
    }

    /** One kind of category, with the views and models its own classes use. */
    static final class Kind {
        /**
         * title indexes R.array.nav_menu_items; type is the number ReminderModel.listWithPart
         * takes for the kind; emptyName is the message for a missing name; fab is the hub button
         * for the kind's record form and field is that form's category field.
         */
        final int title, type, emptyName, fab, field;
        final Class<?> list, add, show, edit;
        final int listView, editButton;
        final int[] form;   // name, time, distance, time unit, distance unit, bell, loop switch
        final int[] shown;  // name, reminder label, reminder section, time, time unit, distance, distance unit, loop
        /**
         * The kind's content provider URI, queried by count, exists and newest.
         */
        final Uri uri;
        /**
         * Loads the category by id and returns it as a part string.
         */
        final LongFunction<String> read;
        final Use use;

        Kind(int title, Class<?> list, int listView, Class<?> add, int[] form, int emptyName, int type, Uri uri,
             Class<?> show, int[] shown, int editButton, Class<?> edit, int fab, int field,
             LongFunction<String> read, Use use) {
            this.title = title; this.list = list; this.listView = listView; this.add = add; this.form = form;
            this.emptyName = emptyName; this.type = type; this.uri = uri; this.show = show; this.shown = shown;
            this.editButton = editButton; this.edit = edit; this.fab = fab; this.field = field; this.read = read;
            this.use = use;
        }

        @Override
        public String toString() {
            // The list class's simple name, so strings such as "Wax " + k read "Wax MGasto" and
            // assertion messages name the kind.
            return list.getSimpleName();
        }
    }

    static String part(String name, int time, int timeUnit, int dist, int distUnit, int active, int loop) {
        // Joins the seven values with "|" in the order read uses, so a whole category compares as
        // one string: part("Wax", 3, 1, 500, 1, 1, 1) is "Wax|3|1|500|1|1|1".
        return name + "|" + time + "|" + timeUnit + "|" + dist + "|" + distUnit + "|" + active + "|" + loop;
    }

    static Kind[] kinds(Context ctx) {
        // A new array on each call, with ctx captured by the read and use lambdas; the expense
        // kind comes first, which tests rely on as kinds[0].
        return new Kind[]{
                new Kind(7, MGasto.class, R.id.lvMGasto, NewPartesGasto.class,
                        new int[]{R.id.etDescripParteEditG, R.id.etFechaGastoParte, R.id.etDistanciaGastoParte,
                                R.id.spFrecuenciaGastoTime, R.id.spFrecuenciaGastoDistance, R.id.idSwitchGasto,
                                R.id.switchLoopGasto},
                        R.string.mensaje_nuevo_tipo_gasto, 2, PartesGastoProvider.CONTENT_URI, ShowParteGasto.class,
                        new int[]{R.id.tvNombreParteGasto, R.id.tvLabelReminderGasto, R.id.llShowReminderGasto,
                                R.id.tvValueParteGastoTime, R.id.tvLabelParteGastoTime, R.id.tvValueParteGastoDistance,
                                R.id.tvLabelParteGastoDistance, R.id.swTextLoopGasto},
                        R.id.editShowParteGasto, EditPartesGasto.class, R.id.fabGasto, R.id.etTipoGx,
                        id -> {
                            // show loads the category by id, and the getters are read in part's
                            // order.
                            PartesGastoModel p = PartesGastoModel.show(ctx, id);
                            return part(p.getNombre(), p.getIntervaloFecha(), p.getIntervaloTipoFecha(),
                                    p.getIntervaloDistancia(), p.getIntervaloTipoDistancia(), p.getActive(), p.getLoop());
                        },
                        (p, v) -> {
                            // Every field but the category and the vehicle is a fixed value; save
                            // gets the provider URI with id 0 appended.
                            GastoModel m = new GastoModel("2024-03-01", 40, 1200, p, "", v, 0, 0);
                            m.save(ctx, m, ContentUris.withAppendedId(GastoProvider.CONTENT_URI, 0));
                        }),
                new Kind(8, MIngresos.class, R.id.lvMIngresos, NewPartesIngreso.class,
                        new int[]{R.id.etDescripParteEditI, R.id.etFechaIngresoParte, R.id.etDistanciaIngresoParte,
                                R.id.spFrecuenciaIngresoTime, R.id.spFrecuenciaIngresoDistance, R.id.idSwitchIngreso,
                                R.id.switchLoopIngreso},
                        R.string.mensaje_nuevo_tipo_ingreso, 4, PartesIngresoProvider.CONTENT_URI, ShowParteIngreso.class,
                        new int[]{R.id.tvNombreParteIngreso, R.id.tvLabelReminderIngreso, R.id.llShowReminderIngreso,
                                R.id.tvValueParteIngresoTime, R.id.tvLabelParteIngresoTime,
                                R.id.tvValueParteIngresoDistance, R.id.tvLabelParteIngresoDistance,
                                R.id.swTextLoopIngreso},
                        R.id.editShowParteIngreso, EditPartesIngreso.class, R.id.fabIngreso, R.id.etTipoGx,
                        id -> {
                            PartesIngresoModel p = PartesIngresoModel.show(ctx, id);
                            return part(p.getNombre(), p.getIntervaloFecha(), p.getIntervaloTipoFecha(),
                                    p.getIntervaloDistancia(), p.getIntervaloTipoDistancia(), p.getActive(), p.getLoop());
                        },
                        (p, v) -> {
                            // Same steps as the expense kind, using the income model and provider.
                            IngresoModel m = new IngresoModel("2024-03-01", 40, 1200, p, "", v, 0, 0);
                            m.save(ctx, m, ContentUris.withAppendedId(IngresoProvider.CONTENT_URI, 0));
                        }),
                new Kind(6, MLimpieza.class, R.id.lvMLimpieza, NewPartesLimpieza.class,
                        new int[]{R.id.etDescripParteEditL, R.id.etFechaLimpiezaParte, R.id.etDistanciaLimpiezaParte,
                                R.id.spFrecuenciaLimpiezaTime, R.id.spFrecuenciaLimpiezaDistance, R.id.idSwitchLimpieza,
                                R.id.switchLoopLimpieza},
                        R.string.mensaje_nuevo_tipo_limpieza, 3, PartesLimpiezaProvider.CONTENT_URI,
                        ShowParteLimpieza.class,
                        new int[]{R.id.tvNombreParteLimpieza, R.id.tvLabelReminderLimpieza, R.id.llShowReminderLimpieza,
                                R.id.tvValueParteLimpiezaTime, R.id.tvLabelParteLimpiezaTime,
                                R.id.tvValueParteLimpiezaDistance, R.id.tvLabelParteLimpiezaDistance,
                                R.id.swTextLoopLimpieza},
                        R.id.editShowParteLimpieza, EditPartesLimpieza.class, R.id.fabLimpieza, R.id.etServicioL,
                        id -> {
                            PartesLimpiezaModel p = PartesLimpiezaModel.show(ctx, id);
                            return part(p.getNombre(), p.getIntervaloFecha(), p.getIntervaloTipoFecha(),
                                    p.getIntervaloDistancia(), p.getIntervaloTipoDistancia(), p.getActive(), p.getLoop());
                        },
                        (p, v) -> {
                            // The cleaning model takes its fields in another order; part and
                            // vehicle are again the only values that vary.
                            LimpiezaModel m = new LimpiezaModel("2024-03-01", 15, "", "", p, "", 0, 1200, v, 0);
                            m.save(ctx, m, ContentUris.withAppendedId(LimpiezaProvider.CONTENT_URI, 0));
                        }),
                new Kind(5, MMantenimiento.class, R.id.lvMMantenimiento, NewPartesMantenimiento.class,
                        new int[]{R.id.etDescripParteEdit, R.id.etFechaManteParte, R.id.etDistanciaManteParte,
                                R.id.spFrecuenciaTime, R.id.spFrecuenciaDistance, R.id.idSwitchMante, R.id.switchLoop},
                        R.string.mensaje_nuevo_servicio_mantenimiento, 1, PartesMantenimientoProvider.CONTENT_URI,
                        ShowParteMantenimiento.class,
                        new int[]{R.id.tvNombreParteMante, R.id.tvLabelReminder, R.id.llShowReminder,
                                R.id.tvValueParteManteTime, R.id.tvLabelParteManteTime, R.id.tvValueParteManteDistance,
                                R.id.tvLabelParteManteDistance, R.id.swTextLoop},
                        R.id.editShowParteMante, EditPartesMantenimiento.class, R.id.fabMantenimiento, R.id.etServicio,
                        id -> {
                            PartesMantenimientoModel p = PartesMantenimientoModel.show(ctx, id);
                            return part(p.getNombre(), p.getIntervaloFecha(), p.getIntervaloTipoFecha(),
                                    p.getIntervaloDistancia(), p.getIntervaloTipoDistancia(), p.getActive(), p.getLoop());
                        },
                        (p, v) -> {
                            // The maintenance record, saved through its own provider in the same
                            // way.
                            MantenimientoModel m = new MantenimientoModel("2024-03-01", 1200, 60, 0, "", p, 0, v, 0);
                            m.save(ctx, m, ContentUris.withAppendedId(MantenimientoProvider.CONTENT_URI, 0));
                        }),
        };
    }

    /** Starts the screen (create, start, resume) with the Intent the app built for it. */
    @SuppressWarnings("unchecked")
    static Activity start(Class<?> screen, Intent intent) {
        // The cast is unchecked because the screen arrives as Class<?>; get returns the running
        // activity.
        return Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
    }

    static void idle() {
        // Runs the tasks already queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart (about 3 s), idling each round; the sleep gives work
        // on other threads time to finish and post back.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // A last idle and check make the test fail if the condition never became true.
        idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text;
     * null when none matches.
     */
    static View withText(View v, CharSequence text) {
        if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app's start screen (intro), with the notification permission request it makes drained. */
    static intro home(Context ctx) {
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    private static View drawerRow(RecyclerView rv, String label) {
        // The RecyclerView creates no rows until it is measured and laid out; an exact 800x4000
        // frame gives room for every drawer entry.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        View row = withText(rv, label);
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Opens intro's drawer, taps "Categories" unless it is open, then the kind's entry; returns its list. */
    static ListView openList(intro home, Kind k) throws InterruptedException {
        String[] titles = home.getResources().getStringArray(R.array.nav_menu_items);
        // intro keeps its Drawer in the private field result, read by reflection.
        Drawer drawer = ReflectionHelpers.getField(home, "result");
        drawer.openDrawer();
        View row = drawerRow(drawer.getRecyclerView(), titles[k.title]);
        // When the kind's entry is not shown, the entry at index 15 of the same array is clicked
        // to expand it, and the lookup runs again.
        if (row == null) {
            drawerRow(drawer.getRecyclerView(), titles[15]).performClick();
            idle();
            row = drawerRow(drawer.getRecyclerView(), titles[k.title]);
        }
        assertNotNull(titles[k.title], row);
        row.performClick();
        idle();
        // The fragment now in content_frame must be the kind's list class, and the action bar
        // title must be the kind's drawer title.
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(k.list, f.getClass());
        assertEquals(titles[k.title], home.getSupportActionBar().getTitle());
        ListView lv = home.findViewById(k.listView);
        // The list shows one row fewer than the provider holds, so this wait ends once all visible
        // rows have loaded.
        idleUntil(() -> lv.getCount() == count(home, k) - 1);
        return lv;
    }

    static int count(Context ctx, Kind k) {
        // Counts every row of the kind's provider, the hidden one included; try-with-resources
        // closes the cursor.
        try (Cursor c = ctx.getContentResolver().query(k.uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    static boolean exists(Context ctx, Kind k, long id) {
        // True only when exactly one row has that _id.
        try (Cursor c = ctx.getContentResolver().query(k.uri, null, "_id=?", new String[]{"" + id}, null)) {
            return c.getCount() == 1;
        }
    }

    static int newest(Context ctx, Kind k) {
        // Sorting by _id descending puts the highest id, the row saved last, first; the provider
        // needs at least one row.
        try (Cursor c = ctx.getContentResolver().query(k.uri, new String[]{"_id"}, null, null, "_id DESC")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Fills the add/edit form: name, the reminder bell when asked, intervals with their units, and the loop. */
    static void fill(Activity a, Kind k, String name, boolean tapBell, String time, int timeUnit, String dist,
                     int distUnit, boolean tapLoop) {
        ((EditText) a.findViewById(k.form[0])).setText(name);
        // Bell and loop are toggles clicked only when asked, so each tap flips whatever state the
        // screen already shows.
        if (tapBell) a.findViewById(k.form[5]).performClick();
        ((EditText) a.findViewById(k.form[1])).setText(time);
        ((EditText) a.findViewById(k.form[2])).setText(dist);
        ((Spinner) a.findViewById(k.form[3])).setSelection(timeUnit);
        ((Spinner) a.findViewById(k.form[4])).setSelection(distUnit);
        if (tapLoop) a.findViewById(k.form[6]).performClick();
    }

    /** The list's add button: the Intent it starts, checked to open the kind's add screen. */
    static Intent addIntent(intro home, Kind k) throws InterruptedException {
        openList(home, k);
        // intro's fab on the open list starts the add screen, and its Intent must name the kind's
        // add class.
        home.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(k.add.getName(), add.getComponent().getClassName());
        return add;
    }

    /** Adds a category from the kind's list as a user does; returns its id. */
    static int addFromList(intro home, Kind k, String name, boolean reminder, String time, int timeUnit,
                           String dist, int distUnit, boolean loop) throws InterruptedException {
        Activity add = start(k.add, addIntent(home, k));
        fill(add, k, name, reminder, time, timeUnit, dist, distUnit, loop);
        shadowOf(add).clickMenuItem(R.id.ok);
        // The add screen finishes only when the save passed its checks; newest then gives the new
        // id.
        assertTrue(add.isFinishing());
        return newest(home, k);
    }

    /** Taps the category's row in its list; the ShowParte screen started with that Intent. */
    static Activity showFromList(intro home, Kind k, long id) throws InterruptedException {
        ListView lv = openList(home, k);
        int pos = 0;
        while (lv.getAdapter().getItemId(pos) != id) pos++;
        // The row's view is built from the adapter, so the click listener gets a real view,
        // position and id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, id);
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(k.show.getName(), show.getComponent().getClassName());
        return start(k.show, show);
    }

    /** Saves a vehicle through its model; returns its id. */
    static int addVehicle(Context ctx, String name) {
        // A real PNG of an 8x8 bitmap serves as the vehicle's photo bytes.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel v = new VehiculoModel(name, "Civic", "Honda", "A-1", "L", "km", "km/L", "", 0, 0, 2015, 1, 0, 0,
                1, png.toByteArray(), 0);
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        int id = 0;
        // The new vehicle is taken as the one with the highest id in VehiculoModel.list.
        for (VehiculoModel m : VehiculoModel.list(ctx)) id = Math.max(id, m.get_id());
        return id;
    }

    /** Taps the vehicle in intro's list; the vehicle's hub (MainActivity) started with that Intent. */
    static MainActivity openVehicle(intro home, int vehicle) throws InterruptedException {
        GridView grid = home.findViewById(R.id.GridView1);
        // Waits until the grid shows every saved vehicle before looking for this one.
        idleUntil(() -> grid.getCount() == VehiculoModel.list(home).size());
        int pos = 0;
        while (grid.getAdapter().getItemId(pos) != vehicle) pos++;
        // The click must start MainActivity; the hub is built from that Intent, so it opens on
        // this vehicle.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, vehicle);
        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, hub).setup().get();
        idle();
        return m;
    }
}
