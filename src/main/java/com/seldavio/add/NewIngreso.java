/*
 * Activity form that creates or edits one income record for a vehicle, reading the vehicle id, the
 * record id (0 means new) and a pager position from the launching intent. Taps on the fields open
 * a date picker, number pickers for amount and odometer, and two nested dialog fragments that pick
 * the type and the place. Those pickers write their choice into static fields (idParte,
 * idGasolinera, tipo, place) that the activity reads later. The OK menu item checks the required
 * fields and saves through IngresoModel with a provider URI. It then reschedules or deactivates
 * the reminder tied to the chosen type, optionally uploads the database, and moves to the next
 * screen. Screens that create a new type or place report back through onActivityResult with
 * request codes 1 and 0.
 */
package com.seldavio.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.adapter.spinners.GasolineraSpinnerCursorAdapter;
import com.seldavio.adapter.spinners.IngresoSpinnerCursorAdapter;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.IngresoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.show.ShowIngreso;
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

public class NewIngreso extends BaseThemeActivity implements
        View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2, CalendarDatePickerDialogFragment.OnDateSetListener {

     /**
      * Intent extra keys. ROW_ID carries the vehicle id, ID_KEY the record id (0 for a new
      * record), and POSITION_VIEWPAGER the pager position handed on when this screen exits.
      */
     public static final String ROW_ID ="row";
    /**
     * Extra put with value 0 when NewGasolinera is started from the place dialog.
     */
    public static final String ROW_GA ="row_ga";
    /**
     * Extra put with value 0 when NewPartesIngreso is started from the type dialog.
     */
    public static final String ROW_AG ="row_ag";
    public static final String ID_KEY ="id_key";
    private long idVehiculo;
    /**
     * Zero selects create mode; a nonzero value makes onCreate preload the record and makes saving
     * return to ShowIngreso.
     */
    private long idIngreso;
    int rowViewPager;
    public static final String POSITION_VIEWPAGER="pos_vp";

    EditText fecha;
    EditText total;
    EditText odometro;
    /**
     * Static so the static nested dialog fragments can write the chosen type or place name into
     * the view that the current activity instance set here in onCreate.
     */
    static EditText tipo;
    static EditText place;
    EditText descripcion;
    String fechaPreferencia;
    String date;
    /**
     * Assigned when editing, by a choice in DialogoAlerta, or by result code 1. Unlike
     * idGasolinera, onCreate does not reset it, so it holds the last value assigned until a type
     * is chosen.
     */
    private static long idParte;
    /**
     * Stays 0 until a place is chosen or loaded. It survives recreation through
     * onSaveInstanceState.
     */
    static long idGasolinera;
    private SharedPreferences preferences;
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    /**
     * References passed to the number pickers; onDialogNumberSet uses them to route the entered
     * value to total or odometro.
     */
    private static final int BUTTON_TOTAL = 0;
    private static final int BUTTON_ODOMETRO  = 1;
    static IngresoSpinnerCursorAdapter cursorIngreso;
    static GasolineraSpinnerCursorAdapter cursorGasolineras;
    /**
     * Date of the record. It starts as now, is replaced by the stored date when editing, and is
     * set by onDateSet; changeDate formats it for storage.
     */
    Date dateConsumo;
    /**
     * Parsed from the displayed date text when saving; it is the base date for rescheduling the
     * reminder.
     */
    Date FechaActual;

    /**
     * Result extra key for a newly created place, read under request code 0; STATIC_INTEGER_VALUE
     * is the default when the extra is absent.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER = "value_id";
    private static final int STATIC_INTEGER_VALUE = 0;

    /**
     * Result extra key for a newly created type, read under request code 1.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER_2 = "value_id2";
    private static final int STATIC_INTEGER_VALUE_2 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newingreso);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.texto_ingresoO));
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(0xffffffff);
        collapsingToolbarLayout.setExpandedTitleColor(0xffffffff);

        // Extras are dereferenced without a null check, so this screen must be launched with
        // extras; a missing ID_KEY reads as 0, which means a new record.
        Bundle extras = getIntent().getExtras();
        idVehiculo = extras.getLong(ROW_ID);
        idIngreso = extras.getLong(ID_KEY);
        rowViewPager=extras.getInt(POSITION_VIEWPAGER);
        // A new record starts with no place; a later block overwrites this when editing.
        idGasolinera = 0;

        fecha=((EditText) findViewById(R.id.etFechaG));
        total=((EditText) findViewById(R.id.etTotalG));
        tipo=((EditText) findViewById(R.id.etTipoGx));
        odometro=((EditText) findViewById(R.id.etKilometrajeIngreso));
        place=((EditText) findViewById(R.id.etPlaceIngreso));
        descripcion=((EditText) findViewById(R.id.etDescripcion));


        descripcion.clearFocus();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The user's display pattern for dates, used for both formatting and parsing the fecha
        // field, so both directions stay in step.
        fechaPreferencia=preferences.getString("list_preference5", "dd/MM/yyyy");
        dateConsumo = new Date();
        SimpleDateFormat df = new SimpleDateFormat(fechaPreferencia);
        String dateStr = df.format(dateConsumo);


        total.setOnClickListener(this);
        fecha.setOnClickListener(this);
        tipo.setOnClickListener(this);
        place.setOnClickListener(this);
        odometro.setOnClickListener(this);
        fecha.setText(dateStr);
        // Edit mode: the stored type and place ids are loaded into the shared static fields before
        // the names are shown.
        if(idIngreso !=0)
        {
            IngresoModel ingreso = IngresoModel.show(NewIngreso.this,extras.getLong(ID_KEY));
            idGasolinera = ingreso.getPlace();
            idParte = ingreso.getTipo();
            PartesIngresoModel partesIngreso = PartesIngresoModel.show(this,ingreso.getTipo());
            GasolineraModel gasolineraModel = GasolineraModel.show(this,ingreso.getPlace());
            // Stored dates are yyyy-MM-dd strings. The display text is converted with
            // DatePreference, while the parse below sets dateConsumo to the record's date; if
            // parsing fails dateConsumo keeps the current date.
            fecha.setText(DatePreference.changeDateString(this,ingreso.getFecha()));
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                dateConsumo = myFormat.parse(ingreso.getFecha());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            total.setText(String.valueOf(ingreso.getPrecio()));
            tipo.setText(partesIngreso.getNombre());
            // The odometer is stored as a double, so a value such as 15000 is shown as "15000.0".
            odometro.setText(Double.toString(ingreso.getOdometro()));
            place.setText(gasolineraModel.getNombre());
            descripcion.setText(ingreso.getDescripcion());



        }

    }

    /**
     * The chosen place id and the date live only in fields, so they are saved here and read back
     * in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("idGasolinera", idGasolinera);
        outState.putLong("dateConsumo", dateConsumo.getTime());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value if the key is missing.
        idGasolinera = savedInstanceState.getLong("idGasolinera", idGasolinera);
        if (savedInstanceState.containsKey("dateConsumo")) {
            dateConsumo = new Date(savedInstanceState.getLong("dateConsumo"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed(){
    // Leaves without saving anything.
    finish();
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Code 0 comes from NewGasolinera and code 1 from NewPartesIngreso, both started by the
        // nested dialogs through getActivity().startActivityForResult. The new id is then shown by
        // name.
        switch (requestCode){
            case 0:
                if(resultCode==Activity.RESULT_OK){
                    idGasolinera = data.getIntExtra(PUBLIC_STATIC_STRING_IDENTIFIER, STATIC_INTEGER_VALUE);
                    GasolineraModel gasolinera = GasolineraModel.show(getApplicationContext(), idGasolinera);
                    place.setText(gasolinera.getNombre());
                }
                break;
            case 1:
                if(resultCode==Activity.RESULT_OK){
                    idParte = data.getIntExtra(PUBLIC_STATIC_STRING_IDENTIFIER_2, 0);
                    PartesIngresoModel partesIngresoModel = PartesIngresoModel.show(getApplicationContext(), idParte);
                    tipo.setText(partesIngresoModel.getNombre());
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow hides the keyboard before closing so it does not linger over the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {

            if (getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
            return true;

        }else if (item.getItemId() == R.id.ok) {
        // Odometer, amount and type are required; place and description may be empty, in which
        // case the record keeps place id 0.
        if(odometro.getText().length()!=0 && total.getText().length()!=0 && tipo.getText().length()!=0) {

            // Parses the text with the same preference pattern used to write it, so a manually
            // kept date round-trips. For example, with dd/MM/yyyy the text "05/03/2020" gives the
            // fifth of March.
            SimpleDateFormat localFormat = new SimpleDateFormat(fechaPreferencia);
            date = fecha.getText().toString();
            try {
                FechaActual = localFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The URI carries the record id (0 for a new record) and is handed to save together
            // with the model.
            Uri uri = ContentUris.withAppendedId(IngresoProvider.CONTENT_URI, (int) idIngreso);
            // Amount and odometer come from the number pickers as plain decimal strings such as
            // "12.5", which Double.valueOf parses.
            IngresoModel ingreso = new IngresoModel(changeDate(), Double.valueOf(total.getText().toString()), Double.valueOf(odometro.getText().toString()), (int) idParte, descripcion.getText().toString(), (int) idVehiculo, (int) idGasolinera, (int) idIngreso);
            ingreso.save(this, ingreso, uri);

            if(idIngreso==0) {
                Toast.makeText(this,getResources().getString(R.string.mensaje_ingreso_añadido),Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, getResources().getString(R.string.mensaje_ingreso_actualizado), Toast.LENGTH_SHORT).show();
            }
            PartesIngresoModel ingreso_parte =  PartesIngresoModel.show(getApplicationContext(), idParte);
                   // Looks up the reminder linked to the chosen type for this vehicle; only an
                   // active one is changed.
                   ReminderModel reminder = ReminderModel.showWithPartId(this, idParte, 4L, idVehiculo);
            if (reminder.getActivo() == 1) {
                Uri uri2 = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, reminder.get_id());
                // Loop 1 marks a recurring type: the next due date and distance are computed from
                // this record. Any other value deactivates the reminder.
                if (ingreso_parte.getLoop() == 1) {

                    SimpleDateFormat localFormat2 = new SimpleDateFormat("yyyy-MM-dd");

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(FechaActual);

                    // Interval type 2 adds days, 1 adds months and 0 adds years. For example,
                    // interval 6 with type 1 moves a January date to July; any other type leaves
                    // the date unchanged.
                    if (ingreso_parte.getIntervaloTipoFecha() == 2) {
                        cal.add(Calendar.DATE, ingreso_parte.getIntervaloFecha());
                    } else if (ingreso_parte.getIntervaloTipoFecha() == 1) {
                        cal.add(Calendar.MONTH, ingreso_parte.getIntervaloFecha());
                    } else if (ingreso_parte.getIntervaloTipoFecha() == 0) {
                        cal.add(Calendar.YEAR, ingreso_parte.getIntervaloFecha());
                    }

                    reminder.setFechaRecordatorio(localFormat2.format(cal.getTime()));
                    // The next due distance is this odometer reading plus the type's distance
                    // interval, e.g. 15000 + 5000 = 20000.
                    reminder.setKilometrajeRecordatorio(Double.valueOf(odometro.getText().toString()) + ingreso_parte.getIntervaloDistancia());
                    reminder.save(this, reminder, uri2);
                } else {
                    reminder.setActivo(0);
                    reminder.save(this, reminder, uri2);
                }

                // Runs after either kind of reminder update, but only when an active reminder was
                // found.
                CancelAllAlarms.CancelAlarms(NewIngreso.this);
            }
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // Uploads the database after the save and reminder changes, so the upload includes
            // them.
            AutoSync();
            // When editing, ShowIngreso is brought back with CLEAR_TOP and this screen is not
            // finished here; a new record goes to MainActivity and this screen finishes.
            if(idIngreso !=0) {
                Intent intent = new Intent(this, ShowIngreso.class);
                intent.putExtra(ID_KEY, idIngreso);
                intent.putExtra(ROW_ID, idVehiculo);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(POSITION_VIEWPAGER, rowViewPager);
                startActivity(intent);

             }else{
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(ROW_ID, idVehiculo);
                intent.putExtra(POSITION_VIEWPAGER, rowViewPager);
                startActivity(intent);
                finish();
            }
        }else{
            // Shown when any required field is empty; nothing is saved.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.mensaje_error_faltan_datos);
            alertDialog.setMessage(R.string.mensaje_error_falta_campos);
            alertDialog.setPositiveButton(R.string.accion_listo, null);
            alertDialog.show();

        }
            return true;
        }else
            return false;
    }


    @Override
    public void onClick(View v) {
        // The currency label comes from "list_preference2" and the distance unit from the vehicle,
        // so the vehicle is loaded on every click.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        //Return active vehicle
        VehiculoModel vehiculo = VehiculoModel.show(this, idVehiculo);
        String moneda = settings.getString("list_preference2", "$/USD");
        String distancia= vehiculo.getDistancia();
        switch(v.getId()) {
            case R.id.etPlaceIngreso:
                FragmentManager fm2=getSupportFragmentManager();
                DialogoAlerta2 dialogo2 = new DialogoAlerta2();
                dialogo2.show(fm2, "tagAlerta");
                break;
            case R.id.etFechaG:
                FragmentManager fm = getSupportFragmentManager();
                // The picker starts on today rather than on dateConsumo. Joda months run 1 to 12,
                // so 1 is subtracted to give the 0-based month the picker takes; first day 2 is
                // Monday in Calendar numbering.
                DateTime now = DateTime.now();
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(2)
                        .setPreselectedDate(now.getYear(), now.getMonthOfYear()-1, now.getDayOfMonth())
                        .setOnDateSetListener(this);
                cdp.show(fm, FRAG_TAG_DATE_PICKER);
                break;
            case R.id.etTipoGx:
                FragmentManager fm3=getSupportFragmentManager();
                DialogoAlerta dialogo3 = new DialogoAlerta();
                dialogo3.show(fm3, "tagAlerta");
                break;
            case R.id.etTotalG:
                // The sign buttons are hidden, so only non-negative amounts can be entered.
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                       .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_TOTAL)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(moneda)
                        .show();
                break;
            case R.id.etKilometrajeIngreso:
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_ODOMETRO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(distancia)
                        .show();

                break;
        }
    }

    /**
     * Uploads the app's "Autos" database file through the Dropbox client built from the stored
     * "dropbox_seldavio" preference. It runs only when "Auto_Sync" is on.
     */
    private void  AutoSync()
    {
        if (preferences.getBoolean("Auto_Sync", false)) {
            // Path to the SQLite file named "Autos" under the app's data directory.
            File from = new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos");
            AutoSyncDropboxV2 tarea = new AutoSyncDropboxV2(DropboxClient.getClient(preferences.getString("dropbox_seldavio", "")), from, getApplicationContext());
            tarea.execute();
        }
    }


    @Override
    public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat localFormat = new SimpleDateFormat(fechaPreferencia);
        dateConsumo=localCalendar.getTime();

        String dateStr = localFormat.format(dateConsumo);
        fecha.setText(dateStr);
    }

    /**
     * Formats the record date as yyyy-MM-dd, the stored form, whatever the display pattern is.
     */
    public String changeDate(){
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        String texto = myFormat.format(dateConsumo);
        return texto;
    }


    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullnumber) {
        switch (reference) {
            case BUTTON_ODOMETRO:
                // fullnumber holds the whole entered value as a decimal, e.g. "1234.5", which the
                // save step later parses.
                odometro.setText(fullnumber.toString());
                break;
            case BUTTON_TOTAL:
                total.setText(fullnumber.toString());
                break;
        }
    }

    /**
     * Dialog listing every income type. Tapping a row sets the shared idParte and the tipo text,
     * while "new" opens NewPartesIngreso with request code 1 so its result reaches
     * onActivityResult.
     */
    public static class DialogoAlerta extends DialogFragment {

        static DialogoAlerta newInstance() {
            DialogoAlerta f = new DialogoAlerta();
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String titulo = getResources().getString(R.string.texto_tipo_ingreso);
            final String positive = getResources().getString(R.string.accion_listo);
            final String negative = getResources().getString(R.string.accion_nuevo);

            ArrayList<PartesIngresoModel> estaciones = PartesIngresoModel.list(getActivity());
            // Stored in a static field so the click listener can map the tapped position to a type
            // id.
            cursorIngreso = new IngresoSpinnerCursorAdapter(getActivity(), estaciones);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(titulo)
                    .setSingleChoiceItems(cursorIngreso, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            idParte = cursorIngreso.getItemId(whichButton);
                            PartesIngresoModel partesIngresoModel = PartesIngresoModel.show(getActivity(), idParte);
                            tipo.setText(partesIngresoModel.getNombre());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            Intent i=new Intent(getActivity(),NewPartesIngreso.class);
                            i.putExtra(ROW_AG,0);
                            getActivity().startActivityForResult(i, 1);
                        }
                    })
                    .setPositiveButton(positive, new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }

                    })
                    .create();
        }
    }

    /**
     * Dialog listing every place. Tapping a row sets the shared idGasolinera and the place text,
     * while "new" opens NewGasolinera with request code 0.
     */
    public static class DialogoAlerta2 extends DialogFragment {

        static DialogoAlerta newInstance() {
            DialogoAlerta f = new DialogoAlerta();
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String titulo = getResources().getString(R.string.texto_lugares);
            final String positive = getResources().getString(R.string.accion_listo);
            final String negative = getResources().getString(R.string.accion_nueva);

            final ArrayList<GasolineraModel> estaciones = GasolineraModel.list(getActivity());
            cursorGasolineras = new GasolineraSpinnerCursorAdapter(getActivity(), estaciones);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(titulo)
                    .setSingleChoiceItems(cursorGasolineras, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            idGasolinera=cursorGasolineras.getItemId(whichButton);
                            // This local shadows the outer list, which the positive button still
                            // uses for its size check.
                            GasolineraModel estaciones=GasolineraModel.show(getActivity(),idGasolinera);
                            place.setText(estaciones.getNombre());
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(positive, new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog, int id) {

                            // With an empty list, a second alert tells the user to create a place
                            // first.
                            if (estaciones.size() != 0) {
                                dialog.dismiss();
                            }else{
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle(R.string.texto_no_hay_estaciones);
                                alertDialog.setMessage(R.string.mensaje_primero_crear_estacion_servicio);
                                alertDialog.setPositiveButton(R.string.accion_listo, null);
                                alertDialog.show();
                            }

                        }

                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent i=new Intent(getActivity(),NewGasolinera.class);
                            i.putExtra(ROW_GA,0);
                            // Started on the activity rather than the fragment, so the result goes
                            // to the activity's onActivityResult under code 0.
                            getActivity().startActivityForResult(i, 0);

                        }
                    })
                    .create();
        }
    }

}
