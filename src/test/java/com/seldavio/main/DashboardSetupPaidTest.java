/*
 * Tests the screen-setup activity with the Pro purchase owned, which is supplied by a JUnit rule.
 * Each record tab and the timeline can be turned off and stored as false. The last section left on
 * refuses to turn off. Going back reopens the vehicle screen for the same vehicle with only that
 * section's tab, and the refuel add button is hidden.
 */
package com.seldavio.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.utils.vending.PaidRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screen setup with the Pro purchase owned: record tabs turn off, but the last section left stays on. */
@RunWith(RobolectricTestRunner.class)
public class DashboardSetupPaidTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Rule
    public PaidRule paid = new PaidRule();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void sectionsTurnOffButTheLastOneStaysOn() throws Exception {
        int car = VehicleScreenJobsTest.addVehicle(ctx);
        // the Intent MainActivity's menu builds
        Intent open = new Intent(ctx, DashboardSetup.class).putExtra("row", (long) car);
        DashboardSetup setup = Robolectric.buildActivity(DashboardSetup.class, open).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Switch ids and preference keys pair up by index, so both arrays must stay in the same
        // order.
        int[] off = {R.id.switchRepostajes, R.id.switchMantenimientos, R.id.switchGastos, R.id.switchIngresos, R.id.switchTimeline};
        String[] keys = {"enable_repostajes", "enable_mantenimientos", "enable_gastos", "enable_ingresos", "enable_timeline"};
        for (int i = 0; i < off.length; i++) {
            ((SwitchCompat) setup.findViewById(off[i])).performClick();
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
        }
        SwitchCompat last = setup.findViewById(R.id.switchLimpiezas);
        // Cleanings is the only section still on, so clicking it leaves it checked and stored as
        // true.
        last.performClick();
        assertTrue(last.isChecked());
        assertTrue(prefs.getBoolean("enable_limpiezas", false));

        // The back button also starts the vehicle screen, carrying the vehicle id back.
        setup.onBackPressed();
        Intent back = shadowOf(setup).getNextStartedActivity();
        assertEquals(car, back.getLongExtra("row", -1));
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = screen.findViewById(R.id.titulos);
        // Only the cleanings tab is built.
        assertEquals(1, tabs.getTabCount());
        assertEquals(ctx.getString(R.string.texto_limpiezas), tabs.getTabAt(0).getText().toString());
        // The refuel add button hides with its section, while the cleaning one stays visible.
        assertEquals(View.GONE, screen.findViewById(R.id.fabConsumo).getVisibility());
        assertTrue(View.GONE != screen.findViewById(R.id.fabLimpieza).getVisibility());
    }
}
