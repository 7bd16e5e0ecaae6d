/*
 * Builds the three pages of a ViewPager of fuel statistics for one vehicle: distance, volume and
 * efficiency. When the pager asks for a page, instantiateItem inflates that page's layout, binds
 * its views into fields kept for that kind of page, and fills them from a ConsumoModel statistics
 * map covering the whole history. A segmented selector on each page then reloads the map for a
 * window of samples days, weeks, months or years, and shows those figures only when the pro flag
 * is set. The theme accent colour and the one-letter unit captions are read at the start of each
 * instantiation, and the setup helpers called during that same instantiation share them.
 */
package com.seldavio.reports.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldavio.model.ConsumoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.utils.ShowMensajePro;
import com.ixranix.droidcar.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Map;

public class ColumnasAdapterStatisticsReport extends PagerAdapter {
    /**
     * Must be an Activity, because instantiateItem casts it. The same object inflates the layouts,
     * resolves strings and is passed to every ConsumoModel and VehiculoModel query.
     */
    private final Context context;
    /**
     * Identifies the vehicle whose unit labels and statistics every page shows. It is fixed for
     * the adapter's lifetime.
     */
    private final long idVehicle;
    /**
     * Each adapter keeps the value passed to its own constructor.
     */
    private int samples;
    /**
     * Set from context at the start of each instantiateItem. The selector listeners pass it to
     * ShowMensajePro when a windowed range is chosen without the pro flag.
     */
    Activity activity;
    /**
     * When false, choosing any range other than the first still runs the query and changes the
     * date caption, but the figures keep their earlier values and the pro message is shown
     * instead.
     */
    private final boolean AppPro;

    /**
     * Views of the distance page. Each build of page 0 overwrites these fields, and its listener
     * reads them through the fields at click time, so they refer to the most recently built
     * distance page.
     */
    private SegmentedGroup sgSelector;
    private RadioButton rbDay;
    private RadioButton rbWeek;
    private RadioButton rbMount;
    private RadioButton rbYear;
    private TextView tvDistancia;
    private TextView tvMax;
    private TextView tvMin;
    private TextView tvAverage;
    private TextView tvDate;
    private TextView tvLabelDistance;
    private TextView tvTitle;

    /**
     * Views of the volume page. They follow the same overwrite-on-build rule as the distance
     * fields, and only the page 1 listener and helpers read them.
     */
    private SegmentedGroup sgSelectorGallons;
    private TextView tvGallons;
    private TextView tvAverageGallons;
    private TextView tvMaxGallons;
    private TextView tvMinGallons;
    private TextView tvDateGallons;
    private TextView tvLabelGallons;
    private TextView tvTitleGallons;
    private RadioButton rbWeeksG;
    private RadioButton rbMountG;
    private RadioButton rbYearsG;
    private RadioButton rbDaysG;

    /**
     * Views of the efficiency page. Each build of page 2 reassigns them, and that page's listener
     * and helpers read them.
     */
    private SegmentedGroup sgSelectorEfi;
    private TextView tvEfi;
    private TextView tvAverageEfi;
    private TextView tvMaxEfi;
    private TextView tvMinEfi;
    private TextView tvDateEfi;
    private TextView tvLabelEfi;
    private TextView tvTitleEfi;
    private RadioButton rbWeeksE;
    private RadioButton rbMountE;
    private RadioButton rbYearsE;
    private RadioButton rbDaysE;

    /**
     * Unit labels read from the vehicle record at the start of instantiateItem, before any setup
     * helper runs. Each helper writes one of them next to its page's main figure.
     */
    private String labelDistance;
    private String labelGallons;
    private String labelEfi;
    /**
     * Holds the theme accent colour only during instantiateItem. It is recycled at the end of that
     * method, so every helper that calls getColor on it must run before that point.
     */
    TypedArray colorPrimary;
    /**
     * One-letter captions for the day, week, month and year buttons. Each is the first character
     * of the localized word, so an empty string resource would make charAt throw.
     */
    private String day;
    private String week;
    private String mount;
    private String year;

