/*
 * Drives the main menu against the stub server that Host.start runs. Its player and reader buttons
 * fetch a key and the page list into "my pref" before starting the next screen, while the rate,
 * more-apps and page buttons start view intents directly. setUp clears the activities started
 * while building the menu, so each test sees only the intents its own clicks start. One test
 * redirects the form endpoint to a local server that answers with an error body.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import app.quran.db.QuranDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private Application app;
    private Main_Menu menu;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("my pref", 0);
    }

    @Test
    public void mp3QuranFetchesTheKeysAndThePageListThenOpensThePlayer() throws Exception {
        menu.findViewById(R.id.mp3_quran).performClick();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SurahPlayerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // After the fetch, EK holds the key, BP the page base address on the stub server's port,
        // and the database holds four audio rows.
        assertEquals("TajweedQuranKey1", prefs().getString("EK", null));
        assertEquals("http://localhost:8642/pages/", prefs().getString("BP", null));
        assertEquals(4, new QuranDatabaseHelper(app).getAudioBytes().size());
    }

    @Test
    public void graphicQuranOpensTheReaderAndStoredKeysOpenThePlayerAtOnce() throws Exception {
        menu.findViewById(R.id.graphic_quran).performClick();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Tajweed_Quran_Activity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // With the key already stored by the graphic button's fetch, the player starts within the
        // click, with no wait.
        menu.findViewById(R.id.mp3_quran).performClick();
        assertEquals(SurahPlayerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anErrorReplyShowsTheNetworkDialogAndOpensNothing() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The body begins with "!Error!" and is sent with status 200, so it is the content, not
        // the status, that must mark the failure.
        failing.createContext("/", exchange -> {
            byte[] body = "!Error! refused".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        // bookUrl is a private static field, so reflection sets it on the class (the null target)
        // to point at the failing server.
        Field bookUrl = Main_Menu.class.getDeclaredField("bookUrl");
        bookUrl.setAccessible(true);
        bookUrl.set(null, "http://localhost:" + failing.getAddress().getPort() + "/book.php");
        try {
            menu.findViewById(R.id.mp3_quran).performClick();
            Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Network Connection".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            // On failure nothing is started and no key is stored.
            assertNull(Host.nextStarted());
            assertNull(prefs().getString("EK", null));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void rateMoreAppsAndFacebookStartTheirIntents() {
        menu.findViewById(R.id.rate_app).performClick();
        assertEquals("market://details?id=com.JaldaTix.Tajweed_Quran_Mp3", Host.nextStarted().getDataString());
        menu.findViewById(R.id.more_app).performClick();
        assertEquals("market://search?q=pub:\"ExampleStudio\"", Host.nextStarted().getDataString());
        menu.findViewById(R.id.fb).performClick();
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", Host.nextStarted().getDataString());
    }

    @Test
    public void startAsksForNotificationsHidesTheAdSlotsAndBackTogglesTheExitPanel() {
        // Creating the menu requests POST_NOTIFICATIONS as its first permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, menu.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.banner_container).getVisibility());
        View panel = menu.findViewById(R.id.backpress_linear);
        // The first back press shows the exit panel instead of leaving; cancel hides it, and exit
        // finishes the activity.
        menu.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        menu.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        menu.onBackPressed();
        menu.findViewById(R.id.exit_btn).performClick();
        assertEquals(true, menu.isFinishing());
    }
}
