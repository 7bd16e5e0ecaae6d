/*
 * Builds a fuel-price report screen for one vehicle. It shows the average price from
 * ConsumoModel.sumConsumos, fills a trends pager and a column pager through their adapters, and
 * draws a line chart of the latest price samples. A dashed set covers the final segment and a
 * solid set covers the rest, with the average drawn as a threshold line and a tooltip on the
 * second-to-last point after the chart animates. The vehicle id, sample count and pro flag are
 * static fields shared by all instances. newInstance sets them, and onCreateView reloads the first
 * two from the arguments.
 */
package com.seldavio.reports;

import android.animation.PropertyValuesHolder;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.db.chart.animation.Animation;
import com.db.chart.model.LineSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import com.db.chart.view.HorizontalStackBarChartView;
import com.db.chart.view.LineChartView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.viewpagerindicator.CirclePageIndicator;
import com.ixranix.droidcar.R;
import com.seldavio.model.ConsumoModel;
import com.seldavio.reports.adapters.ColumnasAdapterChartReport;
import com.seldavio.reports.adapters.ColumnasAdapterChartTrendsReport;

import java.util.ArrayList;
import java.util.Map;

public class ChartsReports extends Fragment {

	public static final String ROW_ID = "row";

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_ID_VEHICULO = "id_vehiculo";
	private static final String ARG_SAMPLES = "samples";
	/**
	 * Static, so shared by every ChartsReports instance: each newInstance call and each
	 * onCreateView overwrite them, and the adapters and chart read whatever value was set last.
	 */
	static long idVehiculo;
	static int samples;
	static boolean AppPro;
	LineChartView chart;
	HorizontalStackBarChartView chartH;
	private ColumnasAdapterChartReport miAdapter;
	private ColumnasAdapterChartTrendsReport miTrendAdapter;
	View root;
	private Tooltip mTip;
    /**
     * These theme attribute arrays are filled at the start of onCreateView, read while the chart
     * is built, and recycled before it returns, so any use of them must stay between those points.
     */
    TypedArray colorPrimary;
    TypedArray colorAccent;
    TypedArray colorText;
	private ViewPager columnas,vpTrends;
	TextView tvNodata2;
	/**
	 * Average price, set before the chart is built because graficarHistoryEficiency compares it
	 * with the latest sample and draws it as the threshold line.
	 */
	private double promedioValue;
	private IconicsImageView IconUp;
	

	/**
	 * Section number, vehicle id and sample count go into the arguments. The last two are also
	 * static fields, reloaded from the arguments when the view is created, so a restored fragment
	 * gets its own values back. The pro flag is only a static field.
	 */
	public static ChartsReports newInstance(int sectionNumber, long IdVehiculo, int Samples,boolean appPro) {
		ChartsReports fragment = new ChartsReports();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putLong(ARG_ID_VEHICULO, IdVehiculo);
		args.putInt(ARG_SAMPLES, Samples);
		fragment.setArguments(args);
		idVehiculo =IdVehiculo;
		samples = Samples;
		AppPro = appPro;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reloads the static fields from this fragment's own arguments, since another newInstance
		// call may have overwritten them in the meantime.
		idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);
		samples = getArguments().getInt(ARG_SAMPLES);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		String DecimalPrecio=settings.getString("list_preference6", "1");
        //get color Theme and text
        TypedValue outTypedValue = new TypedValue();
        colorPrimary = getContext().obtainStyledAttributes(outTypedValue.data, new int[] {com.yalantis.ucrop.R.attr.colorAccent});
        colorAccent =  getContext().obtainStyledAttributes(outTypedValue.data, new int[]{R.attr.background_chart});
		colorText = getContext().obtainStyledAttributes(outTypedValue.data, new int[]{R.attr.text_body});
		root = inflater.inflate(R.layout.reports_charts, container, false);
		IconUp= root.findViewById(R.id.iconUP);
		TextView tvAverage= root.findViewById(R.id.tvAverageCharts);
		TextView tvLabelEfi=root.findViewById(R.id.tvLabelEfiChart);
		tvLabelEfi.setText(settings.getString("list_preference2", "$/USD"));
		// Calcula el promedio
		Map<String, Object> vSuma = ConsumoModel.sumConsumos(getContext(), idVehiculo);
		promedioValue =(double) vSuma.get("price");
		// The pattern is built from the decimals preference: with the default "1" it becomes
		// "%1$,.1f", so 1234.567 shows as "1,234.6".
		tvAverage.setText(String.format("%1$,."+DecimalPrecio+"f", promedioValue));
		// Runs before the clamp below, so the trends adapter receives the requested sample count,
		// while setupViewPager later receives the clamped one.
		setupTrendsViewPager();
		//Verifica el numero de muestras disponibles
		if (ConsumoModel.countToGraph(getContext(),idVehiculo)< samples){
			samples=ConsumoModel.countToGraph(getContext(),idVehiculo);
		}
		if(samples!=0) {
			graficarHistoryEficiency(samples);
		}

