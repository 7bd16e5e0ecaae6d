/*
 * Supplies a five-page ViewPager where each page is a horizontal bar chart of one monthly series
 * for a single vehicle. To build a page, the adapter fetches a map of float arrays from
 * ConsumoModel.getMonth and month labels from SamplesDateHelper. It then charts the array chosen
 * by position and wires a fading tooltip, a tap-to-show value readout and a tap-to-hide readout.
 * The currency label and decimal count come from default shared preferences, read again on every
 * page build. The pager creates and removes pages on demand through instantiateItem and
 * destroyItem, and the page key object is the page view itself.
 */
package com.seldavio.reports.adapters;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.db.chart.animation.Animation;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import com.db.chart.view.HorizontalBarChartView;
import com.seldavio.model.ConsumoModel;
import com.seldavio.utils.SamplesDateHelper;
import com.ixranix.droidcar.R;

import java.util.Map;

/**
 * Keeps no per-page state between calls; every page is rebuilt from ConsumoModel data and current
 * preferences each time the pager asks for it.
 */
public class ColumnasAdapterChartTrendsReport extends PagerAdapter {

    /**
     * Used for layout inflation, string lookup, preferences and the theme attributes read in
     * instantiateItem.
     */
    private final Context context;
    /**
     * Vehicle id passed to ConsumoModel.getMonth on every page build.
     */
    private final long idVehicle;
    private final boolean AppPro;
    /**
     * Each instance keeps the value passed to its own constructor.
     */
    private int samples;
    /**
     * Refilled at the start of every instantiateItem call and recycled at its end, so it is only
     * usable inside that call.
     */
    private TypedArray colorPrimary;
    /**
     * Same lifetime as colorPrimary; supplies the bar colour for every page.
     */
    private TypedArray colorAccent;


    /**
     * Stores the vehicle id and the number of months to chart; nothing is loaded until the pager
     * requests a page.
     */
    public ColumnasAdapterChartTrendsReport(Context context, long idV, int TAM_GRAFICOS, boolean appPro) {
        this.context = context;
        this.idVehicle = idV;
        samples = TAM_GRAFICOS;
        AppPro = appPro;
    }

    @Override
    public int getCount() {
        // Fixed page count; positions 0 to 4 each map to one key of the series map in
        // instantiateItem.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works by identity because instantiateItem returns the inflated layout itself as the page
        // key.
        return view == object;
    }

    @Override
    public void startUpdate(View container) {

    }

    /**
     * Builds the page for a position in this order: theme colours, then the series map and labels,
     * then inflation, then the series selected by position. The styled-attribute arrays are
     * recycled just before the view is added to the pager, so every colour has to be read inside a
     * branch. Position 3 charts "limpiezas" and position 4 charts "ingresos", even though their
     * branches appear in the opposite order.
     */
    @Override
    public Object instantiateItem(View container, int position) {

        TypedValue typedValue = new TypedValue();
        Context mContext = context;
        // Each array holds one attribute resolved through the context's theme; getColor(0, 0)
        // later reads its only slot and yields 0 when the attribute is unset.
        colorPrimary = mContext.obtainStyledAttributes(typedValue.data, new int[]{R.attr.my_background_dark});
        colorAccent = mContext.obtainStyledAttributes(typedValue.data, new int[]{com.yalantis.ucrop.R.attr.colorAccent});

        // Fetched on every page build, even though each page uses only one of its float arrays.
        final Map entries = ConsumoModel.getMonth(context, idVehicle, samples);
        // Month labels for the same sample count, so labels[i] names values[i] in each BarSet.
        String[] labels = SamplesDateHelper.getMonths(samples);


        final SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(this.context);
        // Decimal count kept as a string and spliced straight into the format pattern used by the
        // entry-click readout; with the default "1" a value prints with one decimal place.
        String DecimalPrecio = settings.getString("list_preference6", "1");

        // Each branch below inflates its own copy and replaces this one, so this instance is
        // returned only when position matches none of the five branches.
        LinearLayout relativeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_chart_repostaje, null);

        if (position == 0) {
            relativeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_chart_repostaje, null);

            final TextView mTextViewValue = (TextView) relativeLayout.findViewById(R.id.value);

            TextView textViewMoney = (TextView) relativeLayout.findViewById(R.id.tvVPMoney);
            // Currency label shown beside the readout, "$/USD" when the preference is unset.
            textViewMoney.setText(settings.getString("list_preference2", "$/USD"));

            TextView textViewTitle = (TextView) relativeLayout.findViewById(R.id.tvTitleVP);
            textViewTitle.setText(context.getString(R.string.texto_repostajes).toUpperCase());

