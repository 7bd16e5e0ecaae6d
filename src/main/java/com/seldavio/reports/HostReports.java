/*
 * Hosts the per-vehicle reports screen. A bottom navigation bar swaps one of four report fragments
 * into the main container, and each fragment is built from the vehicle id taken from the launching
 * intent and a sample count read from shared preferences. The toolbar menu can change that sample
 * count (which restarts the screen for the same vehicle), export a CSV, or return to MainActivity.
 * For export, a dialog collects a file name and a share flag, then an AsyncTask writes summary,
 * financial and per-refuel rows for the vehicle into a file under the CSV folder and can pass it
 * to a share chooser. The premium-state object used for gating is fetched in onResume, so it is
 * set before any menu or navigation handler can run.
 */
package com.seldavio.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.bytecode.opencsv.CSVWriter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.seldavio.data.BDAuto;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CalculoEficiencia;
import com.seldavio.utils.CheckStoragePermission;
import com.seldavio.utils.ShowMensajePro;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the folder chooser callback so that a picked folder becomes the CSV target shown in
 * the export dialog.
 */
public class HostReports extends BaseThemeActivity
        implements FolderChooserDialog.FolderCallback{
    /**
     * Intent extra key sent to MainActivity; both ways back to MainActivity put 0 under it.
     */
    public static final String ID_COL = "col_id";
    /**
     * Intent extra key holding the vehicle id as a long; onCreate reads it, and every intent this
     * class starts passes it on.
     */
    public static final String ROW_ID = "row";
    /**
     * File name without extension, copied from the export dialog when its positive button is
     * pressed and read later by the background task.
     */
    private String nombre;
    private EditText nameFile;
    /**
     * Share flag captured from the dialog checkbox at the same moment as the name; onPostExecute
     * shares the file only when it is true.
     */
    private boolean cbCSV;
    private CheckBox cbCsvShared;
    private TextView directory;
    /**
     * Target folder for the CSV: the public Documents folder plus a fixed subpath, replaced when a
     * folder is chosen through onFolderSelection.
     */
    private String localPathCSV;
    /**
     * Holds the theme's colorAccent attribute at index 0, used as the badge colour.
     */
    private TypedArray colorPrimary;
    /**
     * Assigned in onResume rather than onCreate, so every handler that calls getState depends on
     * onResume having already run.
     */
    private MyApplication appPro;
    private SharedPreferences preference;
    /**
     * Bound each time the sample dialog is built; the dialog's positive callback reads the picked
     * value through this field.
     */
    NumberPicker numberPicker;
    /**
     * Sample count passed to every report fragment and shown on the menu badge; stored as a string
     * preference and parsed here.
     */
    private int samples;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    private long idVehiculo;
    /**
     * Main fragment container; takeScreenShot draws this view.
     */
    FrameLayout Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.expandedappbargraph);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        Layout = findViewById(R.id.main_container);
        TypedValue typedValue = new TypedValue();
        // Resolves colorAccent against the activity theme. The array stays open in the field
        // because onCreateOptionsMenu reads it later.
        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{com.yalantis.ucrop.R.attr.colorAccent});
        colorPrimary = a;

        // Precondition: the launching intent must carry extras. If ROW_ID is absent from them,
        // getLong returns 0 and every report runs for vehicle id 0.
        idVehiculo = getIntent().getExtras().getLong(HostReports.ROW_ID);

        fragmentManager = getSupportFragmentManager();
        preference = PreferenceManager.getDefaultSharedPreferences(HostReports.this);
        // Parsed with parseInt, so the preference must hold digits; the sample dialog only ever
        // writes values from 2 to 15.
        samples = Integer.parseInt(preference.getString("list_preference_graph", "3"));
        File externalStoragePublicDirectory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // For example, the result is <public Documents>/SeldaVio Classic/csv; the task creates the
        // folder if it is missing.
        localPathCSV = externalStoragePublicDirectory.getPath() + "/SeldaVio Classic/csv";

        // Only on first creation: after a configuration change, the fragment manager restores the
        // fragment already in the container, and adding another would stack a second one.
        if (savedInstanceState == null){
            fragment = SummaryReports.newInstance(1, idVehiculo, samples);
            fragmentManager.beginTransaction()
                    .add(R.id.main_container, fragment)
                    .commit();
        }
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener(){
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem){
                        switch (menuItem.getItemId()) {
                            case R.id.summary:
                                fragment = SummaryReports.newInstance(1, idVehiculo, samples);
                                break;
                            case R.id.statistics:
                                // This report and the next two also receive the premium state from
                                // appPro, which onResume has set by the time a tab can be tapped.
                                fragment = StatisticsReport.newInstance(1, idVehiculo, samples, appPro.getState());
                                break;
                            case R.id.financial:
                                fragment = FinancialReports.newInstance(2, idVehiculo, samples, appPro.getState());
                                break;
                            case R.id.charts:
                                fragment = ChartsReports.newInstance(3, idVehiculo, samples, appPro.getState());
                                break;
                        }
                        // replace instead of add, so exactly one report fragment sits in the
                        // container after each tap.
                        fragmentManager.beginTransaction()
                                .replace(R.id.main_container, fragment)
                                .commit();

                        // Returning true lets the navigation bar show the tapped item as selected.
                        return true;
                    }
                }
        );
        setToolbar();
    }

    /**
     * Sets the toolbar to act as the {@link ActionBar} for this Activity.
     **/
    private void setToolbar(){
        // Sets the toolbar as the action bar again, with up navigation, and also sets the title to
        // the reports string.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.texto_reportes));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a premium state that changed while the screen was in the
        // background is picked up here.
        appPro = MyApplication.getInstance(getBaseContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.count, menu);
        // The badge colour comes from the accent read in onCreate, with 0 as the fallback when the
        // attribute did not resolve.
        BadgeStyle style = new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_action_item_badge_large,
                colorPrimary.getColor(0, 0), 0, Color.parseColor("#EEEEEE"));
        MenuItem item = menu.findItem(R.id.item_samplebadge);
        // The badge displays the current sample count, e.g. 3 when the preference was never set.
        ActionItemBadge.update(HostReports.this, item, GoogleMaterial.Icon.gmd_notifications_active,
                style, samples);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.item_samplebadge) {
            MaterialDialog dialogGraph =
                    new MaterialDialog.Builder(this)
                            .title(R.string.texto_resumen_grafica)
                            .customView(R.layout.number_picker_layout, true)
                            .positiveText(R.string.accion_aceptar)
                            .negativeText(R.string.accion_cancelar)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    // Counts below 5 are always saved; 5 and above need premium
                                    // state. Example: picking 4 saves "4" and restarts; picking 8
                                    // without premium shows the pro message and saves nothing.
                                    if(numberPicker.getValue() < 5) {
                                        preference.edit()
                                                .putString("list_preference_graph",
                                                        String.valueOf(numberPicker.getValue()))
                                                .apply();
                                        // The new HostReports instance rereads the preference in
                                        // onCreate, so every fragment gets the new count. This
                                        // instance is not finished, so it stays on the back stack.
                                        Intent intent = new Intent(getApplicationContext(),
                                                HostReports.class);
                                        intent.putExtra(HostReports.ROW_ID, idVehiculo);
                                        startActivity(intent);
                                    } else {
                                        if (appPro.getState()) {
                                            preference.edit()
                                                    .putString("list_preference_graph",
                                                            String.valueOf(numberPicker.getValue()))
                                                    .apply();
                                            Intent intent = new Intent(getApplicationContext(),
                                                    HostReports.class);
                                            intent.putExtra(HostReports.ROW_ID, idVehiculo);
                                            startActivity(intent);
                                        } else {
                                            ShowMensajePro.showMensaje(HostReports.this);
                                        }
                                    }
                                }
                            }).build();

            // Looked up after build() and before show(); the picker range is 2 to 15.
            numberPicker = (NumberPicker) dialogGraph.findViewById(R.id.numberPicker);
            numberPicker.setMaxValue(15);
            numberPicker.setMinValue(2);
            // Preselects the stored count, using 5 when the key has never been written.
            numberPicker.setValue(Integer.parseInt(preference.getString(
                    "list_preference_graph", "5")));
            dialogGraph.show();
            return true;

        } else if(item.getItemId() == R.id.export_csv) {
            // Premium state is checked first, then storage permission. The export dialog opens
            // only when both pass.
            if(appPro.getState()) {
                if(CheckStoragePermission.checkValue(getApplicationContext(), HostReports.this)) {
                    selectCSV();
                    exportCSV();
                }
            } else {
                ShowMensajePro.showMensaje(HostReports.this);
            }
            return true;
        }else if (item.getItemId() == android.R.id.home){
            // Up navigation starts MainActivity with the same vehicle id and 0 under ID_COL,
            // exactly as onBackPressed does.
            Intent intent = new Intent(HostReports.this, MainActivity.class);
            intent.putExtra(ROW_ID, idVehiculo);
            intent.putExtra(ID_COL, 0);
            startActivity(intent);
            return true;
        }

        // Returning false for any other item leaves it to the default menu handling.
        return false;
    }

    private void selectCSV() {
    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog,
                                  @NonNull File file) {
        // Concatenating with an empty string yields the folder's path text.
        localPathCSV = file + "";
        directory.setText(localPathCSV);
        // The path is persisted under the localCSV key and also becomes the folder for the next
        // export from this screen.
        preference.edit()
                .putString("localCSV", localPathCSV)
                .apply();
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {
    }

    private void exportCSV() {
        // The default file name is the current time in this pattern, with hyphens and an
        // underscore, so it holds no characters that are invalid in a file name.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date();

        MaterialDialog csvDialog =
                new MaterialDialog.Builder(HostReports.this)
                        .title(R.string.texto_title_csv)
                        .customView(R.layout.custom_storage_view_csv, true)
                        .positiveText(R.string.accion_continuar)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which){
                                // Both values are copied to fields on the UI thread before the
                                // task starts, because the background method cannot read the
                                // dialog views.
                                nombre = nameFile.getText().toString();
                                cbCSV = cbCsvShared.isChecked();
                                new ExportDatabaseCSVTask().execute("");
                            }
                        })
                        .checkBoxPromptRes(R.string.accion_compartir, false, null)
                        .build();
        // The custom view's controls are found after build() so that the positive callback, which
        // runs later, reads their current state.
        cbCsvShared = csvDialog.getCustomView()
                .findViewById(R.id.cbCSVShared);
        nameFile = csvDialog.getCustomView()
                .findViewById(R.id.etNameFileBackup);
        nameFile.setText(df.format(date));
        directory = csvDialog.getCustomView().findViewById(R.id.tvDirectory);
        directory.setText(localPathCSV);
        csvDialog.show();

    }

    /**
     * Runs the export off the UI thread: it shows a progress dialog, writes the file in
     * doInBackground, then dismisses the dialog and reports the result with a toast.
     */
    class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Created with the activity as its context, because a progress dialog needs a window
         * token.
         */
        private final ProgressDialog dialog =
                new ProgressDialog(HostReports.this);
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the UI thread.
         */
        private File file;

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            this.dialog
                    .setMessage(getString(R.string.texto_exportando_archivo) + "...");
            this.dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Boolean doInBackground(final String... args) {
            // The refuel query below runs on this helper's own handle, because the model calls in
            // between open and close others. An exception here is only printed, and the export
            // continues.
            BDAuto auto = new BDAuto(HostReports.this);
            SQLiteDatabase db = null;
            try {
                db = auto.dbProvider();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Creates the folder and any missing parents on the first export to that location.
            File dirExists = new File(localPathCSV);
            if(!dirExists.exists()) {
                dirExists.mkdirs();
            }

            // Example: localPathCSV/<name>.csv. If the file already exists, FileWriter truncates
            // it, so a repeated name overwrites the earlier export.
            file = new File(dirExists, nombre + ".csv");
            CSVWriter csvWrite = null;
            Cursor registroCur = null;
            try {
                file.createNewFile();
                csvWrite = new CSVWriter(new FileWriter(file));

                // This 13-slot array holds the header row first and is then refilled for each data
                // row. Reuse works because writeNext turns the array into a line at the moment it
                // is called.
                String [] arrStrCSV = new String [13];
                String [] arrStrKilometraje = new String [2];
                String [] arrStrVolumen = new String [2];
                String [] arrStrDistancia = new String [2];
                String [] arrStrEficiencia = new String [2];

                // The vehicle's unit strings label the general rows, e.g. the odometer label
                // followed by the distance unit in parentheses.
                VehiculoModel vehiculo = VehiculoModel.show(getApplicationContext(), idVehiculo);
                String volumen = vehiculo.getVolumen();
                String eficiencia = vehiculo.getEficiencia();
                String distancia = vehiculo.getDistancia();

                // Raw maps keyed by strings. The keys read below are kilometraje, Galones,
                // eficiencia, numero and Total.
                Map mapCombustible =
                        ConsumoModel.sumConsumos(getApplicationContext(), idVehiculo);
                Map mapGasto =
                        GastoModel.sumGastos(getApplicationContext(), idVehiculo);
                Map mapMantenimiento =
                        MantenimientoModel.sumMantenimiento(getApplicationContext(), idVehiculo);
                Map mapLimpieza =
                        LimpiezaModel.sumLimpieza(getApplicationContext(), idVehiculo);
                Map mapIngreso =
                        IngresoModel.sumIngreso(getApplicationContext(), idVehiculo);

                String [] arrStrTitle = {"SeldaVio Classic"};
                String [] arrStrSubtitle = {
                        getResources().getString(R.string.texto_reportes),
                        new SimpleDateFormat("MMMM d, yyyy").format(
                                Calendar.getInstance().getTime())};
                String [] arrStrBlank = {" "};
                String [] arrStrResumen = {
                        getResources().getString(R.string.texto_resumen)};
                String [] arrStrGeneral = {
                        getResources().getString(R.string.texto_general)};
                arrStrKilometraje[0] = getResources().getString(R.string.texto_odometro) +
                        " (" + distancia + ")";
                // The last odometer reading with no decimals. %.0f needs a floating-point value,
                // so a value of 15234.0 prints as 15234.
                arrStrKilometraje[1] = String.format("%.0f",
                        ConsumoModel.last(
                                getApplicationContext(), idVehiculo));
                arrStrDistancia[0] = getResources().getString(R.string.texto_distancia) + " (" + distancia + ")";
                arrStrDistancia[1] = String.format("%.0f", mapCombustible.get("kilometraje"));
                arrStrVolumen[0] = getResources().getString(R.string.texto_volumen) + " (" + volumen + ")";
                arrStrVolumen[1] = String.format("%.2f", mapCombustible.get("Galones"));
                arrStrEficiencia[0] = getResources().getString(R.string.texto_eficiencia) + " (" + eficiencia + ")";
                arrStrEficiencia[1] = String.format("%.2f", mapCombustible.get("eficiencia"));

                String [] arrStrRepostajes = new String [2];
                arrStrRepostajes[0] = getResources().getString(R.string.texto_repostajes);
                // Each count is formatted as %.0f, so every numero value must be a floating-point
                // type; 12.0 prints as 12.
                arrStrRepostajes[1] = String.format("%.0f", mapCombustible.get("numero"));
                String [] arrStrGastos = new String [2];
                arrStrGastos[0] = getResources().getString(R.string.texto_gastos);
                arrStrGastos[1] = String.format("%.0f", mapGasto.get("numero"));
                String [] arrStrMantenimientos = new String [2];
                arrStrMantenimientos[0] = getResources().getString(R.string.texto_mantenimientos);
                arrStrMantenimientos[1] = String.format("%.0f", mapMantenimiento.get("numero"));
                String [] arrStrLimpiezas = new String [2];
                arrStrLimpiezas[0] = getResources().getString(R.string.texto_limpiezas);
                arrStrLimpiezas[1] = String.format("%.0f", mapLimpieza.get("numero"));
                String [] arrStrIngresos = new String [2];
                arrStrIngresos[0] = getResources().getString(R.string.texto_ingresos);
                arrStrIngresos[1] = String.format("%.0f", mapIngreso.get("numero"));
                String [] arrStrRecordatorios = new String [2];
                arrStrRecordatorios[0] = getResources().getString(R.string.recordatorios);
                // The reminder lookup takes an int, so the long vehicle id is narrowed here.
                arrStrRecordatorios[1] = String.format("%.0f",
                        ReminderModel.activeReminderCount(
                                getApplicationContext(), (int) idVehiculo));
                String [] arrStrFinanciero = {
                        getResources().getString(R.string.texto_financiero)
                };
                String [] arrStrFinanceRep = new String [2];
                arrStrFinanceRep[0] = getResources().getString(R.string.texto_repostajes);
                // The %1$,.1f format groups thousands and keeps one decimal; in an English default
                // locale, 1234.56 prints as 1,234.6.
                arrStrFinanceRep[1] = String.format("%1$,.1f", mapCombustible.get("Total"));
                String [] arrStrFinanceGas = new String [2];
                arrStrFinanceGas[0] = getResources().getString(R.string.texto_gastos);
                arrStrFinanceGas[1] = String.format("%1$,.1f", mapGasto.get("Total"));
                String [] arrStrFinanceMan = new String [2];
                arrStrFinanceMan[0] = getResources().getString(R.string.texto_mantenimientos);
                arrStrFinanceMan[1] = String.format("%1$,.1f", mapMantenimiento.get("Total"));
                String [] arrStrFinanceLim = new String [2];
                arrStrFinanceLim[0] = getResources().getString(R.string.texto_limpiezas);
                arrStrFinanceLim[1] = String.format("%1$,.1f", mapLimpieza.get("Total"));
                String [] arrStrFinanceIng = new String [2];
                arrStrFinanceIng[0] = getResources().getString(R.string.texto_ingresos);
                arrStrFinanceIng[1] = String.format("%1$,.1f", mapIngreso.get("Total"));
                String [] arrStrFinanceSal = new String [2];
                arrStrFinanceSal[0] = getResources().getString(R.string.reportes_saldo);
                // The balance is every spending total minus income. Example: gastos 100 +
                // mantenimiento 50 + combustible 200 + limpieza 30 − ingresos 80 = 300, written as
                // 300.0. Each Total must be a Double for these unboxing casts to succeed.
                double saldo = (double) mapGasto.get("Total") +
                        (double) mapMantenimiento.get("Total") +
                        (double) mapCombustible.get("Total") +
                        (double) mapLimpieza.get("Total") -
                        (double) mapIngreso.get("Total");
                arrStrFinanceSal[1] = String.format("%1$,.1f", saldo);

                // With null columns, the cursor returns every column in table order, so the
                // numeric indexes in the loop below depend on that order. Rows come with the
                // highest odometer reading first.
                registroCur = db.query("Tabla_de_Consumos", null,
                        "consumo_auto=" + idVehiculo, null, null, null, "Kilometraje DESC");

                // Column headers
                arrStrCSV[0] = getResources().getString(R.string.texto_fecha);
                arrStrCSV[1] = getResources().getString(R.string.texto_kilometraje);
                arrStrCSV[2] = getResources().getString(R.string.texto_precio);
                arrStrCSV[3] = getResources().getString(R.string.texto_galones);
                arrStrCSV[4] = getResources().getString(R.string.texto_distancia);
                // Instead of a label, the efficiency header holds the vehicle's efficiency unit
                // string.
                arrStrCSV[5] = eficiencia;
                arrStrCSV[6] = getResources().getString(R.string.texto_total);
                arrStrCSV[7] = getResources().getString(R.string.texto_estacion_servicio);
                arrStrCSV[8] = getResources().getString(R.string.texto_tanque);
                arrStrCSV[9] = getResources().getString(R.string.texto_ruta);
                arrStrCSV[10] = getResources().getString(R.string.texto_clima_llantas);
                arrStrCSV[11] = getResources().getString(R.string.texto_estilo_conduccion);
                arrStrCSV[12] = getResources().getString(R.string.texto_perdido);

                // The file is laid out as blocks separated by one-cell blank rows: title and
                // subtitle, general, summary, financial, then the header row followed by one row
                // per refuel.
                csvWrite.writeNext(arrStrTitle);
                csvWrite.writeNext(arrStrSubtitle);
                csvWrite.writeNext(arrStrBlank);

                csvWrite.writeNext(arrStrGeneral);
                csvWrite.writeNext(arrStrKilometraje);
                csvWrite.writeNext(arrStrDistancia);
                csvWrite.writeNext(arrStrVolumen);
                csvWrite.writeNext(arrStrEficiencia);

                csvWrite.writeNext(arrStrBlank);

                csvWrite.writeNext(arrStrResumen);
                csvWrite.writeNext(arrStrRepostajes);
                csvWrite.writeNext(arrStrGastos);
                csvWrite.writeNext(arrStrMantenimientos);
                csvWrite.writeNext(arrStrLimpiezas);
                csvWrite.writeNext(arrStrIngresos);
                csvWrite.writeNext(arrStrRecordatorios);
                csvWrite.writeNext(arrStrBlank);

                csvWrite.writeNext(arrStrFinanciero);
                csvWrite.writeNext(arrStrFinanceRep);
                csvWrite.writeNext(arrStrFinanceGas);
                csvWrite.writeNext(arrStrFinanceMan);
                csvWrite.writeNext(arrStrFinanceLim);
                csvWrite.writeNext(arrStrFinanceIng);
                csvWrite.writeNext(arrStrFinanceSal);
                csvWrite.writeNext(arrStrBlank);

                csvWrite.writeNext(arrStrCSV);
                // Each iteration turns one refuel row's coded columns into localized text and then
                // overwrites all 13 slots of the row array.
                while (registroCur.moveToNext()){
                    int ruta;
                    String nameRuta = "";
                    // Route codes in column 10: 0 mixed, 1 city, 2 carretera, 3 autopista. Any
                    // other value leaves the cell empty.
                    ruta = registroCur.getInt(10);
                    if(ruta == 0) {
                        nameRuta = getResources().getString(R.string.texto_ruta_mixta);
                    } else if(registroCur.getInt(10) == 1) {
                        nameRuta = getResources().getString(R.string.texto_ruta_ciudad);
                    } else if(registroCur.getInt(10) == 2) {
                        nameRuta = getResources().getString(R.string.texto_ruta_carretera);
                    } else if(registroCur.getInt(10) == 3) {
                        nameRuta = getResources().getString(R.string.texto_ruta_autopista);
                    }

                    int clima;
                    String nameClima = "";
                    // Climate codes come from column 12 and follow the same scheme, with four
                    // codes and an empty cell for anything else.
                    clima = registroCur.getInt(12);
                    if(clima == 0) {
                        nameClima = getResources().getString(R.string.texto_clima_mixto);
                    } else if (registroCur.getInt(12) == 1){
                        nameClima = getResources().getString(R.string.texto_clima_verano);
                    } else if (registroCur.getInt(12) == 2){
                        nameClima = getResources().getString(R.string.texto_clima_invierno);
                    } else if (registroCur.getInt(12) == 3){
                        nameClima = getResources().getString(R.string.texto_clima_nevado);
                    }

                    int estilo;
                    String nameEstilo = "";
                    // Driving-style codes in column 11 run from 0 to 2; any other value leaves the
                    // cell empty.
                    estilo = registroCur.getInt(11);
                    if(estilo == 0) {
                        nameEstilo = getResources().getString(R.string.texto_estilo_lento);
                    } else if(registroCur.getInt(11) == 1) {
                        nameEstilo = getResources().getString(R.string.texto_estilo_medio);
                    } else if(registroCur.getInt(11) == 2) {
                        nameEstilo = getResources().getString(R.string.texto_estilo_rapido);
                    }

                    int tanque;
                    String full = "";
                    // Column 16 is two-way: 0 gives the texto_lleno text, and every other value
                    // gives texto_parcial.
                    tanque = registroCur.getInt(16);
                    if(tanque == 0) {
                        full = getResources().getString(R.string.texto_lleno);
                    }else {
                        full = getResources().getString(R.string.texto_parcial);
                    }

                    int perdido;
                    String olvide = "";
                    // Column 15 is two-way as well: 0 gives the no text, and every other value
                    // gives the yes text.
                    perdido = registroCur.getInt(15);
                    if(perdido == 0) {
                        olvide = getResources().getString(R.string.accion_no);
                    }else {
                        olvide = getResources().getString(R.string.accion_si);
                    }
                    // Looks up the station name by the id in column 7; this runs once per row.
                    GasolineraModel gasModel =
                            GasolineraModel.show(getApplicationContext(), registroCur.getInt(7));

                    // Cursor columns are mapped to CSV columns: 4 date, 5 odometer, 2 price, 3
                    // volume, 6 distance, then 9 total after efficiency.
                    arrStrCSV[0] = registroCur.getString(4);
                    arrStrCSV[1] = registroCur.getString(5);
                    arrStrCSV[2] = registroCur.getString(2);
                    arrStrCSV[3] = registroCur.getString(3);
                    arrStrCSV[4] = registroCur.getString(6);
                    // Efficiency from column 8 is converted for the vehicle's units.
                    // Locale.ENGLISH fixes the decimal point regardless of device locale, so
                    // 12.3456 is written as 12.346.
                    arrStrCSV[5] = String.format(Locale.ENGLISH, "%.3f", CalculoEficiencia.valorEficiencia(
                            registroCur.getDouble(8), distancia, volumen, eficiencia));
                    arrStrCSV[6] = registroCur.getString(9);
                    arrStrCSV[7] = gasModel.getNombre();
                    arrStrCSV[8] = full;
                    arrStrCSV[9] = nameRuta;
                    arrStrCSV[10] = nameClima;
                    arrStrCSV[11] = nameEstilo;
                    arrStrCSV[12] = olvide;
                    csvWrite.writeNext(arrStrCSV);
                }
                // On success, the writer closes first so the file is flushed, then the cursor,
                // then the helper's database handle.
                csvWrite.close();
                registroCur.close();
                auto.cerrar();
                return true;
            } catch (SQLException sqlEx) {
                Log.e("HostReport", sqlEx.getMessage(), sqlEx);
                closeAfterError(csvWrite, registroCur, auto);
                return false;
            } catch (IOException e) {
                Log.e("HostReport", e.getMessage(), e);
                closeAfterError(csvWrite, registroCur, auto);
                return false;
            }
        }

        /**
         * Each resource is released independently: a failing writer close or database close is
         * swallowed so the remaining ones still run. Null checks cover failures that happen before
         * the writer or cursor exist.
         */
        private void closeAfterError(CSVWriter csvWrite, Cursor registroCur, BDAuto auto) {
            try {
                if (csvWrite != null) {
                    csvWrite.close();
                }
            } catch (IOException ignored) {
            }
            if (registroCur != null) {
                registroCur.close();
            }
            try {
                auto.cerrar();
            } catch (Exception ignored) {
            }
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final Boolean success) {
            // Dismissed only if still showing, so a dialog already closed with the activity is not
            // touched.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(getBaseContext(), getString(
                        R.string.mensaje_exportacion_exitosa), Toast.LENGTH_SHORT).show();
                // Sharing happens only after a successful write, and only when the share box was
                // ticked.
                if(cbCSV) {
                    SharedCSV(file);
                }
            } else {
                Toast.makeText(getBaseContext(),
                        getString(R.string.mensaje_exportacion_fallida),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renders the main container into a new bitmap at its current on-screen size; the view must
     * already be laid out, because createBitmap rejects a zero width or height.
     */
    public Bitmap takeScreenShot() {
        Bitmap bitmap =
                Bitmap.createBitmap(
                        Layout.getWidth(),
                        Layout.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill sits under the drawn view, so transparent areas of the container come out
        // white.
        canvas.drawColor(Color.WHITE);
        Layout.draw(canvas);
        return bitmap;
    }

    /**
     * Shows a two-button dialog with the message as its title. The positive button runs the given
     * listener, and the negative button only dismisses.
     */
    public static void showMessageOKCancel(Activity context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setPositiveButton(context.getString(R.string.accion_listo), okListener)
                .setNegativeButton(context.getString(R.string.accion_cancelar), null)
                .create()
                .show();
    }

    public void SharedCSV(File file) {
    // Wraps the file in a content URI under this authority, which must match a FileProvider
    // configured for the app, so receiving apps can read the file.
    Uri fileSms =
                FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.seldavio.utils.GenericFileProvider",
                        file);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/csv");
        // The recipient, subject and body are sent empty; only the stream extra carries the file.
        sendIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{""});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT   , "");
        sendIntent.putExtra(Intent.EXTRA_STREAM,fileSms);
        // A chooser is always shown, so the user picks the receiving app each time.
        startActivity(Intent
                .createChooser(sendIntent, "Send mail..."));
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started with the same vehicle id and
        // column 0, matching the up button.
        super.onBackPressed();
        Intent intent = new Intent(HostReports.this, MainActivity.class);
        intent.putExtra(ROW_ID, idVehiculo);
        intent.putExtra(ID_COL, 0);
        startActivity(intent);
    }
}
