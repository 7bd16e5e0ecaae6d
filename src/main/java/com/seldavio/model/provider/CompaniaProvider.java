/*
 * Serves the gas station companies table through TableProvider, with this class's full name as the
 * URI authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The gas station companies, Tabla_de_Partes_Gasolinera.
 */
public class CompaniaProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(CompaniaProvider.class, BDAuto.N_TABLA_PARTES_GASOLINERA);

    public CompaniaProvider() {
        super(CONTENT_URI);
    }
}
