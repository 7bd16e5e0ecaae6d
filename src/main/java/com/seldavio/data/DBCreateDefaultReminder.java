package com.seldavio.data;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.seldavio.model.PartesGastoModel;
import com.seldavio.model.PartesIngresoModel;
import com.seldavio.model.PartesLimpiezaModel;
import com.seldavio.model.PartesMantenimientoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.provider.ReminderProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * First set of reminders of a vehicle. The New/EditPartes screens add reminders only to vehicles
 * that already have some, so MainActivity calls this for a vehicle that has none.
 */
public final class DBCreateDefaultReminder {

    private DBCreateDefaultReminder() {
    }

    /**
     * One reminder per part listed by the four part models, typed 1 maintenance, 2 expense, 3
     * cleaning and 4 income. Each is dated today, not active, and shown when its part is active,
     * as the NewPartes screens create them.
     */
    public static void reminderDefault(long vehicleId, Context ctx) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (PartesMantenimientoModel part : PartesMantenimientoModel.list(ctx)) {
            add(ctx, 1, part.get_id(), part.getActive(), vehicleId, today);
        }
        for (PartesGastoModel part : PartesGastoModel.list(ctx)) {
            add(ctx, 2, part.get_id(), part.getActive(), vehicleId, today);
        }
        for (PartesLimpiezaModel part : PartesLimpiezaModel.list(ctx)) {
            add(ctx, 3, part.get_id(), part.getActive(), vehicleId, today);
        }
        for (PartesIngresoModel part : PartesIngresoModel.list(ctx)) {
            add(ctx, 4, part.get_id(), part.getActive(), vehicleId, today);
        }
    }

    private static void add(Context ctx, int tipo, int part, int show, long vehicleId, String today) {
        Uri reminderUri = ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, 0);
        ReminderModel reminder = new ReminderModel(tipo, part, "", today, 0, 0, show, (int) vehicleId, 0);
        reminder.save(ctx, reminder, reminderUri);
    }
}
