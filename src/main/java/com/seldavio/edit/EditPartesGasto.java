/*
 * Edits a stored gasto part whose row id comes from the launching intent, and writes the edited
 * part back through the content provider. onCreate fills the description, the two interval fields
 * and the two frequency spinners from the loaded model, then applies the stored repeat flag to the
 * switch and the stored active flag to the bell button. The number pickers report their values to
 * onDialogNumberSet, and the bell button flips the reminder state through setupSwitch. The ok
 * action checks the fields, saves the part, refreshes the reminders linked to it and reopens
 * ShowParteGasto for the same row.
 */
package com.seldavio.edit;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.PartesGastoProvider;
import com.seldavio.show.ShowParteGasto;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CancelAllAlarms;
import com.seldavio.utils.EnableAlarms;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Acts as its own click listener for the bell button and both interval fields, and as the handler
 * that receives the values chosen in the number pickers.
 */
public class EditPartesGasto extends BaseThemeActivity implements View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton reminder;
    private SwitchCompat switchButton;
    private TextView labelSwitch;
    /**
     * The two interval fields are filled only with integer text, from the model or from the
     * picker, and that text is parsed back to int when the part is saved.
     */
    EditText timeValue, distValue, DesParteEG;
    /**
     * Holds the interval inputs and is visible only while the reminder is switched on.
     */
    LinearLayout layoutReminder;

    private Spinner spinnerTiempo;
    private Spinner spinnerDistancia;


    /**
     * loopButton and activeButton hold the 1/0 flags that are saved; activeButtonLayout holds the
     * state the next setupSwitch call will switch to, so after each call it is the inverse of
     * activeButton.
     */
    private int loopButton, activeButton, activeButtonLayout;
    /**
     * Row id of the part being edited, used to load it, to build the update URI and to reopen the
     * detail screen.
     */
    private long rowG;


    /**
     * Flag values stored for the loop and active fields.
     */
    private static final int BUTTON_ENABLE = 1;
    private static final int BUTTON_NOT_ENABLE = 0;
    /**
     * Picker reference ids that tell onDialogNumberSet which field to fill; their numbers overlap
     * the flag values above but are compared only with the reference.
     */
    private static final int BUTTON_TIME = 0;
    private static final int BUTTON_DISTANCIA = 1;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parte_gasto);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        String title = getResources().getString(R.string.texto_tipo_gasto).toUpperCase();
        collapsingToolbar.setTitle(title);
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        DesParteEG = (EditText) findViewById(R.id.etDescripParteEditG);
        timeValue = (EditText) findViewById(R.id.etFechaGastoParte);
        distValue = (EditText) findViewById(R.id.etDistanciaGastoParte);
        labelSwitch = (TextView) findViewById(R.id.swTextLoopGasto);
        layoutReminder = (LinearLayout) findViewById(R.id.llayoutReminderGasto);
        switchButton = (SwitchCompat) findViewById(R.id.switchLoopGasto);
        reminder = (FloatingActionButton) findViewById(R.id.idSwitchGasto);
        reminder.setOnClickListener(this);
        spinnerTiempo = (Spinner) findViewById(R.id.spFrecuenciaGastoTime);
        spinnerDistancia = (Spinner) findViewById(R.id.spFrecuenciaGastoDistance);
        // Each spinner's position indexes its string array, and that position is what gets stored
        // for the interval type.
        final ArrayAdapter<CharSequence> adapterFechaGasto = ArrayAdapter.createFromResource(this,
                R.array.frec, R.layout.my_spinner_text);
        adapterFechaGasto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiempo.setAdapter(adapterFechaGasto);
        final ArrayAdapter<CharSequence> adapterDistanciaGasto = ArrayAdapter.createFromResource(this,
                R.array.frec2, R.layout.my_spinner_text);
        adapterDistanciaGasto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistancia.setAdapter(adapterDistanciaGasto);


        // obtengo la row de la db a editar
        rowG = getIntent().getExtras().getLong("row_gasto");
        // The extra must carry the id under "row_gasto", the same key used when reopening
        // ShowParteGasto after a save.
        PartesGastoModel data = PartesGastoModel.show(this, rowG);

        DesParteEG.setText(data.getNombre());
        timeValue.setText(Integer.toString(data.getIntervaloFecha()));
        distValue.setText(Integer.toString(data.getIntervaloDistancia()));
        final int dataTimeSelection = data.getIntervaloTipoFecha();
        // The stored interval type is used directly as a position, so it must be a valid index
        // into the frec array; the distance type likewise indexes frec2.
        spinnerTiempo.setSelection(dataTimeSelection, true);
        final int dataDistanceSelection = data.getIntervaloTipoDistancia();
        spinnerDistancia.setSelection(dataDistanceSelection, true);

        // Both fields start with the stored flag because setupSwitch reads activeButtonLayout, not
        // activeButton: a stored 1 makes it show the reminder inputs, set activeButton to 1 and
        // leave activeButtonLayout at 0, so the first bell tap turns the reminder off.
        activeButton = data.getActive();
        activeButtonLayout = data.getActive();
        loopButton = data.getLoop();
        // The switch is checked before its listener is attached, so this does not fire
        // onCheckedChanged; loopButton already holds the stored value. For any other value the
        // switch and label keep their layout defaults.
        if (loopButton == 1) {
            switchButton.setChecked(true);
            labelSwitch.setText(getResources().getString(R.string.texto_repetidamente));
        }
        timeValue.setOnClickListener(this);
        distValue.setOnClickListener(this);
        // The listener goes on first, then setupSwitch applies the stored active state, which also
        // shows the matching snackbar each time the screen opens.
        swicthSetup();
        setupSwitch();

    }

    /**
     * Keeps loopButton and the label in step with the switch after the user toggles it.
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


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Up navigation only closes the screen without saving; ok runs the checks and the save.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        switch (item .getItemId()) {
            case R.id.ok:
                // An empty description shows the missing-fields dialog and nothing is saved.
                if (DesParteEG.getText().length() != 0) {
                    // && binds tighter than ||, so the test reads (time != 0 && distance != 0) ||
                    // reminder off. With the reminder on, time 0 and distance 5000 raise the
                    // non-zero error; with it off the same values are saved.
                    if (Double.parseDouble(timeValue.getText().toString()) != 0 &&
                            Double.parseDouble(distValue.getText().toString()) != 0 || activeButton == BUTTON_NOT_ENABLE) {
                        final Uri uri = ContentUris.withAppendedId(PartesGastoProvider.CONTENT_URI, rowG);
                        // The model is rebuilt from the widgets, so what is on screen replaces the
                        // stored part: the spinner positions, the current flags and the interval
                        // text parsed as int.
                        PartesGastoModel data = new PartesGastoModel(DesParteEG.getText().toString(),
                                Integer.parseInt(timeValue.getText().toString()),
                                spinnerTiempo.getSelectedItemPosition(),
                                Integer.parseInt(distValue.getText().toString()),
                                spinnerDistancia.getSelectedItemPosition(),
                                activeButton,
                                loopButton,
                                0,
                                (int) rowG);
                        data.save(this, data, uri);

                        /** actualzamos los recordatorios que utilizen este parte **/
                        // 2: recordatorios de tipo gasto
                        List<ReminderModel> all = ReminderModel.listWithPart(this, data.get_id(), 2);
                        // Becomes true if at least one linked reminder was active, which decides
                        // whether alarms are scheduled again after the loop.
                        boolean flag = false;
                        for (ReminderModel obj : all) {
                            // Alarms are cancelled each time an active linked reminder is found,
                            // before its row is updated.
                            if (obj.getActivo() == 1) {
                                CancelAllAlarms.CancelAlarms(this);
                                flag = true;
                            }
                            // Every linked reminder, active or not, gets its show flag set to the
                            // part's active flag, so switching the part's reminder off hides all
                            // of them.
                            ReminderModel.updateShowReminder(this, obj.get_id(), data.getActive());
                        }
                        // Alarms are enabled again only after every linked reminder has been
                        // updated.
                        if (flag) EnableAlarms.enableAlarms(this);

                        Intent intent = new Intent(getApplicationContext(), ShowParteGasto.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if ShowParteGasto is already in the task,
                        // the activities above it, this editor included, are closed and the user
                        // lands on the refreshed detail view.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("row_gasto",rowG);
                        startActivity(intent);
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.accion_error);
                        builder.setMessage(R.string.mensaje_diferente_cero);
                        builder.setPositiveButton(R.string.accion_listo, null);
                        builder.show();
                    }
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.mensaje_error_faltan_datos);
                    builder.setMessage(R.string.mensaje_error_falta_campos);
                    builder.setPositiveButton(R.string.accion_listo, null);
                    builder.show();
                }
                return true;
        }
        // Items other than home and ok are reported as not handled.
        return false;
    }


    @Override
    public void onClick (View view){
        switch (view.getId()) {
            case R.id.idSwitchGasto:
                setupSwitch();
                break;
            case R.id.etFechaGastoParte:
                // The plus/minus control is hidden, so the picker cannot return a negative value;
                // the reference sends the result to the time field.
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_TIME)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                npb.show();
                break;
            case R.id.etDistanciaGastoParte:
                // Same picker, but the reference routes the result to the distance field.
                NumberPickerBuilder npb2 = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_DISTANCIA)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                npb2.show();
                break;
        }
    }


    /**
     * Flips the reminder between on and off, using activeButtonLayout as the target state, and
     * updates the bell icon, the visibility of the interval inputs and the snackbar message to
     * match.
     */
    private void setupSwitch() {
        if (activeButtonLayout == 1) {
            reminder.setImageResource(R.drawable.ic_notifications_active_white_24dp);
            layoutReminder.setVisibility(LinearLayout.VISIBLE);
            activeButton = BUTTON_ENABLE;
            activeButtonLayout = BUTTON_NOT_ENABLE;
            final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                    getResources().getString(R.string.recordatorio_activo), Snackbar.LENGTH_LONG);
            snackbar.show();
            // Looks up the snackbar's own message view so its text can be centred.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            reminder.setImageResource(R.drawable.ic_notifications_off_black_24dp);
            layoutReminder.setVisibility(LinearLayout.GONE);
            activeButton = BUTTON_NOT_ENABLE;
            activeButtonLayout = BUTTON_ENABLE;
            final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                    getResources().getString(R.string.texto_recordatorio_no_activo), Snackbar.LENGTH_LONG);
            snackbar.show();
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // The off message is shown in red; the on message keeps the default colour.
            textView.setTextColor(Color.RED);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }


    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        // Values that do not fit in an int are ignored and the field keeps its previous value.
        if (number.bitLength() > 31) return;
        // The reference set when the picker was built decides which field gets the value.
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
