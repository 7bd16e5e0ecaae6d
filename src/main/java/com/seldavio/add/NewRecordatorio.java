/*
 * Collects one reminder for a vehicle and stores it. The reminder has a kind, details, a time
 * interval and a distance interval, a target date and a target distance, a repeat flag and notes.
 * Dialogs and number pickers fill the input fields. Text watchers and spinner listeners then
 * recompute the target date and target distance, so the fields tipo, dateConsumo and last are set
 * by those callbacks and read when saving. The toolbar's ok item runs guardarRecordatorio, which
 * writes one part record plus one reminder row per vehicle, may start a Dropbox sync, and closes
 * the screen.
 */
package com.seldavio.add;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.PartesGastoProvider;
import com.seldavio.model.provider.PartesIngresoProvider;
import com.seldavio.model.provider.PartesLimpiezaProvider;
import com.seldavio.model.provider.PartesMantenimientoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.cloud.AutoSyncDropboxV2;
import com.seldavio.utils.cloud.DropboxClient;
import com.ixranix.droidcar.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Registers itself as the click listener for the input fields. It also receives the number picker
 * result and the calendar date result, which write back into those same fields.
 */
public class NewRecordatorio extends BaseThemeActivity implements View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2, CalendarDatePickerDialogFragment.OnDateSetListener  {

