/*
 * Shows one existing reminder for a vehicle and lets the user change its due date, its due
 * odometer reading and its note, then writes it back through the reminder content provider.
 * onCreate reads the vehicle row and reminder id from the intent extras, loads the reminder, the
 * vehicle's distance unit and its last odometer reading, and fills the views. The date and
 * odometer buttons open picker dialogs whose callbacks write back into those views and into
 * dateConsumo. The OK menu action checks the on-screen values against today and the last reading,
 * saves, and resets the alarms before closing.
 */
package com.seldavio.edit;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CancelAllAlarms;
import com.seldavio.utils.DatePreference;
import com.seldavio.utils.EnableAlarms;
import com.ixranix.droidcar.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class EditReminder extends BaseThemeActivity implements View.OnClickListener,
		NumberPickerDialogFragment.NumberPickerDialogHandlerV2, CalendarDatePickerDialogFragment.OnDateSetListener {

	SimpleDateFormat sdf;
	public static final String ID_KEY = "id_key";
	public static final String ROW_ID = "row";
	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
	private static final int BUTTON_ODOMETRO = 0;
	private TextView fecha;
	private Button editarFecha;
	private TextView odometro;
	/**
	 * Display pattern chosen in preferences, with "dd/MM/yyyy" as the default. onDateSet formats
	 * with it and the save path parses the on-screen text with it, so both must use this same
	 * pattern.
	 */
	private String preferenceFecha;
	private Button editarOdometro;
	private EditText nota;
	private TextView name;
	private long rowID;
	private long idReminder;
	/**
	 * Last odometer reading of the reminder's vehicle, used as the lowest allowed odometer target.
	 */
	private double kilometrajeActual;
	ReminderModel recordatorio;
	/**
	 * Reminder date as a Date: it is parsed from the stored yyyy-MM-dd string, replaced by each
	 * onDateSet, and formatted back for storage by changeDate.
	 */
	Date dateConsumo;
	private String DistanciaPre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_reminder);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Mostrar el botón de regresar
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		CollapsingToolbarLayout collapser = (CollapsingToolbarLayout) findViewById(R.id.collapser);
		collapser.setTitle(getResources().getString(R.string.recordatorio_proximo_evento).toUpperCase());

		collapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);

		collapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
		collapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);

		collapser.setCollapsedTitleTextColor(Color.WHITE);
		collapser.setExpandedTitleColor(Color.WHITE);
		// ----------------------------------------------------- /Toolbar


		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		editarFecha = (Button) findViewById(R.id.btEditReminderFecha);
		editarOdometro = (Button) findViewById(R.id.btEditReminderOdo);
		nota = (EditText) findViewById(R.id.etNotasR);

		editarFecha.setOnClickListener(this);
		editarOdometro.setOnClickListener(this);

		fecha = (TextView) findViewById(R.id.tvEditReminderDate);
		odometro = (TextView) findViewById(R.id.tvEditReminderOdo);
		name = (TextView) findViewById(R.id.tvNameParte);

		Bundle extras = getIntent().getExtras();
		// getLong returns 0 for a missing key; the extras bundle itself must be present.
		rowID = extras.getLong(ROW_ID);
		idReminder = extras.getLong(ID_KEY);

		recordatorio = ReminderModel.showWithVehicle(this, idReminder, rowID);
		VehiculoModel vehiculoModel = VehiculoModel.show(this, rowID);
		DistanciaPre = vehiculoModel.getDistancia();
		kilometrajeActual = ConsumoModel.last(this, recordatorio.getVehiculo());

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// An empty stored date fails to parse and leaves dateConsumo null, but the date button
			// is then disabled, so the save path never calls changeDate for it.
			dateConsumo = df.parse(recordatorio.getFechaRecordatorio());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// -1 marks a reminder with no odometer target; disabling the button keeps the field empty,
		// so saving stores -1 again.
		if (recordatorio.getKilometrajeRecordatorio() == -1) {
			odometro.setText("");
			editarOdometro.setEnabled(false);
		} else {
			odometro.setText(String.valueOf(recordatorio.getKilometrajeRecordatorio()));
		}

		// getTipo picks which parts model supplies the shown name for getParteRecordatorio: 1
		// PartesMantenimientoModel, 2 PartesGastoModel, 3 PartesLimpiezaModel, 4
		// PartesIngresoModel; any other value leaves the name as laid out.
		if (recordatorio.getTipo() == 1) {
			PartesMantenimientoModel partesMantenimientos = PartesMantenimientoModel.show(this, recordatorio.getParteRecordatorio());
			name.setText(partesMantenimientos.getNombre());
		}
		else if (recordatorio.getTipo() == 2) {
			PartesGastoModel partesGasto = PartesGastoModel.show(this, recordatorio.getParteRecordatorio());
			name.setText(partesGasto.getNombre());
		}
		else if (recordatorio.getTipo() == 3) {
			PartesLimpiezaModel partesLimpieza = PartesLimpiezaModel.show(this, recordatorio.getParteRecordatorio());
			name.setText(partesLimpieza.getNombre());
		}
		else if (recordatorio.getTipo() == 4) {
			PartesIngresoModel partesIngreso = PartesIngresoModel.show(this, recordatorio.getParteRecordatorio());
			name.setText(partesIngreso.getNombre());
		}

		SharedPreferences sharedPrefConf = PreferenceManager.getDefaultSharedPreferences(this);
		preferenceFecha = sharedPrefConf.getString("list_preference5", "dd/MM/yyyy");

		sdf = new SimpleDateFormat("yyyy-MM-dd");

		// An empty stored date marks a reminder without a date; otherwise the stored string goes
		// through DatePreference.changeDateString for display.
		if (recordatorio.getFechaRecordatorio().equals("")) {
			fecha.setText("");
			editarFecha.setEnabled(false);
		} else {
			fecha.setText(DatePreference.changeDateString(this, recordatorio.getFechaRecordatorio()));
		}
		nota.setText(recordatorio.getNota());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu supplies the R.id.ok item handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		else if (item.getItemId() == R.id.ok) {

			// Parses with the preference pattern, the pattern onDateSet formats with; with
			// "dd/MM/yyyy", "05/03/2030" becomes 5 March 2030.
			SimpleDateFormat sdf = new SimpleDateFormat(preferenceFecha);
			Date dateAux = null;
			String fechaConsumo = fecha.getText().toString();
			if(fechaConsumo.length() != 0) {
				try {
					dateAux = sdf.parse(fechaConsumo);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				dateAux = new Date();
			}
			// Start of today: at 15:00 this is 00:00 of the same day, so a date equal to today
			// passes the check below.
			Date dateActual = DateTime.now().withTimeAtStartOfDay().toDate();

			// A date in the past is rejected; an empty date is compared as "now", which is never
			// before the start of today held in dateActual.
			if(dateAux.compareTo(dateActual)>=0) {
				// An empty odometer field means the reminder has no distance target.
				if (odometro.getText().toString().isEmpty()) {
					// Targets the reminder's own row by appending its id to the provider URI.
					Uri uri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, (int) idReminder);

					if(fechaConsumo.length() != 0) {
						// Stores dateConsumo formatted as yyyy-MM-dd instead of re-parsing the
						// display text.
						recordatorio.setFechaRecordatorio(changeDate());
					} else {
						recordatorio.setFechaRecordatorio("");
					}

					recordatorio.setKilometrajeRecordatorio(-1);
					recordatorio.setNota(nota.getText().toString());
					recordatorio.save(this, recordatorio, uri);
					// Runs after the save, so the alarms are cancelled and enabled again once the
					// new values are stored.
					CancelAllAlarms.CancelAlarms(getApplicationContext());
					EnableAlarms.enableAlarms(getApplicationContext());
					this.finish();
				}
				else {
					// The target may equal the last reading but not be below it: with a last
					// reading of 12000, 12000 saves and 11999 shows the error.
					if (kilometrajeActual <= Double.valueOf(odometro.getText().toString())) {
						Uri uri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, (int) idReminder);

						if(fechaConsumo.length() != 0) {
							recordatorio.setFechaRecordatorio(changeDate());
						} else {
							recordatorio.setFechaRecordatorio("");
						}

						recordatorio.setKilometrajeRecordatorio(Double.valueOf(odometro.getText().toString()));
						recordatorio.setNota(nota.getText().toString());
						recordatorio.save(this, recordatorio, uri);
						CancelAllAlarms.CancelAlarms(getApplicationContext());
						EnableAlarms.enableAlarms(getApplicationContext());
						this.finish();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						// The message ends with the last reading and then the vehicle's distance
						// unit.
						String mensaje = Double.toString(kilometrajeActual);
						alert.setTitle(R.string.accion_error);
						alert.setMessage(this.getResources().getString(R.string.texto_kilometraje_mayor) + " " + mensaje + " " + DistanciaPre);
						alert.setPositiveButton(R.string.accion_listo, null);
						alert.show();
					}

				}
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.accion_error);
				// Shows the start of today in the user's display pattern.
				alert.setMessage(this.getResources().getString(R.string.texto_fecha_mayor) + " " + sdf.format(dateActual));
				alert.setPositiveButton(R.string.accion_listo, null);
				alert.show();
			}
			// Returns true even when a check fails; the activity then stays open behind the
			// dialog.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btEditReminderFecha:
			FragmentManager fm = getSupportFragmentManager();
			// Preselects today, not the stored date; Joda months run 1 to 12 while the picker
			// takes 0 to 11, hence the minus one.
			DateTime vm = DateTime.now();
			CalendarDatePickerDialogFragment respueta = new CalendarDatePickerDialogFragment();
			respueta = (CalendarDatePickerDialogFragment) respueta
					.setFirstDayOfWeek(Calendar.MONDAY)
					.setPreselectedDate(vm.getYear(), vm.getMonthOfYear() -1, vm.getDayOfMonth())
					.setOnDateSetListener(EditReminder.this);
			respueta.show(fm, FRAG_TAG_DATE_PICKER);
			break;

		case R.id.btEditReminderOdo:
			// The plus/minus control is hidden and the field is labelled with the distance unit;
			// the reference lets onDialogNumberSet tell which picker answered.
			NumberPickerBuilder npb= new NumberPickerBuilder()
					.setFragmentManager(getSupportFragmentManager())
					.setPlusMinusVisibility(View.GONE)
					.setReference(BUTTON_ODOMETRO)
					.setStyleResId(R.style.BetterPickersDialogFragment_Light)
					.setLabelText(DistanciaPre);
			npb.show();
			break;
		}
	}

	/**
	 * Formats dateConsumo as yyyy-MM-dd in Locale.US, the same pattern onCreate parses, so stored
	 * dates read back. It needs dateConsumo to be set.
	 */
	public String changeDate() {
		SimpleDateFormat target = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return target.format(dateConsumo);
	}

	@Override
	public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
		fecha.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
		Calendar cal = Calendar.getInstance();
		// monthOfYear is already 0-based as Calendar expects; the time of day stays the current
		// time, which is lost when the text is parsed on save.
		cal.set(year, monthOfYear, dayOfMonth);
		SimpleDateFormat sdf = new SimpleDateFormat(preferenceFecha);
		dateConsumo = cal.getTime();
		fecha.setText(sdf.format(dateConsumo));

	}

	@Override
	public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
		if (reference == BUTTON_ODOMETRO) {
			// The decimal text is read back with Double.valueOf when saving.
			odometro.setText(fullNumber.toString());
		}
	}
}
