/*
 * Lets the user enter or edit a vehicle's details and picture, then saves them as a VehiculoModel
 * together with a vehicle content provider URI. With no intent extras the form starts empty and a
 * new row is saved. With a ROW_ID extra, setupWithExtras loads that row into the fields and
 * spinners, and the save uses the same id. The picture starts as a stock drawable chosen by the
 * type spinner and can be replaced by a picked image that uCrop squares; imagen carries the PNG
 * bytes between these steps. Unit spinners are turned to and from short unit codes by selectUnits
 * and setUnits, which must keep the same position order.
 */
package com.seldavio.add;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.yalantis.ucrop.UCrop;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.VehicleProvider;
import com.seldavio.reports.HostReports;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the year field and photo control and as the number picker's
 * callback, so both routes end in methods of this class.
 */
public class NewVehicle extends BaseThemeActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {


    private EditText nombre;
    private EditText modelo;
    private EditText marca;
    private EditText matricula;
    private EditText ano;
    private EditText nota;
    private Spinner spinnerTipo;
    private Spinner spinnerCombustible;
    private Spinner spinnerDistancia;
    private Spinner spinnerVolumen;
    private Spinner spinnerEficiencia;
    /**
     * Row id of the vehicle being edited, taken from the ROW_ID extra; it stays 0 for a new
     * vehicle and is appended to the provider URI on save.
     */
    private long rowID;
    /**
     * Value 1 means the screen was opened from reports; Bundle.getInt gives 0 when the extra is
     * absent, which sends the up arrow to the intro screen instead.
     */
    private int ValueActivity; // flag  para  enviar  a  reportes

    ImageView NewPhoto;
    ImageView imagenCar;
    /**
     * Last stock picture decoded by the type spinner listener; setupWithExtras and the save path
     * use their own local bitmaps instead.
     */
    Bitmap bitmap;
    /**
     * PNG bytes of the current picture: filled from the stored row when editing, from a cropped
     * image, and again from the image view just before saving.
     */
    byte[] imagen;

    private CoordinatorLayout coordinatorLayout;
    Bundle extras;
    /**
     * Extra keys read in setupWithExtras; ROW_ID is also the key used when this screen restarts
     * the reports screen.
     */
    public static final String ROW_ID = "row";
    public static final String ACTIVITY_START = "activity";
    /**
     * Reference handed to the number picker so onDialogNumberSet can tell the year picker's result
     * apart from others.
     */
    private static final int BUTTON_ANO = 0;

    /**
     * Request code for the image chooser, matched in onActivityResult before cropping starts.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage.jpeg";
    public static final int REQUEST_CODE_PERMISSION_STORAGE = 0x0A;
    /**
     * File in the cache directory where uCrop writes its output; the name is fixed, so each crop
     * replaces the previous one.
     */
    private Uri mDestinationUri;

