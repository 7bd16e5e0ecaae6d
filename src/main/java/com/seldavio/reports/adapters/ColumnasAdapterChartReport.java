/*
 * Supplies three swipeable chart pages for one vehicle's consumption records, in page order
 * distance, efficiency and volume. When the pager asks for a page, instantiateItem inflates its
 * layout and binds its title, subtitle and period selector through a setupViewChar* helper. It
 * then draws the chart through a setupViewPagerChart* helper, using dates and a map of float
 * arrays read from ConsumoModel. Each page's selector listener reloads data for all records or for
 * days, weeks, months or years and redraws the same chart, with the four period choices gated on
 * the AppPro flag. Views, theme colors and the samples count live in fields shared by all pages,
 * so the helpers depend on instantiateItem refreshing those fields and finding the page's chart
 * first.
 */
package com.seldavio.reports.adapters;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.db.chart.animation.Animation;
import com.db.chart.model.LineSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import com.db.chart.view.LineChartView;
import com.yalantis.ucrop.R;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.utils.SamplesDateHelper;
import com.seldavio.utils.ShowMensajePro;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Map;

/**
 * Pages are keyed by their own root views: instantiateItem returns the inflated layout,
 * isViewFromObject compares it by identity and destroyItem removes that same view from the pager.
 */
public class ColumnasAdapterChartReport extends PagerAdapter {

    /**
     * Each instance keeps its own value. The clamp in the setup methods changes it for pages
     * already built.
     */
    private int samples;
    /**
     * Set once in the constructor. When false, choosing a day, week, month or year range shows
     * ShowMensajePro's message and leaves the chart drawn as it was.
     */
    private final boolean AppPro;
    /**
     * Theme arrays are read again on every instantiateItem call and shared by all pages. Each is
     * read with getColor(0, 0), so an attribute the theme does not define yields color 0.
     * colorPrimary tints selectors and the solid line, colorAccent fills under both lines and
     * colorText colors the x labels.
     */
    TypedArray colorPrimary, colorAccent, colorText;
    /**
     * Assigned in instantiateItem by casting the constructor context. It is used only as the host
     * for the message shown when AppPro is false.
     */
    Activity activity;

    /**
     * Each field holds the chart of the most recently built page of that kind. The selector
     * listeners and setup helpers read the field when they run, not a local captured at build
     * time.
     */
    LineChartView chartDistancia, chartEficiancia, chartVolumen;

    /**
     * Selector and button fields for each page are filled by the matching setupViewChar* helper.
     * The E and V suffixed fields belong to the efficiency and volume pages.
     */
    private SegmentedGroup sgSelectorDisntancia;
    private RadioButton rbDay, rbWeek, rbMount, rbYear;
    private SegmentedGroup sgSelectorEficiancia;
    private RadioButton rbDayE, rbWeekE, rbMountE, rbYearE;
    private SegmentedGroup sgSelectorVolumen;
    private RadioButton rbDayV, rbWeekV, rbMountV, rbYearV;
    /**
     * Title and subtitle views per page, also filled by the setupViewChar* helpers. The listeners
     * rewrite the subtitle each time the range changes.
     */
    private TextView tvTitleDistanciaConsumos, tvDateDistanciaConsumos;
    private TextView tvTitleEficianciaConsumos, tvDateEficianciaConsumos;
    private TextView tvTitleVolumenConsumos, tvDateVolumenConsumos;

    /**
     * Single-character button labels, recomputed in instantiateItem before any setupViewChar*
     * helper copies them onto the buttons.
     */
    private String day, week, mount, year;

    /**
     * Used for resources, inflation, every ConsumoModel and VehiculoModel query, and tooltip
     * creation.
     */
    private final Context context;
    /**
     * Passed unchanged to every query, so all three pages show the same vehicle.
     */
    private final long idVehicle;


    /**
     * samples is the number of records or periods to show. It is stored per instance.
     */
    public ColumnasAdapterChartReport(Context context, long idVehicle, int samples, boolean appPro) {
        // Only stores its arguments. No query or inflation happens until the pager asks for a
        // page.
        this.context = context;
        this.idVehicle = idVehicle;
        this.samples = samples;
        AppPro = appPro;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the position branches in instantiateItem: 0 distance, 1
        // efficiency, 2 volume.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page's root view itself as its
        // key object.
        return view == object;
    }

