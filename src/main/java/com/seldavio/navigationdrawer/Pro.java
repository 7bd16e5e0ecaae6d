package com.seldavio.navigationdrawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.vending.BillingService;
import com.seldavio.utils.vending.IabResult;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;

/**
 * PRO purchase screen. It lists what PRO unlocks over the free version and asks the store's
 * billing service for the purchase. The PRO state is read again from the billing service after
 * each attempt and whenever the screen resumes.
 */
public class Pro extends BaseThemeActivity implements View.OnClickListener {

    private MyApplication appPro;
    private TextView estado;
    private Button comprar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.Pro);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        estado = (TextView) findViewById(R.id.tvEstadoPro);
        comprar = (Button) findViewById(R.id.btnComprarPro);
        comprar.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showState();
    }

    /** Reads the PRO state again and shows it; the buy button is offered only while unpaid. */
    private void showState() {
        appPro = MyApplication.getInstance(this);
        if (appPro.getState()) {
            estado.setText(R.string.pro_estado_activo);
            comprar.setEnabled(false);
        } else {
            estado.setText(R.string.pro_estado_gratis);
            comprar.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnComprarPro) {
            IabResult result = BillingService.purchase(this, MyApplication.SKU_PRO);
            showState();
            // The purchase counts only when the billing service reports the product as owned.
            if (!appPro.getState()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pro_compra_no_completada);
                builder.setMessage(result.getMessage());
                builder.setPositiveButton(R.string.accion_aceptar, null);
                builder.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
