/*
 * Edits one stored PartesMantenimientoModel record, chosen by the row id in the "row_parte" extra.
 * onCreate fills a description field, two interval fields, two spinners, a loop switch and a
 * reminder toggle from that record. Number pickers opened from the interval fields report back
 * through onDialogNumberSet. The fields activeButton, activeButtonLayout and loopButton keep the
 * toggle and switch state between callbacks and are read by the ok menu item. After validation
 * that item updates the row, refreshes the linked reminders and alarms, and opens
 * ShowParteMantenimiento for the same row.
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
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.PartesMantenimientoProvider;
import com.seldavio.show.ShowParteMantenimiento;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CancelAllAlarms;
import com.seldavio.utils.EnableAlarms;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class EditPartesMantenimiento extends BaseThemeActivity implements
		View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
	EditText DesParteE;
	EditText distValue;
	EditText timeValue;
	/**
	 * BUTTON_TIME and BUTTON_DISTANCIA tag the two number pickers, and BUTTON_ENABLE and
	 * BUTTON_NOT_ENABLE are reminder states; they reuse 0 and 1 but are never compared across
	 * pairs.
	 */
	private static final int BUTTON_DISTANCIA = 1;
	private static final int BUTTON_ENABLE = 1;
	private static final int BUTTON_NOT_ENABLE = 0;
	private static final int BUTTON_TIME = 0;
	private Spinner spinnerTiempo;
	private Spinner spinnerDistancia;
	/**
	 * Holds the state the reminder button will switch to next; setupSwitch always leaves it
	 * opposite to activeButton.
	 */
	private int activeButtonLayout;
	private FloatingActionButton reminder;
	LinearLayout layoutReminder;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * Written as the model's active flag on save; a non-zero value makes zero intervals an error.
	 */
	private int activeButton;
	/**
	 * Written as the model's loop flag; set to 1 or 0 by the switch listener after onCreate.
	 */
	private int loopButton;
	private SwitchCompat switchButton;
	private TextView labelSwitch;
	/**
	 * Row id used to load the record, address the update URI and reopen ShowParteMantenimiento.
	 */
	private long rowP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_parte_mantenimiento);
		Toolbar toolbar =  findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if(getSupportActionBar()!=null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapser);
		collapsingToolbarLayout.setTitle(getResources().getString(R.string.texto_servicio_mantenimiento).toUpperCase());
		collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
		collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
		collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
		collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
		collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
		coordinatorLayout = findViewById(R.id.coordinator);

		DesParteE = findViewById(R.id.etDescripParteEdit);
		timeValue = (EditText) findViewById(R.id.etFechaManteParte);
		distValue = (EditText) findViewById(R.id.etDistanciaManteParte);
		labelSwitch = (TextView) findViewById(R.id.swTextLoop);
		layoutReminder = (LinearLayout) findViewById(R.id.llayoutReminder);
		switchButton = (SwitchCompat) findViewById(R.id.switchLoop);
		reminder = (FloatingActionButton) findViewById(R.id.idSwitchMante);
		reminder.setOnClickListener(this);

		spinnerTiempo = (Spinner) findViewById(R.id.spFrecuenciaTime);
		spinnerDistancia = (Spinner) findViewById(R.id.spFrecuenciaDistance);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.frec, R.layout.my_spinner_text);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTiempo.setAdapter(adapter);

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
				.createFromResource(this, R.array.frec2,
						R.layout.my_spinner_text);
		adapter2.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinnerDistancia.setAdapter(adapter2);

		Bundle bundle = this.getIntent().getExtras();
		rowP = bundle.getLong("row_parte");

		PartesMantenimientoModel parte = PartesMantenimientoModel.show(this,rowP);

		DesParteE.setText(parte.getNombre());
		// Intervals are written as decimal text so Integer.parseInt can read them back on save.
		timeValue.setText(Integer.toString(parte.getIntervaloFecha()));
		distValue.setText(Integer.toString(parte.getIntervaloDistancia()));

		int select = parte.getIntervaloTipoFecha();
		spinnerTiempo.setSelection(select, true);

		int select1 = parte.getIntervaloTipoDistancia();
		spinnerDistancia.setSelection(select1, true);

		// Both start from the stored flag; setupSwitch at the end of onCreate shows it and flips
		// activeButtonLayout for the first tap.
		activeButton = parte.getActive();
		activeButtonLayout = parte.getActive();
		loopButton = parte.getLoop();

		// The listener is not attached yet, so setChecked does not reach it and the label has to
		// be set here.
		if (loopButton == 1) {
			switchButton.setChecked(true);
			labelSwitch.setText(getResources().getString(
					R.string.texto_repetidamente));

		}

		timeValue.setOnClickListener(this);
		distValue.setOnClickListener(this);

		// The listener is attached only after the initial check, and setupSwitch comes last so it
		// sees the stored flag and shows the reminder snackbar on open.
		swicthSetup();
		setupSwitch();

	}

	/**
	 * Mirrors every user change of the loop switch into loopButton and the switch label.
	 */
	private void swicthSetup() {
		switchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							labelSwitch.setText(getResources().getString(
									R.string.texto_repetidamente));
							loopButton = 1;

						} else {
							labelSwitch.setText(getResources().getString(
									R.string.texto_solo_una_vez));
							loopButton = 0;
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		if (item.getItemId() == R.id.ok) {

			// An empty description stops the save with a missing-fields dialog.
			if (DesParteE.getText().length() == 0) {
				AlertDialog.Builder alerta = new AlertDialog.Builder(this);
				alerta.setTitle(R.string.mensaje_error_faltan_datos);
				alerta.setMessage(R.string.mensaje_error_falta_campos);
				alerta.setPositiveButton(R.string.accion_listo, null);
				alerta.show();
			} else if ((Double.parseDouble(timeValue.getText().toString()) == 0
					|| Double.parseDouble(distValue.getText().toString()) == 0)
					&& activeButton != 0) {
				// Only with the reminder on: time 12 and distance 0 with activeButton 1 lands
				// here, but the same values with activeButton 0 go on to save.
				AlertDialog.Builder alerta = new AlertDialog.Builder(this);
				alerta.setTitle(R.string.accion_error);
				alerta.setMessage(R.string.mensaje_diferente_cero);
				alerta.setPositiveButton(R.string.accion_listo, null);
				alerta.show();
			} else {

				Uri uri = ContentUris.withAppendedId(PartesMantenimientoProvider.CONTENT_URI,rowP);

				// Takes the on-screen values and the current toggle and loop state, not the loaded
				// record.
				PartesMantenimientoModel parte = new PartesMantenimientoModel(DesParteE.getText()
						.toString(), Integer.parseInt(timeValue.getText()
						.toString()), spinnerTiempo.getSelectedItemPosition(),
						Integer.parseInt(distValue.getText().toString()),
						spinnerDistancia.getSelectedItemPosition(), activeButton,
						loopButton, 0, (int)rowP);

				parte.save(this,parte,uri);

				boolean cancel = false;

				// Reminders linked to this part by its id, with 1 as the fixed second argument of
				// listWithPart.
				List<ReminderModel>reminderModel =ReminderModel.listWithPart(this,parte.get_id(), 1);

				for(ReminderModel reminderModel1:reminderModel){

						// Each active reminder triggers CancelAlarms, so two active reminders
						// cancel twice; cancel notes that any cancel happened.
						if (reminderModel1.getActivo() == 1) {
							CancelAllAlarms.CancelAlarms(this);
							cancel = true;
						}

					// Each linked reminder's show flag follows the part's new active flag, whether
					// or not the reminder is active.
					ReminderModel.updateShowReminder(this,reminderModel1.get_id(), parte.getActive());

				}
				// Re-enables alarms only if the loop cancelled them, after every reminder has been
				// updated.
				if (cancel) {
					EnableAlarms.enableAlarms(this);
				}

				Intent i = new Intent(getApplicationContext(), ShowParteMantenimiento.class);
				// CLEAR_TOP closes the activities above an existing ShowParteMantenimiento in the
				// task, this edit screen included.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("row_parte", rowP);
				startActivity(i);

			}
			// Returns true for the ok item whether it saved or only showed a dialog; other items
			// return false.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Interval fields open a picker tagged with their reference for onDialogNumberSet; the
		// reminder button flips the toggle.
		switch (v.getId()) {
		case R.id.etFechaManteParte:

			NumberPickerBuilder npb = new NumberPickerBuilder()
					.setFragmentManager(getSupportFragmentManager())
					.setPlusMinusVisibility(View.GONE).setReference(BUTTON_TIME)
					.setStyleResId(R.style.BetterPickersDialogFragment_Light);
			npb.show();
			break;
		case R.id.etDistanciaManteParte:

			NumberPickerBuilder npb1 = new NumberPickerBuilder()
					.setFragmentManager(getSupportFragmentManager())
					.setPlusMinusVisibility(View.GONE)
					.setReference(BUTTON_DISTANCIA)
					.setStyleResId(R.style.BetterPickersDialogFragment_Light);
			npb1.show();

			break;

		case R.id.idSwitchMante:
			setupSwitch();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the reminder toggle to activeButtonLayout: on shows the reminder section and sets
	 * activeButton to 1, off hides it and sets 0. Either way activeButtonLayout is flipped and a
	 * snackbar is shown. Stored values other than 1 render as off.
	 */
	private void setupSwitch() {
		if (activeButtonLayout == BUTTON_ENABLE) {
			reminder.setImageResource(R.drawable.ic_notifications_active_white_24dp);
			layoutReminder.setVisibility(View.VISIBLE);
			activeButton = BUTTON_ENABLE;
			activeButtonLayout = BUTTON_NOT_ENABLE;
			Snackbar snackbar = Snackbar.make(coordinatorLayout,
					getResources().getString(R.string.recordatorio_activo),
					Snackbar.LENGTH_LONG);
			snackbar.show();
			TextView snackText = snackbar.getView().findViewById(R.id.snackbar_text);
			snackText.setGravity(Gravity.CENTER_HORIZONTAL);

		} else {
			reminder.setImageResource(R.drawable.ic_notifications_off_black_24dp);
			layoutReminder.setVisibility(View.GONE);
			activeButton = BUTTON_NOT_ENABLE;
			activeButtonLayout = BUTTON_ENABLE;
			Snackbar snackbar2 = Snackbar
					.make(coordinatorLayout,
							getResources().getString(
									R.string.texto_recordatorio_no_activo),
							Snackbar.LENGTH_LONG);
			snackbar2.show();
			TextView snackText2 = snackbar2.getView().findViewById(
					R.id.snackbar_text);
			snackText2.setTextColor(Color.RED);
			snackText2.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	/**
	 * Routes the picked number by reference into the time or distance field as decimal text;
	 * 2147483647 has a bit length of 31 and is kept, 2147483648 has 32 and is ignored.
	 */
	@Override
	public void onDialogNumberSet(int reference, BigInteger number,
			double decimal, boolean isNegative, BigDecimal fullNumber) {
		// Values that do not fit in an int are ignored and the field keeps its previous value.
		if (number.bitLength() > 31) return;
		switch (reference) {

		case BUTTON_TIME:
			timeValue.setText(number.toString());
			break;

		case BUTTON_DISTANCIA:
			distValue.setText(number.toString());
			break;

		default:
			break;
		}
	}
}
