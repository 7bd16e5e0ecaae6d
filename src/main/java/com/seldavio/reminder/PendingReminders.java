/*
 * Shows the reminders of one vehicle that are due, in a grid, and lets the user act on each one.
 * The vehicle id comes from the fragment arguments, and a loader filters the reminder provider by
 * date, by the last distance reading and by the active flag. Tapping a reminder opens a dialog
 * that either starts the matching add screen, postpones via "later", or ignores the reminder.
 * Ignoring a recurring reminder moves its date and distance targets forward, and ignoring any
 * other reminder deactivates it. After either change the reminder is saved through its content URI
 * and the alarms are cancelled and enabled again.
 */
package com.seldavio.reminder;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.seldavio.adapter.reminder.RecordatorioPendingCursorAdapter;
import com.seldavio.add.NewGasto;
import com.seldavio.add.NewIngreso;
import com.seldavio.add.NewLimpieza;
import com.seldavio.add.NewMantenimiento;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.utils.CancelAllAlarms;
import com.seldavio.utils.EnableAlarms;
import com.ixranix.droidcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PendingReminders extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Extra key under which the vehicle id is passed to the add screens started from the dialog.
     */
    public static final String ROW_ID = "row";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";
    /**
     * Per instance, read from the arguments bundle set by newInstance, so it is restored from
     * there when the fragment is recreated.
     */
    long idVehiculo;
    /**
     * Grid bound to cursorRecordatorio; its empty view is shown while the loader returns no rows.
     */
    GridView lista;
    /**
     * Adapter whose cursor is swapped in and out by the loader callbacks below.
     */
    RecordatorioPendingCursorAdapter cursorRecordatorio;

    /**
     * Builds the fragment with its section number and vehicle id stored in the arguments bundle,
     * so the values survive recreation of the fragment.
     */
    public static PendingReminders newInstance(int sectionNumber, long idVeh) {
        PendingReminders fragment = new PendingReminders();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVeh);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fragment subclasses need a public no-argument constructor so the framework can recreate
     * them; use newInstance to supply the arguments.
     */
    public PendingReminders() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Must be read before initLoader below, because initLoader calls onCreateLoader at once
        // when no loader with id 0 exists yet, and that query uses idVehiculo.
        idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);
        View view = inflater.inflate(R.layout.list_reminder_expired, container, false);
        lista = (GridView) view.findViewById(R.id.listViewReminderExpired);
        lista.setEmptyView(view.findViewById(R.id.emptyReminderExpired));
        cursorRecordatorio = new RecordatorioPendingCursorAdapter(getContext());
        lista.setAdapter(cursorRecordatorio);
        // Loader id 0 is reused on recreation, so an existing loader keeps its data instead of
        // querying again.
        getLoaderManager().initLoader(0, null, this);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // The id is the adapter's item id for the tapped row and is used as the reminder
                // key together with this fragment's vehicle.
                final ReminderModel recordatorio = ReminderModel.showWithVehicle(getContext(), id, idVehiculo);
                // Stays empty when the type is not 1 to 4, so the dialog then has a title only.
                String mensaje = "";
                if(recordatorio.getTipo()==1){
                    PartesMantenimientoModel parteMantenimiento = PartesMantenimientoModel.show(getContext(), recordatorio.getParteRecordatorio());
                    mensaje = parteMantenimiento.getNombre();
                }else if(recordatorio.getTipo()==2){
                    PartesGastoModel parteGasto = PartesGastoModel.show(getContext(), recordatorio.getParteRecordatorio());
                    mensaje = parteGasto.getNombre();

                }else if(recordatorio.getTipo()==3){
                    PartesLimpiezaModel parteLimpieza = PartesLimpiezaModel.show(getContext(), recordatorio.getParteRecordatorio());
                    mensaje = parteLimpieza.getNombre();
                }else if(recordatorio.getTipo()==4){
                    PartesIngresoModel parteIngreso = PartesIngresoModel.show(getContext(), recordatorio.getParteRecordatorio());
                    mensaje = parteIngreso.getNombre();
                }

                // Three buttons: positive opens the add screen for the reminder type, neutral asks
                // whether to ignore it, and negative ("later") has no listener, so it only closes
                // the dialog and leaves the reminder due.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.texto_marcar_completado)
                        .setMessage(mensaje)
                        .setPositiveButton(R.string.accion_ahora, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only starts an add screen for the vehicle; the reminder itself
                                // is not changed on this path.
                                dialog.dismiss();
                                if(recordatorio.getTipo()==1){
                                    Intent intent = new Intent(getContext(), NewMantenimiento.class);
                                    intent.putExtra(ROW_ID, idVehiculo);
                                    startActivity(intent);

                                }else if(recordatorio.getTipo()==2){
                                    Intent intent = new Intent(getContext(), NewGasto.class);
                                    intent.putExtra(ROW_ID, idVehiculo);
                                    startActivity(intent);
                                }else if(recordatorio.getTipo()==3){
                                    Intent intent = new Intent(getContext(), NewLimpieza.class);
                                    intent.putExtra(ROW_ID, idVehiculo);
                                    startActivity(intent);
                                }else if(recordatorio.getTipo()==4){
                                    Intent intent = new Intent(getContext(), NewIngreso.class);
                                    intent.putExtra(ROW_ID, idVehiculo);
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNeutralButton(R.string.accion_ignorar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Second dialog confirming the ignore. The "no" answer is on the
                                // positive button with no listener, and the confirming "yes"
                                // answer is on the negative button.
                                AlertDialog.Builder alertDeleteReminder = new AlertDialog.Builder(getActivity());
                                alertDeleteReminder.setTitle(R.string.mensaje_ignorar);
                                alertDeleteReminder.setPositiveButton(R.string.accion_no, null);
                                alertDeleteReminder.setNegativeButton(R.string.accion_si, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    // Only an active reminder is changed; for an inactive one
                                    // nothing is saved and the alarms are left alone.
                                    if (recordatorio.getActivo() == 1){
                                        // Row URI for this reminder's id, which save uses to
                                        // update the existing record.
                                        Uri contactUri = ContentUris.withAppendedId(
                                                ReminderProvider.CONTENT_URI, recordatorio.get_id());
                                        // Read from the reminder's own vehicle, which can differ
                                        // from the idVehiculo used by the loader.
                                        double lastConsum = ConsumoModel.last(getContext(), recordatorio.getVehiculo());
                                        if(recordatorio.getTipo()==1) {
                                            PartesMantenimientoModel parteMantenimiento = PartesMantenimientoModel.show(getContext(), recordatorio.getParteRecordatorio());
                                            // A loop value of 1 marks a recurring part: the
                                            // reminder is moved forward and stays active. Any
                                            // other value deactivates it.
                                            if (parteMantenimiento.getLoop() == 1) {
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                                // Starts from the current time, not from the old due
                                                // date. For example, ignoring a monthly part
                                                // (interval type 1, interval 6) sets the new date
                                                // six months from today.
                                                Calendar c = Calendar.getInstance();
                                                // Interval type 2 adds days, 1 adds months and 0
                                                // adds years; any other code leaves c at now.
                                                if (parteMantenimiento.getIntervaloTipoFecha() == 2) {
                                                    c.add(Calendar.DATE, parteMantenimiento.getIntervaloFecha());
                                                } else if (parteMantenimiento.getIntervaloTipoFecha() == 1) {
                                                    c.add(Calendar.MONTH, parteMantenimiento.getIntervaloFecha());
                                                } else if (parteMantenimiento.getIntervaloTipoFecha() == 0) {
                                                    c.add(Calendar.YEAR, parteMantenimiento.getIntervaloFecha());
                                                }

                                                // A reminder with an empty date keeps it empty, so a
                                                // distance-only reminder does not gain a date.
                                                if (!(recordatorio.getFechaRecordatorio().equals(""))) {
                                                    recordatorio.setFechaRecordatorio(sdf.format(c.getTime()));
                                                }
                                                // A distance of -1 means no distance target.
                                                // Otherwise the new target is the last reading plus
                                                // the part's interval, for example 12000 + 5000 =
                                                // 17000.
                                                if (!(recordatorio.getKilometrajeRecordatorio() == -1)) {
                                                    recordatorio.setKilometrajeRecordatorio(lastConsum + parteMantenimiento.getIntervaloDistancia());
                                                }
                                                // Saved with Activo unchanged, so the reminder drops
                                                // out of this list once its new targets are in the
                                                // future.
                                                recordatorio.save(getContext(), recordatorio, contactUri);
                                            } else {
                                                recordatorio.setActivo(0);
                                                recordatorio.save(getContext(), recordatorio, contactUri);
                                            }
                                        }else if(recordatorio.getTipo()==2) {
                                            PartesGastoModel parteGasto = PartesGastoModel.show(getContext(), recordatorio.getParteRecordatorio());
                                            if (parteGasto.getLoop() == 1) {
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                                Calendar c = Calendar.getInstance();
                                                if (parteGasto.getIntervaloTipoFecha() == 2) {
                                                    c.add(Calendar.DATE, parteGasto.getIntervaloFecha());
                                                } else if (parteGasto.getIntervaloTipoFecha() == 1) {
                                                    c.add(Calendar.MONTH, parteGasto.getIntervaloFecha());
                                                } else if (parteGasto.getIntervaloTipoFecha() == 0) {
                                                    c.add(Calendar.YEAR, parteGasto.getIntervaloFecha());
                                                }

                                                if (!(recordatorio.getFechaRecordatorio().equals(""))) {
                                                    recordatorio.setFechaRecordatorio(sdf.format(c.getTime()));
                                                }
                                                if (!(recordatorio.getKilometrajeRecordatorio() == -1)) {
                                                    recordatorio.setKilometrajeRecordatorio(lastConsum + parteGasto.getIntervaloDistancia());
                                                }
                                                recordatorio.save(getContext(), recordatorio, contactUri);

                                            } else {
                                                recordatorio.setActivo(0);
                                                recordatorio.save(getContext(), recordatorio, contactUri);
                                            }
                                        }else if(recordatorio.getTipo()==3) {
                                            PartesLimpiezaModel parteLimpieza = PartesLimpiezaModel.show(getContext(), recordatorio.getParteRecordatorio());
                                            if (parteLimpieza.getLoop() == 1) {
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                                Calendar c = Calendar.getInstance();
                                                if (parteLimpieza.getIntervaloTipoFecha() == 2) {
                                                    c.add(Calendar.DATE, parteLimpieza.getIntervaloFecha());
                                                } else if (parteLimpieza.getIntervaloTipoFecha() == 1) {
                                                    c.add(Calendar.MONTH, parteLimpieza.getIntervaloFecha());
                                                } else if (parteLimpieza.getIntervaloTipoFecha() == 0) {
                                                    c.add(Calendar.YEAR, parteLimpieza.getIntervaloFecha());
                                                }

                                                if (!(recordatorio.getFechaRecordatorio().equals(""))) {
                                                    recordatorio.setFechaRecordatorio(sdf.format(c.getTime()));
                                                }
                                                if (!(recordatorio.getKilometrajeRecordatorio() == -1)) {
                                                    recordatorio.setKilometrajeRecordatorio(lastConsum + parteLimpieza.getIntervaloDistancia());
                                                }
                                                recordatorio.save(getContext(), recordatorio, contactUri);

                                            } else {
                                                recordatorio.setActivo(0);
                                                recordatorio.save(getContext(), recordatorio, contactUri);
                                            }
                                        }else if(recordatorio.getTipo()==4) {
                                            PartesIngresoModel parteIngreso = PartesIngresoModel.show(getContext(), recordatorio.getParteRecordatorio());
                                            if (parteIngreso.getLoop() == 1) {
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                                Calendar c = Calendar.getInstance();
                                                if (parteIngreso.getIntervaloTipoFecha() == 2) {
                                                    c.add(Calendar.DATE, parteIngreso.getIntervaloFecha());
                                                } else if (parteIngreso.getIntervaloTipoFecha() == 1) {
                                                    c.add(Calendar.MONTH, parteIngreso.getIntervaloFecha());
                                                } else if (parteIngreso.getIntervaloTipoFecha() == 0) {
                                                    c.add(Calendar.YEAR, parteIngreso.getIntervaloFecha());
                                                }

                                                if (!(recordatorio.getFechaRecordatorio().equals(""))) {
                                                    recordatorio.setFechaRecordatorio(sdf.format(c.getTime()));
                                                }
                                                if (!(recordatorio.getKilometrajeRecordatorio() == -1)) {
                                                    recordatorio.setKilometrajeRecordatorio(lastConsum + parteIngreso.getIntervaloDistancia());
                                                }
                                                recordatorio.save(getContext(), recordatorio, contactUri);
                                            } else {
                                                recordatorio.setActivo(0);
                                                recordatorio.save(getContext(), recordatorio, contactUri);
                                            }
                                        }

                                        // Runs after the save so that alarms are cancelled and
                                        // then enabled again against the updated reminder row.
                                        CancelAllAlarms.CancelAlarms(getContext());
                                        EnableAlarms.enableAlarms(getContext());


                                        }
                                }
                        });
                        alertDeleteReminder.show();
                    }
                })
                        .setNegativeButton(R.string.mensaje_mas_tarde,null)
                        .show();
            }
        });

        return view;
    }

    /**
     * Builds the due-reminders query for idVehiculo; the current time and last distance are read
     * once here, so they stay fixed until the loader is created again.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        double ultimoConsum;
        // With no consumption records the last distance counts as 0, so a distance target matches
        // only when it is 0 or below (and not -1).
        int numConsumos = ConsumoModel.count(getContext(), idVehiculo);
        if(numConsumos>=1) {
            ultimoConsum = ConsumoModel.last(getContext(), idVehiculo);
        }else{
            ultimoConsum = 0;
        }

        // Because SQL AND binds tighter than OR, an active reminder of this vehicle matches when
        // the date has passed, or when the distance target is set and reached, or when neither a
        // date nor a distance is set. A date of 2024-05-10 becomes midnight of that day through
        // datetime(), so the reminder is due from that moment onward. Values are concatenated into
        // the text, so no selection arguments are passed.
        String where =
                "Activo_Recordatorio=1 AND "+
                        "Recordatorio_auto=" + idVehiculo + " AND "+
                        "( "+
                            "datetime(Fecha_Recordatorio)"+ " <= "+"Datetime('"+sdf.format(new Date())+"')"+
                            " OR Distancia_Recordatorio<=" + ultimoConsum + " AND Distancia_Recordatorio!="+(-1)+
                            " OR (Fecha_Recordatorio=='' AND Distancia_Recordatorio=="+ (-1) +")"+
                        ")";

        // A null projection returns all columns and a null sort order leaves the order to the
        // provider.
        cursorLoader = new CursorLoader(
                getActivity(),
                ReminderProvider.CONTENT_URI,
                null,
                where,
                null,
                null
        );

        return cursorLoader;
    }

    /**
     * Hands the query result to the adapter; swapCursor does not close the cursor, which stays
     * owned by the loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        //retornara los datos de la consulta del cargador
        cursorRecordatorio.swapCursor(data);
    }

    /**
     * Drops the adapter's reference to the cursor before the loader releases it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //cuando el cargador se reinicia el proveedor de datos
        cursorRecordatorio.swapCursor(null);
    }

}
