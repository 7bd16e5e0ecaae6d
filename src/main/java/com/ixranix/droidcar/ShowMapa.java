/*
 * Lets the user choose a map point and returns it to the caller. If the record
 * GasolineraModel.show loads for the rowID extra has getGPS() equal to 1, its stored coordinates
 * are shown; otherwise the device's last known fix is shown, and a map tap replaces either one.
 * Each shown point sets lat and lng and then goes through direccion(), which fills addresses and
 * Direccion, and the OK item returns these as string extras. onCreate asks for the map and reads a
 * last fix, onMapReady draws it, and onResume and onPause add and remove location updates unless
 * puntoMarcado is set.
 */
package com.ixranix.droidcar;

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
import com.seldavio.model.GasolineraModel;
import com.seldavio.style.BaseThemeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShowMapa extends BaseThemeActivity implements
		LocationListener, OnMapReadyCallback {
	
	/**
	 * Result extra keys: gps holds the address text, gps2 the latitude and gps3 the longitude,
	 * each as a String.
	 */
	private static final String STATIC_GPS_LOCATION = "gps";
	private static final String STATIC_GPS_LATITUD = "gps2";
	private static final String STATIC_GPS_LONGITUD = "gps3";
	private LocationManager locationManager;
	/**
	 * Coordinates of the point last drawn or tapped; direccion() geocodes them and the OK item
	 * returns them.
	 */
	double lat;
	double lng;
	/**
	 * Null until direccion() first runs; the OK item treats null as no point resolved yet and
	 * keeps asking for updates.
	 */
	List<Address> addresses;
	/**
	 * Last fix read from the provider; onMapReady passes it to onLocationChanged, and
	 * animateCamera only recenters when it is non-null.
	 */
	Location location;
	int Buscar_gps;
	ConnectivityManager connectivityManager;
	private String provider;
	LatLng coordinate;
	/**
	 * Record id from the edit_gps extra, used to load the GasolineraModel on every fix that
	 * reaches the map.
	 */
	private long rowID;
	Intent resultIntent; 
	Criteria criteria;
	Bundle extras;
	private GoogleMap mapa;
	/**
	 * Marker title: the first address line of the latest lookup, or empty.
	 */
	String Direccion;
	// Set once a point is tapped, so onResume leaves updates stopped.
	private boolean puntoMarcado;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_gasolinera);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(R.string.texto_mapa);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		extras = getIntent().getExtras();
		// A missing edit_gps key yields 0 as rowID.
		rowID = extras.getLong("edit_gps");
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// mapa is only assigned in onMapReady, and onLocationChanged does nothing until then.
		mapFragment.getMapAsync(this);
		
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Makes the first localizacion() call drop the fix that setupMap read.
		Buscar_gps = 1;
		
		// Reads a last known fix now, so onMapReady has something to draw before any update
		// arrives.
		setupMap();
		
	}

	/**
	 * Picks the best enabled provider for fine accuracy, or the best one overall when none is
	 * enabled, and reads its last known fix, which may be null. Without the location permission
	 * the read throws SecurityException and only a toast is shown.
	 */
	private void setupMap()
	{
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		provider = locationManager.getBestProvider(criteria, true);
		
		if (provider == null) {
			provider = locationManager.getBestProvider(criteria, false);
		}
		try {
			location = locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Recenters on the device location: rereads the provider, then either draws a cached fix at
	 * once through onLocationChanged or reports the search and connectivity state, and in both
	 * cases requests updates.
	 */
	private void localizacion()
	{
		setupMap();
		
		if (Buscar_gps == 1) 
		{
			// On the first call only, the fix just read is dropped, so this call rereads the
			// provider and waits for updates instead of drawing it.
			location = null;
			Buscar_gps = 0;
		}
		if (location != null) 
		{
			onLocationChanged(location);
		}
		else 
		{
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			provider = locationManager.getBestProvider(criteria, true);
			if (provider == null) {
				provider = locationManager.getBestProvider(criteria, false);
			}
			
			try {
				location = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
			}
			
			// Connectivity rule used throughout: with no mobile network info only a connected
			// Wi-Fi counts, otherwise either mobile or Wi-Fi being connected counts. Here the
			// toasts only inform; the update request below runs either way.
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) 
			{
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
				{
					Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+ "... ", Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
				}
			}
			else 
			{
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
						&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) 
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+ "... ", Toast.LENGTH_SHORT).show();
				}
			}
		}
		try {
			// 500 ms and 1 m are the minimum time and distance between updates delivered to
			// onLocationChanged.
			locationManager.requestLocationUpdates(provider, 500, 1, this);
		} catch (SecurityException e) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Reverse-geocodes lat and lng into at most one address. Direccion gets its first address
	 * line, or "" when nothing is found. If the lookup throws, addresses is set to an empty list, so the point is
	 * returned with an empty address.
	 */
	private void direccion ()
	{
		try {
			Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
			addresses = geocoder.getFromLocation(lat, lng, 1);
			} catch (Exception e) {
				addresses = Collections.emptyList();
				e.printStackTrace();
			}
	
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				Direccion = address.getAddressLine(0);
			} else {
				Direccion = "";
			}

	}
	/**
	 * Recenter action: clears puntoMarcado so updates may resume, then, when online, redraws from
	 * the current fix through localizacion(), or, with no fix yet, asks for updates and waits.
	 * Offline it only shows a toast.
	 */
	public void animateCamera(View v) 
	{
		if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) 
		{
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
			{
				puntoMarcado = false;
				if (location != null) 
				{
					extras = null;
					localizacion();
				}
				else 
				{
					Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+ "... ", Toast.LENGTH_SHORT).show();
					try {
						locationManager.requestLocationUpdates(provider, 500, 1, this);
					} catch (SecurityException e) {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
					}
				}
			} 
			else 
			{
				Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
			}
		}
		else 
		{
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
					&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) 
			{
				Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
			} else 
			{
				puntoMarcado = false;
				if (location != null)
				{
					extras = null;
					localizacion();
				}
				else 
				{
					Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+ "... ", Toast.LENGTH_SHORT).show();
					try {
						locationManager.requestLocationUpdates(provider, 500, 1, this);
					} catch (SecurityException e) {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Resumes updates at least 400 ms and 1 m apart unless a point was tapped; onPause
			// removes them.
			if (!puntoMarcado) {
				locationManager.requestLocationUpdates(provider, 400, 1, this);
			}
		} catch (SecurityException e) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
			}
		}
	/**
	 * removeUpdates(this) drops every request this listener holds, including those made by
	 * localizacion, animateCamera and the OK item, so no fixes arrive while paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			locationManager.removeUpdates(this);
			} catch (SecurityException e) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
			}
	}
	/**
	 * Draws the point for the record or for the device. In the device branch the provider is
	 * reread first, so the received location is only drawn when that reread throws.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
        // A fix may arrive before onMapReady assigns the map; onMapReady draws then.
        if (mapa == null) {
            return;
        }
        // Any fix that reaches the map clears the flag, so onResume requests updates again after a
        // pause.
        puntoMarcado = false;
        
        GasolineraModel gasolineraModel =  GasolineraModel.show(getApplicationContext(), rowID);
        
		// A stored coordinate wins over the device fix; its latitude and longitude are strings
		// that must parse as doubles, e.g. "40.4" becomes 40.4, or parseDouble throws
		// NumberFormatException.
		if (gasolineraModel.getGPS()==1)
		{
			// clear() first, so each redraw leaves only one marker.
			mapa.clear();
			lat = Double.parseDouble(gasolineraModel.getLatitud());
			lng = Double.parseDouble(gasolineraModel.getLongitud());
			coordinate = new LatLng(lat, lng);
			
			try {
				// Updates are removed so later fixes don't redraw; because puntoMarcado was
				// cleared above, onResume requests them again.
				locationManager.removeUpdates(this);
				} catch (SecurityException e) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
				}
			
			// Must follow the lat and lng assignment, since direccion() geocodes those fields.
			direccion();
			
			// Centers first, then zooms to level 15; the 0.5 anchors center the icon on the point,
			// and the snippet shows the raw pair, e.g. [40.4 - -3.7].
			mapa.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
			mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
			mapa.addMarker(new MarkerOptions()
					.position(coordinate)
					.draggable(true)
					.title(Direccion)
					.snippet("[" + lat + " - " + lng + "]")
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.poi))
					.anchor(0.5f, 0.5f)).showInfoWindow();			
		}
		else
		{
			
			// Here location is the parameter, which shadows the field, so the reread below changes
			// only what is drawn, not the field.
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			provider = locationManager.getBestProvider(criteria, true);
			
			if (provider == null) {
				provider = locationManager.getBestProvider(criteria, false);
			}
			// Falls back to the received location when the last known one can't be read
			try {
				location = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
			}
			
			// No fix available: keeps asking for updates so a later call can draw.
			if (location == null) 
			{
				try {
					locationManager.requestLocationUpdates(provider, 500, 1, this);
				} catch (SecurityException e) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
				}
				Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+ "... ", Toast.LENGTH_SHORT).show();
			}
			else 
			{
				// Same connectivity rule as in localizacion; when offline, nothing is cleared, so
				// the map keeps its previous marker and only a toast shows.
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) 
				{
					if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
					{
						mapa.clear();
						lat = location.getLatitude();
						lng = location.getLongitude();
						coordinate = new LatLng(lat, lng);
						
						direccion();
						
						mapa.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
						mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
						mapa.addMarker(new MarkerOptions()
								.position(coordinate)
								.draggable(true)
								.title(Direccion)
								.snippet("[" + lat + " - " + lng + "]")
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.poi))
								.anchor(0.5f, 0.5f)).showInfoWindow();
					} 
					else 
					{
						Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
							&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) 
					{
						Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
					} 
					else 
					{
						mapa.clear();
						lat = location.getLatitude();
						lng = location.getLongitude();
						coordinate = new LatLng(lat, lng);
						
						direccion();
						
						mapa.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
						mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
						mapa.addMarker(new MarkerOptions()
								.position(coordinate)
								.draggable(true)
								.title(Direccion)
								.snippet("[" + lat + " - " + lng + "]")
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.poi))
								.anchor(0.5f, 0.5f)).showInfoWindow();			
					}
				}
			}
		}
	}
	/**
	 * Provider changes are not acted on; the provider is only re-chosen when setupMap,
	 * localizacion or onLocationChanged run.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * OK returns the current point as address, latitude and longitude extras, and Up just
	 * finishes. Other items return false and are left to default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ok) 
		{
			// A non-null list means direccion() has run for lat and lng, so those are returned; an
			// empty list still returns the coordinates, with an empty address.
			if (addresses != null) 
			{
				resultIntent = new Intent();
				if (addresses.isEmpty()) 
				{
					resultIntent.putExtra(STATIC_GPS_LOCATION, "");
				} 
				else 
				{
					Address address = addresses.get(0);
					// The address text joins the first line, the locality and the admin area with
					// " - " between them.
					resultIntent.putExtra(
							STATIC_GPS_LOCATION,
							address.getAddressLine(0) + " - "
									+ address.getLocality() + " - "
									+ address.getAdminArea());
				}
				// Coordinates go out as Double.toString text, e.g. 40.4168 becomes "40.4168".
				resultIntent.putExtra(STATIC_GPS_LATITUD, Double.toString(lat));
				resultIntent.putExtra(STATIC_GPS_LONGITUD, Double.toString(lng));
				
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			else 
			{
				// Nothing resolved yet: the user is told the search continues, and updates are
				// requested again.
				Toast.makeText(this, getResources().getString(R.string.mensaje_buscando_ubicacion)+ "... ", Toast.LENGTH_SHORT).show();
				try {
					locationManager.requestLocationUpdates(provider, 500, 1, this);
				} catch (SecurityException e) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
				}
			}
			
			// This second check runs whether or not a result was set above: with a fix and a
			// connection it sets the same result again and finishes; otherwise it finishes without
			// calling setResult, leaving any earlier result in place.
			if (location != null) 
			{
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) 
				{
					if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
					{
						resultIntent = new Intent();
						if (addresses == null || addresses.isEmpty()) 
						{
							resultIntent.putExtra(STATIC_GPS_LOCATION, "");
						}
						else
						{
							Address address = addresses.get(0);
							resultIntent.putExtra(STATIC_GPS_LOCATION, address.getAddressLine(0)
									+ " - " + address.getLocality() + " - "+ address.getAdminArea());
						}
						resultIntent.putExtra(STATIC_GPS_LATITUD, Double.toString(lat));
						resultIntent.putExtra(STATIC_GPS_LONGITUD, Double.toString(lng));
						setResult(RESULT_OK, resultIntent);
						finish();
					} 
					else 
					{
						finish();
					}
				}
				else 
				{
					if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
							&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) 
					{
						finish();
					}
					else 
					{
						resultIntent = new Intent();
						if (addresses == null || addresses.isEmpty()) 
						{
							resultIntent.putExtra(STATIC_GPS_LOCATION, "");
						}
						else
						{
							Address address = addresses.get(0);
							resultIntent.putExtra(STATIC_GPS_LOCATION, address.getAddressLine(0)
									+ " - " + address.getLocality() + " - "+ address.getAdminArea());
						}
						resultIntent.putExtra(STATIC_GPS_LATITUD, Double.toString(lat));
						resultIntent.putExtra(STATIC_GPS_LONGITUD, Double.toString(lng));
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}
			}
			else
			{
				// With no fix and no earlier setResult, the caller receives RESULT_CANCELED.
				finish();
			}
			return true;
		} 
		else if (item.getItemId() == android.R.id.home) 
		{
			
			finish();

			return true;
		}
		return false;
	}

	/**
	 * Stores the map, then passes the possibly null field fix to onLocationChanged, which rereads
	 * the provider itself, and finally installs the tap handler.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		mapa = googleMap;
		onLocationChanged(location);
		
		mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng point)
			{
				// The map is cleared before the connection check, so an offline tap leaves it
				// empty and shows only a toast.
				mapa.clear();
				
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) 
				{
					if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
					{
						// The flag and the removal keep later fixes, and onResume, from replacing
						// the tapped point until animateCamera clears the flag.
						puntoMarcado = true;
						try {
							locationManager.removeUpdates(ShowMapa.this);
							} catch (SecurityException e) {
								Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
							}
						
						MarkerOptions nuevo_punto = new MarkerOptions();
						nuevo_punto.position(point);
						
						// lat and lng must be set before direccion(), which geocodes them; the OK
						// item then returns this point.
						coordinate = point;
						lat = point.latitude;
						lng = point.longitude;
						
						direccion();
						
						nuevo_punto.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi));
						nuevo_punto.anchor(0.5f, 0.5f);
						
						// Pans to the point without changing the zoom, unlike the fix path, which
						// zooms to 15.
						mapa.animateCamera(CameraUpdateFactory.newLatLng(point));
						
						Marker marker = mapa.addMarker(nuevo_punto);
						marker.setTitle(Direccion);
						marker.setSnippet("[" + lat + " - " + lng + "]");
						marker.showInfoWindow();	
					}
					else 
					{
						Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
							&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) 
					{
						Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_no_conexion_internet), Toast.LENGTH_SHORT).show();
					}
					else 
					{
						puntoMarcado = true;
						try {
							locationManager.removeUpdates(ShowMapa.this);
							} catch (SecurityException e) {
								Toast.makeText(getBaseContext(), getResources().getString(R.string.mensaje_permiso_ubicacion_necesaria), Toast.LENGTH_SHORT).show();
							}
						
						MarkerOptions nuevo_punto = new MarkerOptions();
						nuevo_punto.position(point);
						
						coordinate = point;
						lat = point.latitude;
						lng = point.longitude;
						
						direccion();
						
						nuevo_punto.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi));
						nuevo_punto.anchor(0.5f, 0.5f);
						
						mapa.animateCamera(CameraUpdateFactory.newLatLng(point));
						
						Marker marker = mapa.addMarker(nuevo_punto);
						marker.setTitle(Direccion);
						marker.setSnippet("[" + lat + " - " + lng + "]");
						marker.showInfoWindow();
					}
				}
			}
		});
	}
}
