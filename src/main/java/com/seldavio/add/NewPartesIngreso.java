/*
 * Creates a PartesIngresoModel record from a form with a description, optional time and distance
 * intervals with unit spinners, a repeat switch, and a button that shows or hides the reminder
 * section. onCreate binds the views, then setupSwitch and the switch listener keep activeButton
 * and loopButton matching the UI. Number pickers opened from onClick write their values back
 * through onDialogNumberSet. OK in onOptionsItemSelected validates the intervals and description,
 * inserts the record, and adds a ReminderModel row with type argument 4 for each vehicle that
 * already has reminders before finishing.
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
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.PartesIngresoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewPartesIngreso extends BaseThemeActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {


    /**
     * DesParteG is the description. timeValue and distValue take whole numbers from the pickers
     * and are parsed as ints on OK.
     */
    EditText DesParteG, timeValue, distValue;

    /**
     * Comes from the row_ai extra. 0 picks the branch that returns the new id in the result
     * intent.
     */
    private long rowAI;
    private SwitchCompat switchButton;
    private Spinner spinnerTiempo;
    private Spinner spinnerDistancia;
    private FloatingActionButton reminder;
    LinearLayout layoutReminder;

    TextView labelSwitch;
    /**
     * Flag values for activeButton, loopButton and activeButtonLayout. activeButton and loopButton
     * are passed straight into the models.
     */
    private final static int BUTTON_ENABLE = 1;
    private final static int BUTTON_NOT_ENABLE = 0;
    /**
     * Reference ids given to the pickers and matched in onDialogNumberSet. They share the numbers
     * 0 and 1 with the flags but play a different role.
     */
    private final static int BUTTON_TIME = 0;
    private final static int BUTTON_DISTANCIA = 1;

    /**
     * Holds the state setupSwitch moves to on its next call. It starts at the default 0, so the
     * first call hides the section.
     */
    private int activeButtonLayout;
    /**
     * 1 while the reminder section is visible. This turns on the nonzero-interval rule and is
     * saved with the record and each reminder.
     */
    private int activeButton;
    /**
     * Follows the repeat switch, 1 when checked. It is used only as a model argument.
     */
    private int loopButton;
    /**
     * Key of the extra that carries the new record's id back to the caller.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER_2 = "value_id2";
    Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parte_ingreso);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapser = findViewById(R.id.collapser);
        collapser.setTitle(getResources().getString(R.string.texto_tipo_ingreso).toUpperCase());
        collapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextColor(Color.WHITE);
        collapser.setExpandedTitleColor(Color.WHITE);

        DesParteG = findViewById(R.id.etDescripParteEditI);
        timeValue = findViewById(R.id.etFechaIngresoParte);
        distValue = findViewById(R.id.etDistanciaIngresoParte);
        labelSwitch = findViewById(R.id.swTextLoopIngreso);
        layoutReminder = findViewById(R.id.llayoutReminderIngreso);
        switchButton = findViewById(R.id.switchLoopIngreso);
        reminder = findViewById(R.id.idSwitchIngreso);
        reminder.setOnClickListener(this);
        spinnerTiempo = findViewById(R.id.spFrecuenciaIngresoTime);
        spinnerDistancia = findViewById(R.id.spFrecuenciaIngresoDistance);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.frec, R.layout.my_spinner_text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiempo.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.frec2, R.layout.my_spinner_text);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistancia.setAdapter(adapter2);

        Bundle bundle = getIntent().getExtras();
        // A missing row_ai key reads as 0, which sends OK down the result-returning branch.
        rowAI = bundle.getLong("row_ai");

        // The activeButton value set here does not last: setupSwitch at the end of onCreate sets
        // it to 0 and hides the reminder section, since activeButtonLayout is still 0.
        activeButton = BUTTON_ENABLE;
        loopButton = BUTTON_NOT_ENABLE;

        timeValue.setOnClickListener(this);
        distValue.setOnClickListener(this);

        // The listener is in place before any check change. The label text therefore changes only
        // after the user first flips the switch.
        swicthSetup();
        setupSwitch();


    }

    /**
     * Keeps loopButton and the label beside the switch in step with its checked state.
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

    /**
     * Toggles the reminder section. When shown, it uses the active icon, makes layoutReminder
     * visible and sets activeButton to 1; when hidden, the reverse. It then stores the opposite in
     * activeButtonLayout. Interval text typed before hiding is kept and still saved.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int timeD;
        int distD;

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.ok) {
            // Blank text is read as 0. Anything that is not a valid int shows an error dialog.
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


            // The intervals must both be nonzero only while the reminder is shown. With the
            // section shown, time 0 and distance 5000 give the not-zero dialog; with it hidden,
            // they are saved as entered.
            if ((timeD != 0 && distD != 0) || activeButton == BUTTON_NOT_ENABLE) {

                // The two branches insert the record identically. Only the rowAI == 0 branch puts
                // the new id into a RESULT_OK intent.
                if (rowAI == 0) {

                    if (DesParteG.getText().length() != 0) {

                        // The provider URI gets row id 0 appended for this insert.
                        Uri uri = ContentUris.withAppendedId(PartesIngresoProvider.CONTENT_URI, 0);
                        PartesIngresoModel newParteIngresoProfile = new PartesIngresoModel(
                                DesParteG.getText().toString(), timeD, spinnerTiempo.getSelectedItemPosition(),
                                distD, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                        // get_id is read from the model after this call, for the reminders and for
                        // the result.
                        newParteIngresoProfile.save(this, newParteIngresoProfile, uri);

                        Uri uri2 = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                        // Only vehicles that already have at least one reminder receive a new
                        // reminder row for this record.
                        List<VehiculoModel> list = VehiculoModel.list(getApplicationContext());

                        for (VehiculoModel modeled : list) {
                            List<ReminderModel> nload = ReminderModel.list(this, modeled.get_id());
                            if (nload.size() != 0) {

                                // The first argument is 4 here, where the expense screen passes 2.
                                // The date is today in yyyy-MM-dd with Locale.US digits, and
                                // activeButton and the vehicle id go with it.
                                ReminderModel newReminder = new ReminderModel(4, newParteIngresoProfile.get_id(),
                                        "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, modeled.get_id(), 0);

                                newReminder.save(getApplicationContext(), newReminder, uri2);
                            }
                        }

                        resultIntent = new Intent();
                        // The caller finds the new id under value_id2.
                        resultIntent.putExtra(PUBLIC_STATIC_STRING_IDENTIFIER_2, newParteIngresoProfile.get_id());
                        setResult(Activity.RESULT_OK, resultIntent);

                        finish();
                    }
                    else {
                        // With an empty description nothing is saved, and the screen stays open
                        // under the missing-data dialog.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.mensaje_error_faltan_datos);
                        builder.setMessage(R.string.mensaje_nuevo_tipo_ingreso);
                        builder.setPositiveButton(R.string.accion_listo, null);
                        builder.show();
                    }
                } else {


                    if (DesParteG.getText().length() != 0) {

                        // Repeats the insert and reminder steps without setting a result, so the
                        // caller gets the default RESULT_CANCELED on finish.
                        Uri uri = ContentUris.withAppendedId(PartesIngresoProvider.CONTENT_URI, 0);
                        PartesIngresoModel newParteIngresoProfile = new PartesIngresoModel(
                                DesParteG.getText().toString(), timeD, spinnerTiempo.getSelectedItemPosition(),
                                distD, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                        newParteIngresoProfile.save(this, newParteIngresoProfile, uri);

                        Uri uri2 = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                        List<VehiculoModel> list = VehiculoModel.list(getApplicationContext());

                        for (VehiculoModel modeled : list) {
                            List<ReminderModel> nload = ReminderModel.list(this, modeled.get_id());
                            if (nload.size() != 0) {

                                ReminderModel newReminder = new ReminderModel(4, newParteIngresoProfile.get_id(),
                                        "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, modeled.get_id(), 0);

                                newReminder.save(getApplicationContext(), newReminder, uri2);
                            }
                        }

                        finish();
                    }else{
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.mensaje_error_faltan_datos);
                        builder.setMessage(R.string.mensaje_nuevo_tipo_ingreso);
                        builder.setPositiveButton(R.string.accion_listo, null);
                        builder.show();
                    }

                }
            } else {

                // Reached only when the reminder section is shown and time or distance is 0.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.accion_error);
                builder.setMessage(R.string.mensaje_diferente_cero);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();

            }

        }
        return false;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idSwitchIngreso:
                setupSwitch();
                break;
            case R.id.etDistanciaIngresoParte:
                // The plus/minus control is hidden, so no sign toggle is offered. The result comes
                // back through onDialogNumberSet with BUTTON_DISTANCIA.
                NumberPickerBuilder dp = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_DISTANCIA)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                dp.show();
                break;

            case R.id.etFechaIngresoParte:
                // Same picker for the time field, answering with reference BUTTON_TIME.
                NumberPickerBuilder dp2 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_TIME)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                dp2.show();
                break;
        }

    }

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
