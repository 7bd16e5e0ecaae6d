/*
 * Shows one maintenance record of a vehicle, with its workshop on a map, and lets the user edit,
 * delete or share it as an image. onCreate reads the record, vehicle and pager ids from the launch
 * extras, loads the record, its workshop and service part, and fills the views. It then asks for
 * the map; onMapReady reads the workshop loaded in onCreate. The share action draws the screen
 * into a JPEG and sends it through MediaStore. Back, up and delete all open MainActivity with the
 * vehicle id and pager position, so the list returns to the same vehicle page.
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
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavio.add.NewMantenimiento;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.MantenimientoProvider;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.DatePreference;
import com.ixranix.droidcar.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ShowMantenimiento extends BaseThemeActivity implements View.OnClickListener, OnMapReadyCallback{
	/**
	 * Request code passed to requestPermissions when asking for storage write access before
	 * sharing.
	 */
	public static final int REQUEST_CODE_PERMISSION_STORAGE = 10;
	TextView fecSM, odomSM, tipoSM, tallerSM, serSM, desSM, NumM, disSM, monSM, costotSM, phoneSM, direccionSM;
    View showDark;
	LinearLayout showManteLayout;
	/**
	 * Extra key for the maintenance record id, which is used both to load the record and to build
	 * its delete URI.
	 */
	public static final String ID_KEY = "id_key";
	long idListPosition;
	/**
	 * Extra key for the vehicle id, sent on to MainActivity and the edit screen.
	 */
	public static final String ROW_ID = "row";
	long idVehicle;
	/**
	 * Extra key for the pager position, which is only passed back out so MainActivity can reopen
	 * the same page.
	 */
	public static final String ID_VIEWPAGER = "pos_vp";
	int idPositionViewPager;
	FloatingActionButton botonEdit;
	/**
	 * Not assigned in this class, so it keeps its default 0 and posicionLista equals the vehicle's
	 * maintenance count.
	 */
	int keyID_POS;
	int posicionLista;
	LatLng coordinate;
	SupportMapFragment mapFragment;
	GasolineraModel gasolineraName;
	double lat, lng;
	AppBarLayout appBar;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.showmantenimiento);
	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitleTextAppearance(ShowMantenimiento.this, R.style.expandedappbargraph);
	setSupportActionBar(toolbar);
	if (getSupportActionBar() != null) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
    CollapsingToolbarLayout toolbarCollapser=(CollapsingToolbarLayout)findViewById(R.id.collapser);
    toolbarCollapser.setTitle(getResources().getString(R.string.texto_mantenimientoO));
    toolbarCollapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
    toolbarCollapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
    toolbarCollapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
    toolbarCollapser.setCollapsedTitleTextColor(Color.WHITE);
    toolbarCollapser.setExpandedTitleColor(Color.WHITE);
	// The activity must be started with extras: getExtras() returning null makes the next line
	// throw.
	Bundle b = getIntent().getExtras();
	idListPosition = b.getLong(ID_KEY);
	idVehicle = b.getLong(ROW_ID);
	idPositionViewPager = b.getInt(ID_VIEWPAGER);

	fecSM = (TextView) findViewById(R.id.tvFecSM);
	odomSM = (TextView) findViewById(R.id.tvOdmSM);
	costotSM = (TextView) findViewById(R.id.tvCostSM);
	tipoSM = (TextView) findViewById(R.id.tvTipoSM);
	tallerSM = (TextView) findViewById(R.id.tvTallerSM);
	serSM = (TextView) findViewById(R.id.tvSerSM);
	desSM = (TextView) findViewById(R.id.tvdesSM);
	NumM = (TextView) findViewById(R.id.tvNSM);
	disSM = (TextView) findViewById(R.id.tvDisSM);
	monSM = (TextView) findViewById(R.id.tvCtsSM);
	phoneSM = (TextView) findViewById(R.id.tvPhoneMante);
    showDark = findViewById(R.id.viewDarken);
	direccionSM = (TextView) findViewById(R.id.tvDireccionMante);
	botonEdit = (FloatingActionButton) findViewById(R.id.btEditMantenimiento);
	botonEdit.setOnClickListener(this);
	showManteLayout = (LinearLayout) findViewById(R.id.llMantenimientos);
	appBar= (AppBarLayout)findViewById(R.id.app_bar);

	// The record is looked up by idListPosition, while the count and the distance unit come from
	// the vehicle id.
	MantenimientoModel mantenimientosModel = MantenimientoModel.show(this,
			idListPosition);
	Map contadorEventos = MantenimientoModel.sumMantenimiento(
			this, idVehicle);
	VehiculoModel vehiculoModel = VehiculoModel.show(this, idVehicle);
	// The map value must be a Double or this cast throws; for example, numero 7.0 with keyID_POS 0
	// shows 7.
	posicionLista = ((Double) contadorEventos.get("numero")).intValue() - keyID_POS;
	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
			(this);
	// The decimals preference is spliced into the format, so with the default "1" a price of
	// 1234.56 shows as "1,234.6".
	String decimal = sharedPreferences.getString("list_preference6", "1");
	String currency = sharedPreferences.getString("list_preference2", "$/USD");
	String distance = vehiculoModel.getDistancia();
	fecSM.setText(DatePreference.changeDateString(this,
			mantenimientosModel.getFecha()));
	// The odometer is shown with no decimals and grouping, so 15230.6 shows as "15,231".
	odomSM.setText(String.format("%1$,.0f", mantenimientosModel.getKilometraje()));
	costotSM.setText(String.format("%1$,." + decimal + "f", mantenimientosModel
			.getPrecio()));
	// Type 0 is shown as corrective, and any other value as preventive.
	if (mantenimientosModel.getTipo() == 0) {
		tipoSM.setText(getResources().getString(R.string.texto_correctivo));
	} else {
		tipoSM.setText(getResources().getString(R.string.texto_preventivo));
	}
	// The record's taller and servicio fields are used as row ids into the station and
	// maintenance-part tables.
	gasolineraName = GasolineraModel.show(this, mantenimientosModel.getTaller());
	PartesMantenimientoModel parteMantenimientoModel = PartesMantenimientoModel.show
			(this, mantenimientosModel.getServicio());
	tallerSM.setText(gasolineraName.getNombre());
	phoneSM.setText(gasolineraName.getTelefono());
	direccionSM.setText(gasolineraName.getDireccion());
	serSM.setText(parteMantenimientoModel.getNombre());
	desSM.setText(mantenimientosModel.getDescripcion());
	monSM.setText(currency);
	disSM.setText(distance);
	NumM.setText(String.valueOf(posicionLista));
	// getMapAsync is requested only after gasolineraName is set, because onMapReady reads its GPS
	// flag and coordinates.
	mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id
			.mapFragment);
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
	// Inflate the menu; this adds items to the action bar if it is present.
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.show, menu);
	return true;
}
/**
 * The layouts must already be measured; a zero width or height makes Bitmap.createBitmap throw.
 * The body is drawn onto white, then the app bar is drawn separately, and both are stacked into
 * one bitmap.
 */
