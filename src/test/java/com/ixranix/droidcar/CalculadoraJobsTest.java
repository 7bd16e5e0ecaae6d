/*
 * Drives the trip-cost calculator through its Intent and its fields, then checks the formatted
 * result. Each case builds rows through helpers of other test classes, opens Calculadora with the
 * vehicle's row id, enters values with pick, clicks the calculate button and compares the result
 * text with money() of the expected sum. The cases cover the efficiency filled in on open, a
 * UK-gallon vehicle and a missing distance.
 */
package com.ixranix.droidcar;

import static com.seldavio.add.NewVehicleJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldavio.main.MainActivity;
import com.seldavio.main.VehicleScreenJobsTest;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.navigationdrawer.VehicleListJobsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;

/** The trip-cost calculator, from the vehicle screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class CalculadoraJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The result as the screen formats it: the locale's number form with two decimals. */
    private static String money(double v) {
        // Only the minimum is set, so the default maximum of three decimals still applies; 44.5
        // gives "44.50" in a locale that uses a point.
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMinimumFractionDigits(2);
        return f.format(v);
    }

    private static String text(Calculadora c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    /** The Intent the vehicle screen's calculator item builds. */
    private Calculadora open(long car) {
        // The long extra "row" carries the vehicle id, so open skips the vehicle screen and its
        // menu.
        return Robolectric.buildActivity(Calculadora.class, new Intent(ctx, Calculadora.class).putExtra("row", car)).setup().get();
    }

    @Test
    public void efficiencyIsPrefilledAndTheCostIsFuelPlusTollsAndExtras() throws Exception {
        int car = VehicleScreenJobsTest.addVehicle(ctx);
        VehicleScreenJobsTest.addRecords(ctx, car); // average 12 km/L
        MainActivity screen = VehicleScreenJobsTest.openFromList(ctx);
        shadowOf(screen).clickMenuItem(R.id.action_calculator);
        Calculadora calc = Robolectric.buildActivity(Calculadora.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(String.format("%.2f", 12.0), text(calc, R.id.etCalcEfi));

        pick(calc, R.id.etCalcDis, 300, null);
        // pick gets 1 and 0.5 here and the expected value uses 1.5 as the price. With distance 300
        // and efficiency 12 the fuel is 25, costing 37.5, and adding 5 and 2 gives 44.5.
        pick(calc, R.id.etActMainDis, 1, 0.5);
        pick(calc, R.id.etCalcPea, 5, null);
        pick(calc, R.id.etCalcExt, 2, null);
        calc.findViewById(R.id.btnCalc).performClick();
        assertEquals(money(300 / 12.0 * 1.5 + 5 + 2), text(calc, R.id.etCalcResultado));
    }

    @Test
    public void ukGallonsCostWhatTheirOwnEfficiencySays() {
        int car = VehicleListJobsTest.save(ctx, new VehiculoModel("Uk", "mini", "BMC", "uk-1", "gal_UK", "mi", "mpg_UK", "", 0, 0,
                1990, 1, 0, 0, 1, VehicleListJobsTest.png(0xFF808080), 0));
        ConsumoModel c = new ConsumoModel(6, 10, "2024-02-10", 1300, 300, 0, 30, 60, 0, 0, 0, car, 1, 0, 0, 1, 0);
        c.save(ctx, c, ConsumoProvider.CONTENT_URI);
        Calculadora calc = open(car);
        // The one record saved above is enough for the filled-in efficiency to read 30.00.
        assertEquals(String.format("%.2f", 30.0), text(calc, R.id.etCalcEfi));
        pick(calc, R.id.etCalcDis, 300, null);
        pick(calc, R.id.etActMainDis, 6, null);
        calc.findViewById(R.id.btnCalc).performClick();
        // No gallon conversion is expected: 300 / 30 is 10 units at price 6, giving 60.
        assertEquals(money(300 / 30.0 * 6), text(calc, R.id.etCalcResultado));
    }

    @Test
    public void anEmptyDistanceShowsTheCalculatorError() {
        // A vehicle with no records, and no distance typed; only the price field gets a value.
        Calculadora calc = open(VehicleScreenJobsTest.addVehicle(ctx));
        pick(calc, R.id.etActMainDis, 2, null);
        String before = text(calc, R.id.etCalcResultado);
        calc.findViewById(R.id.btnCalc).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        TextView message = error.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(ctx.getString(R.string.mensaje_calculadora_error)));
        // The result field must keep its earlier text, so a failed calculation writes nothing
        // there.
        assertEquals(before, text(calc, R.id.etCalcResultado));
    }
}
