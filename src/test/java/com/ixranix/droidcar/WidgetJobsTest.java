/*
 * Covers the home-screen widget under Robolectric through the shadow AppWidgetManager. The setup
 * saves one vehicle with a small PNG photo and creates a widget instance. The configuration screen
 * WidgetList stores the chosen vehicle's id in the "WidgetPrefs" preferences under "msg_" plus the
 * widget id, and the widget's views are then read and clicked through the shadow. Further tests
 * check that the buttons start forms for that vehicle, that a delete broadcast switches the widget
 * to a deleted state which survives onUpdate, and that onDeleted removes the stored preference.
 */
package com.ixranix.droidcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.seldavio.add.NewConsumo;
import com.seldavio.add.NewRecordatorio;
import com.seldavio.main.MainActivity;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.VehicleProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

/** The home-screen widget: configure it, use its buttons, and the vehicle-deleted state. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AppWidgetManager. It creates the widget and returns the current
     * view for it, which text and click both read.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Id of the only vehicle. It is expected in the widget preference and in each button's "row"
     * extra.
     */
    private long vehicleId;
    private int widgetId;

    @Before
    public void addVehicleAndWidget() {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed to PNG bytes, which become the vehicle's photo.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        VehiculoModel v = new VehiculoModel("Daily", "Corolla", "Toyota", "AB-123", "L", "km", "km/L", "", 0, 0, 2019, 1, 0, 0, 1, photo.toByteArray(), 0);
        // Saved through the vehicle provider with the URI id 0 appended. The row's real id is then
        // read back from the list.
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        vehicleId = VehiculoModel.list(ctx).get(0).get_id();
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        // Binds a widget of the MiPrimerWidget provider with the R.layout.widget layout. The
        // returned id keys the preference and the views.
        widgetId = widgets.createWidget(MiPrimerWidget.class, R.layout.widget);
    }

    /**
     * Starts WidgetList for this widget id, then idles the main looper up to 50 rounds until the
     * vehicle list has rows. It returns after the last round even if the list is still empty, so
     * callers check the count themselves.
     */
    private ActivityController<WidgetList> configure() {
        Intent i = new Intent(ctx, WidgetList.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<WidgetList> c = Robolectric.buildActivity(WidgetList.class, i).setup();
        for (int n = 0; n < 50 && ((ListView) c.get().findViewById(R.id.listViewWidget)).getCount() == 0; n++) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return c;
    }

    private String text(int id) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view on the widget and idles so any resulting start is recorded. It returns the
     * application's next started activity, or null when the click started nothing.
     */
    private Intent click(int id) {
        widgets.getViewFor(widgetId).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pickingAVehicleStoresItAndDrawsTheWidget() {
        WidgetList list = configure().get();
        ListView vehicles = list.findViewById(R.id.listViewWidget);
        assertEquals(1, vehicles.getCount());
        vehicles.performItemClick(vehicles, 0, vehicles.getItemIdAtPosition(0));

        // Choosing a vehicle sets RESULT_OK and echoes the widget id, as a widget configuration
        // activity must.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(widgetId, shadowOf(list).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(vehicleId, ctx.getSharedPreferences("WidgetPrefs", 0).getLong("msg_" + widgetId, 0));
        // The widget shows the vehicle's name and model in upper case, here "Daily" becoming
        // "DAILY".
        assertEquals("DAILY", text(R.id.tvNameWidget));
        assertEquals("COROLLA", text(R.id.tvModelWidget));
    }

    @Test
    public void backingOutOfTheConfigureScreenCancels() {
        WidgetList list = configure().get();
        // The MenuWidget item finishes the screen with RESULT_CANCELED, so no widget is
        // configured.
        shadowOf(list).clickMenuItem(R.id.MenuWidget);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void buttonsOpenTheFormsAndTheVehicleScreenForThatVehicle() {
        ListView vehicles = configure().get().findViewById(R.id.listViewWidget);
        vehicles.performItemClick(vehicles, 0, vehicles.getItemIdAtPosition(0));

        Intent refuel = click(R.id.ivWidget1);
        assertEquals(NewConsumo.class.getName(), refuel.getComponent().getClassName());
        // Both forms receive the configured vehicle's id in the long extra "row".
        assertEquals(vehicleId, refuel.getLongExtra("row", 0));
        Intent reminder = click(R.id.ivWidget5);
        assertEquals(NewRecordatorio.class.getName(), reminder.getComponent().getClassName());
        assertEquals(vehicleId, reminder.getLongExtra("row", 0));

        Intent car = click(R.id.ivWidgetCar);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, car).setup().get();
        // The car button opens MainActivity on pager page index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.columnas)).getCurrentItem());
    }

    @Test
    public void deletingTheVehicleMarksTheWidgetDeletedUntilItIsRemoved() {
        ListView vehicles = configure().get().findViewById(R.id.listViewWidget);
        vehicles.performItemClick(vehicles, 0, vehicles.getItemIdAtPosition(0));

        // As Vehiculo tells the widget before it removes the row.
        ctx.sendBroadcast(new Intent(ctx, MiPrimerWidget.class).setAction("com.ixranix.BORRAR_WIDGET")
                .putExtra("key_yeik", vehicleId));
        // Idles the main looper so the broadcast reaches the widget provider before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ctx.getString(R.string.texto_vehiculo), text(R.id.tvNameWidget));
        assertEquals(ctx.getString(R.string.texto_eliminado), text(R.id.tvModelWidget));
        // In the deleted state the reminder button starts nothing, so click returns null.
        assertEquals(null, click(R.id.ivWidget5));

        // A later system update keeps the deleted state.
        new MiPrimerWidget().onUpdate(ctx, AppWidgetManager.getInstance(ctx), new int[]{widgetId});
        assertEquals(ctx.getString(R.string.texto_eliminado), text(R.id.tvModelWidget));

        new MiPrimerWidget().onDeleted(ctx, new int[]{widgetId});
        SharedPreferences prefs = ctx.getSharedPreferences("WidgetPrefs", 0);
        // onDeleted removes the stored vehicle id for this widget.
        assertFalse(prefs.contains("msg_" + widgetId));
    }
}
