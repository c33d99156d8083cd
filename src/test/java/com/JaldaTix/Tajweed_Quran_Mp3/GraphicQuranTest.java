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

import java.io.File;

import app.quran.db.QuranDatabaseHelper;
import model.Bookmark;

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
        index.pageFetch.join();
        db = new QuranDatabaseHelper(app);
    }

    private View_pages openPages(int page) {
        return Robolectric.buildActivity(View_pages.class, new Intent().putExtra("PageNo", page)).setup().get();
    }

    private void assertStarted(int page) {
        Intent started = Host.nextStarted();
        assertEquals(View_pages.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getIntExtra("PageNo", -1));
    }

    @Test
    public void theFetchedPagesAreShownDecryptedRightToLeft() {
        assertEquals(4, new File(app.getCacheDir(), ".tdata").list().length);
        View_pages pages = openPages(1);
        ViewPager pager = pages.findViewById(R.id.myviewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(180f, pager.getRotationY(), 0f);
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        ImageView image = page.findViewById(R.id.image);
        // page002.png is a blue block on cream
        assertEquals(0xFF1565C0, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(60, 90));
    }

    @Test
    public void aSurahRowOpensItsFirstPageAndBackSavesThePageRead() {
        shadowOf(Looper.getMainLooper()).idle();
        ListView surahs = index.findViewById(R.id.surahindex_listview);
        assertEquals(114, surahs.getAdapter().getCount());
        shadowOf(surahs).performItemClick(2);
        assertStarted(45);

        View_pages pages = openPages(0);
        ((ViewPager) pages.findViewById(R.id.myviewpager)).setCurrentItem(2);
        pages.onBackPressed();
        assertEquals(2, app.getSharedPreferences("my pref", 0).getInt("key", -1));
    }

    @Test
    public void theFavButtonAddsThenRemovesTheBookmarkOfThePage() {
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
        goTo(pages, "7");
        assertEquals("Total Pages 4", ShadowToast.getTextOfLatestToast());
        assertFalse(pages.isFinishing());
        goTo(pages, "3");
        assertStarted(2);
        assertTrue(pages.isFinishing());
    }

    @Test
    public void theBookmarkListRemovesOneAfterConfirmingAndOpensAPage() {
        for (int page : new int[] { 3, 5 }) {
            Bookmark bookmark = new Bookmark();
            bookmark.setPage(page);
            db.addBookmark(bookmark);
        }
        index.findViewById(R.id.bookmarks_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.bookmark_listview);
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
