/*
 * Shows one vehicle's timeline entries as RecyclerView rows inflated from item_timeline.
 * getItemViewType asks TimelineView for a line type from the position and item count, and
 * onCreateViewHolder hands that type to TimeLineViewHolder, which sets up the marker line once per
 * holder. onCreateViewHolder must run before onBindViewHolder, because it stores the Context that
 * binding reads. Each bind reloads the vehicle by id and reads shared preferences to format the
 * currency, price decimals, distance and volume units.
 */
package com.seldavio.main.timeline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineViewHolder>{

    /**
     * Null until the first onCreateViewHolder call; set from the parent's context there.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Kept by reference, so the adapter sees later changes to the caller's list but needs a notify
     * call to redraw.
     */
    private final ArrayList<TimeLineModel> mFeedList;
    /**
     * Set by the constructor; each adapter instance keeps its own vehicle id.
     */
    long idVehiculo;


    public TimeLineAdapter(ArrayList<TimeLineModel> feedList, long id) {
        mFeedList = feedList;
        idVehiculo = id;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type depends on the total count, the first and last rows can get a different
        // line type from middle rows.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);

        View view;
        view = mLayoutInflater.inflate(R.layout.item_timeline, parent, false);

        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        TimeLineModel timeLineModel = mFeedList.get(position);

        TypedValue typedValue = new TypedValue();

        // Looks up colorPrimaryDark to tint the marker, with 0 as the fallback color, and the
        // TypedArray is recycled right after use.
        TypedArray a = mContext.obtainStyledAttributes(typedValue.data, new int[]{androidx.appcompat.R.attr.colorPrimaryDark});
        holder.mTimelineView.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), a.getColor(0, 0));
        a.recycle();

        // Loaded on every bind to supply the distance and volume unit labels.
        VehiculoModel vehiculo = VehiculoModel.show(mContext, idVehiculo);

        // A date that is missing or not in yyyy-MM-dd form leaves result null, so the calendar
        // keeps the current time and the row shows today's day, month and year.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        Date result;
        try {
            result = date.parse(timeLineModel.getDate());
        }catch (Exception e){
            result = null;
        }
        Calendar calendar = Calendar.getInstance();
        if (result != null) {
            calendar.setTime(result);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Number of decimals as text, default "1", spliced straight into the format pattern below.
        String nDecim = prefs.getString("list_preference6","1");

        holder.mTitle.setText(timeLineModel.getMtitle());
        holder.mMoney.setText(prefs.getString("list_preference2", "$/USD"));
        // With nDecim "2" and a price of 1234.5, the pattern becomes "%1$,.2f" and prints
        // 1,234.50; the grouping and decimal marks follow the default locale.
        holder.mPrice.setText(String.format("%1$,."+nDecim+"f", timeLineModel.getmPrice()));
        holder.mPlace.setText(timeLineModel.getmPlace());
        // Kilometraje is already text, such as "1500.0", followed by the vehicle's distance unit.
        holder.mKilometraje.setText(timeLineModel.getKilometraje() + " " + vehiculo.getDistancia());
        holder.mDay.setText(""+calendar.get(Calendar.DAY_OF_MONTH));
        // Short month name in the default locale, upper-cased to match the compact date block.
        holder.mMonth.setText(""+calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase());
        holder.mYear.setText(""+calendar.get(Calendar.YEAR));
//---- ICONOS DE EVENTOS
        if(timeLineModel.getmIcon() == 1){
            // Codes 1 to 5 are set by the TimeLineModel mappers; any other code leaves whatever
            // image the recycled holder last showed.
            holder.mIcon.setImageResource(R.drawable.ic_gas_station);
        }else if (timeLineModel.getmIcon() == 2){
            holder.mIcon.setImageResource(R.drawable.nd_gastos);
        }else if (timeLineModel.getmIcon() == 3){
            holder.mIcon.setImageResource(R.drawable.nd_mantenimientos);
        }else if (timeLineModel.getmIcon() == 4){
            holder.mIcon.setImageResource(R.drawable.nd_ingresos);
        }else if (timeLineModel.getmIcon() == 5){
            holder.mIcon.setImageResource(R.drawable.nd_limpieza);
        }

        // Both branches set visibility because holders are reused, and a row hidden for one entry
        // must reappear for the next; a null place would throw here.
        if (timeLineModel.getmPlace().equals("")){
            holder.mLayoutPlace.setVisibility(View.GONE);
        }else{
            holder.mLayoutPlace.setVisibility(View.VISIBLE);
        }

        if (timeLineModel.getmInfo().equals("")){
            holder.mLayoutInfo.setVisibility(View.GONE);
        }else{
            holder.mLayoutInfo.setVisibility(View.VISIBLE);
            // Only fuel entries (code 1) carry a gallon amount in info, so only they get the
            // volume unit appended.
            if (timeLineModel.getmIcon() == 1){
                holder.mInfo.setText(timeLineModel.getmInfo() + " " + vehiculo.getVolumen());
            }else{
                holder.mInfo.setText(timeLineModel.getmInfo());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the adapter was built with a null list.
        return (mFeedList != null ? mFeedList.size() : 0);
    }
}