            HorizontalBarChartView chart = (HorizontalBarChartView) relativeLayout.findViewById(R.id.chart);


            // Tooltip background is the theme's my_background_dark colour; entry and exit are 150
            // ms alpha fades.
            Tooltip mTooltip = new Tooltip(context);
            mTooltip.setBackgroundColor(colorPrimary.getColor(0, 0));

            mTooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f))
                    .setDuration(150);
            mTooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f))
                    .setDuration(150);
            chart.setTooltips(mTooltip);

            // Tapping a bar writes that bar's value into the readout TextView in the layout,
            // separate from the tooltip.
            chart.setOnEntryClickListener(new OnEntryClickListener() {
                @Override
                public void onClick(int setIndex, int entryIndex, Rect rect) {

                    // Builds the pattern "%1$,.<n>f": with DecimalPrecio "2" and a value of
                    // 1234.5, this yields "1,234.50" in a locale that groups digits with commas.
                    // entryIndex indexes the same array that is drawn as bars, so it points at the
                    // tapped month.
                    String txt = String.format("%1$," + "." + DecimalPrecio + "f", ((float[]) (entries.get("repostajes")))[entryIndex]);
                    mTextViewValue.setText(txt);
                    mTextViewValue.animate().alpha(1.f).setDuration(200);
                }
            });


            // Tapping the chart outside a bar hides the readout with a 100 ms fade; only alpha
            // changes and the text stays set.
            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextViewValue.animate().alpha(0.f).setDuration(100);
                }
            });

            // Cast from the raw Map, so the value stored under this key must be a float array.
            final float[] values = (float[]) entries.get("repostajes");
            // Pairs each label with the value at the same index.
            BarSet barSet = new BarSet(labels, values);
            barSet.setColor(colorAccent.getColor(0, 0));
            chart.addData(barSet);

            //Animation
            Runnable action = new Runnable() {
                @Override
                public void run() {

                }
            };
            // Animation whose end action does nothing when the entry animation finishes.
            Animation anim = new Animation().withEndAction(action);


            // Paint for the grid lines: a light grey stroke, anti-aliased, 0.7 dp wide converted
            // to pixels for the device density.
            Paint thresPaint = new Paint();
            thresPaint.setColor(Color.parseColor("#e7e7e7"));
            thresPaint.setStyle(Paint.Style.STROKE);
            thresPaint.setAntiAlias(true);
            thresPaint.setStrokeWidth(Tools.fromDpToPx(.7f));


            // The chart is configured and shown only when the series has at least one month; with
            // an empty array, the page keeps its title and currency label but show is never
            // called.
            if (values.length > 0) {
                // Requests zero grid rows and ten grid columns, with no axis lines and no border
                // spacing.
                chart.setBorderSpacing(0)
                        .setGrid(0, 10, thresPaint)
                        .setXAxis(false)
                        .setYAxis(false)
                        .show(anim);
            }

        } else if (position == 1) {
            // Same page layout as position 0, but titled with texto_mantenimientos and driven by
            // the "mantenimientos" series; every step mirrors the first branch.
            relativeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_chart_repostaje, null);

            final TextView mTextViewValue = (TextView) relativeLayout.findViewById(R.id.value);

            TextView textViewMoney = (TextView) relativeLayout.findViewById(R.id.tvVPMoney);
            textViewMoney.setText(settings.getString("list_preference2", "$/USD"));

            TextView textViewTitle = (TextView) relativeLayout.findViewById(R.id.tvTitleVP);
            textViewTitle.setText(context.getString(R.string.texto_mantenimientos).toUpperCase());

            HorizontalBarChartView chart = (HorizontalBarChartView) relativeLayout.findViewById(R.id.chart);


            Tooltip mTooltip = new Tooltip(context);
            mTooltip.setBackgroundColor(colorPrimary.getColor(0, 0));

            mTooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f))
                    .setDuration(150);
            mTooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f))
                    .setDuration(150);
            chart.setTooltips(mTooltip);

            chart.setOnEntryClickListener(new OnEntryClickListener() {
                @Override
                public void onClick(int setIndex, int entryIndex, Rect rect) {

                    // Reads from the "mantenimientos" array, the same one drawn as bars below, so
                    // entryIndex lines up with the tapped month.
                    String txt = String.format("%1$," + "." + DecimalPrecio + "f", ((float[]) (entries.get("mantenimientos")))[entryIndex]);
                    mTextViewValue.setText(txt);
                    mTextViewValue.animate().alpha(1.f).setDuration(200);
                }
            });


            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextViewValue.animate().alpha(0.f).setDuration(100);
                }
            });

            final float[] values = (float[]) entries.get("mantenimientos");
            BarSet barSet = new BarSet(labels, values);
            barSet.setColor(colorAccent.getColor(0, 0));
            chart.addData(barSet);

            //Animation
            Runnable action = new Runnable() {
                @Override
                public void run() {

                }
            };
            Animation anim = new Animation().withEndAction(action);


            Paint thresPaint = new Paint();
            thresPaint.setColor(Color.parseColor("#e7e7e7"));
            thresPaint.setStyle(Paint.Style.STROKE);
            thresPaint.setAntiAlias(true);
            thresPaint.setStrokeWidth(Tools.fromDpToPx(.7f));


            // Skipped when the series has no months, as in the first branch.
            if (values.length > 0) {
                chart.setBorderSpacing(0)
                        .setGrid(0, 10, thresPaint)
                        .setXAxis(false)
                        .setYAxis(false)
                        .show(anim);
            }


        } else if (position == 2) {
            // Page for the "gastos" series, titled with texto_gastos; its structure matches
            // position 0.
            relativeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_chart_repostaje, null);


            final TextView mTextViewValue = (TextView) relativeLayout.findViewById(R.id.value);

            TextView textViewMoney = (TextView) relativeLayout.findViewById(R.id.tvVPMoney);
            textViewMoney.setText(settings.getString("list_preference2", "$/USD"));

            TextView textViewTitle = (TextView) relativeLayout.findViewById(R.id.tvTitleVP);
            textViewTitle.setText(context.getString(R.string.texto_gastos).toUpperCase());

            HorizontalBarChartView chart = (HorizontalBarChartView) relativeLayout.findViewById(R.id.chart);


            Tooltip mTooltip = new Tooltip(context);
            mTooltip.setBackgroundColor(colorPrimary.getColor(0, 0));

            mTooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f))
                    .setDuration(150);
            mTooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f))
                    .setDuration(150);
            chart.setTooltips(mTooltip);

            chart.setOnEntryClickListener(new OnEntryClickListener() {
                @Override
                public void onClick(int setIndex, int entryIndex, Rect rect) {

                    // Same "%1$,.<n>f" pattern as the other pages, applied to the "gastos" value
                    // at the tapped index.
                    String txt = String.format("%1$," + "." + DecimalPrecio + "f", ((float[]) (entries.get("gastos")))[entryIndex]);
                    mTextViewValue.setText(txt);
                    mTextViewValue.animate().alpha(1.f).setDuration(200);
                }
            });


            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextViewValue.animate().alpha(0.f).setDuration(100);
                }
            });

            final float[] values = (float[]) entries.get("gastos");
            BarSet barSet = new BarSet(labels, values);
            barSet.setColor(colorAccent.getColor(0, 0));
            chart.addData(barSet);

            //Animation
            Runnable action = new Runnable() {
                @Override
                public void run() {

                }
            };
            Animation anim = new Animation().withEndAction(action);


            Paint thresPaint = new Paint();
            thresPaint.setColor(Color.parseColor("#e7e7e7"));
            thresPaint.setStyle(Paint.Style.STROKE);
            thresPaint.setAntiAlias(true);
            thresPaint.setStrokeWidth(Tools.fromDpToPx(.7f));


            if (values.length > 0) {
                chart.setBorderSpacing(0)
                        .setGrid(0, 10, thresPaint)
                        .setXAxis(false)
                        .setYAxis(false)
                        .show(anim);
            }

        } else if (position == 4) {
            // Positions are compared exactly, so handling 4 before 3 has no effect on which page
            // is built. This page charts "ingresos" under texto_ingresos.
            relativeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_chart_repostaje, null);

            final TextView mTextViewValue = (TextView) relativeLayout.findViewById(R.id.value);

            TextView textViewMoney = (TextView) relativeLayout.findViewById(R.id.tvVPMoney);
            textViewMoney.setText(settings.getString("list_preference2", "$/USD"));

            TextView textViewTitle = (TextView) relativeLayout.findViewById(R.id.tvTitleVP);
            textViewTitle.setText(context.getString(R.string.texto_ingresos).toUpperCase());

            HorizontalBarChartView chart = (HorizontalBarChartView) relativeLayout.findViewById(R.id.chart);


            Tooltip mTooltip = new Tooltip(context);
            mTooltip.setBackgroundColor(colorPrimary.getColor(0, 0));

            mTooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f))
                    .setDuration(150);
            mTooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f))
                    .setDuration(150);
            chart.setTooltips(mTooltip);

            chart.setOnEntryClickListener(new OnEntryClickListener() {
                @Override
                public void onClick(int setIndex, int entryIndex, Rect rect) {

                    // Formats the "ingresos" value at the tapped index with the decimal count read
                    // when the page was built.
                    String txt = String.format("%1$," + "." + DecimalPrecio + "f", ((float[]) (entries.get("ingresos")))[entryIndex]);
                    mTextViewValue.setText(txt);
                    mTextViewValue.animate().alpha(1.f).setDuration(200);
                }
            });


            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextViewValue.animate().alpha(0.f).setDuration(100);
                }
            });

            final float[] values = (float[]) entries.get("ingresos");
            BarSet barSet = new BarSet(labels, values);
            barSet.setColor(colorAccent.getColor(0, 0));
            chart.addData(barSet);

            //Animation
            Runnable action = new Runnable() {
                @Override
                public void run() {

                }
            };
            Animation anim = new Animation().withEndAction(action);


            Paint thresPaint = new Paint();
            thresPaint.setColor(Color.parseColor("#e7e7e7"));
            thresPaint.setStyle(Paint.Style.STROKE);
            thresPaint.setAntiAlias(true);
            thresPaint.setStrokeWidth(Tools.fromDpToPx(.7f));

            // As on the other pages, chart setup runs only for a non-empty series.
            if (values.length > 0) {
                chart.setBorderSpacing(0)
                        .setGrid(0, 10, thresPaint)
                        .setXAxis(false)
                        .setYAxis(false)
                        .show(anim);
            }


        } else if (position == 3) {
            // Position 3 charts the "limpiezas" series under texto_limpiezas.
            relativeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_chart_repostaje, null);

            final TextView mTextViewValue = (TextView) relativeLayout.findViewById(R.id.value);

            TextView textViewMoney = (TextView) relativeLayout.findViewById(R.id.tvVPMoney);
            textViewMoney.setText(settings.getString("list_preference2", "$/USD"));

            TextView textViewTitle = (TextView) relativeLayout.findViewById(R.id.tvTitleVP);
            textViewTitle.setText(context.getString(R.string.texto_limpiezas).toUpperCase());

            HorizontalBarChartView chart = (HorizontalBarChartView) relativeLayout.findViewById(R.id.chart);


            Tooltip mTooltip = new Tooltip(context);
            mTooltip.setBackgroundColor(colorPrimary.getColor(0, 0));

            mTooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f))
                    .setDuration(150);
            mTooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f))
                    .setDuration(150);
            chart.setTooltips(mTooltip);

            chart.setOnEntryClickListener(new OnEntryClickListener() {
                @Override
                public void onClick(int setIndex, int entryIndex, Rect rect) {

                    // Formats the "limpiezas" value at the tapped index; a later change to the
                    // decimal preference only applies once the page is rebuilt.
                    String txt = String.format("%1$," + "." + DecimalPrecio + "f", ((float[]) (entries.get("limpiezas")))[entryIndex]);
                    mTextViewValue.setText(txt);
                    mTextViewValue.animate().alpha(1.f).setDuration(200);
                }
            });


            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextViewValue.animate().alpha(0.f).setDuration(100);
                }
            });

            final float[] values = (float[]) entries.get("limpiezas");
            BarSet barSet = new BarSet(labels, values);
            barSet.setColor(colorAccent.getColor(0, 0));
            chart.addData(barSet);

            //Animation
            Runnable action = new Runnable() {
                @Override
                public void run() {

                }
            };
            Animation anim = new Animation().withEndAction(action);


            Paint thresPaint = new Paint();
            thresPaint.setColor(Color.parseColor("#e7e7e7"));
            thresPaint.setStyle(Paint.Style.STROKE);
            thresPaint.setAntiAlias(true);
            thresPaint.setStrokeWidth(Tools.fromDpToPx(.7f));


            // The chart is shown only for a non-empty series, matching every other branch.
            if (values.length > 0) {
                chart.setBorderSpacing(0)
                        .setGrid(0, 10, thresPaint)
                        .setXAxis(false)
                        .setYAxis(false)
                        .show(anim);
            }

        }

        // The listeners created above never read these arrays, so releasing them here does not
        // affect later taps; the next instantiateItem call obtains fresh ones.
        colorPrimary.recycle();
        colorAccent.recycle();

        ((ViewPager) container).addView(relativeLayout, 0);
        // The page is inserted at child index 0 of the pager, and this layout is also the key
        // object checked by isViewFromObject and removed by destroyItem.
        return relativeLayout;
    }

    /**
     * Removes the page view; the cast holds because instantiateItem always returns a LinearLayout.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    /**
     * The update hooks do nothing because pages are added and removed directly in instantiateItem
     * and destroyItem.
     */
    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No pager state is saved and restoreState ignores its input, so pages are rebuilt from
     * scratch after recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Pages have no pager titles; each page sets its title inside its own inflated layout instead.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
