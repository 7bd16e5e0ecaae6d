/*
 * Builds the five pages of a ViewPager that show money summaries for one vehicle: refuelling,
 * expenses, maintenance, cleaning and income, at positions 0 to 4. For each page, instantiateItem
 * inflates its layout and binds the page's views into fields through a setupView method. It then
 * loads the all-time figures from ConsumoModel and writes total, maximum, minimum and average
 * through a setupViewPager method. A SegmentedGroup on each page reloads the figures for a span of
 * days, weeks, months or years scaled from samples. Every span except the all-time one shows new
 * figures only when AppPro is true; otherwise a Pro message appears. The handlers and
 * setupViewPager methods read the view fields rather than locals, so a page's fields must be bound
 * before its listener fires, and decimal precision and currency label come from default shared
 * preferences read on each instantiation.
 */
package com.seldavio.reports.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldavio.model.ConsumoModel;
import com.seldavio.utils.ShowMensajePro;
import com.ixranix.droidcar.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Map;

/**
 * Clase que construye las vistas con los Reportes Financieros de DroidCar,
 * en esta clase se crean el slideshow de las vistas.
 *
 */
public class ColumnasAdapterFinancialReport extends PagerAdapter {

    /**
     * Must be an Activity, because instantiateItem casts it. It also supplies the strings, the
     * styled attributes, the layout inflater and the default shared preferences.
     */
    private final Context context;
    /**
     * Set from context on each instantiateItem and handed to ShowMensajePro when a non-Pro user
     * picks a limited span.
     */
    Activity activity;
    /**
     * Vehicle whose records every ConsumoModel query covers, both in the span handlers and in the
     * initial all-time loads.
     */
    private final long idVehicle;

    /**
     * Default shared preferences, reloaded in instantiateItem before the setupView methods read
     * the currency label from it.
     */
    private SharedPreferences preferencias;
    /**
     * Static, so it is shared by every instance: constructing another adapter replaces the span
     * count used by all existing handlers. The span options multiply it, so samples 3 gives 3, 21,
     * 90 or 1095 days.
     */
    private static int samples;

    /**
     * Accent colour array used to tint every selector. It is obtained near the start of
     * instantiateItem and recycled at its end, so it can only be read during that call.
     */
    TypedArray colorPrimary;
    /**
     * Gates every span other than the all-time one. When false, those options still update the
     * date label but leave the figures unchanged.
     */
    private final boolean AppPro;

    /**
     * Number of decimal places, kept as a string and spliced into the format pattern. It must be a
     * string of digits, or String.format rejects the pattern.
     */
    private String DecimalPrecio;

    /**
     * Only stores the arguments. No views or preferences are touched until the pager asks for a
     * page.
     */
    public ColumnasAdapterFinancialReport(Context context, long idVehicle, int samples, boolean appPro) {
        this.context = context;
        this.idVehicle = idVehicle;
        ColumnasAdapterFinancialReport.samples = samples;
        AppPro = appPro;
    }

