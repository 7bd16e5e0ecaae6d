/*
 * Shows one stored place picked by its row id. onCreate loads the GasolineraModel once into the
 * gasolinera field, then fills the collapsing title, the text fields, five service tags and an
 * active tag, and asks the map fragment for its map. The model is loaded before getMapAsync is
 * called, and onMapReady later reads that same field to either pin the place or hide the map. The
 * toolbar menu offers deletion behind a confirmation dialog, which refuses when any of five record
 * models reports use of this row id. The floating button opens EditGasolinera for the same row.
 */
package com.seldavio.show;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.seldavio.edit.EditGasolinera;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.provider.GasolineraProvider;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

public class ShowPlace extends BaseThemeActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Intent extra key for the row id. onClick writes the same "row_idx" string literally, so
     * changing this value means changing both places.
     */
    public static final String ROW_IDx = "row_idx";
    /**
     * Kept as a field so onMapReady can hide the fragment's view when the place has no GPS flag.
     */
    SupportMapFragment mapFragment;
    TextView
            compa,
            corriente,
            direccion,
            latitud,
            longitud,
            active,
            contador,
            estacion,
            taller,
            lavadero,
            tienda,
            parqueadero,
            telefono;
    GasolineraModel gasolinera;
    /**
     * Overlay view that onMapReady removes together with the map when the place has no GPS flag.
     */
    View showDark;
    private long rowID;
    private FloatingActionButton editar;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs BaseThemeActivity.updateTheme, which calls setTheme. It has to come
        // before setContentView so the layout inflates with that theme, and getStyledDrawableId
        // below reads attributes from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_gasolinera);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapserls = findViewById(R.id.collapser);
        collapserls.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapserls.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapserls.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapserls.setCollapsedTitleTextColor(Color.WHITE);
        collapserls.setExpandedTitleColor(Color.WHITE);
        coordinatorLayout = findViewById(R.id.coordinator);
        compa = findViewById(R.id.tvCompaGasolinera);
        corriente = findViewById(R.id.tvCorriente);
        direccion = findViewById(R.id.tvDireccion_gaso);
        latitud = findViewById(R.id.tvLatitud_gaso);
        longitud = findViewById(R.id.tvLongitud_gaso);
        telefono = findViewById(R.id.tvTelefono);
        active = findViewById(R.id.tvState);
        contador = findViewById(R.id.tvCount);
        editar = findViewById(R.id.editShowPlace);
        estacion = findViewById(R.id.tvSGStation);
        taller = findViewById(R.id.tvSGTaller);
        lavadero = findViewById(R.id.tvSGLavadero);
        tienda = findViewById(R.id.tvSGTienda);
        parqueadero = findViewById(R.id.tvSGPark);
        showDark = findViewById(R.id.viewDarken);
        // The launching intent must carry extras, since getExtras() is used without a check. If
        // the key is absent, getLong yields 0 and that id is passed to show.
        rowID = getIntent().getExtras().getLong(ROW_IDx);
        gasolinera = GasolineraModel.show(this, rowID);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);

        collapserls.setTitle(gasolinera.getNombre());
        compa.setText(gasolinera.getCompania());
        telefono.setText(gasolinera.getTelefono());
        corriente.setText(String.valueOf(gasolinera.getPrecio()));
        direccion.setText(gasolinera.getDireccion());
        latitud.setText(gasolinera.getLatitud());
        longitud.setText(gasolinera.getLongitud());
        // The count is looked up by the loaded model's own _id rather than rowID, and shown as
        // text.
        contador.setText(String.valueOf(GasolineraModel.countAllPlaces(this, gasolinera.get_id())));

        // A service flag equal to 1 gets the theme's enabled tag drawable with white text. Any
        // other value, including 0, gets tag_disable with the normal text colour. The next four
        // tags repeat this pattern.
        if (gasolinera.getTaller() == 1) {

            taller.setBackgroundResource(getStyledDrawableId(this, R.attr.my_tag_enable));
            taller.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            taller.setTextColor(ContextCompat.getColor(this, R.color.color_text));
            taller.setBackgroundResource(R.drawable.tag_disable);
        }

        if (gasolinera.getEstacionamiento() == 1) {

            parqueadero.setBackgroundResource(getStyledDrawableId(this, R.attr.my_tag_enable));
            parqueadero.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            parqueadero.setTextColor(ContextCompat.getColor(this, R.color.color_text));
            parqueadero.setBackgroundResource(R.drawable.tag_disable);
        }

        if (gasolinera.getGasolinera() == 1) {

            estacion.setBackgroundResource(getStyledDrawableId(this, R.attr.my_tag_enable));
            estacion.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            estacion.setTextColor(ContextCompat.getColor(this, R.color.color_text));
            estacion.setBackgroundResource(R.drawable.tag_disable);
        }

        if (gasolinera.getLavadero() == 1) {

            lavadero.setBackgroundResource(getStyledDrawableId(this, R.attr.my_tag_enable));
            lavadero.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            lavadero.setTextColor(ContextCompat.getColor(this, R.color.color_text));
            lavadero.setBackgroundResource(R.drawable.tag_disable);
        }

        if (gasolinera.getTienda() == 1) {

            tienda.setBackgroundResource(getStyledDrawableId(this, R.attr.my_tag_enable));
            tienda.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            tienda.setTextColor(ContextCompat.getColor(this, R.color.color_text));
            tienda.setBackgroundResource(R.drawable.tag_disable);
        }
        // Unlike the service tags, the enabled branch sets no text colour, so the view keeps its
        // layout colour. Only the inactive branch turns the text red_dark.
        if (gasolinera.getActive() == 1) {
            active.setBackgroundResource(getStyledDrawableId(this, R.attr.my_tag_enable));
            active.setText(R.string.texto_recordatorio_activo);
        } else {
            active.setBackgroundResource(R.drawable.tag_disable);
            active.setText(R.string.accion_inactivo);
            active.setTextColor(ContextCompat.getColor(this, R.color.red_dark));
        }

        editar.setOnClickListener(this);
    }

    /**
     * Resolves a theme attribute such as my_tag_enable to the drawable resource it points to under
     * the current theme. It returns -1 when the theme does not define that attribute.
     */
    public static int getStyledDrawableId(Context context, int drawableAttrId) {
        int[] attrs = new int[]{drawableAttrId};

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        int resId = ta.getResourceId(0, -1);
        // The TypedArray is recycled only after the id has been read, and before returning, as
        // TypedArray requires.
        ta.recycle();

        return resId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated delete menu visible.
        getMenuInflater().inflate(R.menu.delete, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate, and it simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.texto_borrar_estacion_servicio);
            builder.setMessage(R.string.mensaje_borrar_estacion_servicio);
            builder.setPositiveButton(R.string.accion_eliminar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The || checks short-circuit, so they stop at the first model that returns
                    // true. Any true result keeps the row and shows a message instead of deleting.
                    if (ConsumoModel.getPlace(getApplicationContext(), rowID) || GastoModel.getPlace(getApplicationContext(), rowID) || IngresoModel.getPlace(getApplicationContext(), rowID) || LimpiezaModel.getPlace(getApplicationContext(), rowID) || MantenimientoModel.getPlace(getApplicationContext(), rowID)) {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getApplicationContext().getResources().getString(R.string.mensaje_no_se_puede_eliminar), Snackbar.LENGTH_LONG);

                        snackbar.show();
                        // The snackbar's text view is restyled after show(): red text, centred
                        // horizontally.
                        View snackbarView = snackbar.getView();
                        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.RED);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);

                    } else {
                        // The row id is appended to the provider URI, e.g. rowID 7 gives
                        // CONTENT_URI/7. That URI is passed to ConsumoModel.remove, and then this
                        // screen is closed.
                        Uri uri = ContentUris.withAppendedId(GasolineraProvider.CONTENT_URI, rowID);
                        ConsumoModel.remove(getApplicationContext(), uri);
                        finish();
                    }

                }
            });
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(R.string.accion_cancelar, null);
            builder.show();

            return true;
        }
        // Returning false leaves any other menu items to default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editShowPlace) {
            // The edit screen gets the same id under "row_idx". Fields here are filled only in
            // onCreate, so when the user returns they still show the values loaded then.
            Intent i = new Intent(getApplication(), EditGasolinera.class);
            i.putExtra("row_idx", rowID);
            startActivity(i);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // With a GPS flag of 1, the latitude and longitude strings are parsed. Double.parseDouble
        // throws NumberFormatException on non-numeric text.
        if (gasolinera.getGPS() == 1) {
            // Scroll and tilt gestures are turned off so the view stays on the place, while the
            // map toolbar stays available.
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setTiltGesturesEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(true);
            double lat = Double.parseDouble(gasolinera.getLatitud());
            double longi = Double.parseDouble(gasolinera.getLongitud());
            LatLng ubicacion = new LatLng(lat, longi);
            // The camera is centred 0.0004 degrees north of the marker, so the pin sits slightly
            // below the centre. For example, latitude 4.6100 puts the camera at 4.6104, and it
            // then animates to zoom 15.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat + 0.0004, longi)));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
            // The marker is draggable, but no drag listener is set here, so moving it does not
            // change the stored coordinates.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(ubicacion).draggable(true));
            marker.showInfoWindow();
        } else {
            // INVISIBLE keeps the map's space in the layout, while GONE removes the darkening
            // overlay entirely.
            mapFragment.getView().setVisibility(View.INVISIBLE);
            showDark.setVisibility(View.GONE);

        }

    }
}
