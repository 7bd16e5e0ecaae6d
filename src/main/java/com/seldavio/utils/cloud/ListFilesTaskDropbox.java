/*
 * Lists the backup files in the Dropbox /DataBase/ folder in the background and lets the user pick
 * one to restore. The names, plus an AutoSync entry, go from doInBackground to a single-choice
 * dialog in onPostExecute, and picking an entry starts a DownloadTaskDropbox for its full path. A
 * loading dialog is shown from construction until the list is ready.
 */
package com.seldavio.utils.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.ixranix.droidcar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListFilesTaskDropbox extends AsyncTask {

    private final DbxClientV2 dbxClient;
    MaterialDialog dialog ;
    private final Context context;
    public ListFilesTaskDropbox(DbxClientV2 dbxClient , Context context) {
        this.dbxClient = dbxClient;
        this.context=context;
        dialog= new MaterialDialog.Builder(context)
                .content(context.getResources().getString(R.string.mensaje_cargando))
                .progress(true, 0)
                .progressIndeterminateStyle(true).show();
    }



    @Override
    protected Object doInBackground(Object[] params) {

        ListFolderResult result = null;
        ArrayList<String> names = new ArrayList<String>();
        // A failed first request leaves result null, so the loop is skipped and only AutoSync is
        // offered.
        try {
            result = dbxClient.files().listFolder("/DataBase/");
        } catch (DbxException e) {
            e.printStackTrace();
        }
        while (result != null) {
            for (Metadata metadata : result.getEntries()) {
                names.add(metadata.getName());

            }

            // Dropbox returns a folder listing in pages; the cursor fetches the next page, and a
            // failure keeps the names gathered so far.
            if (result.getHasMore()) {
                // Fetch the next page of entries
                try {
                    result = dbxClient.files().listFolderContinue(result.getCursor());
                } catch (DbxException e) {
                    e.printStackTrace();
                    break;
                }

            } else {
                break;

            }
        }
        // Reversing after the append puts AutoSync first, followed by the folder names in the
        // reverse of the order Dropbox returned them.
        names.add("AutoSync");
        Collections.reverse(names);

        return names;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        dialog.dismiss();
        // The -1 argument opens the list with no item preselected.
        new MaterialDialog.Builder(context)
                .title(R.string.texto_selecionar_archivo)
                .items(( List) o)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (text != null) {

                            String path = "/DataBase/" + text;
                            // AutoSync maps to the fixed auto-sync upload path rather than to a
                            // file in /DataBase/.
                            if ((""+text).equals("AutoSync")){
                                path = "/AutoSync/" + "Sync.db";
                            }

                            new DownloadTaskDropbox(dbxClient, context,path ).execute();
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .positiveText(R.string.accion_listo)
                .show();

    }

}
