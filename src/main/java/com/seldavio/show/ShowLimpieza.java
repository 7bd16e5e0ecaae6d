/*
 * Reads the record id, vehicle id and page position from the intent, loads the cleaning record,
 * its part, its place, the vehicle and the vehicle's cleaning count through the models, and fills
 * the views once in onCreate. The place loaded there is kept in a field, because onMapReady
 * (called later by getMapAsync) and takeScreenShot both check its GPS flag. The share menu item
 * renders the app bar and the content into one bitmap, writes it as a JPEG through the media store
 * and offers it to other apps. Delete removes the record through its provider, and Up, Back,
 * delete and edit all pass the vehicle id and page position on so the next screen opens in the
 * same place.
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
import android.widget.Button;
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
import com.seldavio.add.NewLimpieza;
import com.seldavio.main.MainActivity;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.LimpiezaProvider;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.DatePreference;
import com.ixranix.droidcar.R;

import java.io.OutputStream;
import java.util.Map;

/**
 * Shows one cleaning record of a vehicle, with its service, interior/exterior marks, place details
 * and an optional map. It expects the extras ID_KEY (record id), ROW_ID (vehicle id) and
 * ID_VIEWPAGER (page position), and passes the last two back to MainActivity.
 */
public class ShowLimpieza extends BaseThemeActivity implements View.OnClickListener, OnMapReadyCallback {
	/**
	 * Request code sent with the storage permission request from the share item.
	 */
	public static final int REQUEST_CODE_PERMISSION_STORAGE = 10;
	public static final String ID_KEY = "id_key";
	public static final String ROW_ID = "row";
	public static final String ID_VIEWPAGER = "pos_vp";
	/**
	 * All of these are looked up in onCreate and filled there from the record, its place and the
	 * vehicle.
	 */
	TextView fecSL, odomSL, costotSL, monSL, serSL, interiorSL, exteriorSL, lugarSL, phoneSL, direccionSL, desSL, NumL, disSL;
	View showDark;
	LinearLayout showLimpiezaLayout;
	/**
	 * The record's id from ID_KEY; it selects the record to load and is the id appended to the
	 * delete URI.
	 */
	long idListPosition;
	long idVehicle;
	int idPositionViewPager;
	Button botonEdit;
	LatLng coordinate;
	SupportMapFragment mapFragment;
	/**
	 * The record's place, set in onCreate before getMapAsync is called, so it is already loaded
	 * when onMapReady reads its GPS flag.
	 */
	GasolineraModel gasolineraName;
	double lat, lng;
	AppBarLayout appBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_limpieza);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextAppearance(ShowLimpieza.this, R.style.expandedappbargraph);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		CollapsingToolbarLayout toolbarCollapser = (CollapsingToolbarLayout) findViewById(R.id.collapser);
		toolbarCollapser.setTitle(getResources().getString(R.string.texto_limpiezaA));
		toolbarCollapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
		toolbarCollapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
		toolbarCollapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
		toolbarCollapser.setCollapsedTitleTextColor(Color.WHITE);
		toolbarCollapser.setExpandedTitleColor(Color.WHITE);
		// Both starters (ListLimpieza and NewLimpieza) pass all three keys.
		Bundle b = getIntent().getExtras();
		idListPosition = b.getLong(ID_KEY);
		idVehicle = b.getLong(ROW_ID);
		idPositionViewPager = b.getInt(ID_VIEWPAGER);

		fecSL = (TextView) findViewById(R.id.tvFecSL);
		odomSL = (TextView) findViewById(R.id.tvOdmSL);
		costotSL = (TextView) findViewById(R.id.tvCostSL);
		monSL = (TextView) findViewById(R.id.tvCtsSL);
		serSL = (TextView) findViewById(R.id.tvSerSL);
		interiorSL = (TextView) findViewById(R.id.tvInteriorSL);
		exteriorSL = (TextView) findViewById(R.id.tvExteriorSL);
		lugarSL = (TextView) findViewById(R.id.tvNamePlaceLimpieza);
		phoneSL = (TextView) findViewById(R.id.tvPhoneLimpieza);
		direccionSL = (TextView) findViewById(R.id.tvDireccionLimpieza);
		desSL = (TextView) findViewById(R.id.tvdesSL);
		NumL = (TextView) findViewById(R.id.tvNSL);
		disSL = (TextView) findViewById(R.id.tvDisSL);
		showDark = findViewById(R.id.viewDarken);
		botonEdit = (Button) findViewById(R.id.editShowLimpieza);
		botonEdit.setOnClickListener(this);
		showLimpiezaLayout = (LinearLayout) findViewById(R.id.llLimpiezas);
		appBar = (AppBarLayout) findViewById(R.id.app_bar);

		// The record is looked up by its id; the date, odometer, price, service, place,
		// interior/exterior marks and description below all come from it.
		LimpiezaModel limpiezaModel = LimpiezaModel.show(this, idListPosition);
		// A map of figures for the vehicle's cleanings; only its "numero" entry is read here.
		Map contadorEventos = LimpiezaModel.sumLimpieza(this, idVehicle);
		VehiculoModel vehiculoModel = VehiculoModel.show(this, idVehicle);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The decimal count goes straight into the format pattern: "1" gives "%1$,.1f".
		String decimal = sharedPreferences.getString("list_preference6", "1");
		String currency = sharedPreferences.getString("list_preference2", "$/USD");
		// The vehicle's distance text, shown as it is next to the odometer figures.
		String distance = vehiculoModel.getDistancia();

		fecSL.setText(DatePreference.changeDateString(this, limpiezaModel.getFecha()));
		// Grouping and no decimals, as the cleaning list shows it.
		odomSL.setText(String.format("%1$,.0f", limpiezaModel.getOdometro()));
		// Example: with decimal "2" and a price of 1234.5, the pattern is "%1$,.2f" and the text
		// reads 1,234.50 in a locale that groups with commas.
		costotSL.setText(String.format("%1$,." + decimal + "f", limpiezaModel.getPrecio()));
		// The place is found by the place id stored on the record; its name, phone and address
		// fill the place views.
		gasolineraName = GasolineraModel.show(this, limpiezaModel.getPlace());
		// The service is stored as a part id and shown by the part's name.
		PartesLimpiezaModel parteLimpiezaModel = PartesLimpiezaModel.show(this, limpiezaModel.getServicio());
		serSL.setText(parteLimpiezaModel.getNombre());
		// Interior and Exterior hold "x" when not done and a check mark when done. As in the
		// cleaning list, the check is always drawn and its colour tells the state.
		setCleaningState(interiorSL, limpiezaModel.getInterior());
		setCleaningState(exteriorSL, limpiezaModel.getExterior());
		lugarSL.setText(gasolineraName.getNombre());
		phoneSL.setText(gasolineraName.getTelefono());
		direccionSL.setText(gasolineraName.getDireccion());
		desSL.setText(limpiezaModel.getDescripcion());
		monSL.setText(currency);
		disSL.setText(distance);
		// The count comes back as a Double and is shown as an int.
		NumL.setText(String.valueOf(((Double) contadorEventos.get("numero")).intValue()));
		// onMapReady runs later, once the map is ready, and decides there whether the map stays
		// visible.
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		mapFragment.getMapAsync(this);
	}

	/**
	 * A state of exactly "x" gives grey and any other value gives blue; state must not be null,
	 * since equals is called on it.
	 */
	private void setCleaningState(TextView view, String state) {
		if (state.equals("x")) {
			view.setTextColor(Color.parseColor("#AFAFAF"));
		} else {
			view.setTextColor(Color.parseColor("#00AAE2"));
		}
		view.setText("\u2713");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.show, menu);
		return true;
	}

	/**
	 * Builds one image with the app bar on top and the content layout below, using the views'
	 * measured sizes, so both views must already have been laid out.
	 */
	public Bitmap takeScreenShot() {
		Bitmap full_bitmap = Bitmap.createBitmap(showLimpiezaLayout.getMeasuredWidth(), showLimpiezaLayout
				.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas cfull = new Canvas(full_bitmap);
		cfull.drawColor(Color.WHITE);
		showLimpiezaLayout.draw(cfull);

		// The map view is made invisible only while the app bar is drawn, so it is left out of the
		// header image.
		mapFragment.getView().setVisibility(View.INVISIBLE);

		Bitmap header_bitmap = Bitmap.createBitmap(appBar.getMeasuredWidth(), appBar
				.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas cheader = new Canvas(header_bitmap);
		cheader.drawColor(Color.WHITE);
		appBar.draw(cheader);

		// Visibility comes back only when the place has GPS, the same rule onMapReady applies.
		if (gasolineraName.getGPS() == 1) {
			mapFragment.getView().setVisibility(View.VISIBLE);
		}

		// The result is as wide as the content and as tall as both parts: a 600 px app bar over
		// 1800 px of content gives 2400 px, and the content is drawn from y = 600.
		Bitmap bitmap = Bitmap.createBitmap(showLimpiezaLayout.getMeasuredWidth(), showLimpiezaLayout
				.getMeasuredHeight() + appBar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(header_bitmap, 0, 0, null);
		canvas.drawBitmap(full_bitmap, 0, header_bitmap.getHeight(), null);
		return bitmap;
	}

	/**
	 * super is not called, so the default back handling does not run here; MainActivity is started
	 * on top instead.
	 */
	@Override
	public void onBackPressed() {
		// Opens MainActivity on the same vehicle and page.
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
		// The screenshot is taken first; if the permission is still to be asked, the image is not
		// shared on this tap.
		if (item.getItemId() == R.id.share) {
			Bitmap bitm = takeScreenShot();
			// From API 32, as CheckStoragePermission, the storage permission is not asked: the media store takes
			// the image without it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
					.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// When no rationale is to be shown, the explanation dialog comes first and the
				// request is made only from its positive button; otherwise the request is made at
				// once.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(ShowLimpieza.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					showMessageOKCancel(ShowLimpieza.this, getString(R.string
							.mensaje_permiso_storage_necesaria), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(ShowLimpieza.this, new String[]
											{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									REQUEST_CODE_PERMISSION_STORAGE);
						}
					});
					return true;
				}
				ActivityCompat.requestPermissions(ShowLimpieza.this, new String[]
						{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_CODE_PERMISSION_STORAGE);
				return true;
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");

			// A new media store row is created with a title and JPEG type, and the returned URI is
			// then used both to write the image and as the shared stream.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "SeldaVio");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			try {
				OutputStream outputStream = getContentResolver().openOutputStream(uri);
				// Quality 100; if compress reports failure or any step throws, the method returns
				// without opening the chooser.
				boolean saved = bitm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
				if (!saved) {
					return true;
				}
			} catch (Exception e) {
				System.err.println(e);
				return true;
			}
			// The receiving app reads the image from the media store URI written above.
			share.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(share, "Share Image"));
		}
		if (item.getItemId() == R.id.delete) {
			AlertDialog.Builder alertDel = new AlertDialog.Builder(this);
			alertDel.setTitle(R.string.mensaje_borrar_limpieza);
			alertDel.setMessage(R.string.mensaje_pregunta_borrar_limpieza);
			alertDel.setPositiveButton(R.string.accion_eliminar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface lista, int id) {
							// An item URI: the record id appended to the provider's content URI,
							// so the delete is limited to that one row.
							Uri uri = ContentUris.withAppendedId(LimpiezaProvider.CONTENT_URI,
									idListPosition);
							LimpiezaModel.remove(getApplicationContext(), uri);
							Toast.makeText(getBaseContext(),
									getResources().getString(R.string.mensaje_limpieza_eliminado),
									Toast.LENGTH_SHORT).show();
							// After the delete, MainActivity is opened on the same vehicle and
							// page, as Up does.
							Intent upIntent = new Intent(getApplicationContext(), MainActivity.class);
							upIntent.putExtra(ROW_ID, idVehicle);
							upIntent.putExtra(ID_VIEWPAGER, idPositionViewPager);
							startActivity(upIntent);
						}
					});
			alertDel.setNegativeButton(R.string.accion_cancelar, null);
			alertDel.show();
		}
		// Every item is reported as handled, including ones matched by none of the branches above.
		return true;
	}

	/**
	 * Cancel only dismisses the dialog, and okListener runs only on the positive button.
	 */
	public static void showMessageOKCancel(Activity activity, String message, DialogInterface
			.OnClickListener okListener) {
		// The message is set as the title, and the dialog has no body text.
		new AlertDialog.Builder(activity)
				.setTitle(message)
				.setPositiveButton(activity.getString(R.string.accion_listo), okListener)
				.setNegativeButton(activity.getString(R.string.accion_cancelar), null)
				.create()
				.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.editShowLimpieza) {
			// All three ids are passed so NewLimpieza can load this record and return to the same
			// vehicle and page.
			Intent intent = new Intent(ShowLimpieza.this, NewLimpieza.class);
			intent.putExtra(ROW_ID, idVehicle);
			intent.putExtra(ID_VIEWPAGER, idPositionViewPager);
			intent.putExtra(ID_KEY, idListPosition);
			startActivity(intent);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// GPS flag 1 means the place's latitude and longitude strings are parsed and shown; any
		// other value hides the map.
		if (gasolineraName.getGPS() == 1) {
			UiSettings settings = googleMap.getUiSettings();
			// Scroll and tilt are turned off, so the view stays on the place.
			settings.setScrollGesturesEnabled(false);
			settings.setTiltGesturesEnabled(false);
			settings.setMapToolbarEnabled(true);
			lat = Double.parseDouble(gasolineraName.getLatitud());
			lng = Double.parseDouble(gasolineraName.getLongitud());
			coordinate = new LatLng(lat, lng);
			// The camera is centred 0.0004 degrees north of the place: for latitude 40.0000 the
			// centre is 40.0004, so the marker shows a little below the middle.
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat + 0.0004, lng)));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
			// The marker sits on the exact coordinate and its info window is opened at once.
			googleMap.addMarker(new MarkerOptions().position(coordinate).draggable(true)).showInfoWindow();
		} else {
			// Without GPS the map is hidden and the darkening view is removed from the layout.
			mapFragment.getView().setVisibility(View.INVISIBLE);
			showDark.setVisibility(View.GONE);
		}
	}
}
