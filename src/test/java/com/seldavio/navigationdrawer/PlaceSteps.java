/*
 * Helpers that act out a user's path through the app in Robolectric and read back what the screens
 * show. Most screens are reached from intro: home builds it, openPlaces goes through its drawer to
 * the places list, and tapPlace opens one place from that list. Work that the app posts or runs
 * off the main thread finishes only when idle or awaitCount runs, so the steps call these after
 * each tap. Intents that one screen starts are read from intro's shadow and passed to start, which
 * builds the next screen.
 */
package com.seldavio.navigationdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.mikepenz.materialdrawer.Drawer;
import com.seldavio.model.GasolineraModel;
import com.seldavio.model.provider.GasolineraProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Test code: the user's steps to the places screens, shared by the places and maps job tests. */
public final class PlaceSteps {
    private PlaceSteps() {
    }

    /**
     * Runs every task queued on the paused main looper, so posted clicks, dialogs and loader
     * callbacks take effect before the next check.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails at once if the intent targets a different screen. setup() then takes the activity
     * through create, start and resume.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Casts the found view, so it fails on an id that is not a TextView.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The app's first screen, with what it starts on its own (permission request) drained. */
    public static intro home(Context ctx) {
        // The loop below pulls every activity intro has already started, so a later
        // getNextStartedActivity returns only the one the test's own tap started.
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /** Opens intro's drawer and taps "Places"; returns the places list once its loader has filled it. */
    public static ListView openPlaces(intro home, int expected) throws InterruptedException {
        // Index 2 of the menu labels is the entry used as "Places"; the same label is checked
        // against the action bar title below.
        String label = home.getResources().getStringArray(R.array.nav_menu_items)[2];
        // Reads intro's private drawer field "result" by reflection.
        Drawer drawer = ReflectionHelpers.getField(home, "result");
        drawer.openDrawer();
        RecyclerView rv = drawer.getRecyclerView();
        // Rows are only bound once the RecyclerView is measured and laid out; an exact 800 by 4000
        // size leaves room for every menu row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        // withText finds the label's TextView; the loop climbs to the RecyclerView's direct child,
        // which is the row that takes the click.
        View row = withText(rv, label);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        idle();
        assertEquals(Gasolinera.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(label, home.getSupportActionBar().getTitle());
        ListView lv = home.findViewById(R.id.lvGasolineras);
        awaitCount(lv, expected);
        return lv;
    }

    /** Waits for the list's loader (it queries off the main thread) to show this many rows. */
    public static void awaitCount(ListView lv, int expected) throws InterruptedException {
        // Up to 300 rounds of idle plus a 10 ms sleep, about 3 seconds, give the background query
        // time to finish; the assert then reports the count it found.
        for (int i = 0; i < 300 && lv.getCount() != expected; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(expected, lv.getCount());
    }

    /** The list row showing this place. */
    public static View row(ListView lv, int placeId) {
        for (int pos = 0; pos < lv.getCount(); pos++) {
            // Matches on the adapter's item id, not on position. A null convertView makes the
            // adapter build a fresh row.
            if (lv.getItemIdAtPosition(pos) == placeId) return lv.getAdapter().getView(pos, null, lv);
        }
        throw new AssertionError("place " + placeId + " not listed");
    }

    /** Taps the place's row; returns the Intent the list started. */
    public static Intent tapPlace(intro home, ListView lv, int placeId) {
        for (int pos = 0; pos < lv.getCount(); pos++) {
            // Clicks the matching position with the place id. The started Intent is read from
            // intro's shadow and is null if nothing started.
            if (lv.getItemIdAtPosition(pos) == placeId) lv.performItemClick(row(lv, placeId), pos, placeId);
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** A place as the forms save it: gas station service on, active. */
    public static int savePlace(Context ctx, String name, String lat, String lon) {
        // The eighth argument is 1 only when a latitude is given, so a place saved with "" has a 0
        // GPS flag. The URI ends in id 0, and the returned int is used as the new place's id.
        GasolineraModel g = new GasolineraModel(name, "Acme Fuel", 1.25, "1 Road", lat, lon, "555-0101",
                lat.isEmpty() ? 0 : 1, 0, 1, 0, 0, 0, 1, 0);
        return g.save(ctx, g, ContentUris.withAppendedId(GasolineraProvider.CONTENT_URI, 0));
    }

    public static View withText(View v, CharSequence text) {
        // Depth-first search that returns the first TextView whose text equals the given text
        // exactly, or null.
        if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void assertFinished(Activity a) {
        // The failure message names the activity's class.
        assertTrue(a.getClass().getSimpleName() + " still open", a.isFinishing());
    }
}
