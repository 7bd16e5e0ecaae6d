/*
 * Serves the refuels table through TableProvider, with this class's name as the URI authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The refuels, Tabla_de_Consumos.
 */
public class ConsumoProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(ConsumoProvider.class, BDAuto.N_TABLA_CONSUMOS);

    public ConsumoProvider() {
        super(CONTENT_URI);
    }
}
