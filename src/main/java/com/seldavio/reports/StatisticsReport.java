/*
 * Builds a statistics page for one vehicle. onCreateView reads the vehicle id and sample count
 * from the arguments, resolves three theme colors, loads fuel records through ConsumoModel and
 * VehiculoModel, and fills the odometer, date, efficiency, distance and volume text views. When
 * graphable records exist, graficarDistanciaRecorrida draws a stacked bar chart from those colors,
 * so it has to run before the color arrays are recycled. setupHeaderViewPager then attaches a
 * paging adapter and a circle indicator to the inflated root. Instances should come from
 * newInstance, which builds the arguments bundle that onCreateView reads and also sets the shared
 * static fields.
 */
package com.seldavio.reports;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.db.chart.animation.Animation;
import com.db.chart.model.BarSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.util.Tools;
import com.db.chart.view.StackBarChartView;
import com.viewpagerindicator.CirclePageIndicator;
import com.yalantis.ucrop.R;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.reports.adapters.ColumnasAdapterStatisticsReport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * A fragment page showing fuel statistics and a stacked bar chart for the vehicle whose id is in
 * its arguments.
 */
public class StatisticsReport extends Fragment
{
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Public key constant; nothing in this class reads it.
     */
    public static final String ROW_ID = "row";
    /**
     * These fields are static. Each instance reloads the vehicle id and sample count from its
     * arguments bundle when its view is created; the pro flag comes from the most recent
     * newInstance call.
     */
    static long idVehiculo;
    static int samples;
    private ViewPager columnas;
    private ColumnasAdapterStatisticsReport miAdapter;
    View root;
    TypedArray colorPrimary;
    TypedArray colorAccent;
    TypedArray colorText;
    StackBarChartView chartDays;

    /**
     * Shared by all instances and passed to the header adapter; unlike the id and sample count, it
     * is not stored in the arguments, so it is not restored from them.
     */
    static boolean AppPro ;