    /**
     * Creates the page for position 0 to 4, adds it at index 0 of the pager and returns the layout
     * itself. Shared setup runs first because the setupView methods depend on it: preferences,
     * decimal precision, the accent colour and the one-letter button labels.
     */
    @Override
    public Object instantiateItem(View collection, int position) {
        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        activity = (Activity) context;
        preferencias = PreferenceManager.getDefaultSharedPreferences(context);
        // Preferencia para formatear el valor de precio a la preferencia del usuario
        DecimalPrecio = preferencias.getString("list_preference6", "1");
        // Used for the fallback layout below and again in whichever position branch runs.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fallback layout. Each position branch inflates its own layout and replaces this one, so
        // it is returned only for a position outside 0 to 4.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.viewpager_finance_consumos, null);
        TypedValue value = new TypedValue();
        // Reads colorAccent from the theme into index 0. The setupView methods read it with
        // getColor(0, 0), which falls back to 0 if the attribute is absent.
        colorPrimary = context.obtainStyledAttributes(value.data, new int[]{com.yalantis.ucrop.R.attr.colorAccent});

        // Each button label is the first character of a localized word, so a word starting with S
        // gives the label S. These four must be set before any setupView method, because those
        // copy them onto the radio buttons.
        day = String.valueOf(context.getString(R.string.texto_dias_2).charAt(0));
        week = String.valueOf(context.getString(R.string.texto_semanas).charAt(0));
        mount = String.valueOf(context.getString(R.string.texto_meses).charAt(0));
        year = String.valueOf(context.getString(R.string.texto_años_2).charAt(0));

        // Each branch follows the same order: inflate, bind views to fields, set the title, check
        // the all option, attach the listener, then load the all-time figures explicitly.
        if (position == 0) {
            layout = (LinearLayout) inflater.inflate(R.layout.viewpager_finance_consumos, null);
            setupViewConsumos(layout);
            tvTitleConsumos.setText(context.getString(R.string.texto_repostajes));

            RadioButton rbAll = (RadioButton) layout.findViewById(R.id.rbAll);
            // Checked before the listener is attached, so this does not fire it. The initial
            // figures are loaded by hand at the end of the branch instead.
            rbAll.setChecked(true);

            // The listener reads sgSelector and the text views as fields at the time it fires, so
            // it writes into whichever refuelling views were bound most recently.
            sgSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Obtiene del SegmentedGroup el RadioButton que ha cambiado
                    RadioButton radioButton = sgSelector.findViewById(i);
                    // Obtiene el índice sobre el RadioButton para ejecutar la acción
                    int index = sgSelector.indexOfChild(radioButton);
                    // En función del índice del RadioButton ejecutamos una acción u otra
                    Map map;
                    // The index is the child position in the group, so the layout must order its
                    // buttons as all, days, weeks, months, years. Any other index, such as -1 when
                    // the button is not found, matches no case and does nothing.
                    switch (index) {
                        case 0:
                            // A span of 0 is paired with the since-the-beginning label and needs
                            // no Pro check.
                            map = ConsumoModel.financeReportConsumo(context, idVehicle, 0);
                            tvDateConsumos.setText(context.getString(R.string.texto_desde_principio));
                            setupViewPagerConsumos(map);
                            break;
                        case 1:
                            // The query and the date label run before the Pro check, so a non-Pro
                            // user sees the new label while the previous figures stay in place.
                            map = ConsumoModel.financeReportConsumo(context, idVehicle, samples);
                            tvDateConsumos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                            if (AppPro) {
                                setupViewPagerConsumos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 2:
                            // Weeks are converted to days: samples 4 asks for 28 days, while the
                            // label still shows 4 followed by the weeks word.
                            map = ConsumoModel.financeReportConsumo(context, idVehicle, samples * 7);
                            tvDateConsumos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                            if (AppPro) {
                                setupViewPagerConsumos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 3:
                            // Months count as 30 days each, so samples 2 asks for 60 days.
                            map = ConsumoModel.financeReportConsumo(context, idVehicle, samples * 30);
                            tvDateConsumos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                            if (AppPro) {
                                setupViewPagerConsumos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 4:
                            // Years count as 365 days each, so samples 5 asks for 1825 days.
                            map = ConsumoModel.financeReportConsumo(context, idVehicle, samples * 365);
                            tvDateConsumos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                            if (AppPro) {
                                setupViewPagerConsumos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }
                }
            });

            // Initial all-time load, matching the all option checked above without firing the
            // listener.
            Map map = ConsumoModel.financeReportConsumo(context, idVehicle, 0);
            tvDateConsumos.setText(context.getString(R.string.texto_desde_principio));
            setupViewPagerConsumos(map);

        } else if (position == 1) {
            // Expenses page. It follows the same flow as the refuelling page, using
            // financeReportGastos and the Gastos view fields.
            layout = (LinearLayout) inflater.inflate(R.layout.viewpager_finance_gastos, null);
            setupViewGastos(layout);
            tvTitleGastos.setText(context.getString(R.string.texto_gastos));

            RadioButton rbAllGastos = (RadioButton) layout.findViewById(R.id.rbAllGastos);
            // Checked before the listener exists, so the expenses figures come only from the
            // explicit load at the end of this branch.
            rbAllGastos.setChecked(true);

            sgSelectorGastos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Obtiene del SegmentedGroup el RadioButton que ha cambiado
                    RadioButton radioButton = sgSelectorGastos.findViewById(i);
                    // Obtiene el índice sobre el RadioButton para ejecutar la acción
                    int index = sgSelectorGastos.indexOfChild(radioButton);
                    // En función del índice del RadioButton ejecutamos una acción u otra
                    Map map;
                    // Same index mapping as the refuelling selector: 0 is all time, then days,
                    // weeks (times 7), months (times 30) and years (times 365).
                    switch (index) {
                        case 0:
                            map = ConsumoModel.financeReportGastos(context, idVehicle, 0);
                            tvDateGastos.setText(context.getString(R.string.texto_desde_principio));
                            setupViewPagerGastos(map);
                            break;
                        case 1:
                            map = ConsumoModel.financeReportGastos(context, idVehicle, samples);
                            tvDateGastos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                            // Non-Pro users get the message instead of new figures, although the
                            // date label has already changed.
                            if (AppPro) {
                                setupViewPagerGastos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 2:
                            map = ConsumoModel.financeReportGastos(context, idVehicle, samples * 7);
                            tvDateGastos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                            if (AppPro) {
                                setupViewPagerGastos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 3:
                            map = ConsumoModel.financeReportGastos(context, idVehicle, samples * 30);
                            tvDateGastos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                            if (AppPro) {
                                setupViewPagerGastos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 4:
                            map = ConsumoModel.financeReportGastos(context, idVehicle, samples * 365);
                            tvDateGastos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                            if (AppPro) {
                                setupViewPagerGastos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }
                }
            });

            // Initial all-time load for the expenses page.
            Map map = ConsumoModel.financeReportGastos(context, idVehicle, 0);
            tvDateGastos.setText(context.getString(R.string.texto_desde_principio));
            setupViewPagerGastos(map);

        } else if (position == 2) {
            // Maintenance page, built the same way with financeReportMantenimientos and the
            // Mantenimientos view fields.
            layout = (LinearLayout) inflater.inflate(R.layout.viewpager_finance_mantenimientos, null);
            setupViewMantenimientos(layout);
            tvTitleMantenimientos.setText(context.getString(R.string.texto_mantenimientos));

            RadioButton rbAllMantenimientos = (RadioButton) layout.findViewById(R.id.rbAllMantenimientos);
            rbAllMantenimientos.setChecked(true);

            sgSelectorMantenimientos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Obtiene del SegmentedGroup el RadioButton que ha cambiado
                    RadioButton radioButton = sgSelectorMantenimientos.findViewById(i);
                    // Obtiene el índice sobre el RadioButton para ejecutar la acción
                    int index = sgSelectorMantenimientos.indexOfChild(radioButton);
                    // En función del índice del RadioButton ejecutamos una acción u otra
                    Map map;
                    // Index 0 gives all-time figures without a Pro check. Indexes 1 to 4 scale
                    // samples to days and need AppPro to show the figures.
                    switch (index) {
                        case 0:
                            map = ConsumoModel.financeReportMantenimientos(context, idVehicle, 0);
                            tvDateMantenimientos.setText(context.getString(R.string.texto_desde_principio));
                            setupViewPagerMantenimientos(map);
                            break;
                        case 1:
                            map = ConsumoModel.financeReportMantenimientos(context, idVehicle, samples);
                            tvDateMantenimientos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                            if (AppPro) {
                                setupViewPagerMantenimientos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 2:
                            map = ConsumoModel.financeReportMantenimientos(context, idVehicle, samples * 7);
                            tvDateMantenimientos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                            if (AppPro) {
                                setupViewPagerMantenimientos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 3:
                            map = ConsumoModel.financeReportMantenimientos(context, idVehicle, samples * 30);
                            tvDateMantenimientos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                            if (AppPro) {
                                setupViewPagerMantenimientos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 4:
                            map = ConsumoModel.financeReportMantenimientos(context, idVehicle, samples * 365);
                            tvDateMantenimientos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                            if (AppPro) {
                                setupViewPagerMantenimientos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }
                }
            });

            // Initial all-time load for the maintenance page, matching the checked all option.
            Map map = ConsumoModel.financeReportMantenimientos(context, idVehicle, 0);
            tvDateMantenimientos.setText(context.getString(R.string.texto_desde_principio));
            setupViewPagerMantenimientos(map);

        } else if (position == 3) {
            // Cleaning page, built the same way with financeReportLimpiezas. Its selector field is
            // sgSelectorLimpiezass, bound from the sgSelectorLimpiezas view id.
            layout = (LinearLayout) inflater.inflate(R.layout.viewpager_finance_limpiezas, null);
            setupViewLimpiezas(layout);
            tvTitleLimpiezas.setText(context.getString(R.string.texto_limpiezas));

            RadioButton rbAllLimpiezas = (RadioButton) layout.findViewById(R.id.rbAllLimpiezas);
            rbAllLimpiezas.setChecked(true);

            sgSelectorLimpiezass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Obtiene del SegmentedGroup el RadioButton que ha cambiado
                    RadioButton radioButton = sgSelectorLimpiezass.findViewById(i);
                    // Obtiene el índice sobre el RadioButton para ejecutar la acción
                    int index = sgSelectorLimpiezass.indexOfChild(radioButton);
                    // En función del índice del RadioButton ejecutamos una acción u otra
                    Map map;
                    // Same mapping as the other pages: with samples 6, the five options query 0,
                    // 6, 42, 180 and 2190 days.
                    switch (index) {
                        case 0:
                            map = ConsumoModel.financeReportLimpiezas(context, idVehicle, 0);
                            tvDateLimpiezas.setText(context.getString(R.string.texto_desde_principio));
                            setupViewPagerLimpiezas(map);
                            break;
                        case 1:
                            map = ConsumoModel.financeReportLimpiezas(context, idVehicle, samples);
                            tvDateLimpiezas.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                            if (AppPro) {
                                setupViewPagerLimpiezas(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 2:
                            map = ConsumoModel.financeReportLimpiezas(context, idVehicle, samples * 7);
                            tvDateLimpiezas.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                            if (AppPro) {
                                setupViewPagerLimpiezas(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 3:
                            map = ConsumoModel.financeReportLimpiezas(context, idVehicle, samples * 30);
                            tvDateLimpiezas.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                            if (AppPro) {
                                setupViewPagerLimpiezas(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 4:
                            map = ConsumoModel.financeReportLimpiezas(context, idVehicle, samples * 365);
                            tvDateLimpiezas.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                            if (AppPro) {
                                setupViewPagerLimpiezas(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }
                }
            });

            // Initial all-time load for the cleaning page.
            Map map = ConsumoModel.financeReportLimpiezas(context, idVehicle, 0);
            tvDateLimpiezas.setText(context.getString(R.string.texto_desde_principio));
            setupViewPagerLimpiezas(map);

        } else if (position == 4) {
            // Income page, built the same way with financeReportIngresos.
            layout = (LinearLayout) inflater.inflate(R.layout.viewpager_finance_ingresos, null);
            setupViewIngresos(layout);
            tvTitleIngresos.setText(context.getString(R.string.texto_ingresos));

            RadioButton rbAllIngresos = (RadioButton) layout.findViewById(R.id.rbAllIngresos);
            rbAllIngresos.setChecked(true);

            sgSelectorIngresos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Obtiene del SegmentedGroup el RadioButton que ha cambiado
                    RadioButton radioButton = sgSelectorIngresos.findViewById(i);
                    // Obtiene el índice sobre el RadioButton para ejecutar la acción
                    int index = sgSelectorIngresos.indexOfChild(radioButton);
                    // En función del índice del RadioButton ejecutamos una acción u otra
                    Map map;
                    // Mapping matches the other pages. The handler writes to the Ingresos fields
                    // bound by setupViewIngresos.
                    switch (index) {
                        case 0:
                            map = ConsumoModel.financeReportIngresos(context, idVehicle, 0);
                            tvDateIngresos.setText(context.getString(R.string.texto_desde_principio));
                            setupViewPagerIngresos(map);
                            break;
                        case 1:
                            map = ConsumoModel.financeReportIngresos(context, idVehicle, samples);
                            tvDateIngresos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                            if (AppPro) {
                                setupViewPagerIngresos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 2:
                            map = ConsumoModel.financeReportIngresos(context, idVehicle, samples * 7);
                            tvDateIngresos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                            if (AppPro) {
                                setupViewPagerIngresos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 3:
                            map = ConsumoModel.financeReportIngresos(context, idVehicle, samples * 30);
                            tvDateIngresos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                            if (AppPro) {
                                setupViewPagerIngresos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                        case 4:
                            map = ConsumoModel.financeReportIngresos(context, idVehicle, samples * 365);
                            tvDateIngresos.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                            if (AppPro) {
                                setupViewPagerIngresos(map);
                            } else {
                                ShowMensajePro.showMensaje(activity);
                            }
                            break;
                    }
                }
            });

            // Initial all-time load for the income page.
            Map map = ConsumoModel.financeReportIngresos(context, idVehicle, 0);
            tvDateIngresos.setText(context.getString(R.string.texto_desde_principio));
            setupViewPagerIngresos(map);
        }

        // Recycled only after this call's setupView method has read the colour. colorPrimary must
        // not be read after this point, and the next instantiateItem obtains a fresh array.
        colorPrimary.recycle();

        ((ViewPager) collection).addView(layout, 0);

        // Returning the view itself lets isViewFromObject match page and key by identity, and lets
        // destroyItem remove it by casting the key back to LinearLayout.
        return layout;
    }

    /**
     * Writes the four income figures from the map keys total, maximo, minimo and promedio. The
     * pattern %1$,.Nf groups thousands and rounds to DecimalPrecio places, so precision 2 turns
     * 1234.5 into 1,234.50 in a comma-grouping locale. Values must be floating-point or
     * BigDecimal, since %f rejects integers with IllegalFormatConversionException.
     */
    @SuppressLint("DefaultLocale")
    private void setupViewPagerIngresos(Map map) {
        tvIngresos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("total")));
        tvMaxIngresos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("maximo")));
        tvMinIngresos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("minimo")));
        tvAverageIngresos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("promedio")));
    }

