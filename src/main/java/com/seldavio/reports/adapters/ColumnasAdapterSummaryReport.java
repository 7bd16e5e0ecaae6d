/*
 * Builds the three swipeable pages of a vehicle's consumption summary, each showing how recorded
 * distance splits across categories as percentage labels and ring charts. For each page position,
 * instantiateItem asks a ConsumoModel query for a map of totals keyed by category, turns each
 * total into a whole-number percentage of the "Total" entry, and draws one PieGraph per category.
 * Tapping a category row swaps the detail text to that category's raw total, colour and label.
 * Pages are rebuilt from fresh queries each time the ViewPager instantiates them, and removed
 * again in destroyItem.
 */
package com.seldavio.reports.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.ixranix.droidcar.R;

import java.util.Map;

/**
 * Pager adapter with a fixed count of three pages; the page object handed to the ViewPager is the
 * inflated LinearLayout itself.
 */
public class ColumnasAdapterSummaryReport extends PagerAdapter {

    /**
     * Static, so the value written by the most recently constructed adapter is shared by every
     * instance.
     */
    private static int samples;
    /**
     * Used to inflate layouts, resolve colours and strings, read the theme attribute and run the
     * model queries.
     */
    private final Context context;
    /**
     * Vehicle key passed to VehiculoModel.show and to every ConsumoModel sum query.
     */
    private final long idVehicle;

    /**
     * Stores the context and vehicle id; no data is loaded here, so every query runs later, when a
     * page is instantiated.
     */
    public ColumnasAdapterSummaryReport(Context context, long idVehicle, int samples) {
        this.context = context;
        this.idVehicle = idVehicle;
        this.samples = samples;
    }

