package com.seldavio.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.numberpicker.NumberPicker;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.seldavio.model.VehiculoModel;
import com.seldavio.reports.HostReports;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/** Adding a vehicle through NewVehicle, as reached from the list's add button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewVehicleJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Opens the year/number picker of a field, enters a number and presses its Set button. */
    public static void pick(FragmentActivity a, int field, int whole, Double decimal) {
        a.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPickerDialogFragment f = null;
        for (androidx.fragment.app.Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (x instanceof NumberPickerDialogFragment) f = (NumberPickerDialogFragment) x;
        }
        NumberPicker picker = f.getView().findViewById(com.codetroopers.betterpickers.R.id.number_picker);
        picker.setNumber(whole, decimal, NumberPicker.SIGN_POSITIVE);
        f.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NewVehicle openFormFromList(intro home) {
        home.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(NewVehicle.class, add).setup().get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void everyFieldIsSavedAndTheVehicleShowsInTheList() throws Exception {
        intro home = Robolectric.buildActivity(intro.class, new Intent(ctx, intro.class)).setup().get();
        NewVehicle form = openFormFromList(home);
        fill(form, R.id.etNombre, "Daily");
        fill(form, R.id.etMarca, "Honda");
        fill(form, R.id.etModelo, "CB500");
        fill(form, R.id.etMatricula, "M-123");
        fill(form, R.id.etNota, "blue");
        pick(form, R.id.etAno, 2018, null);
        ((Spinner) form.findViewById(R.id.spTipo)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spCombustible)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinnerDistancia)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerVolumen)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinnerEficiencia)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.ivImagenCar)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(form.getResources(), R.drawable.moto)));

        shadowOf(form).clickMenuItem(R.id.ok);
        assertTrue(form.isFinishing());
        List<VehiculoModel> all = VehiculoModel.list(ctx);
        assertEquals(1, all.size());
        VehiculoModel v = all.get(0);
        assertEquals("Daily", v.getNombre());
        assertEquals("Honda", v.getMarca());
        assertEquals("CB500", v.getModelo());
        assertEquals("M-123", v.getMatricula());
        assertEquals("blue", v.getNota());
        assertEquals(2018, v.getYear());
        assertEquals(1, v.getTipo());
        assertEquals(2, v.getCombustible());
        assertEquals("mi", v.getDistancia());
        assertEquals("L", v.getVolumen());
        assertEquals("mi/L", v.getEficiencia());
        assertEquals(1, v.getActive());
        assertTrue(BitmapFactory.decodeByteArray(v.getImagen(), 0, v.getImagen().length).sameAs(shown));

        GridView grid = home.findViewById(R.id.GridView1);
        for (int i = 0; i < 300 && grid.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, grid.getCount());
    }

    @Test
    public void photoPickedAndCroppedIsTheOneSaved() throws Exception {
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, new Intent(ctx, NewVehicle.class)).setup().get();
        form.findViewById(R.id.ivNewPhoto).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(new File(form.getCacheDir(), "SampleCropImage.jpeg").getPath(), out.getPath());

        Bitmap before = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.ivImagenCar)).getDrawable()).getBitmap();
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.ivImagenCar)).getDrawable()).getBitmap();
        assertFalse(shown.sameAs(before));

        fill(form, R.id.etNombre, "Daily");
        fill(form, R.id.etMarca, "Honda");
        fill(form, R.id.etModelo, "Civic");
        fill(form, R.id.etMatricula, "M-1");
        pick(form, R.id.etAno, 2020, null);
        shadowOf(form).clickMenuItem(R.id.ok);
        byte[] saved = VehiculoModel.list(ctx).get(0).getImagen();
        Bitmap back = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertTrue(back.sameAs(shown));
    }

    @Test
    public void anEmptyRequiredFieldShowsTheMissingDataDialogAndSavesNothing() {
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, new Intent(ctx, NewVehicle.class)).setup().get();
        fill(form, R.id.etNombre, "Daily");
        fill(form, R.id.etMarca, "Honda");
        fill(form, R.id.etModelo, "Civic");
        pick(form, R.id.etAno, 2020, null);
        // the plate is left empty
        shadowOf(form).clickMenuItem(R.id.ok);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals(ctx.getString(R.string.mensaje_error_faltan_datos), shadowOf(d).getTitle().toString());
        assertEquals(ctx.getString(R.string.mensaje_error_falta_campos), shadowOf(d).getMessage().toString());
        assertFalse(form.isFinishing());
        assertTrue(VehiculoModel.list(ctx).isEmpty());
    }

    @Test
    public void editFromTheSummaryReportKeepsThePhotoAndReturnsThere() throws Exception {
        Bitmap own = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        own.eraseColor(0xFF3366CC);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        own.compress(Bitmap.CompressFormat.PNG, 100, png);
        VehiculoModel moto = new VehiculoModel("Bike", "CB500", "Honda", "M-1", "L", "km", "km/L", "", 1, 0, 2018, 1, 0, 0, 1,
                png.toByteArray(), 0);
        moto.save(ctx, moto, android.content.ContentUris.withAppendedId(com.seldavio.model.provider.VehicleProvider.CONTENT_URI, 0));
        long id = VehiculoModel.list(ctx).get(0).get_id();

        // the Intent the vehicle screen's reports item builds
        HostReports reports = Robolectric.buildActivity(HostReports.class,
                new Intent(ctx, HostReports.class).putExtra("row", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        reports.findViewById(R.id.fab).performClick();
        Intent edit = shadowOf(reports).getNextStartedActivity();
        NewVehicle form = Robolectric.buildActivity(NewVehicle.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CB500", ((EditText) form.findViewById(R.id.etModelo)).getText().toString());
        assertEquals(1, ((Spinner) form.findViewById(R.id.spTipo)).getSelectedItemPosition());
        fill(form, R.id.etModelo, "CB650");
        shadowOf(form).clickMenuItem(R.id.ok);

        VehiculoModel saved = VehiculoModel.list(ctx).get(0);
        assertEquals("CB650", saved.getModelo());
        assertEquals(1, VehiculoModel.list(ctx).size());
        assertTrue(BitmapFactory.decodeByteArray(saved.getImagen(), 0, saved.getImagen().length).sameAs(own));
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(HostReports.class.getName(), back.getComponent().getClassName());
        assertEquals(id, back.getLongExtra("row", -1));
    }
}
