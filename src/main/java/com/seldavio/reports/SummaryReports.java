/*
 * Builds a summary page for one vehicle. onCreateView reads the vehicle id and sample count from
 * the arguments bundle, loads the vehicle through VehiculoModel, and fills the name, units, brand,
 * model, plate, year, type and rounded photo. It then fills per-category record counts taken from
 * several models' sum maps and the active reminder count. A floating button opens the vehicle
 * editor for this id, and setupHeaderViewPager attaches a paging adapter and a circle indicator to
 * the inflated root. Arguments must come from newInstance, since onCreateView reads its keys.
 */
package com.seldavio.reports;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.viewpagerindicator.CirclePageIndicator;
import com.seldavio.add.NewVehicle;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.GastoModel;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.LimpiezaModel;
import com.seldavio.model.MantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.reports.adapters.ColumnasAdapterSummaryReport;
import com.seldavio.utils.ImageHelper;
import com.seldavio.utils.SquareImageView;
import com.ixranix.droidcar.R;

public class SummaryReports extends Fragment
{
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Argument keys shared by newInstance and onCreateView; both sides must use the same strings.
     */
    private static final String ARG_ID_VEHICULO = "id_vehiculo";
    private static final String ARG_SAMPLES = "samples";
    public static final String ROW_ID = "row";
    /**
     * Intent extra key; the button below sends the value 1 under it together with the vehicle id
     * under ROW_ID.
     */
    public static final String ACTIVITY_START = "activity";
    /**
     * These fields are read from the arguments bundle in onCreateView, so each instance keeps its
     * own values across recreation.
     */
    long idVehiculo;
    int samples;
    private ViewPager columnas;
    private ColumnasAdapterSummaryReport miAdapter;
    View root;
    private FloatingActionButton mFab;