    /**
     * Same four figures for the cleaning page. The Limpiezas text views must already be bound by
     * setupViewLimpiezas.
     */
    @SuppressLint("DefaultLocale")
    private void setupViewPagerLimpiezas(Map map) {
        tvLimpiezas.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("total")));
        tvMaxLimpiezas.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("maximo")));
        tvMinLimpiezas.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("minimo")));
        tvAverageLimpiezas.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("promedio")));
    }

    /**
     * Same four figures for the maintenance page, written into the views bound by
     * setupViewMantenimientos.
     */
    @SuppressLint("DefaultLocale")
    private void setupViewPagerMantenimientos(Map map) {
        tvMantenimientos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("total")));
        tvMaxMantenimientos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("maximo")));
        tvMinMantenimientos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("minimo")));
        tvAverageMantenimientos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("promedio")));
    }

    /**
     * Same four figures for the expenses page, written into the views bound by setupViewGastos.
     */
    @SuppressLint("DefaultLocale")
    private void setupViewPagerGastos(Map map) {
        tvGastos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("total")));
        tvMaxGastos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("maximo")));
        tvMinGastos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("minimo")));
        tvAverageGastos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("promedio")));
    }

    /**
     * Fills the refuelling page. Its total goes into the view with id tvDistancia, which
     * setupViewConsumos binds as tvConsumos.
     */
    @SuppressLint("DefaultLocale")
    private void setupViewPagerConsumos(Map map) {
        tvConsumos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("total")));
        tvMaxConsumos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("maximo")));
        tvMinConsumos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("minimo")));
        tvAverageConsumos.setText(String.format("%1$,." + DecimalPrecio + "f", map.get("promedio")));
    }

    /**
     * Income page views. They are overwritten each time the income page is instantiated and read
     * later by its listener and by setupViewPagerIngresos.
     */
    private TextView tvTitleIngresos;
    private TextView tvDateIngresos;
    private SegmentedGroup sgSelectorIngresos;
    private RadioButton rbDaysIngresos, rbWeeksIngresos, rbMountIngresos, rbYearsIngresos;
    private TextView tvIngresos;
    private TextView tvLabelIngresos;
    private TextView tvAverageIngresos;
    private TextView tvMaxIngresos;
    private TextView tvMinIngresos;
    /**
     * One-character labels for the four span buttons. They are computed in instantiateItem and
     * shared by every page.
     */
    private String day;
    private String week;
    private String mount;
    private String year;

    /**
     * Binds the income page's views to fields, tints its selector with the accent colour and
     * labels its span buttons. It needs colorPrimary, preferencias and the four label strings, all
     * set earlier in instantiateItem.
     */
    private void setupViewIngresos(LinearLayout layout) {
        tvTitleIngresos = layout.findViewById(R.id.tvTitleIngresos);
        tvDateIngresos = layout.findViewById(R.id.tvDateIngresos);

        sgSelectorIngresos = layout.findViewById(R.id.sgSelectorIngresos);
        sgSelectorIngresos.setTintColor(colorPrimary.getColor(0, 0));
        rbDaysIngresos = layout.findViewById(R.id.rbDaysIngresos);
        rbWeeksIngresos = layout.findViewById(R.id.rbWeeksIngresos);
        rbMountIngresos = layout.findViewById(R.id.rbMountIngresos);
        rbYearsIngresos = layout.findViewById(R.id.rbYearsIngresos);

        tvIngresos = layout.findViewById(R.id.tvIngresos);
        tvLabelIngresos = layout.findViewById(R.id.tvLabelIngresos);
        tvAverageIngresos = layout.findViewById(R.id.tvAverageIngresos);
        tvMaxIngresos = layout.findViewById(R.id.tvMaxIngresos);
        tvMinIngresos = layout.findViewById(R.id.tvMinIngresos);

        rbDaysIngresos.setText(day);
        rbWeeksIngresos.setText(week);
        rbMountIngresos.setText(mount);
        rbYearsIngresos.setText(year);

        // Unit label from preferences, defaulting to $/USD when the key is unset. The same key
        // labels all five pages.
        tvLabelIngresos.setText(preferencias.getString("list_preference2", "$/USD"));
    }

    /**
     * Cleaning page views. They are rebound on each instantiation of position 3 and read by its
     * listener.
     */
    private TextView tvTitleLimpiezas;
    private TextView tvDateLimpiezas;
    private SegmentedGroup sgSelectorLimpiezass;
    private RadioButton rbDaysLimpiezas, rbWeeksLimpiezas, rbMountLimpiezas, rbYearsLimpiezas;
    private TextView tvLimpiezas;
    private TextView tvLabelLimpiezas;
    private TextView tvAverageLimpiezas;
    private TextView tvMaxLimpiezas;
    private TextView tvMinLimpiezas;

    /**
     * Binds the cleaning page's views, tints its selector and labels its span buttons. It relies
     * on the same earlier setup in instantiateItem as the other setupView methods.
     */
    private void setupViewLimpiezas(LinearLayout layout) {
        tvTitleLimpiezas = layout.findViewById(R.id.tvTitleLimpiezas);
        tvDateLimpiezas = layout.findViewById(R.id.tvDateLimpiezas);

        sgSelectorLimpiezass = layout.findViewById(R.id.sgSelectorLimpiezas);
        sgSelectorLimpiezass.setTintColor(colorPrimary.getColor(0, 0));
        rbDaysLimpiezas = layout.findViewById(R.id.rbDaysLimpiezas);
        rbWeeksLimpiezas = layout.findViewById(R.id.rbWeeksLimpiezas);
        rbMountLimpiezas = layout.findViewById(R.id.rbMountLimpiezas);
        rbYearsLimpiezas = layout.findViewById(R.id.rbYearsLimpiezas);

        tvLimpiezas = layout.findViewById(R.id.tvLimpiezas);
        tvLabelLimpiezas = layout.findViewById(R.id.tvLabelLimpiezas);
        tvAverageLimpiezas = layout.findViewById(R.id.tvAverageLimpiezas);
        tvMaxLimpiezas = layout.findViewById(R.id.tvMaxLimpiezas);
        tvMinLimpiezas = layout.findViewById(R.id.tvMinLimpiezas);

        rbDaysLimpiezas.setText(day);
        rbWeeksLimpiezas.setText(week);
        rbMountLimpiezas.setText(mount);
        rbYearsLimpiezas.setText(year);

        tvLabelLimpiezas.setText(preferencias.getString("list_preference2", "$/USD"));
    }

    /**
     * Maintenance page views, rebound on each instantiation of position 2.
     */
    private TextView tvTitleMantenimientos;
    private TextView tvDateMantenimientos;
    private SegmentedGroup sgSelectorMantenimientos;
    private RadioButton rbDaysMantenimientos, rbWeeksMantenimientos, rbMountMantenimientos, rbYearsMantenimientos;
    private TextView tvMantenimientos;
    private TextView tvLabelMantenimientos;
    private TextView tvAverageMantenimientos;
    private TextView tvMaxMantenimientos;
    private TextView tvMinMantenimientos;

    /**
     * Binds the maintenance page's views, tints its selector and sets the span button labels and
     * unit label. It must run before setupViewPagerMantenimientos.
     */
    private void setupViewMantenimientos(LinearLayout layout) {
        tvTitleMantenimientos = layout.findViewById(R.id.tvTitleMantenimientos);
        tvDateMantenimientos = layout.findViewById(R.id.tvDateMantenimientos);

        sgSelectorMantenimientos = layout.findViewById(R.id.sgSelectorMantenimientos);
        sgSelectorMantenimientos.setTintColor(colorPrimary.getColor(0, 0));
        rbDaysMantenimientos = layout.findViewById(R.id.rbDaysMantenimientos);
        rbWeeksMantenimientos = layout.findViewById(R.id.rbWeeksMantenimientos);
        rbMountMantenimientos = layout.findViewById(R.id.rbMountMantenimientos);
        rbYearsMantenimientos = layout.findViewById(R.id.rbYearsMantenimientos);

        tvMantenimientos = layout.findViewById(R.id.tvMantenimientos);
        tvLabelMantenimientos = layout.findViewById(R.id.tvLabelMantenimientos);
        tvAverageMantenimientos = layout.findViewById(R.id.tvAverageMantenimientos);
        tvMaxMantenimientos = layout.findViewById(R.id.tvMaxMantenimientos);
        tvMinMantenimientos = layout.findViewById(R.id.tvMinMantenimientos);

        rbDaysMantenimientos.setText(day);
        rbWeeksMantenimientos.setText(week);
        rbMountMantenimientos.setText(mount);
        rbYearsMantenimientos.setText(year);

        tvLabelMantenimientos.setText(preferencias.getString("list_preference2", "$/USD"));
    }

    /**
     * Expenses page views, rebound on each instantiation of position 1.
     */
    private TextView tvTitleGastos;
    private TextView tvDateGastos;
    private SegmentedGroup sgSelectorGastos;
    private RadioButton rbDaysGastos, rbWeeksGastos, rbMountGastos, rbYearsGastos;
    private TextView tvGastos;
    private TextView tvLabelGastos;
    private TextView tvAverageGastos;
    private TextView tvMaxGastos;
    private TextView tvMinGastos;

    /**
     * Binds the expenses page's views, tints its selector and labels its buttons and unit. The
     * Gastos listener and figure writer depend on these fields.
     */
    private void setupViewGastos(LinearLayout layout) {
        tvTitleGastos = layout.findViewById(R.id.tvTitleGastos);
        tvDateGastos = layout.findViewById(R.id.tvDateGastos);

        sgSelectorGastos = layout.findViewById(R.id.sgSelectorGastos);
        sgSelectorGastos.setTintColor(colorPrimary.getColor(0, 0));
        rbDaysGastos = layout.findViewById(R.id.rbDaysGastos);
        rbWeeksGastos = layout.findViewById(R.id.rbWeeksGastos);
        rbMountGastos = layout.findViewById(R.id.rbMountGastos);
        rbYearsGastos = layout.findViewById(R.id.rbYearsGastos);

        tvGastos = layout.findViewById(R.id.tvGastos);
        tvLabelGastos = layout.findViewById(R.id.tvLabelGastos);
        tvAverageGastos = layout.findViewById(R.id.tvAverageGastos);
        tvMaxGastos = layout.findViewById(R.id.tvMaxGastos);
        tvMinGastos = layout.findViewById(R.id.tvMinGastos);

        rbDaysGastos.setText(day);
        rbWeeksGastos.setText(week);
        rbMountGastos.setText(mount);
        rbYearsGastos.setText(year);

        tvLabelGastos.setText(preferencias.getString("list_preference2", "$/USD"));
    }

    /**
     * Refuelling page views. The selector field is named sgSelector rather than following the
     * per-page suffix pattern.
     */
    private TextView tvTitleConsumos;
    private TextView tvDateConsumos;
    private SegmentedGroup sgSelector;
    private RadioButton rbDay, rbWeek, rbMount, rbYear;
    private TextView tvConsumos;
    private TextView tvLabelConsumos;
    private TextView tvAverageConsumos;
    private TextView tvMaxConsumos;
    private TextView tvMinConsumos;

    /**
     * Binds the refuelling page's views. This layout uses unsuffixed ids such as tvTitle, tvDate
     * and tvDistancia, unlike the other four pages.
     */
    private void setupViewConsumos(LinearLayout layout) {
        tvTitleConsumos = layout.findViewById(R.id.tvTitle);
        tvDateConsumos = layout.findViewById(R.id.tvDate);

        tvLabelConsumos = layout.findViewById(R.id.tvLabelDistancia);
        tvConsumos = layout.findViewById(R.id.tvDistancia);
        tvAverageConsumos = layout.findViewById(R.id.tvAverage);
        tvMaxConsumos = layout.findViewById(R.id.tvMax);
        tvMinConsumos = layout.findViewById(R.id.tvMin);

        sgSelector = layout.findViewById(R.id.sgSelector);
        sgSelector.setTintColor(colorPrimary.getColor(0, 0));
        rbDay = layout.findViewById(R.id.rbDays);
        rbWeek = layout.findViewById(R.id.rbWeeks);
        rbMount = layout.findViewById(R.id.rbMount);
        rbYear = layout.findViewById(R.id.rbYears);

        rbDay.setText(day);
        rbWeek.setText(week);
        rbMount.setText(mount);
        rbYear.setText(year);

        // Same preference key and $/USD default as the other pages' unit labels.
        tvLabelConsumos.setText(preferencias.getString("list_preference2", "$/USD"));
    }

    /**
     * Removes the page view from the pager. The key must be the LinearLayout returned by
     * instantiateItem, or the cast fails.
     */
    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((LinearLayout) arg2);
    }

    /**
     * Nothing to commit after an update; views are added and removed directly in instantiateItem
     * and destroyItem.
     */
    @Override
    public void finishUpdate(View arg0) {
    }

    /**
     * Five pages, matching positions 0 to 4 handled in instantiateItem.
     */
    @Override
    public int getCount() {
        return 5;
    }

    /**
     * No page titles are supplied.
     */
    @Override
    public CharSequence getPageTitle(int i) {
        return null;
    }

    /**
     * Pages serve as their own keys, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Nothing is restored, matching saveState, which returns no state.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    /**
     * No state is kept across recreation. Every page is rebuilt and reloads its all-time figures.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Nothing to prepare before an update.
     */
    @Override
    public void startUpdate(View arg0) {
    }
}
