/*
 * Serves the incomes table through TableProvider, with this class's name as the URI authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The incomes, Tabla_de_Ingreso.
 */
public class IngresoProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(IngresoProvider.class, BDAuto.N_TABLA_INGRESO);

    public IngresoProvider() {
        super(CONTENT_URI);
    }
}
