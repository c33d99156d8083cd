/*
 * Shows the surah index of the graphic Quran and opens View_pages at a 0-based page, either from a
 * tapped row or from a chosen bookmark. On create it also starts a background thread that
 * downloads missing page files, using the base URL from the BP preference. The list adapter is
 * rebuilt on every resume from the saved last-read page, so it reflects reading done in
 * View_pages.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import app.quran.adapter.TajweedQuranAdapter;
import app.quran.db.QuranDatabaseHelper;
import data.FileManager;
import data.StreamUtils;
import model.AudioBytes;
import model.Bookmark;

/**
 * The graphic Quran's index: fetches the page files not yet downloaded, lists the surahs with
 * their first pages, and opens View_pages at a surah or at a bookmark.
 */
public class Tajweed_Quran_Activity extends Activity {
    private ListView surahList;
    private QuranDatabaseHelper dbHelper;
    /**
     * Holds the download thread started in onCreate; each onCreate starts a new one.
     */
    Thread pageFetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tajweed_quran);
        dbHelper = new QuranDatabaseHelper(this);
        surahList = (ListView) findViewById(R.id.surahindex_listview);
        surahList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // page_no is 1-based; PageNo is the pager's 0-based item.
                TextView pageNo = (TextView) view.findViewById(R.id.page_no);
                openPage(Integer.parseInt(pageNo.getText().toString()) - 1);
            }
        });
        findViewById(R.id.bookmarks_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkDialog dialog = new BookmarkDialog(Tajweed_Quran_Activity.this);
                dialog.setSelectionListener(new BookmarkDialog.OnBookmarkSelectedListener() {
                    @Override
                    public void onBookmarkSelected(Bookmark bookmark) {
                        // Bookmark pages are 1-based, so subtracting one gives the pager index;
                        // page 12 opens item 11.
                        openPage(bookmark.getPage() - 1);
                    }
                });
                dialog.show();
            }
        });
        fetchPages(getSharedPreferences("my pref", MODE_PRIVATE).getString("BP", null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View_pages saves its 0-based page under "key" on back.
        int readUpTo = getSharedPreferences("my pref", MODE_PRIVATE).getInt("key", -1) + 1;
        surahList.setAdapter(new TajweedQuranAdapter(this, dbHelper.getSurahs(), readUpTo));
    }

    /**
     * page is the 0-based pager position sent as the PageNo extra.
     */
    private void openPage(int page) {
        Intent intent = new Intent(this, View_pages.class);
        intent.putExtra("PageNo", page);
        startActivity(intent);
    }

    /**
     * Downloads, one after another in the background, each listed page file that is not in
     * FileManager's folder yet.
     */
    private void fetchPages(final String baseUrl) {
        // The folder and the page list are read on the calling thread before the thread starts, so
        // the loop works on that snapshot.
        final File folder = new File(new FileManager(this).basePath);
        final ArrayList<AudioBytes> pages = dbHelper.getAudioBytes();
        pageFetch = new Thread(new Runnable() {
            @Override
            public void run() {
                for (AudioBytes page : pages) {
                    File file = new File(folder, page.getFileName());
                    // Files already present are skipped, so a later launch resumes where an
                    // earlier fetch stopped.
                    if (file.exists()) {
                        continue;
                    }
                    try {
                        // The file name is appended directly to the base, so the base must already
                        // end with any separator the server path needs.
                        InputStream in = new URL(baseUrl + page.getFileName()).openStream();
                        OutputStream out = new FileOutputStream(file);
                        StreamUtils.copy(in, out);
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        file.delete();
                        return;
                    }
                }
            }
        });
        pageFetch.start();
    }
}
