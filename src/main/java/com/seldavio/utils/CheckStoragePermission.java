/*
 * Decides whether the app may write to external storage, and asks the user when it may not. On
 * newer Android versions the check is skipped and access is assumed. Otherwise, when the
 * permission is missing, a system request is started, preceded by an explanatory dialog if
 * shouldShowRequestPermissionRationale returns false. Callers get false whenever a request or
 * dialog was started, and the user's answer comes back under REQUEST_CODE_PERMISSION_STORAGE.
 */
package com.seldavio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.ixranix.droidcar.R;

public class CheckStoragePermission {

    public static final int REQUEST_CODE_PERMISSION_STORAGE = 10;

    public static boolean checkValue(Context applicationContext, Activity activity) {

        int PermissionStatus = ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // From API level S_V2 up, this returns true without looking at PermissionStatus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2){

            return true;

        }else if (PermissionStatus != PackageManager.PERMISSION_GRANTED ) {



            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showMessageOKCancel(activity,
                        applicationContext.getString(R.string.mensaje_permiso_storage_necesaria),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_PERMISSION_STORAGE);
                            }
                        });
                // Returns false at once; the request starts only if the user taps the positive
                // button.
                return false;
            }

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION_STORAGE);
            return false;


        } else {
            return true;
        }

    }


    /**
     * The negative button has no listener, so tapping it just closes the dialog and no request is
     * made.
     */
    public static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setPositiveButton(activity.getString(R.string.accion_listo), okListener)
                .setNegativeButton(activity.getString(R.string.accion_cancelar), null)
                .create()
                .show();
    }

}
