/*
 * Lists the active reminders of one vehicle in a grid that a CursorLoader fills from the reminder
 * provider. The vehicle id passed to newInstance is read from the arguments in onCreateView before
 * initLoader runs, because onCreateLoader uses it in its selection. Tapping a reminder loads it
 * with its part name and shows its note in a dialog. The dialog's edit button opens EditReminder
 * with the vehicle id and the reminder id.
 */
package com.seldavio.reminder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldavio.adapter.reminder.RecordatorioActiveCursorAdapter;
import com.seldavio.edit.EditReminder;
import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.ReminderProvider;
import com.ixranix.droidcar.R;

public class ActiveReminders extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Created in onCreateView before the loader starts; onLoadFinished and onLoaderReset swap
     * cursors into it.
     */
    RecordatorioActiveCursorAdapter cursorRecordatorio;

    public final static String ROW_ID = "row";
    /**
     * Key for the reminder id in the edit intent, while ROW_ID carries the vehicle id in this
     * class.
     */
    public static final String ID_KEY = "id_key";

    /**
     * LIstview or GridView
     */
    GridView lista;

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";
    /**
     * Per instance, read from the arguments bundle set by newInstance.
     */
    long idVehiculo;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ActiveReminders newInstance(int sectionNumber, long idVehiculo) {
        // getArguments in onCreateView returns null unless the fragment came from here, so this
        // factory is how the fragment must be made.
        ActiveReminders fragment = new ActiveReminders();
        Bundle args = new Bundle();
        // The section number and the vehicle id go into the arguments.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVehiculo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing id defaults to 0 through getLong, and that value filters both the loader and
        // the tap lookup.
        idVehiculo = getArguments().getLong(ARG_ID_VEHICULO);
        View rootView = inflater.inflate(R.layout.list_reminder_pendiente, container, false);
        lista = (GridView) rootView.findViewById(R.id.listViewReminderPendient);
        lista.setEmptyView(rootView.findViewById(R.id.emptyReminderExpired));

        cursorRecordatorio = new RecordatorioActiveCursorAdapter(getContext());

        lista.setAdapter(cursorRecordatorio);

        // Runs after idVehiculo is set, so the selection built in onCreateLoader uses the right
        // vehicle.
        getLoaderManager().initLoader(0, null, this);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

                // reminder from db
                ReminderModel reminderModel = ReminderModel.showWithVehicle(getContext(), id, idVehiculo);

                // mensaje de cada parte
                String Nombre_part = "";

                // tipo de recordatorio
                if (reminderModel.getTipo() == 1) {

                    // getTipo values 1 to 4 pick which parts model supplies the dialog title. Any
                    // other value leaves the title as the empty string.
                    Nombre_part = PartesMantenimientoModel.show(getContext(), reminderModel.getParteRecordatorio()).getNombre();

                } else if (reminderModel.getTipo() == 2) {

                    Nombre_part = PartesGastoModel.show(getContext(), reminderModel.getParteRecordatorio()).getNombre();


                } else if (reminderModel.getTipo() == 3) {

                    Nombre_part = PartesLimpiezaModel.show(getContext(), reminderModel.getParteRecordatorio()).getNombre();

                } else if (reminderModel.getTipo() == 4) {
                    Nombre_part = PartesIngresoModel.show(getContext(), reminderModel.getParteRecordatorio()).getNombre();
                }


                MaterialDialog dialogNote = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.show_modal_reminder, true)
                        .title(Nombre_part)
                        .positiveText(R.string.accion_editar)
                        .negativeText(R.string.mensaje_mas_tarde)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                // edit

                                android.content.Intent intent = new android.content.Intent(getContext(), EditReminder.class);
                                // The vehicle id goes under ROW_ID and the tapped reminder's row
                                // id under ID_KEY.
                                intent.putExtra(ROW_ID, idVehiculo);
                                intent.putExtra(ID_KEY, id);
                                startActivity(intent);
                            }
                        })
                        .build();

                // on customer view
                final TextView mensaje;

                // The custom layout is inflated by build(), so its views can be found before
                // show().
                mensaje = (TextView) dialogNote.findViewById(R.id.idModalNote);

                // if vacio
                if (reminderModel.getNota().equals("")) {
                    // An empty note shows "..." so the dialog body is never blank.
                    mensaje.setText("...");
                } else {
                    mensaje.setText(reminderModel.getNota());
                }

                // mostrar .. pregunta para aplazar
                dialogNote.show();

            }
        });

        return rootView;

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Uri contenido y proyeccion
        return new CursorLoader(getActivity(), ReminderProvider.CONTENT_URI, null,
                "Activo_Recordatorio=1 AND Recordatorio_auto=" + idVehiculo,
                null, null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Filling the adapter also lets the grid hide the empty view set in onCreateView.
        cursorRecordatorio.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursorRecordatorio.swapCursor(null);
    }

}