    /**
     * samples is the number of units in each windowed range, and appPro decides whether those
     * ranges show their figures. Nothing is loaded here; all inflation and querying happens in
     * instantiateItem.
     */
    public ColumnasAdapterStatisticsReport(Context context, long id_vehicle,
                                           int samples, boolean appPro) {
        this.context = context;
        this.idVehicle = id_vehicle;
        this.samples = samples;
        this.AppPro = appPro;
    }

    /**
     * Builds the page for position 0 (distance), 1 (volume) or 2 (efficiency) and adds it to the
     * ViewPager at child index 0. It returns the view itself as the page key, which
     * isViewFromObject then compares by identity.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull final View view, int position) {
        activity = (Activity) context;
        // Read again on every instantiation, so each page shows the vehicle's current unit words
        // when it is built.
        VehiculoModel vehiculo = VehiculoModel.show(context, idVehicle);
        labelDistance = vehiculo.getDistancia();
        labelGallons = vehiculo.getVolumen();
        labelEfi = vehiculo.getEficiencia();
        LinearLayout view1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_statistics_distance, null);

        // A fresh TypedValue's data is 0, so 0 is passed as the style resource id and colorAccent
        // is looked up against the context's theme. Each setup helper reads index 0 of the result.
        TypedValue typedValue = new TypedValue();
        colorPrimary = context.obtainStyledAttributes(typedValue.data, new int[]{
                com.yalantis.ucrop.R.attr.colorAccent});

        // For example, if texto_semanas reads "Weeks", the week button is captioned "W".
        day = String.valueOf(context.getString(R.string.texto_dias_2).charAt(0));
        week = String.valueOf(context.getString(R.string.texto_semanas).charAt(0));
        mount = String.valueOf(context.getString(R.string.texto_meses).charAt(0));
        year = String.valueOf(context.getString(R.string.texto_años_2).charAt(0));

        switch (position) {
            case 0:
                // Inflates a fresh distance layout for this page, and setupViewPagerDistance binds
                // the distance fields to it.
                view1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_statistics_distance, null);
                setupViewPagerDistance(view1);
                tvTitle.setText(context.getString(R.string.texto_distancia));

                // The all button is checked before the listener is attached, so no callback fires
                // here. The all-time figures are loaded explicitly once the listener is set.
                RadioButton rbAll = view1.findViewById(R.id.rbAll);
                rbAll.setChecked(true);
                sgSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // Turns the checked id into the button's position in the group: 0 is the
                        // all-time button, and 1 to 4 are days, weeks, months and years. An id not
                        // found in the group gives a null button, indexOfChild then returns -1,
                        // and no case runs.
                        RadioButton rb = sgSelector.findViewById(checkedId);
                        int index = sgSelector.indexOfChild(rb);
                        Map<String, Double> hashMap;
                        switch (index) {
                            case 0:
                                // Window 0 goes with the from-the-beginning caption, matching the
                                // first load after the listener is attached.
                                hashMap = ConsumoModel.statisticsDistance(context, idVehicle, 0);
                                tvDate.setText(context.getString(R.string.texto_desde_principio));
                                setupViewSegmentedButton(hashMap);
                                break;
                            case 1:
                                // Windows are fixed day counts. With samples 3, cases 1 to 4 ask
                                // for 3, 21, 90 and 1095 days, while the caption always shows
                                // samples with the unit word, as in "last 3 weeks".
                                hashMap = ConsumoModel.statisticsDistance(
                                        context,
                                        idVehicle,
                                        samples);
                                tvDate.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                                // The query and caption update run before this check, so without
                                // the pro flag the caption changes while the figures stay as they
                                // were.
                                if (AppPro)
                                    setupViewSegmentedButton(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 2:
                                hashMap = ConsumoModel.statisticsDistance(
                                        context,
                                        idVehicle,
                                        samples * 7);
                                tvDate.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                                if (AppPro)
                                    setupViewSegmentedButton(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 3:
                                hashMap = ConsumoModel.statisticsDistance(
                                        context,
                                        idVehicle,
                                        samples * 30);
                                tvDate.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                                if (AppPro)
                                    setupViewSegmentedButton(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 4:
                                hashMap = ConsumoModel.statisticsDistance(
                                        context,
                                        idVehicle,
                                        samples * 365);
                                tvDate.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                                if (AppPro)
                                    setupViewSegmentedButton(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                        }
                    }
                });

                // Fills the page with the all-time figures so it matches the pre-checked all
                // button.
                Map<String, Double> hashMap = ConsumoModel.statisticsDistance(context, idVehicle, 0);
                tvDate.setText(context.getString(R.string.texto_desde_principio));
                setupViewSegmentedButton(hashMap);
                break;
            case 1:
                // Same pattern as the distance page: fresh layout, bind the volume fields, set the
                // title, then pre-check the all button before attaching the listener.
                view1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_statistics_volumen, null);
                setupViewPagerGallons(view1);
                tvTitleGallons.setText(context.getString(R.string.texto_volumen));

                RadioButton rbAllG = view1.findViewById(R.id.rbAllG);
                rbAllG.setChecked(true);
                // Uses the same index-to-window mapping as the distance page (samples times 1, 7,
                // 30 or 365 days), but queries statisticsGallons and writes to the volume views.
                sgSelectorGallons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        Map<String, Double> hashMap;
                        RadioButton rb = sgSelectorGallons.findViewById(checkedId);
                        int index = sgSelectorGallons.indexOfChild(rb);

                        switch (index) {
                            case 0:
                                hashMap = ConsumoModel.statisticsGallons(context, idVehicle, 0);
                                tvDateGallons.setText(context.getString(R.string.texto_desde_principio));
                                setupViewSegmentedButtonGallons(hashMap);
                                break;
                            case 1:
                                hashMap = ConsumoModel.statisticsGallons(
                                        context,
                                        idVehicle,
                                        samples);
                                tvDateGallons.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                                if (AppPro)
                                    setupViewSegmentedButtonGallons(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 2:
                                hashMap = ConsumoModel.statisticsGallons(
                                        context,
                                        idVehicle,
                                        samples * 7);
                                tvDateGallons.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                                if (AppPro)
                                    setupViewSegmentedButtonGallons(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 3:
                                hashMap = ConsumoModel.statisticsGallons(
                                        context,
                                        idVehicle,
                                        samples * 30);
                                tvDateGallons.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                                if (AppPro)
                                    setupViewSegmentedButtonGallons(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 4:
                                hashMap = ConsumoModel.statisticsGallons(
                                        context,
                                        idVehicle,
                                        samples * 365);
                                tvDateGallons.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                                if (AppPro)
                                    setupViewSegmentedButtonGallons(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                        }
                    }
                });

                // Initial all-time load for the volume page, matching the pre-checked all button.
                Map<String, Double> hashMapG = ConsumoModel.statisticsGallons(context, idVehicle, 0);
                tvDateGallons.setText(context.getString(R.string.texto_desde_principio));
                setupViewSegmentedButtonGallons(hashMapG);
                break;

            case 2:
                // Efficiency page, built in the same order as the other two so that colorPrimary
                // is still valid when the tint is applied.
                view1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_statistics_eficiency, null);
                setupViewPagerEfi(view1);
                tvTitleEfi.setText(context.getString(R.string.texto_eficiencia));

                RadioButton rbAllE = view1.findViewById(R.id.rbAllE);
                rbAllE.setChecked(true);
                // Same window arithmetic and pro gating as the other pages, using
                // statisticsEficiancia and the efficiency views.
                sgSelectorEfi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        Map<String, Double> hashMap;
                        RadioButton rb = sgSelectorEfi.findViewById(checkedId);
                        int index = sgSelectorEfi.indexOfChild(rb);

                        switch (index) {
                            case 0:
                                hashMap = ConsumoModel.statisticsEficiancia(context, idVehicle, 0);
                                tvDateEfi.setText(context.getString(R.string.texto_desde_principio));
                                setupViewSegmentedButtonEfi(hashMap);
                                break;
                            case 1:
                                hashMap = ConsumoModel.statisticsEficiancia(
                                        context,
                                        idVehicle,
                                        samples);
                                tvDateEfi.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_dias_2));
                                if (AppPro)
                                    setupViewSegmentedButtonEfi(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 2:
                                hashMap = ConsumoModel.statisticsEficiancia(
                                        context,
                                        idVehicle,
                                        samples * 7);
                                tvDateEfi.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_semanas));
                                if (AppPro)
                                    setupViewSegmentedButtonEfi(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 3:
                                hashMap = ConsumoModel.statisticsEficiancia(
                                        context,
                                        idVehicle,
                                        samples * 30);
                                tvDateEfi.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_meses));
                                if (AppPro)
                                    setupViewSegmentedButtonEfi(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                            case 4:
                                hashMap = ConsumoModel.statisticsEficiancia(
                                        context,
                                        idVehicle,
                                        samples * 365);
                                tvDateEfi.setText(context.getString(R.string.texto_ultimos) + " " + samples + " " + context.getString(R.string.texto_años_2));
                                if (AppPro)
                                    setupViewSegmentedButtonEfi(hashMap);
                                else
                                    ShowMensajePro.showMensaje(activity);
                                break;
                        }
                    }
                });

                // Initial all-time load for the efficiency page, matching the pre-checked all
                // button.
                Map<String, Double> hashMapE = ConsumoModel.statisticsEficiancia(context, idVehicle, 0);
                tvDateEfi.setText(context.getString(R.string.texto_desde_principio));
                setupViewSegmentedButtonEfi(hashMapE);
                break;
        }
        // Recycled only after this page's helper has read the colour. Any new code that needs
        // colorPrimary must run above this line.
        colorPrimary.recycle();
        ((ViewPager) view).addView(view1, 0);
        // The returned object is the view that destroyItem later removes and that isViewFromObject
        // compares with.
        return view1;
    }

    /**
     * Shows promedio as the main efficiency figure, maximo and minimo beside it, and the map's
     * distancia in the average view. Each uses one decimal in the default locale, so the separator
     * may be a comma. A missing key gives null, and String.format renders that as the text "null".
     */
    private void setupViewSegmentedButtonEfi(Map<String, Double> hashMap) {
        tvEfi.setText(String.format("%.1f", hashMap.get("promedio")));
        tvMaxEfi.setText(String.format("%.1f", hashMap.get("maximo")));
        tvMinEfi.setText(String.format("%.1f", hashMap.get("minimo")));
        tvAverageEfi.setText(String.format("%.1f", hashMap.get("distancia")));
    }

