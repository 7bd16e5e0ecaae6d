/*
 * Shows a map where the user picks a location, either the device's current fix or a tapped point,
 * and hands back its address and coordinates as the activity result. The map arrives
 * asynchronously in onMapReady; until then, location fixes from localizacion and the
 * LocationManager callback are ignored. Each fix or tap clears the map and stores the point in
 * latitido_de_la_camara and longitud_de_la_camara. It then calls direccion to reverse-geocode the
 * point into direcc and Direccion, and draws a single marker. A tap sets puntoMarcado and removes
 * location updates so later fixes cannot move the chosen point. The OK menu item packs the stored
 * point into the result Intent.
 */
package com.ixranix.droidcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldavio.style.BaseThemeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MapsGasolinera extends BaseThemeActivity implements LocationListener, OnMapReadyCallback {

    /**
     * The chosen point, overwritten by every drawn fix and every tap, and returned as strings by
     * the OK menu item.
     */
    double latitido_de_la_camara;
    double longitud_de_la_camara;

    ConnectivityManager connectivityManager;

    private GoogleMap mapa;
    LatLng coordinate;

    /**
     * Stays null until direccion has run once, and the OK item uses that null to tell whether any
     * point has been chosen yet.
     */
    List<Address> direcc;
    Intent result;
    String Direccion;
    private LocationManager locationManager;
    Location location;

    private String proveedor;
    /**
     * A one-shot flag: localizacion sees it as 1 only on the first call from onCreate, then resets
     * it to 0.
     */
    int Buscar_gps;
    // Set once a point is tapped, so onResume leaves updates stopped.
    private boolean puntoMarcado;

    /**
     * Extra keys for the result Intent: the address text, then the latitude and longitude as
     * strings.
     */
    private static final String STATIC_GPS_LOCATION="gps";
    private static final String STATIC_GPS_LATITUD ="gps2";
    private static final String STATIC_GPS_LONGITUD="gps3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps_gasolinera);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.texto_mapa);
        if (getSupportActionBar() != null){getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
        SupportMapFragment mapFragment = (SupportMapFragment)
        getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Must be set before localizacion(), because it makes the first call discard the cached
        // fix. mapa is only assigned in onMapReady, which runs after getMapAsync and after
        // onCreate returns; until then onLocationChanged does nothing.
        Buscar_gps=1;
        localizacion();
    }

    /**
     * Chooses the best enabled provider with fine accuracy, falling back to the best provider even
     * if disabled when none is enabled. It draws the last known fix right away if there is one and
     * may be used, then registers for updates every 500 ms or 1 m of movement. A SecurityException
     * from a missing location permission is caught at each call and only produces a toast.
     */
    private void localizacion() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        proveedor = locationManager.getBestProvider(criteria, true);
        if (proveedor==null){proveedor = locationManager.getBestProvider(criteria, false);}
        try{location = locationManager.getLastKnownLocation(proveedor);}catch(SecurityException e){
            Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
        }

        // the first search ignores the last known location
        if (Buscar_gps==1){location=null;Buscar_gps=0;}

        // On the first call this branch is never taken, so nothing is drawn from a stale fix. A
        // cached fix is drawn only on later calls from animateCamera.
        if (location!=null){
            onLocationChanged(location);}
        else {
            Criteria criteria2 = new Criteria();
            criteria2.setAccuracy(Criteria.ACCURACY_FINE);
            proveedor = locationManager.getBestProvider(criteria2, true);
            if (proveedor==null){proveedor = locationManager.getBestProvider(criteria2, false);}
            // This second lookup stores the cached fix in the field without drawing it. A later
            // animateCamera then sees location non-null and calls localizacion, which draws that
            // fix.
            try{location = locationManager.getLastKnownLocation(proveedor);}catch(SecurityException e){
                Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
            }
            // No mobile network info means that only Wi-Fi is checked. Otherwise either mobile or
            // Wi-Fi being connected counts as online, and the same test is repeated in
            // animateCamera, onLocationChanged and the map click handler.
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null){
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+"... ", Toast.LENGTH_SHORT).show();}
                else{Toast.makeText(this.getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();}
            }else{
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()!=NetworkInfo.State.CONNECTED ){
                    Toast.makeText(this.getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
                }else{Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+"... ", Toast.LENGTH_SHORT).show();}
            }
        }
        try{locationManager.requestLocationUpdates(proveedor,500,1,this);}catch(SecurityException e){
            Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to following the device's position. It clears puntoMarcado so onResume registers
     * updates again. If a fix is stored, localizacion redraws it at once; otherwise it shows a
     * searching toast and waits for updates. When offline it only shows a toast.
     */
    public void animateCamera(View view) {
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null){
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                puntoMarcado=false;
                if (location!=null){localizacion();}
                else{
                    Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+"... ", Toast.LENGTH_SHORT).show();
                    try{locationManager.requestLocationUpdates(proveedor,500,1,this);}catch(SecurityException e){
                        Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
                    }
                }
            }else{Toast.makeText(this.getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();}
        }else{
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()!=NetworkInfo.State.CONNECTED ){
                Toast.makeText(this.getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
            }else{
                puntoMarcado=false;
                if (location!=null){localizacion();}
                else{Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+"... ", Toast.LENGTH_SHORT).show();
                    try{locationManager.requestLocationUpdates(proveedor,500,1,this);}catch(SecurityException e){
                        Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ok){
            // direcc is non-null once a fix or tap has been geocoded, even if the geocoder failed
            // and left it empty.
            if (direcc!=null){
                result = new Intent();
                if( !(direcc.isEmpty()) ){
                    // Joins the first address's line, locality and admin area with " - ". For
                    // example, "Main St 5", "Springfield" and "Region" give "Main St 5 -
                    // Springfield - Region". A null part appears as the text "null".
                    result.putExtra(STATIC_GPS_LOCATION,direcc.get(0).getAddressLine(0)+" - "+direcc.get(0).getLocality()+" - "+direcc.get(0).getAdminArea());
                }else{ result.putExtra(STATIC_GPS_LOCATION,""); }
                // Double.toString keeps the full precision, so 40.4168 is sent as the string
                // "40.4168".
                result.putExtra(STATIC_GPS_LATITUD,Double.toString(latitido_de_la_camara));
                result.putExtra(STATIC_GPS_LONGITUD,Double.toString(longitud_de_la_camara));
                setResult(Activity.RESULT_OK, result);
                finish();
            }else{Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+"... ", Toast.LENGTH_SHORT).show();
                try{locationManager.requestLocationUpdates(proveedor,500,1,this);}catch(SecurityException e){
                    Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }else {return false;}
    }

    @Override
    public void onLocationChanged(Location location) {
        // The map may not be ready yet.
        if (mapa==null){return;}
        // A new fix means the point follows the device again, so onResume will register updates
        // once more.
        puntoMarcado=false;

        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null){
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                // Clearing first keeps only one marker on the map.
                mapa.clear();
                latitido_de_la_camara = (location.getLatitude());
                longitud_de_la_camara = (location.getLongitude());
                coordinate = new LatLng(latitido_de_la_camara,longitud_de_la_camara);

                // direccion must run before the marker is built, because the marker title reads
                // Direccion.
                direccion();
                mapa.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
                // The camera jumps to the point and then animates to zoom level 16.
                mapa.animateCamera(CameraUpdateFactory.zoomTo(16));

                mapa.addMarker(new MarkerOptions()
                        .position(coordinate)
                        .draggable(true)
                        .title(Direccion)
                        .snippet("["+latitido_de_la_camara+" - "+longitud_de_la_camara+"]")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi))
                        .anchor(0.5f, 0.5f)).showInfoWindow();
            }else{Toast.makeText(this.getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();}
        }else{
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()!=NetworkInfo.State.CONNECTED ){
                Toast.makeText(this.getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
            }else{
                mapa.clear();
                latitido_de_la_camara = (location.getLatitude());
                longitud_de_la_camara = (location.getLongitude());
                coordinate = new LatLng(latitido_de_la_camara,longitud_de_la_camara);

                direccion();
                mapa.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
                mapa.animateCamera(CameraUpdateFactory.zoomTo(16));

                mapa.addMarker(new MarkerOptions()
                        .position(coordinate)
                        .draggable(true)
                        .title(Direccion)
                        .snippet("["+latitido_de_la_camara+" - "+longitud_de_la_camara+"]")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi))
                        .anchor(0.5f, 0.5f)).showInfoWindow();
            }
        }
    }

    /**
     * Reverse-geocodes the current point into direcc, with at most one result, and into Direccion,
     * its first address line. Any exception is printed and sets direcc to an empty list, so the
     * point is returned with an empty address. Direccion falls back to "".
     */
    private void direccion() {

        try {
            Geocoder geoCoder = new Geocoder( getApplicationContext(), Locale.getDefault());
            direcc = geoCoder.getFromLocation(latitido_de_la_camara, longitud_de_la_camara, 1);
        } catch (Exception e) {
            e.printStackTrace();
            direcc = Collections.emptyList();
        }

        // The null check also covers a null returned by getFromLocation, not only the caught
        // exception case.
        if(direcc!=null){
            if (!(direcc.isEmpty())){
                Direccion=direcc.get(0).getAddressLine(0);
            }else{Direccion="";}
        }else{Direccion="";}

    }

    /**
     * Provider changes and status changes are ignored; these three bodies exist only to satisfy
     * LocationListener.
     */
    @Override
    public void onProviderDisabled(String Provider) {

    }
    @Override
    public void onProviderEnabled(String Provider) {

    }
    @Override
    public void onStatusChanged(String Provider, int Status, Bundle Extras) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers updates on every visit, at 400 ms and 1 m, unless a map tap stopped them.
        try{if (!puntoMarcado){locationManager.requestLocationUpdates(proveedor,400,1,this);}}catch(SecurityException e){
            Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Updates are removed on every pause, so onResume is the only place that resumes them
        // after the activity comes back.
        super.onPause();
        try{locationManager.removeUpdates(this);}catch(SecurityException e){
            Toast.makeText(this.getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap gmap) {
        // Stores the map so that onLocationChanged stops returning early. The first fix after this
        // point is drawn.
        mapa = gmap;
        mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng coordinate) {

                // The map is cleared before the connectivity check, so a tap while offline removes
                // the marker and shows only a toast.
                mapa.clear();

                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null){
                    if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                        // Stops location updates so that a later fix does not replace the tapped
                        // point; onResume leaves them stopped.
                        puntoMarcado=true;
                        try{locationManager.removeUpdates(MapsGasolinera.this);}catch(SecurityException e){
                            Toast.makeText(getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
                        }

                        MarkerOptions pin = new MarkerOptions();
                        pin.position(coordinate);
                        MapsGasolinera.this.coordinate=coordinate;

                        latitido_de_la_camara = coordinate.latitude;
                        longitud_de_la_camara = coordinate.longitude;

                        // The address is looked up before the marker is added, so the title set
                        // below is the address of the tapped point.
                        direccion();

                        pin.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi));
                        pin.anchor(0.5f, 0.5f);

                        // It only pans to the point and keeps the current zoom, unlike the
                        // zoom-to-16 used for device fixes.
                        mapa.animateCamera(CameraUpdateFactory.newLatLng(coordinate));
                        Marker marker = mapa.addMarker(pin);

                        marker.setTitle(Direccion);
                        marker.setSnippet("["+latitido_de_la_camara+" - "+longitud_de_la_camara+"]");

                        marker.showInfoWindow();
                    }else{Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();}
                }else{
                    if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()!=NetworkInfo.State.CONNECTED ){
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
                    }else{
                        puntoMarcado=true;
                        try{locationManager.removeUpdates(MapsGasolinera.this);}catch(SecurityException e){
                            Toast.makeText(getBaseContext(),getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
                        }

                        MarkerOptions pin = new MarkerOptions();
                        pin.position(coordinate);
                        MapsGasolinera.this.coordinate=coordinate;

                        latitido_de_la_camara = coordinate.latitude;
                        longitud_de_la_camara = coordinate.longitude;

                        direccion();

                        pin.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi));
                        pin.anchor(0.5f, 0.5f);

                        mapa.animateCamera(CameraUpdateFactory.newLatLng(coordinate));
                        Marker marker = mapa.addMarker(pin);

                        marker.setTitle(Direccion);
                        marker.setSnippet("["+latitido_de_la_camara+" - "+longitud_de_la_camara+"]");

                        marker.showInfoWindow();
                    }
                }
            }
        });
    }

}
