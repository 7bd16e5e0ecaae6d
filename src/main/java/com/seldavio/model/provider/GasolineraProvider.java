package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The places (gas stations, workshops and others), Tabla_de_Places.
 */
public class GasolineraProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(GasolineraProvider.class, BDAuto.N_TABLA_PLACES);

    public GasolineraProvider() {
        super(CONTENT_URI);
    }
}
