package com.seldavio.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.main.MainActivity;
import com.seldavio.model.ReminderModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.ReminderProvider;
import com.seldavio.model.provider.VehicleProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** The steps a user takes between the record screens, as the app joins them (test code only). */
final class RecordSteps {
    /** The app of the running test (each test has its own, with its own database). */
    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private RecordSteps() {
    }

    /** Saves a vehicle as NewVehicle does (which always stores a photo, its placeholder when none is picked). */
    static long saveVehicle() {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        VehiculoModel v = new VehiculoModel("Daily", "Corolla", "Toyota", "ab-123", "L", "km", "km/L", "", 0, 0, 2018, 1, 0, 0, 1, photo.toByteArray(), 0);
        v.save(ctx(), v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        List<VehiculoModel> all = VehiculoModel.list(ctx());
        return all.get(all.size() - 1).get_id();
    }

    /** Opens the vehicle from the vehicle list of the start screen. */
    static MainActivity openVehicle(long id) {
        // As a user who allowed notifications: the start screen then asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        intro home = Robolectric.buildActivity(intro.class).setup().get();
        idle();
        return clickRow(home, (GridView) home.findViewById(R.id.GridView1), id, MainActivity.class);
    }

    /** Taps the row of {@code id} in a list of {@code screen} and builds the screen it opens. */
    static <T extends Activity> T clickRow(Activity screen, GridView list, long id, Class<T> opens) {
        idle();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) {
                list.performItemClick(null, i, id);
                return next(screen, opens);
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Taps the row of {@code id} in a pick dialog. */
    static void pick(AlertDialog dialog, long id) {
        ListView rows = dialog.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemIdAtPosition(i) == id) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Builds the activity that {@code from} started last, from the very intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, i).setup().visible().get();
        idle();
        return a;
    }

    /** Hands the result {@code child} set back to {@code parent}, as the system does when it finishes. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(child.getClass().getName(), request.getComponent().getClassName());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Makes the reminder of a part (type code 1-4) active for the vehicle, as the reminder switch does. */
    static void activateReminder(long part, int type, long car) {
        ReminderModel r = ReminderModel.showWithPartId(ctx(), part, type, car);
        r.setActivo(1);
        r.save(ctx(), r, ContentUris.withAppendedId(ReminderProvider.CONTENT_URI, r.get_id()));
    }

    /** The id of the newest row behind a provider. */
    static long lastId(Uri dir) {
        Cursor c = ctx().getContentResolver().query(dir, null, null, null, "_id DESC");
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex("_id"));
        c.close();
        return id;
    }

    /** Presses Share on a record screen: it sends a chooser for the JPEG it wrote to the media store. */
    static void sharesAJpeg(Activity view) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(view.getContentResolver()).registerOutputStream(stored, image);

        shadowOf(view).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] jpeg = image.toByteArray();
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps a number field of {@code form} and types {@code number} on the number picker it opens, key by key. */
    static void keyIn(Activity form, int field, String number) {
        form.findViewById(field).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char key : number.toCharArray()) {
            key(picker, String.valueOf(key)).performClick();
        }
        picker.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        idle();
    }

    private static View key(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = key(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the date field of {@code form}, picks a day (month 0-11) on the calendar it opens and presses done. */
    static void pickDate(FragmentActivity form, int field, int year, int month, int day) {
        form.findViewById(field).performClick();
        idle();
        CalendarDatePickerDialogFragment calendar = (CalendarDatePickerDialogFragment)
                form.getSupportFragmentManager().findFragmentByTag("fragment_date_picker_name");
        calendar.onDayOfMonthSelected(year, month, day);
        calendar.getDialog().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        idle();
    }

    /** Presses a button of the dialog on screen. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
