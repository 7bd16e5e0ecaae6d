package com.seldavio.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldavio.navigationdrawer.Pro;
import com.ixranix.droidcar.R;

/**
 * The "PRO needed" dialog shown where a free user reaches a PRO feature. Buying opens the Pro
 * screen; "later" only closes the dialog.
 */
public class ShowMensajePro {

    public static void showMensaje(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .customView(R.layout.pro_dialog, true)
                .positiveText(R.string.accion_comprar)
                .negativeText(R.string.mensaje_mas_tarde)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intentPurchase = new Intent(activity, Pro.class);
                        activity.startActivity(intentPurchase);
                    }
                })
                .build()
                .show();
    }
}
