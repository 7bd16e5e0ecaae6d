/*
 * Edits one stored place record. onCreate loads the row whose id arrives in the launching intent
 * under ROW_IDx, fills the text fields from it, and sets five service switches and an active
 * switch, copying each switch into an int flag. onCheckedChanged keeps those flags current as
 * switches change. The company, price and coordinate fields are filled from a company picker
 * dialog, a number picker callback and the result of a map screen. Saving from the menu rebuilds
 * the model from the fields and flags, writes it to the provider URI for the same id, and opens
 * the detail screen. The company field and its adapter are static so the nested dialog fragment
 * can reach them.
 */
package com.seldavio.edit;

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
import com.seldavio.add.NewPartesCompanias;
import com.seldavio.model.CompaniaModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.provider.GasolineraProvider;
import com.seldavio.show.ShowPlace;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.ShowMapa;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

public class EditGasolinera extends BaseThemeActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {

    /**
     * Extra key under which the company-creation screen returns the chosen name, read in
     * onActivityResult.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER = "value_id";
    /**
     * Zero, used as the request code for the company-creation screen, as the preselected row of
     * the company list and as the index into the permission grant results.
     */
    private static final int STATIC_INTEGER_VALUE = 0;
    /**
     * Request code for the map screen, whose result carries an address and coordinates.
     */
    private static final int STATIC_INTEGER_GPS = 1;
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 10;
    public static final String ROW_ID = "row_id";
    public static final String ROW_IDx = "row_idx";
    public static final String ROW_AGs = "row_ags";
    public static final String EDIT_GPS = "edit_gps";
    /**
     * Extra keys in the map screen's result for the address, latitude and longitude, in that
     * order.
     */
    private static final String STATIC_GPS_LOCATION = "gps";
    private static final String STATIC_GPS_LATITUD = "gps2";
    private static final String STATIC_GPS_LONGITUD = "gps3";
    /**
     * Reference handed to the number picker so onDialogNumberSet can tell the price picker's
     * result from others.
     */
    private static final int BUTTON_COSTO = 2;
    /**
     * Each of these five flags is 1 when its service switch is on and 0 otherwise, and saving
     * requires at least one of them to be 1.
     */
    private int tallerValue;
    private int gasolineraValue;
    private int tiendaValue;
    private int lavaderoValue;
    private int estacionamientoValue;
    /**
     * 1 while the active switch is on, 0 otherwise, passed to the model on save.
     */
    private int valueActive;
    /**
     * Id of the record being edited, used to load it, build the update URI and open the map and
     * detail screens.
     */
    private long rowID;
    EditText nombre, corriente, direccion, telefono, latitud, longitud;
    /**
     * Static so the static nested DialogoAlerta can write the chosen company name into it;
     * onDestroy clears it.
     */
    static EditText compa;
    SwitchCompat swTaller, swGasolinera, swTienda, swLavado, swEstacionamiento;
    SwitchCompat switchActive;
    private TextView tvState;
    private FloatingActionButton location;
    /**
     * Built by the company dialog each time it opens; static so the dialog's item listener can
     * turn a tapped position into a row id.
     */
    static CompaniaSpinnerCursorAdapter cursorCompania;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_gasolinera);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.texto_lugares).toUpperCase());
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(0xFFFFFFFF);
        collapsingToolbarLayout.setExpandedTitleColor(0xFFFFFFFF);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        nombre = (EditText) findViewById(R.id.etNomGasolinera);
        compa = (EditText) findViewById(R.id.etCompaGasolinera);
        corriente = (EditText) findViewById(R.id.etCorriente);

        direccion = (EditText) findViewById(R.id.etDireccion_gaso);
        latitud = (EditText) findViewById(R.id.etLatitud_gaso);
        longitud = (EditText) findViewById(R.id.etLongitud_gaso);
        telefono = (EditText) findViewById(R.id.etTelefono);
        location = (FloatingActionButton) findViewById(R.id.gpsMenu);
        tvState = (TextView) findViewById(R.id.tvState);

        corriente.setOnClickListener(this);

        switchActive = (SwitchCompat) findViewById(R.id.switchActive);
        swGasolinera = (SwitchCompat) findViewById(R.id.switchEstacionServicio);
        swTaller = (SwitchCompat) findViewById(R.id.switchTaller);
        swEstacionamiento = (SwitchCompat) findViewById(R.id.switchEstacionamiento);
        swLavado = (SwitchCompat) findViewById(R.id.switchLavado);
        swTienda = (SwitchCompat) findViewById(R.id.switchTienda);

        // If ROW_IDx is absent from the extras, getLong returns 0 and row 0 is requested.
        Bundle extras_edit = getIntent().getExtras();
        rowID = extras_edit.getLong(EditGasolinera.ROW_IDx);
        GasolineraModel gasolinera = GasolineraModel.show(this, rowID);

        nombre.setText(gasolinera.getNombre());
        compa.setText(gasolinera.getCompania());
        telefono.setText(gasolinera.getTelefono());
        // The price is shown in Double's string form, so a stored 3.5 appears as "3.5".
        corriente.setText(String.valueOf(gasolinera.getPrecio()));
        direccion.setText(gasolinera.getDireccion());
        latitud.setText(gasolinera.getLatitud());
        longitud.setText(gasolinera.getLongitud());

        // The flags start at 0, so only the checked branch sets them. Listeners are attached only
        // after this block, so these setChecked calls do not run onCheckedChanged.
        if (gasolinera.getTaller() == 1) {
            swTaller.setChecked(true);
            tallerValue = 1;
        } else {
            swTaller.setChecked(false);
        }

        if (gasolinera.getEstacionamiento() == 1) {
            swEstacionamiento.setChecked(true);
            estacionamientoValue = 1;
        } else {
            swEstacionamiento.setChecked(false);
        }

        if (gasolinera.getGasolinera() == 1) {
            swGasolinera.setChecked(true);
            gasolineraValue = 1;
        } else {
            swGasolinera.setChecked(false);
        }

        if (gasolinera.getLavadero() == 1) {
            swLavado.setChecked(true);
            lavaderoValue = 1;
        } else {
            swLavado.setChecked(false);
        }

        if (gasolinera.getTienda() == 1) {
            swTienda.setChecked(true);
            tiendaValue = 1;
        } else {
            swTienda.setChecked(false);
        }

        // The status label mirrors the active switch, with the active text and theme colour or the
        // inactive text in dark red, the same as onCheckedChanged sets later.
        if (gasolinera.getActive() == 1) {
            switchActive.setChecked(true);
            tvState.setText(R.string.texto_recordatorio_activo);
            tvState.setTextColor(getResources().getColor(R.color.colorPrimaryDarkTheme1));
            valueActive = 1;
        } else {
            tvState.setText(R.string.accion_inactivo);
            tvState.setTextColor(getResources().getColor(R.color.red_dark));
            switchActive.setChecked(false);
        }

        compa.setOnClickListener(this);
        latitud.setOnClickListener(this);
        longitud.setOnClickListener(this);
        swGasolinera.setOnCheckedChangeListener(this);
        swEstacionamiento.setOnCheckedChangeListener(this);
        swLavado.setOnCheckedChangeListener(this);
        swTaller.setOnCheckedChangeListener(this);
        swTienda.setOnCheckedChangeListener(this);
        switchActive.setOnCheckedChangeListener(this);
        location.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // If another instance of this screen has since stored its own view in the static field,
        // the comparison fails and that newer instance's field and adapter are left in place.
        if (compa == findViewById(R.id.etCompaGasolinera)) {
            compa = null;
            cursorCompania = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ok) {
            // Saving needs a non-empty name and at least one service flag. For example, name
            // "Centro" with only the store switch on gives a sum of 1 and passes, while all
            // switches off gives 0 and shows the error dialog.
            if ((nombre.getText().length() != 0) && ((gasolineraValue + tallerValue + tiendaValue + lavaderoValue + estacionamientoValue) > 0)) {
                String lata, longit;
                int active;
                double corri;
                // Coordinates are kept only as a pair. If either field is empty, both are saved as
                // empty strings and the local active value is 0; if both are filled it is 1.
                if ((latitud.getText().length() != 0) && (longitud.getText().length() != 0)) {
                    lata = latitud.getText().toString();
                    longit = longitud.getText().toString();
                    active = 1;
                } else {
                    lata = "";
                    longit = "";
                    active = 0;
                }
                // An empty price field saves as 0.0; otherwise the text is parsed, so "12.5"
                // becomes 12.5.
                if (corriente.getText().length() != 0) {
                    corri = Double.valueOf(corriente.getText().toString());
                } else {
                    corri = 0.0d;
                }
                // The update targets the provider URI with the record id appended, so id 7
                // addresses CONTENT_URI/7.
                Uri updatedServiceUri = ContentUris.withAppendedId(GasolineraProvider.CONTENT_URI,
                        (int) rowID);
                GasolineraModel neo = new GasolineraModel(
                        nombre.getText().toString(),
                        compa.getText().toString(),
                        corri,
                        direccion.getText().toString(),
                        lata, longit,
                        telefono.getText().toString(),
                        active, tallerValue, gasolineraValue, tiendaValue, lavaderoValue, estacionamientoValue, valueActive,
                        (int) rowID);
                neo.save(this, neo, updatedServiceUri);
                Intent show = new Intent(getApplicationContext(), ShowPlace.class);
                // With CLEAR_TOP, if ShowPlace is already in the back stack, the activities above
                // it, this one included, are removed, and it receives the saved record's id.
                show.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                show.putExtra(ROW_IDx, rowID);
                startActivity(show);
            } else {
                // Shown when the name is empty or no service switch is on; nothing is saved.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.mensaje_error_faltan_datos);
                builder.setMessage(R.string.mensaje_error_falta_campos);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            // Returning false leaves unhandled items to other handlers.
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case ignores results that are not RESULT_OK, so cancelling the other screen leaves
        // the fields unchanged.
        switch (requestCode) {
            // The company-creation screen returns the new company's name, which goes straight into
            // the company field.
            case STATIC_INTEGER_VALUE:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra(PUBLIC_STATIC_STRING_IDENTIFIER);
                    compa.setText(result);
                }
                break;
            // The map result replaces the address and both coordinates. The locals shadow the
            // fields, hence the explicit this for the coordinate fields.
            case STATIC_INTEGER_GPS:
                if (resultCode == RESULT_OK) {
                    String location = data.getStringExtra(STATIC_GPS_LOCATION);
                    String latitud = data.getStringExtra(STATIC_GPS_LATITUD);
                    String longitud = data.getStringExtra(STATIC_GPS_LONGITUD);
                    direccion.setText(location);
                    this.latitud.setText(latitud);
                    this.longitud.setText(longitud);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Preferences are read on every click, though only the price picker uses them, for its
        // label: "list_preference2", or "$/USD" when unset.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        switch (v.getId()) {
            // Opens the company list dialog, which writes the picked name into compa itself.
            case R.id.etCompaGasolinera:
                FragmentManager fm = getSupportFragmentManager();
                DialogoAlerta dialog = new DialogoAlerta();
                dialog.show(fm, "tagAlerta");
                break;
            // The price picker hides the sign toggle and tags its result with BUTTON_COSTO, which
            // onDialogNumberSet checks.
            case R.id.etCorriente:
                NumberPickerBuilder rmd = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_COSTO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(sharedPref.getString("list_preference2", "$/USD"));
                rmd.show();
                break;
            // Tapping a coordinate field only shows a message pointing to the GPS button, since
            // the coordinates are filled from the map screen's result.
            case R.id.etLatitud_gaso:
                AlertDialog.Builder latitud = new AlertDialog.Builder(this);
                latitud.setTitle(R.string.texto_latitud);
                latitud.setMessage(R.string.mensaje_boton_gps);
                latitud.setPositiveButton(R.string.accion_listo, null);
                latitud.show();
                break;
            case R.id.etLongitud_gaso:
                AlertDialog.Builder longitud = new AlertDialog.Builder(this);
                longitud.setTitle(R.string.texto_longitud);
                longitud.setMessage(R.string.mensaje_boton_gps);
                longitud.setPositiveButton(R.string.accion_listo, null);
                longitud.show();
                break;
            // If the permission is already granted, the map opens at once. Otherwise, when no
            // rationale is due, a confirm dialog is shown first and the request runs only on OK.
            // When a rationale is due, the request is made directly. Either way the answer arrives
            // in onRequestPermissionsResult.
            case R.id.gpsMenu:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showMessageOKCancel(getString(R.string.mensaje_permiso_ubicacion_necesaria), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(EditGasolinera.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION_LOCATION);
                            }
                        });
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION_LOCATION);
                    }
                } else {
                    startGPS();
                }
                break;
        }
    }

    /**
     * Opens the map with the record id, and its result returns under STATIC_INTEGER_GPS to
     * onActivityResult.
     */
    private void startGPS() {
        Intent gps = new Intent(this, ShowMapa.class);
        gps.putExtra(EDIT_GPS, rowID);
        startActivityForResult(gps, STATIC_INTEGER_GPS);
    }

    /**
     * Uses the message as the dialog title. OK runs okListener, and Cancel only dismisses.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setPositiveButton(getString(R.string.accion_listo), okListener)
                .setNegativeButton(getString(R.string.accion_cancelar), null)
                .create()
                .show();
    }

    /**
     * Only the location request code is handled here; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION:
                // Fine location is requested first, so index 0 (STATIC_INTEGER_VALUE) is its
                // result. An empty array occurs when the request is interrupted, and it is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[STATIC_INTEGER_VALUE] == PackageManager.PERMISSION_GRANTED) {
                    startGPS();
                } else {
                    // Style the denial message after show by reaching the library's snackbar_text
                    // view, colouring it red and centring it.
                    Snackbar s = Snackbar.make(coordinatorLayout, getResources().getString(R.string.texto_permiso_denegado), Snackbar.LENGTH_LONG);
                    s.show();
                    View sbv = s.getView();
                    TextView textView = (TextView) sbv.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.RED);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (swGasolinera.isChecked()) {
            gasolineraValue = 1;
        } else {
            gasolineraValue = 0;
        }
        if (swTienda.isChecked()) {
            tiendaValue = 1;
        } else {
            tiendaValue = 0;
        }
        if (swTaller.isChecked()) {
            tallerValue = 1;
        } else {
            tallerValue = 0;
        }
        if (swLavado.isChecked()) {
            lavaderoValue = 1;
        } else {
            lavaderoValue = 0;
        }
        if (swEstacionamiento.isChecked()) {
            estacionamientoValue = 1;
        } else {
            estacionamientoValue = 0;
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

    /**
     * Single-choice dialog of stored companies. As a static nested class it has no outer instance,
     * so it works through the activity's static compa and cursorCompania fields.
     */
    public static class DialogoAlerta extends DialogFragment {

        /**
         * Factory for a plain instance; onClick constructs the fragment directly instead.
         */
        static DialogoAlerta newInstance() {
            return new DialogoAlerta();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final String titleCompania = getResources().getString(R.string.texto_compania);
            final String btnPositive = getResources().getString(R.string.accion_listo);
            final String btnNegativeNew = getResources().getString(R.string.accion_nueva);
            // The company list is loaded again each time the dialog is created, so companies added
            // since the last time appear.
            final ArrayList<CompaniaModel> companias = CompaniaModel.list(getActivity());
            cursorCompania = new CompaniaSpinnerCursorAdapter(getActivity(), companias);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(titleCompania)
                    .setSingleChoiceItems(cursorCompania, STATIC_INTEGER_VALUE, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CompaniaModel tmp = CompaniaModel.show(getActivity(), cursorCompania.getItemId(which));
                            compa.setText(tmp.getNombre());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(btnNegativeNew, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent neo = new Intent(getActivity(), NewPartesCompanias.class);
                            neo.putExtra(ROW_AGs, STATIC_INTEGER_VALUE);
                            getActivity().startActivityForResult(neo, STATIC_INTEGER_VALUE);
                        }
                    })
                    .setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            return builder.create();
        }
    }

    /**
     * Number picker callback. Only the BUTTON_COSTO reference updates the price, using
     * fullNumber's string form, so 12.50 appears as "12.50".
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal,
                                  boolean isNegative, BigDecimal fullNumber) {
        if (reference == BUTTON_COSTO) {
            corriente.setText(fullNumber.toString());
        }
    }

}
