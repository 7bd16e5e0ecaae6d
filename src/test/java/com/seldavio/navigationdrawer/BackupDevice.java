package com.seldavio.navigationdrawer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.FolderHttpRequestor;
import com.ixranix.droidcar.intro;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test code: the device as the backup jobs meet it. The code names the database
 * Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos", which on a device is the app's
 * own database; Robolectric keeps the app's data folder under a temporary folder and leaves getDataDirectory()
 * at the host's /data, so a temporary "/data" whose data/com.ixranix.droidcar links the app's data folder stands
 * in for it. Robolectric's public Documents folder lies under external-files while getExternalStorageDirectory()
 * is external-cache; on a device Documents lies inside the external storage root, which GenericFileProvider's
 * external-path shares, so the root is set to the Documents folder's parent. The storage permissions are granted,
 * as after the user allowed them; Dropbox is the stand-in folder; AsyncTasks run when executed and post their
 * results to the main looper. The system picker's documents are served from the external storage root, as the
 * device's external storage documents provider does.
 */
public class BackupDevice extends ExternalResource {
    public final TemporaryFolder tmp = new TemporaryFolder();
    public final Application app = RuntimeEnvironment.getApplication();
    public File dropbox;
    private File hostData;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        File data = tmp.newFolder("data");
        File apps = new File(data, "data");
        apps.mkdir();
        Files.createSymbolicLink(new File(apps, app.getPackageName()).toPath(), Paths.get(app.getApplicationInfo().dataDir));
        hostData = Environment.getDataDirectory();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dropbox = tmp.newFolder("dropbox");
        System.setProperty(FolderHttpRequestor.FOLDER_PROPERTY, dropbox.getPath());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildContentProvider(StorageDocuments.class).create("com.android.externalstorage.documents");
    }

    @Override
    protected void after() {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", hostData);
        System.clearProperty(FolderHttpRequestor.FOLDER_PROPERTY);
        AuthActivity.result = null;
        tmp.delete();
    }

    /** The database file as the backup code names it. */
    public File database() {
        return new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos");
    }

    /** The token the Dropbox stand-in gives at sign-in. */
    public String token() {
        return FolderHttpRequestor.token(dropbox);
    }

    /** The app's start screen, then a tap on the drawer's backup item; BackupCenter started with that Intent. */
    public ActivityController<BackupCenter> openBackupCenter() {
        intro home = Robolectric.buildActivity(intro.class).setup().get();
        ShadowLooper.idleMainLooper();
        Drawer drawer = ReflectionHelpers.getField(home, "result");
        drawer.setSelection(8, true);
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<BackupCenter> c = Robolectric.buildActivity(BackupCenter.class, next).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Test code: the device's external storage documents, "primary:path" read under the storage root. */
    public static class StorageDocuments extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String id = DocumentsContract.getDocumentId(uri);
            File file = new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
