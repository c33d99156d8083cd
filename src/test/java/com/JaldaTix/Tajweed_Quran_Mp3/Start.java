/*
 * Drives the launcher path as one test. Host.start supplies the application and the splash
 * activity is set up. Once the splash has started another activity, that intent builds and sets up
 * Main_Menu. The menu's decor view is drawn into an ARGB_8888 bitmap under native graphics and
 * compressed to target/start.png.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the launcher activity started as a device would start it, against the
 * server stand-in; prints the activity it reaches and writes a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = Host.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity reached = Robolectric.buildActivity(Main_Menu.class, Host.nextStarted()).setup().get();
        View screen = reached.getWindow().getDecorView();
        // Depends on setup having laid out the decor view. A width or height of zero makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached: " + reached.getClass().getName() + "\nScreenshot: " + png.getAbsolutePath());
    }
}
