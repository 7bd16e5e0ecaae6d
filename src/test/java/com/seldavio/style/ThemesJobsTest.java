/*
 * Opens the theme screen from intro's drawer, applies the theme on pager page 1 and checks the
 * outcome in two runs. Under Unpaid a dialog is showing and no theme preference is written. Under
 * Paid, with PaidRule, the preference holds 1, intro is started again, and the restarted screen
 * resolves the same primary color as BaseAppTheme_Dark. Both nested classes run under Robolectric
 * through the Enclosed runner and share applyTheme.
 */
package com.seldavio.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.seldavio.utils.vending.PaidRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Themes from the drawer: on the unpaid app applying one shows the Pro message; paid, it is stored and used. */
@RunWith(Enclosed.class)
public class ThemesJobsTest {

    /** Opens the theme screen from intro's drawer and applies the theme on the given page. */
    static intro applyTheme(int page) throws Exception {
        intro i = Robolectric.buildActivity(intro.class).setup().get();
        // The drawer lives in intro's private field result. Calling its click listener with
        // identifier 12 opens the theme screen without opening the drawer.
        Field f = intro.class.getDeclaredField("result");
        f.setAccessible(true);
        ((Drawer) f.get(i)).getOnDrawerItemClickListener().onItemClick(null, 0, new SecondaryDrawerItem().withIdentifier(12));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = i.findViewById(R.id.pager);
        // The looper has to idle after the page change so that the pager settles before the apply
        // button is clicked.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // Every page's apply button stores the page last selected.
        View apply = pager.getChildAt(0).findViewById(R.id.menuAction);
        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return i;
    }

    static int primaryColor(android.content.Context themed) {
        TypedValue v = new TypedValue();
        // With resolveRefs true, references are followed so that data holds the final color value,
        // and two themes can be compared as numbers.
        themed.getTheme().resolveAttribute(R.attr.colorPrimary, v, true);
        return v.data;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Unpaid {
        @Rule public LoadsFinish loads = new LoadsFinish();
        @Test
        public void applyingAThemeShowsTheProMessageAndChangesNothing() throws Exception {
            intro i = applyTheme(1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The theme key must stay absent, so applying nothing was stored.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(i).contains("theme"));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Paid {
        @Rule public LoadsFinish loads = new LoadsFinish();
        @Rule
        public PaidRule paid = new PaidRule();

        @Test
        public void theChosenThemeIsStoredAndEveryScreenTakesIt() throws Exception {
            intro i = applyTheme(1);
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(i).getInt("theme", 0));
            Intent restart = shadowOf(i).getNextStartedActivity();
            assertEquals(intro.class.getName(), restart.getComponent().getClassName());

            intro again = Robolectric.buildActivity(intro.class, restart).setup().get();
            // The restarted intro must resolve colorPrimary as BaseAppTheme_Dark does, which ties
            // page 1 to that style.
            assertEquals(primaryColor(new ContextThemeWrapper(again, R.style.BaseAppTheme_Dark)), primaryColor(again));
        }
    }
}
