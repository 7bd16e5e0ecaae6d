/*
 * Drives the place screens under Robolectric through the location workflow: the rationale dialog
 * and the permission request, the map activities fed a simulated GPS fix, and the result handed
 * back into the place forms and the database. StreetGeocoder replaces Geocoder for every test in
 * the class, so any reverse lookup returns one fixed street address, and the forms' address fields
 * are checked against it. The map activities never get a real map: each test passes a
 * MapRenderer's map to onMapReady and then reads that renderer's markers list. To follow
 * navigation, a test takes the next started intent from one activity's shadow and starts its
 * target with the PlaceSteps helper start.
 */
package com.ixranix.droidcar;

import static com.seldavio.navigationdrawer.PlaceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.seldavio.add.NewGasolinera;
import com.seldavio.edit.EditGasolinera;
import com.seldavio.show.ShowPlace;
import com.seldavio.model.GasolineraModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Picking a place's location: the permission, the device's location and its address, and the maps of places. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsJobsTest.StreetGeocoder.class)
public class MapsJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    /**
     * The application context is used for string lookups, system services and permission grants,
     * and is shared by the helpers and the assertions.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The geocoder's answer for any point on the test device. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Ignores lat, lon and max and returns the same single address every time. That is why the
         * edit test expects this street even though its saved point lies elsewhere. The forms join
         * line, locality and admin area as "12 Main St - Springfield - Illinois".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "12 Main St");
            a.setLocality("Springfield");
            a.setAdminArea("Illinois");
            return Collections.singletonList(a);
        }
    }

    /**
     * Opens the home screen, shows page 0 of its places, presses the add button and starts the
     * NewGasolinera form from the intent that the click produced.
     */
    private NewGasolinera addForm() throws InterruptedException {
        intro home = home(ctx);
        openPlaces(home, 0);
        home.findViewById(R.id.fab).performClick();
        return start(NewGasolinera.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * Builds a GPS-provider fix with a 5 m accuracy and the current time stamp, which is what a
     * fresh reading would carry. The map tests feed it to the shadow LocationManager.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void theDevicesLocationFillsTheNewPlaceAfterThePermission() throws Exception {
        NewGasolinera form = addForm();
        // No location permission has been granted yet, so the GPS button first shows the rationale
        // dialog instead of opening the map.
        form.findViewById(R.id.gpsMenu).performClick();
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.mensaje_permiso_ubicacion_necesaria),
                shadowOf(why).getTitle().toString());
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the permission request is recorded on the form's shadow
        // before it is read.
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Android 12+ ignores a request for fine location made without coarse.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        // The grant is made both in the shadow application and in the result passed below, so
        // later permission checks in the form agree with the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // After the grant, the form starts the map for a result. The request's intent is kept so
        // the result can be delivered against it later.
        ShadowActivity.IntentForResult toMap = shadowOf(form).getNextStartedActivityForResult();
        MapsGasolinera map = start(MapsGasolinera.class, toMap.intent);
        MapRenderer renderer = new MapRenderer();
        // Stands in for the asynchronous map callback: the renderer's map is handed over before
        // any location arrives.
        map.onMapReady(renderer.map);
        // Delivers the fix to the location listeners the map registered. The idle that follows
        // lets the geocoding and marker work finish.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(41.8781, -87.6298));
        idle();
        // The marker's title is the address line from StreetGeocoder, which shows that the reverse
        // lookup ran for the fix.
        assertEquals("12 Main St", renderer.markers.get(0).getTitle());
        shadowOf(map).clickMenuItem(R.id.ok);
        assertFinished(map);

        // Feeds the map's result code and intent back into the form, as the system would after the
        // map finishes.
        shadowOf(form).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("12 Main St - Springfield - Illinois", text(form, R.id.etDireccion_gaso));
        // The coordinates reach the fields as the same text as the fix's degrees, with no rounding
        // or padding.
        assertEquals("41.8781", text(form, R.id.etLatitud_gaso));
        assertEquals("-87.6298", text(form, R.id.etLongitud_gaso));
        type(form, R.id.etNomGasolinera, "Loop Fuel");
        // Switches on the service-station option before saving, alongside the required name.
        form.findViewById(R.id.switchEstacionServicio).performClick();
        shadowOf(form).clickMenuItem(R.id.ok);
        assertFinished(form);
        // With only this place saved, the first entry of the GPS-filtered list is the new record.
        GasolineraModel saved = GasolineraModel.listWithGPS(ctx).get(0);
        assertEquals("Loop Fuel", saved.getNombre());
        assertEquals("41.8781", saved.getLatitud());
        assertEquals("12 Main St - Springfield - Illinois", saved.getDireccion());
    }

    @Test
    public void refusedPermissionShowsItsSnackbarAndNoMap() throws Exception {
        NewGasolinera form = addForm();
        form.findViewById(R.id.gpsMenu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Every entry is set to PERMISSION_DENIED, the refusal path, which differs from the
        // zero-filled array of the first test.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        idle();
        // Searches the form's whole view tree for the denial text, which the snackbar adds there.
        assertNotNull(withText(form.getWindow().getDecorView(), ctx.getString(R.string.texto_permiso_denegado)));
        // Drains every activity the form started and checks that none is the map. An intent
        // without a component counts as a class name of "".
        for (Intent next; (next = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertNotEquals(MapsGasolinera.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
    }

    @Test
    public void withoutAConnectionTheMapSaysSoAndHandsNothingBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi report DISCONNECTED, so whatever connection check the map makes
        // sees no network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Granting fine location before the click skips the rationale dialog, and the GPS button
        // goes straight to the map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewGasolinera form = addForm();
        form.findViewById(R.id.gpsMenu).performClick();
        MapsGasolinera map = start(MapsGasolinera.class, shadowOf(form).getNextStartedActivityForResult().intent);
        // The offline toast appears as soon as the map activity starts, before any map or fix.
        assertEquals(ctx.getString(R.string.mensaje_no_conexion_internet), ShadowToast.getTextOfLatestToast());

        MapRenderer renderer = new MapRenderer();
        map.onMapReady(renderer.map);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(41.8781, -87.6298));
        idle();
        // Even with a map and a fix, no marker is drawn while offline.
        assertTrue(renderer.markers.isEmpty());
        shadowOf(map).clickMenuItem(R.id.ok);
        // OK does not finish the map, so no result reaches the form.
        assertFalse(map.isFinishing());
    }

    @Test
    public void withLocationSwitchedOffTheMapStillOpens() throws Exception {
        // Location is off on the device, but the permission is granted, so the map still starts
        // and only reports that it is searching.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewGasolinera form = addForm();
        form.findViewById(R.id.gpsMenu).performClick();
        MapsGasolinera map = start(MapsGasolinera.class, shadowOf(form).getNextStartedActivityForResult().intent);
        assertFalse(map.isFinishing());
        // The toast is the string resource followed by exactly "... ", trailing space included.
        assertEquals(ctx.getString(R.string.mensaje_buscando_ubicacion) + "... ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingAPlacesPointShowsTheSavedOneAndHandsItBack() throws Exception {
        // savePlace returns the new row id, which later identifies the row to tap and the record
        // to read back.
        int id = savePlace(ctx, "Harbor Gas", "40.7128", "-74.006");
        intro home = home(ctx);
        // openPlaces(home, 1) supplies what tapPlace needs to find and tap the row for this id.
        // The resulting intent starts ShowPlace.
        ShowPlace show = start(ShowPlace.class, tapPlace(home, openPlaces(home, 1), id));
        show.findViewById(R.id.editShowPlace).performClick();
        EditGasolinera edit = start(EditGasolinera.class, shadowOf(show).getNextStartedActivity());
        // Granted before the click, so the edit form opens its map at once with no rationale
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        edit.findViewById(R.id.gpsMenu).performClick();

        ShadowActivity.IntentForResult toMap = shadowOf(edit).getNextStartedActivityForResult();
        // Editing opens ShowMapa, not MapsGasolinera, and no location fix is simulated here.
        ShowMapa map = start(ShowMapa.class, toMap.intent);
        MapRenderer renderer = new MapRenderer();
        map.onMapReady(renderer.map);
        // The single marker sits on the saved coordinates, which reached ShowMapa through the edit
        // form's intent.
        assertEquals(new LatLng(40.7128, -74.006), renderer.markers.get(0).getPosition());
        shadowOf(map).clickMenuItem(R.id.ok);
        assertFinished(map);
        shadowOf(edit).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The address comes from StreetGeocoder, while the latitude keeps the saved value.
        assertEquals("12 Main St - Springfield - Illinois", text(edit, R.id.etDireccion_gaso));
        assertEquals("40.7128", text(edit, R.id.etLatitud_gaso));

        shadowOf(edit).clickMenuItem(R.id.ok);
        // Saving the edit returns to the ShowPlace screen and writes the new address to the stored
        // record.
        assertEquals(ShowPlace.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12 Main St - Springfield - Illinois", GasolineraModel.show(ctx, id).getDireccion());
    }

    @Test
    public void theMapOfAllPlacesOpensAPlaceFromItsMarker() throws Exception {
        // Saved with empty latitude and longitude, this place should get no marker on the
        // all-places map.
        savePlace(ctx, "No Point", "", "");
        int id = savePlace(ctx, "Harbor Gas", "40.7128", "-74.006");
        intro home = home(ctx);
        openPlaces(home, 2);
        // The options item with id Menu.FIRST on the home screen opens the map of all places.
        shadowOf(home).clickMenuItem(Menu.FIRST);
        AllGasolineras all = start(AllGasolineras.class, shadowOf(home).getNextStartedActivity());
        MapRenderer renderer = new MapRenderer();
        all.onMapReady(renderer.map);
        // One marker for two saved places: the place without coordinates is left off the map.
        assertEquals(1, renderer.markers.size());

        // Tapping the marker expands the bottom sheet with that place's name and phone. The idle
        // lets the sheet settle into its final state.
        renderer.tapMarker(0);
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(all.findViewById(R.id.bottomSheet)).getState());
        assertEquals("Harbor Gas", text(all, R.id.bsNombre));
        assertEquals("555-0101", text(all, R.id.tvTelefono));
        all.findViewById(R.id.btnBSDetails).performClick();
        Intent details = shadowOf(all).getNextStartedActivity();
        // The int id widens to long for the comparison. The extra named by ShowPlace.ROW_IDx
        // carries the place's row id.
        assertEquals(id, details.getLongExtra(ShowPlace.ROW_IDx, 0));
        ShowPlace show = start(ShowPlace.class, details);
        assertEquals("Acme Fuel", text(show, R.id.tvCompaGasolinera));
    }
}
