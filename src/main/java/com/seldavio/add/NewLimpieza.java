/*
 * Runs the screen that creates or edits one cleaning record for a vehicle: onCreate reads the
 * vehicle id, record id and pager position from the intent extras, fills today's date and, for an
 * existing record, preloads every field from LimpiezaModel. Tapping a field opens a date picker, a
 * number picker or one of the two nested list dialogs, and their callbacks (onDateSet,
 * onDialogNumberSet, the dialog listeners and onActivityResult) write back into the views and into
 * the static idParte/idGasolinera fields the nested dialogs share with the activity. The OK menu
 * item validates, saves the record, updates the linked active reminder and calls
 * CancelAllAlarms.CancelAlarms, runs the optional Dropbox sync, then opens MainActivity for a new
 * record or ShowLimpieza for an edited one.
 */
package com.seldavio.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.adapter.spinners.GasolineraSpinnerCursorAdapter;
import com.seldavio.adapter.spinners.LimpiezaSpinnerCursorAdapter;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.LimpiezaProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.show.ShowLimpieza;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CancelAllAlarms;
import com.seldavio.utils.DatePreference;
import com.seldavio.utils.cloud.AutoSyncDropboxV2;
import com.seldavio.utils.cloud.DropboxClient;
import com.ixranix.droidcar.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Acts as its own click listener for the input fields and as the result handler for both the
 * number picker and the calendar picker, so every picker result comes back into this class.
 */
