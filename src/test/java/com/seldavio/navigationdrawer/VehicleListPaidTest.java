/*
 * Runs the vehicle list with PaidRule and LoadsFinish in force and checks what owning Pro changes.
 * The adView is hidden, and with one vehicle saved the add button starts NewVehicle instead of
 * showing a dialog. The vehicle comes from VehicleListJobsTest.addVehicle.
 */
package com.seldavio.navigationdrawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.add.NewVehicle;
import com.seldavio.utils.vending.PaidRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vehicle list with the Pro purchase owned: no banner, and a second vehicle may be added. */
@RunWith(RobolectricTestRunner.class)
public class VehicleListPaidTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Rule
    public PaidRule paid = new PaidRule();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aSecondVehicleOpensTheForm() throws Exception {
        VehicleListJobsTest.addVehicle(ctx, "Only", "Civic", "A-2", 2015);
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        // In VehicleListJobsTest this same single-vehicle state shows the Pro dialog. Here it must
        // start the NewVehicle form.
        home.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(NewVehicle.class.getName(), add.getComponent().getClassName());
    }
}
