/*
 * Form screen for entering a new station record: name, company, fuel price, address, coordinates,
 * phone, the services it offers and an active flag. onCreate registers this activity as the click
 * or checked-change listener of the inputs and reads the caller's extras, which preset the price
 * and may lock one service switch on. The company comes from a dialog fragment that lists stored
 * companies or opens a screen to add one, and the address and coordinates come back from a map
 * activity after a location permission check. The price comes from a number picker. The ok menu
 * item checks the inputs, saves a GasolineraModel and, when row_ga is zero, returns the new id to
 * the caller.
 */
package com.seldavio.add;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.seldavio.adapter.spinners.CompaniaSpinnerCursorAdapter;
import com.seldavio.model.CompaniaModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.provider.GasolineraProvider;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.MapsGasolinera;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

public class NewGasolinera extends BaseThemeActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2{

    /**
     * Intent extra key whose value, 1 to 4, picks one service switch to force on.
     */
    public static final String ROW_SW = "row_sw";
    /**
     * Key under which rowGA is forwarded to NewPartesCompanias.
     */
    public static final String ROW_AGs = "row_ags";
    /**
     * Static, which lets the static nested DialogoAlerta read rowGA directly.
     */
    private static long rowGA,rowSW;


    private TextView tvState;
    private FloatingActionButton location ;
    private SwitchCompat swGasolinera,swTienda,swTaller,swLavado,swEstacionamiento,switchActive;
    /**
     * Price text received under row_value and shown in the price field when the screen opens.
     */
    private String valuePriceFuel;
    /**
     * Each is 0 or 1, mirroring one switch; onCheckedChanged recomputes all of them together.
     */
    private int  gasolineraValue, tiendaValue, tallerValue, lavaderoValue, estacionamientoValue, valueActive;


    EditText nombre,corriente,direccion,latitud,longitud,telefono ;
    /**
     * Static so the nested DialogoAlerta can write the chosen company name into it.
     */
    static EditText compania;
    private CoordinatorLayout coordinatorLayout;

    //BUTTONS CONSTANS RANGE NUMBERPICKER
    private static final int BUTTON_COSTO = 2;
    //CATEGORY CONSTANS
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 10;

    //PUBLIC CONSTANTS
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER = "value_id";
    /**
     * Result extra keys from MapsGasolinera, read back as address, latitude and longitude.
     */
    private static final String STATIC_GPS_LOCATION = "gps";
    private static final String STATIC_GPS_LATITUD = "gps2";
    private static final String STATIC_GPS_LONGITUD = "gps3";
    /**
     * Request code for the map activity, matched in onActivityResult.
     */
    private static final int STATIC_INTEGER_GPS = 1;
    /**
     * Zero, used as the company screen's request code, as the id appended to the content URI and
     * as the model's last constructor argument.
     */
    private static final int STATIC_INTEGER_VALUE = 0;