    /**
     * The kind codes that cambioTR assigns to tipo and that guardarRecordatorio switches on to
     * choose the part table; cambioTR uses the literals 1 to 4, so these values must stay in step
     * with it.
     */
    private static final int MANTENIMIENTOS = 1, GASTO = 2, LIMPIEZA = 3,INGRESO = 4;
    public static final String ROW_ID = "row";
    private long idVehicle;
    /**
     * Holds BUTTON_ENABLE or BUTTON_NOT_ENABLE as set by the switch listener; it starts at 0,
     * which equals BUTTON_NOT_ENABLE, until the switch is toggled.
     */
    private int loopButton;
    EditText tipoR, detallesR, distanciaR, tiempoR, notasR;
    /**
     * Values stored as the repeat flag of the part record.
     */
    private static final int BUTTON_NOT_ENABLE = 0, BUTTON_ENABLE = 1;
    /**
     * Reference ids handed to NumberPickerBuilder.setReference in onClick and read back in
     * onDialogNumberSet to know which field the picked number belongs to.
     */
    private static final int BUTTON_TIME = 0, BUTTON_DISTANCIA = 1, BUTTON_DISTANCIA_FINAL = 2;
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    private TextView labelSwitch;
    private SwitchCompat switchButton;
    EditText valueTime , valueDistancia;
    TextView Distancia;
    private Spinner spinnerTiempo, spinnerDistancia;
    /**
     * The target date. It is set either by setDateReminder from the interval or by onDateSet from
     * the calendar, formatted for display, and formatted again as yyyy-MM-dd by changeDate when
     * saving.
     */
    Date dateConsumo;
    /**
     * The vehicle's latest value from ConsumoModel.last, read in setDistanciaReminder; until that
     * runs it is 0.0, and onDialogNumberSet compares a picked target distance against it.
     */
    double last;
    SharedPreferences preference;
    String strFecha;
    SimpleDateFormat simpleFormatX;
    String fechaPreferencia;
    String serRecResourseM,serRecResourseG,serRecResourseL,serRecResourseI,preferenceDistancia;
    /**
     * Kind code chosen from the type field's text; it stays 0, matching none of the kind
     * constants, until the text equals one of the four resource strings.
     */
    private int tipo;
    /**
     * Display order of the type dialog is maintenance, expense, income, cleaning, which differs
     * from the 1 to 4 code order; cambioTR matches by text, so the order here does not affect the
     * code chosen.
     */
    String[] _optionsR;
     /**
      * Builds the screen, binds the fields and wires the listeners. The launching intent must
      * carry extras with the ROW_ID long, because getExtras is dereferenced directly.
      */
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newrecordatorio);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapser = (CollapsingToolbarLayout)
                findViewById(R.id.collapser);
        String toolbarTitle = getResources().getString(R.string.texto_recordatorioO);
        collapser.setTitle(toolbarTitle);
        collapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextColor(Color.WHITE);
        collapser.setExpandedTitleColor(Color.WHITE);
        Bundle extras = getIntent().getExtras();
        idVehicle = extras.getLong(ROW_ID);
        // Asignación de variables
        tipoR = findViewById(R.id.etTipoR);
        detallesR = findViewById(R.id.etDetallesR);
        distanciaR = findViewById(R.id.etDistanciaParte);
        tiempoR = findViewById(R.id.etFechaParte);
        notasR = findViewById(R.id.etNotasR);
        switchButton = findViewById(R.id.switchLoop);
        labelSwitch = findViewById(R.id.swTextLoop);
        switchButton = findViewById(R.id.switchLoop);
        Distancia = findViewById(R.id.tvDistanciaReminder);
        spinnerTiempo = findViewById(R.id.spFrecuenciaTime);
        spinnerDistancia = findViewById(R.id.spFrecuenciaDistance);
        valueDistancia = findViewById(R.id.etDistanciaReminder);
        valueTime = findViewById(R.id.etFechaReminder);

        // The display date stays empty until setDateReminder computes one.
        strFecha = "";
        //creo variable para spiner de tipo y fecha
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.frec, R.layout.my_spinner_text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiempo.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(this,
                R.array.frec2, R.layout.my_spinner_text);
        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistancia.setAdapter(adapter5);

        // Obtengo el valor de las preferencias del formato de fecha.
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // User preference for the displayed date format, defaulting to dd/MM/yyyy; it only affects
        // what the user sees, since saving uses changeDate's fixed format.
        fechaPreferencia = preference.getString("list_preference5",
                "dd/MM/yyyy");
        simpleFormatX = new SimpleDateFormat(fechaPreferencia); //para fecha



        tipoR.setOnClickListener(this);
        tiempoR.setOnClickListener(this);
        distanciaR.setOnClickListener(this);
        valueTime.setOnClickListener(this);
        valueDistancia.setOnClickListener(this);

        //Asignación de string
        serRecResourseM = getResources().getString(R.string.texto_mantenimiento);
        serRecResourseG = getResources().getString(R.string.texto_gasto);
        serRecResourseL = getResources().getString(R.string.texto_limpieza);
        serRecResourseI = getResources().getString(R.string.texto_ingreso);
        // The four resource strings are kept in fields so that cambioTR can compare the chosen
        // text against them.
        _optionsR = new String[]{serRecResourseM,serRecResourseG,serRecResourseI,serRecResourseL};

        // Changing the time unit recomputes the target date from the current interval; the
        // distance spinner below does the same for the target distance.
        spinnerTiempo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setDateReminder();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDistancia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setDistanciaReminder();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Field updates chain through these watchers: a dialog or picker sets the text, and
        // afterTextChanged recomputes tipo, the target date or the target distance.
        TextWatcher tipoTextWather = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                cambioTR();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        TextWatcher tiempoTextWather= new TextWatcher() {
            public void afterTextChanged(Editable s) {
                setDateReminder();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        TextWatcher distanciaTextWather= new TextWatcher() {
            public void afterTextChanged(Editable s) {
                setDistanciaReminder();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // Only the type, interval time and interval distance fields are watched; the target fields
        // valueTime and valueDistancia are results and are not watched.
        tipoR.addTextChangedListener(tipoTextWather);
        tiempoR.addTextChangedListener(tiempoTextWather);
        distanciaR.addTextChangedListener(distanciaTextWather);
        swicthSetup();
    }

    /**
     * Keeps the switch label and loopButton in step; loopButton is read only when the record is
     * built in guardarRecordatorio.
     */
    private void swicthSetup() {
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    labelSwitch.setText(getResources().getString(R.string.texto_repetidamente));
                    loopButton = BUTTON_ENABLE;
                } else {
                    labelSwitch.setText(getResources().getString(R.string.texto_solo_una_vez));
                    loopButton = BUTTON_NOT_ENABLE;
                }
            }
        });
    }

    /**
     * Computes the target date as today plus the entered interval in the unit picked by
     * spinnerTiempo: position 2 adds days, 1 adds months and 0 adds years. For example, 3 with
     * position 1 on 10 January gives 10 April. It then shows the result in the preferred format.
     */
    public void setDateReminder(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // With an empty interval nothing changes, so a date set earlier from the calendar is kept.
        if(tiempoR.getText().length() != 0){
            if(spinnerTiempo.getSelectedItemPosition() == 2) {
                // parseInt can succeed here because onDialogNumberSet rejects numbers that do not
                // fit in an int before they reach tiempoR.
                calendar.add(Calendar.DATE, Integer.parseInt(tiempoR.getText().toString()));
            }
            else if(spinnerTiempo.getSelectedItemPosition() == 1){
                calendar.add(Calendar.MONTH, Integer.parseInt(tiempoR.getText().toString()));
            }
            else if(spinnerTiempo.getSelectedItemPosition() == 0){
                calendar.add(Calendar.YEAR, Integer.parseInt(tiempoR.getText().toString()));
            }
            // Stored so that changeDate can later turn the same instant into the saved string.
            dateConsumo = calendar.getTime();
            strFecha = simpleFormatX.format(dateConsumo);
            valueTime.setText(strFecha);
        }
    }

    /**
     * Shows the vehicle's distance unit and sets the target distance to last plus the entered
     * interval. The interval is scaled by 1.609 when the spinner position and the vehicle unit
     * call for it. Example: last 12000, interval 5000, unit "km": position 0 gives 17000.0, and
     * position 1 gives 12000 + 5000 × 1.609, about 20045.
     */
    public void setDistanciaReminder(){

        // Read on every call, so the shown unit and the scaling follow the vehicle's current
        // setting; last is refreshed here too, and onDialogNumberSet uses it.
        preferenceDistancia = VehiculoModel.show(this,idVehicle).getDistancia() ;
        last = ConsumoModel.last(getApplicationContext(),idVehicle);
        Distancia.setText(preferenceDistancia);
        if(distanciaR.getText().length() != 0) {
            // Position 1 with "km" multiplies the interval, while position 0 with another unit
            // divides it; a matching pair adds the interval unchanged.
            if (spinnerDistancia.getSelectedItemPosition() == 1) {
                if (preferenceDistancia.equals("km")){
                    double x = Double.parseDouble(distanciaR.getText().toString());
                    valueDistancia.setText(Double.toString(last + (x*1.609)));
                }
                else{
                    valueDistancia.setText(Double.toString(last + Double.parseDouble(distanciaR.getText().toString())));
                }
            } else if(spinnerDistancia.getSelectedItemPosition() == 0){
                if  (preferenceDistancia.equals("km")){
                    valueDistancia.setText(Double.toString(last + Double.parseDouble(distanciaR.getText().toString())));
                }
                else{
                    double x = Double.parseDouble(distanciaR.getText().toString());
                    valueDistancia.setText(Double.toString(last + (x/1.609)));
                }
            }
        }
    }

    /**
     * Maps the type field's text back to a kind code by comparing it with the same resource
     * strings the dialog offered. Text matching none of them leaves tipo unchanged.
     */
    private void cambioTR(){
        if(tipoR.getText().toString().equals(serRecResourseM))
            tipo = 1;
        else if(tipoR.getText().toString().equals(serRecResourseG))
            tipo = 2;
        else if(tipoR.getText().toString().equals(serRecResourseL))
            tipo = 3;
        else if(tipoR.getText().toString().equals(serRecResourseI))
            tipo = 4;
    }

    /**
     * Back closes the screen without saving, the same as the toolbar home button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the target date is carried across recreation, as epoch milliseconds under the key
     * "dateConsumo"; the restore method below must read the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dateConsumo != null) {
            outState.putLong("dateConsumo", dateConsumo.getTime());
        }
    }

    /**
     * The key is checked first because onSaveInstanceState writes it only when a date had been
     * set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("dateConsumo")) {
            dateConsumo = new Date(savedInstanceState.getLong("dateConsumo"));
        }
    }

    /**
     * Inflates the menu that provides the ok item handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen and ok saves; other items return false so that they are not treated
     * as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.ok) {
            guardarRecordatorio();
            return true;
        }
        return false;
    }

    /**
     * Saves the reminder: it writes one part record in the table for tipo, then one ReminderModel
     * row for every vehicle in the list. The current vehicle's row gets flag 1 and every other
     * vehicle's row gets 0. Afterwards it runs AutoSync and closes. The four branches differ only
     * in the model and provider classes, so a change to one should be repeated in the others.
     */
    private void guardarRecordatorio() {


        // Kind and details are the only required fields; when either is empty, an alert is shown
        // and nothing is saved.
        if (tipoR.getText().length() != 0 && detallesR.getText().length() != 0) {
            int distanciaP,tiempoP;
            double x2;
            // Empty intervals are stored as 0; non-empty ones came from the picker, which rejects
            // numbers that do not fit in an int.
            distanciaP = distanciaR.getText().length() == 0 ? 0 : Integer.parseInt(distanciaR.getText().toString());
            tiempoP = tiempoR.getText().length() == 0 ? 0 : Integer.parseInt(tiempoR.getText().toString());
            // A missing target distance is stored as -1, and a missing target date as an empty
            // string.
            x2 = valueDistancia.getText().length() != 0 ? Double.valueOf(valueDistancia.getText().toString()) : -1 ;
            // changeDate reads dateConsumo, which setDateReminder or onDateSet set when they
            // filled valueTime.
            String x3 =  valueTime.getText().length() != 0 ? changeDate() : "";
            // If tipo is still 0, none of the branches run, but AutoSync and finish below still
            // happen.
            if (tipo == MANTENIMIENTOS) {
                // Id 0 is appended to the provider's content URI; the model's save receives this
                // URI for the insert.
                Uri uri = ContentUris.withAppendedId(
                        PartesMantenimientoProvider.CONTENT_URI, 0);
                PartesMantenimientoModel upm = new PartesMantenimientoModel(detallesR.getText().toString(),
                        tiempoP,
                        spinnerTiempo.getSelectedItemPosition(),
                        distanciaP,
                        spinnerDistancia.getSelectedItemPosition(),
                        1,
                        loopButton,
                        0,
                        0);
                // The part's id is read with get_id after save, and each reminder row links back
                // to the part through that id.
                upm.save(this,upm,uri);
                ArrayList<VehiculoModel> listaVehiculos = VehiculoModel.list(getApplicationContext());
                uri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI,
                        0);
                // Each vehicle gets its own reminder row for the same part, so one part is shared
                // by all vehicles and the flag marks which vehicle the reminder was created for.
                for(VehiculoModel x : listaVehiculos){
                    if(idVehicle == x.get_id()){
                        ReminderModel rm = new ReminderModel(tipo,
                                upm.get_id(),
                                notasR.getText().toString(),
                                x3,
                                x2,
                                1,
                                upm.getActive(),
                                x.get_id(),
                                0);
                        rm.save(this,rm,uri);
                    }
                    else{
                        ReminderModel rm = new ReminderModel(tipo,
                                upm.get_id(),
                                notasR.getText().toString(),
                                x3,
                                x2,
                                0,
                                upm.getActive(),
                                x.get_id(),
                                0);
                        rm.save(this,rm,uri);
                    }
                }
            }
            else if (tipo == GASTO) {
                // Same sequence as the maintenance branch, using the expense model and provider.
                Uri uri = ContentUris.withAppendedId(
                        PartesGastoProvider.CONTENT_URI, 0);
                PartesGastoModel upg = new PartesGastoModel(detallesR.getText().toString(),
                        tiempoP,
                        spinnerTiempo.getSelectedItemPosition(),
                        distanciaP,
                        spinnerDistancia.getSelectedItemPosition(),
                        1,
                        loopButton,
                        0,
                        0);
                upg.save(this,upg,uri);
                ArrayList<VehiculoModel> listaVehiculos = VehiculoModel.list(getApplicationContext());
                uri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI,
                        0);
                for(VehiculoModel x : listaVehiculos){
                    if(idVehicle == x.get_id()){
                        ReminderModel rm = new ReminderModel(tipo,
                                upg.get_id(),
                                notasR.getText().toString(),
                                x3,
                                x2,
                                1,
                                upg.getActive(),
                                x.get_id(),
                                0);
                        rm.save(this,rm,uri);
                    }
                    else{
                        ReminderModel rm = new ReminderModel(tipo,
                                upg.get_id(),
                                notasR.getText().toString(),
                                x3,
                                x2,
                                0,
                                upg.getActive(),
                                x.get_id(),
                                0);
                        rm.save(this,rm,uri);
                    }
                }
            }
            else if (tipo == LIMPIEZA) {
                // Same sequence, using the cleaning model and provider.
                Uri uri = ContentUris.withAppendedId(
                        PartesLimpiezaProvider.CONTENT_URI, 0);
                PartesLimpiezaModel upl = new PartesLimpiezaModel(detallesR.getText().toString(),
                        tiempoP,
                        spinnerTiempo.getSelectedItemPosition(),
                        distanciaP,
                        spinnerDistancia.getSelectedItemPosition(),
                        1,
                        loopButton,
                        0,
                        0);
                upl.save(this,upl,uri);
                ArrayList<VehiculoModel> listaVehiculos = VehiculoModel.list(getApplicationContext());
                uri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI,
                        0);
                for(VehiculoModel x : listaVehiculos){
                    if(idVehicle == x.get_id()){
                        ReminderModel rm = new ReminderModel(tipo,
                                upl.get_id(),
                                notasR.getText().toString(),
                                x3,
                                x2,
                                1,
                                upl.getActive(),
                                x.get_id(),
                                0);
                        rm.save(this,rm,uri);
                    }
                    else{
                        ReminderModel rm = new ReminderModel(tipo,
                                upl.get_id(),
                                notasR.getText().toString(),
                                x3,
                                x2,
                                0,
                                upl.getActive(),
                                x.get_id(),
                                0);
                        rm.save(this,rm,uri);
                    }
                }
            }
            else if (tipo == INGRESO) {
                // Same sequence, using the income model and provider.
                Uri uri = ContentUris.withAppendedId(
                        PartesIngresoProvider.CONTENT_URI, 0);
                PartesIngresoModel upi = new PartesIngresoModel(detallesR.getText().toString(),
                        tiempoP,
                        spinnerTiempo.getSelectedItemPosition(),
                        distanciaP,
                        spinnerDistancia.getSelectedItemPosition(),
                        1,
                        loopButton,
                        0,
                        0);
                upi.save(this,upi,uri);
                ArrayList<VehiculoModel> listaVehiculos = VehiculoModel.list(getApplicationContext());
                uri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI,
                        0);
               for(VehiculoModel x : listaVehiculos){
                    if(idVehicle == x.get_id()){
                        ReminderModel rm = new ReminderModel(tipo,
                                upi.get_id(),
                                notasR.getText().toString(),
                                x3,
                                x2,
                                1,
                                upi.getActive(),
                                x.get_id(),
                                0);
                        rm.save(this,rm,uri);
                    }
                   else{
                       ReminderModel rm = new ReminderModel(tipo,
                               upi.get_id(),
                               notasR.getText().toString(),
                               x3,
                               x2,
                               0,
                               upi.getActive(),
                               x.get_id(),
                               0);
                       rm.save(this,rm,uri);
                   }
               }
            }
            // Sync runs after all rows are written, so the copied database includes the new
            // reminder.
            AutoSync();
            finish();
        }
        else{
            // Shown when kind or details is empty; the screen stays open so the user can complete
            // the fields.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.mensaje_error_faltan_datos);
            builder.setMessage(R.string.mensaje_error_falta_campos);
            builder.setPositiveButton(R.string.accion_listo, null);
            builder.show();
        }
    }

    /**
     * Opens the input dialog for the tapped field. The results arrive asynchronously through the
     * dialog callback, onDialogNumberSet or onDateSet, and those fill the fields.
     */
    @Override
    public void onClick(View v) {
        String strTipo = getResources().getString(R.string.texto_tipo_recordatorio);
        String textoListo = this.getResources().getString(R.string.accion_listo);
        switch (v.getId()) {
            case R.id.etTipoR:
                AlertDialog.Builder builderM = new AlertDialog.Builder(
                        this);
                builderM.setTitle(strTipo);
                // No item listener is given, so the choice is read from the list view when Listo
                // is pressed; position 0 starts checked, so pressing Listo without choosing gives
                // the first option.
                builderM.setSingleChoiceItems(_optionsR, 0, null);

                builderM.setPositiveButton(textoListo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Setting tipoR's text triggers its watcher, which runs cambioTR and
                        // updates tipo.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        String x = _optionsR[selectedPosition];
                        tipoR.setText(x);

                    }
                });
                builderM.show();
                break;
            case R.id.etFechaParte:
                // Reference 0 (BUTTON_TIME) routes the picked number to tiempoR; the plus/minus
                // toggle is hidden, so only non-negative numbers are entered.
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(0)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .show();
                break;
            case R.id.etDistanciaParte:
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(1)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .show();
                break;
            case R.id.etFechaReminder:
                FragmentManager fm = getSupportFragmentManager();
                DateTime now = DateTime.now();
                // Preselects today; Joda months run 1 to 12 while the picker takes Calendar's 0 to
                // 11, hence the minus one.
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setPreselectedDate(now.getYear(), now.getMonthOfYear() - 1,
                                now.getDayOfMonth())
                        .setOnDateSetListener(NewRecordatorio.this);
                cdp.show(fm, FRAG_TAG_DATE_PICKER);
                break;
            // Reference 2 (BUTTON_DISTANCIA_FINAL) routes the number to the target distance, which
            // is accepted only if it exceeds last.
            case R.id.etDistanciaReminder:
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(2)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .show();
                break;
        }
    }



    /**
     * Formats the target date as yyyy-MM-dd with the US locale, so the stored string does not
     * depend on the user's display format or locale.
     */
    public String changeDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String out = sdf.format(dateConsumo);
        return out;
    }

    /**
     * When the Auto_Sync preference is true, it starts an upload of the app's Autos database file
     * with a Dropbox client built from the stored dropbox_seldavio token; otherwise it does
     * nothing.
     */
    private void AutoSync() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean syn = prefs.getBoolean("Auto_Sync", false);
        if(syn) {
            String localBackupDir = Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos";
            File localBackupFile = new File(localBackupDir);
            String token =prefs.getString("dropbox_seldavio",  "");
            new AutoSyncDropboxV2(DropboxClient.getClient(token), localBackupFile,getApplicationContext()).execute();
        }
    }

    /**
     * A date picked in the calendar replaces any date computed from the interval, both in
     * dateConsumo and in the displayed text.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar keeps the current time of day, and only the year, month and day are replaced.
        calendar.set(year, monthOfYear, dayOfMonth);
        dateConsumo = calendar.getTime();
        String fecha = simpleFormatX.format(dateConsumo);
        valueTime.setText(fecha);
    }

    /**
     * The number picker reports here, and reference tells which field asked. Rejecting oversized
     * time and distance intervals keeps the later Integer.parseInt calls in setDateReminder and
     * guardarRecordatorio within int range; for example, 2147483648 has a bitLength of 32 and is
     * dropped.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        // Time and distance values that do not fit in an int are ignored and the field keeps its
        // previous value.
        if (reference != BUTTON_DISTANCIA_FINAL && number.bitLength() > 31) return;
        switch (reference) {
            case BUTTON_TIME:
                tiempoR.setText(number.toString());
                break;
            case BUTTON_DISTANCIA:
                distanciaR.setText(number.toString());
                break;
            case BUTTON_DISTANCIA_FINAL:
                // The comparison uses the full decimal value, but the field is given only the
                // integer part from number. With last 12000, entering 11500 shows the error dialog
                // instead.
                if (last < fullNumber.doubleValue()) {
                    valueDistancia.setText(number.toString());
                } else {
                    // The message shows the current last value and unit so the user knows the
                    // minimum target distance.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.accion_error);
                    builder.setMessage(getResources().getString(R.string.texto_kilometraje_mayor) + " " + last + " " + preferenceDistancia);
                    builder.setPositiveButton(R.string.accion_listo, null);
                    builder.show();
                }
                break;
        }
    }
}
