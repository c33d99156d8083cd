package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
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

    static void answer(String title, int choice) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        if (choice > 0)
            dialog.getListView().performItemClick(null, choice, choice);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the player's row of a surah that isn't there and answers Yes to its download. */
    static SurahPlayerActivity downloadAndPlay(Intent playerIntent, int surah) throws Exception {
        File played = new File(RuntimeEnvironment.getApplication().getCacheDir(), "NewOne/track.mp3");
        played.delete();
        SurahPlayerActivity player = Robolectric.buildActivity(SurahPlayerActivity.class, playerIntent).setup().get();
        ((ListView) player.findViewById(R.id.surahindex_listview)).performItemClick(null, surah - 1, surah - 1);
        answer("Download Required", 0);
        waitFor(played::exists);
        return player;
    }

    /** Types into the latest dialog's field and presses its positive button. */
    static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A verse file of the sample data, as the server has it before encrypting. */
    static byte[] verse(int surah, int verse) throws Exception {
        return Files.readAllBytes(new File(DATA, String.format("audio/%03d/%03d%03d.mp3", surah, surah, verse)).toPath());
    }

    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }
}
