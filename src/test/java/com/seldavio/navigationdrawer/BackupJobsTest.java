/*
 * Drives BackupCenter as a user would, starting from the intro screen's drawer, on top of the
 * BackupDevice rule. That rule maps the app's database path and the Documents storage, runs
 * AsyncTasks inline and serves a local folder through the Dropbox client. The tests cover local
 * export and restore, sharing by email, and linking, uploading to and restoring from Dropbox. They
 * also cover the settings dialog of the unpaid app. Clicks are followed by idling the main looper,
 * so results posted by background tasks are in place before the assertions run. Default shared
 * preferences carry the state between the screen and the tests.
 */
package com.seldavio.navigationdrawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.android.FolderSignInActivity;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.MiPrimerWidget;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.model.VehiculoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The backup center (drawer item "backup") on the unpaid app: local backups, sharing and Dropbox. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
    /**
     * The device rule sets up the data, storage and Dropbox folders before each test and restores
     * them afterwards.
     */
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Rule
    public BackupDevice device = new BackupDevice();

    /**
     * BackupCenter reads and writes lastBackupSD, lastBackupDropbox, dropbox_seldavio and
     * enable_sd in these preferences.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(device.app);
    }

    private static MaterialDialog dialog() {
        // This cast fails if the latest dialog is not a MaterialDialog, for example the
        // ProgressDialog shown during a restore.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(MaterialDialog d, DialogAction which) {
        d.getActionButton(which).performClick();
        // Idling runs the work posted by the click, including AsyncTask results, which the device
        // rule sends to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void addVehicle(String name) {
        VehiculoModel v = new VehiculoModel(name, "", "", "", "L", "km", "km/L", "", 0, 0, 2015, 1, 50, 0, 1, null, 0);
        // A null URI is passed here; the tests rely on this save still adding a vehicle row.
        v.save(device.app, v, null);
    }

    private List<String> vehicles() {
        List<String> names = new ArrayList<>();
        // The names come in the order of the list, which the restore test compares against a
        // one-element list.
        for (VehiculoModel v : VehiculoModel.list(device.app)) {
            names.add(v.getNombre());
        }
        return names;
    }

    /** Export with the name typed in the backup dialog; returns the folder the dialog shows. */
    private File exportLocal(Activity a, String name) {
        click(a, R.id.btnInternalExport);
        MaterialDialog d = dialog();
        // The folder is read from the dialog before the name is typed, because the helper returns
        // it for checking the written file.
        File folder = new File(((TextView) d.getCustomView().findViewById(R.id.tvDirectory)).getText().toString());
        ((EditText) d.getCustomView().findViewById(R.id.etNameFileBackup)).setText(name);
        press(d, DialogAction.POSITIVE);
        return folder;
    }

    @Test
    public void statusShowsTheLastBackupsAndTheLinkedAccountAndUpGoesHome() {
        // This seeds a past local backup, a past Dropbox backup and a token that the Dropbox
        // folder accepts.
        prefs().edit().putString("lastBackupSD", "2024-05-01 10-00-00").putString("lastBackupDropbox", "car.db")
                .putString("dropbox_seldavio", device.token()).apply();
        BackupCenter a = device.openBackupCenter().get();

        assertEquals("2024-05-01 10-00-00", text(a, R.id.tvLastBackupSD));
        assertEquals("car.db", text(a, R.id.tvLastBackupBropbox));
        // The account is shown as the local user name at localhost, as the Dropbox folder reports
        // for a valid token.
        assertEquals(System.getProperty("user.name") + "@localhost", text(a, R.id.tvAcountDropbox));
        assertTrue(((CompoundButton) a.findViewById(R.id.swEnableDropbox)).isChecked());
        assertTrue(a.findViewById(R.id.btnDropboxExport).isEnabled());

        // The Up button leads to the intro screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(intro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountErrorTurnsDropboxOffAndForgetsTheToken() {
        // The Dropbox folder rejects this unknown token, and the screen reacts by clearing the
        // link.
        prefs().edit().putString("dropbox_seldavio", "a-token-dropbox-no-longer-knows").apply();
        BackupCenter a = device.openBackupCenter().get();

        assertFalse(((CompoundButton) a.findViewById(R.id.swEnableDropbox)).isChecked());
        assertFalse(prefs().contains("dropbox_seldavio"));
        assertEquals(View.GONE, a.findViewById(R.id.tvAcountDropbox).getVisibility());
        assertFalse(a.findViewById(R.id.btnDropboxExport).isEnabled());
        assertFalse(a.findViewById(R.id.btnDropboxImport).isEnabled());
    }

    @Test
    public void localBackupButtonsWaitForTheSwitchWhichIsRemembered() {
        BackupCenter a = device.openBackupCenter().get();
        // The local buttons stay disabled until the SD switch is turned on.
        assertFalse(a.findViewById(R.id.btnInternalExport).isEnabled());
        assertFalse(a.findViewById(R.id.btnInternalImport).isEnabled());

        click(a, R.id.swEnableSD);
        assertTrue(a.findViewById(R.id.btnInternalExport).isEnabled());
        assertTrue(prefs().getBoolean("enable_sd", false));

        // A newly opened screen reads enable_sd, so the switch and both buttons come back enabled.
        BackupCenter again = device.openBackupCenter().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.swEnableSD)).isChecked());
        assertTrue(again.findViewById(R.id.btnInternalImport).isEnabled());
    }

    @Test
    public void backupCopiesTheDatabaseIntoDocumentsUnderTheDialogsName() throws Exception {
        addVehicle("Golf");
        BackupCenter a = device.openBackupCenter().get();
        click(a, R.id.swEnableSD);

        // A cleared name: nothing to write to, so the backup is reported as not done.
        exportLocal(a, "");
        // An empty name writes nothing, so the not-completed toast appears and the last-backup
        // label keeps its unknown text.
        assertEquals(a.getString(R.string.texto_copia_seguridad_no_completada), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.texto_desconocido), text(a, R.id.tvLastBackupSD));

        click(a, R.id.btnInternalExport);
        String proposed = ((EditText) dialog().getCustomView().findViewById(R.id.etNameFileBackup)).getText().toString();
        // The proposed name is the date and time with dashes inside the time, for example
        // 2024-05-01 10-00-00.
        assertTrue(proposed, proposed.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d"));
        // The dialog is dismissed without pressing a button, so no backup is written.
        dialog().dismiss();

        File folder = exportLocal(a, "before the trip");
        // The backup folder is a direct child of the public Documents folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), folder.getParentFile());
        // The backup file must match the database file byte for byte.
        assertArrayEquals(Files.readAllBytes(device.database().toPath()), Files.readAllBytes(new File(folder, "before the trip").toPath()));
        assertEquals("before the trip", text(a, R.id.tvLastBackupSD));
        assertEquals("before the trip", prefs().getString("lastBackupSD", null));
        assertEquals(a.getString(R.string.texto_copia_seguridad_completada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restorePutsThePickedBackupInPlaceOfTheDatabaseAndTellsTheWidgets() throws Exception {
        addVehicle("Golf");
        BackupCenter a = device.openBackupCenter().get();
        click(a, R.id.swEnableSD);
        File folder = exportLocal(a, "one car");
        // Polo is added after the export, so a restore should leave only Golf.
        addVehicle("Polo");
        assertEquals(2, vehicles().size());

        click(a, R.id.btnInternalImport);
        // Import asks for confirmation first, then opens the system document picker for
        // octet-stream files.
        assertEquals(a.getString(R.string.mensaje_importar_copia_seguridad), dialog().getContentView().getText().toString());
        press(dialog(), DialogAction.POSITIVE);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("application/octet-stream", pick.getType());

        // A document picked outside the app folder (Download) is the one restored.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        // The copy placed in Download shows that a file outside the backup folder can be restored
        // too.
        download.mkdirs();
        Files.copy(new File(folder, "one car").toPath(), new File(download, "car").toPath());
        // The document id primary:Download/car is URL-encoded; the StorageDocuments provider drops
        // everything up to the colon and opens Download/car under the storage root.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fcar")));
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.mensaje_copia_seguridad_recuperada), ShadowToast.getTextOfLatestToast());
        // The restored copy held only Golf.
        assertEquals(1, vehicles().size());
        // Polo is added again so that the second restore has a change to undo.
        addVehicle("Polo");

        // The system picker's answer: the document in Documents/<app folder>.
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments%2F"
                + Uri.encode(folder.getName()) + "%2F" + Uri.encode("one car"));
        // Uri.encode escapes the space in "one car" before the id is built from the Documents
        // path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The progress dialog is taken before idling, while it is still the latest dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();

        // The progress message is the importing text followed by " ...".
        assertEquals(a.getString(R.string.mensaje_importando_basedatos) + " ...", shadowOf(progress).getMessage().toString());
        assertEquals(a.getString(R.string.mensaje_copia_seguridad_recuperada), ShadowToast.getTextOfLatestToast());
        List<String> expected = new ArrayList<>();
        expected.add("Golf");
        assertEquals(expected, vehicles());
        // The last broadcast sent after the restore targets MiPrimerWidget with this action and
        // the extra "Delete".
        Intent widget = shadowOf(device.app).getBroadcastIntents().get(shadowOf(device.app).getBroadcastIntents().size() - 1);
        assertEquals("com.ixranix.BORRAR_WIDGET", widget.getAction());
        assertEquals(MiPrimerWidget.class.getName(), widget.getComponent().getClassName());
        assertEquals("Delete", widget.getStringExtra("key_yeik_s"));
    }

    @Test
    public void sendByEmailSharesAFreshBackupThroughTheFileProvider() {
        addVehicle("Golf");
        BackupCenter a = device.openBackupCenter().get();
        // Sending by email works with the SD switch off, since the test never turns it on.
        click(a, R.id.tvSendEmail);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/octet-stream", send.getType());
        // Sharing records the new backup's name as lastBackupSD, and the message text ends with
        // that name.
        String name = prefs().getString("lastBackupSD", null);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + name));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.seldavio.utils.GenericFileProvider", stream.getAuthority());
        // Querying the shared URI returns the display name and size; a size equal to the database
        // file's length shows a whole copy is shared.
        Cursor shared = a.getContentResolver().query(stream, null, null, null, null);
        shared.moveToFirst();
        assertEquals(name, shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(device.database().length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        shared.close();
    }

    @Test
    public void linkDropboxThroughSignInThenUnlink() {
        BackupCenter a;
        ActivityController<BackupCenter> c = device.openBackupCenter();
        a = c.get();
        assertFalse(a.findViewById(R.id.btnDropboxExport).isEnabled());

        // Sign-in left without an answer: the switch goes back off.
        click(a, R.id.swEnableDropbox);
        // Turning the switch on starts AuthActivity; coming back through pause and resume without
        // a result turns the switch off again.
        Intent authIntent = shadowOf(device.app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), authIntent.getComponent().getClassName());
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(((CompoundButton) a.findViewById(R.id.swEnableDropbox)).isChecked());
        assertFalse(a.findViewById(R.id.btnDropboxExport).isEnabled());

        click(a, R.id.swEnableDropbox);
        // A full sign-in: AuthActivity opens a sign-in page, FolderSignInActivity answers with an
        // Intent, and that answer is given back to AuthActivity as a new Intent.
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(device.app).getNextStartedActivity());
        // Pausing BackupCenter matches leaving it for the sign-in screens; its resume then picks
        // up the token.
        c.pause();
        auth.create().start().resume().topActivityResumed(true);
        Intent page = shadowOf(auth.get()).getNextStartedActivity();
        FolderSignInActivity signIn = Robolectric.buildActivity(FolderSignInActivity.class, page).create().get();
        auth.newIntent(shadowOf(signIn).getNextStartedActivity());
        c.resume();
        ShadowLooper.idleMainLooper();

        // The stored token is the one the Dropbox folder issues.
        assertEquals(device.token(), prefs().getString("dropbox_seldavio", null));
        assertEquals(System.getProperty("user.name") + "@localhost", text(a, R.id.tvAcountDropbox));
        assertTrue(a.findViewById(R.id.btnDropboxExport).isEnabled());
        assertTrue(a.findViewById(R.id.btnDropboxImport).isEnabled());

        // Turning the switch off unlinks the account: the token is removed and the Dropbox buttons
        // are disabled.
        click(a, R.id.swEnableDropbox);
        assertNull(prefs().getString("dropbox_seldavio", null));
        assertFalse(a.findViewById(R.id.btnDropboxExport).isEnabled());
        // A later resume must not bring the token back from the earlier sign-in.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(prefs().getString("dropbox_seldavio", null));
    }

    @Test
    public void uploadPutsTheDatabaseUnderDataBaseInDropbox() throws Exception {
        addVehicle("Golf");
        prefs().edit().putString("dropbox_seldavio", device.token()).apply();
        BackupCenter a = device.openBackupCenter().get();

        click(a, R.id.btnDropboxExport);
        MaterialDialog d = dialog();
        // The upload dialog shows the DataBase folder in Dropbox as its destination.
        assertTrue(((TextView) d.getCustomView().findViewById(R.id.tvDirectory)).getText().toString().endsWith("/DataBase/"));
        ((EditText) d.getCustomView().findViewById(R.id.etNameFileBackup)).setText("car.db");
        press(d, DialogAction.POSITIVE);

        // The file lands at DataBase/car.db inside the Dropbox folder, byte for byte the same as
        // the database.
        assertArrayEquals(Files.readAllBytes(device.database().toPath()), Files.readAllBytes(new File(device.dropbox, "DataBase/car.db").toPath()));
        assertEquals("car.db", text(a, R.id.tvLastBackupBropbox));
        assertEquals("car.db", prefs().getString("lastBackupDropbox", null));
        assertEquals(a.getString(R.string.texto_copia_seguridad_completada), ShadowToast.getTextOfLatestToast());
    }

    /** Dropbox's import button, both confirmations, then the listed backup picked; returns the list shown. */
    private List<String> restoreFromDropbox(BackupCenter a, String choice) {
        // The first dialog's positive button leads to a second confirmation with the recover
        // message, and that leads to the list of backups.
        click(a, R.id.btnDropboxImport);
        press(dialog(), DialogAction.POSITIVE);
        assertEquals(a.getString(R.string.mensaje_recuperar_copia_seguridad), dialog().getContentView().getText().toString());
        press(dialog(), DialogAction.POSITIVE);
        MaterialDialog list = dialog();
        List<String> items = new ArrayList<>();
        for (CharSequence item : list.getItems()) {
            items.add(item.toString());
        }
        // indexOf returns -1 for a name that is not listed, so callers pass names the list is
        // known to contain.
        list.setSelectedIndex(items.indexOf(choice));
        press(list, DialogAction.POSITIVE);
        return items;
    }

    @Test
    public void restoreFromDropboxListsTheBackupsAndTheAutoSyncCopy() throws Exception {
        addVehicle("Golf");
        // golf.db is copied before Polo is added, so it holds one vehicle.
        File folder = new File(device.dropbox, "DataBase");
        folder.mkdirs();
        Files.copy(device.database().toPath(), new File(folder, "golf.db").toPath());
        addVehicle("Polo");
        prefs().edit().putString("dropbox_seldavio", device.token()).apply();
        BackupCenter a = device.openBackupCenter().get();

        // AutoSync is offered before any automatic sync was made: the download fails and the data stays.
        List<String> expected = new ArrayList<>();
        // AutoSync is listed first, before the backups found in DataBase.
        expected.add("AutoSync");
        expected.add("golf.db");
        assertEquals(expected, restoreFromDropbox(a, "AutoSync"));
        // With no AutoSync file, the download fails with this fixed English toast.
        assertEquals("Dropbox error. Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, vehicles().size());

        new File(device.dropbox, "AutoSync").mkdirs();
        // Sync.db is copied while Golf and Polo exist; Ibiza then makes three vehicles, golf.db
        // brings the count back to 1, and AutoSync to 2.
        Files.copy(device.database().toPath(), new File(device.dropbox, "AutoSync/Sync.db").toPath());
        addVehicle("Ibiza");
        restoreFromDropbox(a, "golf.db");
        assertEquals(a.getString(R.string.texto_copia_seguridad_completada), ShadowToast.getTextOfLatestToast());
        assertEquals(1, vehicles().size());
        restoreFromDropbox(a, "AutoSync");
        assertEquals(2, vehicles().size());
    }

    @Test
    public void autoSyncSettingsShowTheProMessageOnTheUnpaidApp() {
        BackupCenter a = device.openBackupCenter().get();
        // The settings button on the unpaid app shows a buy dialog without the cbDataChange
        // option, and its positive button opens Pro.
        click(a, R.id.fbSettingBackup);

        MaterialDialog d = dialog();
        assertEquals(a.getString(R.string.accion_comprar), d.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertNull(d.getCustomView().findViewById(R.id.cbDataChange));
        press(d, DialogAction.POSITIVE);
        assertEquals(Pro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
