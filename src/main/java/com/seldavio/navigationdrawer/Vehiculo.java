/*
 * Shows the stored vehicles in a grid that a CursorLoader fills from the vehicle content provider.
 * A floating button adds a vehicle, a long-press menu edits or deletes one, and a tap opens
 * another screen for the chosen row. The sort column and direction live in the default shared
 * preferences under "orden_vehiculo" and "value_acendente". The sort dialog writes them and
 * restarts the loader, and onCreateLoader reads them back to build the ORDER BY text. Ads load
 * unless MyApplication reports a paid state, and that same state lifts the one-vehicle limit on
 * the add button.
 */
package com.seldavio.navigationdrawer;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seldavio.adapter.VehicleCursorAdapter;
import com.seldavio.add.NewVehicle;
import com.seldavio.main.MainActivity;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.VehicleProvider;
import com.seldavio.utils.ShowMensajePro;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

/**
 * A simple {@link Fragment} subclass.
 */
public class Vehiculo extends Fragment
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Intent extra keys: ROW_ID carries the adapter row id of a vehicle, and ACTIVITY_START and
     * ID_COL are sent with the fixed value 0 by the edit and open actions below.
     */
    public static final String ROW_ID = "row";
    public static final String ID_COL = "col_id";
    public static final String ACTIVITY_START = "activity";

    /**
     * Loader id used by restartLoader and destroyLoader; it equals the literal 0 passed to
     * initLoader in onResume, so all of them address the same loader.
     */
    private final int valueOrder = 0;

    private FloatingActionButton mFab;
    private int mPreviousVisibleItem;

    /**
     * Number of stored vehicles, refreshed on each add-button click and compared against the free
     * limit there.
     */
    int cantidad;

    /**
     * Designed oder list vehiculo.
     */
    private VehicleCursorAdapter cursorVehiculos;
    /**
     * Grid bound to cursorVehiculos; it is also registered for the context menu, so long-press
     * gives row ids to onContextItemSelected.
     */
    private GridView mVehiculo;

    private View rootView;

    /**
     * Set in onResume; onClick reads its paid state, so it relies on onResume having run first.
     */
    private MyApplication appPro;

    //Contextual menu
    private static final int EDIT_ID = Menu.FIRST + 3;

    /**
     * These two ids are the only ones onContextItemSelected switches on; edit and delete both act
     * on the long-pressed row.
     */
    private static final int DELETE_ID = Menu.FIRST + 4;

    /**
     * Holds the sort preferences shared by the sort dialog and onCreateLoader.
     */
    private SharedPreferences SharedPreference;

    /**
     * Anuncios
     */
    AdView adView;

    /**
     * Builds the view only; the adapter, loader and ads are set up later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // enabled option and menu
        setHasOptionsMenu(true);

        // cambiar titulo
        ((intro) getActivity()).getSupportActionBar().setTitle(getResources().getStringArray(R.array.nav_menu_items)[1]);

        /** actualizacion de preferencias en ventana emergente **/

        SharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.m_vehiculos, container, false);

        mVehiculo = (GridView) rootView.findViewById(R.id.GridView1);
        // Long-press on a grid item now calls onCreateContextMenu, and the selected item arrives
        // with AdapterContextMenuInfo.
        registerForContextMenu(mVehiculo);

        // acion emty - lista vacia no hay vehiculos
        mVehiculo.setEmptyView(rootView.findViewById(R.id.emptyVehicle));


        // ir nuevo vehiculo
        mFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mFab.setOnClickListener(this);


        // vehiculo
        adView = (AdView) rootView.findViewById(R.id.adView);

        // Every view the other callbacks use (grid, button, ad) has been looked up by this point.
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * A new adapter is made on each resume, and only then is the loader set up, because
     * onLoadFinished writes into this adapter.
     */
    @Override
    public void onResume() {
        super.onResume();

        appPro = MyApplication.getInstance(getContext());

        cursorVehiculos = new VehicleCursorAdapter(Vehiculo.this.getActivity());

        mVehiculo.setAdapter(cursorVehiculos);

        // initLoader reuses an existing loader with id 0 if there is one, and only otherwise calls
        // onCreateLoader.
        getLoaderManager().initLoader(0, null, this);

        mVehiculo.setOnItemClickListener(Vehiculo.this);

        /**
         * Anuncios
         */

        // state of payment
        if (appPro.getState()) {

            // if vip
            adView.setVisibility(View.GONE);

        } else {

            // adview
            // iniciar componentes
            AdRequest adRequest = new AdRequest.Builder().build();

            // load de anuncios
            adView.loadAd(adRequest);
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Both entries use group 0 and order 0, so they appear in the order added: edit, then
        // delete.
        menu.add(0, EDIT_ID, 0, getResources().getString(R.string.accion_editar));
        menu.add(0, DELETE_ID, 0, getResources().getString(R.string.accion_eliminar));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the menu that holds the sort item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.more, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sort item is handled, but the method returns true for every item, so all
        // selections count as consumed.
        if (item.getItemId() == R.id.sort) {
            // ordenamiento
            final String[] items;
            // Item order is the contract with the switch on "which" and with the setSelectedIndex
            // chain: 0 _id, 1 nombre_auto, 2 año_auto, 3 marca_auto, 4 modelo_auto.
            items = new String[]{
                    getContext().getString(R.string.texto_fecha),
                    getContext().getString(R.string.texto_nombre),
                    getContext().getString(R.string.texto_ano),
                    getContext().getString(R.string.texto_marca),
                    getContext().getString(R.string.texto_modelo)
            };

            // The list starts with -1, meaning no item is chosen; the saved column is marked after
            // the dialog is built.
            MaterialDialog fragmentMater = new MaterialDialog.Builder(getActivity())
                    .title(R.string.accion_ordenar)
                    .items(items)
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                            // The checkbox is "descending", so it is stored inverted as
                            // "value_acendente". onCreateLoader turns true into " ASC" and false,
                            // the default, into " DESC".
                            if (dialog.isPromptCheckBoxChecked()) {
                                SharedPreference.edit().putBoolean("value_acendente", false).apply();
                            } else {
                                SharedPreference.edit().putBoolean("value_acendente", true).apply();
                            }


                            // Example: picking index 3 with the box ticked stores "marca_auto" and
                            // false, so the restarted loader sorts by "marca_auto DESC". Any other
                            // index keeps the stored column and only applies the new direction.
                            switch (which) {
                                case 0:

                                    SharedPreference.edit().putString("orden_vehiculo", "_id").apply();
                                    getLoaderManager().restartLoader(valueOrder, null, Vehiculo.this);
                                    break;
                                case 1:

                                    SharedPreference.edit().putString("orden_vehiculo", "nombre_auto").apply();
                                    getLoaderManager().restartLoader(valueOrder, null, Vehiculo.this);
                                    break;
                                case 2:

                                    SharedPreference.edit().putString("orden_vehiculo", "año_auto").apply();
                                    getLoaderManager().restartLoader(valueOrder, null, Vehiculo.this);
                                    break;
                                case 3:

                                    SharedPreference.edit().putString("orden_vehiculo", "marca_auto").apply();
                                    getLoaderManager().restartLoader(valueOrder, null, Vehiculo.this);
                                    break;
                                case 4:

                                    SharedPreference.edit().putString("orden_vehiculo", "modelo_auto").apply();
                                    getLoaderManager().restartLoader(valueOrder, null, Vehiculo.this);
                                    break;
                                default:


                                    getLoaderManager().restartLoader(valueOrder, null, Vehiculo.this);
                                    break;
                            }

                            return true;
                        }
                    })
                    .checkBoxPromptRes(R.string.texto_descender, false, null)
                    .positiveText(R.string.accion_aceptar)
                    .show();


            // presente or state of checkbox
            fragmentMater.setPromptCheckBoxChecked(!SharedPreference.getBoolean("value_acendente", false));


            // The checkbox was just set to the inverse of the stored flag. This chain maps the
            // stored column back to its list index, and a value outside the five known ones leaves
            // nothing selected.
            if (SharedPreference.getString("orden_vehiculo", "_id").equals("_id")) {
                fragmentMater.setSelectedIndex(0);
            } else if (SharedPreference.getString("orden_vehiculo", "_id").equals("nombre_auto")) {
                fragmentMater.setSelectedIndex(1);
            } else if (SharedPreference.getString("orden_vehiculo", "_id").equals("año_auto")) {
                fragmentMater.setSelectedIndex(2);
            } else if (SharedPreference.getString("orden_vehiculo", "_id").equals("marca_auto")) {
                fragmentMater.setSelectedIndex(3);
            } else if (SharedPreference.getString("orden_vehiculo", "_id").equals("modelo_auto")) {
                fragmentMater.setSelectedIndex(4);
            }


            fragmentMater.show();
        }

        return true;
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Row id that the adapter reports for the long-pressed item; both the edit intent and the
        // delete URI use it.
        final long index = info.id;

        switch (item.getItemId()) {

            case EDIT_ID:

                //Edit Vehiculo

                Intent i = new Intent(getActivity(), NewVehicle.class);
                i.putExtra(ROW_ID, index);
                // The value 0 travels with the row id to NewVehicle for editing.
                i.putExtra(ACTIVITY_START, 0);

                startActivity(i);

                return true;
            case DELETE_ID:
                // Dialogo de alerta IR PARA EL EVENTO
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.mensaje_borrar_vehiculo);
                builder.setMessage(R.string.mensaje_pregunta_borrar_vehiculo);
                builder.setPositiveButton(R.string.accion_eliminar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // eliminar acciones
                        // widget

                        Intent intent = new Intent(getActivity(), com.ixranix.droidcar.MiPrimerWidget.class);
                        // The widget is told about the row id in a broadcast sent before the
                        // provider row is removed.
                        intent.setAction("com.ixranix.BORRAR_WIDGET");
                        intent.putExtra("key_yeik", index);
                        getActivity().sendBroadcast(intent);


                        // Example: for row 7 this gives CONTENT_URI with "/7" appended, which
                        // targets that single vehicle.
                        Uri uri = ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, index);

                        VehiculoModel.remove(getActivity(), uri);

                        Toast.makeText(
                                getActivity(),
                                getResources().getString(R.string.texto_vehiculo_eliminado),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
                // A null listener just closes the dialog.
                builder.setNegativeButton(R.string.accion_cancelar, null);
                builder.show();
                return true;
        }

        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //start activity income
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // The id comes from the grid adapter for the tapped row, and ID_COL is always 0 here.
        intent.putExtra(ROW_ID, id);
        intent.putExtra(ID_COL, 0);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tears down the loader with id valueOrder and detaches the cursor from the adapter. Any
        // exception thrown while doing so is caught and ignored.
        try {
            // Limpiar cursor
            this.getLoaderManager().destroyLoader(valueOrder);
            if (cursorVehiculos != null) {
                cursorVehiculos.changeCursor(null);
                cursorVehiculos = null;
            }

        } catch (Throwable t) {

        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The stored column plus the direction form the sort clause as plain text. The defaults
        // give "_id DESC", and "año_auto" with value_acendente true gives "año_auto ASC".
        boolean sAscending = SharedPreference.getBoolean("value_acendente", false);
        String sortDirection = sAscending ? " ASC" : " DESC";

        // Uri contenido y proyeccion


        return new CursorLoader(getActivity(), VehicleProvider.CONTENT_URI, null, null,
                null, SharedPreference.getString("orden_vehiculo", "_id") + sortDirection);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, because the loader owns and closes the cursors it
        // delivers.
        cursorVehiculos.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor before the loader releases it, so the grid does not keep reading a
        // closed cursor.
        cursorVehiculos.swapCursor(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:

                // new vehicle
                cantidad = VehiculoModel.list(getContext()).size();

                // Paid users can always add a vehicle. Free users can add one only while the count
                // is 0; at 1 or more they get the upgrade message instead.
                if (appPro.getState()) {

                    // agregar nuevo vehiculo
                    startActivity(new Intent(getActivity(), NewVehicle.class));

                } else {
                    if (cantidad < 1) {
                        // agregar nuevo vehiculo
                        startActivity(new Intent(getActivity(), NewVehicle.class));
                    } else {


                        // mensaje
                        ShowMensajePro.showMensaje(getActivity());
                    }
                }

                break;
        }
    }
}
