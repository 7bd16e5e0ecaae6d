/*
 * Checks that building default reminders for one vehicle adds one reminder per listed part across
 * the four part tables and touches no other vehicle. Each reminder is matched to its part by a key
 * made of a type number, the part id and a show flag. Robolectric runs the test against the
 * application context's database.
 */
package com.seldavio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Context;

import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.VehicleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBCreateDefaultReminderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void givesTheVehicleOneReminderPerPart() {
        // Two vehicles are saved so the second one can show that reminders never leak to a vehicle
        // that was not asked for.
        for (String name : new String[]{"First", "Second"}) {
            VehiculoModel v = new VehiculoModel(name, "", "", "", "gal", "km", "mpg", "", 0, 0, 2020, 1, 0, 0, 1, null, 0);
            v.save(ctx, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        }
        List<VehiculoModel> vehicles = VehiculoModel.list(ctx);
        int car = vehicles.get(0).get_id();
        int other = vehicles.get(1).get_id();

        DBCreateDefaultReminder.reminderDefault(car, ctx);

        Set<String> expected = new HashSet<>();
        // Keys read "type/partId/flag", with 1 for maintenance, 2 for expense, 3 for cleaning and
        // 4 for income parts. A maintenance part with id 5 that is active gives "1/5/1", so each
        // reminder's show flag must copy its part's active flag.
        for (PartesMantenimientoModel p : PartesMantenimientoModel.list(ctx)) expected.add("1/" + p.get_id() + "/" + p.getActive());
        for (PartesGastoModel p : PartesGastoModel.list(ctx)) expected.add("2/" + p.get_id() + "/" + p.getActive());
        for (PartesLimpiezaModel p : PartesLimpiezaModel.list(ctx)) expected.add("3/" + p.get_id() + "/" + p.getActive());
        for (PartesIngresoModel p : PartesIngresoModel.list(ctx)) expected.add("4/" + p.get_id() + "/" + p.getActive());

        List<ReminderModel> reminders = ReminderModel.list(ctx, car);
        Set<String> got = new HashSet<>();
        for (ReminderModel r : reminders) {
            got.add(r.getTipo() + "/" + r.getParteRecordatorio() + "/" + r.getShow());
            // Every default reminder starts inactive and holds a date in yyyy-MM-dd form.
            assertEquals(0, r.getActivo());
            assertTrue(r.getFechaRecordatorio().matches("\\d{4}-\\d{2}-\\d{2}"));
        }
        // Comparing counts catches duplicate reminders for the same part, which the set comparison
        // below would collapse.
        assertEquals(expected.size(), reminders.size());
        assertEquals(expected, got);
        // The other vehicle must have no reminders at all.
        assertEquals(0, ReminderModel.list(ctx, other).size());
    }
}
