/*
 * Creates a PartesIngresoModel record from a form with a description, optional time and distance
 * intervals with unit spinners, a repeat switch, and a button that shows or hides the reminder
 * section. onCreate binds the views and sets the starting state. setupSwitch and the switch
 * listener keep activeButton and loopButton in step with what the user sees. Number pickers fill
 * the interval fields through onDialogNumberSet. On OK, onOptionsItemSelected parses and checks
 * the fields, saves a PartesGastoModel through its provider, adds a ReminderModel row for each
 * vehicle that already has reminders, and closes the screen.
 */
package com.seldavio.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.PartesGastoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewPartesGasto extends BaseThemeActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {

    /**
     * DesParteG holds the description. timeValue and distValue hold whole-number intervals: the
     * pickers write them and OK parses them with Integer.parseInt.
     */
    EditText DesParteG, timeValue, distValue;
    Intent resultIntent;
    /**
     * Read from the row_ag extra. 0 selects the save branch that also returns the new id to the
     * caller.
     */
    private long rowAG;
    private SwitchCompat switchButton;
    private Spinner spinnerTiempo;
    private Spinner spinnerDistancia;
    private FloatingActionButton reminder;
    LinearLayout layoutReminder;

    TextView labelSwitch;
    /**
     * On/off values kept in activeButton, loopButton and activeButtonLayout. activeButton and
     * loopButton are also passed into the saved models.
     */
    private final static int BUTTON_ENABLE = 1;
    private final static int BUTTON_NOT_ENABLE = 0;
    /**
     * Picker reference ids that come back in onDialogNumberSet to pick the field to fill. They
     * reuse 0 and 1 but are a separate set from the on/off flags.
     */
    private final static int BUTTON_TIME = 0;
    private final static int BUTTON_DISTANCIA = 1;

    /**
     * The state the next setupSwitch call switches to, so after each call it is the opposite of
     * activeButton. It starts at the default 0.
     */
    private int activeButtonLayout;
    /**
     * 1 while the reminder section is shown. It decides whether nonzero intervals are required,
     * and it is stored in the part model and in each reminder.
     */
    private int activeButton;
    /**
     * Mirrors the repeat switch: 1 when checked, 0 otherwise. It is only used as a model argument.
     */
    private int loopButton;
    /**
     * Extra key under which the new record's id is handed back in the result intent.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER_2 = "value_id2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parte_gasto);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapser = findViewById(R.id.collapser);
        collapser.setTitle(getResources().getString(R.string.texto_tipo_gasto).toUpperCase());
        collapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextColor(Color.WHITE);
        collapser.setExpandedTitleColor(Color.WHITE);


        DesParteG = findViewById(R.id.etDescripParteEditG);
        timeValue = findViewById(R.id.etFechaGastoParte);
        distValue = findViewById(R.id.etDistanciaGastoParte);
        labelSwitch = findViewById(R.id.swTextLoopGasto);
        layoutReminder = findViewById(R.id.llayoutReminderGasto);
        switchButton = findViewById(R.id.switchLoopGasto);
        reminder = findViewById(R.id.idSwitchGasto);
        reminder.setOnClickListener(this);
        spinnerTiempo = findViewById(R.id.spFrecuenciaGastoTime);
        spinnerDistancia = findViewById(R.id.spFrecuenciaGastoDistance);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.frec, R.layout.my_spinner_text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiempo.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.frec2, R.layout.my_spinner_text);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistancia.setAdapter(adapter2);

        // Bundle.getLong yields 0 when row_ag is absent, which leads to the result-returning path
        // on OK.
        Bundle bundle = getIntent().getExtras();
        rowAG = bundle.getLong("row_ag");

        // setupSwitch below overwrites activeButton. activeButtonLayout is still 0, so the first
        // call takes its off branch. The screen therefore opens with the reminder section hidden
        // and activeButton at 0.
        activeButton = BUTTON_ENABLE;
        loopButton = BUTTON_NOT_ENABLE;

        timeValue.setOnClickListener(this);
        distValue.setOnClickListener(this);

        // The check listener is attached before any change happens, so the label only updates once
        // the user flips the switch. Until then the layout's own label text stays.
        swicthSetup();
        setupSwitch();
    }

    /**
     * Wires the repeat switch so that loopButton and its label follow the checked state.
     */
    private void swicthSetup() {

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    labelSwitch.setText(getResources().getString(R.string.texto_repetidamente));
                    loopButton = BUTTON_ENABLE;
                } else {
                    labelSwitch.setText(getResources().getString(R.string.texto_solo_una_vez));
                    loopButton = BUTTON_NOT_ENABLE;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up closes the screen and returns true. OK validates and saves. Every other item, and every
     * OK outcome, returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int timeD;
        int distD;

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.ok) {
            // Blank fields count as 0. Text that is not an int, including a picker value too large
            // for one such as 3000000000, raises NumberFormatException. The error dialog then
            // shows and nothing is saved.
            try {
                if (distValue.getText().length() == 0) {
                    distD = 0;
                } else {
                    distD = Integer.parseInt(distValue.getText().toString());
                }
                if (timeValue.getText().length() == 0) {
                    timeD = 0;
                } else {
                    timeD = Integer.parseInt(timeValue.getText().toString());
                }
            } catch (NumberFormatException e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.accion_error);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();
                return false;
            }


            // With the reminder shown, both intervals must be nonzero; with it hidden, any values
            // pass. For example, time 6 and distance 0 give the not-zero error while the section
            // is shown, but are saved as they are once it is hidden.
            if ((timeD != 0 && distD != 0) || activeButton == BUTTON_NOT_ENABLE) {

                // Both branches save a new record the same way. Only this rowAG == 0 branch sets a
                // RESULT_OK intent carrying the new id.
                if (rowAG == 0) {

                    if (DesParteG.getText().length() != 0) {

                        // Row id 0 is appended to the provider URI used for the insert.
                        Uri uri = ContentUris.withAppendedId(PartesGastoProvider.CONTENT_URI, 0);
                        PartesGastoModel newParteGastoProfile = new PartesGastoModel(
                                DesParteG.getText().toString(), timeD, spinnerTiempo.getSelectedItemPosition(),
                                distD, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                        // get_id is read from this model after save, both for the reminders and
                        // for the result extra.
                        newParteGastoProfile.save(this, newParteGastoProfile, uri);

                        Uri uri2 = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                        // A reminder is added only for vehicles whose reminder list is already
                        // nonempty. Vehicles with no reminders get nothing.
                        List<VehiculoModel> list = VehiculoModel.list(getApplicationContext());

                        for (VehiculoModel modeled : list) {
                            List<ReminderModel> nload = ReminderModel.list(this, modeled.get_id());
                            if (nload.size() != 0) {
                                // The first argument is 2 here and 4 in the income screen. The
                                // date is today as yyyy-MM-dd, formatted with Locale.US so its
                                // digits do not depend on the device locale. activeButton and the
                                // vehicle id are stored with it.
                                ReminderModel newReminder = new ReminderModel(2, newParteGastoProfile.get_id(),
                                        "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, modeled.get_id(), 0);

                                newReminder.save(getApplicationContext(), newReminder, uri2);
                            }
                        }

                        // The caller reads the new id under value_id2.
                        resultIntent = new Intent();
                        resultIntent.putExtra(PUBLIC_STATIC_STRING_IDENTIFIER_2, newParteGastoProfile.get_id());
                        setResult(Activity.RESULT_OK, resultIntent);

                        finish();
                    }
                    else{
                        // An empty description blocks saving, and the activity stays open behind
                        // the missing-data dialog.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.mensaje_error_faltan_datos);
                        builder.setMessage(R.string.mensaje_nuevo_tipo_gasto);
                        builder.setPositiveButton(R.string.accion_listo, null);
                        builder.show();
                    }
                } else {


                    if (DesParteG.getText().length() != 0) {

                        // Same save and reminder steps as above, but no result is set, so the
                        // caller receives the default RESULT_CANCELED when finish runs.
                        Uri uri = ContentUris.withAppendedId(PartesGastoProvider.CONTENT_URI, 0);
                        PartesGastoModel newParteGastoProfile = new PartesGastoModel(
                                DesParteG.getText().toString(), timeD, spinnerTiempo.getSelectedItemPosition(),
                                distD, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                        newParteGastoProfile.save(this, newParteGastoProfile, uri);

                        Uri uri2 = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                        List<VehiculoModel> list = VehiculoModel.list(getApplicationContext());

                        for (VehiculoModel modeled : list) {
                            List<ReminderModel> nload = ReminderModel.list(this, modeled.get_id());
                            if (nload.size() != 0) {
                                ReminderModel newReminder = new ReminderModel(2, newParteGastoProfile.get_id(),
                                        "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, modeled.get_id(), 0);

                                newReminder.save(getApplicationContext(), newReminder, uri2);
                            }
                        }
                        finish();
                    }
                    else{
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.mensaje_error_faltan_datos);
                        builder.setMessage(R.string.mensaje_nuevo_tipo_gasto);
                        builder.setPositiveButton(R.string.accion_listo, null);
                        builder.show();
                    }

                }
            } else {
                // Reached only while the reminder section is shown and at least one interval is 0.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.accion_error);
                builder.setMessage(R.string.mensaje_diferente_cero);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();

            }

        }
        return false;


    }

    /**
     * Flips the reminder section. It swaps the icon, shows or hides layoutReminder and sets
     * activeButton, then stores the opposite state for the next call. Hiding the section leaves
     * the interval text in place, and that text is still parsed and saved on OK.
     */
    private void setupSwitch() {

        if (activeButtonLayout == BUTTON_ENABLE) {
            reminder.setImageResource(R.drawable.ic_notifications_active_white_24dp);
            layoutReminder.setVisibility(View.VISIBLE);
            activeButton = BUTTON_ENABLE;
            activeButtonLayout = BUTTON_NOT_ENABLE;
        } else {
            reminder.setImageResource(R.drawable.ic_notifications_off_black_24dp);
            layoutReminder.setVisibility(View.GONE);
            activeButton = BUTTON_NOT_ENABLE;
            activeButtonLayout = BUTTON_ENABLE;

        }
    }

    /**
     * The reminder button toggles the section. Each interval field opens a number picker tagged
     * with its own reference.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idSwitchGasto:
                setupSwitch();
                break;
            case R.id.etDistanciaGastoParte:

                // The sign toggle is hidden, and the chosen value returns through
                // onDialogNumberSet with reference BUTTON_DISTANCIA.
                NumberPickerBuilder dp = new NumberPickerBuilder()

                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)

                        .setReference(BUTTON_DISTANCIA)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                dp.show();

                break;

            case R.id.etFechaGastoParte:
                NumberPickerBuilder dp2 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_TIME)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                dp2.show();
                break;
        }

    }

    /**
     * Writes number into the field chosen by reference. decimal, isNegative and fullNumber are
     * ignored. Unknown references change nothing.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {

        switch (reference) {
            case BUTTON_TIME:
                timeValue.setText(number.toString());
                break;
            case BUTTON_DISTANCIA:
                distValue.setText(number.toString());
                break;
        }

    }
}