public Bitmap takeScreenShot() {
	Bitmap full_bitmap = Bitmap.createBitmap(showManteLayout.getMeasuredWidth(), showManteLayout
			.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	Canvas cfull = new Canvas(full_bitmap);
	cfull.drawColor(Color.WHITE);
	showManteLayout.draw(cfull);

	// The map view is made invisible before the app bar is drawn, so it is not part of the header
	// image.
	mapFragment.getView().setVisibility(View.INVISIBLE);

	Bitmap header_bitmap = Bitmap.createBitmap(appBar.getMeasuredWidth(), appBar
			.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	Canvas cheader = new Canvas(header_bitmap);
	cheader.drawColor(Color.WHITE);
	appBar.draw(cheader);

    // The map is shown again only when the station has GPS enabled, which matches onMapReady
    // leaving it invisible otherwise.
    int enable = gasolineraName.getGPS();
    if(enable == 1){
        mapFragment.getView().setVisibility(View.VISIBLE);

    }

	// The result is as tall as header plus body: a 1080x600 app bar and a 1080x2000 body give
	// 1080x2600, with the body drawn starting at y=600.
	Bitmap bitmap = Bitmap.createBitmap(showManteLayout.getMeasuredWidth(), showManteLayout
			.getMeasuredHeight() + appBar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	canvas.drawBitmap(header_bitmap, 0, 0, null);
	canvas.drawBitmap(full_bitmap, 0, header_bitmap.getHeight(), null);
	return bitmap;
}

@Override
public void onBackPressed() {
	Intent upIntent = new Intent(getApplicationContext(), MainActivity.class);
	upIntent.putExtra(ROW_ID, idVehicle);
	upIntent.putExtra(ID_VIEWPAGER, idPositionViewPager);
	startActivity(upIntent);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	if (item.getItemId() == android.R.id.home) {
		Intent upIntent = new Intent(getApplicationContext(), MainActivity.class);
		upIntent.putExtra(ROW_ID, idVehicle);
		upIntent.putExtra(ID_VIEWPAGER, idPositionViewPager);
		startActivity(upIntent);
		return true;
	}
	if (item.getItemId() == R.id.share) {
		Bitmap bitm = takeScreenShot();
		// Storage write permission is checked only below API S_V2; on newer versions sharing goes
		// straight to MediaStore. The screenshot taken above is not used when this branch returns.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
				.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// When no rationale is due, a custom dialog is shown first and the request is made
			// only if the user confirms; otherwise the request is made directly. Both paths return
			// without sharing.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(ShowMantenimiento.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showMessageOKCancel(ShowMantenimiento.this, getString(R.string
						.mensaje_permiso_storage_necesaria), new DialogInterface.OnClickListener
						() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(ShowMantenimiento.this, new String[]
										{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								REQUEST_CODE_PERMISSION_STORAGE);
					}
				});
				return true;
			}
			ActivityCompat.requestPermissions(ShowMantenimiento.this, new String[]
					{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_CODE_PERMISSION_STORAGE);
			return true;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");

		// A new MediaStore image entry is created, and its content URI is what gets shared.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "SeldaVio");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
		try {
			OutputStream outputStream = getContentResolver()
					.openOutputStream(uri);
			// Quality 100 JPEG is written into the entry. A false result is turned into an
			// IOException so it takes the same error path as a failed insert or open.
			boolean saved = bitm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
			if (!saved) {
				throw new IOException("Image could not be written");
			}
		} catch (Exception e) {
			System.err.println(e);
			Toast.makeText(getBaseContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
			return true;
		}
		// The chooser receives the MediaStore URI as EXTRA_STREAM. This branch has no return, so
		// control falls through to the final return true.
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Share Image"));

	}
	// Deletion only happens after the user confirms; cancelling just dismisses the dialog.
	if (item.getItemId() == R.id.delete) {
		AlertDialog.Builder alertDel = new AlertDialog.Builder(this);
		alertDel.setTitle(R.string.mensaje_borrar_mantenimiento);
		alertDel.setMessage(R.string.mensaje_pregunta_borrar_mantenimiento);
		alertDel.setPositiveButton(R.string.accion_eliminar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface lista, int id) {
						// The row URI is the provider's content URI with idListPosition appended,
						// so only this record is removed.
						Uri uri = ContentUris.withAppendedId(MantenimientoProvider.CONTENT_URI,
								idListPosition);
						MantenimientoModel.remove(getApplicationContext(), uri);
						Toast.makeText(getBaseContext(),
								getResources().getString(R.string
										.mensaje_mantenimiento_eliminado),
								Toast.LENGTH_SHORT).show();
						Intent upIntent = new Intent(getApplicationContext(), MainActivity.class);
						upIntent.putExtra(ROW_ID, idVehicle);
						upIntent.putExtra(ID_VIEWPAGER, idPositionViewPager);
						startActivity(upIntent);
					}
				});
		alertDel.setNegativeButton(R.string.accion_cancelar, null);
		alertDel.show();
	}
	return true;
}

