/*
 * Serves the cleaning services table through TableProvider, with this class's full name as the URI
 * authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The cleaning services, Tabla_de_Partes_Limpieza.
 */
public class PartesLimpiezaProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(PartesLimpiezaProvider.class, BDAuto.N_TABLA_PARTES_L);

    public PartesLimpiezaProvider() {
        super(CONTENT_URI);
    }
}
