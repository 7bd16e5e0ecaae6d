/*
 * Tests the screen-setup activity without the Pro purchase, reached from the vehicle screen's
 * menu. Each switch writes its state straight to the default shared preferences, and the tests
 * read those preferences back. The timeline and card switches change freely. A record-tab switch
 * flips back on and shows a Pro dialog. Leaving through OK starts the vehicle screen again with
 * the same vehicle id, and its tabs follow the stored choices.
 */
package com.seldavio.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Screen setup (DashboardSetup) on the unpaid billing stand-in, reached from the vehicle screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class DashboardSetupJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    /**
     * Finds a card's enable switch by matching the card title among the pager's current child
     * views. It throws an AssertionError when no attached page has that title.
     */
    static SwitchCompat cardSwitch(DashboardSetup setup, int title) {
        ViewPager cards = setup.findViewById(R.id.viewPager);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (((TextView) card.findViewById(R.id.titleTextView)).getText().toString().equals(setup.getString(title))) {
                return card.findViewById(R.id.switchEnableCard);
            }
        }
        throw new AssertionError("no card " + setup.getString(title));
    }

    @Test
    public void timelineAndCardsSwitchFreelyRecordTabsSnapBackWithTheProMessage() throws Exception {
        int car = VehicleScreenJobsTest.addVehicle(ctx);
        MainActivity screen = VehicleScreenJobsTest.openFromList(ctx);
        shadowOf(screen).clickMenuItem(R.id.action_dashboard);
        DashboardSetup setup = Robolectric.buildActivity(DashboardSetup.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat timeline = setup.findViewById(R.id.switchTimeline);
        SwitchCompat income = setup.findViewById(R.id.switchIngresos);

        // Turning the timeline off stores false under "enable_timeline".
        timeline.performClick();
        assertFalse(prefs.getBoolean("enable_timeline", true));
        // The reset control turns the timeline back on, in the switch and in the preference.
        setup.findViewById(R.id.ivResetWidget).performClick();
        assertTrue(timeline.isChecked());
        assertTrue(prefs.getBoolean("enable_timeline", false));
        // The timeline is switched off again, so the vehicle screen opened later has no timeline
        // tab.
        timeline.performClick();

        // A record-tab switch cannot be turned off here: it stays checked, its preference stays
        // true and a Pro dialog shows.
        income.performClick();
        assertTrue(income.isChecked());
        assertTrue(prefs.getBoolean("enable_ingresos", false));
        MaterialDialog pro = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        pro.dismiss();

        // The efficiency card's switch is stored under "widget_uno".
        cardSwitch(setup, R.string.texto_eficiencia).performClick();
        assertFalse(prefs.getBoolean("widget_uno", true));

        shadowOf(setup).clickMenuItem(R.id.ok);
        Intent back = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The vehicle id travels back as a long extra named "row".
        assertEquals(car, back.getLongExtra("row", -1));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = again.findViewById(R.id.titulos);
        // Five record tabs remain with the timeline off, so refuels is first.
        assertEquals(5, tabs.getTabCount());
        assertEquals(ctx.getString(R.string.texto_repostajes), tabs.getTabAt(0).getText().toString());
        assertEquals(5, ((ViewPager) again.findViewById(R.id.L1MA)).getAdapter().getCount());
    }

    @Test
    public void aCardSwitchedOffStaysOffWhenPagedAwayAndBack() throws Exception {
        VehicleScreenJobsTest.addVehicle(ctx);
        MainActivity screen = VehicleScreenJobsTest.openFromList(ctx);
        shadowOf(screen).clickMenuItem(R.id.action_dashboard);
        DashboardSetup setup = Robolectric.buildActivity(DashboardSetup.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cardSwitch(setup, R.string.texto_eficiencia).performClick();
        assertFalse(prefs.getBoolean("widget_uno", true));

        ViewPager cards = setup.findViewById(R.id.viewPager);
        // The pager is moved to page 4 and back to 0, and the switch must still read off after its
        // page is shown again.
        cards.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        cards.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cardSwitch(setup, R.string.texto_eficiencia).isChecked());
    }
}