    /**
     * Volume figures all use one decimal; for example, 12.345 shows as 12.3. Here the map's
     * distancia feeds the main figure and promedio feeds the average view.
     */
    private void setupViewSegmentedButtonGallons(Map<String, Double> hashMap) {
        tvGallons.setText(String.format("%.1f", hashMap.get("distancia")));
        tvMaxGallons.setText(String.format("%.1f", hashMap.get("maximo")));
        tvMinGallons.setText(String.format("%.1f", hashMap.get("minimo")));
        tvAverageGallons.setText(String.format("%.1f", hashMap.get("promedio")));
    }

    /**
     * Total, maximum and minimum are shown as whole numbers, and Formatter rounds half up, so
     * 1234.5 shows as 1235. Only the average keeps one decimal.
     */
    private void setupViewSegmentedButton(Map<String, Double> hashMap) {
        tvDistancia.setText(String.format("%.0f", hashMap.get("distancia")));
        tvMax.setText(String.format("%.0f", hashMap.get("maximo")));
        tvMin.setText(String.format("%.0f", hashMap.get("minimo")));
        tvAverage.setText(String.format("%.1f", hashMap.get("promedio")));
    }

    /**
     * Binds the efficiency layout's views into the efficiency fields, then applies the accent
     * tint, the one-letter captions and the efficiency unit label. getColor(0, 0) yields 0 if the
     * accent attribute did not resolve.
     */
    private void setupViewPagerEfi(@NonNull LinearLayout view1) {
        tvTitleEfi = view1.findViewById(R.id.tvTitleEfi);
        tvDateEfi = view1.findViewById(R.id.tvDateEfi);
        sgSelectorEfi = view1.findViewById(R.id.sgSelectorEfi);
        sgSelectorEfi.setTintColor(colorPrimary.getColor(0, 0));
        rbDaysE = view1.findViewById(R.id.rbDaysE);
        rbWeeksE = view1.findViewById(R.id.rbWeeksE);
        rbMountE = view1.findViewById(R.id.rbMountE);
        rbYearsE = view1.findViewById(R.id.rbYearsE);
        tvEfi = view1.findViewById(R.id.tvEfi);
        tvLabelEfi = view1.findViewById(R.id.tvLabelEfi);
        tvAverageEfi = view1.findViewById(R.id.tvAverageEfi);
        tvMaxEfi = view1.findViewById(R.id.tvMaxEfi);
        tvMinEfi = view1.findViewById(R.id.tvMinEfi);

        rbDaysE.setText(day);
        rbWeeksE.setText(week);
        rbMountE.setText(mount);
        rbYearsE.setText(year);

        tvLabelEfi.setText(labelEfi);
    }

