/*
 * Tests the vehicle screen as reached from the vehicle list. Its static helpers add a vehicle and
 * one set of records, open the screen by tapping the list, and read text and row counts out of the
 * screen's fragments. Other test classes reuse them. The tests cover the toolbar, the summary
 * cards, the tabs and the list loading, the first-open default reminders, the reminder badge, the
 * menu and add-button Intents, and which vehicle a tapped refuel belongs to when two screens are
 * open.
 */
package com.seldavio.main;

import static com.seldavio.navigationdrawer.VehicleListJobsTest.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixranix.droidcar.*;
import com.seldavio.add.*;
import com.seldavio.main.widgets.*;
import com.seldavio.model.*;
import com.seldavio.model.provider.*;
import com.ixranix.droidcar.LoadsFinish;
import com.seldavio.navigationdrawer.VehicleListJobsTest;
import com.seldavio.reminder.HostReminders;
import com.seldavio.reports.HostReports;
import com.seldavio.show.ShowConsumo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vehicle screen (MainActivity), opened from the vehicle list. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreenJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The toolbar later shows the model and plate upper-cased, as "CIVIC" and "AB-12".
     */
    public static int addVehicle(Context ctx) {
        return VehicleListJobsTest.addVehicle(ctx, "Daily", "civic", "ab-12", 2015);
    }

    /** Two refuels (the second closes 400 km at 12 km/L), one record of each other kind: 6 in all. */
    public static void addRecords(Context ctx, int car) {
        // The 40 here and the 30 in the next refuel sum to the 70.00 on the volume card. Their 60
        // and 45 make up the 105 of refuel spending.
        ConsumoModel c1 = new ConsumoModel(1.5, 40, "2024-01-10", 1000, 0, 0, 0, 60, 0, 0, 0, car, 1, 0, 0, 1, 0);
        c1.save(ctx, c1, ConsumoProvider.CONTENT_URI);
        // This refuel carries 400 and 12, which become the distance and efficiency cards' 400.0
        // and 12.00.
        ConsumoModel c2 = new ConsumoModel(1.5, 30, "2024-02-10", 1400, 400, 0, 12, 45, 0, 0, 0, car, 1, 0, 0, 1, 0);
        c2.save(ctx, c2, ConsumoProvider.CONTENT_URI);
        GastoModel g = new GastoModel("2024-02-11", 20, 1410, 1, "parking", car, 0, 0);
        g.save(ctx, g, GastoProvider.CONTENT_URI);
        MantenimientoModel m = new MantenimientoModel("2024-02-12", 1420, 50, 1, "oil", 1, 0, car, 0);
        m.save(ctx, m, MantenimientoProvider.CONTENT_URI);
        LimpiezaModel l = new LimpiezaModel("2024-02-13", 10, "1", "1", 1, "wash", 0, 1430, car, 0);
        l.save(ctx, l, LimpiezaProvider.CONTENT_URI);
        IngresoModel i = new IngresoModel("2024-02-14", 30, 1440, 1, "ride", car, 0, 0);
        i.save(ctx, i, IngresoProvider.CONTENT_URI);
    }

    /** intro -> tap the (only) vehicle in the list -> MainActivity with the Intent the list builds. */
    public static MainActivity openFromList(Context ctx) throws InterruptedException {
        // The list loads asynchronously, so the helper waits for exactly one row. The helper
        // therefore needs a single saved vehicle.
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        GridView grid = home.findViewById(R.id.GridView1);
        idleUntil(() -> grid.getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getItemIdAtPosition(0));
        // The screen is built from the Intent the list started, so it gets the same extras a real
        // tap would give.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Returns the first attached fragment of the given type and fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(MainActivity a, Class<? extends Fragment> type, int id) {
        return ((TextView) fragment(a, type).getView().findViewById(id)).getText().toString();
    }

    /**
     * Returns the row count of a GridView inside the given fragment.
     */
    private static int rows(MainActivity a, Class<? extends Fragment> type, int grid) {
        return ((GridView) fragment(a, type).getView().findViewById(grid)).getCount();
    }

    @Test
    public void openedVehicleShowsItsTitleHeaderCardsTimelineAndRecordTabs() throws Exception {
        int car = addVehicle(ctx);
        addRecords(ctx, car);
        // Reminders are empty before the screen opens, so the later check shows that opening the
        // screen creates them.
        assertTrue(ReminderModel.list(ctx, car).isEmpty());
        MainActivity screen = openFromList(ctx);

        Toolbar bar = screen.findViewById(R.id.toolbar);
        assertEquals("CIVIC", bar.getTitle().toString());
        assertEquals("AB-12", bar.getSubtitle().toString());
        assertEquals("Daily", text(screen, MainWidget.class, R.id.tvNameVehicle));
        // The summary cards reflect the records above: efficiency 12, volume 40 + 30 and distance
        // 400.
        assertEquals("12.00", text(screen, EficiencyWidget.class, R.id.tvAverageCharts));
        assertEquals("70.00", text(screen, VolumeWidget.class, R.id.tvAverageCharts));
        assertEquals("400.0", text(screen, DistanceWidget.class, R.id.tvAverageCharts));
        // refuels 105 + expense 20 + maintenance 50 + cleaning 10
        assertEquals(String.format("%1$,.1f", 185.0), text(screen, ExpenseWidget.class, R.id.tvAverageCharts));
        // Income is the single 30 record.
        assertEquals(String.format("%1$,.1f", 30.0), text(screen, IncomeWidget.class, R.id.tvAverageCharts));

        TabLayout tabs = screen.findViewById(R.id.titulos);
        // With every section on, the timeline is tab 0, followed by the five record tabs.
        int[] titles = {R.string.texto_historico, R.string.texto_repostajes, R.string.texto_mantenimientos,
                R.string.texto_gastos, R.string.texto_ingresos, R.string.texto_limpiezas};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(ctx.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        RecyclerView timeline = fragment(screen, ListTimeLine.class).getView().findViewById(R.id.recyclerView);
        // The timeline holds all six records: two refuels plus one of each other kind.
        assertEquals(6, timeline.getAdapter().getItemCount());
        // Each list fills in asynchronously, so the test waits until every one shows its records.
        idleUntil(() -> rows(screen, ListConsumos.class, R.id.tvBdatos2) == 2
                && rows(screen, ListMantenimientos.class, R.id.tvBdatos6) == 1
                && rows(screen, ListGastos.class, R.id.tvBdatos5) == 1
                && rows(screen, ListIngresos.class, R.id.tvBdatos7) == 1
                && rows(screen, ListLimpieza.class, R.id.tvBdatos3) == 1);
        assertFalse(ReminderModel.list(ctx, car).isEmpty()); // the default reminders, made on the first open

        // each add button opens its form for this vehicle and the tab its record belongs to
        Object[][] adds = {{R.id.fabConsumo, NewConsumo.class, 1}, {R.id.fabMantenimiento, NewMantenimiento.class, 2},
                {R.id.fabGasto, NewGasto.class, 3}, {R.id.fabIngreso, NewIngreso.class, 4}, {R.id.fabLimpieza, NewLimpieza.class, 5}};
        // Each form gets this vehicle as a long "row" and the index of its tab in the titles above
        // as "pos_vp", from refuels at 1 to cleanings at 5.
        for (Object[] add : adds) {
            screen.findViewById((Integer) add[0]).performClick();
            Intent form = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) add[1]).getName(), form.getComponent().getClassName());
            assertEquals(car, form.getLongExtra("row", -1));
            assertEquals(add[2], form.getIntExtra("pos_vp", -1));
        }
    }

    @Test
    public void dueRemindersShowOnTheBadgeAndTheMenuLeadsOn() throws Exception {
        int car = addVehicle(ctx);
        addRecords(ctx, car); // last odometer 1400
        // active: due by date, due by distance, not yet due; off: past its date
        int[] active = {1, 1, 1, 0};
        String[] dates = {"2020-01-01", "2999-01-01", "2999-01-01", "2020-01-01"};
        double[] distances = {-1, 1300, -1, -1};
        for (int i = 0; i < active.length; i++) {
            // Arguments follow the comment above, with the dates, distances and active flags read
            // by index.
            ReminderModel m = new ReminderModel(1, i + 1, "", dates[i], distances[i], active[i], 1, car, 0);
            m.save(ctx, m, ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0));
        }
        MainActivity screen = openFromList(ctx);
        assertEquals(4, ReminderModel.list(ctx, car).size()); // no defaults for a vehicle that has reminders

        Toolbar bar = screen.findViewById(R.id.toolbar);
        TextView badge = bar.getMenu().findItem(R.id.action_reminder).getActionView()
                .findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge);
        // The badge shows 2. The first reminder is past its date and the second's 1300 is below
        // the last odometer of 1400. The third is neither, and the fourth is inactive.
        assertEquals("2", badge.getText().toString());

        Object[][] menu = {{R.id.action_calculator, Calculadora.class}, {R.id.action_reminder, HostReminders.class},
                {R.id.action_statics, HostReports.class}, {R.id.action_dashboard, DashboardSetup.class}};
        // Each menu item opens its screen with the vehicle id as a long "row".
        for (Object[] item : menu) {
            shadowOf(screen).clickMenuItem((Integer) item[0]);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            assertEquals(car, next.getLongExtra("row", -1));
        }
        // Up returns to the vehicle list with FLAG_ACTIVITY_CLEAR_TOP set.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(intro.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aRefuelTappedOnOneVehicleOpensForThatVehicleAfterAnotherIsOpened() throws Exception {
        int a = addVehicle(ctx);
        int b = VehicleListJobsTest.addVehicle(ctx, "Weekend", "golf", "cd-34", 2018);
        for (int car : new int[]{a, b}) {
            ConsumoModel c = new ConsumoModel(1.5, 40, "2024-01-10", 1000, 0, 0, 0, 60, 0, 0, 0, car, 1, 0, 0, 1, 0);
            c.save(ctx, c, ConsumoProvider.CONTENT_URI);
        }
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        GridView cars = home.findViewById(R.id.GridView1);
        idleUntil(() -> cars.getCount() == 2);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        Intent[] opens = new Intent[2];
        for (int pos = 0; pos < 2; pos++) {
            cars.performItemClick(cars.getAdapter().getView(pos, null, cars), pos, cars.getItemIdAtPosition(pos));
            // Each Intent is filed by the tapped row's item id, so the list order of the two
            // vehicles is not assumed.
            opens[cars.getItemIdAtPosition(pos) == a ? 0 : 1] = shadowOf(home).getNextStartedActivity();
        }
        MainActivity screenA = Robolectric.buildActivity(MainActivity.class, opens[0]).setup().get();
        idleUntil(() -> rows(screenA, ListConsumos.class, R.id.tvBdatos2) == 1);
        // The second vehicle's screen is opened after the first one has loaded.
        Robolectric.buildActivity(MainActivity.class, opens[1]).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // A refuel tapped in the first screen must still carry the first vehicle's id after the
        // second screen opens.
        GridView refuels = fragment(screenA, ListConsumos.class).getView().findViewById(R.id.tvBdatos2);
        refuels.performItemClick(refuels.getAdapter().getView(0, null, refuels), 0, refuels.getItemIdAtPosition(0));
        Intent show = shadowOf(screenA).getNextStartedActivity();
        assertEquals(ShowConsumo.class.getName(), show.getComponent().getClassName());
        assertEquals(a, show.getLongExtra(ListConsumos.ROW_ID, -1));
    }
}
