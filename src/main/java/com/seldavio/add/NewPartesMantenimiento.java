/*
 * Lets the user enter a new PartesMantenimientoModel record: a description, a time value and a
 * distance value each with a unit picked from a spinner, a reminder flag and a loop flag. Number
 * pickers opened from the two value fields return their result through onDialogNumberSet, which
 * uses the picker's reference code to choose the field. The reminder button and the loop switch
 * store their state in activeButton and loopButton, which the OK handler passes to the saved
 * record. After saving through PartesMantenimientoProvider, it adds a reminder row for each
 * vehicle that already has one.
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
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.PartesMantenimientoProvider;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewPartesMantenimiento extends BaseThemeActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {

    /**
     * Extra key for the new record's id in the activity result; it is set only when the row_ga
     * extra was 0.
     */
    private static final String PUBLIC_STATIC_STRING_IDENTIFIER_2 = "value_id2";

    EditText DesParte;
    /**
     * Both value fields are filled by the number picker and read as 0 when empty.
     */
    EditText timeValue;
    EditText distValue;

    private TextView labelSwitch;

    /**
     * Their selected positions are passed to the record as the units of the time and distance
     * values.
     */
    private Spinner spinnerTiempo;
    private Spinner spinnerDistancia;

    /**
     * Shown only while the reminder is on; setupSwitch toggles it.
     */
    LinearLayout layoutReminder;
    private FloatingActionButton reminder;
    private SwitchCompat switchButton;

    /**
     * BUTTON_TIME and BUTTON_NOT_ENABLE are both 0, so BUTTON_TIME also serves as the off value
     * for activeButton and loopButton.
     */
    private static final int BUTTON_ENABLE = 1;
    private static final int BUTTON_NOT_ENABLE = 0;
    private static final int BUTTON_TIME = 0;
    private static final int BUTTON_DISTANCIA = 1;

    /**
     * Taken from the row_ga extra. A value of 0, which is also what Bundle.getLong returns for a
     * missing key, selects the save branch that returns the new id to the caller.
     */
    private long idParte;

    /**
     * activeButton is 1 while the reminder is on and 0 while it is off; loopButton is 1 while the
     * loop switch is checked and 0 otherwise.
     */
    private int activeButton;
    private int loopButton;
    /**
     * Holds the state the next setupSwitch call applies. It starts at the int default 0, so the
     * first call turns the reminder off.
     */
    private int activeButtonLayout;
    Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parte_mantenimiento);

        // Set up toolbar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Make title for parte mantenimiento
        CollapsingToolbarLayout collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        collapseToolbar.setTitle(getResources().getString(R.string.texto_servicio_mantenimiento).toUpperCase());
        collapseToolbar.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapseToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapseToolbar.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapseToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapseToolbar.setExpandedTitleColor(Color.WHITE);

        DesParte = (EditText) findViewById(R.id.etDescripParteEdit);

        timeValue = (EditText) findViewById(R.id.etFechaManteParte);
        distValue = (EditText) findViewById(R.id.etDistanciaManteParte);
        labelSwitch = (TextView) findViewById(R.id.swTextLoop);

        layoutReminder = (LinearLayout) findViewById(R.id.llayoutReminder);

        switchButton = (SwitchCompat) findViewById(R.id.switchLoop);

        reminder = (FloatingActionButton) findViewById(R.id.idSwitchMante);
        reminder.setOnClickListener(this);

        spinnerTiempo = (Spinner) findViewById(R.id.spFrecuenciaTime);
        spinnerDistancia = (Spinner) findViewById(R.id.spFrecuenciaDistance);

        // The time spinner loads the frec array and the distance spinner loads frec2, both shown
        // with the same row layout.
        ArrayAdapter<CharSequence> adapterFrequency = ArrayAdapter.createFromResource(
                this, R.array.frec, R.layout.my_spinner_text);
        adapterFrequency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiempo.setAdapter(adapterFrequency);

        ArrayAdapter<CharSequence> adapterDistance = ArrayAdapter.createFromResource(
                this, R.array.frec2, R.layout.my_spinner_text);
        adapterDistance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistancia.setAdapter(adapterDistance);

        Bundle extra = getIntent().getExtras();
        idParte = extra.getLong("row_ga");

        // This value is replaced by setupSwitch at the end of onCreate, so the screen opens with
        // the reminder off.
        activeButton = BUTTON_ENABLE;
        loopButton = BUTTON_TIME;


        timeValue.setOnClickListener(this);
        distValue.setOnClickListener(this);

        // The listener is attached before setupSwitch applies the initial reminder state.
        swicthSetup();
        setupSwitch();
    }

    /**
     * Keeps labelSwitch's text and loopButton in step with the loop switch; until the first
     * toggle, the label shows the layout's text.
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
     * Home closes the screen without saving. OK parses the values, requires a description, saves
     * the record and its reminders, then finishes. Zero values are accepted here even with the
     * reminder on.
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
            // An empty field counts as 0. A picked number that does not fit in an int shows an
            // error instead.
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
                // Leaves before saving, so the screen stays open for another pick.
                return false;
            }
            // Both branches save a new record at the provider URI with 0 appended and add the same
            // reminders. Only the idParte 0 branch hands the new id back through setResult.
            if (idParte == 0) {
                // An empty description shows the missing-data dialog and saves nothing.
                if (DesParte.getText().length() == 0) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle(R.string.mensaje_error_faltan_datos);
                    builder.setMessage(R.string.mensaje_nuevo_servicio_mantenimiento);
                    builder.setPositiveButton(R.string.accion_listo, null);
                    builder.show();
                } else {
                    Uri uri = ContentUris.withAppendedId(PartesMantenimientoProvider.CONTENT_URI, 0);
                    //create record
                    PartesMantenimientoModel partesMantenimientoModel = new PartesMantenimientoModel(DesParte.getText().toString(), tiempo, spinnerTiempo.getSelectedItemPosition(), distancia, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                    //save record
                    partesMantenimientoModel.save(this, partesMantenimientoModel, uri);

                    //add reminders for all Vehicles that already have reminders
                    Uri reminderUri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                    // Each vehicle's reminders are listed. A vehicle with none is skipped, so only
                    // vehicles with an existing reminder get the new one.
                    List<VehiculoModel> vh = VehiculoModel.list(getApplicationContext());
                    for (VehiculoModel v : vh) {
                        List<ReminderModel> rm = ReminderModel.list(this, v.get_id());
                        // Each new reminder receives 1 as its first argument, where the cleaning
                        // screen passes 3. It also receives the id the saved record reports, an
                        // empty string, and today's date as yyyy-MM-dd under Locale.US. Its
                        // remaining arguments are two zeros, activeButton, the vehicle id and 0.
                        if(rm.size() !=0 ){
                            //create record
                            ReminderModel r = new ReminderModel(1, partesMantenimientoModel.get_id(), "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, v.get_id(), 0);
                            //save record
                            r.save(getApplicationContext(), r, reminderUri);
                        }
                    }

                    // The result is set before finish so the caller receives RESULT_OK with the id
                    // under value_id2.
                    resultIntent = new Intent();
                    resultIntent.putExtra(PUBLIC_STATIC_STRING_IDENTIFIER_2, partesMantenimientoModel.get_id());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            } else {
                // This branch saves the same way, but it finishes with no result set, so the
                // caller sees RESULT_CANCELED.
                if (DesParte.getText().length() == 0) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle(R.string.mensaje_error_faltan_datos);
                    builder.setMessage(R.string.mensaje_nuevo_servicio_mantenimiento);
                    builder.setPositiveButton(R.string.accion_listo, null);
                    builder.show();
                } else {
                    Uri uri = ContentUris.withAppendedId(PartesMantenimientoProvider.CONTENT_URI, 0);
                    //create record
                    PartesMantenimientoModel partesMantenimientoModel = new PartesMantenimientoModel(DesParte.getText().toString(), tiempo, spinnerTiempo.getSelectedItemPosition(), distancia, spinnerDistancia.getSelectedItemPosition(), activeButton, loopButton, 0, 0);
                    //save record
                    partesMantenimientoModel.save(this, partesMantenimientoModel, uri);

                    //add reminders for all Vehicles that already have reminders
                    Uri reminderUri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
                    List<VehiculoModel> vh = VehiculoModel.list(getApplicationContext());
                    for (VehiculoModel v : vh) {
                        List<ReminderModel> rm = ReminderModel.list(this, v.get_id());
                        if(rm.size() !=0 ){
                            //create record
                            ReminderModel r = new ReminderModel(1, partesMantenimientoModel.get_id(), "", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 0, 0, activeButton, v.get_id(), 0);
                            //save record
                            r.save(getApplicationContext(), r, reminderUri);
                        }
                    }

                    finish();
                }
            }
        }

        // Returns false after the OK handling too, and never delegates to
        // super.onOptionsItemSelected.
        return false;
    }

    /**
     * The picker opened from each value field carries the reference code that onDialogNumberSet
     * switches on, with its plus/minus key hidden. The reminder button calls setupSwitch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.etFechaManteParte) {
            NumberPickerBuilder npb = new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setPlusMinusVisibility(View.GONE).setReference(BUTTON_TIME).setStyleResId(R.style.BetterPickersDialogFragment_Light);
            npb.show();
        } else if (id == R.id.etDistanciaManteParte) {
            NumberPickerBuilder npbd = new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setPlusMinusVisibility(View.GONE).setReference(BUTTON_DISTANCIA).setStyleResId(R.style.BetterPickersDialogFragment_Light);
            npbd.show();
        } else if (id == R.id.idSwitchMante) {
            setupSwitch();
        }
    }

    /**
     * Each call flips the icon, the layout and activeButton, then records the opposite state for
     * the next call. Trace: the onCreate call sees 0 and turns the reminder off (next 1). The
     * first tap sees 1 and turns it on (activeButton 1, next 0).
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
     * Puts the integer part of the picked number into the field that matches the reference. The
     * decimal, sign and fullNumber arguments are unused, and any other reference does nothing.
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
