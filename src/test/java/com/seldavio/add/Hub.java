package com.seldavio.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.main.MainActivity;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.VehicleProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

/** Test steps the record jobs share: the way a user reaches a vehicle's screen and moves between screens. */
final class Hub {
    /** The current test's application (a static field would keep the first test's). */
    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A vehicle (km, L, km/L) on the home screen's list, opened with a tap: its vehicle screen. */
    static MainActivity vehicleScreen() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel v = new VehiculoModel("Car", "Model", "Brand", "AB-1", "L", "km", "km/L", "", 0, 0, 2020,
                1, 0, 0, 1, png.toByteArray(), 0);
        v.save(ctx(), v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        intro home = Robolectric.buildActivity(intro.class).setup().get();
        idle();
        shadowOf(home).clearNextStartedActivities(); // its request for the notification permission
        GridView grid = home.findViewById(R.id.GridView1);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        return next(home, MainActivity.class);
    }

    /** Starts, with the very Intent it built, the screen the given one has just opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** Runs a screen opened for a result and hands its answer back to the opener; returns the answered screen. */
    static <T extends Activity> T forResult(Activity opener, Class<T> type, Step<T> fill) {
        Intent asked = shadowOf(opener).getNextStartedActivity();
        assertEquals(type.getName(), asked.getComponent().getClassName());
        T screen = open(type, asked);
        fill.on(screen);
        shadowOf(opener).receiveResult(asked, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    interface Step<T> {
        void on(T screen);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void menu(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        idle();
    }

    /** The dialog a tap on this field opens. */
    static AlertDialog tap(Activity screen, int field) {
        screen.findViewById(field).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog's button; its listener runs through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }
}
