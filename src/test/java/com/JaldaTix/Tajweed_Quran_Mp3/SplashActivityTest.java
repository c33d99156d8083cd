package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.quran.db.QuranDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void firstLaunchDownloadsTheListsAndOpensTheMainMenu() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Main_Menu.class.getName(), Host.nextStarted().getComponent().getClassName());
        QuranDatabaseHelper db = new QuranDatabaseHelper(app);
        assertEquals(3, db.getQariCount());
        assertEquals(114, db.getSurahCount());
    }
}
