/*
 * Lists stations from a cursor, one lista_estaciones cell per row. newView caches eight TextViews
 * in a ViewHolder tag, and bindView fills them. The name is struck through when active_gasolinera
 * is 0. Five sw_ flags each switch a tag view between a theme-resolved enabled background with
 * white text and a fixed disabled drawable. The address is clipped to one line, and the count that
 * GasolineraModel.countAllPlaces returns for the row's _id is shown.
 */
package com.seldavio.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldavio.model.GasolineraModel;
import com.ixranix.droidcar.R;

public class GasolineraCursorAdapter extends CursorAdapter {
    /**
     * Resolves a theme attribute to the resource id it points at, returning -1 when the current
     * theme maps it to no resource; the TypedArray is recycled before returning, as TypedArray
     * instances must be after use.
     */
    public static int getStyledDrawableId(Context context, int attrId) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attrId});
        final int drawableId = styledAttributes.getResourceId(0, -1);
        styledAttributes.recycle();
        return drawableId;
    }

    public GasolineraCursorAdapter(Context context) {
        super(context, null, 0);
    }

    /**
     * Cached views of one cell, filled once in newView and read back through the view's tag in
     * bindView.
     */
    static class ViewHolder {
        TextView nombre;
        TextView compania;
        TextView taller;
        TextView lavadero;
        TextView parqueo;
        TextView tienda;
        TextView direccion;
        TextView cantidad;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.lista_estaciones, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.nombre = (TextView) view.findViewById(R.id.lvNombreG);
        holder.compania = (TextView) view.findViewById(R.id.Compania);
        holder.taller = (TextView) view.findViewById(R.id.taller);
        holder.lavadero = (TextView) view.findViewById(R.id.lavadero);
        holder.parqueo = (TextView) view.findViewById(R.id.parqueo);
        holder.tienda = (TextView) view.findViewById(R.id.tienda);
        holder.direccion = (TextView) view.findViewById(R.id.direccion);
        holder.cantidad = (TextView) view.findViewById(R.id.count);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Works only for views built by newView, which set this holder as the tag.
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.nombre.setText(cursor.getString(cursor.getColumnIndex("nombre_gasolinera")));

        int activeId = cursor.getInt(cursor.getColumnIndex("active_gasolinera"));
        // Both branches set the flag explicitly. OR adds the strike-through bit, and AND with its
        // complement clears it while keeping the other paint flags, so a recycled cell that showed
        // an inactive station does not stay struck through.
        if (activeId == 0) {
            // Mark Strike
            holder.nombre.setPaintFlags(holder.nombre.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Remove Strike
            holder.nombre.setPaintFlags(holder.nombre.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A flag equal to 1 gets the enabled look and any other value the disabled one. Both
        // branches set background and text color, so a recycled cell carries nothing over from its
        // previous row. The enabled background is looked up through the theme on every bind.
        if (cursor.getInt(cursor.getColumnIndex("sw_gasolinera")) == 1) {
            holder.compania.setBackgroundResource(getStyledDrawableId(context, R.attr.my_tag_enable));
            holder.compania.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.compania.setTextColor((ContextCompat.getColor(context, R.color.color_text)));
            holder.compania.setBackgroundResource(R.drawable.tag_disable);
        }

        if (cursor.getInt(cursor.getColumnIndex("sw_estacionamiento")) == 1) {
            holder.parqueo.setBackgroundResource(getStyledDrawableId(context, R.attr.my_tag_enable));
            holder.parqueo.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.parqueo.setTextColor((ContextCompat.getColor(context, R.color.color_text)));
            holder.parqueo.setBackgroundResource(R.drawable.tag_disable);
        }

        if (cursor.getInt(cursor.getColumnIndex("sw_taller")) == 1) {
            holder.taller.setBackgroundResource(getStyledDrawableId(context, R.attr.my_tag_enable));
            holder.taller.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.taller.setTextColor((ContextCompat.getColor(context, R.color.color_text)));
            holder.taller.setBackgroundResource(R.drawable.tag_disable);
        }

        if (cursor.getInt(cursor.getColumnIndex("sw_lavadero")) == 1) {
            holder.lavadero.setBackgroundResource(getStyledDrawableId(context, R.attr.my_tag_enable));
            holder.lavadero.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.lavadero.setTextColor((ContextCompat.getColor(context, R.color.color_text)));
            holder.lavadero.setBackgroundResource(R.drawable.tag_disable);
        }

        if (cursor.getInt(cursor.getColumnIndex("sw_tienda")) == 1) {
            holder.tienda.setBackgroundResource(getStyledDrawableId(context, R.attr.my_tag_enable));
            holder.tienda.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tienda.setTextColor((ContextCompat.getColor(context, R.color.color_text)));
            holder.tienda.setBackgroundResource(R.drawable.tag_disable);
        }

        // Long addresses end in an ellipsis on a single line instead of wrapping onto more lines.
        holder.direccion.setText(cursor.getString(cursor.getColumnIndex("direccion_gasolinera")));
        holder.direccion.setEllipsize(TextUtils.TruncateAt.END);
        holder.direccion.setLines(1);

        // _id is the row id column that CursorAdapter itself requires; here it keys the count
        // lookup, which runs once per bound row.
        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
        int count = GasolineraModel.countAllPlaces(context, _id);
        holder.cantidad.setText(String.valueOf(count));
    }
}
