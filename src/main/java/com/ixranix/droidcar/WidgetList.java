/*
 * Lets the user pick which entry an app widget shows. A loader fills the list from
 * VehicleProvider. Tapping a row reads that entry's nombre_auto and modelo_auto from Tabla_Autos,
 * saves them with its id in WidgetPrefs under keys ending in the widget id, refreshes the widget
 * through MiPrimerWidget.actualizarWidget, and returns RESULT_OK with that widget id. Leaving any
 * other way keeps the canceled result set in onCreate.
 */
package com.ixranix.droidcar;

import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.seldavio.adapter.VehicleCursorAdapter;
import com.seldavio.data.BDAuto;
import com.seldavio.model.provider.VehicleProvider;
import com.seldavio.style.BaseThemeActivity;

public class WidgetList extends BaseThemeActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> 
{
	VehicleCursorAdapter cursorVehiculos;
	ListView Widgets;
	/**
	 * Id of the widget being set up; it is 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID,
	 * when the extra is missing.
	 */
	private int widgetId = 0;
	
	public static final String ROW_ID = "row_id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widgetlist);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		Widgets = (ListView) findViewById(R.id.listViewWidget);
		
        Widgets.setEmptyView(findViewById(R.id.emptyWidget));
        Bundle extras = getIntent().getExtras();
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // 0 is RESULT_CANCELED, so backing out or using the menu item returns a canceled result;
        // only onItemClick sets RESULT_OK.
        setResult(0);
        
        cursorVehiculos = new VehicleCursorAdapter(getApplicationContext());
        // Loader 0 delivers its cursor to onLoadFinished, which swaps it into the adapter attached
        // on the next line.
        getLoaderManager().initLoader(0, null, this);
        Widgets.setAdapter(cursorVehiculos);
        Widgets.setOnItemClickListener(this);
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.widget, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, handled or not; MenuWidget just closes with the canceled
		// result.
		int id = item.getItemId();

		if (id == R.id.MenuWidget) {
			finish();
		}

		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		BDAuto db_auto = new BDAuto(this);
		
		try {
			// Any exception from dbProvider() is only printed, and the query below still runs
			// against BDAuto.nBD.
			db_auto.dbProvider();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The list row id is matched against the _id column.
		Cursor cursor_autos = BDAuto.nBD.query("Tabla_Autos", null, "_id="+ id, null, null, null, "_id DESC");
		cursor_autos.moveToFirst();
		
		String listName = cursor_autos.getString(cursor_autos.getColumnIndex("nombre_auto"));
		String listText = cursor_autos.getString(cursor_autos.getColumnIndex("modelo_auto"));
		cursor_autos.close();
		
		SharedPreferences pref = getSharedPreferences("WidgetPrefs", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Keys carry the widget id, e.g. widget 7 stores msg_7, msg_Name7 and msg_Model7, so
		// several widgets keep separate choices.
		edit.putLong("msg_" + widgetId, id);
		edit.putString("msg_Name" + widgetId, listName);
		edit.putString("msg_Model" + widgetId, listText);
		// commit() writes synchronously, so the values are stored before the widget is refreshed.
		edit.commit();
		MiPrimerWidget.actualizarWidget(this,AppWidgetManager.getInstance(this), widgetId, 0);
		
		Intent resultIntent = new Intent();
		// Returns the same widget id that came in, paired with RESULT_OK.
		resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		//CursorLoader es muy parecido a AsynTaskLoader,pero tiene el manejo de cursores incluido
				return new CursorLoader(getApplicationContext(), 
						VehicleProvider.CONTENT_URI, 
						null, 
						null, 
						null, 
						null);
				
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		cursorVehiculos.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// Removes the adapter's cursor when the loader resets, so the list stops reading from it.
		cursorVehiculos.swapCursor(null);
	}
	
}