    /**
     * instantiateItem returns the layout it adds to the pager, so identity comparison is enough to
     * match a page to its view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Picks a layout and data source by position: 0 shows the weather split from sumTiempoValue, 1
     * the route split from sumRutaValue, 2 the driving-style split from sumEstiloValue. Each
     * branch fills percentages, ring charts and row listeners the same way, then the shared tail
     * recycles the theme array and attaches the page.
     */
    @Override
    public Object instantiateItem(View container, final int position) {

        // Starts as null and is reassigned inside a branch, so it is not effectively final; each
        // branch copies it to a final local before the click listeners capture it.
        Map<String, Double> data = null;
        // Loaded for every page because each branch shows the vehicle's getDistancia value in
        // tvVolume.
        VehiculoModel vehicle = VehiculoModel.show(context, idVehicle);
        // Serves as the page only if position matches none of the branches below; each branch
        // inflates its own layout in place of this one.
        LinearLayout layout = (LinearLayout) (LayoutInflater.from(context)
                .inflate(R.layout.viewpager_summary_ruta, null));

        //Create vars for theme color
        TypedValue typedValue = new TypedValue();
        // Reads the theme's text_header_dark colour once; a.getColor(0, 0) then yields it for the
        // "remainder" slice of every ring, or 0 when the theme does not define it.
        TypedArray a = context.obtainStyledAttributes(typedValue.data,new int[] { R.attr.text_header_dark });

        // Route page: four categories (mixed, city, road, highway).
        if(position==1){
            layout = (LinearLayout) LayoutInflater
                    .from(context).inflate(R.layout.viewpager_summary_ruta, null);

            TextView tvPercentageMixed = (TextView) layout.findViewById(R.id.tvPorcentajeMixta);
            TextView tvPercentageCity = (TextView) layout.findViewById(R.id.tvPorcentajeCiudad);
            TextView tvPercentageRoad = (TextView) layout.findViewById(R.id.tvPorcentajeCarretera);
            TextView tvPercentageHighway = (TextView) layout.findViewById(R.id.tvPorcentajeAutopista);
            LinearLayout spacerMixed = (LinearLayout) layout.findViewById(R.id.llMixed);
            LinearLayout spacerCity = (LinearLayout) layout.findViewById(R.id.llCity);
            LinearLayout spacerRoad = (LinearLayout) layout.findViewById(R.id.llRoad);
            LinearLayout spacerHighway = (LinearLayout) layout.findViewById(R.id.llHighway);
            final TextView tvVolume = (TextView) layout.findViewById(R.id.tvVolumenValue);
            final TextView tvDistance =(TextView) layout.findViewById(R.id.tvDistanciaValue);
            final TextView tvUnknownRoad =(TextView) layout.findViewById(R.id.tvSinEspecificar);

            // Every key read below must be present; unboxing a missing entry from the Map<String,
            // Double> into a double throws NullPointerException.
            data = ConsumoModel.sumRutaValue(context, idVehicle);
            double totalMix = data.get("TotalMix");
            double totalCity = data.get("TotalCiudad");
            double totalRoad = data.get("TotalCarretera");
            double totalHighway = data.get("TotalAutopista");
            double total = data.get("Total");

            double totalUnknown = data.get("TotalDistanciaNoEspecificar");
            // Shares are rounded up with Math.ceil, e.g. 1 of 3 km gives 33.33 → 34, so three
            // equal shares show 34 each and the labels can add up to more than 100.
            double percentajeMixed =  Math.ceil((totalMix*100)/total);
            double percentajeCity =  Math.ceil((totalCity*100)/total);
            double percentajeRoad =  Math.ceil((totalRoad*100)/total);
            double percentajeHighway =  Math.ceil((totalHighway*100)/total);

            // The detail value first shows the distance with no category; "%1$,.0f" groups
            // thousands and drops decimals, e.g. 12345.6 → "12,346" in an English locale.
            tvDistance.setText(String.format("%1$,.0f", totalUnknown));
            // tvVolume is filled from the vehicle record, not from the query map.
            tvVolume.setText(vehicle.getDistancia());

            // When a category and the total are both 0, 0*100/0 is NaN and ceil keeps it NaN;
            // these lines turn that case into 0 so labels and slices stay numeric.
            percentajeMixed = Double.isNaN(percentajeMixed) ? 0 : percentajeMixed;
            percentajeCity = Double.isNaN(percentajeCity) ? 0 : percentajeCity;
            percentajeRoad = Double.isNaN(percentajeRoad) ? 0 : percentajeRoad;
            percentajeHighway = Double.isNaN(percentajeHighway) ? 0 : percentajeHighway;

            // Labels are filled after the NaN replacement so an empty history reads "0" instead of
            // "NaN".
            tvPercentageMixed.setText(String.format("%1$,.0f", percentajeMixed));
            tvPercentageCity.setText(String.format("%1$,.0f", percentajeCity));
            tvPercentageRoad.setText(String.format("%1$,.0f", percentajeRoad));
            tvPercentageHighway.setText(String.format("%1$,.0f", percentajeHighway));

            // Each ring gets two slices: the category share in its chart colour, then the
            // remainder (100 minus the share) in the theme colour, so the coloured arc covers the
            // share of a full circle. For 34 the slices are 34 and 66.
            PieGraph graphMixed = (PieGraph) layout.findViewById(R.id.circleMixta);
            graphMixed.setThickness(15);
            PieSlice sliceMixed = new PieSlice();
            sliceMixed.setColor(context.getResources().getColor(R.color.chart_repostajes));
            sliceMixed.setValue((float)percentajeMixed);
            graphMixed.addSlice(sliceMixed);
            // The variable is reused for the remainder slice; the first slice is already held by
            // the graph after addSlice.
            sliceMixed = new PieSlice();
            sliceMixed.setColor(a.getColor(0, 0));
            sliceMixed.setValue((float)(100- percentajeMixed));
            graphMixed.addSlice(sliceMixed);

            PieGraph graphCity = (PieGraph) layout.findViewById(R.id.circleCiudad);
            graphCity.setThickness(15);
            PieSlice sliceCity = new PieSlice();
            sliceCity.setColor(context.getResources().getColor(R.color.chart_ingresos));
            sliceCity.setValue((float)percentajeCity);
            graphCity.addSlice(sliceCity);
            sliceCity = new PieSlice();
            sliceCity.setColor(a.getColor(0, 0));
            sliceCity.setValue((float)(100- percentajeCity));
            graphCity.addSlice(sliceCity);

            PieGraph graphRoad = (PieGraph) layout.findViewById(R.id.circleCarretera);
            graphRoad.setThickness(15);
            PieSlice sliceRoad = new PieSlice();
            sliceRoad.setColor(context.getResources().getColor(R.color.chart_gastos));
            sliceRoad.setValue((float)percentajeRoad);
            graphRoad.addSlice(sliceRoad);
            sliceRoad = new PieSlice();
            sliceRoad.setColor(a.getColor(0, 0));
            sliceRoad.setValue((float)(100- percentajeRoad));
            graphRoad.addSlice(sliceRoad);

            PieGraph graphHighway = (PieGraph) layout.findViewById(R.id.circleAutopista);
            graphHighway.setThickness(15);
            PieSlice sliceHighway = new PieSlice();
            sliceHighway.setColor(context.getResources().getColor(R.color.chart_mantenimientos));
            sliceHighway.setValue((float)percentajeHighway);
            graphHighway.addSlice(sliceHighway);
            sliceHighway = new PieSlice();
            sliceHighway.setColor(a.getColor(0, 0));
            sliceHighway.setValue((float)(100- percentajeHighway));
            graphHighway.addSlice(sliceHighway);

            // Final copy of data so the anonymous listeners below can capture it; the map stays
            // alive as long as the listeners do.
            final Map finalData = data;
            // Each row tap overwrites the same three views, so the detail area always reflects the
            // last row tapped, with no way back to the unspecified total except rebuilding the
            // page.
            spacerMixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw Map returns Object, so the value is cast to Double and unboxed
                    // before formatting; the text colour matches that category's ring colour.
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData.get("TotalMix")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_repostajes));
                    tvUnknownRoad.setText(R.string.texto_ruta_mixta);
                }
            });

            spacerCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData.get("TotalCiudad")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_ingresos));
                    tvUnknownRoad.setText(R.string.texto_ruta_ciudad);
                }
            });

            spacerRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData.get("TotalCarretera")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_gastos));
                    tvUnknownRoad.setText(R.string.texto_ruta_carretera);
                }
            });

            spacerHighway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData.get("TotalAutopista")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_mantenimientos));
                    tvUnknownRoad.setText(R.string.texto_ruta_autopista);
                }
            });
        }
        else if(position==2){
            // Style page: only three categories (moderate, medium, quick), reusing the first three
            // view ids and chart colours of the route layout's naming.
            layout = (LinearLayout) LayoutInflater
                    .from(context).inflate(R.layout.viewpager_summary_estilo, null);

            TextView tvPercentageMixed = (TextView) layout.findViewById(R.id.tvPorcentajeMixta);
            TextView tvPercentageCity = (TextView) layout.findViewById(R.id.tvPorcentajeCiudad);
            TextView tvPercentageRoad = (TextView) layout.findViewById(R.id.tvPorcentajeCarretera);
            LinearLayout spacerMixed = (LinearLayout) layout.findViewById(R.id.llMixed);
            LinearLayout spacerCity = (LinearLayout) layout.findViewById(R.id.llCity);
            LinearLayout spacerRoad = (LinearLayout) layout.findViewById(R.id.llRoad);
            final TextView tvVolume = (TextView) layout.findViewById(R.id.tvVolumenValue);
            final TextView tvDistance =(TextView) layout.findViewById(R.id.tvDistanciaValue);
            final TextView tvUnknownRoad =(TextView) layout.findViewById(R.id.tvSinEspecificar);

            // Expects keys TotalModerado, TotalMedio, TotalRapido, Total and
            // TotalDistanciaNoEspecificar.
            data = ConsumoModel.sumEstiloValue(context, idVehicle);

            double totalModerate = data.get("TotalModerado");
            double totalAVG = data.get("TotalMedio");
            double totalQuick = data.get("TotalRapido");
            double total = data.get("Total");

            double totalUnknown = data.get("TotalDistanciaNoEspecificar");
            // Same rounding and zero handling as the route page: ceil of the share of Total, with
            // NaN later forced to 0.
            double percentajeMixed =  Math.ceil((totalModerate*100)/total);
            double percentajeCity =  Math.ceil((totalAVG*100)/total);
            double percentajeRoad =  Math.ceil((totalQuick*100)/total);

            tvDistance.setText(String.format("%1$,.0f", totalUnknown));
            tvVolume.setText(vehicle.getDistancia());

            percentajeMixed = Double.isNaN(percentajeMixed) ? 0 : percentajeMixed;
            percentajeCity = Double.isNaN(percentajeCity) ? 0 : percentajeCity;
            percentajeRoad = Double.isNaN(percentajeRoad) ? 0 : percentajeRoad;

            tvPercentageMixed.setText(String.format("%1$,.0f", percentajeMixed));
            tvPercentageCity.setText(String.format("%1$,.0f", percentajeCity));
            tvPercentageRoad.setText(String.format("%1$,.0f", percentajeRoad));

            // Three rings only, one per style, each split into share and remainder as on the route
            // page.
            PieGraph graphMixed = (PieGraph) layout.findViewById(R.id.circleMixta);
            graphMixed.setThickness(15);
            PieSlice sliceMixed = new PieSlice();
            sliceMixed.setColor(context.getResources().getColor(R.color.chart_repostajes));
            sliceMixed.setValue((float)percentajeMixed);
            graphMixed.addSlice(sliceMixed);
            sliceMixed = new PieSlice();
            sliceMixed.setColor(a.getColor(0, 0));
            sliceMixed.setValue((float)(100- percentajeMixed));
            graphMixed.addSlice(sliceMixed);

            PieGraph graphCity = (PieGraph) layout.findViewById(R.id.circleCiudad);
            graphCity.setThickness(15);
            PieSlice sliceCity = new PieSlice();
            sliceCity.setColor(context.getResources().getColor(R.color.chart_ingresos));
            sliceCity.setValue((float)percentajeCity);
            graphCity.addSlice(sliceCity);
            sliceCity = new PieSlice();
            sliceCity.setColor(a.getColor(0, 0));
            sliceCity.setValue((float)(100- percentajeCity));
            graphCity.addSlice(sliceCity);

            PieGraph graphRoad = (PieGraph) layout.findViewById(R.id.circleCarretera);
            graphRoad.setThickness(15);
            PieSlice sliceRoad = new PieSlice();
            sliceRoad.setColor(context.getResources().getColor(R.color.chart_gastos));
            sliceRoad.setValue((float)percentajeRoad);
            graphRoad.addSlice(sliceRoad);
            sliceRoad = new PieSlice();
            sliceRoad.setColor(a.getColor(0, 0));
            sliceRoad.setValue((float)(100- percentajeRoad));
            graphRoad.addSlice(sliceRoad);

            // Separate final copy for this branch's listeners; each one shows its style's raw
            // total and label.
            final Map finalData1 = data;
            spacerMixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moderate style is shown in the first row's colour and text, matching its
                    // ring.
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData1.get("TotalModerado")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_repostajes));
                    tvUnknownRoad.setText(R.string.texto_estilo_lento);
                }
            });
            spacerCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData1.get("TotalMedio")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_ingresos));
                    tvUnknownRoad.setText(R.string.texto_estilo_medio);
                }
            });
            spacerRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData1.get("TotalRapido")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_gastos));
                    tvUnknownRoad.setText(R.string.texto_estilo_rapido);
                }
            });
        }
        else if(position==0){
            // Weather page: four categories (mixed, summer, winter, snow) laid out in the same
            // four row and ring slots as the route page.
            layout = (LinearLayout) LayoutInflater
                    .from(context).inflate(R.layout.viewpager_summary_tiempo, null);

            TextView tvPercentageMixed = (TextView) layout.findViewById(R.id.tvPorcentajeMixta);
            TextView tvPercentageCity = (TextView) layout.findViewById(R.id.tvPorcentajeCiudad);
            TextView tvPercentageRoad = (TextView) layout.findViewById(R.id.tvPorcentajeCarretera);
            TextView tvPercentageHighway = (TextView) layout.findViewById(R.id.tvPorcentajeAutopista);
            LinearLayout spacerMixed = (LinearLayout) layout.findViewById(R.id.llMixed);
            LinearLayout spacerCity = (LinearLayout) layout.findViewById(R.id.llCity);
            LinearLayout spacerRoad = (LinearLayout) layout.findViewById(R.id.llRoad);
            LinearLayout spacerHighway = (LinearLayout) layout.findViewById(R.id.llHighway);
            final TextView tvVolume = (TextView) layout.findViewById(R.id.tvVolumenValue);
            final TextView tvDistance =(TextView) layout.findViewById(R.id.tvDistanciaValue);
            final TextView tvUnknownRoad =(TextView) layout.findViewById(R.id.tvSinEspecificar);

            // Expects keys TotalMixto, TotalVerano, TotalInvierno, TotalNieve, Total and
            // TotalDistanciaNoEspecificar; any missing key fails on unboxing below.
            data = ConsumoModel.sumTiempoValue(context, idVehicle);
            double totalMix = data.get("TotalMixto");
            double totalCity = data.get("TotalVerano");
            double totalRoad = data.get("TotalInvierno");
            double totalHighway = data.get("TotalNieve");
            double total = data.get("Total");

            double totalUnknown = data.get("TotalDistanciaNoEspecificar");
            // Percentages use the same ceil-then-NaN-to-0 rule, so each label is a whole number
            // and empty data shows 0.
            double percentajeMixed =  Math.ceil((totalMix*100)/total);
            double percentajeCity =  Math.ceil((totalCity*100)/total);
            double percentajeRoad =  Math.ceil((totalRoad*100)/total);
            double percentajeHighway =  Math.ceil((totalHighway*100)/total);

            tvDistance.setText(String.format("%1$,.0f", totalUnknown));
            tvVolume.setText(vehicle.getDistancia());

            percentajeMixed = Double.isNaN(percentajeMixed) ? 0 : percentajeMixed;
            percentajeCity = Double.isNaN(percentajeCity) ? 0 : percentajeCity;
            percentajeRoad = Double.isNaN(percentajeRoad) ? 0 : percentajeRoad;
            percentajeHighway = Double.isNaN(percentajeHighway) ? 0 : percentajeHighway;

            tvPercentageMixed.setText(String.format("%1$,.0f", percentajeMixed));
            tvPercentageCity.setText(String.format("%1$,.0f", percentajeCity));
            tvPercentageRoad.setText(String.format("%1$,.0f", percentajeRoad));
            tvPercentageHighway.setText(String.format("%1$,.0f", percentajeHighway));

            PieGraph graphMixed = (PieGraph) layout.findViewById(R.id.circleMixta);
            graphMixed.setThickness(15);
            PieSlice sliceMixed = new PieSlice();
            sliceMixed.setColor(context.getResources().getColor(R.color.chart_repostajes));
            sliceMixed.setValue((float)percentajeMixed);
            graphMixed.addSlice(sliceMixed);
            sliceMixed = new PieSlice();
            sliceMixed.setColor(a.getColor(0, 0));
            sliceMixed.setValue((float)(100- percentajeMixed));
            graphMixed.addSlice(sliceMixed);

            PieGraph graphCity = (PieGraph) layout.findViewById(R.id.circleCiudad);
            graphCity.setThickness(15);
            PieSlice sliceCity = new PieSlice();
            sliceCity.setColor(context.getResources().getColor(R.color.chart_ingresos));
            sliceCity.setValue((float)percentajeCity);
            graphCity.addSlice(sliceCity);
            sliceCity = new PieSlice();
            sliceCity.setColor(a.getColor(0, 0));
            sliceCity.setValue((float)(100- percentajeCity));
            graphCity.addSlice(sliceCity);

            PieGraph graphRoad = (PieGraph) layout.findViewById(R.id.circleCarretera);
            graphRoad.setThickness(15);
            PieSlice sliceRoad = new PieSlice();
            sliceRoad.setColor(context.getResources().getColor(R.color.chart_gastos));
            sliceRoad.setValue((float)percentajeRoad);
            graphRoad.addSlice(sliceRoad);
            sliceRoad = new PieSlice();
            sliceRoad.setColor(a.getColor(0, 0));
            sliceRoad.setValue((float)(100- percentajeRoad));
            graphRoad.addSlice(sliceRoad);

            PieGraph graphHighway = (PieGraph) layout.findViewById(R.id.circleAutopista);
            graphHighway.setThickness(15);
            PieSlice sliceHighway = new PieSlice();
            sliceHighway.setColor(context.getResources().getColor(R.color.chart_mantenimientos));
            sliceHighway.setValue((float)percentajeHighway);
            graphHighway.addSlice(sliceHighway);
            sliceHighway = new PieSlice();
            sliceHighway.setColor(a.getColor(0, 0));
            sliceHighway.setValue((float)(100- percentajeHighway));
            graphHighway.addSlice(sliceHighway);

            // Final copy captured by the four weather row listeners.
            final Map finalData2 = data;
            spacerMixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData2.get("TotalMixto")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_repostajes));
                    tvUnknownRoad.setText(R.string.texto_clima_mixto);
                }
            });

            spacerCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData2.get("TotalVerano")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_ingresos));
                    tvUnknownRoad.setText(R.string.texto_clima_verano);
                }
            });

            spacerRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData2.get("TotalInvierno")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_gastos));
                    tvUnknownRoad.setText(R.string.texto_clima_invierno);
                }
            });

            spacerHighway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDistance.setText(String.format("%1$,.0f", (double) (Double) finalData2.get("TotalNieve")));
                    tvDistance.setTextColor(context.getResources().getColor(R.color.chart_mantenimientos));
                    tvUnknownRoad.setText(R.string.texto_clima_nevado);
                }
            });
        }
        // Recycled only after every getColor(0, 0) call; the click listeners never touch it, so
        // releasing it here does not affect later taps.
        a.recycle();
        ((ViewPager) container).addView(layout, 0);
        // Returned as the page key, which isViewFromObject and destroyItem rely on.
        return layout;
    }

    /**
     * The object received is the layout returned by instantiateItem, so the cast holds and
     * removing it drops the page and its listeners together.
     */
    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager) container).removeView((LinearLayout) view);
    }

    /**
     * No batched work is started in startUpdate, so there is nothing to finish here.
     */
    @Override
    public void finishUpdate(View container) {}

    /**
     * Nothing is saved, so there is nothing to restore; pages are rebuilt from queries instead.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    /**
     * Returning null tells the pager there is no adapter state to keep across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * No per-update setup; each page is fully built inside instantiateItem.
     */
    @Override
    public void startUpdate(View container) {}

    /**
     * Fixed at three, so instantiateItem is only asked for positions 0, 1 and 2.
     */
    @Override
    public int getCount() {
        return 3;
    }

    /**
     * No page titles are supplied, so any title strip shows nothing for these pages.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
