/*
 * Shows one vehicle's cleaning records in a grid, read through a background loader from
 * LimpiezaProvider. Tapping a record opens ShowLimpieza. Fragment arguments carry the vehicle id
 * and a pager position: newInstance writes them, onCreateLoader uses the id as its filter, and the
 * click handler forwards both. The first finished load hides the loading panel and fills the
 * adapter, and a reset empties it.
 */
package com.seldavio.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.seldavio.adapter.LimpiezaCursorAdapter;
import com.seldavio.model.provider.LimpiezaProvider;
import com.seldavio.show.ShowLimpieza;
import com.ixranix.droidcar.R;

public class ListLimpieza extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ARG_SECTION_NUMBER = "section_number";

    LimpiezaCursorAdapter cursorLimpieza;
    GridView lista;
    RelativeLayout pbLimpieza;

    /**
     * One key for the vehicle id in both the arguments and the outgoing intent, so the detail
     * screen reads it under the same name.
     */
    public static final String ROW_ID = "row";
    public static final String ID_KEY = "id_key";
    /**
     * Pager position key; the value is passed through untouched to the detail screen.
     */
    public static final String ID_VIEWPAGER = "pos_vp";

    /**
     * Needed so the vehicle id survives recreation; a fragment made with the plain constructor has
     * no arguments, and the loader query would fail.
     */
    public static ListLimpieza newInstance(int sectionNumber, long idVehiculo, int position) {
        ListLimpieza fragment = new ListLimpieza();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ROW_ID, idVehiculo);
        args.putInt(ID_VIEWPAGER, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ma_lista_limpiezas, container, false);
        pbLimpieza = (RelativeLayout) view.findViewById(R.id.rlLim);
        lista = (GridView) view.findViewById(R.id.tvBdatos3);
        // The empty view replaces the grid whenever the adapter has no rows.
        lista.setEmptyView(view.findViewById(R.id.emptyL));
        cursorLimpieza = new LimpiezaCursorAdapter(getContext());
        lista.setAdapter(cursorLimpieza);
        // Runs after setAdapter because initLoader may report existing data right away when the
        // loader survives a configuration change.
        getLoaderManager().initLoader(0, null, this);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getContext(), ShowLimpieza.class);
                // The adapter's item id for the tapped row identifies which cleaning record to
                // show.
                i.putExtra(ID_KEY, id);
                i.putExtra(ID_VIEWPAGER, getArguments().getInt(ID_VIEWPAGER));
                i.putExtra(ROW_ID, getArguments().getLong(ROW_ID));
                startActivity(i);
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The vehicle id is a long, so the selection always ends in a bare number, e.g.
        // "Limpieza_auto=7".
        CursorLoader cursorLoader = new CursorLoader(
                getContext(),
                LimpiezaProvider.CONTENT_URI, null,
                "Limpieza_auto=" + getArguments().getLong(ROW_ID),
                null,
                "Fecha_Limpieza DESC");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Runs on every finished load, including one with zero rows.
        pbLimpieza.setVisibility(View.GONE);
        // The loader keeps ownership of the cursor, so the old one is not closed here.
        cursorLimpieza.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Releases the cursor before the loader closes it.
        cursorLimpieza.swapCursor(null);
    }

}
