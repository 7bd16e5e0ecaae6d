package com.seldavio.utils.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.android.FolderSignInActivity;
import com.dropbox.core.http.FolderHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.users.FullAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Signs in and backs up through the Dropbox stand-ins, with the calls and paths the app's tasks use. */
@RunWith(RobolectricTestRunner.class)
public class DropboxFolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("dropbox");
        System.setProperty(FolderHttpRequestor.FOLDER_PROPERTY, root.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(FolderHttpRequestor.FOLDER_PROPERTY);
        AuthActivity.result = null;
    }

    @Test
    public void signInUploadListDownloadAndAccount() throws Exception {
        // BackupCenter's sign-in: AuthActivity, as Auth.startOAuth2Authentication(context, key) starts it, opens
        // the web sign-in page, which the stand-in answers; the answer goes back to AuthActivity.
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.makeIntent(RuntimeEnvironment.getApplication(), "YOUR_DROPBOX_APP_KEY", "www.dropbox.com", "1"));
        auth.create().start().resume().topActivityResumed(true);
        Intent page = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals("www.dropbox.com", page.getData().getHost());
        FolderSignInActivity signIn = Robolectric.buildActivity(FolderSignInActivity.class, page).create().get();
        Intent answer = shadowOf(signIn).getNextStartedActivity();
        assertEquals("db-YOUR_DROPBOX_APP_KEY", answer.getData().getScheme());
        auth.newIntent(answer);
        String token = Auth.getOAuth2Token();
        assertEquals(FolderHttpRequestor.token(root), token);
        DbxClientV2 client = DropboxClient.getClient(token);

        // UploadTaskDropbox: PATH_DROPBOX + name, overwriting; AutoSyncDropboxV2: /AutoSync/Sync.db.
        File db = tmp.newFile("Autos");
        Files.write(db.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        client.files().uploadBuilder("/DataBase/" + "car.db").withMode(WriteMode.OVERWRITE).uploadAndFinish(new FileInputStream(db));
        Files.write(db.toPath(), "second copy".getBytes(StandardCharsets.UTF_8));
        client.files().uploadBuilder("/DataBase/" + "car.db").withMode(WriteMode.OVERWRITE).uploadAndFinish(new FileInputStream(db));
        client.files().uploadBuilder("/AutoSync/" + "Sync.db").withMode(WriteMode.OVERWRITE).uploadAndFinish(new FileInputStream(db));
        File stored = new File(root, "DataBase/car.db");
        assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(stored.toPath()));
        assertTrue(new File(root, "AutoSync/Sync.db").isFile());

        // ListFilesTaskDropbox: listFolder("/DataBase/"), names of the entries.
        ListFolderResult result = client.files().listFolder("/DataBase/");
        assertEquals(1, result.getEntries().size());
        FileMetadata entry = (FileMetadata) result.getEntries().get(0);
        assertEquals("car.db", entry.getName());
        assertEquals("/DataBase/car.db", entry.getPathDisplay());
        assertEquals(stored.length(), entry.getSize());
        assertEquals(stored.lastModified() / 1000, entry.getServerModified().getTime() / 1000);
        assertEquals(false, result.getHasMore());

        // DownloadTaskDropbox: download(path).download(outputStream).
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileMetadata downloaded = client.files().download("/DataBase/car.db").download(out);
        assertEquals("second copy", out.toString("UTF-8"));
        assertEquals(entry.getId(), downloaded.getId());

        // UserAccountTask: users().getCurrentAccount().
        FullAccount account = client.users().getCurrentAccount();
        assertEquals(System.getProperty("user.name") + "@localhost", account.getEmail());
        assertEquals(40, account.getAccountId().length());

        // A folder that isn't there yet, as before the first backup.
        try {
            client.files().listFolder("/Other/");
            fail();
        } catch (ListFolderErrorException expected) {
            assertTrue(expected.errorValue.getPathValue().isNotFound());
        }
        // A token this account never gave out is refused.
        try {
            DropboxClient.getClient("not-a-token").users().getCurrentAccount();
            fail();
        } catch (com.dropbox.core.DbxException expected) {
        }
    }
}
