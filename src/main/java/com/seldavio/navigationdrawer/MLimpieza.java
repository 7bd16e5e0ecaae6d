/*
 * Fragment that feeds the cleaning-type list from PartesLimpiezaProvider through a cursor loader
 * and routes taps to the detail and add screens. onCreateView sets the title from entry 6 of the
 * navigation menu names, which needs an intro host. It then wires the list, its empty view and an
 * adapter without a cursor, and starts the loader. The loaded cursor goes into the adapter in
 * onLoadFinished and is taken out again in onLoaderReset.
 */
package com.seldavio.navigationdrawer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.github.clans.fab.FloatingActionButton;
import com.seldavio.adapter.PartesLimpiezaCursorAdapter;
import com.seldavio.add.NewPartesLimpieza;
import com.seldavio.model.provider.PartesLimpiezaProvider;
import com.seldavio.show.ShowParteLimpieza;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

/**
 * Drawer screen listing the cleaning types. Tapping a type opens ShowParteLimpieza and the button
 * adds a new one. The placeholder type with _id 0 is left out of the list.
 */
public class MLimpieza extends Fragment
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * initLoader with this id reuses the running loader when the view is rebuilt, so the query is
     * not run a second time.
     */
    private static final int LOADER_ID = 0;

    private PartesLimpiezaCursorAdapter cursorPartes;
    private ListView mPartes;

    public MLimpieza() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((intro) getActivity()).getSupportActionBar().setTitle(getResources().getStringArray(R.array.nav_menu_items)[6]);

        View rootView = inflater.inflate(R.layout.fragment_mlimpieza, container, false);

        mPartes = (ListView) rootView.findViewById(R.id.lvMLimpieza);
        mPartes.setEmptyView(rootView.findViewById(R.id.emptyMLimpieza));

        // The adapter is created without a cursor; the empty view shows until onLoadFinished swaps
        // one in.
        cursorPartes = new PartesLimpiezaCursorAdapter(getActivity());
        mPartes.setAdapter(cursorPartes);
        mPartes.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        getLoaderManager().initLoader(LOADER_ID, null, this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ShowParteLimpieza.class);
        // id is the adapter's item id for the tapped row, not its list position.
        intent.putExtra(ShowParteLimpieza.ROW_ID_LIMPIEZA, id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // A non-zero row_la makes NewPartesLimpieza only save,
            // without handing a result back.
            Intent intent = new Intent(getActivity(), NewPartesLimpieza.class);
            intent.putExtra("row_la", 1L);
            startActivity(intent);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every column of every cleaning type except _id 0, with no sort order given; the 0 is
        // bound as an argument.
        return new CursorLoader(getActivity(), PartesLimpiezaProvider.CONTENT_URI, null,
                "_id<>?", new String[]{"0"}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The old cursor is not closed here, because the loader that delivered it closes it.
        cursorPartes.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter before the loader closes the cursor, so the list never reads a closed
        // one.
        cursorPartes.swapCursor(null);
    }
}
