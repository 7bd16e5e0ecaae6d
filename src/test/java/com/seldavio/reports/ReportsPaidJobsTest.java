/*
 * Drives the report screens through Robolectric with a vehicle and records saved by ReportsPath,
 * and checks the figures, preferences and files that the paid report jobs produce. Each test saves
 * the vehicle first and then opens HostReports, because the screen reads the records when it
 * starts. tab and page then find the view under test. The expected chart labels come from utc and
 * period, which use UTC yyyy-MM-dd dates as daysAgo does, so they are built relative to whatever
 * day the test runs. The After method empties FileProvider's static root cache between tests.
 */
package com.seldavio.reports;

import static com.seldavio.reports.ReportsPath.DISTANCES;
import static com.seldavio.reports.ReportsPath.REFUELS;
import static com.seldavio.reports.ReportsPath.daysAgo;
import static com.seldavio.reports.ReportsPath.idle;
import static com.seldavio.reports.ReportsPath.layOut;
import static com.seldavio.reports.ReportsPath.openReports;
import static com.seldavio.reports.ReportsPath.page;
import static com.seldavio.reports.ReportsPath.saveVehicle;
import static com.seldavio.reports.ReportsPath.series;
import static com.seldavio.reports.ReportsPath.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import au.com.bytecode.opencsv.CSVReader;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.utils.vending.PaidRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The report jobs that need the Pro purchase, with the billing stand-in set to paid by the test. */
@RunWith(RobolectricTestRunner.class)
public class ReportsPaidJobsTest {
    /**
     * LoadsFinish and PaidRule apply to every test here, and the assertions below expect results
     * such as six samples being accepted and the CSV export running.
     */
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Rule
    public PaidRule paid = new PaidRule();

    /**
     * Switches the bottom navigation to the item and lets the main looper run the change. It then
     * measures and lays out the window again so that newly added views have sizes before the
     * caller reads them, and returns the container of the selected tab.
     */
    private static View tab(HostReports reports, int item) {
        ((BottomNavigationView) reports.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
        layOut(reports);
        return reports.findViewById(R.id.main_container);
    }

    /**
     * Parses the date as midnight UTC into a UTC calendar, matching daysAgo, so the date
     * arithmetic below never shifts by the local offset.
     */
    private static Calendar utc(String date) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(f.parse(date));
        return c;
    }

