/*
 * Checks the content providers through the app's ContentResolver. The first test queries each
 * provider's directory URI, expecting its uuid column and a notification URI equal to that
 * directory URI. The second test takes GastoModel rows through the full cycle of save, query,
 * update by item URI and delete, counting each change notification with an observer. The third
 * test shows that save returns the id of the newly inserted row.
 */
package com.seldavio.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.seldavio.model.GastoModel;
import com.seldavio.model.PartesGastoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = ctx.getContentResolver();

    @Test
    public void eachProviderServesItsOwnTable() {
        // Each pair holds a directory URI and a column its table must have.
        Object[][] providers = {
                {VehicleProvider.CONTENT_URI, "uuid_auto"},
                {ConsumoProvider.CONTENT_URI, "uuid_consumo"},
                {GastoProvider.CONTENT_URI, "uuid_gasto"},
                {IngresoProvider.CONTENT_URI, "uuid_ingreso"},
                {LimpiezaProvider.CONTENT_URI, "uuid_limpieza"},
                {MantenimientoProvider.CONTENT_URI, "uuid_mantenimiento"},
                {GasolineraProvider.CONTENT_URI, "uuid_gasolinera"},
                {CompaniaProvider.CONTENT_URI, "uuid_companias"},
                {PartesMantenimientoProvider.CONTENT_URI, "uuid_p_mantenimiento"},
                {PartesGastoProvider.CONTENT_URI, "uuid_p_gasto"},
                {PartesIngresoProvider.CONTENT_URI, "uuid_p_ingreso"},
                {PartesLimpiezaProvider.CONTENT_URI, "uuid_p_limpieza"},
                {ReminderProvider.CONTENT_URI, "uuid_reminder"},
        };
        for (Object[] p : providers) {
            Uri uri = (Uri) p[0];
            // A null projection returns every column, so getColumnIndex gives -1 only when the
            // table lacks the column.
            Cursor c = resolver.query(uri, null, null, null, null);
            assertTrue(uri + " has " + p[1], c.getColumnIndex((String) p[1]) >= 0);
            // The cursor must watch its own directory URI so that observers and loaders on that
            // URI see changes.
            assertEquals(uri, c.getNotificationUri());
            c.close();
        }
    }

    @Test
    public void recordSavedThroughModelIsQueriedUpdatedAndDeletedByItsUri() {
        Uri dir = GastoProvider.CONTENT_URI;
        // A one-slot array lets the anonymous observer increment a count that the test reads
        // afterwards.
        int[] changes = {0};
        // With notifyForDescendants set to true, changes reported on item URIs under the directory
        // are counted as well.
        resolver.registerContentObserver(dir, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        for (String[] row : new String[][]{{"2024-05-07", "Parking"}, {"2024-05-05", "Tolls"}}) {
            // The last argument is the row id, 0 for a new row; 7 is the vehicle id the query
            // filters on, and 10 the price.
            GastoModel g = new GastoModel(row[0], 10, 1000, 1, row[1], 7, 0, 0);
            g.save(ctx, g, ContentUris.withAppendedId(dir, 0));
        }
        // Each insert sends exactly one notification.
        assertEquals(2, changes[0]);

        // As ListGastos loads them: this vehicle's rows, newest first.
        Cursor c = resolver.query(dir, null, "Gasto_auto=7", null, "Fecha_Gasto DESC");
        // Dates in yyyy-MM-dd form sort in date order as text, so the row dated 2024-05-07
        // (Parking) comes before the one dated 2024-05-05.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Parking", c.getString(c.getColumnIndex("Descripcion")));
        long parking = c.getLong(c.getColumnIndex("_id"));
        c.moveToNext();
        long tolls = c.getLong(c.getColumnIndex("_id"));
        c.close();

        // As NewGasto edits one: save with its id and item URI changes that row only.
        GastoModel edit = new GastoModel("2024-05-07", 25, 1000, 1, "Parking", 7, 0, (int) parking);
        // The row's own id goes both into the model and onto the item URI, so the save updates
        // that row instead of adding a new one.
        edit.save(ctx, edit, ContentUris.withAppendedId(dir, parking));
        assertEquals(25, GastoModel.show(ctx, parking).getPrecio(), 0);
        // The other row keeps its price of 10, which shows the update touched one row only.
        assertEquals(10, GastoModel.show(ctx, tolls).getPrecio(), 0);
        // The update adds one notification, making three.
        assertEquals(3, changes[0]);

        // Deleting by item URI adds a fourth notification and leaves only the Tolls row.
        GastoModel.remove(ctx, ContentUris.withAppendedId(dir, parking));
        c = resolver.query(dir, null, "Gasto_auto=7", null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(tolls, c.getLong(c.getColumnIndex("_id")));
        c.close();
        assertEquals(4, changes[0]);
    }

    @Test
    public void insertReturnsTheNewRowId() {
        PartesGastoModel a = new PartesGastoModel("Ferry", 0, 0, 0, 0, 0, 0, 0, 0);
        // The id comes from save's return value, not from the URI, which carries 0.
        int idA = a.save(ctx, a, ContentUris.withAppendedId(PartesGastoProvider.CONTENT_URI, 0));
        PartesGastoModel b = new PartesGastoModel("Car wash", 0, 0, 0, 0, 0, 0, 0, 0);
        int idB = b.save(ctx, b, ContentUris.withAppendedId(PartesGastoProvider.CONTENT_URI, 0));
        // Two inserts must yield two different ids, and show reads each row back by its own id.
        assertNotEquals(idA, idB);
        assertEquals("Ferry", PartesGastoModel.show(ctx, idA).getNombre());
        assertEquals("Car wash", PartesGastoModel.show(ctx, idB).getNombre());
    }
}
