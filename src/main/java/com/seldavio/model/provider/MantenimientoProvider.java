/*
 * Serves the maintenances table through TableProvider, with this class's full name as the URI
 * authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The maintenances, Tabla_de_Mantenimiento.
 */
public class MantenimientoProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(MantenimientoProvider.class, BDAuto.N_TABLA_MANTENIMIENTO);

    public MantenimientoProvider() {
        super(CONTENT_URI);
    }
}