    /** The label of the day, Monday-to-Sunday week (its Monday), month or year a date lies in. */
    private static String period(int grouping, Calendar date) {
        Calendar c = (Calendar) date.clone();
        if (grouping == R.id.rbWeeks) {
            // Steps back to the week's Monday. On a Wednesday DAY_OF_WEEK is 4 and MONDAY is 2, so
            // (4 - 2 + 7) % 7 = 2 days back. A Sunday (1) goes 6 days back, and a Monday stays
            // put.
            c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7));
        }
        // Days and weeks share dd/MM, so a week is labelled with its Monday's day and month.
        String pattern = grouping == R.id.rbMount ? "MM/yy" : grouping == R.id.rbYears ? "yyyy" : "dd/MM";
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(c.getTime());
    }

    /** FileProvider keeps the roots it read in a static map, which outlives each test's storage folders. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Without emptying this static map, a later test would resolve paths against roots
        // computed for an earlier test's storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void chartGroupingsShowEachPeriodsRefuelsUnderThatPeriodsLabel() throws Exception {
        saveVehicle(true);
        HostReports reports = openReports();
        View charts = tab(reports, R.id.charts);
        View distance = page(charts.findViewById(R.id.L1MA),
                reports.getString(R.string.texto_distancia_por_consumo) + " (km)");
        Calendar today = utc(daysAgo(0));
        for (int grouping : new int[]{R.id.rbDays, R.id.rbWeeks, R.id.rbMount, R.id.rbYears}) {
            ((RadioButton) distance.findViewById(grouping)).setChecked(true);
            // Lets the chart rebuild its data for the checked grouping before series reads it.
            idle();
            // The 3 periods before today's (days) or up to the current one (weeks: up to the coming Monday).
            StringBuilder expected = new StringBuilder();
            for (int back = 3; back >= 1; back--) {
                Calendar slot = (Calendar) today.clone();
                if (grouping == R.id.rbDays) {
                    slot.add(Calendar.DATE, -back);
                } else if (grouping == R.id.rbWeeks) {
                    // Moves to the coming Monday, or today on a Monday, then back whole weeks. On
                    // a Wednesday (2 - 4 + 7) % 7 = 5 days forward, then back 21, 14 and 7 days
                    // gives the Mondays of two weeks ago, last week and this week.
                    slot.add(Calendar.DATE, (Calendar.MONDAY - slot.get(Calendar.DAY_OF_WEEK) + 7) % 7 - 7 * back);
                } else {
                    // Months and years go back two, one and zero units, so the last slot is the
                    // current month or year.
                    slot.add(grouping == R.id.rbMount ? Calendar.MONTH : Calendar.YEAR, 1 - back);
                }
                String label = period(grouping, slot);
                double sum = 0;
                for (int i = 0; i < REFUELS.length; i++) {
                    // Sums the distance of each refuel whose date has the same label. With days
                    // grouping only the refuel two days back matches, so the slots read 0.0,
                    // 500.0, 0.0 from three days back to yesterday.
                    sum += label.equals(period(grouping, utc(daysAgo(REFUELS[i][0])))) ? DISTANCES[i] : 0;
                }
                expected.append(back == 3 ? "" : " ").append(label).append('=')
                        .append(String.format(Locale.US, "%.1f", sum));
            }
            assertEquals(expected.toString(), series(distance.findViewById(R.id.linechart)));
        }
    }

    @Test
    public void periodChoicesShowTheFiguresOfThatPeriod() {
        saveVehicle(true);
        HostReports reports = openReports();
        View stats = tab(reports, R.id.statistics);
        ((RadioButton) stats.findViewById(R.id.rbDays)).setChecked(true);
        assertEquals(reports.getString(R.string.texto_ultimos) + " 3 " + reports.getString(R.string.texto_dias_2),
                text(stats, R.id.tvDate));
        // The only refuel in the last three days is the one two days back, so the figure is its
        // 500 km.
        assertEquals("500", text(stats, R.id.tvDistancia));

        View finance = tab(reports, R.id.financial);
        View fuel = page(finance.findViewById(R.id.L1MA), reports.getString(R.string.texto_repostajes));
        ((RadioButton) fuel.findViewById(R.id.rbDays)).setChecked(true);
        // On the refuels page the same id shows that refuel's cost, 35 L at 1.50 = 52.5.
        assertEquals("52.5", text(fuel, R.id.tvDistancia));
    }

    @Test
    public void fiveOrMoreSamplesAreSavedWhenPaid() {
        saveVehicle(true);
        HostReports reports = openReports();
        ((Toolbar) reports.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_samplebadge).getActionView()
                .performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(6);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The count is stored as a string, and the next started activity is HostReports again.
        assertEquals("6", PreferenceManager.getDefaultSharedPreferences(reports).getString("list_preference_graph", null));
        assertEquals(HostReports.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void csvExportWritesTheNamedFileWithSummaryAndRefuelRowsAndSharesItAsCsv() throws Exception {
        // As on a device, the public Documents folder lies in the external storage root that the app's
        // FileProvider paths name.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Clears roots cached before the public directory was moved, so FileProvider resolves its
        // paths against the new location.
        forgetFileProviderRoots();
        saveVehicle(true);
        HostReports reports = openReports();

        assertTrue(shadowOf(reports).clickMenuItem(R.id.export_csv));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView name = dialog.getCustomView().findViewById(R.id.etNameFileBackup);
        // The suggested name is a four-digit year, month and day, then three two-digit time
        // fields.
        assertTrue(name.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
        String folder = ((TextView) dialog.getCustomView().findViewById(R.id.tvDirectory)).getText().toString();
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The export folder sits two levels below Documents and is named csv.
        assertEquals(documents.getPath(), new File(folder).getParentFile().getParent());
        assertEquals("csv", new File(folder).getName());
        name.setText("car-costs");
        ((CheckBox) dialog.getCustomView().findViewById(R.id.cbCSVShared)).setChecked(true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The export ends after the click returns. The loop runs the main looper every 50 ms for
        // at most 200 rounds, about 10 seconds, until a toast appears.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(reports.getString(R.string.mensaje_exportacion_exitosa), ShadowToast.getTextOfLatestToast());

        File csv = new File(folder, "car-costs.csv");
        List<String[]> rows = new CSVReader(new FileReader(csv)).readAll();
        List<String> pairs = new ArrayList<>();
        for (String[] row : rows) {
            pairs.add(String.join("|", row));
        }
        assertTrue(pairs.contains(reports.getString(R.string.texto_odometro) + " (km)|1900"));
        // Refuels appear twice, as a count of 3 and as a total cost of 159.5 = 56 + 51 + 52.5 (40
        // L at 1.40, 30 L at 1.70, 35 L at 1.50).
        assertTrue(pairs.contains(reports.getString(R.string.texto_repostajes) + "|3"));
        assertTrue(pairs.contains(reports.getString(R.string.texto_repostajes) + "|159.5"));
        // 239.5 matches 159.5 + 60 + 30 + 10 - 20 from the fuel, expense, maintenance, cleaning
        // and income records ReportsPath saves.
        assertTrue(pairs.contains(reports.getString(R.string.reportes_saldo) + "|239.5"));
        int header = pairs.indexOf(pairs.stream().filter(p -> p.startsWith(reports.getString(R.string.texto_fecha) + "|"))
                .findFirst().get());
        // The date header is followed by exactly the three refuel rows and nothing after them.
        assertEquals(header + 4, rows.size());
        String city = reports.getString(R.string.texto_ruta_ciudad);
        String road = reports.getString(R.string.texto_ruta_carretera);
        // Rows come newest first. Columns 0, 1, 5, 6 and 9 carry date, odometer, consumption, cost
        // and route: 500 km / 35 L = 14.286 and 400 / 30 = 13.333, while the oldest refuel has no
        // prior distance and shows 0.000.
        String[][] refuels = {{daysAgo(2), "1900", "14.286", "52.5", city}, {daysAgo(20), "1400", "13.333", "51", road},
                {daysAgo(40), "1000", "0.000", "56", city}};
        for (int i = 0; i < 3; i++) {
            String[] row = rows.get(header + 1 + i);
            assertArrayEquals(refuels[i], new String[]{row[0], row[1], row[5], row[6], row[9]});
        }

        Intent chooser = shadowOf(reports).getNextStartedActivity();
        // The started activity is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared uri back through the content resolver checks that it serves a CSV
        // with as many rows as the file on disk.
        List<String[]> shared = new CSVReader(new InputStreamReader(
                reports.getContentResolver().openInputStream(stream))).readAll();
        assertEquals(rows.size(), shared.size());
    }
}
