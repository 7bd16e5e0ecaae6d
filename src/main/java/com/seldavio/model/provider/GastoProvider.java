/*
 * Serves the expenses table through TableProvider, with this class's name as the URI authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The expenses, Tabla_de_Gasto.
 */
public class GastoProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(GastoProvider.class, BDAuto.N_TABLA_GASTO);

    public GastoProvider() {
        super(CONTENT_URI);
    }
}
