/*
 * Serves the maintenance services table through TableProvider, with this class's full name as the
 * URI authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The maintenance services, Tabla_de_Partes.
 */
public class PartesMantenimientoProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(PartesMantenimientoProvider.class, BDAuto.N_TABLA_PARTES_M);

    public PartesMantenimientoProvider() {
        super(CONTENT_URI);
    }
}
