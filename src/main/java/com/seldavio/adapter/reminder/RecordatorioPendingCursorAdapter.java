/*
 * Binds rows of a list of due reminders from a cursor. Each row shows how many days past the due
 * date and how much distance past the due reading the reminder is, next to the linked part's name,
 * icon and background. bindView computes the day count from the stored date and the current clock.
 * It computes the distance overrun from the vehicle's last recorded reading, taken from
 * ConsumoModel.last. An overrun of zero or more shows as a number in one colour; anything else
 * shows dashes in another colour.
 */
package com.seldavio.adapter.reminder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordatorioPendingCursorAdapter extends CursorAdapter {

    public RecordatorioPendingCursorAdapter(Context context) {
        // Starts with no cursor and no flags, so rows appear only once a cursor is handed to the
        // adapter.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.celda_expired_reminder, viewGroup, false);
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        long vehiculoLabel = cursor.getLong(cursor.getColumnIndex("Recordatorio_auto"));

        VehiculoModel tempVehi = VehiculoModel.show(context,vehiculoLabel);

        String vehiLabel = tempVehi.getDistancia();

        TextView tv = (TextView) convertView.findViewById(R.id.tvLabelReminderExpired);

        TextView tvDistancia = (TextView) convertView.findViewById(R.id.proxDistanciaExpired);

        TextView tvDias = (TextView) convertView.findViewById(R.id.proxFechaExpired);

        TextView tvMileaje = (TextView) convertView.findViewById(R.id.tvExpiredKm);

        ImageView imageType = (ImageView) convertView.findViewById(R.id.ivReminderListExpired);

        LinearLayout back = (LinearLayout) convertView.findViewById(R.id.backgroundReminderExpired);

        // Shows the text getDistancia returns for the reminder's vehicle.
        tvMileaje.setText(vehiLabel);

        // Parsed in the default time zone, so a stored date counts from local midnight.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date fecha = null;

        try {
            fecha = myFormat.parse(cursor.getString(cursor.getColumnIndex("Fecha_Recordatorio")));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        long miliseg = 0;

        // Unparseable date: use two days ahead so the day count stays negative and it does not
        // show as overdue
        if (fecha == null){
            long moment = new Date().getTime()+2L*86400000;
            Date dateTemp = new Date(moment);

            miliseg = dateTemp.getTime();

        } else {
            miliseg = fecha.getTime();
        }

        Date now = new Date();

        long diff = now.getTime() - miliseg;

        // Integer division truncates toward zero. Being 3 days and 5 hours past due gives 3. A due
        // date 10 hours ahead gives -10 h / 24 h = 0, which still counts as due. The count turns
        // negative only for a date at least a full day ahead.
        long days = diff / (24 * 60 * 60 * 1000);

        // The vehicle id is read again here, as an int, to look up its last reading.
        double mileageLast = ConsumoModel.last(context, cursor.getInt(cursor.getColumnIndex("Recordatorio_auto")));

        double miles = -1;

        // A value of -1 means no distance target and keeps miles at -1. Otherwise, a last reading
        // of 12500 and a target of 12000 give 500.0. A last reading below the target gives a
        // negative result, which shows as dashes.
        if (cursor.getDouble(cursor.getColumnIndex("Distancia_Recordatorio")) != -1){

            miles = mileageLast - cursor.getDouble(cursor.getColumnIndex("Distancia_Recordatorio"));
        }

        // Zero or more days past due shows the count in the overdue colour; otherwise dashes
        // appear in the other colour.
        if (days >= 0){

            tvDias.setTextColor(Color.rgb(218, 67, 54));
            tvDias.setText(String.valueOf(days));

        } else {
            tvDias.setTextColor(Color.rgb(0, 188, 212));
            tvDias.setText("----");
        }

        if (miles >= 0){
            tvDistancia.setTextColor(Color.rgb(218, 67, 54));
            tvDistancia.setText(Double.toString(miles));

        } else {
            tvDistancia.setTextColor(Color.rgb(0, 188, 212));
            tvDistancia.setText("----");
        }

        // Types 1 to 4 set the name, icon and background from PartesMantenimientoModel,
        // PartesGastoModel, PartesLimpiezaModel or PartesIngresoModel. Any other type leaves those
        // three views unchanged.
        if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 1){

            PartesMantenimientoModel partTemp = PartesMantenimientoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tv.setText(partTemp.getNombre());
            imageType.setImageResource(R.drawable.ic_build_white_24dp);
            back.setBackgroundResource(R.drawable.circle_blue_light);

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 2){

            PartesGastoModel partTemp = PartesGastoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tv.setText(partTemp.getNombre());
            imageType.setImageResource(R.drawable.ic_local_offer_white_24dp);
            back.setBackgroundResource(R.drawable.circle_green);

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 3){

            PartesLimpiezaModel partTemp = PartesLimpiezaModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tv.setText(partTemp.getNombre());
            imageType.setImageResource(R.drawable.ic_invert_colors_white_24dp);
            back.setBackgroundResource(R.drawable.circle_blue);

        } else if (cursor.getInt(cursor.getColumnIndex("Tipo_Recordatorio")) == 4){

            PartesIngresoModel partTemp = PartesIngresoModel.show(context, cursor.getInt(cursor.getColumnIndex("Detalles_Recordatorio")));

            tv.setText(partTemp.getNombre());
            imageType.setImageResource(R.drawable.ic_local_atm_white_24dp);
            back.setBackgroundResource(R.drawable.circle_multi);

        }
    }
}
