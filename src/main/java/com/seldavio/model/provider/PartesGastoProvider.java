/*
 * Serves the expense types table through TableProvider, with this class's full name as the
 * authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The expense types, Tabla_de_Partes_Gasto.
 */
public class PartesGastoProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(PartesGastoProvider.class, BDAuto.N_TABLA_PARTES_G);

    public PartesGastoProvider() {
        super(CONTENT_URI);
    }
}
