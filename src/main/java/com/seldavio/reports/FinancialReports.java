/*
 * Builds a financial summary screen for one vehicle. It sums fuel, expenses, maintenance, cleaning
 * and incomes through their model classes and formats each total with the user's decimal
 * preference. It also shows total costs, the balance of costs minus incomes, and today's date. A
 * four-slice pie chart plots the cost categories, and tapping a slice shows its percentage of
 * total costs. A column pager fills the rest of the screen. Vehicle id, sample count and pro flag
 * are static fields shared by all instances, set in newInstance and partly reloaded from the
 * arguments in onCreateView.
 */
package com.seldavio.reports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.viewpagerindicator.CirclePageIndicator;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.reports.adapters.ColumnasAdapterFinancialReport;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class FinancialReports extends Fragment {

	public static final String ROW_ID = "row";

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_ID_VEHICULO = "id_vehiculo";
	private static final String ARG_SAMPLES = "samples";
	/**
	 * Static, so shared by every FinancialReports instance; the most recent newInstance or
	 * onCreateView call decides what the adapter receives.
	 */
	static long idVehiculo;
	static int samples;
	static boolean AppPro;
	/**
	 * The decimal-count and currency preferences are refreshed at each onCreateView before any
	 * total is formatted.
	 */
	private static String DecimalPrecio;
	private static String PrefMoney;
	private ColumnasAdapterFinancialReport miAdapter;
	View root;
	private ViewPager columnas;
	private PieGraph pgTotal;

	/**
	 * Vehicle id, sample count and pro flag live in static fields shared by all instances. Vehicle
	 * id and sample count are also stored in the arguments with the section number and reloaded
	 * in onCreateView.
	 */
	public static FinancialReports newInstance(int sectionNumber,long IdVehiculo, int Samples,boolean appPro) {
		FinancialReports fragment = new FinancialReports();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putLong(ARG_ID_VEHICULO, IdVehiculo);
		args.putInt(ARG_SAMPLES, Samples);
		fragment.setArguments(args);
		idVehiculo =IdVehiculo;
		samples = Samples;
		AppPro= appPro;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Restores this fragment's own vehicle id and sample count into the static fields, since
		// another instance may have changed them.
		idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);
		samples = getArguments().getInt(ARG_SAMPLES);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		DecimalPrecio=settings.getString("list_preference6", "1");
		PrefMoney = settings.getString("list_preference2", "$/USD").toUpperCase();

		root = inflater.inflate(R.layout.reports_financial, container, false);
		TextView FinancialDate = root.findViewById(R.id.tvDateExpenses);
		TextView tvTotalExpenes = root.findViewById(R.id.tvTotalLabelExpenses);
		TextView tvTotalIncomes = root.findViewById(R.id.tvTotalLabelIncomes);
		TextView tvSaldoExpenes = root.findViewById(R.id.tvSaldoLabelExpenses);

		TextView TotalLabel = root.findViewById(R.id.tvTotalLabel);
		TextView TotalLabel2 = root.findViewById(R.id.tvTotalLabel2);
		TextView TotalFill= root.findViewById(R.id.tvTotalFill);
		TextView TotalGastos= root.findViewById(R.id.tvTotalExpenes);
		TextView TotalLimpiezas= root.findViewById(R.id.tvTotalCleaning);
		TextView TotalMantenimientos= root.findViewById(R.id.tvTotalMantinance);
		//Total Consumos
		Map<String, Object> vMapConsumo = ConsumoModel.sumConsumos( getContext(), idVehiculo);
		// The cast unboxes the "Total" entry, so each sum map must hold a Double under that key.
		// The same holds for the other four categories below.
		double sumaConsumos=(double) vMapConsumo.get("Total");
		TotalFill.setText(String.format("%1$,."+DecimalPrecio+"f", sumaConsumos));
		//Total Gastos
		Map<String, Object> vsumGastos =  GastoModel.sumGastos(getContext(), idVehiculo);
		double sumaGastos=(double) vsumGastos.get("Total");
		TotalGastos.setText(String.format("%1$,."+DecimalPrecio+"f", sumaGastos));
		//Total Mantenimiento
		Map<String, Object> vsumMantenimiento =  MantenimientoModel.sumMantenimiento(getContext(), idVehiculo);
		double sumaMantenimientos=(double) vsumMantenimiento.get("Total");
		TotalMantenimientos.setText(String.format("%1$,."+DecimalPrecio+"f", sumaMantenimientos));
		//Total Limpiezas
		Map<String, Object> vSumLimpieza =  LimpiezaModel.sumLimpieza(getContext(), idVehiculo);
		double sumaLimpiezas=(double) vSumLimpieza.get("Total");
		TotalLimpiezas.setText(String.format("%1$,."+DecimalPrecio+"f", sumaLimpiezas));
		//Incomes
		Map<String, Object> vSumIncomes =  IngresoModel.sumIngreso(getContext(), idVehiculo);
		double sumaIncomes=(double) vSumIncomes.get("Total");
		tvTotalIncomes.setText(String.format("%1$,."+DecimalPrecio+"f", sumaIncomes));
		// saldo
		double Total=sumaLimpiezas+sumaMantenimientos+sumaConsumos+sumaGastos;
		double saldoExpenes=Total-sumaIncomes;
		tvSaldoExpenes.setText(String.format("%1$,."+DecimalPrecio+"f", saldoExpenes));
		tvTotalExpenes.setText(String.format("%1$,."+DecimalPrecio+"f", Total));
		TotalLabel.setText(PrefMoney);
		TotalLabel2.setText(PrefMoney);
		// Month names come from the default locale. The first character is upper-cased because
		// some locales give month names in lower case.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy");
		String Date = dateFormat.format(Calendar.getInstance().getTime());
		Date=Date.substring(0, 1).toUpperCase()+ Date.substring(1);
		FinancialDate.setText(Date);
		pgTotal = (PieGraph) root.findViewById(R.id.piegraph);
		final TextView PorcentajeTotal = root.findViewById(R.id.tvPorcentajePie);
		// Slices are added in a fixed order: 0 fuel, 1 maintenance, 2 expenses, 3 cleaning. The
		// click handler relies on these indices, so any reordering here must be matched there.
		PieSlice slice = new PieSlice();
		slice.setColor(getResources().getColor(R.color.chart_repostajes));
		slice.setValue((float) sumaConsumos);
		pgTotal.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(getResources().getColor(R.color.chart_mantenimientos));
		slice.setValue((float) sumaMantenimientos);
		pgTotal.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(getResources().getColor(R.color.chart_gastos));
		slice.setValue((float) sumaGastos);
		pgTotal.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(getResources().getColor(R.color.chart_limpiezas));
		slice.setValue((float) sumaLimpiezas);
		pgTotal.addSlice(slice);
		// Shows the fuel share first, and only when some cost is non-zero, so Total is not zero in
		// the division. For example, 200 of 380 gives "52.6 %".
		if (!(sumaConsumos == 0 && sumaMantenimientos == 0 && sumaGastos == 0 && sumaLimpiezas == 0)) {
			double porcentaje=sumaConsumos/Total*100;
			PorcentajeTotal.setText(String.format("%1$,.1f", porcentaje)+" %");
			PorcentajeTotal.setTextColor(getResources().getColor(R.color.chart_repostajes));
		}


		// Each tap shows the tapped category's share of Total in that slice's color. Indices
		// outside 0 to 3 leave the text as it was.
		pgTotal.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
			@Override
			public void onClick(int index) {

				if (index == 0) {
					double porcentaje=sumaConsumos/Total*100;
					PorcentajeTotal.setText(String.format("%1$,.1f", porcentaje)+" %");
					PorcentajeTotal.setTextColor(getResources().getColor(R.color.chart_repostajes));
				} else if (index == 1) {
					double porcentaje=sumaMantenimientos/Total*100;
					PorcentajeTotal.setText(String.format("%1$,.1f", porcentaje)+" %");
					PorcentajeTotal.setTextColor(getResources().getColor(R.color.chart_mantenimientos));
				}else if (index == 2) {
					double porcentaje=sumaGastos/Total*100;
					PorcentajeTotal.setText(String.format("%1$,.1f", porcentaje)+" %");
					PorcentajeTotal.setTextColor(getResources().getColor(R.color.chart_gastos));
				}else if (index == 3) {
					double porcentaje=sumaLimpiezas/Total*100;
					PorcentajeTotal.setText(String.format("%1$,.1f", porcentaje)+" %");
					PorcentajeTotal.setTextColor(getResources().getColor(R.color.chart_limpiezas));
				}
			}

		});
		columnas = root.findViewById(R.id.columnas);
		setupHeaderViewPager();

		return root;
	}


	private void setupHeaderViewPager() {

		// The adapter receives the vehicle id, sample count and pro flag from the static fields
		// set earlier.
		miAdapter = new ColumnasAdapterFinancialReport(getContext(),idVehiculo,samples,AppPro);
		columnas = (ViewPager) root.findViewById(R.id.L1MA);
		// Keeps up to three pages on each side of the current one alive so they are not rebuilt on
		// each swipe.
		columnas.setOffscreenPageLimit(3);
		columnas.setAdapter(miAdapter);
		CirclePageIndicator mIndicator = root.findViewById(R.id.indicator);
		mIndicator.setViewPager(columnas);
	}

}
