/*
 * Serves the reminders table through TableProvider, with this class's full name as the URI
 * authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The reminders, Tabla_de_Recordatorio.
 */
public class ReminderProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(ReminderProvider.class, BDAuto.N_TABLA_RECORDATORIOS);

    public ReminderProvider() {
        super(CONTENT_URI);
    }
}
