package com.ixranix.droidcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seldavio.add.NewVehicleJobsTest;
import com.seldavio.main.MainActivity;
import com.seldavio.main.VehicleScreenJobsTest;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.model.provider.VehicleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** The trip-cost calculator, from the vehicle screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class CalculadoraJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The result as the screen formats it: the locale's number form with two decimals. */
    private static String money(double v) {
        java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance();
        f.setMinimumFractionDigits(2);
        return f.format(v);
    }

    private static String text(Calculadora c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    @Test
    public void efficiencyIsPrefilledAndTheCostIsFuelPlusTollsAndExtras() throws Exception {
        int car = VehicleScreenJobsTest.addVehicle(ctx);
        VehicleScreenJobsTest.addRecords(ctx, car); // average 12 km/L
        MainActivity screen = VehicleScreenJobsTest.openFromList(ctx);
        shadowOf(screen).clickMenuItem(R.id.action_calculator);
        Calculadora calc = Robolectric.buildActivity(Calculadora.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(String.format("%.2f", 12.0), text(calc, R.id.etCalcEfi));
        assertEquals("$/USD", text(calc, R.id.etCalc6));

        NewVehicleJobsTest.pick(calc, R.id.etCalcDis, 300, null);
        NewVehicleJobsTest.pick(calc, R.id.etActMainDis, 1, 0.5);
        NewVehicleJobsTest.pick(calc, R.id.etCalcPea, 5, null);
        NewVehicleJobsTest.pick(calc, R.id.etCalcExt, 2, null);
        calc.findViewById(R.id.btnCalc).performClick();
        // 300 km / 12 km/L x 1.5 = 37.50, + 5 + 2
        assertEquals(money(44.5), text(calc, R.id.etCalcResultado));
    }

    @Test
    public void ukGallonsCostTheSameAsTheirOwnEfficiencySays() throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel v = new VehiculoModel("Uk", "mini", "BMC", "uk-1", "gal_UK", "mi", "mpg_UK", "", 0, 0, 1990, 1, 0, 0, 1,
                png.toByteArray(), 0);
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        int car = VehiculoModel.list(ctx).get(0).get_id();
        ConsumoModel c = new ConsumoModel(6, 10, "2024-02-10", 1300, 300, 0, 30, 60, 0, 0, 0, car, 1, 0, 0, 1, 0);
        c.save(ctx, c, ConsumoProvider.CONTENT_URI);

        Calculadora calc = Robolectric.buildActivity(Calculadora.class,
                new Intent(ctx, Calculadora.class).putExtra("row", (long) car)).setup().get();
        assertEquals(String.format("%.2f", 30.0), text(calc, R.id.etCalcEfi));
        NewVehicleJobsTest.pick(calc, R.id.etCalcDis, 300, null);
        NewVehicleJobsTest.pick(calc, R.id.etActMainDis, 6, null);
        calc.findViewById(R.id.btnCalc).performClick();
        // 300 mi / 30 mpg (UK) = 10 UK gallons at 6 each
        assertEquals(money(60), text(calc, R.id.etCalcResultado));
    }

    @Test
    public void anEmptyDistanceShowsTheCalculatorError() {
        int car = VehicleScreenJobsTest.addVehicle(ctx);
        Calculadora calc = Robolectric.buildActivity(Calculadora.class,
                new Intent(ctx, Calculadora.class).putExtra("row", (long) car)).setup().get();
        NewVehicleJobsTest.pick(calc, R.id.etActMainDis, 2, null);
        String before = text(calc, R.id.etCalcResultado);
        calc.findViewById(R.id.btnCalc).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        String message = ((TextView) error.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.startsWith(ctx.getString(R.string.mensaje_calculadora_error)));
        assertEquals(before, text(calc, R.id.etCalcResultado));
    }
}
