/*
 * Uploads a local file to Dropbox at path plus name, overwriting any file already there, while a
 * progress dialog shown at construction stays up until the result arrives. On success,
 * onPostExecute stores the name as the last Dropbox backup, shows it in the given TextView and
 * shows a success toast; on failure it only shows an error toast.
 */
package com.seldavio.utils.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.ixranix.droidcar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadTaskDropbox extends AsyncTask {


    private final Context context;
    private final File file;
    private final DbxClientV2 dbxClient;
    private final MaterialDialog dialog;
    private final TextView lastDropbox;
    private final SharedPreferences SharedPreference ;

    private final String name ;
    private final String path ;

    /**
     * path is concatenated directly with name, so path should end with a slash.
     */
    public UploadTaskDropbox(DbxClientV2 dbxClient, File file, Context context ,String name, String path ,TextView lastDropbox) {
        this.SharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        this.dbxClient = dbxClient;
        this.file = file;
        this.context = context;
        this.name=name;
        this.path=path;
        this.lastDropbox= lastDropbox ;
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.CopNube)
                .content(context.getResources().getString(R.string.mensaje_cargando_copia_seguridad))
                .progress(true, 0)
                .progressIndeterminateStyle(true).show();

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The try-with-resources closes the stream whether or not the upload throws; any caught
        // error yields false.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            dbxClient.files().uploadBuilder(path+name).withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
            Log.d("Upload Status", "Success");
            return true;
        } catch (DbxException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Object aBoolean) {
        super.onPostExecute(aBoolean);
        dialog.dismiss();



        // The cast works because doInBackground returns a Boolean on every path.
        if(!(Boolean) aBoolean) {
            Toast.makeText(context, "Dropbox error. Try again." ,Toast.LENGTH_SHORT).show();

        }else {
            // The preference and the TextView get the same name, keeping the saved label and the
            // visible label in step.
            SharedPreference.edit().putString("lastBackupDropbox", name).apply();
            lastDropbox.setText(name);
            Toast.makeText(context, context.getResources().getString(R.string.texto_copia_seguridad_completada),Toast.LENGTH_SHORT).show();
        }
    }
}
