/*
 * Robolectric tests of the page reader. setUp reaches the index screen through the splash screen
 * and main menu as a user would, waits for the index's background page fetch, and opens a database
 * helper on the same application. Each test then opens View_pages at a chosen position and checks
 * what it draws, fetches, bookmarks or saves. Several tests remove a cached page or point the page
 * base address at a local HttpServer to shape how a fetch behaves.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import dalvik.system.CloseGuard;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.quran.db.QuranDatabaseHelper;
import model.Bookmark;

/**
 * Native graphics mode makes decoded bitmaps carry their real pixels, which the colour checks
 * below read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicQuranTest {
    private Application app;
    private Tajweed_Quran_Activity index;
    private QuranDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        index = Robolectric.buildActivity(Tajweed_Quran_Activity.class, Host.fromMenu(R.id.graphic_quran)).setup().get();
        // join blocks until the index's page fetch has finished, so the cache holds every page
        // before a test reads it.
        index.pageFetch.join();
        db = new QuranDatabaseHelper(app);
    }

    /**
     * PageNo is a zero-based position: openPages(1) shows the second page, page002.
     */
    private View_pages openPages(int page) {
        return Robolectric.buildActivity(View_pages.class, new Intent().putExtra("PageNo", page)).setup().get();
    }

    /**
     * nextStarted removes the intent from the shadow's queue, so each call checks and consumes
     * exactly one start; with nothing started it returns null and this fails.
     */
    private void assertStarted(int page) {
        Intent started = Host.nextStarted();
        assertEquals(View_pages.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getIntExtra("PageNo", -1));
    }

    @Test
    public void theFetchedPagesAreShownDecryptedRightToLeft() {
        // The fetch in setUp leaves four files in the hidden .tdata cache folder, the same four
        // the adapter counts below.
        assertEquals(4, new File(app.getCacheDir(), ".tdata").list().length);
        View_pages pages = openPages(1);
        ViewPager pager = pages.findViewById(R.id.myviewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        // A 180 degree Y rotation mirrors the pager, so paging runs right to left.
        assertEquals(180f, pager.getRotationY(), 0f);
        // instantiateItem builds the view for position 1 directly, so no layout pass is needed to
        // inspect its image.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        ImageView image = page.findViewById(R.id.image);
        // page002.png is a blue block on cream
        assertEquals(0xFF1565C0, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(60, 90));
    }

    /**
     * Reads the pixel at (60, 90) of the bitmap shown at a position; the test tells pages apart by
     * that single colour.
     */
    private int shownColour(ViewPager pager, int position) {
        View page = (View) pager.getAdapter().instantiateItem(pager, position);
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap().getPixel(60, 90);
    }

    @Test
    public void aMissingPageIsFetchedAndEachPlaceShowsItsOwnPage() throws Exception {
        // Deleting page001 forces the reader to fetch it, while page002 can still be drawn from
        // the cache at once.
        File first = new File(app.getCacheDir(), ".tdata/page001.png");
        first.delete();
        View_pages pages = openPages(1);
        ViewPager pager = pages.findViewById(R.id.myviewpager);
        assertEquals(0xFF1565C0, shownColour(pager, 1));
        // Waits for both the fetched file and the view with id image2 to be GONE; only then must
        // position 0 show page001's own colour and not a neighbour's.
        Host.waitFor(() -> first.exists() && pages.findViewById(R.id.image2).getVisibility() == View.GONE);
        assertEquals(0xFF00796B, shownColour(pager, 0));
    }

    @Test
    public void aPageDownloadBrokenMidwayLeavesNoFile() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the BP address.
        HttpServer dropping = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        AtomicBoolean asked = new AtomicBoolean();
        dropping.createContext("/", exchange -> {
            asked.set(true);
            // A response length of 0 means chunked transfer; the handler writes 3000 bytes and
            // then throws, so the client receives a body cut off midway.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        dropping.start();
        try {
            // BP in the "my pref" preferences is the base address pages are fetched from; commit
            // writes it before the reader starts.
            app.getSharedPreferences("my pref", 0).edit()
                    .putString("BP", "http://localhost:" + dropping.getAddress().getPort() + "/").commit();
            File first = new File(app.getCacheDir(), ".tdata/page001.png");
            first.delete();
            openPages(1);
            // First confirms the reader actually asked the dropping server, then that the partial
            // body was not kept as page001.png.
            Host.waitFor(asked::get);
            Host.waitFor(() -> !first.exists());
        } finally {
            dropping.stop(0);
        }
    }

    @Test
    public void showingPagesLeavesNoBookmarkCursorOpen() throws Exception {
        // CloseGuard reports can arrive from the finalizer thread, so the list must accept writes
        // from another thread.
        List<String> leaks = new CopyOnWriteArrayList<>();
        CloseGuard.Reporter reporter = CloseGuard.getReporter();
        // Keeps only reports whose allocation stack passes through isBookmarked, so unclosed
        // objects from elsewhere do not fail this test.
        CloseGuard.setReporter((message, site) -> {
            for (StackTraceElement call : site.getStackTrace())
                if (call.getMethodName().equals("isBookmarked"))
                    leaks.add(message);
        });
        try {
            ViewPager pager = openPages(0).findViewById(R.id.myviewpager);
            for (int page = 1; page < 4; page++)
                pager.setCurrentItem(page);
            // Finalizers run only after a collection finds the object, which may take several
            // rounds, so up to five are tried, stopping at the first report.
            for (int i = 0; i < 5 && leaks.isEmpty(); i++) {
                System.gc();
                System.runFinalization();
            }
            assertEquals(0, leaks.size());
        } finally {
            // The reporter is process-wide, so the previous one is restored even when the test
            // fails.
            CloseGuard.setReporter(reporter);
        }
    }

    @Test
    public void aSurahRowOpensItsFirstPageAndBackSavesThePageRead() {
        // Idling the main looper lets the index list fill its 114 rows before the click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView surahs = index.findViewById(R.id.surahindex_listview);
        assertEquals(114, surahs.getAdapter().getCount());
        // Row 2, the third surah, must start the reader at zero-based position 45.
        shadowOf(surahs).performItemClick(2);
        assertStarted(45);

        View_pages pages = openPages(0);
        ((ViewPager) pages.findViewById(R.id.myviewpager)).setCurrentItem(2);
        // Back from position 2 stores that position under "key" in "my pref".
        pages.onBackPressed();
        assertEquals(2, app.getSharedPreferences("my pref", 0).getInt("key", -1));
    }

    @Test
    public void theFavButtonAddsThenRemovesTheBookmarkOfThePage() {
        // Position 2 is the third page, so the bookmark is stored as page 3; a second click
        // removes it again.
        View_pages pages = openPages(2);
        pages.findViewById(R.id.fav_btn).performClick();
        assertTrue(db.isBookmarked(3));
        pages.findViewById(R.id.fav_btn).performClick();
        assertFalse(db.isBookmarked(3));
    }

    private void goTo(View_pages pages, String page) {
        pages.findViewById(R.id.goto_d).performClick();
        Host.enter(page);
    }

    @Test
    public void goToPageChecksTheNumberThenReopensAtThatPage() {
        View_pages pages = openPages(0);
        goTo(pages, "");
        assertEquals("Give the page number", ShadowToast.getTextOfLatestToast());
        goTo(pages, "0");
        assertEquals("Page 0 not Exist", ShadowToast.getTextOfLatestToast());
        // With four pages, 7 is out of range: the toast names the total and the reader stays open.
        goTo(pages, "7");
        assertEquals("Total Pages 4", ShadowToast.getTextOfLatestToast());
        assertFalse(pages.isFinishing());
        // A valid entry of 3 starts a new reader at position 2 and finishes this one.
        goTo(pages, "3");
        assertStarted(2);
        assertTrue(pages.isFinishing());
    }

    @Test
    public void theBookmarkListRemovesOneAfterConfirmingAndOpensAPage() {
        // Bookmarks hold one-based pages; after page 3 is removed, row 0 is page 5, which opens at
        // position 4.
        for (int page : new int[] { 3, 5 }) {
            Bookmark bookmark = new Bookmark();
            bookmark.setPage(page);
            db.addBookmark(bookmark);
        }
        index.findViewById(R.id.bookmarks_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.bookmark_listview);
        // A long press only asks for confirmation; the row goes after the positive button and a
        // looper idle.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove BookMark", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getBookmarks().size());
        assertEquals(5, db.getBookmarks().get(0).getPage());

        list.performItemClick(null, 0, 0);
        assertStarted(4);
    }
}
