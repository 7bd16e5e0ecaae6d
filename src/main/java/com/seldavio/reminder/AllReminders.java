/*
 * Shows a grid of one vehicle's reminders and toggles a reminder on or off from its row button. A
 * CursorLoader fills the adapter from the reminder provider, filtered by the vehicle id and
 * Show_Recordatorio=1. A row click first counts the vehicle's active reminders to apply a
 * free-tier limit of three, then either saves the toggle or offers a purchase dialog. Saving
 * computes the next due date and/or mileage from the part's interval settings and writes the
 * reminder back through the provider. The vehicle id lives in a static field set by newInstance,
 * so newInstance must run before the loader or click callbacks use it.
 */
package com.seldavio.reminder;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldavio.adapter.reminder.RecordatorioCursorAdapter;
import com.seldavio.data.BDAuto;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.navigationdrawer.Pro;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the adapter's button listener and as the loader callback for the reminder cursor.
 */
public class AllReminders extends Fragment implements
        RecordatorioCursorAdapter.customButtonListener, LoaderManager.LoaderCallbacks<Cursor> {

    RecordatorioCursorAdapter cursorRecordatorio;
    GridView lista;
    private MyApplication appPro;
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static final String ROW_ID = "row";

    /**
     * Static, so every instance shares one value and the most recent newInstance call decides
     * which vehicle all of them query.
     */
    static long idVehiculo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.list_reminder, container, false);
        lista = rootView.findViewById(R.id.listViewReminder);

        // The adapter is created empty and attached before initLoader, so onLoadFinished always
        // has an adapter to swap the cursor into.
        cursorRecordatorio = new RecordatorioCursorAdapter(getContext());
        cursorRecordatorio.setCustomButtonListner(this);
        lista.setAdapter(cursorRecordatorio);
        getLoaderManager().initLoader(0, null, this);

        return rootView;
    }

    /**
     * Only the section number goes into the arguments bundle; the vehicle id is written to the
     * static field instead.
     */
    public static AllReminders newInstance(int sectionNumber, long vehiculoID) {
        AllReminders fragment = new AllReminders();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        idVehiculo = vehiculoID;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onButtonClickListner reads appPro without a null check, so a click before onResume has
        // run would fail.
        appPro = MyApplication.getInstance(getContext());
    }

    @Override
    public void onButtonClickListner(int position, double costoTotal) {
        // dbProvider failures are only printed, and the query below still runs against the static
        // BDAuto.nBD handle.
        BDAuto DB = new BDAuto(getContext());
        try {
            DB.dbProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Obtener el cursor
        Cursor recordatorios = BDAuto.nBD.query("Tabla_de_Recordatorio",
                null,
                "Activo_Recordatorio=1 AND Recordatorio_auto=" + idVehiculo,
                null, null, null, null);
        recordatorios.getCount();

        // Comprobar si se puede agendar otro recordatorio
        if (appPro.getState()) {
            // When getState reports true, the reminder is saved whatever the active count is.
            saveAllReminder(position);
        } else {
            // The free limit counts only active reminders of this vehicle: with 2 active, 2 < 3
            // and the save goes ahead; with 3 active, the costoTotal check decides.
            if (recordatorios.getCount() < 3) {
                saveAllReminder(position);
            } else {
                // costoTotal of exactly 1 bypasses the limit; this is an exact double comparison,
                // so any other value, including 1.0001, opens the purchase dialog.
                if (costoTotal == 1) {
                    saveAllReminder(position);
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .customView(R.layout.pro_dialog, true)
                            .positiveText(R.string.accion_comprar)
                            .negativeText(R.string.mensaje_mas_tarde)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intentPurchase = new Intent(getActivity(), Pro.class);
                                    getActivity().startActivity(intentPurchase);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Declining reopens HostReminders with the vehicle id under
                                    // ROW_ID; FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                                    // existing HostReminders instead of stacking a new one.
                                    Intent intentPurchase = new Intent(getActivity(), HostReminders.class);
                                    intentPurchase.putExtra(ROW_ID, idVehiculo);
                                    intentPurchase.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentPurchase);
                                }
                            })
                            .build()
                            .show();
                }
            }
        }
    }

    /**
     * Toggles one reminder's active state. position is used both as the id for showWithVehicle and
     * as the id appended to CONTENT_URI, so here it acts as a row id, not a grid index.
     */
    private void saveAllReminder(int position) {
        ReminderModel rm = ReminderModel.showWithVehicle(getContext(), position, idVehiculo);
        Uri recordatoriosUri = ContentUris.withAppendedId(
                ReminderProvider.CONTENT_URI, position);

        // The latest mileage for the reminder's vehicle is the base for any distance-based target
        // below.
        double kmRecorridos = ConsumoModel.last(getContext(), rm.getVehiculo());

        // The four tipo branches run the same logic and differ only in which parts model supplies
        // the intervals; a tipo outside 1 to 4 skips them all and the reminder is saved unchanged.
        if (rm.getTipo() == 1) {
            PartesMantenimientoModel pmm = PartesMantenimientoModel.show(getContext(), rm.getParteRecordatorio());

            // Locale.US keeps the stored yyyy-MM-dd string in ASCII digits whatever the device
            // locale.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // The interval type picks the calendar unit: 2 adds days, 1 months, 0 years; any other
            // type leaves c at today. For example, type 1 with interval 6 moves c six months past
            // today.
            if (pmm.getIntervaloTipoFecha() == 2) {
                c.add(Calendar.DAY_OF_MONTH, pmm.getIntervaloFecha());
            } else if (pmm.getIntervaloTipoFecha() == 1) {
                c.add(Calendar.MONTH, pmm.getIntervaloFecha());
            } else if (pmm.getIntervaloTipoFecha() == 0) {
                c.add(Calendar.YEAR, pmm.getIntervaloFecha());
            }

            // Only an inactive reminder is activated and gets new targets; an active one falls to
            // the else branch and is switched off.
            if (rm.getActivo() == 0) {
                // A zero sum, for example both intervals zero, activates the reminder with no
                // target: an empty date and -1 as the mileage.
                if (pmm.getIntervaloFecha() + pmm.getIntervaloDistancia() == 0) {
                    rm.setActivo(1);
                    rm.setFechaRecordatorio("");
                    rm.setKilometrajeRecordatorio(-1);
                } else {
                    // Date-only interval: the computed date is stored and the mileage target is
                    // set to -1.
                    if ((pmm.getIntervaloDistancia() == 0) && (pmm.getIntervaloFecha() != 0)) {
                        rm.setActivo(1);
                        rm.setFechaRecordatorio(df.format(c.getTime()));
                        rm.setKilometrajeRecordatorio(-1);
                    } else {
                        // Distance-only interval: the target is current mileage plus the distance,
                        // for example 12000 + 5000 = 17000, and the date is cleared.
                        if ((pmm.getIntervaloFecha() == 0) && (pmm.getIntervaloDistancia() != 0)) {
                            rm.setActivo(1);
                            rm.setKilometrajeRecordatorio(kmRecorridos + pmm.getIntervaloDistancia());
                            rm.setFechaRecordatorio("");
                        } else {
                            // Both intervals set: both the date target and the mileage target are
                            // stored, and the reminder can come due by either one.
                            rm.setActivo(1);
                            rm.setFechaRecordatorio(df.format(c.getTime()));
                            rm.setKilometrajeRecordatorio(kmRecorridos + pmm.getIntervaloDistancia());
                        }
                    }
                }
            } else {
                // Deactivating changes only the flag; the stored date and mileage targets keep
                // their old values.
                rm.setActivo(0);
            }
        } else if (rm.getTipo() == 2) {
            // Same rules as tipo 1, with intervals read from PartesGastoModel.
            PartesGastoModel pgm = PartesGastoModel.show(getContext(), rm.getParteRecordatorio());

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            if (pgm.getIntervaloTipoFecha() == 2) {
                c.add(Calendar.DAY_OF_MONTH, pgm.getIntervaloFecha());
            } else if (pgm.getIntervaloTipoFecha() == 1) {
                c.add(Calendar.MONTH, pgm.getIntervaloFecha());
            } else if (pgm.getIntervaloTipoFecha() == 0) {
                c.add(Calendar.YEAR, pgm.getIntervaloFecha());
            }
            if (rm.getActivo() == 0) {
                if (pgm.getIntervaloFecha() + pgm.getIntervaloDistancia() == 0) {
                    rm.setActivo(1);
                    rm.setFechaRecordatorio("");
                    rm.setKilometrajeRecordatorio(-1);
                } else {
                    if ((pgm.getIntervaloDistancia() == 0) && (pgm.getIntervaloFecha() != 0)) {
                        rm.setActivo(1);
                        rm.setFechaRecordatorio(df.format(c.getTime()));
                        rm.setKilometrajeRecordatorio(-1);
                    } else {
                        if ((pgm.getIntervaloFecha() == 0) && (pgm.getIntervaloDistancia() != 0)) {
                            rm.setActivo(1);
                            rm.setKilometrajeRecordatorio(kmRecorridos + pgm.getIntervaloDistancia());
                            rm.setFechaRecordatorio("");
                        } else {
                            rm.setActivo(1);
                            rm.setFechaRecordatorio(df.format(c.getTime()));
                            rm.setKilometrajeRecordatorio(kmRecorridos + pgm.getIntervaloDistancia());
                        }
                    }
                }
            } else {
                rm.setActivo(0);
            }
        } else if (rm.getTipo() == 3) {
            // Same rules as tipo 1, with intervals read from PartesLimpiezaModel.
            PartesLimpiezaModel plm = PartesLimpiezaModel.show(getContext(), rm.getParteRecordatorio());

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            if (plm.getIntervaloTipoFecha() == 2) {
                c.add(Calendar.DAY_OF_MONTH, plm.getIntervaloFecha());
            } else if (plm.getIntervaloTipoFecha() == 1) {
                c.add(Calendar.MONTH, plm.getIntervaloFecha());
            } else if (plm.getIntervaloTipoFecha() == 0) {
                c.add(Calendar.YEAR, plm.getIntervaloFecha());
            }
            if (rm.getActivo() == 0) {
                if (plm.getIntervaloFecha() + plm.getIntervaloDistancia() == 0) {
                    rm.setActivo(1);
                    rm.setFechaRecordatorio("");
                    rm.setKilometrajeRecordatorio(-1);
                } else {
                    if ((plm.getIntervaloDistancia() == 0) && (plm.getIntervaloFecha() != 0)) {
                        rm.setActivo(1);
                        rm.setFechaRecordatorio(df.format(c.getTime()));
                        rm.setKilometrajeRecordatorio(-1);
                    } else {
                        if ((plm.getIntervaloFecha() == 0) && (plm.getIntervaloDistancia() != 0)) {
                            rm.setActivo(1);
                            rm.setKilometrajeRecordatorio(kmRecorridos + plm.getIntervaloDistancia());
                            rm.setFechaRecordatorio("");
                        } else {
                            rm.setActivo(1);
                            rm.setFechaRecordatorio(df.format(c.getTime()));
                            rm.setKilometrajeRecordatorio(kmRecorridos + plm.getIntervaloDistancia());
                        }
                    }
                }
            } else {
                rm.setActivo(0);
            }
        } else if (rm.getTipo() == 4) {
            // Same rules as tipo 1, with intervals read from PartesIngresoModel.
            PartesIngresoModel pim = PartesIngresoModel.show(getContext(), rm.getParteRecordatorio());

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            if (pim.getIntervaloTipoFecha() == 2) {
                c.add(Calendar.DAY_OF_MONTH, pim.getIntervaloFecha());
            } else if (pim.getIntervaloTipoFecha() == 1) {
                c.add(Calendar.MONTH, pim.getIntervaloFecha());
            } else if (pim.getIntervaloTipoFecha() == 0) {
                c.add(Calendar.YEAR, pim.getIntervaloFecha());
            }
            if (rm.getActivo() == 0) {
                if (pim.getIntervaloFecha() + pim.getIntervaloDistancia() == 0) {
                    rm.setActivo(1);
                    rm.setFechaRecordatorio("");
                    rm.setKilometrajeRecordatorio(-1);
                } else {
                    if ((pim.getIntervaloDistancia() == 0) && (pim.getIntervaloFecha() != 0)) {
                        rm.setActivo(1);
                        rm.setFechaRecordatorio(df.format(c.getTime()));
                        rm.setKilometrajeRecordatorio(-1);
                    } else {
                        if ((pim.getIntervaloFecha() == 0) && (pim.getIntervaloDistancia() != 0)) {
                            rm.setActivo(1);
                            rm.setKilometrajeRecordatorio(kmRecorridos + pim.getIntervaloDistancia());
                            rm.setFechaRecordatorio("");
                        } else {
                            rm.setActivo(1);
                            rm.setFechaRecordatorio(df.format(c.getTime()));
                            rm.setKilometrajeRecordatorio(kmRecorridos + pim.getIntervaloDistancia());
                        }
                    }
                }
            } else {
                rm.setActivo(0);
            }
        }
        // Writes the modified model to the provider row for position; this runs for every tipo,
        // including unrecognized ones.
        rm.save(getContext(), rm, recordatoriosUri);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection is built from the static vehicle id, so it uses whatever newInstance last
        // stored. A null projection asks for all columns and a null sort order takes the
        // provider's default.
        return new CursorLoader(
                getActivity(), ReminderProvider.CONTENT_URI,
                null, "Recordatorio_auto"
                + "=" + idVehiculo + " AND " + "Show_Recordatorio"
                + "=1", null, null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor; the loader keeps responsibility for
        // closing the cursors it delivered.
        cursorRecordatorio.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the adapter's cursor drops its reference before the loader closes the old data.
        cursorRecordatorio.swapCursor(null);
    }
}
