/*
 * Runs the launch path under Robolectric with native graphics. The splash activity must start
 * intro, and intro's first screen must show the empty-list view over a grid with zero items. Along
 * the way it renders intro's window at 1080 by 1920 and writes it as a PNG under target.
 */
package com.ixranix.droidcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: SplashScreen hands on to intro, whose first screen is the vehicle list, empty on a new install.
 * It also draws that screen to target/app-start.png (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule public LoadsFinish loads = new LoadsFinish();
    @Test
    public void splashOpensIntroWithTheEmptyVehicleList() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Waits in real time, then runs the main looper's queued work, so the splash has started
        // its next activity before that activity is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(intro.class.getName(), next.getComponent().getClassName());

        // Starts intro with the very Intent the splash sent, so any extras it carries reach the
        // list.
        ActivityController<intro> c = Robolectric.buildActivity(intro.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = c.get().getWindow().getDecorView();
        // Measures and lays out the decor view at exactly the bitmap's size, so the draw below
        // fills the whole 1080 by 1920 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.emptyVehicle).getVisibility());
        assertEquals(0, ((GridView) c.get().findViewById(R.id.GridView1)).getCount());
    }
}
