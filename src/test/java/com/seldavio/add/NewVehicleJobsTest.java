/*
 * Robolectric tests of the vehicle form (NewVehicle): adding a vehicle from the start screen,
 * picking and cropping a photo, the required-field check, and editing a vehicle reached from its
 * summary report. The public pick helper works any betterpickers number field and is shared with
 * other tests. The fill helper uses it for the year after typing the text fields. Native graphics
 * mode gives bitmaps real pixels, so the sameAs comparisons between the shown and the stored photo
 * mean something. Each test reads the saved result back through VehiculoModel.list.
 */
package com.seldavio.add;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.numberpicker.NumberPicker;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.model.VehiculoModel;
import com.seldavio.navigationdrawer.VehicleListJobsTest;
import com.seldavio.reports.HostReports;
import com.yalantis.ucrop.UCrop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Adding and editing a vehicle in NewVehicle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewVehicleJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Taps a field, enters a number in the picker that opens and presses its Set button. */
    public static void pick(FragmentActivity a, int field, int whole, Double decimal) {
        // The click only posts the picker, so the looper is idled before its fragment is looked
        // for.
        a.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the number picker fragment among the activity's fragments. If none is showing,
        // nothing is entered.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NumberPickerDialogFragment) {
                ((NumberPicker) f.getView().findViewById(com.codetroopers.betterpickers.R.id.number_picker))
                        .setNumber(whole, decimal, NumberPicker.SIGN_POSITIVE);
                f.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
            }
        }
        // Idles so the picker's result reaches the field before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty plate is allowed here, so a test can leave a required field blank.
     */
    private static void fill(Activity a, String name, String brand, String model, String plate, int year) {
        ((EditText) a.findViewById(R.id.etNombre)).setText(name);
        ((EditText) a.findViewById(R.id.etMarca)).setText(brand);
        ((EditText) a.findViewById(R.id.etModelo)).setText(model);
        ((EditText) a.findViewById(R.id.etMatricula)).setText(plate);
        // The year is set through its picker rather than as text.
        pick((FragmentActivity) a, R.id.etAno, year, null);
    }

    /**
     * The photo currently on the form. The casts assume an ImageView holding a BitmapDrawable.
     */
    private static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivImagenCar)).getDrawable()).getBitmap();
    }

    @Test
    public void everyFieldIsSavedAndTheVehicleShowsInTheList() throws Exception {
        // Starts from the start screen so the form gets the Intent its fab really sends.
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        home.findViewById(R.id.fab).performClick();
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, shadowOf(home).getNextStartedActivity()).setup().get();
        fill(form, "Daily", "Honda", "CB500", "M-123", 2018);
        ((EditText) form.findViewById(R.id.etNota)).setText("blue");
        // Spinner ids and positions are parallel arrays. Position i is selected on spinner i, and
        // the stored values checked after the save follow from these positions.
        int[] spinners = {R.id.spTipo, R.id.spCombustible, R.id.spinnerDistancia, R.id.spinnerVolumen, R.id.spinnerEficiencia};
        int[] positions = {1, 2, 1, 2, 4};
        for (int i = 0; i < spinners.length; i++) ((Spinner) form.findViewById(spinners[i])).setSelection(positions[i]);
        // Runs the selection callbacks. With type position 1 the placeholder photo becomes the
        // moto drawable.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(form).sameAs(BitmapFactory.decodeResource(form.getResources(), R.drawable.moto)));

        shadowOf(form).clickMenuItem(R.id.ok);
        // A valid save closes the form.
        assertTrue(form.isFinishing());
        VehiculoModel v = VehiculoModel.list(ctx).get(0);
        // Checks six fields in one assertion by joining them with spaces.
        assertEquals("Daily Honda CB500 M-123 blue 2018",
                String.join(" ", v.getNombre(), v.getMarca(), v.getModelo(), v.getMatricula(), v.getNota(), "" + v.getYear()));
        assertEquals(1, v.getTipo());
        assertEquals(2, v.getCombustible());
        // Distance position 1, volume position 2 and efficiency position 4 are stored as mi, L and
        // mi/L.
        assertEquals("mi L mi/L", v.getDistancia() + " " + v.getVolumen() + " " + v.getEficiencia());
        // The bytes saved as the vehicle's image decode to the same bitmap the form shows.
        assertTrue(BitmapFactory.decodeByteArray(v.getImagen(), 0, v.getImagen().length).sameAs(shown(form)));
        GridView grid = home.findViewById(R.id.GridView1);
        // Waits until the start screen's grid lists the one new vehicle.
        VehicleListJobsTest.idleUntil(() -> grid.getCount() == 1);
    }

    @Test
    public void photoPickedAndCroppedIsTheOneSaved() throws Exception {
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, new Intent(ctx, NewVehicle.class)).setup().get();
        form.findViewById(R.id.ivNewPhoto).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returns a picked image URI. The form answers by starting uCrop for a result.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output goes to SampleCropImage.jpeg in the app's cache directory.
        assertEquals(new File(form.getCacheDir(), "SampleCropImage.jpeg").getPath(), out.getPath());
        Bitmap before = shown(form);
        // Returning the crop result replaces the shown photo, so it no longer matches the one
        // captured before.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertFalse(shown(form).sameAs(before));

        fill(form, "Daily", "Honda", "Civic", "M-1", 2020);
        shadowOf(form).clickMenuItem(R.id.ok);
        byte[] saved = VehiculoModel.list(ctx).get(0).getImagen();
        // The cropped photo, not the placeholder, is what the save stores.
        assertTrue(BitmapFactory.decodeByteArray(saved, 0, saved.length).sameAs(shown(form)));
    }

    @Test
    public void anEmptyRequiredFieldShowsTheMissingDataDialogAndSavesNothing() {
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, new Intent(ctx, NewVehicle.class)).setup().get();
        // All fields are set except the plate, which is left empty.
        fill(form, "Daily", "Honda", "Civic", "", 2020); // no plate
        shadowOf(form).clickMenuItem(R.id.ok);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.mensaje_error_faltan_datos), shadowOf(d).getTitle().toString());
        assertEquals(ctx.getString(R.string.mensaje_error_falta_campos), shadowOf(d).getMessage().toString());
        // A refused save keeps the form open and writes no vehicle.
        assertFalse(form.isFinishing());
        assertTrue(VehiculoModel.list(ctx).isEmpty());
    }

    @Test
    public void editFromTheSummaryReportKeepsThePhotoAndReturnsThere() throws Exception {
        // The vehicle's own photo bytes, to compare with the stored image after the edit.
        byte[] own = VehicleListJobsTest.png(0xFF3366CC);
        long id = VehicleListJobsTest.save(ctx, new VehiculoModel("Bike", "CB500", "Honda", "M-1", "L", "km", "km/L", "", 1, 0,
                2018, 1, 0, 0, 1, own, 0));
        // the Intent the vehicle screen's reports item builds
        HostReports reports = Robolectric.buildActivity(HostReports.class,
                new Intent(ctx, HostReports.class).putExtra("row", id)).setup().get();
        // Lets the reports screen finish loading before its fab is used.
        shadowOf(Looper.getMainLooper()).idle();
        reports.findViewById(R.id.fab).performClick();
        // The edit form is built from the Intent the reports fab sent.
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText model = form.findViewById(R.id.etModelo);
        assertEquals("CB500", model.getText().toString());
        // The form is prefilled from the stored vehicle, including the type spinner position.
        assertEquals(1, ((Spinner) form.findViewById(R.id.spTipo)).getSelectedItemPosition());
        model.setText("CB650");
        shadowOf(form).clickMenuItem(R.id.ok);

        // Still one vehicle, so the edit updated the row instead of adding one.
        assertEquals(1, VehiculoModel.list(ctx).size());
        VehiculoModel saved = VehiculoModel.list(ctx).get(0);
        assertEquals("CB650", saved.getModelo());
        assertTrue(BitmapFactory.decodeByteArray(saved.getImagen(), 0, saved.getImagen().length)
                .sameAs(BitmapFactory.decodeByteArray(own, 0, own.length)));
        // After saving, the form starts HostReports again with the same row id.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(HostReports.class.getName(), back.getComponent().getClassName());
        assertEquals(id, back.getLongExtra("row", -1));
    }

    @Test
    public void editingToTheFirstTypeKeepsTheOtherEdits() throws Exception {
        // Stored with type 1, so selecting position 0 below is a real change of type.
        long id = VehicleListJobsTest.save(ctx, new VehiculoModel("Bike", "CB500", "Honda", "M-1", "L", "km", "km/L", "", 1, 0,
                2018, 1, 0, 0, 1, VehicleListJobsTest.png(0xFF3366CC), 0));
        HostReports reports = Robolectric.buildActivity(HostReports.class,
                new Intent(ctx, HostReports.class).putExtra("row", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        reports.findViewById(R.id.fab).performClick();
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.etNombre)).setText("Car");
        ((Spinner) form.findViewById(R.id.spTipo)).setSelection(0);
        // Runs the spinner callback for the type change before saving. The assertions then require
        // that the name typed before the change survives it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(form).clickMenuItem(R.id.ok);

        VehiculoModel saved = VehiculoModel.list(ctx).get(0);
        assertEquals("Car", saved.getNombre());
        assertEquals(0, saved.getTipo());
    }
}