    /**
     * Wires the toolbar, views and spinners, registers the type listener, then fills the form from
     * the extras. Spinner selection events arrive after layout, so by then setupWithExtras has
     * already set rowID and imagen for the listener to use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newvehicle);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // activate  the up button
        }

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapser);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.texto_vehiculo).toUpperCase());// lang resources
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        coordinatorLayout = findViewById(R.id.coordinator);

        spinnerTipo = findViewById(R.id.spTipo); // getting on id spinner
        spinnerCombustible = findViewById(R.id.spCombustible);
        spinnerVolumen = findViewById(R.id.spinnerVolumen);
        spinnerDistancia = findViewById(R.id.spinnerDistancia);
        spinnerEficiencia = findViewById(R.id.spinnerEficiencia);


        nombre = (EditText) findViewById(R.id.etNombre); // getting and setting edittext to theirs ids
        modelo = (EditText) findViewById(R.id.etModelo);
        marca = (EditText) findViewById(R.id.etMarca);
        matricula = (EditText) findViewById(R.id.etMatricula);
        ano = (EditText) findViewById(R.id.etAno);
        nota = (EditText) findViewById(R.id.etNota);
        NewPhoto = findViewById(R.id.ivNewPhoto);
        imagenCar = findViewById(R.id.ivImagenCar);


        mDestinationUri = Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));

        // Null when the activity was started without extras, which is the new-vehicle case:
        // setupWithExtras then does nothing and the listener's restore step is skipped.
        extras = getIntent().getExtras();


        ano.setOnClickListener(this);
        NewPhoto.setOnClickListener(this);


        ArrayAdapter<CharSequence> spinnerTipoArrayAdapter;
        // Type and fuel spinner positions are saved as plain ints and the unit spinners are mapped
        // by position, so reordering these string arrays changes what stored values mean.
        spinnerTipoArrayAdapter = ArrayAdapter.createFromResource(this, R.array.Tipo, android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> spinnerCombustibleArrayAdapter;
        spinnerCombustibleArrayAdapter = ArrayAdapter.createFromResource(this, R.array.Combustible, android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> spinnerDistanciaArrayAdapter;
        spinnerDistanciaArrayAdapter = ArrayAdapter.createFromResource(this, R.array.Entrada_Distancia, android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> spinnerVolumenArrayAdapter;
        spinnerVolumenArrayAdapter = ArrayAdapter.createFromResource(this, R.array.Entrada_Consumo, android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> spinnerEficienciummArrayAdapter;
        spinnerEficienciummArrayAdapter = ArrayAdapter.createFromResource(this, R.array.Entrada_Eficiencia, android.R.layout.simple_spinner_dropdown_item);

        spinnerTipoArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // coger el  layout para añadir
        spinnerCombustibleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // coger el  layout para añadir
        spinnerDistanciaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // coger el  layout para añadir
        spinnerVolumenArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // coger el  layout para añadir
        spinnerEficienciummArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // coger el  layout para añadir

        spinnerTipo.setAdapter(spinnerTipoArrayAdapter); // añadir al spinner
        spinnerCombustible.setAdapter(spinnerCombustibleArrayAdapter);
        spinnerVolumen.setAdapter(spinnerVolumenArrayAdapter);
        spinnerDistancia.setAdapter(spinnerDistanciaArrayAdapter);
        spinnerEficiencia.setAdapter(spinnerEficienciummArrayAdapter);

        spinnerTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // spinner listener

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each type position from 0 to 7 shows its stock picture; any other position
                // leaves the picture as it was. For example, position 1 shows the moto drawable.
                switch (i) {

                    case 0:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car1n);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                    case 1:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moto);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                    case 2:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car2n);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                    case 3:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car3n);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                    case 4:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car4n);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                    case 5:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car5n);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                    case 6:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car6n);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                    case 7:
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car7n);
                        imagenCar.setImageBitmap(bitmap);
                        break;

                }
                // When editing, the first layout pass lands on the stored type: its picture stays,
                // not the type's default.
                if (extras != null && i == VehiculoModel.show(NewVehicle.this, rowID).getTipo()) {
                    imagenCar.setImageBitmap(BitmapFactory.decodeByteArray(imagen, 0, imagen.length));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Runs last, once views, adapters and the listener are in place, since it writes to all of
        // them.
        setupWithExtras();

    }

    /**
     * Fills the form from the stored row in edit mode. It reads the row once by ROW_ID, copies the
     * text fields, selects type and fuel by their stored positions, shows the stored picture and
     * selects the unit spinners through setUnits.
     */
    private void setupWithExtras() {

        if (extras != null) {
            VehiculoModel vehicle = VehiculoModel.show(this, extras.getLong(ROW_ID));
            ValueActivity = extras.getInt(ACTIVITY_START);
            rowID = extras.getLong(ROW_ID);

            nombre.setText(vehicle.getNombre());
            modelo.setText(vehicle.getModelo());
            marca.setText(vehicle.getMarca());
            matricula.setText(vehicle.getMatricula());
            ano.setText(Integer.toString(vehicle.getYear()));
            nota.setText(vehicle.getNota());


            int position = vehicle.getTipo(); //detalle del  vehiculo
            int positionCombustible = vehicle.getCombustible();

            // The second argument animates the change; the resulting selection events come later,
            // after rowID and imagen below are set, which the listener's restore step relies on.
            spinnerTipo.setSelection(position, true);
            spinnerCombustible.setSelection(positionCombustible, true);

            // The stored bytes are decoded and re-encoded as PNG so imagen has the same form the
            // save path writes; the listener later decodes imagen to restore this picture.
            Bitmap bitmap = BitmapFactory.decodeByteArray(vehicle.getImagen(), 0, vehicle.getImagen().length);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            imagen = byteArrayOutputStream.toByteArray();
            imagenCar.setImageBitmap(bitmap);

            // Converts the stored unit codes back to spinner positions; each code must be non-null
            // and one of those listed in setUnits, since setSelection below unboxes every
            // looked-up entry.
            Map<String, Integer> newUnity = setUnits(vehicle.getVolumen(), vehicle.getDistancia(), vehicle.getEficiencia());

            spinnerVolumen.setSelection(newUnity.get("Volumen"),true);
            spinnerDistancia.setSelection(newUnity.get("Distancia"),true);
            spinnerEficiencia.setSelection(newUnity.get("Eficiencia"),true);


        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes back to reports with the row id when ValueActivity is 1, otherwise to
        // the intro screen with CLEAR_TOP and NEW_TASK; only the reports branch calls finish here.
        if (item.getItemId() == android.R.id.home) {
            if (ValueActivity == 1) {
                Intent Reportes = new Intent(this, HostReports.class);
                Reportes.putExtra(ROW_ID, rowID);
                Reportes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Reportes);
                finish();
            } else {
                Intent MainScreen = new Intent(this, intro.class);
                MainScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(MainScreen);
            }
            return true;


        } else if (item.getItemId() == R.id.ok) { // saving the data and send  to the previous activity

            // Name, model, brand, plate and year must be non-empty; the note is optional. With an
            // empty plate, for example, the dialog below is shown, nothing is saved and the screen
            // stays open.
            if (nombre.getText().length() != 0
                    && modelo.getText().length() != 0 && marca.getText().length() != 0 && matricula.getText().length() != 0
                    && ano.getText().length() != 0) {

                // The pictures this class sets all go in through setImageBitmap, which wraps them
                // in a BitmapDrawable, so the saved picture is whatever is shown: a stock type
                // picture, the stored one or a cropped photo.
                Bitmap bitmap = ((BitmapDrawable) imagenCar.getDrawable()).getBitmap();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                imagen = byteArrayOutputStream.toByteArray();

                // The id is appended as an int: a new vehicle keeps rowID 0 and gets a URI ending
                // in /0, while editing row 5 gives one ending in /5; save receives this URI along
                // with the model.
                Uri newVehicleUri = ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, (int) rowID);

                // Unit spinner positions become codes, e.g. volume position 2 gives "L"; the
                // constructor takes type and fuel as raw spinner positions.
                Map<String, String> newUnity = selectUnits();
                VehiculoModel vehicleModel = new VehiculoModel( nombre.getText().toString(), modelo.getText().toString(), marca.getText().toString(),
                        matricula.getText().toString(), newUnity.get("Volumen"), newUnity.get("Distancia"),
                        newUnity.get("Eficiencia"), nota.getText().toString(), spinnerTipo.getSelectedItemPosition(),
                        spinnerCombustible.getSelectedItemPosition(), Integer.valueOf(ano.getText().toString()), 1,
                        0, 0, 1, imagen, (int) rowID);

                vehicleModel.save(this, vehicleModel, newVehicleUri);

                // Hides the soft keyboard before leaving the screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                // When started from reports, that screen is started again with the row id and
                // this activity closes; otherwise this activity just closes.
                if (ValueActivity == 1) {
                    Intent Reportes = new Intent(this, HostReports.class);
                    Reportes.putExtra(ROW_ID, rowID);
                    Reportes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Reportes);
                    finish();
                } else {
                    finish();
                }
            } else {
                // Missing fields only show a dialog with a single dismiss button; the return below
                // still reports the item as handled.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        NewVehicle.this);
                builder.setTitle(R.string.mensaje_error_faltan_datos);
                builder.setMessage(R.string.mensaje_error_falta_campos);
                builder.setPositiveButton(R.string.accion_listo, null);
                builder.show();
            }
            return true;
        }

        // Other menu items are left to the default menu handling.
        return false;
    }

    /**
     * Converts unit spinner positions to the codes stored with the vehicle and must stay the exact
     * inverse of setUnits. A position with no case adds no key, so looking that unit up in the
     * returned map gives null.
     */
    private Map<String, String> selectUnits() {
        Map<String, String> unit = new HashMap<>();
        switch (spinnerVolumen.getSelectedItemPosition()) {
            case 0:
                unit.put("Volumen", "gal");
                break;
            case 1:
                unit.put("Volumen", "gal_UK");
                break;
            case 2:
                unit.put("Volumen", "L");
                break;
            case 3:
                unit.put("Volumen", "m3");
                break;
            case 4:
                unit.put("Volumen", "kg");
                break;
            case 5:
                unit.put("Volumen", "kWh");
                break;
            default:
                break;
        }

        switch (spinnerDistancia.getSelectedItemPosition()) {
            case 0:
                unit.put("Distancia", "km");
                break;
            case 1:
                unit.put("Distancia", "mi");
                break;
            case 2:
                unit.put("Distancia", "h");
                break;
            default:
                break;
        }

        switch (spinnerEficiencia.getSelectedItemPosition()) {
            case 0:
                unit.put("Eficiencia", "mpg");
                break;
            case 1:
                unit.put("Eficiencia", "mpg_UK");
                break;
            case 2:
                unit.put("Eficiencia", "L/100km");
                break;
            case 3:
                unit.put("Eficiencia", "km/L");
                break;
            case 4:
                unit.put("Eficiencia", "mi/L");
                break;
            case 5:
                unit.put("Eficiencia", "gal/100mi");
                break;
            case 6:
                unit.put("Eficiencia", "gal/100mi_UK");
                break;
            case 7:
                unit.put("Eficiencia", "km/gal");
                break;
            case 8:
                unit.put("Eficiencia", "h/kWh");
                break;
            case 9:
                unit.put("Eficiencia", "km/m3");
                break;
            case 10:
                unit.put("Eficiencia", "km/kg");
                break;
            case 11:
                unit.put("Eficiencia", "mi/m3");
                break;
            case 12:
                unit.put("Eficiencia", "mi/kg");
                break;
        }

        return unit;
    }

    /**
     * Inverse of selectUnits: maps stored unit codes to spinner positions, e.g. "mi" to distance 1
     * and "km/L" to efficiency 3. A code that is not listed leaves its key out of the map.
     */
    private Map<String, Integer> setUnits(String volume, String distance, String efficiency) {

        Map<String, Integer> newUnity = new HashMap<>();

        // A switch on a String throws NullPointerException when the value is null, so each of the
        // three stored codes must be set.
        switch (distance) {

            case "km":
                newUnity.put("Distancia", 0);
                break;
            case "mi":
                newUnity.put("Distancia", 1 );
                break;
            case "h":
                newUnity.put("Distancia", 2);
                break;
        }

        switch (efficiency) {

            case "mpg":
                newUnity.put("Eficiencia", 0);
                break;
            case "mpg_UK":
                newUnity.put("Eficiencia", 1);
                break;
            case "L/100km":
                newUnity.put("Eficiencia", 2);
                break;
            case "km/L":
                newUnity.put("Eficiencia", 3);
                break;
            case "mi/L":
                newUnity.put("Eficiencia", 4);
                break;
            case "gal/100mi":
                newUnity.put("Eficiencia", 5);
                break;
            case "gal/100mi_UK":
                newUnity.put("Eficiencia", 6);
                break;
            case "km/gal":
                newUnity.put("Eficiencia", 7);
                break;
            case "h/kWh":
                newUnity.put("Eficiencia", 8);
                break;
            case "km/m3":
                newUnity.put("Eficiencia", 9);
                break;
            case "km/kg":
                newUnity.put("Eficiencia", 10);
                break;
            case "mi/m3":
                newUnity.put("Eficiencia", 11);
                break;
            case "mi/kg":
                newUnity.put("Eficiencia", 12);
                break;
        }

        switch (volume) {

            case "gal":
                newUnity.put("Volumen", 0);
                break;
            case "gal_UK":
                newUnity.put("Volumen", 1);
                break;
            case "L":
                newUnity.put("Volumen", 2);
                break;
            case "m3":
                newUnity.put("Volumen", 3);
                break;
            case "kg":
                newUnity.put("Volumen", 4 );
                break;
            case "kWh":
                newUnity.put("Volumen", 5 );
                break;
        }

        return newUnity;

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case (R.id.etAno):

                // The reference ties the result to BUTTON_ANO in onDialogNumberSet; hiding
                // plus/minus and the decimal key limits input to non-negative whole numbers.
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setPlusMinusVisibility(View.GONE)
                        .setDecimalVisibility(View.GONE)
                        .setReference(BUTTON_ANO)
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);

                npb.show();


                break;

            case (R.id.ivNewPhoto):


                int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);


                // From API level 32 the chooser opens straight away without checking storage
                // permission; below it, write permission must be granted first.
                if (Build.VERSION.SDK_INT >= 32 ) {
                    takePicture();
                } else {

                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // When no rationale is due, a dialog asks first and the request is made only
                    // if its positive button is tapped; otherwise the request goes out directly.
                    // Either way the method returns, and onRequestPermissionsResult opens the
                    // chooser on a grant.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showMessageOKCancel(getString(R.string.mensaje_permiso_storage_necesaria),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(NewVehicle.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_CODE_PERMISSION_STORAGE);
                                    }
                                });
                        return;
                    }
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_PERMISSION_STORAGE);
                    return;
                }

                // Permission is already granted, so the chooser opens now.
                takePicture();

                }

                break;

        }
    }

    /**
     * Shows a titled dialog whose positive button runs okListener; the cancel button has no
     * listener and just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setPositiveButton(getString(R.string.accion_listo), okListener)
                .setNegativeButton(getString(R.string.accion_cancelar), null)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                // A result without a URI shows a toast and stops here, so no crop starts.
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                } else {
                    Toast.makeText(this, "Error request picture", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    try {
                        // Reads the cropped file written to mDestinationUri; a read failure leaves
                        // imagen and the shown picture unchanged and shows a toast.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), resultUri);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value has no effect on these bytes.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        imagen = stream.toByteArray();

                        imagenCar.setImageBitmap(bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error Bitmap", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Error Uri no found", Toast.LENGTH_SHORT).show();
                }

            }
        }
        // Checked outside the RESULT_OK branch because uCrop's error code is a different result
        // code and never reaches it.
        if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "Error uCrop Library", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Crops the picked image to a square no larger than 300 by 300 pixels, written to
     * mDestinationUri; uCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCropActivity(Uri uri) {
        UCrop uCrop = UCrop.of(uri, mDestinationUri);
        uCrop.withAspectRatio(1f, 1f);
        uCrop.withMaxResultSize(300, 300);
        uCrop.start(NewVehicle.this);
    }

    /**
     * Opens a chooser for any openable image via ACTION_GET_CONTENT; the result returns to
     * onActivityResult under REQUEST_SELECT_PICTURE.
     */
    private void takePicture() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "SeldaVio"), REQUEST_SELECT_PICTURE);

    }

    // Callback received when a permissions request has been completed.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only this activity's storage request is handled here; other request codes go to the
        // superclass.
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            // An empty grantResults array means the request was interrupted and is treated like a
            // denial; a grant opens the chooser straight away.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.texto_permiso_denegado), Snackbar.LENGTH_LONG);
                snack.show();
                // The snackbar's text view is styled after show, turning the denial message red
                // and centred.
                View view = snack.getView();
                TextView snackbar = (TextView) view.findViewById(R.id.snackbar_text);
                snackbar.setTextColor(Color.RED);
                snackbar.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {

        if (reference == BUTTON_ANO) { // Depending on which button is clicked choose what it does

            ano.setText(number.toString());
        }

    }


}