    //STATIC PARA ADAPTER Y CURSOR
    static  CompaniaSpinnerCursorAdapter cursorCompania;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_gasolinera);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        CollapsingToolbarLayout collapser = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        collapser.setTitle(getResources().getString(R.string.texto_lugares).toUpperCase());
        collapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextColor(Color.WHITE);
        collapser.setExpandedTitleColor(Color.WHITE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        nombre = (EditText) findViewById(R.id.etNomGasolinera);
        compania = (EditText) findViewById(R.id.etCompaGasolinera);
        corriente = (EditText) findViewById(R.id.etCorriente);
        direccion = (EditText) findViewById(R.id.etDireccion_gaso);
        latitud = (EditText) findViewById(R.id.etLatitud_gaso);
        longitud = (EditText) findViewById(R.id.etLongitud_gaso);
        telefono = (EditText) findViewById(R.id.etTelefono);

        location = (FloatingActionButton) findViewById(R.id.gpsMenu);

        tvState = (TextView) findViewById(R.id.tvState);
        switchActive = (SwitchCompat) findViewById(R.id.switchActive);

        //SWITCH SERVICIOS ESTACION
        swGasolinera = (SwitchCompat) findViewById(R.id.switchEstacionServicio);
        swTaller = (SwitchCompat) findViewById(R.id.switchTaller);
        swEstacionamiento = (SwitchCompat) findViewById(R.id.switchEstacionamiento);
        swLavado = (SwitchCompat) findViewById(R.id.switchLavado);
        swTienda = (SwitchCompat) findViewById(R.id.switchTienda);

        //INVOCACION MODAL COMPANIAS
        compania.setOnClickListener(this);
        //INVOCACION GPS MAPS...
        latitud.setOnClickListener(this);
        longitud.setOnClickListener(this);
        // INVOCACION NUMBERPICKER
        corriente.setOnClickListener(this);

        // LISTENERS SWITCH
        swGasolinera.setOnCheckedChangeListener(this);
        swEstacionamiento.setOnCheckedChangeListener(this);
        swLavado.setOnCheckedChangeListener(this);
        swTaller.setOnCheckedChangeListener(this);
        swTienda.setOnCheckedChangeListener(this);

            //lis GPS MENU
        location.setOnClickListener(this);

        //listener
        switchActive.setOnCheckedChangeListener(this);

        //DEFAULT DATA
        switchActive.setChecked(true);
        // Registered above, onCheckedChanged already sets this to 1 when setChecked(true) turns
        // the switch on; the value matches the switch's on state.
        valueActive = 1;

        //RECIBO DE INTENT
        Bundle data = getIntent().getExtras();
        // A row_ga of 0, which getLong also returns when the key is absent, makes the ok item send
        // the saved id back as the result.
        rowGA = data.getLong("row_ga");
        // Values 1 to 4 each turn one service switch on and make it unclickable; any other value
        // leaves every switch free. Because setChecked fires onCheckedChanged, the locked
        // service's flag becomes 1, e.g. rowSW 2 sets tiendaValue to 1 and the save check then
        // needs only a name.
        rowSW = data.getInt(ROW_SW);
        valuePriceFuel = data.getString("row_value");

        if (rowSW == 1){

            swGasolinera.setChecked(true);
            swGasolinera.setClickable(false);

        }else if (rowSW == 2) {

            swTienda.setChecked(true);
            swTienda.setClickable(false);

        }else if (rowSW == 3) {

            swTaller.setChecked(true);
            swTaller.setClickable(false);


        }else if (rowSW == 4){
            swLavado.setChecked(true);
            swLavado.setClickable(false);
        }

        /*DATA INPUT INTENT*/
        corriente.setText(valuePriceFuel);

    }

    /*IMPLEMENTACION DE LISTENER EN EL MENU*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gps, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == R.id.ok) {

            // Saves only when the name is non-empty and at least one service flag is 1; e.g. a
            // name with only washing on gives a sum of 1 and passes, while every switch off gives
            // 0 and shows the alert.
            if (nombre.getText().length() != 0 && (gasolineraValue + tallerValue + tiendaValue + lavaderoValue + estacionamientoValue) > 0) {

                String latitudes="";
                String longitudes="";
                int conditional = 0;

                // Coordinates are kept only when both fields hold text; conditional records
                // whether they were stored, and one filled field alone is dropped.
                if(latitud.getText().length()!=0 && longitud.getText().length()!=0) {

                    latitudes = latitud.getText().toString();
                    longitudes =  longitud.getText().toString();
                    conditional = 1;
                }

                // An empty price becomes 0; otherwise the text, set by the number picker or from
                // row_value, is parsed as a double.
                double values = corriente.getText().length() != 0 ? Double.valueOf(corriente.getText().toString()) : 0;



                Uri todoUri = ContentUris.withAppendedId(GasolineraProvider.CONTENT_URI, STATIC_INTEGER_VALUE);

                // Argument order matters to the constructor: the fuel price comes third as a
                // double, and the four service flags follow in the order taller, gasolinera,
                // tienda, lavadero, then estacionamiento.
                GasolineraModel gasolineraModel = new GasolineraModel(nombre.getText().toString(),compania.getText().toString(),
                       values,direccion.getText().toString(), latitudes,longitudes,telefono.getText().toString(),conditional,
                         tallerValue,gasolineraValue,tiendaValue,lavaderoValue,estacionamientoValue,valueActive,STATIC_INTEGER_VALUE);

                // The id read below comes from the model after this save call.
                gasolineraModel.save(this,gasolineraModel,todoUri);

                // Only a caller that passed no row_ga, or 0, receives the new record's id under
                // value_id; other callers just see the screen close.
                if (rowGA == 0) {

                    Intent outcomeIntent = new Intent();
                    outcomeIntent.putExtra(PUBLIC_STATIC_STRING_IDENTIFIER, gasolineraModel.get_id());
                    setResult(RESULT_OK, outcomeIntent);
                    finish();
                } else {
                    finish();
                }

            }else {

                AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                alerta.setTitle(R.string.mensaje_error_faltan_datos);
                alerta.setMessage(R.string.mensaje_error_falta_campos);
                alerta.setPositiveButton(R.string.accion_listo, null);
                alerta.show();
            }

            return true;

        }else if (item.getItemId() == android.R.id.home){

            // Up navigation closes the form without saving anything.
            finish();

            return true;
        }
        // False lets other menu handlers process items this method does not handle.
        return false;
    }

    //RESULTADO AL DEVOLVER DATA DE ACTIVITY SELECIONADA
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result from NewPartesCompanias, started by the dialog's New button with this request
            // code; the company name arrives as a string under value_id.
            case STATIC_INTEGER_VALUE:

                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra(PUBLIC_STATIC_STRING_IDENTIFIER);
                    compania.setText(result);
                }
                break;

            // Result from MapsGasolinera; the three strings replace the address, latitude and
            // longitude fields together.
            case STATIC_INTEGER_GPS:

                if (resultCode == RESULT_OK) {

                    String result = data.getStringExtra(STATIC_GPS_LOCATION);
                    String result2 = data.getStringExtra(STATIC_GPS_LATITUD);
                    String result3 = data.getStringExtra(STATIC_GPS_LONGITUD);
                    direccion.setText(result);
                    latitud.setText(result2);
                    longitud.setText(result3);

                }
                break;
        }


    }


    //LISTENERS
    @Override
    public void onClick(View v) {

        FragmentManager manager = getSupportFragmentManager();
        // Read here only for the currency label of the number picker.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(NewGasolinera.this);

        switch (v.getId()) {
            case R.id.etCompaGasolinera:

                DialogoAlerta alerta = new DialogoAlerta();
                alerta.show(manager, "tagAlerta");

                break;

            // The coordinate fields only show a message pointing to the GPS button, whose map
            // result fills them.
            case R.id.etLongitud_gaso:
                AlertDialog.Builder alerta1 = new AlertDialog.Builder(this);
                alerta1.setTitle(R.string.texto_longitud);
                alerta1.setMessage(R.string.mensaje_boton_gps);
                alerta1.setPositiveButton(R.string.accion_listo, null);
                alerta1.show();
                break;

            case R.id.etLatitud_gaso:
                AlertDialog.Builder alerta2 = new AlertDialog.Builder(this);
                alerta2.setTitle(R.string.texto_latitud);
                alerta2.setMessage(R.string.mensaje_boton_gps);
                alerta2.setPositiveButton(R.string.accion_listo, null);
                alerta2.show();
                break;

            // The picked value arrives in onDialogNumberSet tagged with BUTTON_COSTO; the label
            // comes from the list_preference2 setting, falling back to "$/USD".
            case R.id.etCorriente:
                NumberPickerBuilder number = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_COSTO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(sharedPref.getString("list_preference2", "$/USD"));
                number.show();
                break;

            case R.id.gpsMenu:
                // Without fine location permission, a first request or a "don't ask again" state
                // shows this screen's own dialog whose OK button asks, while a rationale state
                // asks directly; either way the answer arrives in onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showMessageOKCancel(getString(R.string.mensaje_permiso_ubicacion_necesaria),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(NewGasolinera.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION_LOCATION);
                                    }
                                });
                    }else {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_CODE_PERMISSION_LOCATION);
                    }
                } else {
                    // Permission is already held, so the map opens at once.
                    startGPS();
                }
                break;
        }

    }


    private void startGPS() {

        Intent intent2 = new Intent(this, MapsGasolinera.class);
        // The chosen place comes back to onActivityResult under request code 1.
        startActivityForResult(intent2, STATIC_INTEGER_GPS);
    }

    /**
     * Cancel only closes the dialog, so no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener){
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setPositiveButton(getString(R.string.accion_listo), onClickListener)
                .setNegativeButton(getString(R.string.accion_cancelar), null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_PERMISSION_LOCATION:
                // Only the first result, fine location, decides; an empty array counts as denied
                // and shows the red snackbar.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startGPS();
                }else {
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout,getResources().getString(
                            R.string.texto_permiso_denegado), Snackbar.LENGTH_LONG);
                    snackbar.show();
                    View sbView = snackbar.getView();
                    // snackbar_text is the text view inside the Material snackbar layout, restyled
                    // here to centred red text.
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.RED);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);

                }
                break;
            default:
                // Other request codes go to the base class untouched.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Ignores which button changed and rereads all six switches, so calling it for any one of them
     * leaves every flag and the state label consistent.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        //SWITCH GASOLINERA

        if (swGasolinera.isChecked()) {
            gasolineraValue = 1;
        } else {
            gasolineraValue = 0;

        }
        //SWITCH TIENDA
        if (swTienda.isChecked()) {
            tiendaValue = 1;
        } else {
            tiendaValue = 0;
        }
        //SWITCH TALLER
        if (swTaller.isChecked()) {
            tallerValue = 1;
        } else {
            tallerValue = 0;
        }
        //SWITCH LAVADERO
        if (swLavado.isChecked()) {
            lavaderoValue = 1;
        } else {
            lavaderoValue =0;
        }

        //SWITCH ASPARCADERO
        if (swEstacionamiento.isChecked()) {
            estacionamientoValue = 1;
        } else {
            estacionamientoValue =0;
        }

        if (switchActive.isChecked()) {
            valueActive = 1;
            tvState.setText(R.string.texto_recordatorio_activo);
            tvState.setTextColor(getResources().getColor(R.color.colorPrimaryDarkTheme1));
        } else {
            valueActive = 0;
            tvState.setText(R.string.accion_inactivo);
            tvState.setTextColor(getResources().getColor(R.color.red_dark));
        }

    }

    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal,
                                  boolean isNegative, BigDecimal fullNumber) {
        // Only the price picker is handled; e.g. 3 becomes "3.0" and 3.5 becomes "3.5" through
        // Double.toString.
        if (reference == BUTTON_COSTO) {
            corriente.setText(Double.toString(fullNumber.doubleValue()));
        }

    }
    // INICIO CLASE
    public static class DialogoAlerta extends DialogFragment {
        static DialogoAlerta newInstance() {
            return new DialogoAlerta();
        }

        /**
         * Reloads the company list each time the dialog is built; item 0 starts selected in the
         * single-choice list.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            String titulo = getResources().getString(R.string.texto_compania);
            String positive = getResources().getString(R.string.accion_listo);
            String negative = getResources().getString(R.string.accion_nueva);
            // Use the Builder class for convenient dialog construction

            //OBTENER LISTA DE COMPANIAS
            ArrayList<CompaniaModel> arrayCompania = CompaniaModel.list(getActivity());

            //INSTANCIA PARA CURSORADAPTER


            cursorCompania = new CompaniaSpinnerCursorAdapter(getActivity(), arrayCompania);


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(titulo)
                    .setSingleChoiceItems(cursorCompania, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is a position, converted to the record's id by the adapter
                            // before looking the company up.
                            CompaniaModel model = CompaniaModel.show(getActivity(), cursorCompania.getItemId(which));
                            compania.setText(model.getNombre());



                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {


                            // Started through the host activity so the result reaches
                            // NewGasolinera.onActivityResult under request code 0, which fills the
                            // company field from value_id.
                            dialog.dismiss();

                            Intent intent = new Intent(getActivity(), NewPartesCompanias.class);
                            intent.putExtra(ROW_AGs,rowGA);
                            getActivity().startActivityForResult(intent, STATIC_INTEGER_VALUE);

                        }

                    })

                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // The positive button just closes the dialog; a choice is only taken
                            // when an item is tapped.
                            dialog.dismiss();

                        }
                    });

            return builder.create();

        }

    }
}
