/*
 * Displays one stored fuel-up record of a vehicle in a read-only screen, and lets the user edit,
 * delete or share it. onCreate reads the record id, vehicle id and pager position from the
 * launching intent. It then loads the record, the vehicle's totals and units, and the fuel
 * station, and fills text views and radio groups, taking decimal precision from shared
 * preferences. The station loaded there is also read later by onMapReady and takeScreenShot, which
 * show or hide the map by its GPS flag. Each way of leaving the screen (back, up, after delete)
 * starts MainActivity with the vehicle id and pager position so the list can reopen on the same
 * vehicle and page.
 */
package com.seldavio.show;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavio.add.NewConsumo;
import com.seldavio.data.BDAuto;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ConsumoProvider;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CalculoEficiencia;
import com.seldavio.utils.DatePreference;
import com.ixranix.droidcar.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.OutputStream;
import java.util.Map;

public class ShowConsumo extends BaseThemeActivity implements View.OnClickListener ,OnMapReadyCallback {

    /**
     * Extra key for the fuel-up record's id, which is used to load the record and to build its
     * provider URI for deletion.
     */
    public static final String ID_KEY = "id_key";
    /**
     * Extra key for the vehicle id, not a list row; it is forwarded unchanged to MainActivity and
     * NewConsumo.
     */
    public static final String ROW_ID = "row";
    /**
     * Extra key for the pager page to restore when MainActivity is started again.
     */
    public static final String ID_VIEWPAGER="pos_vp";

    boolean modoCalculo;

    TextView  uMPGSC,disSC,dis,vol,cst,mpgSC,NumC,phone,direccion;
    TextView precio, costot, volumen, gasolinera, odom, fecha;

    long idListPosition,idVehicle;
    /**
     * odoValue holds this record's odometer; the delete query uses it to find the previous fill-up
     * of the same vehicle.
     */
    double distaciaValue,odoValue;
    int estiloValue, climaValue, rutaValue,posicionLista, idPositionViewPager;
    LatLng coordinate;
    double lat,lng;
    /**
     * Assigned in onCreate; onMapReady and takeScreenShot read its GPS flag, and onMapReady also
     * reads its coordinates.
     */
    GasolineraModel gasolineraName;
    private FloatingActionButton editar;
    SegmentedGroup parcial,rutas,estilo,tiempo;

    View showDark;

    SupportMapFragment mapFragment;
    AppBarLayout appBar;
    LinearLayout showConsumoLayout;
    private SwitchCompat switchMissed;

