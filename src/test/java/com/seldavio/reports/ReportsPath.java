package com.seldavio.reports;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.db.chart.model.ChartSet;
import com.db.chart.view.ChartView;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.model.provider.GastoProvider;
import com.seldavio.model.provider.IngresoProvider;
import com.seldavio.model.provider.LimpiezaProvider;
import com.seldavio.model.provider.MantenimientoProvider;
import com.seldavio.model.provider.VehicleProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The way to the reports for the report tests: the records a user has saved (through the models, as the
 * add screens save them) and the screens from the vehicle list on to HostReports.
 */
final class ReportsPath {
    /** Refuels: days back, odometer, litres, unit price, route, style, weather. */
    static final double[][] REFUELS = {{40, 1000, 40, 1.40, 1, 0, 1}, {20, 1400, 30, 1.70, 2, 1, 1}, {2, 1900, 35, 1.50, 1, 1, 2}};
    /** Distances recalcularConsumos gives those refuels, oldest first. */
    static final double[] DISTANCES = {0, 400, 500};

    private ReportsPath() {
    }

    /** SQLite's date('now', '-N days') as the app stores dates, yyyy-MM-dd. */
    static String daysAgo(double days) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(Calendar.DATE, -(int) days);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(c.getTime());
    }

    /** A km / L vehicle with a photo; with records, the three refuels and one record of each other kind. */
    static void saveVehicle(boolean withRecords) {
        Context ctx = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel v = new VehiculoModel("Corolla", "E120", "Toyota", "AB-123", "L", "km", "km/L", "", 0, 0, 2004,
                1, 0, 0, 1, png.toByteArray(), 0);
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        if (!withRecords) {
            return;
        }
        for (double[] r : REFUELS) {
            ConsumoModel c = new ConsumoModel(r[3], r[2], daysAgo(r[0]), r[1], 0, 0, 0, r[2] * r[3], (int) r[4],
                    (int) r[5], (int) r[6], 1, 1, 0, 0, 0, 0);
            c.save(ctx, c, ContentUris.withAppendedId(ConsumoProvider.CONTENT_URI, 0));
        }
        ConsumoModel.recalcularConsumos(ctx, 1, 0);
        GastoModel g = new GastoModel(daysAgo(3), 60, 1850, 1, "", 1, 0, 0);
        g.save(ctx, g, ContentUris.withAppendedId(GastoProvider.CONTENT_URI, 0));
        MantenimientoModel m = new MantenimientoModel(daysAgo(3), 1850, 30, 1, "", 1, 0, 1, 0);
        m.save(ctx, m, ContentUris.withAppendedId(MantenimientoProvider.CONTENT_URI, 0));
        LimpiezaModel l = new LimpiezaModel(daysAgo(3), 10, "x", "x", 1, "", 0, 1850, 1, 0);
        l.save(ctx, l, ContentUris.withAppendedId(LimpiezaProvider.CONTENT_URI, 0));
        IngresoModel i = new IngresoModel(daysAgo(3), 20, 1850, 1, "", 1, 0, 0);
        i.save(ctx, i, ContentUris.withAppendedId(IngresoProvider.CONTENT_URI, 0));
    }

    /** intro (the screen SplashScreen opens) -> tap the vehicle -> MainActivity -> reports menu item. */
    static HostReports openReports() {
        intro home = Robolectric.buildActivity(intro.class).setup().get();
        idle();
        GridView grid = home.findViewById(R.id.GridView1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        idle();
        assertTrue(shadowOf(hub).clickMenuItem(R.id.action_statics));
        return show(HostReports.class, shadowOf(hub).getNextStartedActivity());
    }

    /** Starts the activity with the Intent the previous screen built and lays it out on a phone screen. */
    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        layOut(activity);
        return activity;
    }

    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the action and checks that it showed the Pro message (ShowMensajePro's dialog) as a new dialog. */
    static void assertProMessage(Activity activity, Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotSame(before, shown);
        assertTrue(shown instanceof MaterialDialog && shown.isShowing());
        assertTrue(activity.getString(R.string.accion_comprar).contentEquals(
                ((MaterialDialog) shown).getActionButton(DialogAction.POSITIVE).getText()));
    }

    /** The page of a pager that shows the given text (its title). */
    static View page(ViewGroup pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (hasText(pager.getChildAt(i), title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page titled " + title);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first data set the app gave a chart, as "label=value" pairs (values with one decimal). */
    static String series(View chart) throws Exception {
        Field data = ChartView.class.getDeclaredField("data");
        data.setAccessible(true);
        ChartSet set = (ChartSet) ((List<?>) data.get(chart)).get(0);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < set.size(); i++) {
            b.append(i == 0 ? "" : " ").append(set.getLabel(i)).append('=')
                    .append(String.format(Locale.US, "%.1f", set.getValue(i)));
        }
        return b.toString();
    }
}
