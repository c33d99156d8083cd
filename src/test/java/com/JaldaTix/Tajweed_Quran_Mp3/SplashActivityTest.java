/*
 * Tests the start-up path of SplashActivity under Robolectric. Each test first prepares the
 * database rows or the network state, then builds and sets up the splash activity. It then checks
 * which activity is started next and what QuranDatabaseHelper holds afterwards. The cases are: a
 * first launch with empty tables, both lists already stored, only reciters stored, no active
 * network, and a stored reciter list larger than the downloaded one.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import database.DatabaseHelper;
import model.Reciter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.quran.db.QuranDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Application returned by Host.start before each test. Tests read its shadow's queue of
     * started activities and pass it as the context to both database helpers.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void firstLaunchDownloadsTheListsAndOpensTheMainMenu() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The menu starts only after the splash has finished its work, so the test waits on the
        // shadow's started-activity queue instead of asserting straight after setup.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Main_Menu.class.getName(), Host.nextStarted().getComponent().getClassName());
        QuranDatabaseHelper db = new QuranDatabaseHelper(app);
        // A first launch leaves 11 reciter rows and 114 surah rows, one for each surah of the
        // Quran.
        assertEquals(11, db.getQariCount());
        assertEquals(114, db.getSurahCount());
    }

    /**
     * Reads a file under Host.DATA as UTF-8 text. Here it supplies the JSON lists that
     * DatabaseHelper parses and QuranDatabaseHelper stores.
     */
    private String sample(String file) throws Exception {
        return new String(Files.readAllBytes(Host.DATA.toPath().resolve(file)), "UTF-8");
    }

    @Test
    public void withTheListsStoredItOpensTheMainMenuAfterOneSecondWithoutDownloading() throws Exception {
        QuranDatabaseHelper db = new QuranDatabaseHelper(app);
        db.saveSurahs(new DatabaseHelper(app).parseSurahs(sample("surahs.json")));
        db.saveQaris(new DatabaseHelper(app).parseReciters(sample("qaris.json")));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idling 900 ms and then 100 more brackets a one-second delay. Nothing has started at 900
        // ms, and Main_Menu has started by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Main_Menu.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedRecitersWithoutTheSurahsStillDownloadTheSurahs() throws Exception {
        QuranDatabaseHelper db = new QuranDatabaseHelper(app);
        // Only reciters are saved, so the surah table stays empty and the splash must still fill
        // it with 114 rows.
        db.saveQaris(new DatabaseHelper(app).parseReciters(sample("qaris.json")));
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(114, db.getSurahCount());
    }

    @Test
    public void withoutAConnectionItAsksForTheInternet() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ConnectivityManager shadow report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Internet Required!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // -2 is DialogInterface.BUTTON_NEGATIVE, here labelled Exit. No activity is started while
        // the dialog is up.
        assertEquals("Exit", ShadowAlertDialog.getLatestAlertDialog().getButton(-2).getText().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aReciterListNoLargerThanTheStoredOneLeavesTheStoredRows() throws Exception {
        QuranDatabaseHelper db = new QuranDatabaseHelper(app);
        ArrayList<Reciter> stored = new ArrayList<>();
        // Twelve stored reciters are more than the 11 a download brings. The stored rows stay, so
        // the first name is still "Stored 0" and the count is still 12, while the surahs are still
        // fetched.
        for (int i = 0; i < 12; i++) {
            Reciter reciter = new Reciter();
            reciter.setName("Stored " + i);
            stored.add(reciter);
        }
        db.saveQaris(stored);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("Stored 0", db.getQaris().get(0).getName());
        assertEquals(12, db.getQariCount());
        assertEquals(114, db.getSurahCount());
    }
}
