/*
 * Lets the user enter a new PartesLimpiezaModel record: a description, a time value and a distance
 * value each paired with a unit chosen from a spinner, a reminder on/off flag and a loop flag.
 * Tapping the time or distance field opens a number picker, and the reference code given to the
 * picker routes the picked value back to that field through onDialogNumberSet. The reminder button
 * and the loop switch keep their state in activeButton and loopButton. onOptionsItemSelected reads
 * both fields when OK is chosen. Saving stores the record through PartesLimpiezaProvider, then
 * adds a reminder row for every vehicle that already has at least one reminder.
 */
package com.seldavio.add;

import android.app.Activity;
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
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.PartesLimpiezaProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewPartesLimpieza extends BaseThemeActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {

    /**
     * Extra key for the new record's id in the activity result; it is only put when the row_la
     * extra was 0.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER_2 = "value_id2";

    EditText DesParteL;
    /**
     * Filled by the number picker through onDialogNumberSet. An empty field is read as 0 on save.
     */
    EditText timeValue;
    EditText distValue;

    TextView labelSwitch;

    /**
     * The spinners' selected positions, not their texts, are passed to the record as the units of
     * the time and distance values.
     */
    private Spinner spinnerTiempo;
    private Spinner spinnerDistancia;

    /**
     * Visible only while the reminder is on; setupSwitch toggles it.
     */
    LinearLayout layoutReminder;
    private FloatingActionButton reminder;
    private SwitchCompat switchButton;

    /**
     * BUTTON_ENABLE and BUTTON_NOT_ENABLE are on/off codes, while BUTTON_TIME and BUTTON_DISTANCIA
     * are picker reference codes. BUTTON_TIME is also 0, so it doubles as the off value for
     * activeButton and loopButton.
     */
    private static final int BUTTON_ENABLE = 1;
    private static final int BUTTON_NOT_ENABLE = 0;
    private static final int BUTTON_TIME = 0;
    private static final int BUTTON_DISTANCIA = 1;

    /**
     * Read from the row_la extra. A value of 0, which is also what Bundle.getLong gives for a
     * missing key, selects the save branch that returns the new id as the activity result.
     */
    private long rowLA;

    /**
     * 1 while the reminder is on and 0 while it is off. It is passed to the record and to each
     * reminder created on save, and it turns on the non-zero check for time and distance.
     */
    private int activeButton;
    /**
     * 1 while the loop switch is checked and 0 otherwise; it is passed to the record.
     */
    private int loopButton;
    /**
     * Holds the state the next setupSwitch call will switch to, not the current one. It starts at
     * the int default 0, so the call at the end of onCreate turns the reminder off.
     */
    private int activeButtonLayout;

    Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parte_limpieza);

        // Set up toolbar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Make title for parte limpieza
        CollapsingToolbarLayout collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        collapseToolbar.setTitle(getResources().getString(R.string.texto_tipo_limpieza).toUpperCase());
        collapseToolbar.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapseToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapseToolbar.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapseToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapseToolbar.setExpandedTitleColor(Color.WHITE);

        DesParteL = (EditText) findViewById(R.id.etDescripParteEditL);

        timeValue = (EditText) findViewById(R.id.etFechaLimpiezaParte);
        distValue = (EditText) findViewById(R.id.etDistanciaLimpiezaParte);
        labelSwitch = (TextView) findViewById(R.id.swTextLoopLimpieza);

        layoutReminder = (LinearLayout) findViewById(R.id.llayoutReminderLimpieza);

        switchButton = (SwitchCompat) findViewById(R.id.switchLoopLimpieza);

        reminder = (FloatingActionButton) findViewById(R.id.idSwitchLimpieza);
        reminder.setOnClickListener(this);

        spinnerTiempo = (Spinner) findViewById(R.id.spFrecuenciaLimpiezaTime);
        spinnerDistancia = (Spinner) findViewById(R.id.spFrecuenciaLimpiezaDistance);

        // Both spinners share one row layout but load different string arrays: frec for the time
        // unit and frec2 for the distance unit.
        ArrayAdapter<CharSequence> adapterFrequency = ArrayAdapter.createFromResource(
                this, R.array.frec, R.layout.my_spinner_text);
        adapterFrequency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiempo.setAdapter(adapterFrequency);

        ArrayAdapter<CharSequence> adapterDistance = ArrayAdapter.createFromResource(
                this, R.array.frec2, R.layout.my_spinner_text);
        adapterDistance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistancia.setAdapter(adapterDistance);

        Bundle extra = getIntent().getExtras();
        rowLA = extra.getLong("row_la");

        // setupSwitch at the end of onCreate overwrites this with 0, so the screen opens with the
        // reminder off and its layout hidden.
        activeButton = BUTTON_ENABLE;
        loopButton = BUTTON_TIME;

        timeValue.setOnClickListener(this);
        distValue.setOnClickListener(this);

        // The loop listener is attached first; setupSwitch then applies the initial reminder state
        // to the icon, the layout and activeButton.
        swicthSetup();
        setupSwitch();
    }

    /**
     * Keeps labelSwitch's text and loopButton in step with the switch. The label changes only on a
     * toggle, so its first text comes from the layout.
     */
    private void swicthSetup() {
        //set Listener on Switch Loop
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the text on the switch
                if (isChecked) {
                    labelSwitch.setText(getResources().getString(R.string.texto_repetidamente));
                    loopButton = BUTTON_ENABLE;
                } else {
                    labelSwitch.setText(getResources().getString(R.string.texto_solo_una_vez));
                    loopButton = BUTTON_TIME;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen without saving. OK parses both values, validates them and the
     * description, saves the record and its reminders, and finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.ok) {
            int distancia;
            int tiempo;
            // An empty field counts as 0. A picked number too large for an int throws
            // NumberFormatException and shows an error dialog with a title but no message.
            try {
                if (distValue.getText().length() == 0) {
                    distancia = 0;
                } else {
                    distancia = Integer.parseInt(distValue.getText().toString());
                }
                if (timeValue.getText().length() == 0) {
                    tiempo = 0;
                } else {
                    tiempo = Integer.parseInt(timeValue.getText().toString());
                }
            } catch (NumberFormatException e) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.accion_error);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();
                // Leaves before any save, so the user can pick a smaller value and press OK again.
                return true;
            }

            // With the reminder enabled, both time and distance must be non-zero
            if ((tiempo == 0 || distancia == 0) && activeButton == BUTTON_ENABLE) {
                // Example: time 6 with an empty distance gives distancia 0. With the reminder on,
                // this dialog shows and nothing is saved; with the reminder off, the same input is
                // saved with distance 0.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.accion_error);
                builder.setMessage(R.string.mensaje_diferente_cero);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();
            } else {
                // Both branches create a new record at the provider URI with 0 appended, and both
                // add the same reminders. Only the rowLA 0 branch hands the new id back through
                // setResult.
                if (rowLA == 0) {
                    // An empty description blocks saving and keeps the screen open with its input.
                    if (DesParteL.getText().length() == 0) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setTitle(R.string.mensaje_error_faltan_datos);
                        builder.setMessage(R.string.mensaje_nuevo_tipo_limpieza);
                        builder.setPositiveButton(R.string.accion_listo, null);
                        builder.show();
                    } else {
                        Uri uri = ContentUris.withAppendedId(PartesLimpiezaProvider.CONTENT_URI, 0);
                        //create record
                        PartesLimpiezaModel partesLimpiezaModel = new PartesLimpiezaModel(DesParteL.getText().toString(), tiempo, spinnerTiempo.getSelectedItemPosition(), distancia, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                        //save record
                        partesLimpiezaModel.save(this, partesLimpiezaModel, uri);

                        //add reminders for all Vehicles that already have reminders
                        Uri reminderUri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                        // Each vehicle's reminders are listed. Only a vehicle with at least one
                        // reminder gets a new row, so a vehicle with none is skipped.
                        List<VehiculoModel> vh = VehiculoModel.list(getApplicationContext());
                        for (VehiculoModel v : vh) {
                            List<ReminderModel> rm = ReminderModel.list(this, v.get_id());
                            // Each new reminder receives 3 as its first argument, the id the saved
                            // record reports, an empty string, and today's date formatted
                            // yyyy-MM-dd. Locale.US keeps the digits ASCII whatever the device
                            // locale. It also receives two zeros, the current activeButton, the
                            // vehicle id and a final 0.
                            if(rm.size() !=0 ){
                                //create record
                                ReminderModel r = new ReminderModel(3, partesLimpiezaModel.get_id(), "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, v.get_id(), 0);
                                //save record
                                r.save(getApplicationContext(), r, reminderUri);
                            }
                        }

                        // The result is set before finish so the caller receives RESULT_OK and the
                        // id under value_id2.
                        resultIntent = new Intent();
                        resultIntent.putExtra(PUBLIC_STATIC_STRING_IDENTIFIER_2, partesLimpiezaModel.get_id());
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                } else {
                    // This branch validates and saves the same way, but it finishes without
                    // setting a result, so the caller gets the default RESULT_CANCELED.
                    if (DesParteL.getText().length() == 0) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setTitle(R.string.mensaje_error_faltan_datos);
                        builder.setMessage(R.string.mensaje_nuevo_tipo_limpieza);
                        builder.setPositiveButton(R.string.accion_listo, null);
                        builder.show();
                    } else {
                        Uri uri = ContentUris.withAppendedId(PartesLimpiezaProvider.CONTENT_URI, 0);
                        //create record
                        PartesLimpiezaModel partesLimpiezaModel = new PartesLimpiezaModel(DesParteL.getText().toString(), tiempo, spinnerTiempo.getSelectedItemPosition(), distancia, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                        //save record
                        partesLimpiezaModel.save(this, partesLimpiezaModel, uri);

                        //add reminders for all Vehicles that already have reminders
                        Uri reminderUri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                        List<VehiculoModel> vh = VehiculoModel.list(getApplicationContext());
                        for (VehiculoModel v : vh) {
                            List<ReminderModel> rm = ReminderModel.list(this, v.get_id());
                            if(rm.size() !=0 ){
                                //create record
                                ReminderModel r = new ReminderModel(3, partesLimpiezaModel.get_id(), "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, v.get_id(), 0);
                                //save record
                                r.save(getApplicationContext(), r, reminderUri);
                            }
                        }

                        finish();
                    }
                }
            }
        }

        // Returns false for unhandled items and also after the OK handling;
        // super.onOptionsItemSelected is never called.
        return false;
    }

    /**
     * Each call flips the icon, the layout visibility and activeButton, then stores the opposite
     * state for the next call. Trace: the onCreate call sees 0 and turns the reminder off
     * (activeButton 0, next 1). The first tap sees 1 and turns it on (activeButton 1, next 0).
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
            activeButton = BUTTON_TIME;
            activeButtonLayout = BUTTON_ENABLE;
        }
    }

    /**
     * Routes clicks from the two value fields and the reminder button. Each picker is tagged with
     * the reference code that onDialogNumberSet switches on, and its plus/minus key is hidden.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.etFechaLimpiezaParte) {
            NumberPickerBuilder npb = new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setPlusMinusVisibility(View.GONE).setReference(BUTTON_TIME).setStyleResId(R.style.BetterPickersDialogFragment_Light);
            npb.show();
        } else if (id == R.id.etDistanciaLimpiezaParte) {
            NumberPickerBuilder npbd = new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setPlusMinusVisibility(View.GONE).setReference(BUTTON_DISTANCIA).setStyleResId(R.style.BetterPickersDialogFragment_Light);
            npbd.show();
        } else if (id == R.id.idSwitchLimpieza) {
            setupSwitch();
        }
    }

    /**
     * Writes only the integer part of the picked number into the field that matches the reference
     * code. The decimal, sign and fullNumber arguments are ignored, and an unknown reference
     * changes nothing.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        switch (reference) {
            case BUTTON_TIME:
                timeValue.setText(number.toString());
                break;

            case BUTTON_DISTANCIA:
                distValue.setText((number.toString()));
                break;

        }

    }

}