    /**
     * Builds a page from scratch on each call. A page the pager destroyed and asks for again is
     * queried once more and reassigns that page's shared fields and chart.
     */
    @Override
    public Object instantiateItem(View view, final int position) {
        // Requires the context to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        TypedValue typedValue = new TypedValue();
        // Three single-attribute arrays read from the context's theme, one attribute each, later
        // read at index 0.
        colorPrimary = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        colorAccent = context.obtainStyledAttributes(typedValue.data, new int[]{com.ixranix.droidcar.R.attr.background_chart});
        colorText = context.obtainStyledAttributes(typedValue.data, new int[]{com.ixranix.droidcar.R.attr.text_body});

        // The vehicle record is loaded once per page. The three strings taken from it are appended
        // in parentheses to the matching page title.
        VehiculoModel vehiculoModel = VehiculoModel.show(context, idVehicle);
        String distancia = vehiculoModel.getDistancia();
        String volumen = vehiculoModel.getVolumen();
        String eficiencia = vehiculoModel.getEficiencia();


        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(com.ixranix.droidcar.R.layout.viewpager_chart_distancia, null);

        // Each selector button shows only the first character of its localized period word. These
        // four values must be set before the setupViewChar* helpers run below.
        day = String.valueOf(context.getString(com.ixranix.droidcar.R.string.texto_dias_2).charAt(0));
        week = String.valueOf(context.getString(com.ixranix.droidcar.R.string.texto_semanas).charAt(0));
        mount = String.valueOf(context.getString(com.ixranix.droidcar.R.string.texto_meses).charAt(0));
        year = String.valueOf(context.getString(com.ixranix.droidcar.R.string.texto_años_2).charAt(0));

        // distancia
        if (position == 0) {
            layout = (LinearLayout) LayoutInflater.from(context).inflate(com.ixranix.droidcar.R.layout.viewpager_chart_distancia, null);

            // The no-data text starts visible and is hidden only in the branch that draws a chart.
            TextView tvNoData = layout.findViewById(com.ixranix.droidcar.R.id.tvNoDataStatictics);

            // Both queries use the current samples field. The dates become x labels, and the map
            // must hold a float array under "distancia" with an entry for each date.
            final String[] dates = ConsumoModel.getSamplesDate(context, idVehicle, samples);
            final Map map = ConsumoModel.getSamples(context, idVehicle, samples);
            // Must run before the selector and text fields are used below, so that the else
            // branch, the title lines and the listener all act on this page's views.
            setupViewCharDistaciaConsumos(layout);
            chartDistancia = layout.findViewById(com.ixranix.droidcar.R.id.linechart);
            // With fewer than two dates, no chart is drawn, the no-data text stays and the
            // selector is hidden, so no range can be picked. With two or more dates, the chart is
            // drawn and the text hidden.
            if (dates.length > 1) {
                setupViewPagerChartDisntaciaConsumos(dates, map);
                tvNoData.setVisibility(View.GONE);
            } else {
                sgSelectorDisntancia.setVisibility(View.GONE);
            }

            // The title is the localized metric name plus the vehicle's string in parentheses. The
            // subtitle builds a last-N phrase from samples, which an earlier chart setup may
            // already have raised to 2.
            tvTitleDistanciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_distancia_por_consumo) + " (" + distancia + ")");
            tvDateDistanciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_records));
            ((RadioButton) layout.findViewById(com.ixranix.droidcar.R.id.rbAll)).setChecked(true);

            // Attached only after rbAll is checked, so that initial check does not reach this
            // listener and does not redraw the chart drawn just above.
            sgSelectorDisntancia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                    // Maps the checked id back to the button's position in the group. The cases
                    // rely on the layout's child order: all, days, weeks, months, years. A
                    // position matching no case, such as -1 when no child is found, changes
                    // nothing.
                    RadioButton radioButton = sgSelectorDisntancia.findViewById(i);
                    int buttonId = sgSelectorDisntancia.indexOfChild(radioButton);

                    switch (buttonId) {
                        // Boton todos
                        case 0:
                            // Queries again with the current samples value rather than reusing the
                            // arrays fetched when the page was built.
                            String[] datesAll = ConsumoModel.getSamplesDate(context, idVehicle, samples);
                            Map mapAll = ConsumoModel.getSamples(context, idVehicle, samples);
                            tvDateDistanciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_records));
                            // The setup helper only adds line sets. Clearing tooltips and
                            // resetting the chart first removes the previous sets and tooltip, so
                            // the new data is not drawn over the old.
                            chartDistancia.dismissAllTooltips();
                            chartDistancia.reset();
                            setupViewPagerChartDisntaciaConsumos(datesAll, mapAll);
                            break;
                        // Boton Dia
                        case 1:
                            // Period labels come from SamplesDateHelper and values from a per-day
                            // query, both sized by samples. The subtitle is set before the AppPro
                            // check, so it changes in both branches while only the redraw is
                            // gated.
                            String[] dates = SamplesDateHelper.getDays(samples);
                            Map map = ConsumoModel.getSampleDays(context, idVehicle, samples);
                            tvDateDistanciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_dias_2));

                            // When AppPro is false, the chart keeps its previous data even though
                            // the radio group has already moved its check to the day button.
                            if (AppPro) {
                                chartDistancia.dismissAllTooltips();
                                chartDistancia.reset();
                                setupViewPagerChartDisntaciaConsumos(dates, map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Semanas
                        case 2:
                            // The week, month and year cases repeat the day case, swapping the
                            // SamplesDateHelper method, the ConsumoModel query and the period word
                            // in the subtitle.
                            String[] weeks = SamplesDateHelper.getWeeks(samples);
                            Map weekMap = ConsumoModel.getSampleWeeks(context, idVehicle, samples);
                            tvDateDistanciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_semanas));

                            if (AppPro) {
                                chartDistancia.dismissAllTooltips();
                                chartDistancia.reset();
                                setupViewPagerChartDisntaciaConsumos(weeks, weekMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Meses
                        case 3:
                            String[] months = SamplesDateHelper.getMonths(samples);
                            Map monthMap = ConsumoModel.getSampleMonths(context, idVehicle, samples);
                            tvDateDistanciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_meses));

                            if (AppPro) {
                                chartDistancia.dismissAllTooltips();
                                chartDistancia.reset();
                                setupViewPagerChartDisntaciaConsumos(months, monthMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Años
                        case 4:
                            String[] years = SamplesDateHelper.getYears(samples);
                            Map yearMap = ConsumoModel.getSampleYears(context, idVehicle, samples);
                            tvDateDistanciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_años_2));

                            if (AppPro) {
                                chartDistancia.dismissAllTooltips();
                                chartDistancia.reset();
                                setupViewPagerChartDisntaciaConsumos(years, yearMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }

                }
            });


        }
        // eficiencia
        else if (position == 1) {

            // Same flow as the distance page, with the efficiency layout, the E fields and values
            // read under the "eficiencia" key.
            layout = (LinearLayout) LayoutInflater.from(context).inflate(com.ixranix.droidcar.R.layout.viewpager_chart_eficiencia, null);

            TextView tvNoData = layout.findViewById(com.ixranix.droidcar.R.id.tvNoDataStatictics);

            // Same two queries as the distance page. Each page runs its own copies, and this page
            // reads a different array from the map.
            final String[] dates = ConsumoModel.getSamplesDate(context, idVehicle, samples);
            final Map map = ConsumoModel.getSamples(context, idVehicle, samples);
            // Binds this page's views before the chart lookup and before the branch below uses
            // sgSelectorEficiancia.
            setupViewCharEficianciaConsumos(layout);
            chartEficiancia = layout.findViewById(com.ixranix.droidcar.R.id.linechart);
            // Same threshold as the distance page: at least two dates are needed to draw the chart
            // and keep the selector.
            if (dates.length > 1) {
                setupViewPagerChartEficianciaConsumos(dates, map);
                tvNoData.setVisibility(View.GONE);
            } else {
                sgSelectorEficiancia.setVisibility(View.GONE);
            }

            // The title suffix is the vehicle's efficiency string; the subtitle uses the current
            // samples value.
            tvTitleEficianciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_eficienciaA) + " (" + eficiencia + ")");
            tvDateEficianciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_records));
            ((RadioButton) layout.findViewById(com.ixranix.droidcar.R.id.rbAll)).setChecked(true);

            // Same listener logic as on the distance page, bound to sgSelectorEficiancia and
            // redrawing chartEficiancia. It is attached after rbAll is checked for the same
            // reason.
            sgSelectorEficiancia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                    RadioButton radioButton = sgSelectorEficiancia.findViewById(i);
                    int buttonId = sgSelectorEficiancia.indexOfChild(radioButton);

                    // Case positions follow the same child order as the distance selector. Only
                    // cases 1 to 4 check AppPro.
                    switch (buttonId) {
                        // Boton todos
                        case 0:
                            String[] datesAll = ConsumoModel.getSamplesDate(context, idVehicle, samples);
                            Map mapAll = ConsumoModel.getSamples(context, idVehicle, samples);
                            tvDateEficianciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_records));
                            chartEficiancia.dismissAllTooltips();
                            chartEficiancia.reset();
                            setupViewPagerChartEficianciaConsumos(datesAll, mapAll);
                            break;
                        // Boton Dia
                        case 1:
                            String[] dates = SamplesDateHelper.getDays(samples);
                            Map map = ConsumoModel.getSampleDays(context, idVehicle, samples);
                            tvDateEficianciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_dias_2));

                            if (AppPro) {
                                chartEficiancia.dismissAllTooltips();
                                chartEficiancia.reset();
                                setupViewPagerChartEficianciaConsumos(dates, map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Semanas
                        case 2:
                            String[] weeks = SamplesDateHelper.getWeeks(samples);
                            Map weekMap = ConsumoModel.getSampleWeeks(context, idVehicle, samples);
                            tvDateEficianciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_semanas));

                            if (AppPro) {
                                chartEficiancia.dismissAllTooltips();
                                chartEficiancia.reset();
                                setupViewPagerChartEficianciaConsumos(weeks, weekMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Meses
                        case 3:
                            String[] months = SamplesDateHelper.getMonths(samples);
                            Map monthMap = ConsumoModel.getSampleMonths(context, idVehicle, samples);
                            tvDateEficianciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_meses));

                            if (AppPro) {
                                chartEficiancia.dismissAllTooltips();
                                chartEficiancia.reset();
                                setupViewPagerChartEficianciaConsumos(months, monthMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Años
                        case 4:
                            String[] years = SamplesDateHelper.getYears(samples);
                            Map yearMap = ConsumoModel.getSampleYears(context, idVehicle, samples);
                            tvDateEficianciaConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_años_2));

                            if (AppPro) {
                                chartEficiancia.dismissAllTooltips();
                                chartEficiancia.reset();
                                setupViewPagerChartEficianciaConsumos(years, yearMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }
                }
            });

        }
        // volumen
        else if (position == 2) {

            // Same flow again for the volume page, with its own layout, the V fields and values
            // under "volumen".
            layout = (LinearLayout) LayoutInflater.from(context).inflate(com.ixranix.droidcar.R.layout.viewpager_chart_volume, null);

            TextView tvNoData = layout.findViewById(com.ixranix.droidcar.R.id.tvNoDataStatictics);

            final String[] dates = ConsumoModel.getSamplesDate(context, idVehicle, samples);
            final Map map = ConsumoModel.getSamples(context, idVehicle, samples);
            // Binds this page's views before the chart lookup and before the branch below uses
            // sgSelectorVolumen.
            setupViewCharVolumenConsumos(layout);
            chartVolumen = layout.findViewById(com.ixranix.droidcar.R.id.linechart);
            // Same two-date threshold as the other pages.
            if (dates.length > 1) {
                setupViewPagerChartVolumenConsumos(dates, map);
                tvNoData.setVisibility(View.GONE);
            } else {
                sgSelectorVolumen.setVisibility(View.GONE);
            }

            // The title suffix is the vehicle's volume string; the subtitle uses the current
            // samples value.
            tvTitleVolumenConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_volumenN) + " (" + volumen + ")");
            tvDateVolumenConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_records));
            ((RadioButton) layout.findViewById(com.ixranix.droidcar.R.id.rbAll)).setChecked(true);

            // Same listener logic as the other pages, bound to sgSelectorVolumen and redrawing
            // chartVolumen.
            sgSelectorVolumen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                    RadioButton radioButton = sgSelectorVolumen.findViewById(i);
                    int buttonId = sgSelectorVolumen.indexOfChild(radioButton);

                    switch (buttonId) {
                        // Boton todos
                        case 0:
                            String[] datesAll = ConsumoModel.getSamplesDate(context, idVehicle, samples);
                            Map mapAll = ConsumoModel.getSamples(context, idVehicle, samples);
                            tvDateVolumenConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_records));
                            chartVolumen.dismissAllTooltips();
                            chartVolumen.reset();
                            setupViewPagerChartVolumenConsumos(datesAll, mapAll);
                            break;
                        // Boton Dia
                        case 1:
                            String[] dates = SamplesDateHelper.getDays(samples);
                            Map map = ConsumoModel.getSampleDays(context, idVehicle, samples);
                            tvDateVolumenConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_dias_2));

                            if (AppPro) {
                                chartVolumen.dismissAllTooltips();
                                chartVolumen.reset();
                                setupViewPagerChartVolumenConsumos(dates, map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Semanas
                        case 2:
                            String[] weeks = SamplesDateHelper.getWeeks(samples);
                            Map weekMap = ConsumoModel.getSampleWeeks(context, idVehicle, samples);
                            tvDateVolumenConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_semanas));

                            if (AppPro) {
                                chartVolumen.dismissAllTooltips();
                                chartVolumen.reset();
                                setupViewPagerChartVolumenConsumos(weeks, weekMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Meses
                        case 3:
                            String[] months = SamplesDateHelper.getMonths(samples);
                            Map monthMap = ConsumoModel.getSampleMonths(context, idVehicle, samples);
                            tvDateVolumenConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_meses));

                            if (AppPro) {
                                chartVolumen.dismissAllTooltips();
                                chartVolumen.reset();
                                setupViewPagerChartVolumenConsumos(months, monthMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        // Boton Años
                        case 4:
                            String[] years = SamplesDateHelper.getYears(samples);
                            Map yearMap = ConsumoModel.getSampleYears(context, idVehicle, samples);
                            tvDateVolumenConsumos.setText(context.getString(com.ixranix.droidcar.R.string.texto_ultimos) + " " + samples + " " + context.getString(com.ixranix.droidcar.R.string.texto_años_2));

                            if (AppPro) {
                                chartVolumen.dismissAllTooltips();
                                chartVolumen.reset();
                                setupViewPagerChartVolumenConsumos(years, yearMap);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }
                }
            });
        }

        ((ViewPager) view).addView(layout, 0);

        // The pager keeps this view as the page key. destroyItem later removes it by that same
        // reference.
        return layout;
    }

    /**
     * Binds the volume page's title, subtitle, selector and four period buttons from the freshly
     * inflated layout, tints the selector and sets the one-character labels. colorPrimary and day,
     * week, mount and year must already be set by instantiateItem.
     */
    private void setupViewCharVolumenConsumos(LinearLayout layout) {
        tvTitleVolumenConsumos = layout.findViewById(com.ixranix.droidcar.R.id.tvTitle);
        tvDateVolumenConsumos = layout.findViewById(com.ixranix.droidcar.R.id.tvDate);
        sgSelectorVolumen = layout.findViewById(com.ixranix.droidcar.R.id.sgSelector);
        sgSelectorVolumen.setTintColor(colorPrimary.getColor(0, 0));
        rbDayV = layout.findViewById(com.ixranix.droidcar.R.id.rbDays);
        rbWeekV = layout.findViewById(com.ixranix.droidcar.R.id.rbWeeks);
        rbMountV = layout.findViewById(com.ixranix.droidcar.R.id.rbMount);
        rbYearV = layout.findViewById(com.ixranix.droidcar.R.id.rbYears);
        rbDayV.setText(day);
        rbWeekV.setText(week);
        rbMountV.setText(mount);
        rbYearV.setText(year);
    }

    /**
     * Same binding as the volume helper, filling the efficiency page's E fields from its layout.
     */
    private void setupViewCharEficianciaConsumos(LinearLayout layout) {
        tvTitleEficianciaConsumos = layout.findViewById(com.ixranix.droidcar.R.id.tvTitle);
        tvDateEficianciaConsumos = layout.findViewById(com.ixranix.droidcar.R.id.tvDate);
        sgSelectorEficiancia = layout.findViewById(com.ixranix.droidcar.R.id.sgSelector);
        sgSelectorEficiancia.setTintColor(colorPrimary.getColor(0, 0));
        rbDayE = layout.findViewById(com.ixranix.droidcar.R.id.rbDays);
        rbWeekE = layout.findViewById(com.ixranix.droidcar.R.id.rbWeeks);
        rbMountE = layout.findViewById(com.ixranix.droidcar.R.id.rbMount);
        rbYearE = layout.findViewById(com.ixranix.droidcar.R.id.rbYears);
        rbDayE.setText(day);
        rbWeekE.setText(week);
        rbMountE.setText(mount);
        rbYearE.setText(year);
    }

    /**
     * Same binding for the distance page. All three layouts must use the same view ids, because
     * each helper looks up tvTitle, tvDate, sgSelector and the rb ids.
     */
    private void setupViewCharDistaciaConsumos(LinearLayout layout) {
        tvTitleDistanciaConsumos = layout.findViewById(com.ixranix.droidcar.R.id.tvTitle);
        tvDateDistanciaConsumos = layout.findViewById(com.ixranix.droidcar.R.id.tvDate);
        sgSelectorDisntancia = layout.findViewById(com.ixranix.droidcar.R.id.sgSelector);
        sgSelectorDisntancia.setTintColor(colorPrimary.getColor(0, 0));
        rbDay = layout.findViewById(com.ixranix.droidcar.R.id.rbDays);
        rbWeek = layout.findViewById(com.ixranix.droidcar.R.id.rbWeeks);
        rbMount = layout.findViewById(com.ixranix.droidcar.R.id.rbMount);
        rbYear = layout.findViewById(com.ixranix.droidcar.R.id.rbYears);
        rbDay.setText(day);
        rbWeek.setText(week);
        rbMount.setText(mount);
        rbYear.setText(year);
    }

    /**
     * Draws the volume chart as two overlapping line sets built from the same dates and values: a
     * dashed copy from index samples - 2 and a solid copy bounded by endAt(samples - 1). It then
     * animates the chart in and opens a tooltip on index samples - 2.
     */
    private void setupViewPagerChartVolumenConsumos(String[] dates, Map map) {
        final String[] mapDates = dates;
        // The map must hold a float[] under "volumen" whose length matches dates, because both
        // line sets pair labels and values by index.
        final float[] mapValues = (float[]) map.get("volumen");
        // A new tooltip is created on every redraw, inflated from the tooltip layout with its
        // value text view. It is attached to the chart here and again when show starts below.
        final Tooltip mTip = new Tooltip(context, com.ixranix.droidcar.R.layout.tooltip_distance, com.ixranix.droidcar.R.id.value);

        mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        // The tooltip box is 58 by 25 dp in pixels. Pivot X is half of 65 dp and pivot Y the full
        // 25 dp height, so the 200 ms fade-and-scale enter and exit animations grow from and
        // shrink toward the bottom edge.
        mTip.setDimensions((int) Tools.fromDpToPx(58), (int) Tools.fromDpToPx(25));
        mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)).setDuration(200);
        mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)).setDuration(200);
        mTip.setPivotX(Tools.fromDpToPx(65) / 2);
        mTip.setPivotY(Tools.fromDpToPx(25));

        chartVolumen.setTooltips(mTip);
        // Settings data
        chartVolumen.setAxisLabelsSpacing(5);

        // The clamp writes this adapter's field. Once it runs, later queries, tooltip indices and
        // the "last N" labels on all its pages use 2 as well. It keeps
        // samples - 2 from going below zero: with samples = 1 the dashed set would begin at -1.
        if (samples < 2) samples = 2;

        // Data dotted
        LineSet dataset = new LineSet(mapDates, mapValues);
        // The dashed copy in a fixed blue. With samples = 5 it begins at index 3, so only the
        // stretch from the fourth point onward is drawn dashed.
        dataset.setColor(Color.parseColor("#758cbb"))
                .setFill(colorAccent.getColor(0, 0))
                .setDotsRadius(18.0f)
                .setDotsColor(Color.parseColor("#758cbb"))
                .setDashed(new float[]{10f, 10f})
                .beginAt(samples - 2)
                .setThickness(6.0f);
        chartVolumen.addData(dataset);

        // Data solid
        dataset = new LineSet(mapDates, mapValues);
        // The solid copy in the theme color. With samples = 5 it gets endAt(4), so both copies
        // cover index 3 and differ only in style and range.
        dataset.setColor(colorPrimary.getColor(0, 0))
                .setFill(colorAccent.getColor(0, 0))
                .setDotsRadius(18.0f)
                .setDotsColor(colorPrimary.getColor(0, 0))
                .endAt(samples - 1)
                .setThickness(8.0f);
        chartVolumen.addData(dataset);

        // Chart size
        chartVolumen.setBorderSpacing(8)
                .setYLabels(AxisRenderer.LabelPosition.NONE)
                .setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                .setLabelsColor(colorText.getColor(0, 0))
                .setXAxis(false)
                .setYAxis(false);

        // The tooltip target. With samples = 5 it is 3, the first point of the dashed copy.
        // mapValues needs at least samples - 1 entries for this index.
        final int selected = samples - 2;

        // Shows the tooltip on the selected entry once the animation ends
        Runnable barAction = new Runnable() {
            @Override
            public void run() {
                // Runs from the animation's end action, after the chart has drawn.
                // getEntriesArea(0) reads the on-screen rectangles of the first set added, the
                // dashed copy, and picks the selected entry's rectangle.
                Rect rect = (Rect) chartVolumen.getEntriesArea(0).get(selected);
                // Places the tooltip at that rectangle and shows the raw float value of the
                // selected entry.
                mTip.prepare(rect, mapValues[selected]);
                chartVolumen.showTooltip(mTip, true);
            }
        };

        // Starts drawing with a bounce interpolator from alpha 0. The end action opens the tooltip
        // only when the animation finishes.
        chartVolumen.setTooltips(mTip)
                .show(new Animation().setInterpolator(new BounceInterpolator())
                        .fromAlpha(0)
                        .withEndAction(barAction));

    }

    /**
     * Same drawing as the volume helper, on chartEficiancia with values under "eficiencia". Its
     * clamp writes the same shared samples field.
     */
    private void setupViewPagerChartEficianciaConsumos(String[] dates, Map map) {
        final String[] mapDates = dates;
        final float[] mapValues = (float[]) map.get("eficiencia");
        final Tooltip mTip = new Tooltip(context, com.ixranix.droidcar.R.layout.tooltip_distance, com.ixranix.droidcar.R.id.value);

        mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        mTip.setDimensions((int) Tools.fromDpToPx(58), (int) Tools.fromDpToPx(25));
        mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)).setDuration(200);
        mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)).setDuration(200);
        mTip.setPivotX(Tools.fromDpToPx(65) / 2);
        mTip.setPivotY(Tools.fromDpToPx(25));

        chartEficiancia.setTooltips(mTip);
        // Settings data
        chartEficiancia.setAxisLabelsSpacing(5);

        // Same clamp as in the volume helper. With samples = 1 it becomes 2, so beginAt gets 0,
        // endAt gets 1 and selected is 0.
        if (samples < 2) samples = 2;

        // Data dotted
        LineSet dataset = new LineSet(mapDates, mapValues);
        dataset.setColor(Color.parseColor("#758cbb"))
                .setFill(colorAccent.getColor(0, 0))
                .setDotsRadius(18.0f)
                .setDotsColor(Color.parseColor("#758cbb"))
                .setDashed(new float[]{10f, 10f})
                .beginAt(samples - 2)
                .setThickness(6.0f);
        chartEficiancia.addData(dataset);

        // Data solid
        dataset = new LineSet(mapDates, mapValues);
        // The solid copy's range ends at samples - 1 and overlaps the dashed copy at index samples
        // - 2.
        dataset.setColor(colorPrimary.getColor(0, 0))
                .setFill(colorAccent.getColor(0, 0))
                .setDotsRadius(18.0f)
                .setDotsColor(colorPrimary.getColor(0, 0))
                .endAt(samples - 1)
                .setThickness(8.0f);
        chartEficiancia.addData(dataset);

        // Chart size
        chartEficiancia.setBorderSpacing(8)
                .setYLabels(AxisRenderer.LabelPosition.NONE)
                .setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                .setLabelsColor(colorText.getColor(0, 0))
                .setXAxis(false)
                .setYAxis(false);

        // Same target index as the volume chart; mapValues needs at least samples - 1 entries.
        final int selected = samples - 2;

        // Shows the tooltip on the selected entry once the animation ends
        Runnable barAction = new Runnable() {
            @Override
            public void run() {
                // Reads entry areas of set 0, the dashed copy added first, after the animation
                // ends.
                Rect rect = (Rect) chartEficiancia.getEntriesArea(0).get(selected);
                mTip.prepare(rect, mapValues[selected]);
                chartEficiancia.showTooltip(mTip, true);
            }
        };

        // Same bounce-in animation with the tooltip opening at its end.
        chartEficiancia.setTooltips(mTip)
                .show(new Animation().setInterpolator(new BounceInterpolator())
                        .fromAlpha(0)
                        .withEndAction(barAction));

    }

    /**
     * Same drawing again, on chartDistancia with values under "distancia". It is called from
     * instantiateItem and from every listener case that redraws.
     */
    private void setupViewPagerChartDisntaciaConsumos(String[] dates, Map map) {
        final String[] mapDates = dates;
        final float[] mapValues = (float[]) map.get("distancia");
        final Tooltip mTip = new Tooltip(context, com.ixranix.droidcar.R.layout.tooltip_distance, com.ixranix.droidcar.R.id.value);

        mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        mTip.setDimensions((int) Tools.fromDpToPx(58), (int) Tools.fromDpToPx(25));
        mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)).setDuration(200);
        mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)).setDuration(200);
        mTip.setPivotX(Tools.fromDpToPx(65) / 2);
        mTip.setPivotY(Tools.fromDpToPx(25));

        chartDistancia.setTooltips(mTip);
        // Settings data
        chartDistancia.setAxisLabelsSpacing(5);

        // Same clamp; after it runs here, the other two pages also query and label with at least
        // 2.
        if (samples < 2) samples = 2;

        // Data dotted
        LineSet dataset = new LineSet(mapDates, mapValues);
        dataset.setColor(Color.parseColor("#758cbb"))
                .setFill(colorAccent.getColor(0, 0))
                .setDotsRadius(18.0f)
                .setDotsColor(Color.parseColor("#758cbb"))
                .setDashed(new float[]{10f, 10f})
                .beginAt(samples - 2)
                .setThickness(6.0f);
        chartDistancia.addData(dataset);

        // Data solid
        dataset = new LineSet(mapDates, mapValues);
        // The solid copy ends at samples - 1, as in the other two helpers.
        dataset.setColor(colorPrimary.getColor(0, 0))
                .setFill(colorAccent.getColor(0, 0))
                .setDotsRadius(18.0f)
                .setDotsColor(colorPrimary.getColor(0, 0))
                .endAt(samples - 1)
                .setThickness(8.0f);
        chartDistancia.addData(dataset);

        // Chart size
        chartDistancia.setBorderSpacing(8)
                .setYLabels(AxisRenderer.LabelPosition.NONE)
                .setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                .setLabelsColor(colorText.getColor(0, 0))
                .setXAxis(false)
                .setYAxis(false);

        // With samples = 2 this is 0, so the tooltip opens on the first point.
        final int selected = samples - 2;

        // Shows the tooltip on the selected entry once the animation ends
        Runnable barAction = new Runnable() {
            @Override
            public void run() {
                // Uses the dashed copy's rectangles, as in the other helpers, once the animation
                // has ended.
                Rect rect = (Rect) chartDistancia.getEntriesArea(0).get(selected);
                mTip.prepare(rect, mapValues[selected]);
                chartDistancia.showTooltip(mTip, true);
            }
        };

        // Starts the bounce-in animation. A later redraw from the listener resets the chart before
        // calling this method again.
        chartDistancia.setTooltips(mTip)
                .show(new Animation().setInterpolator(new BounceInterpolator())
                        .fromAlpha(0)
                        .withEndAction(barAction));
    }

    /**
     * Removes the view that instantiateItem returned. The chart and text fields keep their
     * references until that page is built again.
     */
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((LinearLayout) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns no title for any page.
        return null;
    }

    /**
     * The start and finish update hooks are empty; nothing is batched around page changes.
     */
    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        // Saves no state, and restoreState ignores what it receives. After a restore, pages are
        // rebuilt from fresh queries with the samples value held at that time.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
