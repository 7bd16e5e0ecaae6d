/*
 * Checks the part tables of a fresh database. Each of the four tables holds a row 0 named "Other"
 * that can be read by id but is left out of its list. The lists hold the seeded default parts
 * instead. The oil-change part carries fixed default values.
 */
package com.seldavio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBDefaultsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseHasRowZeroAndDefaultPartsInEachPartTable() {
        // Row 0 is readable by id, and the lists (which skip the first row) hold only real parts.
        assertEquals("Other", PartesMantenimientoModel.show(ctx, 0).getNombre());
        assertEquals("Other", PartesGastoModel.show(ctx, 0).getNombre());
        assertEquals("Other", PartesIngresoModel.show(ctx, 0).getNombre());
        assertEquals("Other", PartesLimpiezaModel.show(ctx, 0).getNombre());

        // Ids and names from all four lists are pooled, so one check covers every table.
        List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (PartesMantenimientoModel p : PartesMantenimientoModel.list(ctx)) { ids.add(p.get_id()); names.add(p.getNombre()); }
        for (PartesGastoModel p : PartesGastoModel.list(ctx)) { ids.add(p.get_id()); names.add(p.getNombre()); }
        for (PartesIngresoModel p : PartesIngresoModel.list(ctx)) { ids.add(p.get_id()); names.add(p.getNombre()); }
        for (PartesLimpiezaModel p : PartesLimpiezaModel.list(ctx)) { ids.add(p.get_id()); names.add(p.getNombre()); }
        // No list may return row 0, by its id or by its "Other" name.
        assertFalse(ids.contains(0));
        assertFalse(names.contains("Other"));
        // Each table contributes at least one of its known defaults.
        assertTrue(names.containsAll(Arrays.asList("Oil change", "Insurance", "Reimbursement", "Exterior wash")));

        // Oil change must come first in the maintenance list, with a 10000 distance interval and
        // its active and loop flags set to 1.
        PartesMantenimientoModel oil = PartesMantenimientoModel.list(ctx).get(0);
        assertEquals("Oil change", oil.getNombre());
        assertEquals(10000, oil.getIntervaloDistancia());
        assertEquals(1, oil.getActive());
        assertEquals(1, oil.getLoop());
        // The count includes row 0, which the list skips, so the count is always one more than the
        // list size.
        assertEquals(PartesGastoModel.count(ctx), PartesGastoModel.list(ctx).size() + 1);
    }
}
