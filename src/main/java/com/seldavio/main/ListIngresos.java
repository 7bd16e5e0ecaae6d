/*
 * Shows one vehicle's income records in a grid. The records are loaded in the background from
 * IngresoProvider, and tapping one opens it in ShowIngreso. newInstance stores the vehicle id and
 * a pager position in the fragment arguments. onCreateView builds the grid and adapter and starts
 * loader 0, and onCreateLoader reads the vehicle id back from those arguments to filter the query.
 * onLoadFinished hides the loading panel and hands the cursor to the adapter; onLoaderReset
 * detaches it again.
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

import com.seldavio.adapter.IngresoCursorAdapter;
import com.seldavio.model.provider.IngresoProvider;
import com.seldavio.show.ShowIngreso;
import com.ixranix.droidcar.R;

public class ListIngresos extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ARG_SECTION_NUMBER = "section_number";

    IngresoCursorAdapter cursorIngreso;
    GridView lista;
    RelativeLayout pbIngreso;

    /**
     * Key for the vehicle id, used both in the fragment arguments and in the intent sent to the
     * detail screen.
     */
    public static final String ROW_ID = "row";
    public static final String ID_KEY = "id_key";
    /**
     * Key for the pager position, which is copied unchanged from the arguments into the detail
     * intent.
     */
    public static final String ID_VIEWPAGER = "pos_vp";

    /**
     * Values go into arguments rather than fields because the system restores arguments when it
     * recreates the fragment.
     */
    public static ListIngresos newInstance(int sectionNumber, long idVehiculo, int position) {
        ListIngresos fragment = new ListIngresos();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ROW_ID, idVehiculo);
        args.putInt(ID_VIEWPAGER, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ma_lista_ingresos, container, false);
        pbIngreso = (RelativeLayout) view.findViewById(R.id.rlIngreso);
        lista = (GridView) view.findViewById(R.id.tvBdatos7);
        // Shown in place of the grid whenever the adapter reports no rows.
        lista.setEmptyView(view.findViewById(R.id.emptyI));
        cursorIngreso = new IngresoCursorAdapter(getContext());
        lista.setAdapter(cursorIngreso);
        // The adapter must already be set here, because if loader 0 already holds data,
        // onLoadFinished can be delivered for it straight away.
        getLoaderManager().initLoader(0, null, this);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getContext(), ShowIngreso.class);
                // id is the adapter's item id for the tapped row; the detail screen receives it
                // under ID_KEY.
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
        // "Ingreso_auto=7".
        CursorLoader cursorLoader = new CursorLoader(
                getContext(),
                IngresoProvider.CONTENT_URI, null,
                "Ingreso_auto=" + getArguments().getLong(ROW_ID),
                null,
                "Fecha_Ingreso DESC");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Hidden on every finished load, even an empty one, so the empty view can take over.
        pbIngreso.setVisibility(View.GONE);
        // swapCursor does not close the old cursor; the loader owns and closes it.
        cursorIngreso.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Clears the adapter's reference before the loader closes the cursor, so the grid never
        // reads a closed cursor.
        cursorIngreso.swapCursor(null);
    }
}
