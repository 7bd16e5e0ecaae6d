/*
 * Shows a single stored record, chosen by the row id in the launching intent, on a
 * collapsing-toolbar screen. It lists the record's name, time and distance intervals, repeat
 * setting and reminder state. onCreate loads the record once with PartesMantenimientoModel.show
 * and converts each integer code into a resource string; the screen is not reloaded afterwards.
 * Deleting asks for confirmation, then removes the row and its reminders only if
 * MantenimientoModel.getTipo returns false, and otherwise shows a red snackbar. The edit button
 * starts EditPartesMantenimiento with the same row id when the application object's state is true,
 * or else offers the Pro screen.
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
import com.seldavio.edit.EditPartesMantenimiento;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.PartesMantenimientoProvider;
import com.seldavio.navigationdrawer.Pro;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;

public class ShowParteMantenimiento extends BaseThemeActivity implements android.view.View.OnClickListener {

    /**
     * Key of the row-id extra; this screen reads it and puts it again when opening
     * EditPartesMantenimiento.
     */
    public static final String ROW_ID_PARTE = "row_parte";
    private FloatingActionButton editar;
    /**
     * Obtained in onResume, which always runs before the edit button can be pressed, so onClick
     * can rely on it.
     */
    private MyApplication appPro;
    /**
     * Row id read once and used by every later load, delete and edit step.
     */
    private long rowP;
    TextView nombreParte;
    TextView valueDistancia;
    TextView labelDistancia;
    TextView valueTime;
    TextView labelTime;
    TextView labelReminder;
    TextView labelSwitch;
    LinearLayout layout;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_parte_mantenimiento);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapser = (CollapsingToolbarLayout) findViewById(R.id.collapser);

        collapser.setTitle(getResources().getString(R.string.texto_servicio_mantenimiento).toUpperCase());
        collapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextColor(Color.WHITE);
        collapser.setExpandedTitleColor(Color.WHITE);

        Intent intent = getIntent();
        // getExtras is null for an intent without extras, so callers must include ROW_ID_PARTE; a
        // missing key leaves rowP at 0.
        Bundle extras = intent.getExtras();
        rowP = extras.getLong(ROW_ID_PARTE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        layout = (LinearLayout) findViewById(R.id.llShowReminder);

        nombreParte = (TextView) findViewById(R.id.tvNombreParteMante);
        valueTime = (TextView) findViewById(R.id.tvValueParteManteTime);
        labelTime = (TextView) findViewById(R.id.tvLabelParteManteTime);
        valueDistancia = (TextView) findViewById(R.id.tvValueParteManteDistance);
        labelDistancia = (TextView) findViewById(R.id.tvLabelParteManteDistance);
        labelReminder = (TextView) findViewById(R.id.tvLabelReminder);
        labelSwitch = (TextView) findViewById(R.id.swTextLoop);

        editar = (FloatingActionButton) findViewById(R.id.editShowParteMante);
        editar.setOnClickListener(this);

        // Mostramos el registro en los respectivos TextView
        PartesMantenimientoModel parte = PartesMantenimientoModel.show(this, rowP);
        nombreParte.setText(parte.getNombre());

        // Configuramos estos layout dependiendo de lo seleccionado por el usuario
        valueDistancia.setText(Integer.toString(parte.getIntervaloDistancia()));
        // Values appear as plain digits, so 10000 prints as "10000"; the unit comes from the
        // labels chosen next.
        valueTime.setText(Integer.toString(parte.getIntervaloFecha()));

        // Verificamos lo escrito en el "value".
        if (parte.getIntervaloTipoFecha() == 0) {

            // 0 shows years, 1 months, 2 days; any other code matches no branch and keeps the
            // layout's default text.
            labelTime.setText(getString(R.string.texto_años_2));

        } else if (parte.getIntervaloTipoFecha() == 1) {

            labelTime.setText(getString(R.string.texto_meses));

        } else if (parte.getIntervaloTipoFecha() == 2) {

            labelTime.setText(getString(R.string.texto_dias_2));

        }

        // Verificamos lo escrito en el "value".
        if (parte.getIntervaloTipoDistancia() == 0) {

            // Code 0 takes the first frec2 string and every other code takes the second, so frec2
            // needs at least two items.
            labelDistancia.setText(getResources().getStringArray(R.array.frec2)[0]);

        } else {

            labelDistancia.setText(getResources().getStringArray(R.array.frec2)[1]);

        }

        // Verificamos el tipo de repeticion
        if (parte.getLoop() == 1) {

            // Loop must equal 1 for the repeating text; any other value means once only.
            labelSwitch.setText(getResources().getString(R.string.texto_repetidamente));

        } else {

            labelSwitch.setText(getResources().getString(R.string.texto_solo_una_vez));

        }

        // Verificamos si el recordatorio está o no activo
        if (parte.getActive() == 1) {

            labelReminder.setText(getResources().getString(R.string.recordatorio_activo));
            layout.setVisibility(View.VISIBLE);

        } else {

            labelReminder.setText(getResources().getString(R.string.texto_recordatorio_no_activo));
            // With GONE the reminder section also gives up its space, so the views below move up.
            layout.setVisibility(View.GONE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        appPro = MyApplication.getInstance(getBaseContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Supplies the delete item whose id is checked in onOptionsItemSelected.
        inflater.inflate(R.menu.delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Up navigation just finishes and returns to the starting screen.
            finish();
            return true;

        } else if (item.getItemId() == R.id.delete) {

            // The menu press opens a dialog only; cancel has no listener and closes it without
            // changes.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.texto_borrar_tipo_mantenimiento);
            builder.setMessage(R.string.mensaje_borrar_servicio_mantenimiento);
            builder.setPositiveButton(R.string.accion_eliminar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // If getTipo returns true, nothing is removed and the snackbar explains why.
                    if (!MantenimientoModel.getTipo(getApplicationContext(), rowP)) {

                        // Adds rowP to the provider URI as its last segment, so row 3 becomes the
                        // URI followed by /3.
                        Uri deleted = ContentUris.withAppendedId(PartesMantenimientoProvider.CONTENT_URI, rowP);
                        PartesMantenimientoModel.remove(getApplicationContext(), deleted);
                        // Removes every reminder tied to rowP so none outlast the record.
                        ReminderModel.deleteReminderAll(getApplicationContext(), rowP, 1);
                        // Finishing right away keeps the screen from displaying the removed
                        // record.
                        finish();

                    } else {

                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getApplicationContext().getResources().getString(R.string.mensaje_no_se_puede_eliminar), Snackbar.LENGTH_LONG);
                        snackbar.show();

                        // The view was built in make(), so styling it after show() still makes the
                        // text red and centred.
                        TextView tv = (TextView) (snackbar.getView()).findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.RED);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    }

                }
            });

            builder.setNegativeButton(R.string.accion_cancelar, null);
            builder.show();

            // True consumes the item while the dialog decides whether anything is deleted.
            return true;

        }

        // Unhandled items return false so default processing can run.
        return false;
    }

    @Override
    public void onClick(View viewClicked) {
        if (viewClicked.getId() == R.id.editShowParteMante) {

            // Editing requires getState() to be true; otherwise the Pro dialog appears.
            if (appPro.getState()) {

                Intent intent2 = new Intent(getApplicationContext(), EditPartesMantenimiento.class);
                intent2.putExtra(ROW_ID_PARTE, rowP);
                startActivity(intent2);

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.titlePRO);
                builder.setMessage(R.string.mensaje_seldavio_pro);
                // The positive "later" button only dismisses; the negative "buy" button starts
                // Pro.
                builder.setPositiveButton(R.string.mensaje_mas_tarde, null);
                builder.setNegativeButton(R.string.accion_comprar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), Pro.class);
                        startActivity(intent);
                    }
                });

                builder.show();
            }
        }
    }

}
