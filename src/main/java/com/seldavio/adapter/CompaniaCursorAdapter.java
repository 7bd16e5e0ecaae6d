/*
 * Shows one row per cursor record: each new row inflates the lista_companias layout, and each
 * bound row writes the record's nombre_parte_gasolinera text into its tvParteGaso view.
 */
package com.seldavio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ixranix.droidcar.R;

public class CompaniaCursorAdapter extends CursorAdapter {
	/**
	 * Starts with no cursor and flags 0, so nothing is listed until a cursor is supplied through
	 * the CursorAdapter API.
	 */
	public CompaniaCursorAdapter(Context context) {
		super(context, null, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(
				R.layout.lista_companias, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tvParteGaso = (TextView) view.findViewById(R.id.tvParteGaso);
		tvParteGaso.setText(cursor.getString(cursor
				.getColumnIndex("nombre_parte_gasolinera")));
	}
}
