package com.seldavio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavio.utils.ImageHelper;
import com.ixranix.droidcar.R;

/**
 * Binds vehicle records to celda_vehiculo rows. It starts without a cursor and views are looked up
 * on every bind.
 */
public class VehicleCursorAdapter extends CursorAdapter {

    public VehicleCursorAdapter(Context context) {
        super(context, null, 0);


    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.celda_vehiculo, parent, false);
        return view;
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        TextView nombre = (TextView) view.findViewById(R.id.lvNombre);
        TextView matricula = (TextView) view.findViewById(R.id.tvMesActualList4);
        TextView marca = (TextView) view.findViewById(R.id.TextView02);
        TextView modelo = (TextView) view.findViewById(R.id.tvModelo);
        TextView ano = (TextView) view.findViewById(R.id.duration);

        String auntoNam = cursor.getString(
                cursor.getColumnIndex("nombre_auto"));


        nombre.setText(auntoNam);


        matricula.setText(
                cursor.getString(cursor.getColumnIndex("matricula_auto")));


        marca.setText(
                cursor.getString(cursor.getColumnIndex("marca_auto")));

        modelo.setText(
                cursor.getString(cursor.getColumnIndex("modelo_auto")));


        // The column name contains a non-ASCII letter written as a Unicode escape and must match
        // the table column exactly.
        ano.setText(
                cursor.getString(cursor.getColumnIndex("a\u00f1o_auto")));




        byte[] imageAsBytes2 = cursor.getBlob(
                cursor.getColumnIndex("imagen_auto"));

        // Passed to ImageHelper together with the decoded bitmap for the rounded-corner version
        // shown in the list.
        int cornerInPixels = 250;


        ImageView image = (ImageView) view.findViewById(R.id.list_image);

        if (imageAsBytes2 != null) {
            // Blobs of three bytes or fewer count as no picture and show the default drawable
            // instead of being decoded.
            if (imageAsBytes2.length > 3) {
                // Decode only when there is image data to show
                Bitmap bitmapX = BitmapFactory.decodeByteArray(imageAsBytes2, 0, imageAsBytes2.length);
                Bitmap bitmap2 = ImageHelper.getRoundedCornerBitmap(bitmapX, cornerInPixels);
                image.setImageBitmap(bitmap2);
            } else {
                image.setImageResource(R.drawable.moto);
            }
        } else {
            image.setImageResource(R.drawable.moto);
        }


    }


}
