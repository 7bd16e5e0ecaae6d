/*
 * Fragment that fills the place list from GasolineraProvider through a cursor loader and turns
 * user actions into starts of other activities. onCreateView sets the title from entry 2 of the
 * navigation menu names, which needs an intro host. It then builds the list with its empty view,
 * attaches an adapter with no cursor and starts the loader. The loaded cursor reaches the adapter
 * in onLoadFinished and is withdrawn in onLoaderReset. The list, the button and the map menu item
 * each start a different activity, and each intent carries only ids or flags.
 */
package com.seldavio.navigationdrawer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.github.clans.fab.FloatingActionButton;
import com.seldavio.adapter.GasolineraCursorAdapter;
import com.seldavio.add.NewGasolinera;
import com.seldavio.model.provider.GasolineraProvider;
import com.seldavio.show.ShowPlace;
import com.ixranix.droidcar.AllGasolineras;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

/**
 * Drawer screen listing the places (stations, workshops, shops, car washes). Tapping a place opens
 * ShowPlace, the button adds a new one and the map action shows all places on a map. The
 * placeholder place with _id 0 is left out of the list.
 */
public class Gasolinera extends Fragment
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The fragment runs only one loader, so 0 is enough; initLoader reuses a running loader with
     * this id when the view is recreated, so the query is not repeated.
     */
    private static final int LOADER_ID = 0;
    /**
     * Menu.FIRST is 1; onOptionsItemSelected compares against it to recognise the map item that
     * onCreateOptionsMenu adds.
     */
    private static final int MAP_ID = Menu.FIRST;

    private GasolineraCursorAdapter cursorGasolineras;
    private ListView mGasolineras;

    public Gasolinera() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call the fragment's onCreateOptionsMenu is never invoked, so the map item
        // would not appear.
        setHasOptionsMenu(true);

        ((intro) getActivity()).getSupportActionBar().setTitle(getResources().getStringArray(R.array.nav_menu_items)[2]);

        View rootView = inflater.inflate(R.layout.fragment_gasolinera, container, false);

        mGasolineras = (ListView) rootView.findViewById(R.id.lvGasolineras);
        mGasolineras.setEmptyView(rootView.findViewById(R.id.emptyGasolineras));

        // The adapter starts with no cursor; rows appear only after onLoadFinished swaps one in.
        cursorGasolineras = new GasolineraCursorAdapter(getActivity());
        mGasolineras.setAdapter(cursorGasolineras);
        mGasolineras.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        getLoaderManager().initLoader(LOADER_ID, null, this);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(0, MAP_ID, 0, R.string.texto_mapa).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MAP_ID) {
            startActivity(new Intent(getActivity(), AllGasolineras.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ShowPlace.class);
        // id is the adapter's item id for the tapped row, not its position in the list.
        intent.putExtra(ShowPlace.ROW_IDx, id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // row_ga 0, as every other caller sends it: a company made from the form comes back into
            // it. row_sw 0 leaves every service switch free.
            Intent intent = new Intent(getActivity(), NewGasolinera.class);
            intent.putExtra("row_ga", 0L);
            intent.putExtra(NewGasolinera.ROW_SW, 0);
            startActivity(intent);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns every column of every place except the row whose _id is 0, with no sort order
        // given; the 0 is passed as a bound argument.
        return new CursorLoader(getActivity(), GasolineraProvider.CONTENT_URI, null,
                "_id<>?", new String[]{"0"}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The replaced cursor is not closed here, since the loader that delivered it closes it.
        cursorGasolineras.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter before the loader closes its cursor, so the list never reads a closed
        // one.
        cursorGasolineras.swapCursor(null);
    }
}
