package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.PublisherServer;

/**
 * What a device and the publisher's server give the app, for the tests and the start: the stub
 * server on the port of R.string.server_url, a signing certificate, media info for the player.
 */
final class Host {
    static final File DATA = new File("stubs/data");

    static Application start() throws Exception {
        if (System.getProperty("stub.server") == null) {
            PublisherServer.start(8642, DATA);
            System.setProperty("stub.server", "8642");
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[] { new Signature("0a0b0c0d") };
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return app;
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Launches the app, taps a main menu button as a user would, and returns the screen it starts. */
    static Intent fromMenu(int button) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Main_Menu menu = Robolectric.buildActivity(Main_Menu.class, nextStarted()).setup().get();
        shadowOf(app).clearNextStartedActivities();
        menu.findViewById(button).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }
}