    /**
     * Stores all values only in the arguments bundle, so each instance keeps its own vehicle and
     * sample count when it is recreated.
     */
    public static SummaryReports newInstance(int sectionNumber, long mIdVehiculo, int mSamples)
    {
        SummaryReports fragment = new SummaryReports();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, mIdVehiculo);
        args.putInt(ARG_SAMPLES, mSamples);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);
        samples = getArguments().getInt(ARG_SAMPLES);
        root = inflater.inflate(R.layout.reports_summary, container, false);

        SquareImageView ivFotoVehicle = (SquareImageView) root.findViewById(R.id.ivFotoVehicle);

        TextView name = (TextView) root.findViewById(R.id.tvNameVehicle);

        TextView DistanceSummary = (TextView) root.findViewById(R.id.tvDistanceLabel);
        TextView volumeSummary = (TextView) root.findViewById(R.id.tvVolumeLabel);
        TextView effSummary = (TextView) root.findViewById(R.id.tvEficienciaLabel);

        TextView carBrand = (TextView) root.findViewById(R.id.tvMarcaLabel);
        TextView plate = (TextView) root.findViewById(R.id.tvPlacaLabel);
        TextView carYear = (TextView) root.findViewById(R.id.tvAnoLabel);
        TextView carModel = (TextView) root.findViewById(R.id.tvModeloLabel);
        TextView carType = (TextView) root.findViewById(R.id.tvTypeLabel);

        TextView consumoText = (TextView) root.findViewById(R.id.tvRGNumRepostajes);
        TextView gastoText = (TextView) root.findViewById(R.id.tvRGNumGastos);
        TextView ingresosText = (TextView) root.findViewById(R.id.tvRGNumIngresos);
        TextView mantenmientoText = (TextView) root.findViewById(R.id.tvRGNumMante);
        TextView recordatoriosText = (TextView) root.findViewById(R.id.tvRGNumRecordatorios);
        TextView limpiezaText = (TextView) root.findViewById(R.id.tvRGNumLimpiezas);


        /***
         * Define and show vehicle information
         */


        VehiculoModel mVehiculo = VehiculoModel.show(getContext(), idVehiculo);

        name.setText(mVehiculo.getNombre());

        DistanceSummary.setText(mVehiculo.getDistancia());
        volumeSummary.setText(mVehiculo.getVolumen());
        effSummary.setText(mVehiculo.getEficiencia());
        carBrand.setText(mVehiculo.getMarca());
        carModel.setText(mVehiculo.getModelo());
        plate.setText(mVehiculo.getMatricula());
        carYear.setText(String.valueOf(mVehiculo.getYear()));

        // Decodes the stored image bytes; getImagen must return a non-null array because its
        // length is read directly.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mVehiculo.getImagen(), 0, mVehiculo.getImagen().length);
        // The decoded bitmap is passed to the rounding helper with 130 as its corner value before
        // it is displayed.
        Bitmap rounded = ImageHelper.getRoundedCornerBitmap(bitmap, 130);
        ivFotoVehicle.setImageBitmap(rounded);

        mFab = (FloatingActionButton) root.findViewById(R.id.fab);
        // Opens NewVehicle with this fragment's vehicle id, so the editor works on the vehicle
        // shown here.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent NewVehicle = new Intent(getActivity(), NewVehicle.class);
                NewVehicle.putExtra(ROW_ID, idVehiculo);
                NewVehicle.putExtra(ACTIVITY_START, 1);
                startActivity(NewVehicle);
            }
        });


        String[] tipo = getResources().getStringArray(R.array.Tipo);
        // getTipo is used directly as an index into the Tipo string array, so it must fall within
        // that array's bounds.
        carType.setText(tipo[mVehiculo.getTipo()]);


        // Each model returns a map whose "numero" entry is cast to Double and truncated to an int;
        // for example, 12.0 becomes 12.
        double numeroDeRepostajes = ((Double) ConsumoModel.sumConsumos(getContext(), idVehiculo).get("numero")).intValue();
        double numeroDeGastos = ((Double) GastoModel.sumGastos(getContext(), idVehiculo).get("numero")).intValue();
        double numeroDeMantenimientos  = ((Double) MantenimientoModel.sumMantenimiento(getContext(), idVehiculo).get("numero")).intValue();
        double numeroDeLimpiezas = ((Double) LimpiezaModel.sumLimpieza(getContext(), idVehiculo).get("numero")).intValue();
        double numeroDeIngresos = ((Double) IngresoModel.sumIngreso(getContext(), idVehiculo).get("numero")).intValue();

        // "%1$,.0f" prints the count with no decimals and with locale grouping, so 1234 shows as
        // 1,234 in an English locale.
        consumoText.setText(String.format("%1$,.0f", numeroDeRepostajes));
        mantenmientoText.setText(String.format("%1$,.0f", numeroDeMantenimientos));
        ingresosText.setText(String.format("%1$,.0f", numeroDeIngresos));
        gastoText.setText(String.format("%1$,.0f", numeroDeGastos));
        // The reminder count uses the vehicle id narrowed to int, while the other queries use the
        // long id.
        recordatoriosText.setText(String.format("%1$,.0f", Double.valueOf(ReminderModel.activeReminderCount(getContext(), (int) idVehiculo))));
        limpiezaText.setText(String.format("%1$,.0f", numeroDeLimpiezas));

        // setupHeaderViewPager replaces this reference with the pager found under L1MA.
        columnas = (ViewPager) root.findViewById(R.id.columnas);

        setupHeaderViewPager();

        return root;
    }

    private void setupHeaderViewPager()
    {
        miAdapter = new ColumnasAdapterSummaryReport(getContext(), idVehiculo, samples);

        columnas = (ViewPager) root.findViewById(R.id.L1MA);
        // Keeps up to three pages on each side of the current page attached, so swiping between
        // nearby pages does not rebuild them.
        columnas.setOffscreenPageLimit(3);

        columnas.setAdapter(miAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.indicator);

        indicator.setViewPager(columnas);
    }


}