    /**
     * Request code passed with the storage-permission request from the share action.
     */
    public static final int REQUEST_CODE_PERMISSION_STORAGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showconsumo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this,R.style.expandedappbargraph);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.texto_consumoO));
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);



        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The map callback arrives asynchronously on the main thread; the camera, marker and
        // visibility are set there, not in onCreate.
        mapFragment.getMapAsync(this);

        // The launching intent must carry extras, or args is null; a missing key reads as 0 for
        // both getLong and getInt.
        Bundle args = this.getIntent().getExtras();
        idListPosition = args.getLong(ID_KEY);
        idVehicle = args.getLong(ROW_ID);
        idPositionViewPager = args.getInt(ID_VIEWPAGER);


        showConsumoLayout = (LinearLayout) findViewById(R.id.llConsumos);

        appBar = (AppBarLayout) findViewById(R.id.app_bar);

        fecha = (TextView) findViewById(R.id.tvFecCon);
        odom = (TextView) findViewById(R.id.tvOdoCon);
        volumen = (TextView) findViewById(R.id.tvVolCon);
        costot = (TextView) findViewById(R.id.tvCosCon);
        precio = (TextView) findViewById(R.id.tvPreCon);

        gasolinera = (TextView) findViewById(R.id.tvNombreEstacion);

        disSC = (TextView) findViewById(R.id.tvDisSC);
        mpgSC = (TextView) findViewById(R.id.tvMpgSC);
        NumC = (TextView) findViewById(R.id.tvNc);


        phone = (TextView) findViewById(R.id.tvPhone);
        parcial = (SegmentedGroup) findViewById(R.id.parcial);
        direccion = (TextView) findViewById(R.id.tvDireccion);
        switchMissed = (SwitchCompat) findViewById(R.id.switchMissed);
        editar = (FloatingActionButton) findViewById(R.id.editShowConsumo);
        showDark = findViewById(R.id.viewDarken);

        editar.setOnClickListener(this);

        // Passing 0 as the style resource resolves colorPrimary from the current theme; getColor
        // falls back to 0 when the attribute is absent. The array is recycled only after all four
        // groups are tinted.
        TypedArray ta = this.obtainStyledAttributes(
                new TypedValue().data,
                new int[]{R.attr.colorPrimary});
        parcial.setTintColor(ta.getColor(0, 0));
        rutas = (SegmentedGroup) findViewById(R.id.rutas);
        rutas.setTintColor(ta.getColor(0, 0));
        estilo = (SegmentedGroup) findViewById(R.id.estiloD);
        estilo.setTintColor(ta.getColor(0, 0));
        tiempo = (SegmentedGroup) findViewById(R.id.tiempo);
        tiempo.setTintColor(ta.getColor(0, 0));
        ta.recycle();
        uMPGSC = (TextView) findViewById(R.id.tvESC);
        dis = (TextView) findViewById(R.id.tvDis);
        vol = (TextView) findViewById(R.id.tvVol);
        cst = (TextView) findViewById(R.id.tvCts);


        // Loads the selected record by its id, while sumConsumos gathers per-vehicle aggregates
        // keyed by name, such as "numero".
        ConsumoModel consumo = ConsumoModel.show(this, idListPosition);
        Map<String, Double> data = ConsumoModel.sumConsumos(this,idVehicle);

        VehiculoModel vehiculoModel = VehiculoModel.show(this,idVehicle);

        String volu = vehiculoModel.getVolumen();

        String efic = vehiculoModel.getEficiencia();



        String distancia = vehiculoModel.getDistancia();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String tipoMoneda = settings.getString("list_preference2", "$/USD");
        String volumenPrefixs = settings.getString("list_preference6", "1");
        String eficienciaPrefix = settings.getString("list_preference7", "3");
        modoCalculo = settings.getBoolean("checkbox_efiModo",false);

        // The UK gallon and mpg variants are relabelled with the plain unit names before the
        // efficiency is computed and before the labels are shown.
        if (volu.equals("gal_UK")){
            volu = "gal";
        }
        if (efic.equals("mpg_UK")){
            efic = "mpg";
        } else if (efic.equals("gal/100mi_UK")){
            efic = "gal/100mi";
        }

        // Converts the stored mpg of this record into the vehicle's chosen distance, volume and
        // efficiency units.
        double eficienciaValue = CalculoEficiencia.valorEficiencia(consumo.getMpg(), distancia, volu, efic);


        // The value under "numero" in the vehicle aggregates is shown as a whole number in NumC.
        posicionLista = data.get("numero").intValue();
        distaciaValue = consumo.getDistancia();
        odoValue = consumo.getKilometraje();

        fecha.setText(DatePreference.changeDateString(ShowConsumo.this,consumo.getFecha()));


        // A stored full flag of 0 selects the full-tank button; any other value selects the
        // partial one.
        if (consumo.getFull() == 0){
            ((RadioButton) findViewById(R.id.fullFuel)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.parcialFuel)).setChecked(true);
        }

        // Only a value of 1 turns the switch on; otherwise it keeps its layout state.
        if (consumo.getMissed() == 1){
            switchMissed.setChecked(true);
        }

        gasolineraName = GasolineraModel.show(this,consumo.getGasolinera());

        // No decimals and locale grouping, e.g. 12345.6 becomes "12,346".
        odom.setText(String.format("%1$,.0f", odoValue));
        // The preference string is spliced in as the precision; with the default "3", 12.5 becomes
        // "12.500".
        volumen.setText(String.format("%1$,." + eficienciaPrefix + "f", consumo.getGalones()));
        // Total and price use list_preference6 as their precision; with the default "1", 45.678
        // becomes "45.7".
        costot.setText(String.format("%1$,." + volumenPrefixs + "f", consumo.getTotal()));
        precio.setText(String.format("%1$,." + volumenPrefixs + "f", consumo.getPrecio()));
        gasolinera.setText(gasolineraName.getNombre());
        phone.setText(gasolineraName.getTelefono());
        direccion.setText(gasolineraName.getDireccion());

        disSC.setText(String.format("%1$,.0f", consumo.getDistancia()));
        NumC.setText(String.valueOf(posicionLista));
        dis.setText(distancia);
        cst.setText(tipoMoneda);
        vol.setText(volu);
        uMPGSC.setText(efic);
        mpgSC.setText(String.format("%1$,." + eficienciaPrefix + "f", eficienciaValue));

        // Route type 0 to 3 picks mixed, city, road or motorway; any other value leaves every
        // route button unchecked.
        rutaValue = consumo.getTipo_ruta();
        // estiloValue takes the stored climatic value and drives the season buttons, while
        // climaValue takes the stored style value and drives the speed buttons.
        estiloValue = consumo.getClimatico();
        climaValue = consumo.getEstilo();

        if (rutaValue == 0){
            ((RadioButton) findViewById(R.id.rutaMixta)).setChecked(true);
        } else if (rutaValue == 1) {
            ((RadioButton) findViewById(R.id.rutaCiudad)).setChecked(true);
        } else if (rutaValue == 2){
            ((RadioButton) findViewById(R.id.rutaCarretera)).setChecked(true);
        } else if (rutaValue == 3){
            ((RadioButton) findViewById(R.id.rutaAutopista)).setChecked(true);
        }

        // Values 0 to 2 select slow, normal or fast; anything else leaves that group unchecked.
        if (climaValue == 0){
            ((RadioButton) findViewById(R.id.button_lento)).setChecked(true);
        } else if (climaValue == 1) {
            ((RadioButton) findViewById(R.id.button_normal)).setChecked(true);
        } else if (climaValue == 2){
            ((RadioButton) findViewById(R.id.button_rapida)).setChecked(true);
        }

        // Values 0 to 3 select mixed, summer, winter or snow; anything else leaves that group
        // unchecked.
        if (estiloValue == 0){
            ((RadioButton) findViewById(R.id.button_mixto)).setChecked(true);
        } else if (estiloValue == 1) {
            ((RadioButton) findViewById(R.id.button_verano)).setChecked(true);
        } else if (estiloValue == 2){
            ((RadioButton) findViewById(R.id.button_invierno)).setChecked(true);
        } else if (estiloValue == 3){
            ((RadioButton) findViewById(R.id.button_nevado)).setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // The inflated menu supplies the share and delete items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.show, menu);

        return true;

    }

    /**
     * Renders the content and app bar into one bitmap, with the app bar above the content. Both
     * views must already be measured, since Bitmap.createBitmap throws IllegalArgumentException
     * for a zero width or height.
     */
    public Bitmap takeScreenShot() {


            Bitmap top = Bitmap.createBitmap(showConsumoLayout.getMeasuredWidth(), showConsumoLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas cTop = new Canvas(top);

            cTop.drawColor(Color.WHITE);

            showConsumoLayout.draw(cTop);

            // The app bar is drawn while the map view is invisible. Visibility is then restored
            // only for a station with GPS, which matches what onMapReady leaves on screen.
            mapFragment.getView().setVisibility(View.INVISIBLE);

            Bitmap header = Bitmap.createBitmap(appBar.getMeasuredWidth(), appBar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas cHeader = new Canvas(header);

            cHeader.drawColor(Color.WHITE);

            appBar.draw(cHeader);

            if (gasolineraName.getGPS() == 1) {
                mapFragment.getView().setVisibility(View.VISIBLE);
            }

            // Stack the app bar image above the content image
            Bitmap one = Bitmap.createBitmap(showConsumoLayout.getMeasuredWidth(), showConsumoLayout.getMeasuredHeight()+appBar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(one);
            canvas.drawBitmap(header, 0f, 0f, null);
            // The content is placed just below the header, e.g. a 1080x600 header over 1080x2000
            // content gives a 1080x2600 image with the content starting at y=600.
            canvas.drawBitmap(top, 0f, header.getHeight(), null);


            return one;

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so this screen is not finished here; MainActivity is
        // started with the vehicle and page to show.
        Intent backIntent = new Intent(getApplicationContext(), MainActivity.class);
        backIntent.putExtra(ROW_ID, idVehicle);
        backIntent.putExtra(ShowConsumo.ID_VIEWPAGER,idPositionViewPager);
        startActivity(backIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow leads to the same MainActivity launch as the back key.
        if ( item.getItemId() == android.R.id.home){

            Intent backIntent =  new Intent(getApplicationContext(),MainActivity.class);
            backIntent.putExtra(ROW_ID, idVehicle);
            backIntent.putExtra(ShowConsumo.ID_VIEWPAGER,idPositionViewPager);
            startActivity(backIntent);

            return true;
        }

        if (item.getItemId() == R.id.share){

            // The screenshot is built before the permission check, so it is taken even when
            // sharing stops to ask for permission.
            Bitmap screenShot  = takeScreenShot();



            // Only below API level S_V2 is write permission checked. Without it, the code asks for
            // permission and returns; the user must choose share again once it is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When no rationale is due, a custom dialog runs before the request and asks only
                // if the user confirms; otherwise the request is made at once.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageOKCancel(ShowConsumo.this, getString(R.string.mensaje_permiso_storage_necesaria),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(ShowConsumo.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_CODE_PERMISSION_STORAGE);
                                }
                            });
                } else {
                    ActivityCompat.requestPermissions(ShowConsumo.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_STORAGE);
                }

                return true;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/jpeg");

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, "SeldaVio");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            // Creates a new JPEG entry in shared images, whose URI both receives the compressed
            // bitmap and is passed as the stream to share.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            OutputStream outstream;

            try {
                outstream = getContentResolver().openOutputStream(uri);
                // JPEG at quality 100; if compress reports failure, no chooser is opened.
                boolean saved = screenShot.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                outstream.close();
                if (!saved) {
                    return true;
                }
            } catch (Exception e) {
                // A write failure is only printed, and no chooser is opened.
                System.err.println(e);
                return true;
            }

            // There is no return after the chooser starts; the delete check below then fails and
            // the method ends with true.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }

        // Deletion runs only after the user confirms; cancel just dismisses the dialog.
        if (item.getItemId() == R.id.delete){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(R.string.mensaje_borrar_consumo);
            alertDialog.setMessage(R.string.mensaje_pregunta_borrar_consumo);

            alertDialog.setPositiveButton(R.string.accion_eliminar, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // dbProvider opens the shared static handle BDAuto.nBD used by the
                            // query below; a failure there is only printed.
                            BDAuto bdAuto = new BDAuto(ShowConsumo.this);

                            try {
                                bdAuto.dbProvider();

                            } catch (Exception e){
                                e.printStackTrace();
                            }


                            // Odometer of the previous fill-up, used to recalculate the following ones
                            Cursor cursor = BDAuto.nBD.query("Tabla_de_Consumos", new String[] {"MAX(Kilometraje) as kilometraje"}, "Kilometraje<" + odoValue + " AND consumo_auto=" + idVehicle, null, null, null, "Kilometraje DESC");
                            // MAX without GROUP BY always yields exactly one row, so moveToFirst
                            // succeeds. The value there is NULL when no earlier fill-up exists for
                            // this vehicle.
                            cursor.moveToFirst();

                            // The record to delete is addressed by appending its id to the
                            // provider's content URI.
                            Uri uriCon = ContentUris.withAppendedId(ConsumoProvider.CONTENT_URI, idListPosition);

                            ConsumoModel.remove(getApplicationContext(),uriCon);

                            // Records after the previous fill-up's odometer are recalculated,
                            // since deleting this one changes the distance between its neighbours.
                            ConsumoModel.recalcularConsumos(getApplicationContext(),idVehicle,cursor.getDouble(cursor.getColumnIndex("kilometraje")));

                            // The cursor is closed before cerrar releases the database that backs
                            // it.
                            cursor.close();

                            bdAuto.cerrar();

                            Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_consumo_eliminado), Toast.LENGTH_SHORT).show();

                            // After deletion MainActivity is started again with the same vehicle
                            // and page, because this record can no longer be shown.
                            Intent backIntent =  new Intent(getApplicationContext(),MainActivity.class);
                            backIntent.putExtra(ROW_ID, idVehicle);
                            backIntent.putExtra(ShowConsumo.ID_VIEWPAGER,idPositionViewPager);
                            startActivity(backIntent);

                        }
                    })


                    .setNegativeButton(R.string.accion_cancelar, null).show();

        }

        // Every item, handled or not, reports the event as consumed.
        return true;
    }

    /**
     * Shows the message as the dialog title; the confirm button runs okListener, and cancel only
     * dismisses.
     */
    public static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setPositiveButton(activity.getString(R.string.accion_listo), okListener)
                .setNegativeButton(activity.getString(R.string.accion_cancelar), null)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        // The edit button passes the vehicle id, record id and pager position so NewConsumo can
        // load and later return to the same record.
        if (v.getId() == R.id.editShowConsumo){

            Intent intentEdit = new Intent(this,NewConsumo.class);
            intentEdit.putExtra(ROW_ID, idVehicle);
            intentEdit.putExtra(ShowConsumo.ID_KEY,idListPosition);
            intentEdit.putExtra(ShowConsumo.ID_VIEWPAGER,idPositionViewPager);
            startActivity(intentEdit);

        }
    }


    /**
     * Runs after the map loads. Its branch depends on the station loaded in onCreate: a map with a
     * marker when the GPS flag is 1, otherwise a hidden map and no darkening overlay.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        if (gasolineraName.getGPS() == 1) {

            UiSettings mapSettings;
            mapSettings = map.getUiSettings();
            // Scroll and tilt are turned off so the view stays on the station, while the map
            // toolbar remains available.
            mapSettings.setScrollGesturesEnabled(false);
            mapSettings.setTiltGesturesEnabled(false);
            mapSettings.setMapToolbarEnabled(true);

            // The stored latitude and longitude are strings; Double.parseDouble throws
            // NumberFormatException if either is not numeric.
            lat = Double.parseDouble(gasolineraName.getLatitud());
            lng = Double.parseDouble(gasolineraName.getLongitud());
            coordinate = new LatLng(lat, lng);

            // Centre slightly north of the station so the marker is not hidden
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat + 0.0004, lng)));
            // After the offset move, the zoom animates to level 16, a street-level view around the
            // station.
            map.animateCamera(CameraUpdateFactory.zoomTo(16));

            // The marker sits on the exact coordinate, not the offset camera centre, and its info
            // window opens at once.
            map.addMarker(new MarkerOptions().position(coordinate).draggable(true)).showInfoWindow();
        } else {
            // With no GPS flag, the map is hidden and the darkening view is removed from the
            // layout.
            mapFragment.getView().setVisibility(View.INVISIBLE);
            showDark.setVisibility(View.GONE);
        }

    }

}
