/*
 * Stand-in for Dropbox's web sign-in page, which can't be had here. When the Dropbox app isn't installed,
 * the SDK's AuthActivity (started by Auth.startOAuth2Authentication) opens
 * https://www.dropbox.com/1/connect?k=<app key>&...&state=<nonce>; this activity answers that address.
 * When the Java system property "dropbox.folder" names a folder (see FolderHttpRequestor), it signs in as
 * that folder's account at once: it sends the page's answer back to the app,
 * db-<app key>://1/connect?oauth_token=oauth2:&oauth_token_secret=<token>&uid=<uid>&state=<nonce> (the
 * token type, then the token), which AuthActivity turns into the token that Auth.getOAuth2Token() returns.
 * When the property is unset it closes without an answer, as a sign-in that was given up. It does sign-in
 * only, nothing else.
 */
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dropbox.core.http.FolderHttpRequestor;

import java.io.File;

public class FolderSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = System.getProperty(FolderHttpRequestor.FOLDER_PROPERTY);
        Uri page = getIntent().getData();
        if (folder != null && !folder.isEmpty() && page != null) {
            File root = new File(folder);
            Uri answer = new Uri.Builder()
                    .scheme("db-" + page.getQueryParameter("k"))
                    .authority("1")
                    .path("/connect")
                    .appendQueryParameter("oauth_token", "oauth2:")
                    .appendQueryParameter("oauth_token_secret", FolderHttpRequestor.token(root))
                    .appendQueryParameter("uid", FolderHttpRequestor.uid(root))
                    .appendQueryParameter("state", page.getQueryParameter("state"))
                    .build();
            startActivity(new Intent(Intent.ACTION_VIEW, answer));
        }
        finish();
    }
}
