/*
 * Serves the income types table through TableProvider, with this class's full name as the URI
 * authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The income types, Tabla_de_Partes_Ingreso.
 */
public class PartesIngresoProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(PartesIngresoProvider.class, BDAuto.N_TABLA_PARTES_I);

    public PartesIngresoProvider() {
        super(CONTENT_URI);
    }
}
