/*
 * Screen for entering a new fuel fill-up for one vehicle or editing an existing one, depending on
 * whether the consumo id extra is zero. Numeric fields are filled through number-picker dialogs
 * whose results arrive in onDialogNumberSet. A text watcher on gallons, total and odometer keeps
 * the unit price at total divided by gallons, unless the price itself was just entered. The
 * station is picked in the nested DialogoAlerta or created in NewGasolinera; because that nested
 * class is static, it reaches the price field, station field and station id through static fields
 * that onResume and onDestroy keep bound to the live instance. On save, newConsumo queries
 * neighbouring records to check odometer and date order, computes distance and consumption, stores
 * the record through ConsumoModel, recalculates the vehicle's records, optionally starts a Dropbox
 * sync and navigates away.
 */
package com.seldavio.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.adapter.spinners.GasolineraSpinnerCursorAdapter;
import com.seldavio.data.BDAuto;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.show.ShowConsumo;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.DatePreference;
import com.seldavio.utils.cloud.AutoSyncDropboxV2;
import com.seldavio.utils.cloud.DropboxClient;
import com.ixranix.droidcar.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Acts as its own listener: field clicks arrive in onClick, number-picker results in
 * onDialogNumberSet, date-picker results in onDateSet, and the missed-fill switch in
 * onCheckedChanged.
 */