    /**
     * Binds the volume layout's views into the volume fields and applies the tint, the captions
     * and the volume unit label. It must be called while colorPrimary is unrecycled.
     */
    private void setupViewPagerGallons(@NonNull LinearLayout view1) {
        tvTitleGallons = view1.findViewById(R.id.tvTitleGallons);
        tvDateGallons = view1.findViewById(R.id.tvDateGallons);
        tvLabelGallons = view1.findViewById(R.id.tvLabelGallons);
        sgSelectorGallons = view1.findViewById(R.id.sgSelectorGallons);
        sgSelectorGallons.setTintColor(colorPrimary.getColor(0, 0));
        tvGallons = view1.findViewById(R.id.tvGallons);
        tvAverageGallons = view1.findViewById(R.id.tvAverageGallons);
        tvMaxGallons = view1.findViewById(R.id.tvMaxGallons);
        tvMinGallons = view1.findViewById(R.id.tvMinGallons);
        rbDaysG = view1.findViewById(R.id.rbDaysG);
        rbWeeksG = view1.findViewById(R.id.rbWeeksG);
        rbMountG = view1.findViewById(R.id.rbMountG);
        rbYearsG = view1.findViewById(R.id.rbYearsG);

        rbDaysG.setText(day);
        rbWeeksG.setText(week);
        rbMountG.setText(mount);
        rbYearsG.setText(year);

        tvLabelGallons.setText(labelGallons);
    }

