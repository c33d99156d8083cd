/*
 * Checks the links the app opens: rows of the more-Qurans list, which try a store address and fall
 * back to a web address, and the player drawer's about, other-app and share items. By default
 * Robolectric records every started intent whether or not anything handles it, so the first test
 * turns on activity checking and registers a handler for only the addresses each case may open.
 * The drawer test reaches the player through the main menu so it starts from the intent the menu
 * builds.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreQuransTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    private ListView list() {
        ListView list = Robolectric.buildActivity(MoreQuransActivity.class).setup().get().findViewById(R.id.more_quran_listview);
        assertEquals(5, list.getAdapter().getCount());
        return list;
    }

    private static void installAppFor(String uri) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void aRowOpensItsAppsStorePageOrTheWebPageWithoutAStore() {
        // As on a device, an intent that no app handles can't be started; a browser is there.
        shadowOf(app).checkActivities(true);
        // Only the web address resolves at first, so row 3 falls back to it.
        installAppFor("https://play.google.com/store/apps/details?id=com.examplestudio.AlQuranReaderIP");
        list().performItemClick(null, 3, 3);
        assertEquals("https://play.google.com/store/apps/details?id=com.examplestudio.AlQuranReaderIP",
                Host.nextStarted().getDataString());

        // Once the market address resolves too, the same row opens it in preference to the web
        // page.
        installAppFor("market://details?id=com.examplestudio.AlQuranReaderIP");
        list().performItemClick(null, 3, 3);
        assertEquals("market://details?id=com.examplestudio.AlQuranReaderIP", Host.nextStarted().getDataString());
    }

    @Test
    public void theDrawersLinksStartTheirIntents() throws Exception {
        SurahPlayerActivity player = Robolectric.buildActivity(SurahPlayerActivity.class, Host.fromMenu(R.id.mp3_quran)).setup().get();
        NavigationView drawer = player.findViewById(R.id.nav_view);
        player.onNavigationItemSelected(drawer.getMenu().findItem(R.id.about_us));
        assertEquals("http://publisher.example/", Host.nextStarted().getDataString());
        player.onNavigationItemSelected(drawer.getMenu().findItem(R.id.q1));
        assertEquals("market://details?id=com.JaldaTix.AlQuranUrdu", Host.nextStarted().getDataString());
        player.onNavigationItemSelected(drawer.getMenu().findItem(R.id.share));
        // Share starts a chooser, so the text is found in the wrapped intent under EXTRA_INTENT.
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tajweed Quran with Audio\nhttps://play.google.com/store/apps/details?id=com.JaldaTix.Tajweed_Quran_Mp3",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
