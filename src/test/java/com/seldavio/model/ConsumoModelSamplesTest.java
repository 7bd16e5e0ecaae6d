/*
 * Checks how ConsumoModel groups refuels saved through ConsumoProvider into per-month arrays for
 * one vehicle. getSampleMonths and getMonth return maps keyed "distancia", "repostajes" and
 * "eficiencia". The tests show that the last slot holds the current month and that a refuel dated
 * on the 1st lands in one month only. They also show that a month's efficiency averages only the
 * refuels whose value is not zero.
 */
package com.seldavio.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.Context;

import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.model.provider.VehicleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** The monthly buckets of the reports: the current month is the last slot, the 1st of a month counts once, and efficiency is averaged. */
@RunWith(RobolectricTestRunner.class)
public class ConsumoModelSamplesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Efficiency defaults to 15 for tests that only look at distance and total.
     */
    private void refuel(Calendar day, double distance, double total) {
        refuel(day, distance, 15, total);
    }

    private void refuel(Calendar day, double distance, double mpg, double total) {
        // Dates are stored as yyyy-MM-dd text; an item URI with id 0 is how these tests create a
        // new row.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // Distance is the fifth argument, efficiency the seventh and total the eighth; the rest
        // stay fixed.
        ConsumoModel c = new ConsumoModel(1.5, 10, date, 1000, distance, 0, mpg, total, 0, 0, 0, 1, 1, 0, 0, 0, 0);
        c.save(ctx, c, ContentUris.withAppendedId(ConsumoProvider.CONTENT_URI, 0));
    }

    private void saveVehicle() {
        VehiculoModel v = new VehiculoModel("Car", "Model", "Brand", "AB-1", "L", "km", "km/L", "", 0, 0, 2020, 1, 0, 0, 1, null, 0);
        v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
    }

    @Test
    public void monthlyBucketsHoldTheCurrentMonthAndCountTheFirstOnce() {
        saveVehicle();
        Calendar firstOfThisMonth = Calendar.getInstance();
        firstOfThisMonth.set(Calendar.DAY_OF_MONTH, 1);
        // The clone keeps the two calendars separate, so going back one month leaves this month's
        // date untouched.
        Calendar firstOfLastMonth = (Calendar) firstOfThisMonth.clone();
        firstOfLastMonth.add(Calendar.MONTH, -1);
        refuel(firstOfThisMonth, 100, 40);
        refuel(firstOfLastMonth, 300, 60);

        // With 3 months, slot 2 is this month (100), slot 1 last month (300) and slot 0 the month
        // before (no refuels, 0); a refuel on the 1st counted in two months would break these
        // numbers.
        float[] distances = ConsumoModel.getSampleMonths(ctx, 1, 3).get("distancia");
        assertEquals(0, distances[0], 0.01);
        assertEquals(300, distances[1], 0.01);
        assertEquals(100, distances[2], 0.01);

        Map<String, float[]> months = ConsumoModel.getMonth(ctx, 1, 3);
        // Totals follow the same slot order as distances: 60 last month, 40 this month.
        float[] refuels = months.get("repostajes");
        assertEquals(0, refuels[0], 0.01);
        assertEquals(60, refuels[1], 0.01);
        assertEquals(40, refuels[2], 0.01);
    }

    @Test
    public void aPeriodsEfficiencyIsTheAverageOfItsRefuelsThatHaveOne() {
        saveVehicle();
        Calendar firstOfThisMonth = Calendar.getInstance();
        firstOfThisMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Efficiencies 0, 10 and 20: the zero refuel is left out, so (10 + 20) / 2 = 15, where an
        // average over all three would give 10.
        refuel(firstOfThisMonth, 0, 0, 30);
        refuel(firstOfThisMonth, 100, 10, 30);
        refuel(firstOfThisMonth, 200, 20, 30);

        assertEquals(15, ConsumoModel.getSampleMonths(ctx, 1, 1).get("eficiencia")[0], 0.01);
    }
}
