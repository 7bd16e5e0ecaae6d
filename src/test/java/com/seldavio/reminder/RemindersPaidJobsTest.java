/*
 * Repeats the fourth-reminder case from RemindersJobsTest with PaidRule in force, reusing that
 * class's static helpers for the vehicle, the navigation and the switch clicks. Here no switch may
 * raise a dialog, and Coolant must end up stored as active. Without the rule it stays off behind
 * the Pro dialog.
 */
package com.seldavio.reminder;

import static com.seldavio.reminder.RemindersJobsTest.addVehicle;
import static com.seldavio.reminder.RemindersJobsTest.grid;
import static com.seldavio.reminder.RemindersJobsTest.idleUntil;
import static com.seldavio.reminder.RemindersJobsTest.maintenance;
import static com.seldavio.reminder.RemindersJobsTest.openReminders;
import static com.seldavio.reminder.RemindersJobsTest.openVehicle;
import static com.seldavio.reminder.RemindersJobsTest.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Context;
import android.widget.GridView;

import com.ixranix.droidcar.LoadsFinish;
import com.ixranix.droidcar.R;
import com.seldavio.utils.vending.PaidRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The reminder set once Pro is bought. */
@RunWith(RobolectricTestRunner.class)
public class RemindersPaidJobsTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Rule public PaidRule paid = new PaidRule();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aFourthActiveReminderSwitchesOn() throws Exception {
        int car = addVehicle(ctx, "Daily");
        HostReminders host = openReminders(openVehicle(ctx, car));
        GridView all = grid(host, AllReminders.class, R.id.listViewReminder);
        idleUntil(() -> all.getCount() > 0);
        Dialog before = ShadowDialog.getLatestDialog();
        // The latest dialog is captured before the four toggles and compared afterwards, which
        // shows that none of them opened a new one.
        for (String part : new String[]{"Oil change", "Oil filter", "Air filter", "Coolant"}) toggle(all, part);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(1, maintenance(ctx, car, "Coolant").getActivo());
    }
}
