/*
 * Displays on a Google map every place that listWithGPS returns, one marker per place, and links
 * marker taps to a bottom sheet of details. onCreate binds the sheet's views and requests the map
 * asynchronously. onMapReady then adds the markers, writing each place's id into the marker
 * snippet, and sets up the tap handling. When a marker's info window is built, the snippet is
 * parsed back to an id, and reloadBottomView loads that place and fills the sheet, whose button
 * opens ShowPlace for it. A tap on empty map hides the sheet.
 */
package com.ixranix.droidcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.seldavio.model.GasolineraModel;
import com.seldavio.show.ShowPlace;
import com.seldavio.style.BaseThemeActivity;

import java.util.List;

/**
 * Shows all saved places that have GPS coordinates on a map.
 * Tapping a marker opens a bottom sheet with the place's details.
 */
public class AllGasolineras extends BaseThemeActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Extra key under which the place id is sent to ShowPlace, always as a long.
     */
    public static final String ROW_IDx = "row_idx";
    static int idPlace;
    BottomSheetBehavior bottomSheetBehavior;
    LatLng coordinate;
    TextView nombre;
    TextView direccion;
    TextView phone;
    TextView latitud;
    TextView longitud;
    Button detalles;
    /**
     * Null until onMapReady runs, which is why the map-type menu items check it before use.
     */
    private GoogleMap mapa2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_gasolinera);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(R.string.texto_lugares));

        toolbar.setTitleTextAppearance(this, R.style.expandedappbargraph);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nombre = findViewById(R.id.bsNombre);
        direccion = findViewById(R.id.tvDireccion_gaso);
        phone = findViewById(R.id.tvTelefono);
        latitud = findViewById(R.id.tvLatitud_gaso);
        longitud = findViewById(R.id.tvLongitud_gaso);
        detalles = findViewById(R.id.btnBSDetails);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.Allmap);
        // The map is delivered later to onMapReady, which adds the markers and the tap handlers.
        mapFragment.getMapAsync(this);

        LinearLayout layoutBottomSheet = findViewById(R.id.bottomSheet);
        bottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.select_map, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_normal:
                // The menu can be used before the map is ready, so each map-type change is skipped
                // while mapa2 is still null.
                if (mapa2 != null) mapa2.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.action_satelite:
                if (mapa2 != null) mapa2.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.action_hibrido:
                if (mapa2 != null) mapa2.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            // Items not handled here are reported as not consumed.
            default:
                return false;
        }
        return true;
    }

    /**
     * Fills the bottom sheet with the details of the place.
     * @param id the place's id
     */
    private void reloadBottomView(final int id) {

        // Loads the place again by id on each tap, so the sheet shows what is currently stored.
        final GasolineraModel gasolinera = GasolineraModel.show(getApplicationContext(), id);

        nombre.setText(gasolinera.getNombre());
        direccion.setText(gasolinera.getDireccion());
        phone.setText(gasolinera.getTelefono());
        latitud.setText(gasolinera.getLatitud());
        longitud.setText(gasolinera.getLongitud());
        // A new listener replaces the previous one on each reload, so the button opens the place
        // shown last; the int id is widened to long because ShowPlace receives it under ROW_IDx.
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ShowPlace.class);
                i.putExtra(ROW_IDx, (long) id);
                startActivity(i);
            }
        });
    }

    /**
     * Manipulates the map once available.<br>
     * Adds a marker for each place with GPS coordinates, storing the place's id in the
     * marker's snippet, and moves the camera to the places.<br>
     * Tapping a marker expands the bottom sheet; tapping the map hides it.
     */
    @Override
    public void onMapReady(GoogleMap mapa21) {


        mapa2 = mapa21;

        mapa2.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // The map asks for info contents when it shows a tapped marker's window, and that
                // request is used as the tap hook: the sheet expands and the snippet, e.g. "7", is
                // trimmed and parsed back to place id 7. Returning null lets the map use its
                // default contents.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                reloadBottomView(Integer.parseInt(marker.getSnippet().trim()));

                return null;
            }
        });

        List<GasolineraModel> munchos = GasolineraModel.listWithGPS(this);

        for (GasolineraModel mFuel : munchos) {

            // Latitude and longitude are stored as strings; a value that is not a decimal number
            // makes parseDouble throw and stops adding the remaining markers.
            coordinate = new LatLng(Double.parseDouble(mFuel.getLatitud()), Double.parseDouble(mFuel.getLongitud()));
            // The camera is moved and zoomed for each place in turn, so it ends centred on the
            // last place in the list at zoom 12; with no places it stays where it was.
            mapa2.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
            mapa2.animateCamera(CameraUpdateFactory.zoomTo(12));

            // The title is null, and the snippet carries the id as decimal text, which
            // getInfoContents parses back to an int.
            mapa2.addMarker(new MarkerOptions()
                    .position(coordinate)
                    .draggable(false)
                    .title(null)
                    .snippet(mFuel.get_id() + ""));
        }
        mapa2.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map outside a marker hides the sheet completely.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}
