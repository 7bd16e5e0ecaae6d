/*
 * Shows one name field and, when OK is chosen, saves a CompaniaModel built from the entered text
 * and 0. The row_ags extra decides the exit: when it is 0 or missing, the entered name is also
 * returned as a RESULT_OK extra under value_id for the caller; any other value just finishes. An
 * empty name shows a missing-data alert and keeps the screen open.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.seldavio.model.CompaniaModel;
import com.seldavio.model.provider.CompaniaProvider;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

public class NewPartesCompanias extends BaseThemeActivity {
    /**
     * The extra carries the entered name itself, not a row id.
     */
    private static final String EXTRA_NAME_KEY = "value_id";
    EditText DesParteGaso;
    Button aceptarGaso;
    private long rowAGs;
    Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parte_compania);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Habilitar up en el action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapse =  findViewById(R.id.collapser);
        collapse.setTitle(getResources().getString(R.string.texto_compania_combustibles).toUpperCase());
        collapse.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapse.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapse.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapse.setCollapsedTitleTextColor(Color.WHITE);
        collapse.setExpandedTitleColor(Color.WHITE);
        DesParteGaso=findViewById(R.id.etDescripParteEditGaso);
        Bundle extras = getIntent().getExtras();
        // getLong gives 0 when row_ags is absent, which selects the branch that returns a result.
        rowAGs =  extras.getLong("row_ags");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.ok){
            if (rowAGs==0) {
                if (DesParteGaso.getText().length()!= 0) {
                    // Both branches append id 0 to the URI and pass 0 to the model.
                    Uri updatePartesCompanias= ContentUris.withAppendedId(CompaniaProvider.CONTENT_URI, 0);
                    CompaniaModel compania =new CompaniaModel(DesParteGaso.getText().toString() , 0);
                    compania.save(NewPartesCompanias.this, compania, updatePartesCompanias);
                    // The result is set before finish so the caller's onActivityResult receives
                    // the name.
                    resultIntent = new Intent();
                    resultIntent.putExtra(EXTRA_NAME_KEY, DesParteGaso.getText().toString());
                    setResult(Activity.RESULT_OK, resultIntent );
                    finish();
                }else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(R.string.mensaje_error_faltan_datos);
                    alertDialogBuilder.setMessage(R.string.mensaje_nuevo_nombre_compañia);
                    alertDialogBuilder.setPositiveButton(R.string.accion_listo, null);
                    alertDialogBuilder.show();
                }
            }else{
                // Same save as above, but no result is set, so the caller sees no data.
                if (DesParteGaso.getText().length()!= 0) {
                    Uri updatePartesCompanias= ContentUris.withAppendedId(CompaniaProvider.CONTENT_URI, 0);
                    CompaniaModel compania =new CompaniaModel(DesParteGaso.getText().toString() , 0);
                    compania.save(NewPartesCompanias.this, compania, updatePartesCompanias);
                    finish();
                }else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(R.string.mensaje_error_faltan_datos);
                    alertDialogBuilder.setMessage(R.string.mensaje_nuevo_nombre_compañia);
                    alertDialogBuilder.setPositiveButton(R.string.accion_listo, null);
                    alertDialogBuilder.show();
                }
            }
        }
        // Also reached after OK has been handled; only the Up item returns true.
        return false;
    }
}
