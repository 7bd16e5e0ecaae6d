/*
 * Checks, under Robolectric with the paid rule and a BackupDevice rule, that the backup center's
 * settings dialog stores its two boxes as the preferences Auto_Sync and Auto_Sync_Noti. It also
 * checks that saving an expense then copies the app database to the sync file under device.dropbox
 * and posts one notification. setAutoSync drives the dialog, and saveAnExpense walks from a newly
 * saved vehicle through the start screen's grid, the vehicle hub and the expense form.
 * notifications reads what was posted. Both tests share the default preferences of device.app and
 * write what they need there before saving.
 */
package com.seldavio.navigationdrawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.add.NewGasto;
import com.seldavio.main.MainActivity;
import com.seldavio.model.VehiculoModel;
import com.seldavio.utils.vending.PaidRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The backup center's auto-sync settings on the paid app, and the sync after each saved record. */
@RunWith(RobolectricTestRunner.class)
public class BackupPaidJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Rule
    public PaidRule paid = new PaidRule();
    /**
     * device supplies what the tests touch outside the screens: the application, the dropbox
     * folder, the database file, a token and a way to open the backup center.
     */
    @Rule
    public BackupDevice device = new BackupDevice();

    /**
     * Default shared preferences of device.app, where the dialog's boxes, the token and the name
     * of the last upload are all kept.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(device.app);
    }

    /** The backup settings dialog, its two boxes ticked as given, closed with OK. */
    private void setAutoSync(boolean sync, boolean notify) {
        // The settings button opens a MaterialDialog, and getLatestDialog picks it up as the most
        // recent dialog shown.
        BackupCenter a = device.openBackupCenter().get();
        a.findViewById(R.id.fbSettingBackup).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) d.getCustomView().findViewById(R.id.cbDataChange)).setChecked(sync);
        ((CheckBox) d.getCustomView().findViewById(R.id.cbNotificationDropbox)).setChecked(notify);
        // The first test reads the preferences right after this call and finds both boxes stored,
        // so the NEGATIVE action is the button that keeps them.
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        // Runs whatever the click posted to the main looper before the caller reads the
        // preferences.
        ShadowLooper.idleMainLooper();
    }

    /** A new user's vehicle, opened from the vehicle list; an expense added through the hub's FAB and saved. */
    private void saveAnExpense() {
        // An 8x8 bitmap compressed to PNG gives the vehicle real image bytes for its photo field.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        VehiculoModel v = new VehiculoModel("Golf", "GTI", "VW", "AB-123", "L", "km", "km/L", "", 0, 0, 2015, 1, 0, 0, 1, photo.toByteArray(), 0);
        // Saved with a null URI; the start screen below must then list this vehicle.
        v.save(device.app, v, null);
        intro home = Robolectric.buildActivity(intro.class).setup().get();
        // Lets the start screen fill GridView1 before the grid is read.
        ShadowLooper.idleMainLooper();
        GridView grid = home.findViewById(R.id.GridView1);
        // Position 0 is the only vehicle saved in this test, so this click opens its hub.
        grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));
        // The hub is built from the Intent intro started, so it gets the extras intro put there
        // for the chosen vehicle.
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        hub.findViewById(R.id.fabGasto).performClick();
        // The hub's fabGasto starts NewGasto; the form is built from that Intent in the same way.
        NewGasto add = Robolectric.buildActivity(NewGasto.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.etTotalG)).setText("20");
        ((EditText) add.findViewById(R.id.etKilometrajeGasto)).setText("12000");
        ((EditText) add.findViewById(R.id.etTipoGx)).setText("Parking");
        // The ok menu item saves the expense, and with sync on this save is what leads to the
        // upload the tests check.
        shadowOf(add).clickMenuItem(R.id.ok);
        // Lets the save and the work it posts finish before the files and notices are read.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every notification posted through the system NotificationManager, read from its Robolectric
     * shadow.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void settingsAreKeptAndEachSavedRecordUploadsTheSyncCopyWithANotice() throws Exception {
        // A token under dropbox_seldavio makes the account count as linked; the second test leaves
        // it unset and expects the upload to fail.
        prefs().edit().putString("dropbox_seldavio", device.token()).apply();
        setAutoSync(true, true);
        assertTrue(prefs().getBoolean("Auto_Sync", false));
        assertTrue(prefs().getBoolean("Auto_Sync_Noti", false));
        // Unticking sync while keeping notify shows that each box is stored on its own.
        setAutoSync(false, true);
        assertFalse(prefs().getBoolean("Auto_Sync", true));
        // Opened again, the dialog shows what was set.
        device.openBackupCenter().get().findViewById(R.id.fbSettingBackup).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(((CheckBox) d.getCustomView().findViewById(R.id.cbDataChange)).isChecked());
        assertTrue(((CheckBox) d.getCustomView().findViewById(R.id.cbNotificationDropbox)).isChecked());
        ((CheckBox) d.getCustomView().findViewById(R.id.cbDataChange)).setChecked(true);
        // The sync box is ticked again and the dialog dismissed without an action button before
        // the save below.
        d.dismiss();

        saveAnExpense();

        // The copy must equal the app database byte for byte.
        File sync = new File(device.dropbox, "AutoSync/Sync.db");
        assertArrayEquals(Files.readAllBytes(device.database().toPath()), Files.readAllBytes(sync.toPath()));
        // One save gives exactly one notice, on the channel channel_dropbox_notify, carrying the
        // success text.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("channel_dropbox_notify", n.getChannelId());
        assertEquals(device.app.getString(R.string.mensaje_exito_subida), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The upload is recorded as AutoSync plus a four-digit year, month and day joined by
        // hyphens, a space, then hour and minute joined by a hyphen.
        assertTrue(prefs().getString("lastBackupDropbox", "").matches("AutoSync \\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d"));
    }

    @Test
    public void autoSyncWithoutDropboxLinkedNoticesTheFailedUpload() {
        // No token is stored, so after the save no sync file appears, one notice carries the error
        // text, and lastBackupDropbox is never written.
        setAutoSync(true, true);
        saveAnExpense();
        assertFalse(new File(device.dropbox, "AutoSync/Sync.db").exists());
        assertEquals(device.app.getString(R.string.mensaje_error_subida),
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(prefs().contains("lastBackupDropbox"));
    }
}
