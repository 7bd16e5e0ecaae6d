/*
 * Looks up the current Dropbox account of the given client on a background thread and reports to a
 * delegate on the UI thread. doInBackground either returns the account or stores the exception in
 * a field, and onPostExecute reads that field to choose which delegate method to call.
 */
package com.seldavio.utils.cloud;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

/**
 * Fetches the current Dropbox account and hands it, or the error, to the delegate on the UI thread.
 */
public class UserAccountTask extends AsyncTask<Void, Void, FullAccount> {

    private final DbxClientV2 dbxClient;
    private final TaskDelegate delegate;
    /**
     * Set only on the worker thread when the lookup fails; a non-null value is what sends the
     * result to onError instead of onAccountReceived.
     */
    private Exception error;

    /**
     * Receives the result of the lookup.
     */
    public interface TaskDelegate {
        void onAccountReceived(FullAccount account);

        void onError(Exception error);
    }

    public UserAccountTask(DbxClientV2 dbxClient, TaskDelegate delegate) {
        this.dbxClient = dbxClient;
        this.delegate = delegate;
    }

    @Override
    protected FullAccount doInBackground(Void... params) {
        try {
            return dbxClient.users().getCurrentAccount();
        } catch (DbxException e) {
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(FullAccount account) {
        super.onPostExecute(account);
        if (error == null) {
            delegate.onAccountReceived(account);
        } else {
            delegate.onError(error);
        }
    }
}