/**
 * Shows a dialog titled with the message. The positive button runs okListener, and the negative
 * button only dismisses.
 */
public static void showMessageOKCancel(Activity activity, String message, DialogInterface
		.OnClickListener okListener) {
	new AlertDialog.Builder(activity)
			.setTitle(message)
			.setPositiveButton(activity.getString(R.string.accion_listo), okListener)
			.setNegativeButton(activity.getString(R.string.accion_cancelar), null)
			.create()
			.show();
}

@Override
public void onClick(View v) {
	if (v.getId() == R.id.btEditMantenimiento) {
		Intent intent = new Intent(ShowMantenimiento.this, NewMantenimiento.class);
		intent.putExtra(ROW_ID, idVehicle);
		intent.putExtra(ID_VIEWPAGER, idPositionViewPager);
		intent.putExtra(ID_KEY, idListPosition);
		startActivity(intent);
	}
}

@Override
public void onMapReady(GoogleMap googleMap) {
	int enable = gasolineraName.getGPS();
	if(enable == 1){
		UiSettings settings = googleMap.getUiSettings();
		settings.setScrollGesturesEnabled(false);
		settings.setTiltGesturesEnabled(false);
		settings.setMapToolbarEnabled(true);
		// The station's latitude and longitude are stored as strings; a null or non-numeric value
		// makes parseDouble throw.
		lat = Double.parseDouble(gasolineraName.getLatitud());
		lng = Double.parseDouble(gasolineraName.getLongitud());
		coordinate = new LatLng(lat, lng);
		// The camera centre is 0.0004 degrees north of the station, so the marker sits a little
		// below centre; latitude 10.0000 centres at 10.0004. The zoom to 16 is then animated.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat + 0.0004, lng)));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
		googleMap.addMarker(new MarkerOptions().position(coordinate).draggable(true)).showInfoWindow();

	}else{
        // Hiding the map together with the overlay gives a plain layout for workshops without
        // coordinates.
        mapFragment.getView().setVisibility(View.INVISIBLE);
		showDark.setVisibility(View.GONE);
	}
}
}
