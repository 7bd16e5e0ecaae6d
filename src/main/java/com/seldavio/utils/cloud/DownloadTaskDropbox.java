/*
 * Downloads one Dropbox file in the background and writes it over the app's Autos database file,
 * showing an indeterminate progress dialog from construction until the result arrives. The outcome
 * travels as a Boolean from doInBackground to onPostExecute, which dismisses the dialog and shows
 * a success or error toast. The path argument is a full Dropbox path, as built by
 * ListFilesTaskDropbox.
 */
package com.seldavio.utils.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.ixranix.droidcar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadTaskDropbox extends AsyncTask {
            private final DbxClientV2 dbxClient;
            private final Context context;
            MaterialDialog dialog ;
            private final String path;

            /**
             * The dialog is shown as soon as the task is built, so construction happens on a UI
             * thread, and the dialog stays up until onPostExecute.
             */
            public DownloadTaskDropbox(DbxClientV2 dbxClient , Context context ,String path) {
                this.dbxClient = dbxClient;
                this.context = context ;
                this.path = path;
                dialog= new MaterialDialog.Builder(context)
                        .title(R.string.CopNube)
                        .content(context.getResources().getString(R.string.texto_descargando_copia_seguridad))
                        .progress(true, 0)
                        .progressIndeterminateStyle(true).show();




            }
            @Override
            protected Object doInBackground(Object[] objects) {
                // Opening the output stream truncates the existing database file, so it is opened
                // only after Dropbox has answered the download; a missing file leaves the database.
                File file = new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/" + "Autos");
                FileOutputStream outputStream = null;
                DbxDownloader<FileMetadata> download = null;
                try {
                    download = dbxClient.files().download(path);
                    outputStream = new FileOutputStream(file);
                    download.download(outputStream);
                    // The downloaded file replaces the database, so its old log files go.
                    new File(file + "-shm").delete();
                    new File(file + "-wal").delete();
                    return true;
                } catch (DbxException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // Both resources are released whether the download succeeded or threw; either
                    // may still be null if the failure came first.
                    if (download != null) {
                        download.close();
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Reached only after a caught Dropbox or file error.
                return false;
            }

            @Override
            protected void onPostExecute(Object aBoolean) {
                super.onPostExecute(aBoolean);
                dialog.dismiss();

                // The cast relies on doInBackground returning a Boolean on every path.
                if(!(Boolean) aBoolean) {
                    Toast.makeText(context, "Dropbox error. Try again." ,Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(context, context.getResources().getString(R.string.texto_copia_seguridad_completada),Toast.LENGTH_SHORT).show();
                }}
        }