public class NewConsumo extends BaseThemeActivity implements View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2, CalendarDatePickerDialogFragment.OnDateSetListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Reference codes handed to each NumberPickerBuilder and matched in onDialogNumberSet to
     * decide which field receives the picked number, so they must stay distinct.
     */
    private static final int BUTTON_ODOMETRO = 0;
    private static final int BUTTON_GALONES = 1;
    private static final int BUTTON_COSTO_TOTAL = 2;
    private static final int BUTTON_PRECIO = 3;

    /**
     * idConsumo is 0 for a new record and the stored row id when editing, and many branches below
     * switch on that; idVehiculo scopes every query to one vehicle.
     */
    private long idConsumo, idVehiculo;
    /**
     * rowViewPager is only carried through to the next screen's extras; valueMissed is 0 or 1 and
     * mirrors switchMissed.
     */
    private int rowViewPager, valueMissed;
    /**
     * Extra keys read in onCreate and written again when navigating to ShowConsumo, MainActivity
     * and NewGasolinera.
     */
    public static final String ID_KEY = "id_key";
    public static final String ROW_ID = "row";
    public static final String ROW_VALUE = "row_value";
    public static final String ROW_GA = "row_ga";
    public static final String ROW_SW = "row_sw";
    public static final String POSITION_VIEWPAGER = "pos_vp";

    /**
     * For each group, the index of its checked child, not the button id, is what gets saved, and
     * onCreate maps stored indexes back to specific buttons, so child order in the layout matters.
     */
    SegmentedGroup rutas, estilo, tiempo, parcial;

    EditText kilometraje;
    EditText galones;
    EditText total;
    /**
     * Static so the static nested DialogoAlerta can read the current price when it launches
     * NewGasolinera; onResume rebinds it to this instance's view.
     */
    static EditText precio;
    EditText fecha;
    String fechaValue;
    String fechaPreferencia;
    /**
     * Unit and formatting settings loaded once in swicthSetup: distance and volume labels come
     * from the vehicle, while currency, decimals and date pattern come from preferences.
     */
    String DistanciaPre;
    String volumenPre;
    String Moneda;
    String DecimalPrecio;

    /**
     * Station selection shared with DialogoAlerta and onActivityResult; static fields outlive the
     * activity, so onCreate resets the id to 0 and onDestroy clears the view and adapter
     * references.
     */
    static long idGasolinera;
    static EditText gasolinera;
    static GasolineraSpinnerCursorAdapter cursorGasolineras;

    /**
     * In newConsumo, fechaActual receives the date of the nearest earlier neighbouring record,
     * fechaPosterior the nearest later one, and fechaAnterior the date typed in the form.
     */
    Date dateConsumo, fechaPosterior, fechaActual, fechaAnterior;
    /**
     * distanciaValue is the highest stored odometer below the one being saved, kilometrajeActual
     * is the absolute odometer being saved, distanciaRecorrido is the distance stored with it, and
     * previousEdit is the odometer the record had before editing (0 for a new record).
     */
    double distanciaValue, galonesValue, kilometrajeActual, distanciaRecorrido, previousEdit;

    private Spinner spinnerOdometro;

    private SwitchCompat switchMissed;

    /**
     * Extra key under which NewGasolinera's result carries the new station id.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER = "value_id";

    /**
     * Request code for NewGasolinera and also the ROW_GA extra value sent to it; onActivityResult
     * only reacts to this code.
     */
    private static final int STATIC_INTEGER_VALUE = 0;

    private SharedPreferences preferences;
    /**
     * Set by the price picker so that the next watcher-triggered calculateResult skips recomputing
     * the price it just set; calculateResult clears it again.
     */
    private boolean editPrice = false;

    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    private static final String STATE_FECHA = "state_fecha";
    private static final String STATE_GASOLINERA = "state_gasolinera";

    /**
     * Reads the record, vehicle and pager ids from the extras, wires views and listeners, and
     * applies defaults. When editing, it then overwrites those defaults with the stored record,
     * before any saved state is restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newconsumo);

        Bundle bundle = getIntent().getExtras();

        idConsumo = bundle.getLong(ID_KEY);
        idVehiculo = bundle.getLong(ROW_ID);
        rowViewPager = bundle.getInt(POSITION_VIEWPAGER);

        // Static, so a value left by an earlier screen would otherwise survive; 0 means no station
        // chosen.
        idGasolinera = 0;

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout toolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        toolBarLayout.setTitle(getResources().getString(R.string.texto_consumoO));
        toolBarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        toolBarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        toolBarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        toolBarLayout.setCollapsedTitleTextColor(Color.WHITE);
        toolBarLayout.setExpandedTitleColor(Color.WHITE);


        //Inicializar los campos
        kilometraje = (EditText) findViewById(R.id.etKilometraje);
        galones = (EditText) findViewById(R.id.etGalones);
        total = (EditText) findViewById(R.id.etTotal);
        precio = (EditText) findViewById(R.id.etPrecio2);
        fecha = (EditText) findViewById(R.id.etFecha3);
        gasolinera = (EditText) findViewById(R.id.etGasolinera);

        spinnerOdometro = (Spinner) findViewById(R.id.spinnerOdometro);

        switchMissed = (SwitchCompat) findViewById(R.id.switchMissed);
        switchMissed.setOnCheckedChangeListener(this);

        TypedValue tv = new TypedValue();
        // Resolves the theme's colorPrimary to tint the four segmented groups, falling back to
        // transparent; the array is recycled only after all four are tinted.
        final int[] attribute = new int[] { com.yalantis.ucrop.R.attr.colorPrimary };
        TypedArray array = obtainStyledAttributes(tv.data, attribute);

        rutas = (SegmentedGroup) findViewById(R.id.rutas);
        rutas.setTintColor(array.getColor(0, Color.TRANSPARENT));

        estilo = (SegmentedGroup) findViewById(R.id.estiloD);
        estilo.setTintColor(array.getColor(0, Color.TRANSPARENT));

        tiempo = (SegmentedGroup) findViewById(R.id.tiempo);
        tiempo.setTintColor(array.getColor(0, Color.TRANSPARENT));

        parcial = (SegmentedGroup) findViewById(R.id.parcial);
        parcial.setTintColor(array.getColor(0, Color.TRANSPARENT));
        array.recycle();

        // Seteamos para que al tocar los editText, estos abran el campo para el ingreso numérico.
        kilometraje.setOnClickListener(this);
        galones.setOnClickListener(this);
        total.setOnClickListener(this);
        precio.setOnClickListener(this);
        fecha.setOnClickListener(this);
        gasolinera.setOnClickListener(this);

        // Armamos la lista del spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.Odometro,
                android.R.layout.simple_spinner_dropdown_item
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOdometro.setAdapter(adapter);

        // Today by default; replaced by the stored date when editing, by saved state, or by
        // onDateSet.
        dateConsumo = new Date();

        // Runs before the edit branch so that its defaults (today's date, full-tank button, not
        // missed) are overwritten by a stored record's values.
        swicthSetup();

        // Si es uno EDITAR
        if (idConsumo != 0) {

            // Seteamos la información del auto acorde con el id
            ConsumoModel consumoModel = ConsumoModel.show(this, idConsumo);
            fecha.setText(DatePreference.changeDateString(this, consumoModel.getFecha()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Convertimos la fecha almacenada (yyyy-MM-dd) en Date
            try {
                // Records store dates as yyyy-MM-dd; on a parse failure, dateConsumo keeps the
                // current date while the field shows the stored one.
                dateConsumo = sdf.parse(consumoModel.getFecha());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // previousEdit keeps the odometer the record had before editing. newConsumo looks for
            // neighbours below it so the record's own row is not taken as its predecessor, and the
            // duplicate-odometer check ignores a match equal to it.
            kilometraje.setText(String.valueOf(consumoModel.getKilometraje()));

            // Almacenamos el antiguo kilometraje
            previousEdit = consumoModel.getKilometraje();

            galones.setText(String.valueOf(consumoModel.getGalones()));
            total.setText(String.valueOf(consumoModel.getTotal()));
            precio.setText(String.valueOf(consumoModel.getPrecio()));

            // Station id and name come from the station model, so saving without reopening the
            // picker keeps the same station.
            GasolineraModel gasolineraModel = GasolineraModel.show(this, consumoModel.getGasolinera());
            idGasolinera = gasolineraModel.get_id();
            gasolinera.setText(gasolineraModel.getNombre());

            // A full value of 0 selects the full-tank button, and any other value selects the
            // partial one.
            if (consumoModel.getFull() == 0) {
                ((RadioButton)findViewById(R.id.fullFuel)).setChecked(true);
            } else {
                ((RadioButton)findViewById(R.id.parcialFuel)).setChecked(true);
            }

            // Checking the switch also fires onCheckedChanged, which sets the same value.
            if (consumoModel.getMissed() == 1) {
                switchMissed.setChecked(true);
                valueMissed = 1;
            }

            // Stored ints are positions within each segmented group, matching the indexOfChild
            // values written by newConsumo; a value outside the listed ones leaves that group
            // unchanged.
            int rutaValue = consumoModel.getTipo_ruta();
            int estiloValue = consumoModel.getEstilo();
            int climaticoValue = consumoModel.getClimatico();

            if (rutaValue == 0)
                ((RadioButton)findViewById(R.id.rutaMixta)).setChecked(true);
            else if (rutaValue == 1)
                ((RadioButton)findViewById(R.id.rutaCiudad)).setChecked(true);
            else if (rutaValue == 2)
                ((RadioButton)findViewById(R.id.rutaCarretera)).setChecked(true);
            else if (rutaValue == 3)
                ((RadioButton)findViewById(R.id.rutaAutopista)).setChecked(true);

            if (estiloValue == 0)
                ((RadioButton)findViewById(R.id.button_lento)).setChecked(true);
            else if (estiloValue == 1)
                ((RadioButton)findViewById(R.id.button_normal)).setChecked(true);
            else if (estiloValue == 2)
                ((RadioButton)findViewById(R.id.button_rapida)).setChecked(true);

            if (climaticoValue == 0)
                ((RadioButton)findViewById(R.id.button_mixto)).setChecked(true);
            else if (climaticoValue == 1)
                ((RadioButton)findViewById(R.id.button_verano)).setChecked(true);
            else if (climaticoValue == 2)
                ((RadioButton)findViewById(R.id.button_invierno)).setChecked(true);
            else if (climaticoValue == 3)
                ((RadioButton)findViewById(R.id.button_nevado)).setChecked(true);

            // On edit, the odometer-mode spinner is made non-clickable, though its selection still
            // steers the calculations in newConsumo.
            spinnerOdometro.setClickable(false);

        }

        // Restores the station id and date after recreation; this runs after the edit branch, so
        // saved values win over the stored record.
        if (savedInstanceState != null) {
            idGasolinera = savedInstanceState.getLong(STATE_GASOLINERA);
            dateConsumo = new Date(savedInstanceState.getLong(STATE_FECHA));
        }

        // The hint shows the vehicle's last odometer from ConsumoModel.last, the same base that
        // newConsumo adds the entry to when the spinner is not on its first position.
        kilometraje.setHint(Double.toString(ConsumoModel.last(getApplicationContext(), idVehiculo)));

        // Agregamos un textwatcher para que cuando cambien los editext, se calcule el consumo automáticamente
        TextWatcher firstWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Any change to gallons, total or odometer recomputes the price.
                calculateResult();
            }
        };

         // Agregamos firstWatcher a todos los campos de la calculadora
        galones.addTextChangedListener(firstWatcher);
        // The price field has no watcher, so setting it in calculateResult cannot loop back into
        // another calculation.
        total.addTextChangedListener(firstWatcher);
        kilometraje.addTextChangedListener(firstWatcher);

    }

    /**
     * Loads unit labels and formatting preferences, shows dateConsumo in the preferred date
     * pattern and sets the defaults for a new record; AutoSync relies on preferences being
     * assigned here.
     */
    private void swicthSetup() {
        // Inicializamos la escucha en las preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Seteamos los distintos campos para no tener que recalcular despues.
        VehiculoModel model = VehiculoModel.show(this, idVehiculo);
        // Defaults apply when a preference was never set: currency label $/USD, 2 price decimals
        // and dd/MM/yyyy dates.
        DistanciaPre = model.getDistancia();
        volumenPre = model.getVolumen();
        Moneda = preferences.getString("list_preference2", "$/USD");
        DecimalPrecio = preferences.getString("list_preference6", "2");
        fechaPreferencia = preferences.getString("list_preference5", "dd/MM/yyyy");

        // Y la fecha a la fecha actual correcta
        SimpleDateFormat format = new SimpleDateFormat(fechaPreferencia);
        String formattedDate = format.format(dateConsumo);
        fecha.setText(formattedDate);

        ((RadioButton)findViewById(R.id.fullFuel)).setChecked(true);

        valueMissed = 0;


    }

    /**
     * Sets the price to total divided by gallons, unless editPrice says the last text change came
     * from the price picker, in which case it only clears the flag. Example: total 50 and gallons
     * 12.5 give 4, shown as 4.000.
     */
    private void calculateResult() throws NumberFormatException {


      if(!editPrice) {
          String galonesString = galones.getText().toString();
          String Consumo = total.getText().toString();

          double gal, con;


          // An empty or non-numeric field parses to 0; the null branches substitute 1 instead.
          if (galonesString != null)
              try {
                  gal = Double.valueOf(galonesString);
              } catch (NumberFormatException e) {
                  gal = 0;
              }
          else
              gal = 1;

          if (Consumo != null)
              try {
                  con = Double.valueOf(Consumo);
              } catch (NumberFormatException e) {
                  con = 0;
              }
          else
              con = 1;

          // With gallons at 0, the division yields Infinity, or NaN for 0/0, and both are shown as
          // 0.
          double prec = con / gal;

          if (Double.isInfinite(prec) || Double.isNaN(prec))
              prec = 0;

          // At least three fraction digits and a forced '.' separator, so 1.5 becomes 1.500 in
          // every locale and the text stays parseable by Double.valueOf when saving.
          DecimalFormat df = new DecimalFormat("#.###");
          df.setMinimumFractionDigits(3);
          DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
          otherSymbols.setDecimalSeparator('.');
          df.setDecimalFormatSymbols(otherSymbols);

          String roundedToFiveDecimals = df.format(prec);

          precio.setText(roundedToFiveDecimals);
      }else{
            // Consumes the flag set in onDialogNumberSet; if the price picker changed neither
            // gallons nor total, the flag stays set and the next watcher call is the one skipped.
            editPrice = false;
        }
    }

    /**
     * Leaves without saving.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the return from NewGasolinera: on RESULT_OK, the new station becomes the selection
     * and its name is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == STATIC_INTEGER_VALUE) {
            if (resultCode == Activity.RESULT_OK) {
                // The id travels as an int under value_id; 0 is used when the extra is absent.
                idGasolinera = intent.getIntExtra(PUBLIC_STATIC_STRING_IDENTIFIER, 0);
                GasolineraModel gasolineraModel = GasolineraModel.show(getApplicationContext(), idGasolinera);
                gasolinera.setText(gasolineraModel.getNombre());
            }
        }
    }

    /**
     * Points the static field references at this instance's views whenever it comes to the
     * foreground, even if another instance of the screen assigned them later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        precio = (EditText) findViewById(R.id.etPrecio2);
        gasolinera = (EditText) findViewById(R.id.etGasolinera);
    }

    /**
     * Only the station id and the date are written here, as epoch milliseconds for the date.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_GASOLINERA, idGasolinera);
        outState.putLong(STATE_FECHA, dateConsumo.getTime());
    }

    /**
     * Clears the static references only if they still point at this instance's view, so destroying
     * an older instance does not wipe those of a newer one.
     */
    @Override
    protected void onDestroy() {
        if (gasolinera == findViewById(R.id.etGasolinera)) {
            precio = null;
            gasolinera = null;
            cursorGasolineras = null;
        }
        super.onDestroy();
    }

    /**
     * Up hides the soft keyboard if a view has focus, then finishes without saving; the ok item
     * saves through newConsumo.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if(getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
            return true;
        } else if (item.getItemId() == R.id.ok) {
            newConsumo();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The four numeric fields open number pickers tagged with a BUTTON_ reference and with the
     * sign toggle hidden, and their values come back through onDialogNumberSet; the date field
     * opens a calendar picker and the station field opens DialogoAlerta.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager;
        switch (v.getId()) {
            case R.id.etFecha3:
                fragmentManager = getSupportFragmentManager();

                // Joda months run 1 to 12 while the picker takes 0-based months, hence the minus
                // one; the picker always starts on today, not on dateConsumo.
                DateTime now = DateTime.now();
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setPreselectedDate(now.getYear(), now.getMonthOfYear()-1, now.getDayOfMonth())
                        .setOnDateSetListener(this);
                cdp.show(fragmentManager, FRAG_TAG_DATE_PICKER);
                break;
            case R.id.etKilometraje:
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_ODOMETRO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(DistanciaPre);
                npb.show();
                break;
            case R.id.etGalones:
                NumberPickerBuilder npb2 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_GALONES)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(volumenPre);
                npb2.show();

                break;
            case R.id.etTotal:
                NumberPickerBuilder npb3 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_COSTO_TOTAL)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(Moneda);
                npb3.show();

                break;
            case R.id.etPrecio2:
                NumberPickerBuilder npb4 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_PRECIO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(Moneda);
                npb4.show();
                break;
            case R.id.etGasolinera:
                fragmentManager = getSupportFragmentManager();
                DialogoAlerta dialogo = new DialogoAlerta();
                dialogo.show(fragmentManager, "tagAlerta");
                break;
        }

    }

    /**
     * Validates and saves the form. All four numeric fields must be non-empty; then the vehicle's
     * records are queried for the nearest lower odometer, the dates around the new odometer and
     * any record at the same odometer. The save happens only if the odometer is positive, the date
     * lies between its neighbours and the odometer is not already used; otherwise an error dialog
     * names the rule that failed.
     */
    public void newConsumo() {
        //Comprueba que los campos estén llenos
        if (kilometraje.getText().length() != 0 && galones.getText().length() != 0 && total.getText().length() != 0
                && precio.getText().length() != 0) {

            // Opens the database through the helper; an exception here is only printed.
            BDAuto bd = new BDAuto(this);

            try {
                bd.dbProvider();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Cursor kilometrajeConsulta, kilometrajeAux;

            // Both queries look below a reference odometer: previousEdit when editing, so the
            // edited row is excluded, or the new absolute odometer otherwise. The second keeps
            // only rows with full_consumo 0. Both are aggregates, so each yields one row, holding
            // NULL when nothing matches.
            if (idConsumo != 0) {
                kilometrajeConsulta = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Kilometraje) as kilometraje"},
                        "Kilometraje<" + previousEdit + " AND consumo_auto=" + idVehiculo, null, null, null, "Kilometraje DESC");
                kilometrajeAux = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Kilometraje) as kilometrajeAux"},
                        "Kilometraje<" + previousEdit + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0", null, null, null,
                        "Kilometraje DESC");
            } else {
                // Spinner position 0 takes the entry as the absolute odometer, and any other
                // position adds it to the last stored odometer. Example: last 10000 and entry 350
                // give 10350.
                double kilometrajeNuevo = spinnerOdometro.getSelectedItemPosition() == 0
                        ? Double.valueOf(kilometraje.getText().toString())
                        : ConsumoModel.last(getApplicationContext(), idVehiculo) + Double.valueOf(kilometraje.getText().toString());
                kilometrajeConsulta = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Kilometraje) as kilometraje"},
                        "Kilometraje<" + kilometrajeNuevo + " AND consumo_auto=" + idVehiculo, null, null, null, "Kilometraje DESC");
                kilometrajeAux = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Kilometraje) as kilometrajeAux"},
                        "Kilometraje<" + kilometrajeNuevo + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0", null, null, null,
                        "Kilometraje DESC");
            }

            kilometrajeAux.moveToFirst();

            // Nearest lower odometer among full_consumo 0 rows; the code below treats 0 as meaning
            // there is none.
            double previousParcialOdometer =  kilometrajeAux.getDouble(kilometrajeAux
                    .getColumnIndex("kilometrajeAux"));

            // distanciaValue becomes the nearest lower odometer of any fill type, the base for
            // distance and consumption below.
            if (kilometrajeConsulta != null) {
                if (kilometrajeConsulta.moveToFirst()) {
                    fechaValue = fecha.getText().toString();
                    distanciaValue = kilometrajeConsulta.getDouble(kilometrajeConsulta.getColumnIndex("kilometraje"));
                    galonesValue = Double.valueOf(galones.getText().toString());
                }
            }

            Cursor fechaAnteriorValue, fechaPosteriorValue;

            // The dates of the nearest full_consumo 0 records before and after the odometer bound
            // the allowed date: MAX(Fecha) below it and MIN(Fecha) above it. Both are aliased
            // dateMax, so they are read the same way.
            if (spinnerOdometro.getSelectedItemPosition() == 0) {
                fechaAnteriorValue = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Fecha) as dateMax"},
                        "Kilometraje<" + Double.valueOf(kilometraje.getText().toString()) + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0",
                        null, null, null, "Kilometraje DESC");
                fechaPosteriorValue = bd.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Fecha) as dateMax"},
                        "Kilometraje>" + Double.valueOf(kilometraje.getText().toString()) + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0",
                        null, null, null, "Kilometraje DESC");

            } else {
                // In relative mode when editing, the lower bound adds the entry to the previous
                // full_consumo 0 odometer and the upper bound adds it to distanciaValue; a new
                // record adds it to the last odometer for both bounds.
                if (idConsumo != 0) {
                    fechaAnteriorValue = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Fecha) as dateMax"},
                            "Kilometraje<" + (Double.valueOf(kilometraje.getText().toString()) + previousParcialOdometer)
                                    + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0", null, null, null, "Kilometraje DESC");

                    fechaPosteriorValue = bd.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Fecha) as dateMax"},
                            "Kilometraje>" + (distanciaValue + Double.valueOf(kilometraje.getText().toString()))
                                    + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0", null, null, null, "Kilometraje DESC");
                } else {
                    fechaAnteriorValue = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Fecha) as dateMax"},
                            "Kilometraje<" + (ConsumoModel.last(getApplicationContext(), idVehiculo)
                                    + Double.valueOf(kilometraje.getText().toString()))
                                    + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0", null, null, null, "Kilometraje DESC");


                    fechaPosteriorValue = bd.nBD.query("Tabla_de_Consumos", new String[]{"MIN(Fecha) as dateMax"},
                            "Kilometraje>" + (ConsumoModel.last(getApplicationContext(), idVehiculo)
                                    + Double.valueOf(kilometraje.getText().toString()) )
                                    + " AND consumo_auto=" + idVehiculo + " AND full_consumo=0", null, null, null, "Kilometraje DESC");
                }
            }

            // Each aggregate result has exactly one row, so moving to the first row is enough.
            fechaAnteriorValue.moveToFirst();
            fechaPosteriorValue.moveToFirst();

            SimpleDateFormat format = new SimpleDateFormat(fechaPreferencia);
            SimpleDateFormat formatCorrecto = new SimpleDateFormat("yyyy-MM-dd");

            // Almacenamos los resultados de la definición SQL que hicimos
            String F1 = fechaAnteriorValue.getString(fechaAnteriorValue
                    .getColumnIndex("dateMax"));

            String F2 = fechaPosteriorValue.getString(fechaPosteriorValue
                    .getColumnIndex("dateMax"));

            // With no neighbouring record on a side, that bound falls back to the typed date, so
            // the comparison below passes on that side. Stored dates parse as yyyy-MM-dd, while
            // the typed one uses the preference pattern.
            if (F1 == null) {
                try {
                    fechaActual = format.parse(fecha.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    fechaActual = formatCorrecto.parse(F1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (F2 == null) {
                try {
                    fechaPosterior = format.parse(fecha.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    fechaPosterior = formatCorrecto.parse(F2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The typed date, parsed with the same preference pattern that swicthSetup and
            // onDateSet use to fill the field.
            try {
                fechaAnterior = format.parse(fecha.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Cursor distanciaRecorrida;
            // In absolute mode, the distance is the difference to the nearest lower odometer, e.g.
            // 10350 - 10000 = 350. The third query looks for an existing record at exactly this
            // odometer.
            if (spinnerOdometro.getSelectedItemPosition() == 0) {
                kilometrajeActual = Double.valueOf(kilometraje.getText().toString());
                distanciaRecorrido = kilometrajeActual - distanciaValue;

                distanciaRecorrida = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Kilometraje) as value"},
                        "Kilometraje=" + kilometrajeActual + " AND consumo_auto=" + idVehiculo, null, null, null,
                        "Kilometraje DESC");
            } else {
                if (idConsumo != 0) {
                    // When editing in relative mode, the entry is added to the nearest odometer
                    // below the original one; a new record adds it to the last stored odometer.
                    kilometrajeActual = distanciaValue + Double.valueOf(kilometraje.getText().toString());
                } else {
                    kilometrajeActual = ConsumoModel.last(getApplicationContext(), idVehiculo) +
                            Double.valueOf(kilometraje.getText().toString());
                }
                distanciaRecorrida = bd.nBD.query("Tabla_de_Consumos", new String[]{"MAX(Kilometraje) as value"},
                        "Kilometraje=" + kilometrajeActual + " AND consumo_auto=" + idVehiculo, null, null, null,
                        "Kilometraje DESC");

                // In relative mode, the entry itself is the distance.
                distanciaRecorrido = Double.valueOf(kilometraje.getText().toString());
            }

            distanciaRecorrida.moveToFirst();

            // A nonzero value means a record already sits at kilometrajeActual; the duplicate
            // check below relies on this.
            double previousDistance = distanciaRecorrida.getDouble(distanciaRecorrida
                    .getColumnIndex("value"));


            // The date cursors stay open past this point because the date error dialogs read their
            // values; they are closed at the end of the branch.
            kilometrajeConsulta.close();
            kilometrajeAux.close();
            distanciaRecorrida.close();
            bd.cerrar();

            // Chequeamos que el kilometraje sea estrictamente mayor a 0
            if (kilometrajeActual > 0) {
                // Compare fechaAnterior con fechaActual, si fechaActual es menor o igual a fechaAnterior, implica que
                // es una fecha mayor a la existente más reciente en los datos.
                if (fechaActual.compareTo(fechaAnterior) <= 0) {
                    // De manera contraria, si fecha posterior es menor a la fecha anterior, implica que es
                    // una fecha menor al odómetro existente con menor distancia recorrida.
                    if (fechaPosterior.compareTo(fechaAnterior) >= 0) {

                        // Rejects an odometer already used by another record; a match equal to
                        // previousEdit is the edited record keeping its odometer, and is allowed.
                        if ((previousDistance != previousEdit) && previousDistance != 0) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                            String error = (getString(R.string.texto_mismo_odometro) + ": ");
                            alertDialog.setTitle(R.string.accion_error);
                            alertDialog.setMessage(error + " " + previousDistance + " " + DistanciaPre);
                            alertDialog.setPositiveButton(R.string.accion_listo, null);
                            alertDialog.show();
                        } else {
                            // The entered price becomes the chosen station's sell price before the
                            // record is saved.
                            GasolineraModel.updateSellPrice(this, idGasolinera ,Double.valueOf(precio.getText().toString()));

                            Uri uri;
                            // With idConsumo 0, this appends 0 to the provider URI; the id is also
                            // passed inside the model, and ConsumoModel.save receives both.
                            uri = ContentUris.withAppendedId(ConsumoProvider.CONTENT_URI, (int) idConsumo);

                            double consumo, distance;

                            // Consumption is the distance since the nearest lower odometer divided
                            // by gallons, e.g. (10350 - 10000) / 35 = 10. A fill marked as missed
                            // stores 0 for both consumption and distance.
                            if (valueMissed == 0) {
                                consumo = (kilometrajeActual - distanciaValue) / galonesValue;
                                distance = distanciaRecorrido;
                            } else {
                                consumo = 0;
                                distance = 0;
                            }

                            // The rutas, estilo, tiempo and parcial values are the checked
                            // button's position within its group, the same positions onCreate maps
                            // back to buttons.
                            ConsumoModel actualizarConsumo = new ConsumoModel(
                                    Double.valueOf(precio.getText().toString()),
                                    Double.valueOf(galones.getText().toString()),
                                    changeDate(),
                                    kilometrajeActual,
                                    distance,
                                    (int) idGasolinera,
                                    consumo,
                                    Double.valueOf(total.getText().toString()),
                                    rutas.indexOfChild(findViewById(rutas.getCheckedRadioButtonId())),
                                    estilo.indexOfChild(findViewById(estilo.getCheckedRadioButtonId())),
                                    tiempo.indexOfChild(findViewById(tiempo.getCheckedRadioButtonId())),
                                    (int) idVehiculo,
                                    1,
                                    0,
                                    valueMissed,
                                    parcial.indexOfChild(findViewById(parcial.getCheckedRadioButtonId())),
                                    (int) idConsumo);
                            actualizarConsumo.save(this, actualizarConsumo, uri);


                            // Picks the odometer handed to recalcularConsumos. When the nearest
                            // lower record is itself a full_consumo 0 record, a new entry passes 0
                            // if none existed and its own odometer otherwise, while an edit passes
                            // 0 if it moved below that record and that record's odometer
                            // otherwise. In the remaining case, 0 is passed when the odometer lies
                            // below the previous full_consumo 0 record, and that record's odometer
                            // otherwise.
                            if (previousParcialOdometer == distanciaValue) {

                                if (idConsumo == 0) {
                                    // Todos los consumos nuevos
                                    if (previousParcialOdometer == 0) {
                                        ConsumoModel.recalcularConsumos(this, idVehiculo,
                                                previousParcialOdometer);
                                    } else {
                                        ConsumoModel.recalcularConsumos(this, idVehiculo,
                                                kilometrajeActual);
                                    }
                                } else {
                                    // Todos los EDIT
                                    if (kilometrajeActual < previousParcialOdometer) {
                                        ConsumoModel.recalcularConsumos(this, idVehiculo,
                                                0.0);
                                    } else {
                                        ConsumoModel.recalcularConsumos(this, idVehiculo,
                                                previousParcialOdometer);
                                    }
                                }
                            } else if (kilometrajeActual < previousParcialOdometer) {
                                ConsumoModel.recalcularConsumos(this, idVehiculo, 0.0);
                            } else {
                                ConsumoModel.recalcularConsumos(this, idVehiculo, previousParcialOdometer);
                            }

                            // En este IF entramos al modificar un consumo existente.
                            if (idConsumo != 0) {
                                // The message depends on whether a record was updated or added.
                                Toast.makeText(this, getResources().getString(R.string.mensaje_consumo_actualizado), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.mensaje_consumo_añadido), Toast.LENGTH_SHORT).show();
                            }

                            // Runs after the save so that a sync uploads the updated database.
                            AutoSync();

                            Intent i;
                            // An edit returns to ShowConsumo, clearing screens above it, without
                            // calling finish; a new record opens MainActivity for the vehicle and
                            // finishes this screen.
                            if (idConsumo != 0) {
                                i = new Intent(this, ShowConsumo.class);
                                i.putExtra(ID_KEY, idConsumo);
                                i.putExtra(ROW_ID, idVehiculo);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra(POSITION_VIEWPAGER, rowViewPager);
                                startActivity(i);
                            } else {
                                i = new Intent(this, MainActivity.class);
                                i.putExtra(ROW_ID, idVehiculo);
                                i.putExtra(POSITION_VIEWPAGER, rowViewPager);
                                startActivity(i);
                                finish();
                            }

                        }

                    } else {
                        // The date falls after the next record's date; the message shows that date
                        // as stored.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(R.string.accion_error);
                        alertDialog.setMessage(getResources().getString(R.string.texto_fecha_menor)
                                + " " + fechaPosteriorValue.getString(fechaPosteriorValue.getColumnIndex("dateMax")));
                        alertDialog.setPositiveButton(R.string.accion_listo, null);
                        alertDialog.show();
                    }

                } else {
                        // The date falls before the previous record's date; the message shows that
                        // date as stored.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(R.string.accion_error);
                        alertDialog.setMessage(getResources().getString(R.string.texto_fecha_mayor)
                                + " " + fechaAnteriorValue.getString(fechaAnteriorValue.getColumnIndex("dateMax")));
                        alertDialog.setPositiveButton(R.string.accion_listo, null);
                        alertDialog.show();
                }

            } else {
                // Shown when the resulting odometer is not greater than zero.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                final String odometroMenor = Double.toString(0);
                alertDialog.setTitle(R.string.accion_error);
                alertDialog.setMessage(getResources().getString(R.string.texto_kilometraje_mayor) + " " + odometroMenor + " " + DistanciaPre);
                alertDialog.setPositiveButton(R.string.accion_listo, null);
                alertDialog.show();
            }

            // Closed only here, after any error dialog text has been built from them.
            fechaAnteriorValue.close();
            fechaPosteriorValue.close();

        } else {
            // Shown when any of the four numeric fields is empty.
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.mensaje_error_faltan_datos);
            alertDialog.setMessage(R.string.mensaje_error_falta_campos);
            alertDialog.setPositiveButton(R.string.accion_listo, null);
            alertDialog.show();
        }
    }

    /**
     * Uploads the database file through AutoSyncDropboxV2 only when the Auto_Sync preference is
     * on, using a client built from the dropbox_seldavio preference value; otherwise nothing
     * happens.
     */
    private void AutoSync() {
        String key = preferences.getString("dropbox_seldavio", "");
        boolean refrescar = preferences.getBoolean("Auto_Sync", false);
        if (refrescar == true) {
            File input = new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos");
            new AutoSyncDropboxV2(DropboxClient.getClient(key), input, getApplicationContext()).execute();
        }
    }

    /**
     * Rounds to two decimals by formatting with a forced '.' separator and parsing back, e.g.
     * 12.3456 gives 12.35; the fixed separator keeps Double.valueOf from failing in locales that
     * use a comma.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        twoDForm.setMinimumFractionDigits(2);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        twoDForm.setDecimalFormatSymbols(otherSymbols);
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Calendar months are 0-based like the picker's, so the values pass straight through; the time
     * of day stays at the current time.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);

        dateConsumo = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat(fechaPreferencia);
        String strDate = sdf.format(dateConsumo);
        fecha.setText(strDate);

    }


    /**
     * Static so the framework can recreate it; it therefore works only through the activity's
     * static fields and getActivity().
     */
    public static class DialogoAlerta extends DialogFragment {

        static DialogoAlerta newInstance() {
            return new DialogoAlerta();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Capturamos los recursos en String para alimentar el AlertDialog.
            String load = getResources().getString(R.string.texto_estacion_servicio);
            String TextPositive = getResources().getString(R.string.accion_listo);
            String TextNegative = getResources().getString(R.string.accion_nueva);

            // Stations are listed afresh each time the dialog is built, and the adapter is kept in
            // the static field so the item click can map a position back to an id.
            final ArrayList<GasolineraModel> gasolineraModels = GasolineraModel.listGasolineras(getActivity());

            // Instanciamos los parametros para el radiobutton item
            cursorGasolineras = new GasolineraSpinnerCursorAdapter(getActivity(), gasolineraModels);

            // No item is preselected (-1).
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(load)
                    .setSingleChoiceItems(cursorGasolineras, -1, new DialogInterface.OnClickListener() {
                        // Selecting an item stores its id, shows the station name and closes the
                        // dialog.
                        public void onClick(DialogInterface dialog, int which) {
                            // User selected item
                            idGasolinera = cursorGasolineras.getItemId(which);

                            // Seteamos la información en EditText desde el cursor.
                            GasolineraModel gasolineraModel = GasolineraModel.show(getActivity(), idGasolinera);
                            gasolinera.setText(gasolineraModel.getNombre());

                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(TextPositive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // With an empty station list, this button shows a notice that a
                            // station must be created first.
                            if(gasolineraModels.size() != 0)
                                dialog.dismiss();
                            else {
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle(R.string.texto_no_hay_estaciones);
                                alertDialog.setMessage(R.string.mensaje_primero_crear_estacion_servicio);
                                alertDialog.setPositiveButton(R.string.accion_listo, null);
                                alertDialog.show();
                            }
                        }
                    })
                    .setNegativeButton(TextNegative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Launches NewGasolinera from the activity rather than the fragment,
                            // so the result is delivered to NewConsumo.onActivityResult; the
                            // current price text is passed along.
                            Intent i = new Intent(getActivity(), NewGasolinera.class);
                            i.putExtra(ROW_GA, STATIC_INTEGER_VALUE);
                            i.putExtra(ROW_SW, 1);
                            i.putExtra(ROW_VALUE, precio.getText().toString());
                            getActivity().startActivityForResult(i, STATIC_INTEGER_VALUE);
                        }
                    });

            return builder.create();
        }
    }

    /**
     * Dates are stored as yyyy-MM-dd regardless of the display preference.
     */
    public String changeDate() {
        // Instanciamos el nuevo formato de fecha.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(dateConsumo);
    }

    /**
     * Keeps valueMissed in step with the switch, both on user taps and when onCreate checks it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            valueMissed = 1;
        } else {
            valueMissed = 0;
        }

    }

    /**
     * Writes the picked number into the field chosen by reference; writing gallons, total or
     * odometer fires the watcher, which recomputes the price.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        switch(reference) {
            case NewConsumo.BUTTON_COSTO_TOTAL:
                total.setText(fullNumber.toString());
                break;
            case NewConsumo.BUTTON_GALONES:
                galones.setText(fullNumber.toString());
                break;
            case NewConsumo.BUTTON_ODOMETRO:
                kilometraje.setText(fullNumber.toString());
                break;
            case NewConsumo.BUTTON_PRECIO:
                // A price entry derives the other amount instead. With gallons known, total
                // becomes gallons times price (40 x 1.259 = 50.36); otherwise, with a total and a
                // nonzero price, gallons becomes total over price. editPrice makes the resulting
                // watcher call skip recomputing the price.
                editPrice = true;
                if(galones.getText().length() != 0){
                    double gal = Double.parseDouble(galones.getText().toString());
                    total.setText(Double.toString(roundTwoDecimals(gal*fullNumber.doubleValue())));
                } else if (total.getText().length() !=0 && fullNumber.signum() != 0){
                    double total2 = Double.parseDouble(total.getText().toString());
                    galones.setText(Double.toString(roundTwoDecimals(total2/fullNumber.doubleValue())));
                }
                // The price is shown rounded to two decimals, unlike the three decimals from
                // calculateResult, and setting it fires no watcher.
                precio.setText(Double.toString(roundTwoDecimals(fullNumber.doubleValue())));
                break;
        }
    }
}
