/*
 * Builds a Dropbox API v2 client from a single token string, which serves as both the access token
 * and the refresh token of the credential, with the HTTP requestor chosen by
 * FolderHttpRequestor.orStandard().
 */
package com.seldavio.utils.cloud;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.FolderHttpRequestor;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClient {

    public static DbxClientV2 getClient(String ACCESS_TOKEN) {
        // Create Dropbox client


        DbxCredential credential = new DbxCredential(ACCESS_TOKEN, 1L, ACCESS_TOKEN,"YOUR_DROPBOX_APP_KEY");
        DbxRequestConfig config =   DbxRequestConfig.newBuilder("dropbox/SeldaVio-Classic-app").withHttpRequestor(FolderHttpRequestor.orStandard()).build();

        return new DbxClientV2(config, credential);



    }

}
