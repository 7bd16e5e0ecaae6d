/*
 * Opens HostReports for the vehicle saved by ReportsPath.saveVehicle. It checks the summary,
 * statistics, financial and charts tabs against figures that follow from that fixed data, plus the
 * toolbar's sample badge and CSV export. Tabs are switched through tab, which runs idle and layOut
 * before views are read; pager pages are reached through page. Gated features go through
 * assertProMessage, and where a gated choice is tried the test then checks that the shown figures
 * did not change.
 */
package com.seldavio.reports;

import static com.seldavio.reports.ReportsPath.DISTANCES;
import static com.seldavio.reports.ReportsPath.REFUELS;
import static com.seldavio.reports.ReportsPath.assertProMessage;
import static com.seldavio.reports.ReportsPath.daysAgo;
import static com.seldavio.reports.ReportsPath.idle;
import static com.seldavio.reports.ReportsPath.layOut;
import static com.seldavio.reports.ReportsPath.openReports;
import static com.seldavio.reports.ReportsPath.page;
import static com.seldavio.reports.ReportsPath.saveVehicle;
import static com.seldavio.reports.ReportsPath.series;
import static com.seldavio.reports.ReportsPath.show;
import static com.seldavio.reports.ReportsPath.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.db.chart.view.ChartView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.seldavio.add.NewVehicle;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The reports a user reaches from the vehicle screen's reports menu, on the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();

    /**
     * Selecting a bottom-navigation item swaps the content of main_container. idle and layOut run
     * before the lookup so the returned view holds the new tab with its sizes set, which the pie
     * tap needs.
     */
    private static View tab(HostReports reports, int item) {
        ((BottomNavigationView) reports.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
        layOut(reports);
        return reports.findViewById(R.id.main_container);
    }

    /** The refuel dates as the per-fill charts label them. */
    private static String perFill(double... values) {
        // Builds the string that series() is compared with. For each refuel it takes the day and
        // month parts of daysAgo, split on '-', as dd/MM, then '=' and the value with one decimal
        // in Locale.US. Pairs are joined by single spaces. values needs at least REFUELS.length
        // entries.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < REFUELS.length; i++) {
            String[] ymd = daysAgo(REFUELS[i][0]).split("-");
            b.append(i == 0 ? "" : " ").append(ymd[2]).append('/').append(ymd[1]).append('=')
                    .append(String.format(Locale.US, "%.1f", values[i]));
        }
        return b.toString();
    }

    private static void tap(View view, float x, float y) {
        // Sends a down and an up event at the same point, 50 ms apart in event time, straight to
        // the view, so its own touch handling sees a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void summaryShowsTheVehicleItsRecordsAndRouteSharesAndItsButtonEditsTheVehicle() {
        saveVehicle(true);
        HostReports reports = openReports();
        View summary = reports.findViewById(R.id.main_container);
        assertEquals("Corolla", text(summary, R.id.tvNameVehicle));
        assertEquals("Toyota", text(summary, R.id.tvMarcaLabel));
        assertEquals("km/L", text(summary, R.id.tvEficienciaLabel));
        // The summary counts three refuels and one each of expense, maintenance, cleaning and
        // income. The reminder count is compared with ReminderModel.activeReminderCount formatted
        // with no decimals.
        assertEquals("3", text(summary, R.id.tvRGNumRepostajes));
        assertEquals("1", text(summary, R.id.tvRGNumGastos));
        assertEquals("1", text(summary, R.id.tvRGNumMante));
        assertEquals("1", text(summary, R.id.tvRGNumLimpiezas));
        assertEquals("1", text(summary, R.id.tvRGNumIngresos));
        assertEquals(String.format("%.0f", ReminderModel.activeReminderCount(reports, 1)),
                text(summary, R.id.tvRGNumRecordatorios));

        // Route page: 500 of the 900 km in the city, 400 on the road; a tapped row shows its distance.
        View route = page(summary.findViewById(R.id.L1MA), reports.getString(R.string.texto_ruta));
        assertEquals("56", text(route, R.id.tvPorcentajeCiudad));
        assertEquals("45", text(route, R.id.tvPorcentajeCarretera));
        route.findViewById(R.id.llCity).performClick();
        assertEquals("500", text(route, R.id.tvDistanciaValue));
        assertEquals(reports.getString(R.string.texto_ruta_ciudad), text(route, R.id.tvSinEspecificar));

        // The summary's fab starts NewVehicle for the same vehicle. Saving renames stored vehicle
        // 1 and starts HostReports again with ROW_ID 1.
        summary.findViewById(R.id.fab).performClick();
        NewVehicle edit = show(NewVehicle.class, shadowOf(reports).getNextStartedActivity());
        EditText name = edit.findViewById(R.id.etNombre);
        assertEquals("Corolla", name.getText().toString());
        name.setText("Corolla Verso");
        assertTrue(shadowOf(edit).clickMenuItem(R.id.ok));
        assertEquals("Corolla Verso", VehiculoModel.show(edit, 1).getNombre());
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(HostReports.class.getName(), back.getComponent().getClassName());
        assertEquals(1L, back.getLongExtra(HostReports.ROW_ID, 0));
    }

    @Test
    public void statisticsShowTotalsAndLastFillsAndAskForProForAPeriod() throws Exception {
        saveVehicle(true);
        HostReports reports = openReports();
        View stats = tab(reports, R.id.statistics);
        // The statistics show an odometer of 1900 with 900 km driven and a total volume of 105.0.
        // The distance line chart plots DISTANCES per fill.
        assertEquals("1900", text(stats, R.id.tvRGOdometro));
        assertEquals("900", text(stats, R.id.tvRGDistancia));
        assertEquals("105.0", text(stats, R.id.tvRGVolume));
        assertEquals("13.8", text(stats, R.id.tvRGEfi));
        assertEquals(perFill(DISTANCES), series(stats.findViewById(R.id.linechartDays)));
        assertEquals("900", text(stats, R.id.tvDistancia));

        // A period choice is gated: checking rbMount shows the Pro message, and the distance stays
        // at 900.
        assertProMessage(reports, () -> ((RadioButton) stats.findViewById(R.id.rbMount)).setChecked(true));
        assertEquals("900", text(stats, R.id.tvDistancia));
    }

    @Test
    public void financialShowsTotalsAndBalanceAndATappedSliceShowsItsShare() {
        saveVehicle(true);
        HostReports reports = openReports();
        View finance = tab(reports, R.id.financial);
        // Expenses total 159.5 + 30 + 60 + 10 = 259.5, and after 20 of income the balance is
        // 239.5. The pie label starts on fuel with 159.5 / 259.5 = 61.5 %.
        assertEquals("159.5", text(finance, R.id.tvTotalFill));
        assertEquals("30.0", text(finance, R.id.tvTotalMantinance));
        assertEquals("60.0", text(finance, R.id.tvTotalExpenes));
        assertEquals("10.0", text(finance, R.id.tvTotalCleaning));
        assertEquals("259.5", text(finance, R.id.tvTotalLabelExpenses));
        assertEquals("20.0", text(finance, R.id.tvTotalLabelIncomes));
        assertEquals("239.5", text(finance, R.id.tvSaldoLabelExpenses));
        assertEquals("61.5 %", text(finance, R.id.tvPorcentajePie));

        // Slices run clockwise from the top: fuel, maintenance, expenses (263° to 346°), cleaning.
        View pie = finance.findViewById(R.id.piegraph);
        // The tap lands 3 px inside the pie's edge at 305°, clockwise from the top, which falls in
        // the expenses slice: 60 / 259.5 = 23.1 %. x grows with sin and y shrinks with cos because
        // screen y points down.
        double radius = Math.min(pie.getWidth(), pie.getHeight()) / 2.0 - 3;
        double angle = Math.toRadians(305);
        tap(pie, (float) (pie.getWidth() / 2.0 + radius * Math.sin(angle)),
                (float) (pie.getHeight() / 2.0 - radius * Math.cos(angle)));
        assertEquals("23.1 %", text(finance, R.id.tvPorcentajePie));

        View fuelPage = page(finance.findViewById(R.id.L1MA), reports.getString(R.string.texto_repostajes));
        // The per-day grouping on the fuel page is gated behind Pro.
        assertProMessage(reports, () -> ((RadioButton) fuelPage.findViewById(R.id.rbDays)).setChecked(true));
    }

    @Test
    public void chartsShowPriceTrendPerFillPagesAndMonthlyTrendsAndAskForProForAGrouping() throws Exception {
        saveVehicle(true);
        HostReports reports = openReports();
        View charts = tab(reports, R.id.charts);
        // The charts tab shows an average price of 1.6 with the downward arrow icon; the per-fill
        // price series is 1.4, 1.7, 1.5.
        assertEquals("1.6", text(charts, R.id.tvAverageCharts));
        assertEquals(GoogleMaterial.Icon.gmd_arrow_downward,
                ((IconicsImageView) charts.findViewById(R.id.iconUP)).getIcon().getIcon());
        assertEquals(perFill(1.4, 1.7, 1.5), series(charts.findViewById(R.id.linechart)));

        View distance = page(charts.findViewById(R.id.L1MA),
                reports.getString(R.string.texto_distancia_por_consumo) + " (km)");
        assertEquals(perFill(DISTANCES), series(distance.findViewById(R.id.linechart)));
        // A monthly grouping on the distance page shows the Pro message, and the series stays per
        // fill.
        assertProMessage(reports, () -> ((RadioButton) distance.findViewById(R.id.rbMount)).setChecked(true));
        assertEquals(perFill(DISTANCES), series(distance.findViewById(R.id.linechart)));

        // Trends: a tapped bar of the fuel page shows that month's fuel total.
        View fuel = page(charts.findViewById(R.id.pager_trends),
                reports.getString(R.string.texto_repostajes).toUpperCase());
        ChartView months = fuel.findViewById(R.id.chart);
        // The expected total adds r[2] * r[3] for each refuel whose daysAgo string starts with the
        // current month, computed in UTC as yyyy-MM. The test taps the centre of entry 2 of
        // entries set 0 and compares the result with the total formatted with grouping and one
        // decimal.
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        month.setTimeZone(TimeZone.getTimeZone("UTC"));
        String thisMonth = month.format(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime());
        double total = 0;
        for (double[] r : REFUELS) {
            total += daysAgo(r[0]).startsWith(thisMonth) ? r[2] * r[3] : 0;
        }
        Rect bar = months.getEntriesArea(0).get(2);
        tap(months, bar.exactCenterX(), bar.exactCenterY());
        assertEquals(String.format("%1$,.1f", total), text(fuel, R.id.value));
    }

    @Test
    public void samplesBelowFiveAreSavedAndFiveOrMoreAskForPro() {
        saveVehicle(true);
        HostReports reports = openReports();
        View badge = ((Toolbar) reports.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_samplebadge)
                .getActionView();
        // The badge shows the current sample count, 3.
        assertEquals("3", ((TextView) badge.findViewById(R.id.menu_badge)).getText().toString());

        badge.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(4);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(reports).getString("list_preference_graph", null));
        Intent again = shadowOf(reports).getNextStartedActivity();
        assertEquals(HostReports.class.getName(), again.getComponent().getClassName());
        assertEquals(1L, again.getLongExtra(HostReports.ROW_ID, 0));

        badge.performClick();
        MaterialDialog second = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) second.findViewById(R.id.numberPicker)).setValue(6);
        assertProMessage(reports, () -> second.getActionButton(DialogAction.POSITIVE).performClick());
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(reports).getString("list_preference_graph", null));
    }

    @Test
    public void csvExportAsksForPro() {
        saveVehicle(true);
        HostReports reports = openReports();
        // CSV export from the toolbar menu is gated behind Pro.
        assertProMessage(reports, () -> shadowOf(reports).clickMenuItem(R.id.export_csv));
    }

    @Test
    public void reportsOfAVehicleWithoutRecordsSayThereIsNoData() {
        // With saveVehicle(false) the vehicle has no records. The summary count is 0, statistics
        // and charts show their no-data text, the financial pie label is empty and the distance
        // page hides sgSelector.
        saveVehicle(false);
        HostReports reports = openReports();
        assertEquals("0", text(reports.findViewById(R.id.main_container), R.id.tvRGNumRepostajes));
        View stats = tab(reports, R.id.statistics);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.tvNoDataStatictics).getVisibility());
        assertEquals("0", text(stats, R.id.tvRGOdometro));
        assertEquals("", text(tab(reports, R.id.financial), R.id.tvPorcentajePie));
        View charts = tab(reports, R.id.charts);
        assertEquals(View.VISIBLE, charts.findViewById(R.id.tvNoDataStatictics).getVisibility());
        View distance = page(charts.findViewById(R.id.L1MA),
                RuntimeEnvironment.getApplication().getString(R.string.texto_distancia_por_consumo) + " (km)");
        assertEquals(View.GONE, distance.findViewById(R.id.sgSelector).getVisibility());
    }
}
