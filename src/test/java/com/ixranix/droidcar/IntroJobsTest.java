/*
 * Covers intro's start-up dialogs and the screens reached from its drawer: help and feedback
 * items, about, unit settings and the Pro purchase. Drawer taps go through tap, which reads
 * intro's private result field by reflection, hands a SecondaryDrawerItem with the wanted
 * identifier to its click listener, and returns the next started activity. Mail-type items are
 * checked through the Intent carried in EXTRA_INTENT. The rating and notice cases depend on shared
 * preference files that the test writes before launching.
 */
package com.ixranix.droidcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.seldavio.navigationdrawer.Faq;
import com.seldavio.navigationdrawer.Feedback;
import com.seldavio.navigationdrawer.PrefUnidades;
import com.seldavio.navigationdrawer.Pro;
import com.seldavio.model.IngresoModel;
import com.seldavio.model.VehiculoModel;
import com.seldavio.model.provider.IngresoProvider;
import com.seldavio.model.provider.VehicleProvider;
import com.seldavio.show.ShowIngreso;

import org.junit.Rule;
import org.junit.Test;

import hotchemi.android.rate.AppRate;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The start (intro), the help items of its drawer, settings, about and the Pro screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();

    private intro start() {
        intro i = Robolectric.buildActivity(intro.class).setup().get();
        // Runs the work posted during setup, so dialogs and started activities are in place before
        // the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return i;
    }

    /** Taps a drawer item as the drawer library hands it to intro's listener. */
    private Intent tap(intro i, long identifier) throws Exception {
        Field f = intro.class.getDeclaredField("result");
        f.setAccessible(true);
        Drawer.OnDrawerItemClickListener l = ((Drawer) f.get(i)).getOnDrawerItemClickListener();
        // Passes a null view and position 0; the item carries only the identifier under test.
        l.onItemClick(null, 0, new SecondaryDrawerItem().withIdentifier(identifier));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity, as for the about and translate items, whose
        // results are read from the screen or from a dialog instead.
        return shadowOf(i).getNextStartedActivity();
    }

    @Test
    public void startShowsTheNewAppNoticeOncePerVersionAndAsksForNotifications() {
        intro first = start();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(first.getString(R.string.alert_title), shadowOf(notice).getTitle().toString());
        assertTrue(java.util.Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));

        // A second start in the same app must not show the notice again, so the latest dialog is
        // still the first one.
        start();
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingPromptShowsOnceItsConditionsHold() throws Exception {
        // android-rate keeps its first context in a process-wide singleton; this test's app is a new one.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // The new-app notice was seen already; no rating prompt on a first launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("myapp2", 0).edit().putInt("version_number2", 1).commit();
        start();
        // Null means that no dialog at all was shown on this launch.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // android-rate counts launches and days since install; intro asks for 3 of each.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4 * 86400000L)
                .putInt("android_rate_launch_times", 3).commit();
        start();
        // An install date four days back and three recorded launches both reach the thresholds, so
        // this start shows the prompt.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpItemsOpenFaqFeedbackAndTheirEmails() throws Exception {
        intro i = start();
        assertEquals(Faq.class.getName(), tap(i, 2001).getComponent().getClassName());
        // Faq is only built to check that it sets up without failing; nothing on it is asserted.
        Robolectric.buildActivity(Faq.class).setup();
        Intent idea = tap(i, 2003);
        assertEquals(Feedback.class.getName(), idea.getComponent().getClassName());
        Feedback feedback = Robolectric.buildActivity(Feedback.class, idea).setup().get();
        android.widget.EditText text = feedback.findViewById(R.id.etIdeaFeedback);
        feedback.findViewById(R.id.btnEnviarFeedback).performClick();
        assertEquals(i.getString(R.string.mensaje_error_faltan_datos), String.valueOf(text.getError()));
        text.setText("Fuel price alerts");
        feedback.findViewById(R.id.btnEnviarFeedback).performClick();
        // The sent mail is the Intent wrapped in EXTRA_INTENT; its body must begin with the typed
        // idea, and other text may follow.
        Intent sent = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(i.getString(R.string.mensaje_sugerir_idea), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Fuel price alerts"));

        Intent ask = tap(i, 2002).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(i.getString(R.string.texto_hacer_pregunta), ask.getStringExtra(Intent.EXTRA_SUBJECT));
        // The question mail's body must contain intro.info_app, the same text the about screen is
        // checked for.
        assertTrue(ask.getStringExtra(Intent.EXTRA_TEXT).contains(intro.info_app));
        Intent error = tap(i, 2004).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(i.getString(R.string.accion_error), error.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = tap(i, 2005).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(i.getString(R.string.mensaje_compartir), share.getStringExtra(Intent.EXTRA_TEXT));
        // Item 2006 only has to start something with ACTION_VIEW; its data is not checked.
        assertEquals(Intent.ACTION_VIEW, tap(i, 2006).getAction());

        // Item 13 opens a dialog rather than an activity, so its result is the translation dialog
        // read below.
        tap(i, 13);
        MaterialDialog translate = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((Button) translate.getCustomView().findViewById(R.id.btnUS)).performClick();
        Intent mail = shadowOf(i).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Translate"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        intro i = start();
        tap(i, 10);
        String version = ((TextView) i.findViewById(R.id.tvVersionApp)).getText().toString();
        // The version text is also the assertion message, so a failure prints what was shown.
        assertTrue(version, version.contains(intro.info_app));
    }

    @Test
    public void settingsStoreTheChosenUnits() throws Exception {
        Intent settings = tap(start(), 7);
        assertEquals(PrefUnidades.class.getName(), settings.getComponent().getClassName());
        PrefUnidades p = Robolectric.buildActivity(PrefUnidades.class, settings).setup().get();
        // The fragment is looked up in the platform fragment manager under the container
        // R.id.flPrefUnidades, not in the support one.
        PreferenceFragment f = (PreferenceFragment) p.getFragmentManager().findFragmentById(R.id.flPrefUnidades);
        ((ListPreference) f.findPreference("list_preference2")).setValue("€/EUR");
        ((ListPreference) f.findPreference("list_preference6")).setValue("2");

        // A detail screen shows the chosen currency and decimals.
        VehiculoModel v = new VehiculoModel("Car", "M", "B", "P", "L", "km", "km/L", "", 0, 0, 2020, 1, 0, 0, 1, new byte[0], 0);
        // The detail screen below is opened with 1 for both extras, relying on these being the
        // first vehicle and income rows saved in this test.
        v.save(p, v, ContentUris.withAppendedId(VehicleProvider.CONTENT_URI, 0));
        IngresoModel income = new IngresoModel("2024-05-07", 12.5, 100, 0, "Ride", 1, 0, 0);
        income.save(p, income, ContentUris.withAppendedId(IngresoProvider.CONTENT_URI, 0));
        ShowIngreso show = Robolectric.buildActivity(ShowIngreso.class, new Intent(p, ShowIngreso.class)
                .putExtra("id_key", 1L).putExtra("row", 1L)).setup().get();
        assertEquals("€/EUR", ((TextView) show.findViewById(R.id.tvCtsSI)).getText().toString());
        // 12.5 shown as 12.50 follows the setting of 2 decimals chosen above.
        assertEquals("12.50", ((TextView) show.findViewById(R.id.tvCostSI)).getText().toString());
    }

    @Test
    public void buyingProIsRefusedAndTheStateStaysUnpaid() throws Exception {
        Intent pro = tap(start(), 11);
        Pro screen = Robolectric.buildActivity(Pro.class, pro).setup().get();
        screen.findViewById(R.id.btnComprarPro).performClick();
        // Only checks that some dialog is showing, not its text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MyApplication.getInstance(screen).getState());
        assertEquals(screen.getString(R.string.pro_estado_gratis),
                ((TextView) screen.findViewById(R.id.tvEstadoPro)).getText().toString());
    }
}
