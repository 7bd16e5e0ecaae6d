/*
 * Lets the user enter or edit one maintenance record for a vehicle: odometer reading, total, date,
 * description, a radio-group type, a workshop from GasolineraModel.listTalleres and a part from
 * PartesMantenimientoModel.list. The intent extras carry the vehicle id and, when editing, the
 * record id, and a non-zero record id makes onCreate prefill the form. Number pickers, a calendar
 * picker and two nested dialog fragments fill the fields, and the dialogs write straight into
 * static fields shared with the activity. The OK menu item runs newMantenimiento, which validates,
 * saves through MantenimientoProvider, updates the matching reminder and its alarms, optionally
 * starts a cloud sync, then moves to the next screen.
 */
package com.seldavio.add;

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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.adapter.spinners.GasolineraSpinnerCursorAdapter;
import com.seldavio.adapter.spinners.PartesMantenimientoSpinnerCursorAdapter;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.MantenimientoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.show.ShowMantenimiento;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CancelAllAlarms;
import com.seldavio.utils.DatePreference;
import com.seldavio.utils.EnableAlarms;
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
 * The activity is itself the listener for both number pickers and the date picker, so every picked
 * value comes back through onDialogNumberSet or onDateSet on this instance.
 */
public class NewMantenimiento extends BaseThemeActivity implements View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2,
        CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Request codes that the nested dialogs pass to startActivityForResult; onActivityResult
     * switches on them to decide which id and which text field to update.
     */
    private static final int REQUEST_CODE_GASOLINERA = 0;
    private static final int REQUEST_CODE_PARTE = 1;
    /**
     * Keys under which the create screens return the new row id; onActivityResult reads them with
     * getIntExtra and falls back to 0 when the key is absent.
     */
    private static final String EXTRA_GASOLINERA_ID = "value_id";
    private static final String EXTRA_PARTE_ID = "value_id2";
    /**
     * Public extra keys: ROW_ID carries the vehicle id, ID_KEY the record id (0 for a new record),
     * and POSITION_VIEWPAGER a pager index that is only handed on to the next screen. ROW_GA and
     * ROW_SW are put into the intents that open the create screens.
     */
    public static final String ROW_ID = "row";
    public static final String ROW_GA = "row_ga";
    public static final String ROW_SW = "row_sw";
    public static final String ID_KEY = "id_key";
    public static final String POSITION_VIEWPAGER = "pos_vp";
    int rowViewPager;
    /**
     * Reference numbers given to NumberPickerBuilder.setReference in onClick; onDialogNumberSet
     * switches on the same numbers to know whether the total or the odometer field was picked.
     */
    private static final int BUTTON_TOTAL = 1;
    private static final int BUTTON_ODOMETRO = 0;
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    RadioGroup rgTipo;
    /**
     * Display pattern of the date field, read from the list_preference5 preference with dd/MM/yyyy
     * as default. It formats picked dates and is also used to parse the field back at save time,
     * so both must use the same pattern.
     */
    String fechaPreferencia;
    /**
     * The date that is stored, through changeDate. It starts as now, is replaced by the stored
     * date when editing and by onDateSet, and survives recreation through the saved instance
     * state.
     */
    Date dateConsumo;
    /**
     * Date parsed back from the text field in newMantenimiento; it is the base for the next
     * reminder date, while dateConsumo is what goes into the record itself.
     */
    Date FechaActual;
    EditText fecha, descripcion;
    String fechaValue;
    EditText kilometraje, total;
    /**
     * Static so the static nested dialogs can set them. Being static they outlive the activity
     * instance, which is why onCreate zeroes idGasolinera on a fresh start.
     */
    private static long idGasolinera, idParte;
    /**
     * Static for the same reason: the nested dialogs write the chosen names into these fields
     * directly.
     */
    static EditText taller, servicio;
    private long idVehiculo, idMantenimiento;
    /**
     * Odometer value parsed at save time; it is also the starting point for the reminder's next
     * distance.
     */
    Double kilometrajeActual;
    String DistanciaPre;
    private SharedPreferences preferences;

    /**
     * Held statically so each dialog's item listener can map the tapped position back to a row id.
     */
    static GasolineraSpinnerCursorAdapter cursorGasolineras;
    static PartesMantenimientoSpinnerCursorAdapter cursorPartesMantenimientos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmantenimiento);
        Bundle extras = getIntent().getExtras();
        // Missing long extras read as 0, so an absent ID_KEY puts the screen in create mode.
        idVehiculo = extras.getLong(ROW_ID);
        idMantenimiento = extras.getLong(ID_KEY);
        rowViewPager = extras.getInt(POSITION_VIEWPAGER);
        // Only a fresh start clears the shared workshop id; after recreation
        // onRestoreInstanceState brings the saved value back.
        if (savedInstanceState == null) {
            idGasolinera = 0;
        }
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Habilitar up en el action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapse =  findViewById(R.id.collapser);
        collapse.setTitle(getResources().getString(R.string.texto_mantenimientoO));
        collapse.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapse.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapse.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapse.setCollapsedTitleTextColor(Color.WHITE);
        collapse.setExpandedTitleColor(Color.WHITE);
        kilometraje = findViewById(R.id.etKilometrajeM);
        fecha = findViewById(R.id.etFechaM);
        total = findViewById(R.id.etTotalM);
        descripcion = findViewById(R.id.etDescripcionM);
        servicio = findViewById(R.id.etServicio);
        taller = findViewById(R.id.etTaller);
        rgTipo = findViewById(R.id.rgPreventivo);
        kilometraje.setOnClickListener(this);
        total.setOnClickListener(this);
        servicio.setOnClickListener(this);
        taller.setOnClickListener(this);
        fecha.setOnClickListener(this);

        // Default the date field to today in the user's pattern; edit mode overwrites it below.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String format5 = "dd/MM/yyyy";
        fechaPreferencia = preferences.getString("list_preference5", format5);
        SimpleDateFormat dateFormF = new SimpleDateFormat(fechaPreferencia);
        dateConsumo = new Date();
        String dateDefault = dateFormF.format(dateConsumo);
        fecha.setText(dateDefault);

        // Edit mode loads the stored record plus its workshop and part rows so the static ids and
        // the visible names agree before any change.
        if (idMantenimiento != 0) {
            MantenimientoModel mantenimiento = MantenimientoModel.show(this, extras.getLong(ID_KEY));
            idGasolinera = mantenimiento.getTaller();
            idParte = mantenimiento.getServicio();
            GasolineraModel gasolineras = GasolineraModel.show(this, idGasolinera);
            PartesMantenimientoModel compania = PartesMantenimientoModel.show(
                    this, idParte);
            RadioButton rBTipo0 = findViewById(R.id.radio0);
            RadioButton rBTipo1 = findViewById(R.id.radio1);
            String dateStr = DatePreference.changeDateString(this, mantenimiento.getFecha());
            fecha.setText(dateStr);
            // Stored dates use yyyy-MM-dd, the pattern changeDate writes, so parsing here keeps
            // dateConsumo in step with the shown text; if parsing fails dateConsumo stays at
            // today.
            SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dateConsumo = dateForm.parse(mantenimiento.getFecha());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            kilometraje.setText(String.valueOf(mantenimiento.getKilometraje()));
            taller.setText(gasolineras.getNombre());
            servicio.setText(compania.getNombre());
            descripcion.setText(mantenimiento.getDescripcion());
            total.setText(String.valueOf(mantenimiento.getPrecio()));
            // A stored type of 0 checks the first radio button; every other value checks the
            // second.
            if (mantenimiento.getTipo() == 0) {
                rBTipo0.setChecked(true);
            } else {
                rBTipo1.setChecked(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The workshop id and the date, as epoch milliseconds, are the values written to the
        // bundle.
        outState.putLong("idGasolinera", idGasolinera);
        outState.putLong("dateConsumo", dateConsumo.getTime());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        idGasolinera = savedInstanceState.getLong("idGasolinera", idGasolinera);
        // The key check keeps the current dateConsumo when the bundle does not hold one.
        if (savedInstanceState.containsKey("dateConsumo")) {
            dateConsumo = new Date(savedInstanceState.getLong("dateConsumo"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up hides the soft keyboard before finishing, since focus may still be on a text field.
        if (item.getItemId() == android.R.id.home) {
            if (getCurrentFocus() != null) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
            return true;
        }
        // The OK item from R.menu.add runs validation and saving; any other item falls through and
        // returns false.
        if (item.getItemId() == R.id.ok) {
            newMantenimiento();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come from NewGasolinera and NewPartesMantenimiento, which the nested dialogs
        // start through getActivity(), so they arrive here rather than in the fragments.
        switch (requestCode) {
            case REQUEST_CODE_GASOLINERA:
                if (resultCode == RESULT_OK) {
                    // A missing extra yields id 0; the name of the looked-up row is then shown in
                    // the field.
                    idGasolinera = data.getIntExtra(EXTRA_GASOLINERA_ID, 0);
                    GasolineraModel gasolineras = GasolineraModel.show(
                            getApplicationContext(), idGasolinera);
                    taller.setText(gasolineras.getNombre());
                }
                break;
            case REQUEST_CODE_PARTE:
                if (resultCode == RESULT_OK) {
                    idParte = data.getIntExtra(EXTRA_PARTE_ID, 0);
                    PartesMantenimientoModel compania = PartesMantenimientoModel.show(
                            getApplicationContext(), idParte);
                    servicio.setText(compania.getNombre());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The vehicle is read on every click so the odometer picker is labelled with the vehicle's
        // distance unit; the total picker uses the list_preference2 currency label, default $/USD.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        VehiculoModel carro = VehiculoModel.show(this, idVehiculo);
        DistanciaPre = carro.getDistancia();
        String moneda = pref.getString("list_preference2", "$/USD");
        switch (view.getId()) {
            case R.id.etKilometrajeM:
                // Reference 0 sends the picked number to the odometer field in onDialogNumberSet;
                // the plus/minus key is hidden.
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(0)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light).setLabelText(DistanciaPre)
                        .show();
                break;
            case R.id.etTotalM:
                // Reference 1 sends the picked number to the total field.
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(1)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light).setLabelText(moneda)
                        .show();
                break;
            // Both dialogs are shown under the same fragment tag.
            case R.id.etServicio:
                FragmentManager fm2 = getSupportFragmentManager();
                DialogoAlerta2 alerta2 = new DialogoAlerta2();
                alerta2.show(fm2, "tagAlerta");
                break;
            case R.id.etTaller:
                FragmentManager fm = getSupportFragmentManager();
                DialogoAlerta alerta = new DialogoAlerta();
                alerta.show(fm, "tagAlerta");
                break;
            case R.id.etFechaM:
                FragmentManager fm1 = getSupportFragmentManager();
                // Joda months run 1 to 12 while the picker takes Calendar's 0-based months, so one
                // is subtracted, e.g. month 3 becomes 2. The picker always opens on today, not on
                // dateConsumo.
                DateTime now = DateTime.now();
                CalendarDatePickerDialogFragment cdp  = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setPreselectedDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth())
                        .setOnDateSetListener(this);
                cdp.show(fm1, FRAG_TAG_DATE_PICKER);
                break;
        }
    }

    /**
     * Odometer, total and part are required; the workshop is not, so idGasolinera may still be 0
     * when saving. After the save it updates the reminder for this part and vehicle, shows a
     * toast, hides the keyboard, syncs and navigates, in that order.
     */
    private void newMantenimiento() {
        if (kilometraje.getText().length() == 0 || total.getText().length() == 0 || servicio.getText().length() == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.mensaje_error_faltan_datos);
            alertDialogBuilder.setMessage(R.string.mensaje_error_falta_campos);
            alertDialogBuilder.setPositiveButton(R.string.accion_listo, null);
            alertDialogBuilder.show();
        } else {
            // The picked numbers live as text in the fields and are parsed back here.
            kilometrajeActual = Double.valueOf(kilometraje.getText().toString());
            SimpleDateFormat dateFormatActual = new SimpleDateFormat(fechaPreferencia);
            String dateStringActualLocal = fecha.getText().toString();
            // The shown date is parsed with the same pattern that wrote it; if that fails the
            // stack trace is printed and FechaActual keeps its earlier value.
            try {
               FechaActual = dateFormatActual.parse(dateStringActualLocal);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The URI carries idMantenimiento, which is 0 for a new record; the same id is also
            // the last constructor argument, and all ids are narrowed to int.
            Uri updateMantenimiento = ContentUris.withAppendedId(
                    MantenimientoProvider.CONTENT_URI, (int) idMantenimiento);
            // The stored type is the position of the checked button among rgTipo's children, so it
            // follows the layout order of the buttons, matching the 0/else check in onCreate.
            MantenimientoModel mantenimiento = new MantenimientoModel(
                    changeDate(),
                    kilometrajeActual,
                    Double.valueOf(total.getText().toString()),
                    rgTipo.indexOfChild(rgTipo.findViewById(rgTipo.getCheckedRadioButtonId())),
                    descripcion.getText().toString(),
                    (int) idParte,
                    (int) idGasolinera,
                    (int) idVehiculo,
                    (int) idMantenimiento);
            mantenimiento.save(NewMantenimiento.this, mantenimiento, updateMantenimiento);
            //para el reminder si parte y vehiculo coinciden, cambiar la fecha y el kilometraje a partir de ahora.
            PartesMantenimientoModel parteMantenimiento = PartesMantenimientoModel.show(getApplicationContext(), idParte);
            // Looks up the reminder tied to this part and vehicle; only one with getActivo() == 1
            // is changed.
            ReminderModel reminder = ReminderModel.showWithPartId(this, idParte, 1, idVehiculo);
            if (reminder.getActivo() == 1) {
                Uri updateReminder = ContentUris.withAppendedId( ReminderProvider.CONTENT_URI, reminder.get_id());
                // Parts with getLoop() == 1 get a new due date and distance counted from this
                // service; for other parts the reminder is switched off.
                if (parteMantenimiento.getLoop() == 1) {
                    String fechaReminder;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    c.setTime(FechaActual);
                    // The interval type picks the unit: 2 adds days, 1 months, 0 years, and any
                    // other value keeps the service date. E.g. type 1 with interval 6 moves the
                    // date six months forward, then formats it as yyyy-MM-dd.
                    if (parteMantenimiento.getIntervaloTipoFecha() == 2) {
                        c.add(Calendar.DATE, parteMantenimiento.getIntervaloFecha());
                        fechaReminder = dateFormat.format(c.getTime());
                    } else if (parteMantenimiento.getIntervaloTipoFecha() == 1) {
                        c.add(Calendar.MONTH, parteMantenimiento.getIntervaloFecha());
                        fechaReminder = dateFormat.format(c.getTime());
                    } else if (parteMantenimiento.getIntervaloTipoFecha() == 0) {
                        c.add(Calendar.YEAR, parteMantenimiento.getIntervaloFecha());
                        fechaReminder = dateFormat.format(c.getTime());
                    } else {
                        fechaReminder = dateFormat.format(c.getTime());
                    }
                    reminder.setFechaRecordatorio(fechaReminder);
                    // The next due distance counts from this reading, e.g. 42000 plus an interval
                    // of 5000 gives 47000.
                    Double kilometrajeReminder = kilometrajeActual + parteMantenimiento.getIntervaloDistancia();
                    reminder.setKilometrajeRecordatorio(kilometrajeReminder);
                    reminder.save(this, reminder, updateReminder);
                } else {
                    reminder.setActivo(0);
                    reminder.save(this, reminder, updateReminder);
                }
                // Reached only when an active reminder was changed; alarms are cancelled first and
                // enabled again afterwards.
                CancelAllAlarms.CancelAlarms(this);
                EnableAlarms.enableAlarms(this);
            }

            // A record id of 0 means a new record, so the toast reports an addition; otherwise an
            // update.
            if (idMantenimiento == 0) {
                Toast.makeText(NewMantenimiento.this,
                        getResources().getString(R.string.mensaje_mantenimiento_añadido),
                        Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(NewMantenimiento.this,
                        getResources().getString(R.string.mensaje_mantenimiento_actualizado),
                        Toast.LENGTH_SHORT).show();
            }
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            // Started only after every write above has been made.
            AutoSync();

            // Editing returns to the record's detail screen with FLAG_ACTIVITY_CLEAR_TOP, which
            // closes the activities above an existing instance of it in the task, this one
            // included. A new record opens MainActivity and this screen finishes itself.
            if (idMantenimiento != 0) {
                Intent M = new Intent(this, ShowMantenimiento.class);
                M.putExtra(ID_KEY, idMantenimiento);
                M.putExtra(ROW_ID, idVehiculo);
                M.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                M.putExtra(POSITION_VIEWPAGER, rowViewPager);
                startActivity(M);
            } else {
                Intent M = new Intent(this, MainActivity.class);
                M.putExtra(ROW_ID, idVehiculo);
                M.putExtra(POSITION_VIEWPAGER, rowViewPager);
                startActivity(M);
                finish();
            }
        }
    }

    /**
     * Does nothing unless the Auto_Sync preference is true; then it builds the database file path
     * under the data directory and starts AutoSyncDropboxV2 with a client made from the
     * dropbox_seldavio preference string.
     */
    private void AutoSync() {
        Boolean autoSync = preferences.getBoolean("Auto_Sync", false);
        if (autoSync) {
            File inFileName = new File(Environment.getDataDirectory() + "/data/" + "com.ixranix.droidcar" + "/databases/Autos");
            new AutoSyncDropboxV2(DropboxClient.getClient(preferences.getString("dropbox_seldavio", "")), inFileName, getApplicationContext()).execute();
        }
    }

    /**
     * monthOfYear is already 0-based like Calendar, so it goes straight into set, and the time of
     * day stays that of now. The text field and dateConsumo are updated together so the save uses
     * the picked day.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        dateConsumo = c.getTime();
        SimpleDateFormat dateFormF = new SimpleDateFormat(fechaPreferencia);
        String dateMod = dateFormF.format(dateConsumo);
        fecha.setText(dateMod);
    }

    //convert date to sql
    public String changeDate() {
        SimpleDateFormat dateFormModificado = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormModificado.format(dateConsumo);
    }

    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        // The field gets fullNumber's string form, e.g. 1250.5 becomes "1250.5"; isNegative is not
        // read, and onClick hides the plus/minus key.
        switch (reference) {
            case BUTTON_TOTAL:
                total.setText(fullNumber.toString());
                break;
            case BUTTON_ODOMETRO:
                kilometraje.setText(fullNumber.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Single-choice list of every maintenance part. Picking one sets the shared idParte and the
     * servicio text, then closes. The New button starts NewPartesMantenimiento for a result; the
     * positive button closes when the list has entries and otherwise opens a message dialog.
     */
    public static class DialogoAlerta2 extends DialogFragment {
        static DialogoAlerta2 newInstance() {
            DialogoAlerta2 f = new DialogoAlerta2();
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            String localTitle = getResources().getString(R.string.texto_taller_mecanico);
            String localPos = getResources().getString(R.string.accion_listo);
            String localNeg = getResources().getString(R.string.accion_nuevo);
            final ArrayList<PartesMantenimientoModel> partesList = PartesMantenimientoModel.list(getActivity());
            // Kept in the static field so the item listener below can turn a position into its row
            // id.
            cursorPartesMantenimientos = new PartesMantenimientoSpinnerCursorAdapter(getActivity(), partesList);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(localTitle)
                    .setSingleChoiceItems(cursorPartesMantenimientos, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            idParte = cursorPartesMantenimientos.getItemId(which);
                            PartesMantenimientoModel compania = PartesMantenimientoModel.show(getActivity(), idParte);
                            servicio.setText(compania.getNombre());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(localNeg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent P = new Intent(getActivity(), NewPartesMantenimiento.class);
                            P.putExtra(ROW_GA, 0);
                            // Started from the host activity so REQUEST_CODE_PARTE reaches its
                            // onActivityResult.
                            getActivity().startActivityForResult(P, REQUEST_CODE_PARTE);
                        }
                    })
                    .setPositiveButton(localPos, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // With an empty list a further message dialog is opened instead of
                            // simply dismissing.
                            if (partesList.size() != 0) {
                                dialog.dismiss();
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(R.string.texto_no_hay_estaciones);
                                alertDialogBuilder.setMessage(R.string.mensaje_primero_crear_estacion_servicio);
                                alertDialogBuilder.setPositiveButton(R.string.accion_listo, null);
                                alertDialogBuilder.show();
                            }
                        }
                    });
            return builder.create();
        }
    }

    /**
     * Single-choice list of workshops from GasolineraModel.listTalleres. Picking one sets the
     * shared idGasolinera and the taller text, then closes. New starts NewGasolinera for a result,
     * and the positive button handles an empty list with a message dialog, as in DialogoAlerta2.
     */
    public static class DialogoAlerta extends DialogFragment {
        static DialogoAlerta newInstance() {
            DialogoAlerta f = new DialogoAlerta();
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            String localTitle = getResources().getString(R.string.texto_lugares);
            String localPos = getResources().getString(R.string.accion_listo);
            String localNeg = getResources().getString(R.string.accion_nuevo);
            final ArrayList<GasolineraModel> gasolinerasList = GasolineraModel.listTalleres(getActivity());
            cursorGasolineras = new GasolineraSpinnerCursorAdapter(getActivity(), gasolinerasList);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(localTitle)
                    .setSingleChoiceItems(cursorGasolineras, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter maps the tapped position to the row id that is then
                            // looked up for its name.
                            idGasolinera = cursorGasolineras.getItemId(which);
                            GasolineraModel gasolineras = GasolineraModel.show(getActivity(), idGasolinera);
                            taller.setText(gasolineras.getNombre());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(localNeg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent P = new Intent(getActivity(), NewGasolinera.class);
                            P.putExtra(ROW_GA, 0);
                            P.putExtra(ROW_SW, 3);
                            // Started from the host activity so REQUEST_CODE_GASOLINERA reaches
                            // its onActivityResult, which reads the returned id and shows its
                            // name.
                            getActivity().startActivityForResult(P, REQUEST_CODE_GASOLINERA);
                        }
                    })
                    .setPositiveButton(localPos, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (gasolinerasList.size() != 0) {
                                dialog.dismiss();
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(R.string.texto_no_hay_estaciones);
                                alertDialogBuilder.setMessage(R.string.mensaje_primero_crear_estacion_servicio);
                                alertDialogBuilder.setPositiveButton(R.string.accion_listo, null);
                                alertDialogBuilder.show();
                            }
                        }
                    });
            return builder.create();
        }
    }
}