    /**
     * Binds the distance layout's views into the distance fields and applies the tint, the
     * captions and the distance unit label. The layout's id for the label is tvLabelDistancia.
     */
    private void setupViewPagerDistance(@NonNull LinearLayout view1) {
        tvTitle = view1.findViewById(R.id.tvTitle);
        tvDate = view1.findViewById(R.id.tvDate);
        tvLabelDistance = view1.findViewById(R.id.tvLabelDistancia);
        tvDistancia = view1.findViewById(R.id.tvDistancia);
        tvAverage = view1.findViewById(R.id.tvAverage);
        tvMax = view1.findViewById(R.id.tvMax);
        tvMin = view1.findViewById(R.id.tvMin);
        sgSelector = view1.findViewById(R.id.sgSelector);
        sgSelector.setTintColor(colorPrimary.getColor(0, 0));
        rbDay = view1.findViewById(R.id.rbDays);
        rbWeek = view1.findViewById(R.id.rbWeeks);
        rbMount = view1.findViewById(R.id.rbMount);
        rbYear = view1.findViewById(R.id.rbYears);

        rbDay.setText(day);
        rbWeek.setText(week);
        rbMount.setText(mount);
        rbYear.setText(year);

        tvLabelDistance.setText(labelDistance);
    }

    /**
     * Removes the page view that instantiateItem returned. The view fields keep pointing at it
     * until a page of the same kind is built again.
     */
    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    /**
     * No page has a title.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Must stay equal to the number of cases in instantiateItem's switch, which builds positions 0
     * to 2.
     */
    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Identity works because instantiateItem returns the page view itself rather than a separate
     * key object.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Nothing is restored; each page is rebuilt from the vehicle's records whenever it is
     * instantiated.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Pairs with the empty restoreState, since the adapter keeps no state worth saving.
     */
    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * No setup is needed before the pager adds or removes pages.
     */
    @Override
    public void startUpdate(@NonNull View container) {
    }

    /**
     * No work is needed after a batch of page changes.
     */
    @Override
    public void finishUpdate(@NonNull View container) {
    }
}
