/*
 * Shows one expense-part type and its reminder settings, and lets the user delete or edit it.
 * onCreate loads the type by the id passed in the extras and turns its interval, unit, repeat and
 * active flags into labels. Delete is refused while expenses still use the type. Editing is
 * allowed only when the Pro state read in onResume is on; otherwise a purchase prompt is shown.
 */
package com.seldavio.show;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.seldavio.edit.EditPartesGasto;
import com.seldavio.model.GastoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.PartesGastoProvider;
import com.seldavio.navigationdrawer.Pro;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;

public class ShowParteGasto extends BaseThemeActivity implements View.OnClickListener{

	/**
	 * Extra key holding the expense-part type's row id; the same key is used when launching the
	 * edit screen.
	 */
	public static final String ROW_ID_GASTO = "row_gasto";
	private long rowP;
	TextView labelTime, valueTime, labelDistancia, valueDistancia, labelReminder, labelSwitch,
            nombreParte;
	private FloatingActionButton editar;
	LinearLayout layout;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * Set in onResume and read in onClick, which relies on onResume having run before any click
	 * arrives.
	 */
	private MyApplication appPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_parte_gasto);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	    CollapsingToolbarLayout toolbarCollapser=(CollapsingToolbarLayout)findViewById(R.id.collapser);
	    toolbarCollapser.setTitle(getResources().getString(R.string.texto_tipo_gasto).toUpperCase());
	    toolbarCollapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
	    toolbarCollapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
	    toolbarCollapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
	    toolbarCollapser.setCollapsedTitleTextColor(Color.WHITE);
	    toolbarCollapser.setExpandedTitleColor(Color.WHITE);
		// Launch extras are required; without them getExtras() is null and the next line throws.
		Bundle b = getIntent().getExtras();
		rowP = b.getLong(ROW_ID_GASTO);
		coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
		layout = (LinearLayout)findViewById(R.id.llShowReminderGasto);
		this.nombreParte = (TextView)findViewById(R.id.tvNombreParteGasto);
		this.valueTime = (TextView)findViewById(R.id.tvValueParteGastoTime);
		this.labelTime = (TextView)findViewById(R.id.tvLabelParteGastoTime);
		this.valueDistancia = (TextView)findViewById(R.id.tvValueParteGastoDistance);
		this.labelDistancia = (TextView)findViewById(R.id.tvLabelParteGastoDistance);
		this.labelReminder = (TextView)findViewById(R.id.tvLabelReminderGasto);
		this.labelSwitch = (TextView)findViewById(R.id.swTextLoopGasto);
		editar = (FloatingActionButton)findViewById(R.id.editShowParteGasto);
		editar.setOnClickListener(this);
		// The type is read once here, so edits made on the edit screen do not show until this
		// activity is recreated.
		PartesGastoModel parteGasto = PartesGastoModel.show(ShowParteGasto.this, rowP);
		nombreParte.setText(parteGasto.getNombre());
		valueDistancia.setText(Integer.toString(parteGasto.getIntervaloDistancia()));
		valueTime.setText(Integer.toString(parteGasto.getIntervaloFecha()));
		// Date unit 0 is years, 1 is months and 2 is days; any other value leaves the label with
		// its layout text.
		if(parteGasto.getIntervaloTipoFecha() == 0){
			labelTime.setText(getString(R.string.texto_años_2));
		}else if(parteGasto.getIntervaloTipoFecha() == 1){
			labelTime.setText(getString(R.string.texto_meses));
		}else if(parteGasto.getIntervaloTipoFecha() == 2){
			labelTime.setText(getString(R.string.texto_dias_2));
		}
		// Distance unit 0 uses the first entry of frec2, and any other value uses the second.
		if(parteGasto.getIntervaloTipoDistancia() == 0){
			labelDistancia.setText(getResources().getStringArray(R.array.frec2)[0]);
		}else{
			labelDistancia.setText(getResources().getStringArray(R.array.frec2)[1]);
		}
		// Loop 1 means the reminder repeats; any other value means it fires only once.
		if(parteGasto.getLoop() == 1){
			labelSwitch.setText(getResources().getString(R.string.texto_repetidamente));
		}else{
			labelSwitch.setText(getResources().getString(R.string.texto_solo_una_vez));
		}
		// The interval layout is visible only for an active reminder (active == 1) and is removed
		// from layout otherwise.
		if(parteGasto.getActive() == 1){
			labelReminder.setText(getResources().getString(R.string.recordatorio_activo));
			layout.setVisibility(View.VISIBLE);
		}else{
			labelReminder.setText(getResources().getString(R.string.texto_recordatorio_no_activo));
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// The application's Pro state holder is fetched on each resume, before edit clicks can be
		// handled.
		appPro = MyApplication.getInstance(getBaseContext());

	}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.delete, menu);
    // Returns the superclass result instead of true, leaving the decision to show the menu to the
    // base activity.
    return super.onCreateOptionsMenu(menu);

}

@Override
public boolean onOptionsItemSelected(final MenuItem item) {
    // Handle item selection
    if(item.getItemId() == android.R.id.home){
    	finish();
    	return true;
    }
    if(item.getItemId() == R.id.delete){
    	AlertDialog.Builder alertDel = new AlertDialog.Builder(this);
		alertDel.setTitle(R.string.texto_borrar_tipo_gasto);
		alertDel.setMessage(R.string.mensaje_borrar_tipo_gasto);
		alertDel.setPositiveButton(R.string.accion_eliminar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// getTipo reports whether any expense still uses this type; deletion only proceeds
				// when none does.
				boolean existe = GastoModel.getTipo(getApplicationContext(), rowP);
				if(!existe){
					Uri uri = ContentUris.withAppendedId(PartesGastoProvider.CONTENT_URI, rowP);
			    	PartesGastoModel.remove(getApplicationContext(), uri);
					// The reminders tied to this type are removed along with the row, and then the
					// screen closes.
					ReminderModel.deleteReminderAll(getApplicationContext(), rowP, 2);
					finish();
				}else{
					// When the type is still in use, a long Snackbar explains why; its text view
					// is styled red and centred after show().
					Snackbar toast = Snackbar
							.make(coordinatorLayout, getApplicationContext().getResources()
									.getString(R.string.mensaje_no_se_puede_eliminar),Snackbar.LENGTH_LONG);
					toast.show();
					View view = toast.getView();
					TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
					txtv.setTextColor(Color.RED);
					txtv.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
		});
		alertDel.setNegativeButton(R.string.accion_cancelar, null);
		alertDel.show();
		return true;
	}
	// Unhandled items return false so the framework or fragments can process them.
	return false;
}

	@Override
	public void onClick(View v) {
		// With Pro on, the edit screen gets the same row id under ROW_ID_GASTO; without it, a
		// dialog is shown instead.
		if(v.getId() == R.id.editShowParteGasto){
			if(appPro.getState()){
				Intent i = new Intent(getApplicationContext(), EditPartesGasto.class);
				i.putExtra(ROW_ID_GASTO, rowP);
				startActivity(i);
			}else{
				// The positive "later" button only dismisses; the negative "buy" button opens the
				// Pro screen.
				AlertDialog.Builder masOpciones = new AlertDialog.Builder(this);
				masOpciones.setTitle(R.string.titlePRO);
				masOpciones.setMessage(R.string.mensaje_seldavio_pro);
				masOpciones.setPositiveButton(R.string.mensaje_mas_tarde, null);
				masOpciones.setNegativeButton(R.string.accion_comprar, new
						DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getApplicationContext(), Pro.class);
						startActivity(intent);

					}
				});
				masOpciones.show();
			}
		}
	}
}