		TextView nodata=root.findViewById(R.id.tvNoDataStatictics);
		// The no-data message stays visible only when ConsumoModel.count reports no records for
		// the vehicle.
		if(ConsumoModel.count(getContext(),idVehiculo)!=0) {
			nodata.setVisibility(View.GONE);
		}
		setupViewPager();
		// Recycling must come after graficarHistoryEficiency, which reads colors from these
		// arrays.
		colorPrimary.recycle();
		colorAccent.recycle();
		colorText.recycle();
		return root;
	}

	// muestra las estadisticas
	private void setupTrendsViewPager() {
		miTrendAdapter = new ColumnasAdapterChartTrendsReport(getContext(),idVehiculo,samples,AppPro);
		vpTrends = (ViewPager) root.findViewById(R.id.pager_trends);
		// Keeps up to five pages on each side of the current one alive instead of rebuilding them
		// on each swipe.
		vpTrends.setOffscreenPageLimit(5);
		vpTrends.setAdapter(miTrendAdapter);
		CirclePageIndicator mIndicator1 =  root.findViewById(R.id.indicator_trend);
		mIndicator1.setViewPager(vpTrends);
	}

	private void setupViewPager() {
		miAdapter = new ColumnasAdapterChartReport(getContext(),idVehiculo,samples,AppPro);
		columnas = (ViewPager) root.findViewById(R.id.L1MA);
		columnas.setOffscreenPageLimit(3);
		columnas.setAdapter(miAdapter);
		CirclePageIndicator mIndicator =  root.findViewById(R.id.indicator);
		mIndicator.setViewPager(columnas);
	}


	//muestra el historial de repostajes
	private void graficarHistoryEficiency(int muestras) {
		// Grafica Cantidad repostaciones
		chart = (LineChartView) root.findViewById(R.id.linechart);
		// Dates and prices are fetched with the same count so that labels and values line up index
		// by index. The prices come from the "precio" entry of the samples map.
		final String[] Fecha_ConsumosArray = ConsumoModel.getSamplesDate(getContext(), idVehiculo,muestras);
		Map<String, float[]> ConsumosHistory = ConsumoModel.getSamples(getContext(), idVehiculo,muestras);
		final float[] Importe_ConsumosArray = ConsumosHistory.get("precio");
		// configuracion del tooltip
		mTip = new Tooltip(getContext(), R.layout.tooltip_distance, R.id.value);
		mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
		mTip.setDimensions((int) Tools.fromDpToPx(58), (int) Tools.fromDpToPx(25));
		mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)).setDuration(200);
		mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f),
				PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)).setDuration(200);
		// Scale animations pivot at the horizontal middle of a 65 dp width and at the bottom edge
		// of the 25 dp height.
		mTip.setPivotX(Tools.fromDpToPx(65) / 2);
		mTip.setPivotY(Tools.fromDpToPx(25));
		chart.setTooltips(mTip);
		chart.setAxisLabelsSpacing(5);

		// When the average exceeds the latest price, the icon becomes a red downward arrow;
		// otherwise it keeps the icon from the layout.
		if(promedioValue>Importe_ConsumosArray[(Importe_ConsumosArray.length-1)]){
			IconUp.getIcon().icon(GoogleMaterial.Icon.gmd_arrow_downward);
			IconUp.getIcon().color(getResources().getColor(R.color.red_dark));
		}
		// Index of the second-to-last sample, computed before muestras is raised to 2. With 5
		// samples it is 3; with 1 sample it is 0, which is still inside the one-element array.
		final int sampleTooltip = (muestras >= 2) ? (muestras - 2) : 0;
		if(muestras<2){
			muestras=2;
		}
		//promedio line
		Paint thresPaint = new Paint();
		thresPaint.setColor(Color.parseColor("#dad8d6"));
		thresPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
		thresPaint.setStyle(Paint.Style.STROKE);
		thresPaint.setAntiAlias(true);
		thresPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
		//Grafica historial precio_consumo
		LineSet dataset = new LineSet(Fecha_ConsumosArray, Importe_ConsumosArray);
		// The first set (index 0) is dashed and starts at sampleTooltip, so it covers only the
		// final segment, for example points 3 and 4 of 5.
		dataset.setColor(Color.parseColor("#758cbb"))
				.setFill(colorAccent.getColor(0,0))
				.setDotsRadius(18f)
				.setDotsColor(Color.parseColor("#758cbb"))
                .setDashed(new float[]{10f, 10f})
				.beginAt(( sampleTooltip))
				.setThickness(6);
		chart.addData(dataset);
		LineSet dataset2=new LineSet(Fecha_ConsumosArray, Importe_ConsumosArray);
		// The second set is solid in the theme color and bounded by endAt(muestras - 1). The
		// earlier raise of muestras keeps that bound at 1 or more.
		dataset2.setColor(colorPrimary.getColor(0,0))
				.setFill(colorAccent.getColor(0,0))
				.setDotsRadius(18f)
				.setDotsColor(colorPrimary.getColor(0,0))
				.endAt((muestras - 1))
				.setThickness(8);
		chart.addData(dataset2);

		// Y labels and both axes are hidden, leaving the dashed grey threshold at promedioValue as
		// the only horizontal reference.
		chart.setBorderSpacing(8)
				.setYLabels(AxisRenderer.LabelPosition.NONE)
				.setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
				.setLabelsColor(colorText.getColor(0,0))
				.setXAxis(false)
				.setYAxis(false)
				.setValueThreshold((float) promedioValue, (float) promedioValue, thresPaint);

		// tool tip consumos
		Runnable tooltipAction=new Runnable() {
			@Override
			public void run() {
				// Reads the screen areas of set 0's entries and places the tooltip on the entry at
				// sampleTooltip, labelled with that entry's price.
				ArrayList<Rect> rects =chart.getEntriesArea(0);
				Rect r=rects.get(sampleTooltip);
				mTip.prepare(r, Importe_ConsumosArray[sampleTooltip]);
				chart.showTooltip(mTip, true);
			}};

		// The tooltip action is the animation's end action, so it runs once the entries have been
		// drawn and their areas exist.
		Animation anim = new Animation()
				.setInterpolator(new BounceInterpolator())
				.fromAlpha(0)
				.withEndAction(tooltipAction);
		chart.setTooltips(mTip);
		chart.show(anim);
	}

}
