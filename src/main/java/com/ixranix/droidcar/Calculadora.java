/*
 * Computes the cost of a trip for one vehicle, whose row id arrives as a long extra under ROW_ID.
 * onCreate loads the vehicle's volume, distance and efficiency units and its average efficiency.
 * It prefills the efficiency field with that average converted through CalculoEficiencia and sends
 * clicks on every field and on the button to onClick. Tapping a field opens a number picker tagged
 * with one of the BUTTON_ constants, and onDialogNumberSet uses that tag to write the chosen
 * number back into the matching field. The button runs calculoViaje, which divides distance by
 * efficiency, multiplies by the fuel price, and adds tolls and extras.
 */
package com.ixranix.droidcar;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CalculoEficiencia;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Map;

/**
 * Trip cost calculator.
 *
 * Estimates the cost of a trip from the distance, the fuel price and the
 * vehicle's efficiency, plus tolls and extras. The efficiency field is
 * prefilled with the vehicle's average efficiency.
 */

public class Calculadora extends BaseThemeActivity
        implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    /**
     * Extra key for the vehicle's row id; it is read with getLong, so the caller must put a long,
     * and a missing key yields 0.
     */
    public static final String ROW_ID = "row";
    /**
     * Picker tags: each is passed to setReference and comes back as the reference in
     * onDialogNumberSet, which uses it to choose the field to fill, so the five values must stay
     * distinct.
     */
    private static final int BUTTON_DISTANCIA = 0;
    private static final int BUTTON_COMBUSTIBLE = 1;
    private static final int BUTTON_EFICIENCIA = 2;
    private static final int BUTTON_PEAJES = 3;
    private static final int BUTTON_EXTRAS = 4;
    private long idVehicle;
    /**
     * Unit names of the vehicle; once onCreate ends, the UK gallon and UK efficiency names are
     * shortened, and these shortened strings become the picker labels and go to CalculoEficiencia
     * in calculoViaje.
     */
    String volumenPre;
    String efiPre;
    String DistanciaPre;
    /**
     * Currency label from settings, "$/USD" when none is saved; it is the unit shown next to the
     * result and the label of the price, toll and extra pickers.
     */
    String Moneda;
    String Listo;
    TextView unidadResultado;
    TextView resultado;
    EditText etDistancia;
    EditText etCombustible;
    EditText etEficiancia;
    EditText etPeaje;
    EditText etExtra;
    private AppCompatButton btnCalcular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.expandedappbargraph);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        Bundle extra = getIntent().getExtras();

        idVehicle = extra.getLong(ROW_ID);
        VehiculoModel auto = VehiculoModel.show(this, idVehicle);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Per-vehicle averages keyed by name; only "eficiencia" is read, and unboxing it to double
        // requires that key to be present.
        Map<String, Double> indices = ConsumoModel.sumConsumos(getApplicationContext(), idVehicle);
        Moneda = prefs.getString("list_preference2", "$/USD");
        volumenPre = auto.getVolumen();
        DistanciaPre = auto.getDistancia();
        efiPre = auto.getEficiencia();
        double efi = indices.get("eficiencia");
        // A NaN average is replaced by 0, so the field shows 0.00 instead of "NaN".
        efi = Double.isNaN(efi) ? 0 : efi;

        etDistancia = findViewById(R.id.etCalcDis);
        etCombustible = findViewById(R.id.etActMainDis);
        etEficiancia = findViewById(R.id.etCalcEfi);
        etPeaje = findViewById(R.id.etCalcPea);
        etExtra = findViewById(R.id.etCalcExt);
        // String.format uses the default locale, so the prefill may use a comma as the decimal
        // separator, which calculoViaje turns back into a point. This conversion receives efiPre
        // and volumenPre as stored, before the UK names are shortened below.
        etEficiancia.setText(String.format("%.2f",
                CalculoEficiencia.valorEficiencia(efi, DistanciaPre, volumenPre, efiPre)));
        unidadResultado = findViewById(R.id.etCalc6);
        resultado = findViewById(R.id.etCalcResultado);
        Listo = getResources().getString(R.string.accion_listo);


        // From here on the UK gallon and efficiency names collapse to their plain names, so the
        // picker labels and the conversion in calculoViaje see only plain unit names.
        if (volumenPre.equals("gal_UK")) {
            volumenPre = "gal";
        }

        if (efiPre.equals("mpg_UK")) {
            efiPre = "mpg";
        } else if (efiPre.equals("gal/100mi_UK")) {
            efiPre = "gal/100mi";
        }
        unidadResultado.setText(Moneda);

        btnCalcular = findViewById(R.id.btnCalc);
        // The fields open pickers on click, and the button runs the calculation; onClick tells
        // them apart by view id.
        btnCalcular.setOnClickListener(this);
        etDistancia.setOnClickListener(this);
        etCombustible.setOnClickListener(this);
        etEficiancia.setOnClickListener(this);
        etPeaje.setOnClickListener(this);
        etExtra.setOnClickListener(this);
    }

    /**
     * Shows the dialog explaining the calculator.
     */
    private void showWhatsNewDialog() {
        String Listo = getResources().getString(R.string.accion_listo);
        String Titulo = getResources().getString(R.string.mensaje_calculadora_titulo);
        View checkBoxView = LayoutInflater.from(this).inflate(R.layout.dialog_calculate, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setView(checkBoxView)
                .setTitle(Titulo)
                .setNegativeButton(Listo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        (alert).show();
    }

    /**
     * Events for this Activity.<br>
     * Shows a number picker for these identifiers:<br><br>
     * R.id.etCalcDis<br>
     * R.id.etActMainDis<br>
     * R.id.etCalcEfi<br>
     * R.id.etCalcPea<br>
     * R.id.etCalcExt<br>
     * and runs the calculation for R.id.btnCalc<br>
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {

        // Each field opens a picker with its own reference and unit label; plus/minus is hidden,
        // so the user cannot make a number negative.
        switch (v.getId()) {
            case R.id.btnCalc:

                calculoViaje();

                break;
            case R.id.etCalcDis:
                NumberPickerBuilder npb_distancia = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_DISTANCIA)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(DistanciaPre);
                npb_distancia.show();
                break;
            case R.id.etCalcEfi:
                NumberPickerBuilder npb_efi = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_EFICIENCIA)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(efiPre);
                npb_efi.show();

                break;
            case R.id.etActMainDis:
                // The label is currency per volume, e.g. "($/USD)/L" with the default currency.
                NumberPickerBuilder npb_combustible = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_COMBUSTIBLE)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText("(" + Moneda + ")/" + volumenPre);
                npb_combustible.show();
                break;
            case R.id.etCalcPea:
                NumberPickerBuilder npb_peaje = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_PEAJES)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(Moneda);
                npb_peaje.show();
                break;
            case R.id.etCalcExt:
                NumberPickerBuilder npb_extra = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setReference(BUTTON_EXTRAS)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(Moneda);
                npb_extra.show();
                break;
        }
    }

    /**
     * Inflates the info menu.
     *
     * @param menu The options menu in which you place your items.
     * @return the result of the superclass call
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu holds the info item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the info dialog for the info item and closes the activity for the home item.
     *
     * @param item The menu item that was selected.
     * @return true only for the home item, false otherwise
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The info item shows the dialog but then falls through and returns false, as does every
        // item other than home.
        if (item.getItemId() == R.id.info) {

            showWhatsNewDialog();
        }
        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return false;
    }

    /**
     * Calculates the trip cost and shows it, or shows an error dialog
     * when distance, fuel price or efficiency is missing.
     */
    private void calculoViaje() {


        // Distance, fuel price and efficiency are required, and a field holding only spaces counts
        // as empty; tolls and extras are optional.
        if (etDistancia.getText().toString().trim().equals("") || etCombustible.getText().toString().trim().equals("")
                || etEficiancia.getText().toString().trim().equals("")) {
            String distancia = getResources().getString(R.string.texto_distancia);
            String combustible = getResources().getString(R.string.mensaje_combustible);
            String eficiencia = getResources().getString(R.string.texto_eficiencia);
            String mensaje = getResources().getString(R.string.mensaje_calculadora_error);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.mensaje_error_faltan_datos);
            alertDialog.setMessage(mensaje + " " + distancia + ", " + combustible + " y " + eficiencia);
            alertDialog.setPositiveButton(R.string.accion_listo, null);
            alertDialog.show();


        } else {

            String comDis = etDistancia.getText().toString();
            String comGeneral = etCombustible.getText().toString();
            String comEfi = etEficiancia.getText().toString();
            String peajePanta = etPeaje.getText().toString();
            String extraPanta = etExtra.getText().toString();

            // Each blank optional field becomes "0"; the two nested checks give the same result as
            // checking each field on its own.
            if (etPeaje.getText().toString().trim().equals("") && etExtra.getText().toString().trim().equals("")) {
                peajePanta = "0";
                extraPanta = "0";
            } else {
                if (etExtra.getText().toString().trim().equals("")) {
                    extraPanta = "0";

                }
                if (etPeaje.getText().toString().trim().equals("")) {
                    peajePanta = "0";

                }
            }
            //Convierte los textos a double, reemplazando la coma por un punto decimal por si se ingresa una coma en vez de un punto.
            Double comDisFinal = Double.parseDouble(comDis.replaceAll(",", "."));
            // Commas are swapped for points so that a value typed or formatted with a comma, such
            // as "1,5", parses as 1.5.
            Double comGeneralFinal = Double.parseDouble(comGeneral.replaceAll(",", "."));
            Double PeajeFinal = Double.parseDouble(peajePanta.replaceAll(",", "."));
            Double ExtraFinal = Double.parseDouble(extraPanta.replaceAll(",", "."));

            //Define el tipo de eficiencia y realiza la división
            double eficiencia = CalculoEficiencia.valorEficiencia(Double.parseDouble(comEfi.replaceAll(",", ".")), DistanciaPre, volumenPre, efiPre);
            // Worked case: distance 300, efficiency converted to 15, and price 1.2 give 300 / 15 =
            // 20 and 20 × 1.2 = 24.0; with a toll of 5 and no extras, the shown total is 29.00.
            double eficienciaRatio = 0;
            double resultado = 0;

            // Formats with the device locale and at least two decimals, so 29 shows as 29.00 where
            // the point is the separator.
            NumberFormat double_val = NumberFormat.getNumberInstance();
            double_val.setMinimumFractionDigits(2);

            // Every branch divides distance by the converted efficiency, so the unit matters only
            // through the value CalculoEficiencia returned. An efficiency of 0 gives Infinity, or
            // NaN when the distance is also 0, because double division does not throw.
            if (efiPre.equals("mpg")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else if (efiPre.equals("mpg_UK")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else if (efiPre.equals("L/100km")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else if (efiPre.equals("gal/100mi")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else if (efiPre.equals("gal/100mi_UK")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else if (efiPre.equals("km/L")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else if (efiPre.equals("mi/L")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else if (efiPre.equals("km/gal")) {
                eficienciaRatio = comDisFinal / eficiencia;
            } else {
                eficienciaRatio = comDisFinal / eficiencia;
            }


            //Convierte la distancia a volumen de combustible y multiplica por el costo del combustible.
            resultado = eficienciaRatio * comGeneralFinal;

            //Redondear el total a dos decimales.
            resultado = (double) Math.round(resultado * 100) / 100;

            //Agregado de los extras al total y modificacion del TextView
            Double resultadoFinal = resultado + PeajeFinal + ExtraFinal;
            // Only the fuel part is rounded to cents; tolls and extras are added unrounded, so the
            // formatter's default of at most three decimals can show a third digit, as in 24.46 +
            // 0.005 giving 24.465.
            this.resultado.setText(double_val.format(resultadoFinal));
        }

    }

    /**
     * Writes the number chosen in a picker into the field the picker was opened for.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimalNumber, boolean isNegative, BigDecimal fullNumber) {
        // reference is the tag given to setReference when the picker was built, and an unknown tag
        // is ignored. fullNumber is written as its string form, which calculoViaje parses later.
        switch (reference) {
            case BUTTON_DISTANCIA:
                etDistancia.setText(fullNumber.toString());
                break;
            case BUTTON_COMBUSTIBLE:
                etCombustible.setText(fullNumber.toString());
                break;
            case BUTTON_EFICIENCIA:
                etEficiancia.setText(fullNumber.toString());
                break;
            case BUTTON_PEAJES:
                etPeaje.setText(fullNumber.toString());
                break;
            case BUTTON_EXTRAS:
                etExtra.setText(fullNumber.toString());
                break;
        }


    }
}
