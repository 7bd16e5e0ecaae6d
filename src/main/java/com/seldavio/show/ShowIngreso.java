/*
 * Shows one stored income record for a vehicle, with its place on a map, and lets the user share,
 * delete or edit it. onCreate reads the record id, vehicle id and pager position from the
 * launching intent. It then loads the record, its place and type, a per-vehicle sum map and the
 * vehicle's distance unit, fills the text views and asks for the map asynchronously. placeModel is
 * set in onCreate and read later by onMapReady and takeScreenShot, which show or hide the map
 * based on its GPS flag. Back, up, delete and edit all pass the vehicle id and pager position on,
 * so the next screen can restore its list.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavio.add.NewIngreso;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.IngresoProvider;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.DatePreference;
import com.ixranix.droidcar.R;

import java.io.OutputStream;
import java.util.Map;

public class ShowIngreso extends BaseThemeActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Request code attached to the storage permission request made from the share action.
     */
    public static final int REQUEST_CODE_PERMISSION_STORAGE  = 10;
    /**
     * Intent extra keys used both to read this screen's input and to forward it: ID_KEY carries
     * the record id, ROW_ID the vehicle id and ID_VIEWPAGER the pager position.
     */
    public static final String ID_KEY="id_key";
    public static final String ROW_ID="row";
    public static final String ID_VIEWPAGER="pos_vp";
    AppBarLayout appBar;
    LinearLayout showIngresoLayout;
    TextView fecSI,costotSI,tipoSI, desSI,NumI,monSI;
    TextView tvNamePlace,tvPhonePlace,tvDireccionPlace,tvOdometroValue,tvOdometroLabel;
    View showDark;
    double lat, lng;
    LatLng coordinate;
    /**
     * idListPosition is the record's id, used to load it and to build its delete URI; idVehicle
     * scopes the sum query and is forwarded to other screens.
     */
    long idListPosition,idVehicle;
    /**
     * ValueSG holds the integer part of the "numero" entry from the vehicle's sum map.
     */
    int idPositionViewPager,ValueSG;
    /**
     * Set in onCreate before getMapAsync is called, so onMapReady and takeScreenShot can read its
     * GPS flag and coordinates.
     */
    GasolineraModel placeModel;
    SupportMapFragment mapFragment;
    private FloatingActionButton editar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showingreso);
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextAppearance(this, R.style.expandedappbargraph);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final CollapsingToolbarLayout mCollapsing = (CollapsingToolbarLayout) findViewById(R.id.collapser);
        final String title = getResources().getString(R.string.texto_ingresoO);
        mCollapsing.setTitle(title);
        mCollapsing.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        mCollapsing.setExpandedTitleTextAppearance(R.style.expandedappbar);
        mCollapsing.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        mCollapsing.setCollapsedTitleTextColor(Color.WHITE);
        mCollapsing.setExpandedTitleColor(Color.WHITE);
        // Requires the launching intent to carry extras; a key that is absent reads as 0 from the
        // Bundle getters.
        final Bundle recoveringTheKeys = getIntent().getExtras();
        idListPosition = recoveringTheKeys.getLong(ID_KEY);
        idVehicle = recoveringTheKeys.getLong(ROW_ID);
        idPositionViewPager = recoveringTheKeys.getInt(ID_VIEWPAGER);
        fecSI = (TextView) findViewById(R.id.tvFecSI);
        costotSI = (TextView) findViewById(R.id.tvCostSI);
        tipoSI = (TextView) findViewById(R.id.tvTipoSI);
        desSI = (TextView) findViewById(R.id.tvdesSI);
        NumI = (TextView) findViewById(R.id.tvNSI);
        monSI=(TextView) findViewById(R.id.tvCtsSI);
        tvNamePlace = (TextView) findViewById(R.id.tvNamePlaceIngreso);
        tvPhonePlace = (TextView) findViewById(R.id.tvPhoneIngreso);
        tvDireccionPlace = (TextView) findViewById(R.id.tvDireccionIngreso);
        tvOdometroValue = (TextView)findViewById(R.id.tvOdmIM);
        tvOdometroLabel=(TextView)findViewById(R.id.tvDisIM);
        showDark=findViewById(R.id.viewDarken);
        editar=(FloatingActionButton) findViewById( R.id.editShowIngreso );
        editar.setOnClickListener(this);
        showIngresoLayout = (LinearLayout) findViewById(R.id.llIngresos);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);

        // Three lookups: the record by its id, a sum map for the whole vehicle, and the vehicle
        // itself, which supplies the distance unit label.
        IngresoModel ingresoModel = IngresoModel.show(this, idListPosition);
        Map sumaDato = IngresoModel.sumIngreso(this, idVehicle);
        VehiculoModel vehiModel = VehiculoModel.show(this,idVehicle);

        SharedPreferences gSp = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference value is spliced into the format as the number of decimals; "2" builds
        // "%1$,.2f", so 1234.5 shows as "1,234.50", and the default "1" gives "1,234.5".
        final String numberFormat = gSp.getString("list_preference6", "1");
        final String moneda = gSp.getString("list_preference2", "$/USD");
        final String distanceUnit =vehiModel.getDistancia();

        fecSI.setText(DatePreference.changeDateString(this, ingresoModel.getFecha()));
        // The record stores ids for its place and its type, which are resolved here into their own
        // models for display.
        placeModel = GasolineraModel.show(this, ingresoModel.getPlace());
        PartesIngresoModel partesIngreso = PartesIngresoModel.show(this, ingresoModel.getTipo());
        costotSI.setText(String.format("%1$,." + numberFormat + "f", ingresoModel.getPrecio()));
        tipoSI.setText(partesIngreso.getNombre());
        desSI.setText(ingresoModel.getDescripcion());
        tvNamePlace.setText(placeModel.getNombre());
        tvPhonePlace.setText(placeModel.getTelefono());
        tvDireccionPlace.setText(placeModel.getDireccion());
        // Odometer is always shown with grouping and one decimal, whatever the price precision
        // preference is.
        tvOdometroValue.setText(String.format("%1$,.1f",  ingresoModel.getOdometro()));
        tvOdometroLabel.setText(distanceUnit);
        // The "numero" value must be a Double or the cast throws; intValue truncates it, so 4.0
        // shows as "4".
        ValueSG = ((Double)sumaDato.get("numero")).intValue();
        NumI.setText(String.valueOf(ValueSG));
        monSI.setText(moneda);
        // onMapReady runs later, once the map is available, and decides whether the map stays
        // visible.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);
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
        getMenuInflater().inflate(R.menu.show, menu);
        return true;
    }

    /**
     * Builds a share image by drawing the content layout and the app bar into separate
     * white-backed bitmaps at their measured sizes, then stacking the app bar above the layout.
     * The map view is made invisible before the app bar is drawn and is shown again only when the
     * place has GPS data. Bitmap.createBitmap throws if a measured width or height is 0, so this
     * must run after layout.
     */
    public Bitmap takeScreenShot(){
        Bitmap returninig, screenBitmap, appBarBitmap;
        screenBitmap=Bitmap.createBitmap(showIngresoLayout.getMeasuredWidth(),showIngresoLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenBitmap);
        canvas.drawColor(Color.WHITE);
        showIngresoLayout.draw(canvas);
        mapFragment.getView().setVisibility(View.INVISIBLE);
        appBarBitmap=Bitmap.createBitmap(appBar.getMeasuredWidth(),appBar.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(appBarBitmap);
        canvas2.drawColor(Color.WHITE);
        appBar.draw(canvas2);
        if(placeModel.getGPS()==1){
            mapFragment.getView().setVisibility(View.VISIBLE);
        }
        // The final height is the sum of both parts; with an app bar of 300 px and a layout of
        // 1200 px the result is 1500 px tall, and the layout is drawn starting at y=300.
        returninig=Bitmap.createBitmap(showIngresoLayout.getMeasuredWidth(), showIngresoLayout.getMeasuredHeight()+appBar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(returninig);
        canvas3.drawBitmap(appBarBitmap, 0, 0, null);
        canvas3.drawBitmap(screenBitmap, 0, appBarBitmap.getHeight(), null);
        return returninig;
    }

    @Override
    public void onBackPressed(){
        // Starts MainActivity with the vehicle id and pager position instead of calling super, so
        // this screen is not finished here.
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        in.putExtra(ROW_ID, idVehicle);
        in.putExtra(ID_VIEWPAGER,idPositionViewPager);
        startActivity(in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Intent in = new Intent(getApplicationContext(), MainActivity.class);
            in.putExtra(ROW_ID, idVehicle);
            in.putExtra(ID_VIEWPAGER,idPositionViewPager);
            startActivity(in);
            return true;
        }
        if (item.getItemId() == R.id.share) {
            final Bitmap returnBtm = takeScreenShot();
            int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // From API level S_V2 onward, sharing proceeds without checking
            // WRITE_EXTERNAL_STORAGE; on older levels the permission must already be granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 || permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                ContentValues values = new ContentValues();
                values.put(Media.TITLE, "SeldaVio");
                values.put(Media.MIME_TYPE, "image/jpeg");
                // Creates a new MediaStore image entry and writes the screenshot into it as a JPEG
                // at quality 100. If compress reports failure or any exception is thrown, the
                // method returns without opening the share chooser.
                Uri uri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                try {
                    OutputStream outstream = getContentResolver().openOutputStream(uri);
                    boolean saved = returnBtm.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                    outstream.close();
                    if (!saved) {
                        return true;
                    }
                } catch (Exception e) {
                    System.err.println(e);
                    return true;
                }
                // The MediaStore URI, not a file path, is what the receiving app gets through
                // EXTRA_STREAM.
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Image"));
            } else {
                // When the platform says no rationale is needed, an explanation dialog is shown
                // first and the request only fires on OK; otherwise the permission is requested
                // straight away.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageOKCancel(this, getString(R.string.mensaje_permiso_storage_necesaria),
                    new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ActivityCompat.requestPermissions(ShowIngreso.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_PERMISSION_STORAGE);
                    }
                    });
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_STORAGE);
                }
            }
        }
        // Deletion happens only after the user confirms. It builds the provider URI from
        // CONTENT_URI plus the record id, so id 7 targets CONTENT_URI/7, removes it, shows a toast
        // and returns to MainActivity with the same vehicle and pager position.
        if (item.getItemId() == R.id.delete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mensaje_borrar_ingreso);
        builder.setMessage(R.string.mensaje_pregunta_borrar_ingreso);
        builder.setPositiveButton(R.string.accion_eliminar, new android.content.DialogInterface.OnClickListener() {
            @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = ContentUris.withAppendedId(IngresoProvider.CONTENT_URI, idListPosition);
                    IngresoModel.remove(getApplicationContext(), uri);
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_ingreso_eliminado), Toast.LENGTH_SHORT).show();
                    final Intent in = new Intent(getApplicationContext(), MainActivity.class);
                    in.putExtra(ROW_ID, idVehicle);
                    in.putExtra(ID_VIEWPAGER,idPositionViewPager);
                    startActivity(in);
                }
        });
        // A null listener means Cancel just dismisses the dialog.
        builder.setNegativeButton(R.string.accion_cancelar, null);
        builder.show();
        }
        // Reports every item as handled, including ids this method does not match.
        return true;
    }
    /**
     * Shared two-button dialog: the given listener runs on the OK button, while Cancel only closes
     * the dialog.
     */
    public static void showMessageOKCancel(Activity context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setPositiveButton(context.getString(R.string.accion_listo), okListener)
                .setNegativeButton(context.getString(R.string.accion_cancelar), null)
                .create()
                .show();
    }
    @Override
    public void onClick(View v) {
        // Passes the record id along with the vehicle id and pager position, so NewIngreso opens
        // this existing record rather than a blank one.
        if(v.getId()==R.id.editShowIngreso){
            final Intent inVe = new Intent(this, NewIngreso.class);
            inVe.putExtra(ROW_ID, idVehicle);
            inVe.putExtra(ID_KEY, idListPosition);
            inVe.putExtra(ID_VIEWPAGER,idPositionViewPager);
            startActivity(inVe);
        }
    }
    @Override
    public void onMapReady(GoogleMap map) {
        // A GPS value of 1 means the place has coordinates. They are stored as strings, so
        // parseDouble throws if either one is not numeric.
        if(placeModel.getGPS()==1){
            UiSettings uiSettings = map.getUiSettings();
            // Scroll and tilt are disabled to keep the view fixed on the place, while the map
            // toolbar stays on so the user can open the location elsewhere.
            uiSettings.setScrollGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            uiSettings.setMapToolbarEnabled(true);
            lat = (Double.parseDouble(placeModel.getLatitud()));
            lng = (Double.parseDouble(placeModel.getLongitud()));
            coordinate = new LatLng(lat, lng);
            // The camera target is moved 0.0004 degrees north of the marker, so the marker sits
            // below the centre; a latitude of 10.0 puts the camera at 10.0004. The camera moves
            // first, then animates to zoom 16.
            LatLng coordenadaNueva = new LatLng((lat+0.0004), lng);
            map.moveCamera(CameraUpdateFactory.newLatLng(coordenadaNueva));
            map.animateCamera(CameraUpdateFactory.zoomTo(16));
            Marker marca = map.addMarker(new MarkerOptions().position(coordinate).draggable(true));
            marca.showInfoWindow();
        }else{
            // Without coordinates the map is hidden with INVISIBLE, which keeps its space, while
            // the darkening overlay is removed entirely with GONE.
            mapFragment.getView().setVisibility(View.INVISIBLE);
            showDark.setVisibility(View.GONE);
        }

    }
}
