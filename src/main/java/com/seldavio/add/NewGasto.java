/*
 * Screen for creating or editing one expense record of a vehicle. The user fills in a date, an
 * amount, an odometer reading, an expense type, a place and a description through pickers and
 * dialogs. Confirming from the menu saves a GastoModel through a content URI, then reschedules or
 * turns off the reminder tied to the expense type, may start a cloud backup, and moves on to
 * another screen. The nested dialog fragments write their choices into the static fields idParte,
 * idGasolinera, tipo and place, and the save step reads those fields back. The chosen date lives
 * in dateConsumo; it is shown in the user's preferred pattern and stored as yyyy-MM-dd.
 */
package com.seldavio.add;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.adapter.spinners.GasolineraSpinnerCursorAdapter;
import com.seldavio.adapter.spinners.GastoSpinnerCursorAdapter;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.GastoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.show.ShowGasto;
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
 * Clicks on the fields open pickers. Number picker results arrive in onDialogNumberSet, told apart
 * by their reference, and calendar results arrive in onDateSet.
 */
public class NewGasto extends BaseThemeActivity implements
        View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2,
        CalendarDatePickerDialogFragment.OnDateSetListener {

    private final static String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    public static final String ROW_GA = "row_ga";
    /**
     * Extra key for the new place id, read in onActivityResult under request code 0.
     */
    private final static String PUBLIC_STATIC_STRING_IDENTIFIER = "value_id";
    /**
     * Extra key for the new expense type id, read in onActivityResult under request code 1.
     */
    private final static String PUBLIC_STATIC_STRING_IDENTIFIER_2 = "value_id2";
    public static final String ROW_AG = "row_ag";
    public static final String ROW_SW = "row_sw";
    /**
     * Serves as the default for getIntExtra, as the value put under ROW_AG and ROW_GA, and as the
     * request code for creating a place, so changing it affects all of these.
     */
    private static final int STATIC_INTEGER_VALUE = 0;
    /**
     * Request code for creating an expense type, matched by case 1 in onActivityResult.
     */
    private static final int STATIC_INTEGER_VALUE_2 = 1;
    /**
     * Reference values passed to NumberPickerBuilder.setReference; onDialogNumberSet switches on
     * them to choose which field receives the number.
     */
    private static final int BUTTON_TOTAL = 0;
    private static final int BUTTON_ODOMETRO = 1;
    /**
     * Static so the static DialogoAlerta2 can write the chosen place; zero means no place has been
     * picked. It outlives any single instance of the activity.
     */
    static long idGasolinera;
    /**
     * Static views that the dialog fragments and onActivityResult fill with the chosen names.
     */
    static EditText tipo;
    static EditText place;
    static GasolineraSpinnerCursorAdapter cursorGasolineras;
    /**
     * Id of the chosen expense type, written by DialogoAlerta, by onActivityResult, or from the
     * stored record when editing; save and reminder lookup both use it.
     */
    private static long idParte;
    EditText fecha;
    EditText total;
    EditText odometro;
    EditText descripcion;
    public static final String POSITION_VIEWPAGER = "pos_vp";
    public static final  String ROW_ID = "row";
    public static final  String ID_KEY = "id_key";
    /**
     * View pager position received in the extras and passed back unchanged to the next screen.
     */
    int rowViewPager;
    private long idVehiculo;
    /**
     * Zero means a new expense; any other value is the id of the record being edited and is
     * appended to the save URI.
     */
    private long idGasto;
    /**
     * Date parsed from the date field's text at save time; it is the base from which the next
     * reminder date is counted.
     */
    Date FechaActual;
    /**
     * The selected date as a Date; the source for the stored yyyy-MM-dd string and the only field
     * kept in the instance state bundle.
     */
    Date dateConsumo;
    /**
     * Display pattern for dates, used both to format dateConsumo and to parse the field back in
     * onOptionsItemSelected.
     */
    String fechaPreferencia;
    private SharedPreferences preferences;
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgasto);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapser);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.texto_gastoO));
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);

        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);

        // The extras must be present, since the bundle is dereferenced without a null check;
        // absent keys give 0.
        Bundle bundle = getIntent().getExtras();
        idVehiculo = bundle.getLong(ROW_ID);
        idGasto = bundle.getLong(ID_KEY);
        rowViewPager = bundle.getInt(POSITION_VIEWPAGER);
        // Resets the place only on a fresh start; when the activity is recreated, the static value
        // keeps a place picked before rotation.
        if (savedInstanceState == null) {
            idGasolinera = 0;
        }

        fecha = findViewById(R.id.etFechaG);
        total = findViewById(R.id.etTotalG);
        tipo = findViewById(R.id.etTipoGx);
        odometro = findViewById(R.id.etKilometrajeGasto);
        descripcion = findViewById(R.id.etDescripcion);
        place = findViewById(R.id.etPlaceGasto);

        descripcion.clearFocus();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read from preferences with dd/MM/yyyy as the default; the same pattern formats the field
        // here and in onDateSet.
        fechaPreferencia = preferences.getString("list_preference5", "dd/MM/yyyy");

        SimpleDateFormat sdf = new SimpleDateFormat(fechaPreferencia);
        // A new expense starts on today's date.
        dateConsumo = new Date();
        String formatDate = sdf.format(dateConsumo);

        total.setOnClickListener(this);
        fecha.setOnClickListener(this);
        tipo.setOnClickListener(this);
        place.setOnClickListener(this);
        odometro.setOnClickListener(this);

        fecha.setText(formatDate);

        // Edit mode: loads the stored record and fills every field from it and from its linked
        // type and place.
        if (idGasto != 0) {
            GastoModel registroGasto = GastoModel.show(this, bundle.getLong(ID_KEY));
            if (savedInstanceState == null) {
                // Skipped when restoring so that a place chosen after opening the edit screen is
                // not overwritten; idParte, by contrast, is reloaded from the record every time.
                idGasolinera = registroGasto.getPlace();
            }
            idParte = registroGasto.getTipo();
            PartesGastoModel partesGastoModel = PartesGastoModel.show(this, registroGasto.getTipo());
            GasolineraModel gasolineraModel = GasolineraModel.show(this, registroGasto.getPlace());

            // The stored date is yyyy-MM-dd text; DatePreference turns it into the display form.
            fecha.setText(DatePreference.changeDateString(this, registroGasto.getFecha()));

            // Parses the stored string back into dateConsumo so that saving unchanged data writes
            // the same date; if parsing fails, dateConsumo stays today.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dateConsumo = dateFormat.parse(registroGasto.getFecha());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            total.setText(String.valueOf(registroGasto.getPrecio()));
            tipo.setText(partesGastoModel.getNombre());
            odometro.setText(Double.toString(registroGasto.getOdometro()));
            place.setText(gasolineraModel.getNombre());
            descripcion.setText(registroGasto.getDescripcion());
        }
        // Runs after the edit block so that a date the user picked before recreation wins over the
        // stored record's date; a missing key keeps the current value.
        if (savedInstanceState != null) {
            dateConsumo = new Date(savedInstanceState.getLong("date_consumo", dateConsumo.getTime()));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the date is put in the bundle; the chosen ids live in static fields instead.
        outState.putLong("date_consumo", dateConsumo.getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving anything.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match the startActivityForResult calls in the dialogs: 1 comes from
        // DialogoAlerta after creating a type, 0 from DialogoAlerta2 after creating a place. The
        // id arrives as an int extra with default 0 and is widened to long.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    idParte = data.getIntExtra(PUBLIC_STATIC_STRING_IDENTIFIER_2, STATIC_INTEGER_VALUE);
                    PartesGastoModel partesGastoModel = PartesGastoModel.show(getApplicationContext(), idParte);
                    tipo.setText(partesGastoModel.getNombre());
                }
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    idGasolinera = data.getIntExtra(PUBLIC_STATIC_STRING_IDENTIFIER, STATIC_INTEGER_VALUE);
                    GasolineraModel gasolineraModel = GasolineraModel.show(getApplicationContext(), idGasolinera);
                    place.setText(gasolineraModel.getNombre());
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Hides the soft keyboard before closing, but only when a view holds focus.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
            return true;
        } else if (item.getItemId() == R.id.ok) {
            boolean valier;
            // Odometer, total and type are required; date, place and description may stay empty,
            // so a place id of zero can be saved.
            if (odometro.getText().length() != 0 && total.getText().length() != 0 && tipo.getText().length() != 0) {
                valier = true;
            } else {
                valier = false;
            }
            if (valier) {
                // Re-parses the visible date text with the display pattern into FechaActual for
                // the reminder calculation; on a parse failure FechaActual keeps its previous
                // value.
                SimpleDateFormat sdf = new SimpleDateFormat(fechaPreferencia);
                String fechaSeleccionada = fecha.getText().toString();

                try {
                    FechaActual = sdf.parse(fechaSeleccionada);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The URI ends in the record id, which is 0 for a new expense.
                Uri uriGastos = ContentUris.withAppendedId(GastoProvider.CONTENT_URI, (int) idGasto);

                // The amount and odometer text come from the number picker's BigDecimal.toString
                // and are parsed with Double.valueOf; ids are narrowed to int, and the date comes
                // from changeDate as yyyy-MM-dd.
                GastoModel gastoModel = new GastoModel(changeDate(), Double.valueOf(total.getText().toString()), Double.valueOf(odometro.getText().toString()), (int) idParte, descripcion.getText().toString(), (int) idVehiculo, (int) idGasolinera, (int) idGasto);

                gastoModel.save(this, gastoModel, uriGastos);

                if (idGasto == 0) {
                    Toast.makeText(this, getResources().getString(R.string.mensaje_gasto_añadido), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.mensaje_gasto_actualizado), Toast.LENGTH_SHORT).show();
                }

                PartesGastoModel partesGastoModel = PartesGastoModel.show(getApplicationContext(), idParte);
                // Looks up the reminder linked to this expense type and vehicle; only an active
                // one is changed.
                ReminderModel reminder = ReminderModel.showWithPartId(this, idParte, 2, idVehiculo);

                if (reminder.getActivo() == 1) {
                    Uri uriRecordatorio = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, reminder.get_id());
                    // A looping type gets its next due date and distance. The date is FechaActual
                    // plus the interval, in days when the unit is 2, months when it is 1 and years
                    // when it is 0; any other unit leaves the date unchanged. For example, an
                    // interval of 6 with unit 1 adds six months.
                    if (partesGastoModel.getLoop() == 1) {

                        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendarioFecha = Calendar.getInstance();
                        calendarioFecha.setTime(FechaActual);

                        if (partesGastoModel.getIntervaloTipoFecha() == 2) {
                            calendarioFecha.add(Calendar.DATE, partesGastoModel.getIntervaloFecha());
                        } else if (partesGastoModel.getIntervaloTipoFecha() == 1) {
                            calendarioFecha.add(Calendar.MONTH, partesGastoModel.getIntervaloFecha());
                        } else if (partesGastoModel.getIntervaloTipoFecha() == 0) {
                            calendarioFecha.add(Calendar.YEAR, partesGastoModel.getIntervaloFecha());
                        }

                        reminder.setFechaRecordatorio(newDateFormat.format(calendarioFecha.getTime()));

                        // Next distance target equals current odometer plus the type's distance
                        // interval, e.g. 15000 + 5000 gives 20000.
                        Double kmNow = Double.valueOf(odometro.getText().toString());
                        reminder.setKilometrajeRecordatorio(kmNow + (double) partesGastoModel.getIntervaloDistancia());
                        reminder.save(this, reminder, uriRecordatorio);
                    } else {
                        // A non-looping type only switches its reminder off.
                        reminder.setActivo(0);
                        reminder.save(this, reminder, uriRecordatorio);
                    }

                    // Runs after any change to an active reminder, whether it was rescheduled or
                    // switched off.
                    CancelAllAlarms.CancelAlarms(this);
                }

                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                AutoSync();

                // When editing, opens the detail screen with CLEAR_TOP and does not call finish; a
                // new expense goes to the main screen and this activity finishes.
                if (idGasto != 0) {
                    Intent intent = new Intent(NewGasto.this, ShowGasto.class);
                    intent.putExtra(ID_KEY, idGasto);
                    intent.putExtra(ROW_ID, idVehiculo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(POSITION_VIEWPAGER, rowViewPager);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewGasto.this, MainActivity.class);
                    intent.putExtra(ROW_ID, idVehiculo);
                    intent.putExtra(POSITION_VIEWPAGER, rowViewPager);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Shown when any of the three required fields is empty; nothing is saved.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.mensaje_error_faltan_datos);
                alertDialog.setMessage(R.string.mensaje_error_falta_campos);
                alertDialog.setPositiveButton(R.string.accion_listo, null);
                alertDialog.show();
            }
            return true;
        }
        // Menu items other than home and ok are not handled here.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The vehicle is loaded on every click so the odometer picker can show its distance unit
        // as the label.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        VehiculoModel vehiculoModel = VehiculoModel.show(this, idVehiculo);

        String currency = preferences.getString("list_preference2", "$/USD");
        String distancia = vehiculoModel.getDistancia();

        switch (v.getId()) {

            case R.id.etTotalG:
                // Number picker with the sign toggle hidden and the currency as label; its result
                // comes back through onDialogNumberSet under BUTTON_TOTAL.
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_TOTAL)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(currency).show();
                break;
            case R.id.etKilometrajeGasto:
                new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_ODOMETRO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(distancia).show();
                break;
            case R.id.etTipoGx:
                // The type dialog writes its choice straight into idParte and tipo.
                FragmentManager manager = getSupportFragmentManager();
                NewGasto.DialogoAlerta fra = new NewGasto.DialogoAlerta();
                fra.show(manager, "tagAlerta");
                break;
            case R.id.etPlaceGasto:
                FragmentManager manager3 = getSupportFragmentManager();
                DialogoAlerta2 fra3 = new DialogoAlerta2();
                fra3.show(manager3, "tagAlerta2");
                break;
            case R.id.etFechaG:
                FragmentManager manager2 = getSupportFragmentManager();
                // The calendar opens on today's date, with Monday as the first day of the week;
                // the month is made zero-based to match Calendar.
                DateTime now = DateTime.now();
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setPreselectedDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth())
                        .setOnDateSetListener(this);
                cdp.show(manager2, FRAG_TAG_DATE_PICKER);
                break;
        }
    }
    private void AutoSync () {
        // Off unless the Auto_Sync preference is true; the string stored under the
        // dropbox_seldavio key is passed to DropboxClient.getClient, and the database file at the
        // given path is handed to AutoSyncDropboxV2, started with execute().
        boolean isAutosync = preferences.getBoolean("Auto_Sync", false);
        if (isAutosync) {
            File databasePath = new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos");
            new AutoSyncDropboxV2(DropboxClient.getClient(preferences.getString("dropbox_seldavio", "")), databasePath, getApplicationContext()).execute();
        }
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based, as Calendar expects; Calendar.getInstance keeps the
        // current time of day.
        calendar.set(year, monthOfYear, dayOfMonth);

        SimpleDateFormat sdf = new SimpleDateFormat(fechaPreferencia);
        dateConsumo = calendar.getTime();
        String formatDate = sdf.format(dateConsumo);

        fecha.setText(formatDate);
    }

    /**
     * Formats dateConsumo as yyyy-MM-dd whatever the display pattern is, so stored dates always
     * share one format.
     */
    public String changeDate() {

        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd");
        String old = oldFormat.format(dateConsumo);

        return old;
    }

    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {

        // The reference set on the builder picks the field; fullNumber.toString puts the value in
        // as plain text, e.g. "12.5".
        switch (reference) {
            case BUTTON_TOTAL:
                total.setText(fullNumber.toString());
                break;
            case BUTTON_ODOMETRO:
                odometro.setText(fullNumber.toString());
                break;
        }
    }

    /**
     * Lists expense types; picking one writes idParte and the tipo text in the host activity
     * through static fields.
     */
    public static class DialogoAlerta extends DialogFragment {

        static DialogoAlerta newInstance() {
            DialogoAlerta f = new DialogoAlerta();
            return f;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String nombreTipo = getResources().getString(R.string.texto_tipo_gasto);
            String listo = getResources().getString(R.string.accion_listo);
            String nuevo = getResources().getString(R.string.accion_nuevo);
            // The type list is reloaded each time the dialog is built, so types added in the
            // meantime appear.
            final ArrayList<PartesGastoModel> partesGastoModels = PartesGastoModel.list(getActivity());
            final GastoSpinnerCursorAdapter cursorGasto = new GastoSpinnerCursorAdapter(getActivity(), partesGastoModels);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(nombreTipo)
                    .setSingleChoiceItems(cursorGasto, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The adapter maps the tapped row's position to the record id of the
                            // type.
                            idParte = cursorGasto.getItemId(which);
                            PartesGastoModel partesGastoModel = PartesGastoModel.show(getActivity(), idParte);
                            tipo.setText(partesGastoModel.getNombre());
                            dialog.dismiss();
                        }
                    }).setNegativeButton(nuevo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), NewPartesGasto.class);
                    intent.putExtra(ROW_AG, STATIC_INTEGER_VALUE);
                    // Started from the host activity, so the result reaches
                    // NewGasto.onActivityResult under request code 1.
                    getActivity().startActivityForResult(intent, STATIC_INTEGER_VALUE_2);
                }
            }).setPositiveButton(listo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }

    /**
     * Lists stored places; picking one writes idGasolinera and the place text through static
     * fields.
     */
    public static class DialogoAlerta2 extends DialogFragment {

        static DialogoAlerta newInstance() {
            DialogoAlerta f = new DialogoAlerta();
            return f;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String lugares = getResources().getString(R.string.texto_lugares);
            String listo = getResources().getString(R.string.accion_listo);
            String nuevo = getResources().getString(R.string.accion_nueva);
            final ArrayList<GasolineraModel> estaciones = GasolineraModel.listAlmacenes(getActivity());
            // Kept in the static field so the row click listener can map a position to an id.
            cursorGasolineras = new GasolineraSpinnerCursorAdapter(getActivity(), estaciones);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(lugares)
                    .setSingleChoiceItems(cursorGasolineras, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            idGasolinera = cursorGasolineras.getItemId(which);
                            GasolineraModel gasolineraModel = GasolineraModel.show(getActivity(),idGasolinera);
                            place.setText(gasolineraModel.getNombre());
                            dialog.dismiss();
                        }
                    }).setPositiveButton(listo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no stored places, Done opens a second dialog telling the user to create
                    // one first.
                    if (estaciones.size() != 0) {
                        dialog.dismiss();
                    } else {
                        AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
                        dialog2.setTitle(R.string.texto_no_hay_estaciones);
                        dialog2.setMessage(R.string.mensaje_primero_crear_estacion_servicio);
                        dialog2.setPositiveButton(R.string.accion_listo, null);
                        dialog2.show();
                    }
                }
            }).setNegativeButton(nuevo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), NewGasolinera.class);
                    intent.putExtra(ROW_GA, STATIC_INTEGER_VALUE);
                    intent.putExtra(ROW_SW, 2);
                    // Opened with ROW_GA set to 0 and ROW_SW set to 2; request code 0 makes
                    // onActivityResult fill the place.
                    getActivity().startActivityForResult(intent, STATIC_INTEGER_VALUE);
                }
            });
            return builder.create();
        }
    }
}
