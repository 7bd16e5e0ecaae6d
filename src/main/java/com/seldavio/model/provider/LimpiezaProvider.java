/*
 * Serves the cleanings table through TableProvider, with this class's full name as the URI
 * authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The cleanings, Tabla_de_Limpieza.
 */
public class LimpiezaProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(LimpiezaProvider.class, BDAuto.N_TABLA_LIMPIEZA);

    public LimpiezaProvider() {
        super(CONTENT_URI);
    }
}
