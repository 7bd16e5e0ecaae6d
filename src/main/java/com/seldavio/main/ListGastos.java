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

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.seldavio.adapter.GastoCursorAdapter;
import com.seldavio.model.provider.GastoProvider;
import com.seldavio.show.ShowGasto;
import com.ixranix.droidcar.R;

/**
 * The type List gastos.
 */
public class ListGastos extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * List of expenses for one vehicle, shown in a grid and loaded through a CursorLoader.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * The constant ID_VIEWPAGER.
     */
    public static final String ID_VIEWPAGER= "pos_vp";
    /**
     * The constant ROW_ID.
     */
    public static final String ROW_ID = "row";
    /**
     * The constant ID_KEY.
     */
    public static final String ID_KEY = "id_key";
	GridView lista;
	/**
	 * The Gasto cursor.
	 */
	GastoCursorAdapter cursorGasto;
    RelativeLayout pbGastos;


    /**
     * New instance list gastos.
     *
     * @param sectionNumber the section number
     * @param id            the id
     * @param pos           the pos
     * @return the list gastos
     */
    public static ListGastos newInstance(int sectionNumber, long id, int pos) {
        ListGastos fragment = new ListGastos();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ROW_ID, id);
        args.putInt(ID_VIEWPAGER, pos);
        fragment.setArguments(args);

        // These fields are static, so they hold the id and position from the latest newInstance
        // call. Each ListGastos reads its own from the arguments Bundle.

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.ma_lista_gastos, container,
                false);

        pbGastos = (RelativeLayout)rootView.findViewById(R.id.rlGastos);

        lista = (GridView)rootView.findViewById(R.id.tvBdatos5);

        lista.setEmptyView(rootView.findViewById(R.id.emptyG));

        cursorGasto = new GastoCursorAdapter(getContext());
        lista.setAdapter(cursorGasto);

        // Loader id 0. On recreation, initLoader reuses an existing loader and delivers its last
        // cursor.
        getLoaderManager().initLoader(0, null, this);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                         @Override
                                         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                             // Mostrando Gasto con todos los datos
                                             Intent i = new Intent(getContext(), ShowGasto.class);
                                             // Here id is the row id that the cursor adapter
                                             // reports for the tapped item. The vehicle id and
                                             // pager position go with it.
                                             i.putExtra(ID_KEY, id);
                                             i.putExtra(ID_VIEWPAGER, getArguments().getInt(ID_VIEWPAGER));
                                             i.putExtra(ROW_ID, getArguments().getLong(ROW_ID));
                                             startActivity(i);

                                         }
                                     }
        );

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The selection is built from the vehicle id in the arguments. Rows are ordered by Fecha_Gasto,
        // latest first.
        return new CursorLoader(getContext(), GastoProvider.CONTENT_URI,null, "Gasto_auto="+getArguments().getLong(ROW_ID), null,
               "Fecha_Gasto DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loading layout is hidden on the first delivered result, even when the cursor is
        // empty. The empty view then takes over.
        pbGastos.setVisibility(View.GONE);
        cursorGasto.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This drops the adapter's reference before the loader closes the cursor.
        cursorGasto.swapCursor(null);

    }


}