    /**
     * Returns a new fragment for the given section number.
     */
    public static StatisticsReport newInstance(int sectionNumber, long mIdVehiculo, int mSamples, boolean IsProValue)
    {
        // Sets the instance's arguments and also overwrites the static fields, so the newest
        // instance's values are visible to every instance until each reloads its own in
        // onCreateView.
        StatisticsReport fragment = new StatisticsReport();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong("id_vehiculo", mIdVehiculo);
        args.putInt("samples", mSamples);
        fragment.setArguments(args);
        idVehiculo = mIdVehiculo;
        samples = mSamples;
        AppPro = IsProValue;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        idVehiculo = getArguments().getLong("id_vehiculo");
        samples = getArguments().getInt("samples");
        TypedValue typedValue = new TypedValue();
        // A fresh TypedValue has data 0, so each single-attribute lookup resolves against the
        // context's own theme; index 0 of each array is later read with getColor.
        colorPrimary = getContext().obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        colorAccent = getContext().obtainStyledAttributes(typedValue.data, new int[] { androidx.appcompat.R.attr.colorPrimaryDark });
        colorText = getContext().obtainStyledAttributes(typedValue.data, new int[] { com.ixranix.droidcar.R.attr.color_chart });

        root = inflater.inflate(com.ixranix.droidcar.R.layout.reports_statistics, container, false);

        TextView odometro = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGOdometro);
        TextView date = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGDate);
        TextView labelOdometro = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGLabelODometro);
        TextView labelEfi = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGLabelEfi);
        TextView labelDistancia = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGLabelDistancia);
        TextView labelVol = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGLabelVolumen);
        TextView efi = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGEfi);
        TextView distancia = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGDistancia);
        TextView volumenpromedio = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvRGVolume);
        TextView noData = (TextView) root.findViewById(com.ixranix.droidcar.R.id.tvNoDataStatictics);


        /***
         * Gather information from DB
         */

        VehiculoModel mVehiculo = VehiculoModel.show(getContext(), idVehiculo);
        chartDays = (StackBarChartView) root.findViewById(com.ixranix.droidcar.R.id.linechartDays);
        // The no-data label stays visible unless the vehicle has at least one fuel record.
        if (ConsumoModel.count(getContext(), idVehiculo) != 0)
        {
            noData.setVisibility(View.GONE);
        }

        String[] borderDays;
        Map textCatLineColor;

        // Requests the smaller of the graphable record count and the sample limit; for example, 4
        // graphable records with samples 10 asks for 4, while 20 records asks for 10.
        if (ConsumoModel.countToGraph(getContext(), idVehiculo) < samples)
        {
            borderDays = ConsumoModel.getSamplesDate(getContext(), idVehiculo, ConsumoModel.countToGraph(getContext(), idVehiculo));
            textCatLineColor = ConsumoModel.getSamples(getContext(), idVehiculo, ConsumoModel.countToGraph(getContext(), idVehiculo));
        } else
        {
            borderDays = ConsumoModel.getSamplesDate(getContext(), idVehiculo, samples);
            textCatLineColor = ConsumoModel.getSamples(getContext(), idVehiculo, samples);
        }

        /**
         * Draw Charts from sqlite
         */
        if (ConsumoModel.countToGraph(getContext(), idVehiculo) != 0)
        {
            graficarDistanciaRecorrida(borderDays, textCatLineColor, chartDays);
        }
        // Recycling has to come after graficarDistanciaRecorrida, because that method reads colors
        // from these arrays.
        colorPrimary.recycle();
        colorAccent.recycle();
        colorText.recycle();


        // Shows the last odometer value with no decimals; the formatter rounds half up, so 12345.6
        // shows as 12346.
        odometro.setText(String.format("%.0f", Double.valueOf(ConsumoModel.last(getContext(), idVehiculo))));

        //Current date
        String currentDateTimeString = new SimpleDateFormat("MMMM d, yyyy").format(Calendar.getInstance().getTime());
        // Month names are lowercase in some locales, so only the first character is uppercased and
        // the rest is kept as formatted.
        date.setText(currentDateTimeString.substring(0, 1).toUpperCase() + currentDateTimeString.substring(1));

        labelOdometro.setText(mVehiculo.getDistancia());
        labelDistancia.setText(mVehiculo.getDistancia());
        labelEfi.setText(mVehiculo.getEficiencia());
        labelVol.setText(mVehiculo.getVolumen());

        // The totals map is read by exact, case-sensitive keys: "eficiencia", "kilometraje" and
        // "Galones".
        Map consumoTotal = ConsumoModel.sumConsumos(getContext(), idVehiculo);

        String Efi = String.format("%.1f", consumoTotal.get("eficiencia"));
        efi.setText(Efi);

        // The explicit casts assume these map values are Doubles; a value of another type would
        // throw ClassCastException here.
        Double kilometraje = (Double) consumoTotal.get("kilometraje");
        String Distancia = String.format("%.0f", kilometraje);
        distancia.setText(Distancia);

        Double galones = (Double) consumoTotal.get("Galones");
        String volumen = String.format("%.1f", galones);
        volumenpromedio.setText(volumen);

        columnas = (ViewPager) root.findViewById(com.ixranix.droidcar.R.id.columnas);

        setupHeaderViewPager();
        return root;
    }

    /**
     * Creates the header pager adapter from the current id, sample count and the static pro flag,
     * then binds the indicator to that pager.
     */
    private void setupHeaderViewPager()
    {
        miAdapter = new ColumnasAdapterStatisticsReport(getContext(), idVehiculo, samples, AppPro);

        columnas = (ViewPager) root.findViewById(com.ixranix.droidcar.R.id.L1MA);
        // Keeps up to three pages on each side of the current page alive instead of rebuilding
        // them while swiping.
        columnas.setOffscreenPageLimit(3);

        columnas.setAdapter(miAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(com.ixranix.droidcar.R.id.indicator);

        // The indicator is bound only after the adapter is set, so it can read the page count.
        indicator.setViewPager(columnas);
    }


    /**
     * Adds three bar sets that share the day labels; each float array must match the label count,
     * and the stacked chart piles the sets in the order they are added (distance, efficiency,
     * volume).
     */
    private void graficarDistanciaRecorrida(String[] dias, Map textCatLineColor, StackBarChartView mchart)
    {
        BarSet distancia = new BarSet(dias, (float[]) textCatLineColor.get("distancia"));
        // getColor falls back to 0 when the attribute did not resolve to a color.
        distancia.setColor(colorAccent.getColor(0, 0));
        mchart.addData(distancia);
        BarSet Eficiencia = new BarSet(dias, (float[]) textCatLineColor.get("eficiencia"));
        Eficiencia.setColor(colorPrimary.getColor(0, 0));
        mchart.addData(Eficiencia);
        BarSet volumen = new BarSet(dias, (float[]) textCatLineColor.get("volumen"));
        volumen.setColor(colorText.getColor(0, 0));
        mchart.addData(volumen);

        mchart.setBarSpacing(Tools.fromDpToPx(15));
        mchart.setRoundCorners(Tools.fromDpToPx(1));
        mchart.setXAxis(false)
                .setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                .setYAxis(false)
                .setYLabels(AxisRenderer.LabelPosition.NONE);

        // Starts the one-second entry animation only after all three sets and the axis settings
        // are applied.
        mchart.show(new Animation(1000));
    }

}