@SuppressWarnings("deprecation")
public class NewLimpieza extends BaseThemeActivity implements View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2, CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Extra key carrying the vehicle id, read in onCreate and passed on to MainActivity and
     * ShowLimpieza after saving.
     */
    public static final String ROW_ID = "row";
    /**
     * Key put into the intent that opens NewPartesLimpieza from the service dialog.
     */
    public static final String ROW_LA = "row_la";
    /**
     * Key put into the intent that opens NewGasolinera from the place dialog.
     */
    public static final String ROW_SW = "row_sw";
    public static final String ROW_GA = "row_ga";
    /**
     * Extra key carrying the cleaning record id; 0 means a new record, any other value means an
     * existing one is being edited.
     */
    public static final String ID_KEY = "id_key";
    /**
     * Pager position received from the caller and handed back unchanged when the screen navigates
     * away after saving.
     */
    public static final String POSITION_VIEWPAGER = "pos_vp";
    /**
     * Request code for NewGasolinera; onActivityResult maps it to the place field.
     */
    private static final int STATIC_INTEGER_VALUE = 0;
    /**
     * Request code for NewPartesLimpieza; onActivityResult maps it to the service field.
     */
    private static final int STATIC_INTEGER_VALUE_2 = 1;

    /**
     * Reference given to the number picker so onDialogNumberSet knows to write into the total
     * field.
     */
    private static final int BUTTON_TOTAL = 0;
    /**
     * Reference given to the number picker so onDialogNumberSet knows to write into the odometer
     * field.
     */
    private static final int BUTTON_ODOMETRO = 1;

    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";

    /**
     * Extra key from which onActivityResult reads the id of the new place.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER = "value_id";
    /**
     * Extra key from which onActivityResult reads the id of the new service part.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER_2 = "value_id2";

    /**
     * Static so the static nested dialog classes can set its text; it always refers to the view of
     * the most recently created instance.
     */
    private static EditText place;
    private static EditText servicio;
    private EditText fecha;
    private EditText total;

    private EditText odometro;
    private EditText descripcion;

    private CheckBox interior;
    private CheckBox exterior;

    /**
     * Static because DialogoAlerta2 assigns it when building its list and its item listener reads
     * it back to map a row position to an id.
     */
    static GasolineraSpinnerCursorAdapter cursorGasolineras;

    private long idLimpieza;
    private long idVehiculo;

    /**
     * Selected service part id; static so DialogoAlerta can set it, and cast to int when the
     * record is saved.
     */
    private static long idParte;
    /**
     * Selected place id, written by onCreate, onActivityResult and DialogoAlerta2; it stays 0 when
     * no place was chosen.
     */
    static long idGasolinera;

    private SharedPreferences preferences;

    /**
     * The date that is stored, set to today, to the loaded record's date or to the picked date,
     * and formatted by changeDate on save.
     */
    Date dateConsumo;
    /**
     * Date parsed from the visible date text on save; it is the base date for the next reminder.
     */
    Date FechaActual;

    String Interior;
    String Exterior;

    int rowViewPager;

    String date;

    /**
     * User's chosen date pattern; it is used both to show and to parse the date text, so the two
     * always agree.
     */
    String fechaPreferencia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.newlimpieza);
        

        Bundle extra = getIntent().getExtras();
        idVehiculo = extra.getLong(ROW_ID);
        idLimpieza = extra.getLong(ID_KEY);
        rowViewPager = extra.getInt(POSITION_VIEWPAGER);
        
        // Reset because the field is static and would otherwise still hold a place chosen on an
        // earlier instance of this screen.
        idGasolinera = 0;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                findViewById(R.id.collapser);

        collapsingToolbarLayout.setTitle(getResources().getString(R.string.texto_limpiezaA));
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);

        fecha = (EditText) findViewById(R.id.etFechaL);
        total = (EditText) findViewById(R.id.etTotalL);
        servicio = (EditText) findViewById(R.id.etServicioL);
        exterior = (CheckBox) findViewById(R.id.checkBox1);
        interior = (CheckBox) findViewById(R.id.checkBox2);
        odometro = (EditText) findViewById(R.id.etKilometrajeLimpieza);
        place = (EditText) findViewById(R.id.etPlaceLimpieza);
        descripcion = (EditText) findViewById(R.id.etDescripcionL);

        /*
         * Set on click listener
         */
        total.setOnClickListener(this);
        servicio.setOnClickListener(this);
        fecha.setOnClickListener(this);
        place.setOnClickListener(this);
        odometro.setOnClickListener(this);

        /*
         * Set text para la fecha con base en la preferencia del usuario
         */
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to dd/MM/yyyy when the preference was never set.
        fechaPreferencia = preferences.getString("list_preference5", "dd/MM/yyyy");

        SimpleDateFormat sdf = new SimpleDateFormat(fechaPreferencia);
        dateConsumo = new Date();
        String date = sdf.format(dateConsumo);
        fecha.setText(date);

        // Edit mode: the models are loaded by the ids stored in the record so the fields show
        // names rather than raw ids.
        if (idLimpieza != 0) {
            LimpiezaModel limpiezaModelo = LimpiezaModel.show(this, extra.getLong(ID_KEY));

            idGasolinera = limpiezaModelo.getPlace();
            idParte = limpiezaModelo.getServicio();

            PartesLimpiezaModel parteModelo;
            parteModelo = PartesLimpiezaModel.show(this, limpiezaModelo.getServicio());

            GasolineraModel GasModelo;
            GasModelo = GasolineraModel.show(this, limpiezaModelo.getPlace());

            fecha.setText(DatePreference.changeDateString(this, limpiezaModelo.getFecha()));
            
            // Stored dates use yyyy-MM-dd; parsing here keeps dateConsumo equal to the stored
            // date, so saving without touching the date keeps it unchanged. If parsing fails,
            // dateConsumo stays at today.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dateConsumo = simpleDate.parse(limpiezaModelo.getFecha());
            } catch (ParseException e) {
                e.printStackTrace();
            }
                       
            total.setText(String.valueOf(limpiezaModelo.getPrecio()));
            odometro.setText(Double.toString(limpiezaModelo.getOdometro()));
            place.setText(GasModelo.getNombre());
            descripcion.setText(limpiezaModelo.getDescripcion());

            // Only the check-mark marker checks the box; "x" or any other value leaves it
            // unchecked.
            if (limpiezaModelo.getInterior().equals("\u2713")) {

                interior.setChecked(true);

            }

            if (limpiezaModelo.getExterior().equals("\u2713")) {

                exterior.setChecked(true);

            }


            servicio.setText(parteModelo.getNombre());
            
        }
    

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen place and picked date across recreation, since neither is held by a
        // view; the date travels as epoch milliseconds.
        outState.putLong("idGasolinera", idGasolinera);
        outState.putLong("dateConsumo", dateConsumo.getTime());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current value is the fallback, so a bundle without the key leaves idGasolinera as it
        // is.
        idGasolinera = savedInstanceState.getLong("idGasolinera", idGasolinera);
        if (savedInstanceState.containsKey("dateConsumo")) {
            dateConsumo = new Date(savedInstanceState.getLong("dateConsumo"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving; nothing typed on the screen is kept.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case STATIC_INTEGER_VALUE:

                if (resultCode == Activity.RESULT_OK) {
                    // The id arrives as an int extra and is widened to long; a missing extra gives
                    // 0, and the name is then loaded for that id.
                    idGasolinera = data.getIntExtra(PUBLIC_STATIC_STRING_IDENTIFIER, 0);
                    GasolineraModel GasModelo = GasolineraModel.show(
                            getApplicationContext(), idGasolinera);
                    place.setText(GasModelo.getNombre());

                }

                break;

            case STATIC_INTEGER_VALUE_2:

                if (resultCode == Activity.RESULT_OK) {
                    // Same flow as the place case, for a service part just created in
                    // NewPartesLimpieza.
                    idParte = data.getIntExtra(PUBLIC_STATIC_STRING_IDENTIFIER_2, 0);
                    PartesLimpiezaModel parteModelo = PartesLimpiezaModel.show(
                            getApplicationContext(), idParte);
                    servicio.setText(parteModelo.getNombre());


                }

                break;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up arrow: hide the soft keyboard if a view has focus, then close without saving.
        if (item.getItemId() == android.R.id.home) {

            if (this.getCurrentFocus() != null) {

                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this
                        .getCurrentFocus().getWindowToken(), 0);

            }

            finish();

            return true;
        }

        if (item.getItemId() == R.id.ok) {

            /*
             * Si total, servicio o kilometraje están vacíos, lanza la ventana de error
             */
            if ((total.getText().length() == 0) || (servicio.getText().length() == 0) || (odometro.getText().length() == 0)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.mensaje_error_faltan_datos);
                builder.setMessage(R.string.mensaje_error_falta_campos);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();

            } else {

                /*
                 * Convert dates
                 */
                SimpleDateFormat sdf = new SimpleDateFormat(fechaPreferencia);

                String FechaS = fecha.getText().toString();

                try {
                    FechaActual = sdf.parse(FechaS);
                } catch (ParseException e) {
                    // On a parse failure FechaActual keeps whatever value it had before.
                    e.printStackTrace();
                }


                if (exterior.isChecked()) {

                    Exterior = "\u2713";

                } else {

                    Exterior = "x";

                }

                if (interior.isChecked()) {

                    Interior = "\u2713";

                } else {

                    Interior = "x";

                }

                /*
                 * Si el id es 0, entonces estamos creando. Si no, estamos editando
                 */
                Uri mLimpieza = ContentUris.withAppendedId(LimpiezaProvider.CONTENT_URI, (int) idLimpieza);

                // The stored date comes from dateConsumo in yyyy-MM-dd form, not from the display
                // text, so the stored format does not depend on the user's pattern.
                String FechaModificada = changeDate(); 

                // Total and odometer text are parsed with Double.valueOf; the pickers fill them
                // with BigDecimal strings such as 125.5, which parse directly.
                LimpiezaModel limpieza = new LimpiezaModel(FechaModificada, Double.valueOf(total.getText()
                        .toString()), Interior, Exterior, (int) idParte, descripcion.getText().toString(),
                        (int) idGasolinera, Double.valueOf(odometro.getText().toString()), (int) idVehiculo, (int) idLimpieza);
                limpieza.save(this, limpieza, mLimpieza);

                if (idLimpieza == 0) {
                    Toast.makeText(this,
                            getResources().getString(R.string.mensaje_limpieza_añadido),
                            Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(this,
                            getResources().getString(R.string.mensaje_limpieza_actualizado),
                            Toast.LENGTH_SHORT).show();

                }


                /*
                 * Workflow con el registro de recordatorios
                 */
                PartesLimpiezaModel parteModelo = PartesLimpiezaModel.show(getApplicationContext(), idParte);

                /*
                 * Si existe recordatorio, hay que actualizarlo
                 */
                ReminderModel mRecordatorioModelo = ReminderModel.showWithPartId(this, idParte, 3, idVehiculo);


                if (mRecordatorioModelo.getActivo() == 1) {

                    Uri UriRecord = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, mRecordatorioModelo.get_id());

                    // A looping part gets its reminder moved forward from the saved date; any
                    // other part's reminder is switched off.
                    if (parteModelo.getLoop() == 1) {

                        SimpleDateFormat fechaIsoFormat = new SimpleDateFormat("yyyy-MM-dd");

                        Calendar calendarHelper = Calendar.getInstance();
                        calendarHelper.setTime(FechaActual);

                        // Interval type 2 adds days, 1 months, 0 years; any other type leaves the
                        // date as FechaActual. For example, type 1 with interval 6 moves the date
                        // six months after the cleaning date.
                        if (parteModelo.getIntervaloTipoFecha() == 2) {

                            calendarHelper.add(Calendar.DATE, parteModelo.getIntervaloFecha());

                        } else if (parteModelo.getIntervaloTipoFecha() == 1) {

                            calendarHelper.add(Calendar.MONTH, parteModelo.getIntervaloFecha());

                        } else if (parteModelo.getIntervaloTipoFecha() == 0) {

                            calendarHelper.add(Calendar.YEAR, parteModelo.getIntervaloFecha());

                        }

                        mRecordatorioModelo.setFechaRecordatorio(fechaIsoFormat.format(calendarHelper.getTime()));
                        // Next reminder distance is the entered odometer plus the part's interval,
                        // e.g. 15000 + 5000 gives 20000.
                        mRecordatorioModelo.setKilometrajeRecordatorio(Double.valueOf(odometro.getText().toString()) + parteModelo.getIntervaloDistancia());
                        mRecordatorioModelo.save(this, mRecordatorioModelo, UriRecord);

                    } else {

                        /*
                         * Si es de una vez y ya se registró, se desactiva
                         */
                        mRecordatorioModelo.setActivo(0);
                        mRecordatorioModelo.save(this, mRecordatorioModelo, UriRecord);

                    }

                    // Called whenever an active reminder was rewritten or switched off.
                    CancelAllAlarms.CancelAlarms(this);

                }

                // Hides the keyboard before leaving, as the up-arrow path does.
                if (this.getCurrentFocus() != null) {

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(this
                            .getCurrentFocus().getWindowToken(), 0);

                }

                // Runs after the record and reminder are written, so a sync uploads the database
                // with the new data.
                AutoSync();

                // New record: return to MainActivity on the same vehicle and page and finish this
                // screen. Edit: reopen ShowLimpieza for the record, with CLEAR_TOP finishing
                // whatever sits above an existing ShowLimpieza in the task.
                if ((idLimpieza == 0)) {

                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra(ROW_ID, idVehiculo);
                    i.putExtra(POSITION_VIEWPAGER, rowViewPager);
                    startActivity(i);
                    finish();

                } else {
                    Intent i = new Intent(this, ShowLimpieza.class);
                    i.putExtra(ID_KEY, idLimpieza);
                    i.putExtra(ROW_ID, idVehiculo);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(POSITION_VIEWPAGER, rowViewPager);
                    startActivity(i);

                }

            }

            // Returned whether or not validation passed, so the OK item is always treated as
            // handled.
            return true;

        }

        // Any other menu item is left unhandled.
        return false;

    }

    @Override
    public void onClick(View v) {

        // Both unit labels are read on every click: the currency label from preferences,
        // defaulting to "$/USD", and the distance unit from the vehicle record.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        VehiculoModel vehiculoModelo = VehiculoModel.show(this, idVehiculo);
        String volumen = preferences.getString("list_preference2", "$/USD");
        String distancia = vehiculoModelo.getDistancia();


        switch (v.getId()) {

            case R.id.etFechaL:

                FragmentManager fragmentManager = getSupportFragmentManager();

                // Preselects today; Joda months run from 1 to 12 while the picker expects 0 to 11,
                // so 1 is subtracted (Joda month 3 becomes 2).
                DateTime now = DateTime.now();

                CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setPreselectedDate(now.getYear(), (now.getMonthOfYear()- 1), now.getDayOfMonth())
                        .setOnDateSetListener(this);
                calendarDatePickerDialogFragment.show(fragmentManager, FRAG_TAG_DATE_PICKER);

                break;

            case R.id.etTotalL:

                // The plus/minus toggle is hidden, so only non-negative amounts can be entered;
                // the reference routes the result to the total field.
                NumberPickerBuilder npb3 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_TOTAL)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(volumen);
                npb3.show();
                break;

            case R.id.etKilometrajeLimpieza:

                // Same picker for the odometer, labeled with the vehicle's distance unit.
                NumberPickerBuilder npb5 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_ODOMETRO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(distancia);
                npb5.show();
                break;

            case R.id.etServicioL:

                // Service and place are chosen from lists in dialogs rather than typed, so the ids
                // stay in step with the text.
                FragmentManager mFragmentga3 = getSupportFragmentManager();
                DialogoAlerta alertaa2 = new DialogoAlerta();
                alertaa2.show(mFragmentga3, "tagAlerta");

                break;

            case R.id.etPlaceLimpieza:

                FragmentManager mFragmentga = getSupportFragmentManager();
                DialogoAlerta2 alertaa = new DialogoAlerta2();
                alertaa.show(mFragmentga, "tagAlerta");

                break;
        }

    }

    /*
     * AutoSync code
     */
    private void AutoSync() {

        // Only runs when the Auto_Sync preference is on; it is off by default.
        if (preferences.getBoolean("Auto_Sync", false)) {

            final String DBPATH = "/data/com.ixranix.droidcar/databases/Autos";
            // Builds the path of the app's database file under the device data directory and
            // passes it to the sync task with a Dropbox client built from the stored preference
            // value.
            File DBFILE = new File(Environment.getDataDirectory() + DBPATH);
            new AutoSyncDropboxV2(DropboxClient.getClient(preferences.getString("dropbox_seldavio", "")), DBFILE, getApplicationContext()).execute();

        }

    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        // The instance starts at the current time and only year, month and day are replaced; the
        // time of day is dropped when formatted for display and storage. monthOfYear is 0-based,
        // matching Calendar.
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);

        SimpleDateFormat sdf = new SimpleDateFormat(fechaPreferencia);

        // Updating dateConsumo here is what makes the picked date the one that is saved.
        dateConsumo = cal.getTime();

        String newDate = sdf.format(dateConsumo);

        fecha.setText(newDate);

    }

    /**
     * Formats dateConsumo as yyyy-MM-dd for storage, the same form onCreate parses back when
     * editing.
     */
    public String changeDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String FechaCambiada = sdf.format(dateConsumo);

        return FechaCambiada;

    }

    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {

        // The reference set when the picker was built selects the field; any other reference is
        // ignored.
        switch (reference) {

            case BUTTON_TOTAL:

                // fullNumber carries the integer and decimal parts together, so the field gets the
                // whole value.
                total.setText(fullNumber.toString());
                break;

            case BUTTON_ODOMETRO:

                odometro.setText(fullNumber.toString());
                break;

        }

    }

    /**
     * List dialog for the cleaning service part; it talks to the activity only through the static
     * servicio view and idParte field.
     */
    public static class DialogoAlerta extends DialogFragment {

        static DialogoAlerta newInstance() {
            DialogoAlerta f = new DialogoAlerta();

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            String titulo = getResources().getString(R.string.texto_servicio_limpieza);
            String positivo = getResources().getString(R.string.accion_listo);
            String neutro = getResources().getString(R.string.accion_nuevo);

            final ArrayList<PartesLimpiezaModel> servicios;
            // Loads every cleaning service part; the adapter maps a row position to the part's id.
            servicios = PartesLimpiezaModel.list(this.getActivity());


            final LimpiezaSpinnerCursorAdapter cursorLimpieza = new LimpiezaSpinnerCursorAdapter(getActivity(), servicios);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(titulo)
                    .setSingleChoiceItems(cursorLimpieza, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A tap stores the id, shows the part's name in the service field and
                            // closes the dialog at once.
                            idParte = cursorLimpieza.getItemId(which);

                            PartesLimpiezaModel parteModelo = PartesLimpiezaModel.show(
                                    getActivity(), idParte);
                            servicio.setText(parteModelo.getNombre());

                            dialog.dismiss();

                        }
                    })
                    .setPositiveButton(positivo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(neutro, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();

                            // Started through the host activity with STATIC_INTEGER_VALUE_2, so
                            // the result lands in NewLimpieza.onActivityResult, which fills the
                            // service field.
                            Intent intent = new Intent(getActivity(),
                                    NewPartesLimpieza.class);
                            intent.putExtra(NewLimpieza.ROW_LA, 0);
                            getActivity().startActivityForResult(intent, STATIC_INTEGER_VALUE_2);

                        }
                    });

            return builder.create();

        }

    }

    /**
     * List dialog for the cleaning place, built the same way as DialogoAlerta but over the list
     * returned by listLavaderos.
     */
    public static class DialogoAlerta2 extends DialogFragment {

        static DialogoAlerta newInstance() {
            DialogoAlerta f = new DialogoAlerta();

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            String titulo = getResources().getString(R.string.texto_lugares);
            String positivo = getResources().getString(R.string.accion_listo);
            String neutro = getResources().getString(R.string.accion_nueva);

            final ArrayList<GasolineraModel> estaciones;
            estaciones = GasolineraModel.listLavaderos(this.getActivity());
            
            cursorGasolineras = new GasolineraSpinnerCursorAdapter(getActivity(), estaciones);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(titulo)
                    .setSingleChoiceItems(cursorGasolineras, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Maps the tapped position to an id through the static adapter and
                            // shows that place's name.
                            idGasolinera = cursorGasolineras.getItemId(which);

                            GasolineraModel GasModelo2 = GasolineraModel.show(
                                    getActivity(), idGasolinera);
                            place.setText(GasModelo2.getNombre());


                            dialog.dismiss();

                        }
                    })
                    .setPositiveButton(positivo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // With an empty list, the button opens another alert asking the user
                            // to create a station first, instead of only dismissing.
                            if (estaciones.size() != 0) {

                                dialog.dismiss();

                            } else {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(R.string.texto_no_hay_estaciones);
                                builder.setMessage(R.string.mensaje_primero_crear_estacion_servicio);
                                builder.setPositiveButton(R.string.accion_listo, null);
                                builder.show();

                            }

                        }
                    })
                    .setNegativeButton(neutro, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();

                            // Started through the host activity with STATIC_INTEGER_VALUE, so
                            // onActivityResult receives the new place's id and fills the place
                            // field.
                            Intent intent = new Intent(getActivity(),
                                    NewGasolinera.class);
                            intent.putExtra(NewLimpieza.ROW_GA, 0);
                            intent.putExtra(NewLimpieza.ROW_SW, 4);
                            getActivity().startActivityForResult(intent, STATIC_INTEGER_VALUE);
                            

                        }
                    });

            return builder.create();

        }

    }

}
