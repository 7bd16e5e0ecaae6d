/*
 * Serves the vehicles table through TableProvider, with this class's name as the URI authority.
 */
package com.seldavio.model.provider;

import android.net.Uri;

import com.seldavio.data.BDAuto;

/**
 * The vehicles, Tabla_Autos.
 */
public class VehicleProvider extends TableProvider {
    public static final Uri CONTENT_URI = contentUri(VehicleProvider.class, BDAuto.N_TABLA);

    public VehicleProvider() {
        super(CONTENT_URI);
    }
}
