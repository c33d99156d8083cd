/*
 * Plays per-verse recitation audio for a chosen surah and reciter. A list tap passes a
 * storage-permission check to playSelectedSurah, which loads the cached verse files into mp3Paths
 * and plays them, or offers a download whose finish callback does the same. Each verse is
 * AES-decrypted to one cache file before MediaPlayer plays it. onCompletion replays or advances
 * per the stored repeat count, and the "my pref" preferences keep that count, the key and the
 * position saved on back press. Menus and the drawer handle reciter choice (which reruns
 * onCreate), playlists, go-to-verse, sharing and rating, and a random promoted app feeds an
 * end-of-surah banner.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import promo.AppPromoConfig;
import network.UrlBuilder;
import network.AudioStorage;
import app.gallavo.FileDownloader;
import app.gallavo.GallaVoManager;
import app.quran.adapter.SurahListAdapter;
import model.PromotedApp;
import model.Reciter;
import model.Surah;
import database.DatabaseHelper;
import receiver.PlaybackBroadcastReceiver;
import dialog.MessageDialog;
import dialog.ConnectionErrorDialog;
import app.quran.db.QuranDatabaseHelper;
import util.Mp3FileComparator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The activity is itself the listener for list taps, seek-bar drags, the prev, play and next
 * buttons, MediaPlayer completion and drawer item picks, so all of these callbacks read and write
 * the same fields below on the main thread.
 */
public class SurahPlayerActivity extends Activity implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnCompletionListener, NavigationView.OnNavigationItemSelectedListener {

    private QuranDatabaseHelper database;
    private DatabaseHelper prefStore;
    private ListView surahListView;
    private ImageView prevButton,playButton,nextButton;
    private View moreButton;
    private TextView gotoAyahText;
    private  TextView qariButton;
    private View dropdownView;
    private SeekBar seekBar;
    private DropdownMenu dropdownMenu;
    /**
     * Counts play-button taps and is never reset, not even when onCreate reruns, so only the very
     * first tap of this instance moves versePosition to the surah's start before toggling.
     */
    private int playClicks = 0;
    private ArrayList<Surah> surahs;
    private SurahListAdapter surahAdapter;
    /**
     * Absolute paths of the current surah's encrypted verse files, filled and sorted by
     * loadMp3Files; versePosition indexes this list, and its size marks the end of the surah in
     * onCompletion.
     */
    private ArrayList<String> mp3Paths;
    private ArrayList<String> mp3Names;
    /**
     * Download URL built by ensureSurahAudio and isSurahCached from the base URL, the reciter's
     * folder and the surah's file name; every cache check overwrites it.
     */
    private String currentPath;
    /**
     * Static, so the value is shared by every instance of this activity; initHelpers sets it back
     * to STATE_IDLE each time onCreate runs, and the play button's toggle in onClick moves it
     * between the three states below.
     */
    private static int playbackState;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    /**
     * Index into mp3Paths of the verse being played. Every start-of-surah path sets it to 1 for
     * surah number 1 and to 0 for the rest, and onBackPressed saves it under "Pos".
     */
    private int versePosition = 0;
    private FileDownloader downloader;
    private GallaVoManager fullQuranDownloader;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private Surah currentSurah;
    private Reciter currentReciter;
    /**
     * surahIndex is the list position whose files are loaded and played; requestedIndex is the
     * position last tapped. surahIndex takes requestedIndex only once that surah's audio is known
     * to be present, either cached or just downloaded, so declining the download leaves playback
     * on the old surah.
     */
    private int surahIndex = 0;
    private int requestedIndex = 0;
    private PlaylistDialog playlistDialog;
    LinearLayout adLayout;
    TextView adTitle;
    ImageView adImage,closeAdButton;
    TextView repeatText;
    /**
     * repeatCount mirrors the "count_p" preference, which the repeat counter keeps between 0 and
     * 5; repeatProgress counts how often the current verse has finished in onCompletion and is
     * cleared when the verse advances.
     */
    int repeatCount;
    int repeatProgress = 0;
    private String goToVerseInput;
    SharedPreferences prefs;
    QariDialog qariDialog;
    private ArrayList<Reciter> reciterList;
    private ArrayList<PromotedApp> promoApps;
    private String adBaseUrl;
    private Bitmap coverBitmap;
    private File promotedAppsDir;
    private ProgressDialog progressDialog;
    /**
     * encryptionKey holds the "EK" preference that decryptToCache turns into the AES key;
     * promoTitle and promoImageUrl are copied from the promoted app that pickRandomPromo draws.
     */
    private String promoTitle,promoImageUrl,encryptionKey;
    /**
     * Set from the download dialog's choice list: true starts the full-Quran download, false only
     * the tapped surah.
     */
    private boolean autoDownloadFull = false;
    SharedPreferences.Editor prefEditor;
    private AudioStorage audioStorage;
    private int extraCount = 0;

    /**
     * Queues one seekUpdater run a second from now. Since the Runnable reposts itself, a single
     * handler.removeCallbacks(seekUpdater) drops every pending run, which is how pausing,
     * completion and seek-bar touches stop the updates.
     */
    private void startSeekUpdates() {
        handler.postDelayed(seekUpdater, 1000);
    }

    /**
     * Must run after setContentView and before updateHeader, setupClickListeners and
     * setupSurahList, all of which use these views.
     */
    private void bindViews() {
        surahListView = findViewById(R.id.surahindex_listview);
        prevButton    = findViewById(R.id.player_prev_btn);
        playButton    = findViewById(R.id.player_play_btn);
        nextButton    = findViewById(R.id.player_next_btn);
        seekBar       = findViewById(R.id.player_seekbar);
        moreButton    = findViewById(R.id.topbar_more_btn);
        qariButton    = findViewById(R.id.btn_qari_selection);
        gotoAyahText  = findViewById(R.id.btn_goto_ayah);
    }

    /**
     * Builds the database helpers and downloaders, loads the surah and reciter lists and reads the
     * saved reciter. onCreate calls it before updateHeader, which reads surahs.get(surahIndex).
     */
    private void initHelpers() {
        prefStore     = new DatabaseHelper(this);
        database      = new QuranDatabaseHelper(this);
        mp3Paths      = new ArrayList<>();
        mp3Names      = new ArrayList<>();
        downloader    = new FileDownloader(this);
        fullQuranDownloader = new GallaVoManager(this);
        // A rerun of onCreate releases the player it replaces.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer   = new MediaPlayer();
        // Created on the main thread in onCreate, so it runs seekUpdater there, where the seek bar
        // may be touched.
        handler       = new Handler();
        // A fresh player has no data source, so the idle state makes the next play tap call
        // playVerse instead of resuming.
        playbackState = STATE_IDLE;
        reciterList   = database.getQaris();
        audioStorage  = new AudioStorage(this);
        surahs         = database.getSurahs();
        // currentReciter is read only here, so the reciter listeners rerun onCreate to make
        // download paths and cache checks use the newly saved reciter.
        currentReciter = prefStore.getSelectedReciter();
    }

    /**
     * With a null surah list no adapter or item listener is set, so list taps do nothing and only
     * a toast appears.
     */
    private void setupSurahList() {
        if (surahs != null) {
            surahAdapter = new SurahListAdapter(this, surahs);
            surahListView.setAdapter(surahAdapter);
            surahListView.setOnItemClickListener(this);
        } else {
            Toast.makeText(this, "Something is going wrong.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every menu action pauses playback and hides the menu before doing its own work, so nothing
     * keeps playing under a dialog, another screen or the store.
     */
    private void setupDropdownMenu() {
        dropdownView = findViewById(R.id.dropdownContainer);
        dropdownMenu = new DropdownMenu(this, dropdownView);
        dropdownMenu.setListener(new DropdownMenu.DropdownMenuListener() {
            @Override
            public void onMoreApps() {
                pausePlayback();
                dropdownMenu.hide();
                openPublisherApps();
            }

            @Override public void onExtraItem() { }

            @Override
            public void onCreatePlaylist() {
                pausePlayback();
                dropdownMenu.hide();
                Intent intent = new Intent(SurahPlayerActivity.this, Surah_Selection.class);
                startActivity(intent);
            }

            @Override
            public void onSelectQari() {
                pausePlayback();
                dropdownMenu.hide();
                qariDialog = new QariDialog(SurahPlayerActivity.this);
                qariDialog.setQariSelectedListener(new QariDialog.QariSelectedListener() {
                    @Override
                    public void onQariSelected(Reciter reciter) {
                        prefStore.setSelectedReciter(reciter);
                        gotoAyahText.setText(reciter.getName());
                        surahAdapter.notifyDataSetChanged();
                        qariDialog.dismiss();
                        // Rerunning onCreate with no saved state re-inflates the layout and
                        // rebuilds every helper, including a new MediaPlayer and currentReciter,
                        // so the whole screen now works with the chosen reciter.
                        onCreate(null);
                    }
                });
                qariDialog.show();
            }

            @Override
            public void onLikeOnFacebook() {
                pausePlayback();
                dropdownMenu.hide();
                // Opens the publisher's social page, trying its app first and the web address
                // second.
                openFacebookPage("YOUR_FACEBOOK_PAGE_ID",
                        "https://www.facebook.com/examplepublisher");
            }

            @Override
            public void onLoadPlaylist() {
                pausePlayback();
                dropdownMenu.hide();
                playlistDialog = new PlaylistDialog(SurahPlayerActivity.this);
                playlistDialog.setPlaylistListener(new PlaylistDialog.PlaylistListener() {});
                // The dialog's showing state right after it is built picks the branch: if it is
                // not showing, it is dismissed and a "no playlist" message is shown in its place.
                if (playlistDialog.isShowing()) {
                    playlistDialog.show();
                } else {
                    playlistDialog.dismiss();
                    MessageDialog messageDialog = new MessageDialog(SurahPlayerActivity.this);
                    messageDialog.showMessage("Sorry ! No playlist found !!!");
                }
            }

            @Override
            public void onRateApp() {
                pausePlayback();
                dropdownMenu.hide();
                rateApp();
            }

            // An ACTION_VIEW intent with the app-specific page scheme fails with
            // ActivityNotFoundException when no installed app handles that scheme, and the catch
            // then opens the fallback address in a browser.
            public void openFacebookPage(String pageId, String fallbackUrl) {
                try {
                    Intent fbIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/" + pageId));
                    startActivity(fbIntent);
                } catch (ActivityNotFoundException e) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(fallbackUrl));
                    startActivity(browserIntent);
                }
            }
        });
    }

    /**
     * Continues from the paused position without resetting the player, and restarts the
     * once-a-second seek bar refresh.
     */
    private void resumePlayback() {
        mediaPlayer.start();
        playButton.setBackgroundResource(
                R.drawable.pause_btn_bg);
        startSeekUpdates();
    }

    /**
     * Leaves playbackState unchanged; only the play button's toggle in onClick records
     * STATE_PAUSED. Many menu and dialog paths call it before acting.
     */
    private void pausePlayback() {
        mediaPlayer.pause();
        System.out.println("position in pausing audio"+versePosition);
        playButton.setBackgroundResource(
                R.drawable.play_btn_bg);
        handler.removeCallbacks(seekUpdater);
    }

    private void setupClickListeners() {
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        gotoAyahText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                dropdownMenu.hide();
                // currentSurah is set only when a surah is chosen, played or resumed, so before
                // that the dialog asks to play a surah first; the allowed range runs from 1 to its
                // verse count.
                if (currentSurah != null) {
                    String title = "Goto Verse";
                    String message = "Enter specific verse number from 1" +
                            " to " + currentSurah.getVerseCount();
                    showGoToVerseDialog(title, message);
                } else {
                    MessageDialog messageDialog = new MessageDialog(SurahPlayerActivity.this);
                    messageDialog.showMessage("Play the Surah First");
                }
            }
        });

        qariButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                dropdownMenu.hide();
                qariDialog = new QariDialog(SurahPlayerActivity.this);
                qariDialog.setQariSelectedListener(new QariDialog.QariSelectedListener() {
                    @Override
                    public void onQariSelected(Reciter reciter) {
                        prefStore.setSelectedReciter(reciter);
                        gotoAyahText.setText(reciter.getName());
                        surahAdapter.notifyDataSetChanged();
                        qariDialog.dismiss();
                        onCreate(null);
                    }
                });
                qariDialog.show();
            }
        });
    }

    /**
     * Fills the header at onCreate time from surahs.get(surahIndex), so surahs must hold an entry
     * at surahIndex. On a fresh instance surahIndex is 0, giving e.g. "Verse: 0 of 7 " for a first
     * surah of 7 verses.
     */
    private void updateHeader() {
        Surah si = surahs.get(surahIndex);
        int totalVerses = si.getVerseCount();
        qariButton.setText(prefStore.getSelectedReciter().getName());
        qariButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only while the TextView is selected and single-line, so both calls are
        // needed for long reciter names to scroll.
        qariButton.setSelected(true);
        qariButton.setSingleLine(true);
        gotoAyahText.setText("Verse: " + versePosition + " of " + totalVerses + " ");
    }

    /**
     * Decrypts mp3Paths.get(position) into the cache, hands the file descriptor to the player,
     * then prepares and starts it synchronously. Any failure before start, including a position
     * past the end of mp3Paths or a missing key, is caught and only logged, leaving the button and
     * playbackState as they were.
     */
    private void playVerse(int position) {
        FileInputStream fis = null;
        try {
            String encPath = mp3Paths.get(position);
            File decrypted = decryptToCache(encPath);
            fis = new FileInputStream(decrypted);
            FileDescriptor fd = fis.getFD();

            // setDataSource is only allowed in the player's idle state, so reset is needed because
            // the player may be playing, paused or completed from the previous verse.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fd);
            // prepare returns only when the file is ready, so start can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();

            // The highlight follows surahIndex, not requestedIndex, so it marks the surah whose
            // files are loaded.
            surahAdapter.setHighlightedIndex(surahIndex);
            surahAdapter.notifyDataSetChanged();
            mediaPlayer.setOnCompletionListener(this);

            playButton.setBackgroundResource(R.drawable.pause_btn_bg);

            int verseNumber = position + 1;

            // The ninth list entry (index 8) counts verses from 1 over all files; every other
            // entry shows the index itself over one fewer than the file count. Example: with 8
            // files at index 3 it reads "Verse: 3 of 7 ", while index 8 with 8 files at index 3
            // would read "Verse: 4 of 8".
            if (surahIndex == 8 ) {
                String text = "Verse: " + verseNumber
                        + " of " + mp3Paths.size();
                gotoAyahText.setText(text);
            } else {
                String text = "Verse: " + (verseNumber - 1)
                        + " of " + (mp3Paths.size() - 1) + " ";
                gotoAyahText.setText(text);
            }

            playbackState = STATE_PLAYING;
            // Closing the stream once setDataSource and prepare have returned does not stop
            // playback, as the player holds its own reference to the opened file.
            fis.close();
            startSeekUpdates();
        } catch (Exception e) {
            Log.d("TAG", "Player error " + e.toString());
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Steps to the next index and plays it; the guard stops incrementing once versePosition
     * reaches mp3Paths.size().
     */
    private void playNextVerse() {
        if (versePosition < mp3Paths.size()) {
            versePosition++;
            System.out.println("position in play next audio audio"+versePosition);
            playVerse(versePosition);
        }
    }

    /**
     * Steps back one index, except that for surah number 1 any back tap jumps to index 1, the same
     * start position used elsewhere; at index 0 nothing happens. Example: surah number 1 at index
     * 4 goes to 1, another surah at 4 goes to 3.
     */
    private void playPreviousVerse() {
        if (versePosition > 0) {
            Surah surah = surahs.get(surahIndex);
            System.out.println("jjj=="+surah+" "+surah.getNumber());
            currentSurah = surah;
            if (surah.getNumber() == 1){
                System.out.println("hahaa");
                versePosition = 1;
            }else {
                versePosition--;
            }

            playVerse(versePosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view,
                            int position,
                            long id) {
        // Only the tapped position is stored here; surahIndex changes later, when the audio proves
        // to be present.
        requestedIndex = position;
        checkStoragePermission();
    }

    /**
     * Builds the download path and starts a download only when files are missing; when they are
     * present it does nothing. Surah number 9 expects exactly its verse count of files and others
     * one more, e.g. a 7-verse surah expects 8. surahIndex changes and playback starts only when
     * the download completes.
     */
    private void ensureSurahAudio(Surah surah) {

        // The base from UrlBuilder, the reciter's folder and the surah's file name make the
        // download URL, which isDownloaded receives with the surah number, reciter name and the
        // expected file count e computed below.
        currentPath = UrlBuilder.buildUrl(getApplicationContext(),
                2) + currentReciter.getFolder()
                + "/" + surah.getFileName();

        int s = surah.getNumber();
        int e;
        if (s == 9) {
            e = surah.getVerseCount();
        } else {
            e = surah.getVerseCount()+1;
        }

        boolean isDownloaded = downloader.isDownloaded(
                currentPath, s,
                currentReciter.getName(), e);

        if (!isDownloaded) {
            downloader.setLoadingMessage("Please wait " + surah.getName()
                    + " audio downloading in progress.");
            downloader.download(
                    currentPath,
                    s,
                    currentReciter.getName(),
                    false);

            downloader.setListener(new FileDownloader.DownloadListener() {

                @Override
                public void onFinished() {

                    // Set the play position after downloading complete
                    if (surah.getNumber() == 1) {
                        versePosition = 1;
                    }else {
                        versePosition = 0;
                    }

                    // The same per-surah, per-reciter directory string is built in
                    // playSelectedSurah, the play tap and the resume item; all copies must stay
                    // identical for a downloaded surah to be found again.
                    String configMp3Path = getApplicationContext()
                            .getCacheDir() + "/Android/data/"
                            + "com.JaldaTix.Tajweed_Quran_Mp3" +
                            "/files/.AlQuranIS/"
                            +surah.getNumber() +"/"
                            + currentReciter.getName() + "/";

                    // replaceAll strips every space in the whole path, so a reciter named "Abc
                    // Def" maps to folder "AbcDef", and any space in the cache directory path
                    // would be removed too.
                    String finalPath = configMp3Path.replaceAll(" ","");

                    System.out.println("This is media path="+finalPath);

                    // Load MP3 files from selected path
                    File mp3Dir = new File(finalPath);
                    loadMp3Files(mp3Dir);

                    // Set the play position after downloading complete
                    if (surah.getNumber() == 1) {
                        versePosition = 1;
                    }else {
                        versePosition = 0;
                    }

                    // Update selected index and refresh list
                    surahIndex = requestedIndex;
                    // The list shows the new selection only now, after the files are in place and
                    // mp3Paths has been reloaded.
                    surahAdapter.setSelectedIndex(requestedIndex);

                    // Start playing first verse
                    playVerse(versePosition);

                    // Notify list change
                    surahAdapter.notifyDataSetChanged();

                    // Update UI text
                    gotoAyahText.setText(
                            "Verse: " + versePosition + " of "
                                    + (surah.getVerseCount() -1 ) + " "
                    );

                    // This text replaces the one playVerse just set, e.g. "Verse: 0 of 7" for a
                    // 7-verse surah that is not surah number 1.
                    gotoAyahText.setText(
                            "Verse: " + versePosition + " of "
                                    + (surah.getVerseCount())
                    );

                    // Register broadcast receiver
                    PlaybackBroadcastReceiver receiver =
                            new PlaybackBroadcastReceiver(SurahPlayerActivity.this);

                    // Android 13+ needs an export flag when registering
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(
                                receiver.broadcastReceiver,
                                new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"),
                                RECEIVER_EXPORTED
                        );
                    } else {
                        registerReceiver(
                                receiver.broadcastReceiver,
                                new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast")
                        );
                    }

                    // Send broadcast
                    Intent intent = new Intent(
                            "com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast");
                    sendBroadcast(intent);

                    // Show notification
                    showNotification(
                            currentReciter.getName() + " Audio",
                            surah.getName() + " downloaded Successfully"
                    );

                    // Close downloader if not auto download
                    if (!autoDownloadFull) {
                        downloader.dismissProgressDialog();
                    }
                }

                @Override
                public void onError(String message) {

                    // The progress dialog is closed before the error dialog, the broadcast and the
                    // notification report the failure.
                    downloader.dismissProgressDialog();

                    ConnectionErrorDialog errorDialog =
                            new ConnectionErrorDialog(SurahPlayerActivity.this);

                    errorDialog.show(
                            SurahPlayerActivity.this,
                            "Connection Error!",
                            "Your are not currently connected to internet please check your connection first"
                    );

                    PlaybackBroadcastReceiver receiver =
                            new PlaybackBroadcastReceiver(SurahPlayerActivity.this);

                    // On failure the receiver is registered only from API 26 up, with the export
                    // flag that Android 13 and later ask for, and setPackage limits the broadcast
                    // to this package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(
                                receiver.broadcastReceiver,
                                new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"),
                                RECEIVER_EXPORTED
                        );
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        registerReceiver(
                                receiver.broadcastReceiver,
                                new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast")
                        );
                    }

                    Intent intent = new Intent(
                            "com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);

                    showNotification(
                            "Connection Error",
                            surah.getName() + " Intrupted arabic audio while downloading"
                    );
                }
            });
        }
    }

    /**
     * Same check as ensureSurahAudio: surah number 9 expects exactly its verse count and all
     * others one more. It also overwrites currentPath.
     */
    private boolean isSurahCached(Surah surah) {

        currentPath = UrlBuilder.buildUrl(getApplicationContext(),
                2) + currentReciter.getFolder()
                + "/" + surah.getFileName();

        int s = surah.getNumber();
        int e ;
        if (s == 9) {
            e = surah.getVerseCount();
        } else {
            e = surah.getVerseCount() + 1;
        }

        boolean isDownloaded = downloader.isDownloaded(
                currentPath, s,
                currentReciter.getName(), e);

        return isDownloaded;

    }

    /**
     * Like isSurahCached, but against a fixed remote base URL with the reciter's name instead of
     * its folder, and with the reciter read from prefStore on each call; countDownloadedSurahs
     * uses it for every surah.
     */
    private boolean isRemoteSurahCached(Surah surah) {

       // This local hides the field of the same name, so the check uses the saved reciter even if
       // onCreate has not rerun yet.
       Reciter  currentReciter = prefStore.getSelectedReciter();
        String configMp3Path = "http://publisher.example/MyQalam/alquran_audio/"
                + currentReciter.getName() + "/";
        String remotePath = configMp3Path + surah.getFileName();

        int s = surah.getNumber();
        int e = (s == 9) ? surah.getVerseCount() : surah.getVerseCount() + 1;

        return downloader.isDownloaded(
                remotePath, s,
                currentReciter.getName(), e);
    }

    /**
     * Builds and posts a notification whose tap brings this activity back. On Android 8 and later
     * a channel must exist before posting; creating one with an existing ID leaves it in place, so
     * repeated calls keep a single channel.
     */
    public void showNotification(String title,
                                 String subTitle) {

        Bitmap bm = BitmapFactory
                .decodeResource(
                        getResources(),
                        R.drawable.notification);

        long when = System.currentTimeMillis();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "my_channel_id",
                    "My Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationManager.createNotificationChannel(channel);
        }

        Intent startActivity2 = new Intent(
                this,
                SurahPlayerActivity.class
        );

        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this activity at the top of the
        // task, delivering the intent to it instead of creating a new one.
        startActivity2.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        // One of FLAG_IMMUTABLE or FLAG_MUTABLE must be given for PendingIntents on Android 12 and
        // later; this intent carries nothing to be filled in later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                startActivity2,
                PendingIntent.FLAG_IMMUTABLE
        );

        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "my_channel_id");
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle(title)
                .setContentText(subTitle)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setLargeIcon(bm)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(when);

        // The fixed ID 0 means each notification replaces the previous one instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQ_STORAGE = 45;

    /**
     * Picking an option only sets autoDownloadFull; Yes reads it. The flag is reset whenever the
     * dialog opens, in line with the preselected first option.
     */
    private void showDownloadDialog(final Surah surah) {
        autoDownloadFull = false;
        final CharSequence[] options = {
                "Download this Surah",
                "Download Full Quran Audio"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download Required");
        builder.setSingleChoiceItems(
                options,
                0,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,
                                int selectedIndex) {
                if (selectedIndex == 0) {
                    autoDownloadFull = false;
                }
                if (selectedIndex == 1) {
                    autoDownloadFull = true;
                }
            }
        });
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The full download runs through GallaVoManager, and the single-surah one through
                // ensureSurahAudio with the surah this dialog was opened for.
                if (autoDownloadFull) {
                    fullQuranDownloader.start();
                } else if (!autoDownloadFull) {
                    ensureSurahAudio(surah);
                }
                autoDownloadFull = false;
            }
        }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Decides whether playSelectedSurah runs now or only after the user answers the
     * write-permission request, which onRequestPermissionsResult handles under REQ_STORAGE.
     */
    public void checkStoragePermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M || sdkVersion >= Build.VERSION_CODES.R) {
            // Below Android 6 and from Android 11 (API 30) on no storage permission is requested
            playSelectedSurah();
            return;
        }
        // Android 6 – 10 (API 23 – 29)
        int writePermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQ_STORAGE
            );
        } else {
            playSelectedSurah();
        }
    }

    /**
     * Plays the surah at requestedIndex, which must be a valid list position. currentSurah is set
     * even when the audio is missing, so go-to-verse uses the requested surah's verse count from
     * here on.
     */
    public void playSelectedSurah() {

        dropdownMenu.hide();
        pausePlayback();

        Surah surah = surahs.get(requestedIndex);
        currentSurah = surah;

        if (isSurahCached(surah)) {
            // audio ready
            surahIndex = requestedIndex;
            surahAdapter.setSelectedIndex(requestedIndex);
            surahAdapter.notifyDataSetChanged();
            if (surah.getNumber() == 1) {
                versePosition = 1;
            }else {
                versePosition = 0;
            }
            String configMp3Path = getApplicationContext().getCacheDir()
                    + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3" +
                    "/files/.AlQuranIS/"+ surah.getNumber() +"/"
                    + currentReciter.getName() + "/";
            configMp3Path = configMp3Path.replaceAll(" ","");
            System.out.println("This is media path="+configMp3Path);

            File mp3Dir = new File(configMp3Path);
            loadMp3Files(mp3Dir);

            playVerse(versePosition);

        } else {
            // show download dialog
            showDownloadDialog(surah);
        }
    }

    /**
     * Rebuilds mp3Names and mp3Paths from the .mp3 files in dir and its subdirectories, then sorts
     * both with Mp3FileComparator. A missing or unreadable directory makes listFiles return null,
     * leaving both lists empty so playVerse has nothing to play.
     */
    public void loadMp3Files(File dir) {
        mp3Names.clear();
        mp3Paths.clear();

        File[] files = dir.listFiles();
        if (files != null) {
            System.out.println("in not null listfile");
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    System.out.println("in listfile director");
                    // The recursive call clears both lists, so entries found so far are copied out
                    // first and put back in front afterwards. Example: with a.mp3 already listed
                    // and sub holding b.mp3, the lists read [a.mp3, b.mp3] after the call.
                    ArrayList<String> names = new ArrayList<>(mp3Names);
                    ArrayList<String> paths = new ArrayList<>(mp3Paths);
                    loadMp3Files(files[i]); // recursively go into subdirectories
                    mp3Names.addAll(0, names);
                    mp3Paths.addAll(0, paths);

                } else if (files[i].getName().endsWith(".mp3")) {
                    mp3Names.add(files[i].getName());
                    mp3Paths.add(files[i].getAbsolutePath());

                }
            }
        }

        // listFiles returns names in no fixed order, and versePosition indexes mp3Paths directly,
        // so this sort alone sets the playback order.
        Mp3FileComparator mp3FileComparator = new Mp3FileComparator();
        Collections.sort(mp3Paths, mp3FileComparator);
        Collections.sort(mp3Names, mp3FileComparator);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        if (requestCode == REQ_STORAGE) {

            // grantResults can be empty when the request is interrupted, hence the length check
            // before reading index 0.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                playSelectedSurah();

            } else {

                // A denial is not asked again here; the dialog only tells the user how to grant
                // storage access in settings.
                AlertDialog.Builder permissonDialog = new AlertDialog.Builder(this);
                permissonDialog.setTitle("Permission Denied");
                permissonDialog.setMessage("You must have to allow this permission to download Audio " +
                        "To Allow this Permission Go into Application Manager -> AlQuran MP3 -> Permissions and allow permission of Storage");
                permissonDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();

                    }
                });
                permissonDialog.show();
            }
        }
    }

    /**
     * Asks for a verse number and plays mp3Paths at that same index. Input is digits only with at
     * most three characters, so parseInt sees values from 0 to 999; an empty entry shows a message
     * and reopens this dialog.
     */
    public void showGoToVerseDialog(String title, String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);

        // Create EditText
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER); // allow only numbers
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) }); // max 3 digits

        alert.setView(input);

        // Go Button
        alert.setPositiveButton("Go", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                goToVerseInput = input.getText().toString();

                if(!goToVerseInput.matches("")) {

                    int goToVerse = Integer.parseInt(input.getText().toString());
                    try {
                        // Example: for a 7-verse surah, entering 5 sets versePosition to 5 and
                        // plays index 5, while 0 or 8 brings up the range message.
                        if(goToVerse >= 1 && goToVerse <= currentSurah.getVerseCount()) {
                            versePosition = goToVerse;
                            playVerse(goToVerse);
                        }
                        else {
                            MessageDialog messageDialog = new MessageDialog(SurahPlayerActivity.this);
                            messageDialog.showMessage("Please enter specific verse number from 1" +
                                    " to " + currentSurah.getVerseCount());
                        }
                    } catch (Exception e) { }
                }
                else if(goToVerseInput.matches("")) {
                    MessageDialog messageDialog = new MessageDialog(SurahPlayerActivity.this);
                    messageDialog.showMessage("Please write playlist name first");
                    // title and message are captured from this call, so the reopened dialog asks
                    // the same question.
                    showGoToVerseDialog(title, message); // re-open if empty
                }
            }
        });

        // Cancel Button
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Closes the drawer, then handles the picked item. Most items act directly and return; only
     * the reciter and playlist items leave a dialog in d_Log that is shown at the end. Returning
     * false keeps the item from being shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Dialog d_Log = null;
        Intent intent;
        String packageName;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        int id = item.getItemId();
        if (id == R.id.select_qari) {
            pausePlayback();
            qariDialog = new QariDialog(SurahPlayerActivity.this);
            qariDialog.setQariSelectedListener(new QariDialog.QariSelectedListener() {
                @Override
                public void onQariSelected(Reciter reciter) {
                    prefStore.setSelectedReciter(reciter);
                    gotoAyahText.setText(reciter.getName());
                    surahAdapter.notifyDataSetChanged();
                    qariDialog.dismiss();
                    onCreate(null);
                }
            });
            d_Log = qariDialog;
        } else if (id == R.id.create_playlist) {
            pausePlayback();
            System.out.println("Size=="+countDownloadedSurahs());
            // Creating a playlist needs at least one surah found by the remote-path check;
            // countDownloadedSurahs runs its full scan on each call.
            if (countDownloadedSurahs() == 0){
                Toast.makeText(getApplicationContext(),"Please Download Surah First...",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            intent = new Intent(SurahPlayerActivity.this
                    , Surah_Selection.class);
            startActivity(intent);
            return false;

        } else if (id == R.id.load_playlist) {
            pausePlayback();
            playlistDialog = new PlaylistDialog(this);
            playlistDialog.setPlaylistListener(new PlaylistDialog.PlaylistListener() {});
            if (!playlistDialog.isShowing()) {
                playlistDialog.dismiss();
                MessageDialog messageDialog;
                messageDialog = new MessageDialog(this);
                messageDialog.showMessage("Sorry ! No playlist found !!!");
                return false;
            }
            d_Log = playlistDialog;
        } else if (id == R.id.daily) {
            // openAppByPackage launches the related app when installed, and otherwise opens its
            // store page.
            packageName = "com.JaldaTix.Qibla.Quran.Prayer.Hadith.DailyIslam";
            openAppByPackage(packageName);
            return false;
        } else if (id == R.id.q1) {
            packageName = "com.JaldaTix.AlQuranUrdu";
            openAppByPackage(packageName);
            return false;
        } else if (id == R.id.q2) {
            packageName = "com.JaldaTix.Quran_Word_by_Word";
            openAppByPackage(packageName);
            return false;
        } else if (id == R.id.multi) {
            packageName = "com.JaldaTix.AlQuranMultiTrans";
            openAppByPackage(packageName);
            return false;
        }else if (id == R.id.noorani_qaaida) {
            packageName = "com.JaldaTix.Noorani_Qaaidah";
            openAppByPackage(packageName);
            return false;
        } else if (id == R.id.rate_us) {
            pausePlayback();
            rateApp();
            return false;
        } else if (id == R.id.more_app) {
            pausePlayback();
            openPublisherApps();
            return false;

            }else if (id == R.id.like_on_fb) {
            pausePlayback();
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/examplepublisher"));
            startActivity(intent);
            return false;

        }else if (id == R.id.about_us) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://publisher.example/"));
            startActivity(intent);
            return false;

        }else if (id == R.id.share) {
            // The shared text links to this app's own store page, built from its package name.
            packageName = getPackageName();
            shareText("Tajweed Quran with Audio"+ "\n" +
                    "https://play.google.com/store/apps/details?id="+packageName);
            return false;
        }
        else if (id == R.id.save) {
            // The resume item reads the verse and surah saved by onBackPressed, scrolls the list
            // to that surah, loads its files and plays from the saved verse if they are present.
            // Example: leaving at list position 2, index 5 resumes list position 2 at mp3Paths
            // index 5.
            pausePlayback();
            System.out.println("Size=="+countDownloadedSurahs());
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            versePosition = prefs.getInt("Pos", 0);
            surahIndex = prefs.getInt("S_Id", 0);
            System.out.println("Play_Pos=="+versePosition);
            System.out.println("Surah_Id=="+surahIndex);
            if(!surahs.isEmpty()) {
                // setSelection is posted so it runs after the list has laid out its rows.
                surahListView.post(new Runnable() {
                    public void run() {
                        surahListView.setSelection(surahIndex);
                    }
                });
                surahAdapter.notifyDataSetChanged();
            }
            // "S_Id" defaults to 0, so without a saved position the first surah is used; a stored
            // index must still be within surahs.
            Surah surah = surahs.get(surahIndex);

            currentSurah = surah;
            System.out.println("ppp=="+surah.getNumber());
            // Configured media path
            String configMp3Path = getApplicationContext().getCacheDir()
                    + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3" +
                    "/files/.AlQuranIS/"+ surah.getNumber() +"/"
                    + currentReciter.getName() + "/";

            configMp3Path = configMp3Path.replaceAll(" ","");

            System.out.println("This is media path="+configMp3Path);

            // Load MP3 files from selected path
            File mp3Dir = new File(configMp3Path);
            loadMp3Files(mp3Dir);

            // Files are loaded before the check, but playback starts only when the cache check
            // passes; otherwise an alert asks for a download first.
            if (isSurahCached(surah)) {
                playVerse(versePosition);
            }else {
                AlertDialog.Builder alertNoPlaylist = new AlertDialog.Builder(this);
                alertNoPlaylist.setTitle("Alert!");
                alertNoPlaylist.setMessage("Data for " +surah.getName()+ " not available for " + currentReciter.getName() + ", " + "Download Surah Data First for Resume Listening.").setCancelable(
                        false).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alertNoPlaylist.create();
                alert.show();
            }
            return false;

            }
        else {
            return false;
        }
        // Reached only from the reciter and playlist branches, the only ones that fall through
        // with d_Log set.
        d_Log.show();
        return false;
    }

    /**
     * Decrypts the file at encryptedPath with AES into cache/NewOne/track.mp3 and returns that
     * file. The output name is fixed, so every call overwrites the previous verse's plain copy.
     */
    public File decryptToCache(String encryptedPath)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {

        File encrypted = new File(encryptedPath);
        File outputDir = new File(getApplicationContext().getCacheDir() + "/NewOne/");
        // mkdir creates only the last level, which is enough because the app cache directory
        // itself already exists.
        if (!outputDir.isDirectory()) {
            outputDir.mkdir();
        }
        File tempMp3 = new File(getApplicationContext().getCacheDir() + "/NewOne/track.mp3");
        // Both streams close however the decryption ends.
        try (FileInputStream fis = new FileInputStream(encrypted);
             FileOutputStream fos = new FileOutputStream(tempMp3)) {
            // The key is the "EK" preference's bytes in the platform's default charset, which must
            // come to 16, 24 or 32 bytes for AES; a missing preference leaves encryptionKey null,
            // and the resulting exception is caught and logged by playVerse.
            byte[] keyBytes = encryptionKey.getBytes();
            final SecretKeySpec secret = new SecretKeySpec(keyBytes, "AES");
            // "AES" alone leaves mode and padding to the security provider's default, which must
            // match how the files were encrypted.
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secret);
            final CipherOutputStream cos = new CipherOutputStream(fos, cipher);
            byte[] byteArray = new byte[1024];
            int i;
            // Streams in 1 KB blocks, so memory use does not grow with the file size.
            while ((i = fis.read(byteArray)) != -1) {
                cos.write(byteArray, 0, i);
            }
            fis.close();
            fos.flush();
            // Closing the CipherOutputStream runs the cipher's final step, which writes the last
            // block and removes padding; without it the output would end short.
            cos.close();
        }
        return tempMp3;
    }

    /**
     * Counts surahs whose files pass the remote-path check for the saved reciter; an empty list
     * gives 0.
     */
    public int countDownloadedSurahs() {

        int downloadedCount = 0;

        if (surahs.size() != 0) {
            for (int i = 0; i < surahs.size(); i++) {

                Surah surah = surahs.get(i);

                boolean isSurahAvailable =
                        isRemoteSurahCached(surah);

                if (isSurahAvailable) {
                    downloadedCount++;
                }
            }

        } else {
            downloadedCount = 0;
        }

        return downloadedCount;
    }


    private void shareText(String s) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, s);
        // The chooser lets the user pick the app to share through each time.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, which sends the user to the store listing instead. NEW_TASK starts the other app
     * in its own task.
     */
    private void openAppByPackage(String packageName) {

        // 1️⃣ Try to open the app
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);

        if (launchIntent != null) {         // ✅ App is installed
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);

        } else {
            // 2️⃣ App NOT installed → try Play Store app first
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(marketIntent);

            } catch (ActivityNotFoundException e) {
                // 3️⃣ Play Store app NOT installed → open Web version
                Intent webIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                );
                startActivity(webIntent);
            }
        }
    }

    // Picks the directory used to cache promoted app images
    public void createPromotedAppsDir() {

        System.out.println("In Create directory");

        // Uses a PromotedApps folder on shared external storage when it is mounted, otherwise the
        // app's cache directory; CoverImageLoader stores its image here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File sdCard = Environment.getExternalStorageDirectory();
            promotedAppsDir = new File(sdCard, "PromotedApps");

        } else {

            promotedAppsDir = getCacheDir();
            System.out.println("In check of getting cache dir");
        }

        if (!promotedAppsDir.exists()) {
            promotedAppsDir.mkdirs();
            System.out.println("making directory");
        }
    }

    /**
     * Writes the bitmap as PNG, which is lossless, so the quality value 80 has no effect. A null
     * bitmap or a write error is caught and printed, and the stream is closed in every case.
     */
    private void saveBitmap(Bitmap bitmap,
                    File f) {

        FileOutputStream out = null;

        try {

            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Loads the promoted app image off the main thread: onPreExecute prepares a progress dialog
     * and the image folder, doInBackground returns the cached image or downloads and saves it, and
     * onPostExecute dismisses the dialog. The bitmap is also kept in coverBitmap.
     */
    private class CoverImageLoader extends
            AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... args) {

            File cachedImage = new File(
                    promotedAppsDir,
                    "image.jpg"
            );

            System.out.println(
                    "cachedir path=" +
                            cachedImage.getPath()
            );

            // decodeFile returns null when no image is cached or the file can't be decoded, and
            // only then is the network used.
            coverBitmap = BitmapFactory.decodeFile(
                    cachedImage.getPath()
            );

            if (coverBitmap == null) {

                try {

                    // args[0] is adBaseUrl, the base address with the promoted app's image file
                    // name appended by pickRandomPromo.
                    URL imageUrl = new URL(args[0]);

                    try (InputStream imageStream =
                                 (InputStream) imageUrl.getContent()) {
                        coverBitmap = BitmapFactory.decodeStream(imageStream);
                    }

                    saveBitmap(
                            coverBitmap,
                            cachedImage
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            return coverBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap d) {

            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(SurahPlayerActivity.this);
            progressDialog.setMessage("Loading ...");

            // promotedAppsDir must be set before doInBackground builds its file path in it, so the
            // folder is chosen and created here on the main thread before the background work
            // begins.
            createPromotedAppsDir();
        }
    }

    /**
     * Opens this app's store listing in the store app, or its web page when no app handles the
     * market scheme.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
    }

    /**
     * A back press first closes an open drawer. Otherwise it pauses, shows an interstitial, saves
     * versePosition as "Pos" and surahIndex as "S_Id" for the resume item and onResume, and then
     * leaves.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            pausePlayback();
            MyApp.showInterstitialAd(this);
            System.out.println("hereeeeeeee");
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            prefEditor = prefs.edit();
            int Pos = versePosition;
            int S_Id = surahIndex;
            System.out.println("Play_Pos_Back=="+Pos);
            System.out.println("Surah_Id_Back=="+S_Id);
            prefEditor.putInt("Pos", Pos);
            prefEditor.putInt("S_Id", S_Id);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the values are there for the next read even though super.onBackPressed
            // finishes the activity right after.
            prefEditor.apply();
            super.onBackPressed();

        }
    }

    /**
     * Handles the prev, play and next buttons. A play tap reloads the files of the surah at
     * surahIndex each time; when they are present it toggles idle to playing, playing to paused
     * and paused to playing, and when they are missing it opens the download dialog.
     */
    @Override
    public void onClick(View view) {
        if (view == prevButton) {
            dropdownMenu.hide();
            playPreviousVerse();

        } else if (view == playButton) {
            dropdownMenu.hide();
            playClicks++;
            Surah surah = surahs.get(surahIndex);
            currentSurah = surah;

            // Configured media path
            String configMp3Path = getApplicationContext()
                    .getCacheDir()
                    + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3" +
                    "/files/.AlQuranIS/"+ surah.getNumber() +"/"
                    + currentReciter.getName() + "/";

            configMp3Path = configMp3Path.replaceAll(" ","");

            System.out.println("This is media path="+configMp3Path);

            // Load MP3 files from selected path
            File mp3Dir = new File(configMp3Path);
            loadMp3Files(mp3Dir);

            if (isSurahCached(surah)) {
                // Example: on the first tap of surah number 1, versePosition becomes 1, so
                // playback starts at index 1; later taps keep the current position.
                if (playClicks ==1) {
                    if (surah.getNumber() == 1){
                        versePosition = 1;
                    }else {
                        versePosition = 0;
                    }
                }

                // Toggle play/pause
                if (playbackState == STATE_IDLE) {
                    playVerse(versePosition);
                    playbackState = STATE_PLAYING;

                } else if (playbackState == STATE_PLAYING) {
                    pausePlayback();
                    playbackState = STATE_PAUSED;

                } else {
                    resumePlayback();
                    playbackState = STATE_PLAYING;
                }

            } else
            {
                // A surah that is not cached offers its download.
                requestedIndex = surahIndex;
                // requestedIndex was just set to surahIndex, so a download started from this
                // dialog leaves the same surah selected when onFinished copies requestedIndex.
                showDownloadDialog(surah);
            }

        } else if (view == nextButton) {
            dropdownMenu.hide();
            playNextVerse();

        } else if (view == dropdownView) {
        }
    }

    /**
     * Runs after each verse ends: the player is reset, the seek bar cleared and the state set to
     * idle, then the next track is chosen. With r = "count_p" above 0, a verse advances only after
     * r + 1 plays; with r = 0 it advances every time, and reaching mp3Paths.size() shows the promo
     * banner.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        mediaPlayer.reset();

        // Update UI
        playButton.setBackgroundResource(R.drawable.play_btn_bg);

        // Remove seek updates
        handler.removeCallbacks(seekUpdater);

        // Reset playback state
        playbackState = STATE_IDLE;

        // Reset seek bar progress
        seekBar.setProgress(0);

        System.out.println("here==" + versePosition + " " + (mp3Paths.size() - 1));

        if (versePosition <= mp3Paths.size() - 1) {

            System.out.println("here2==" + versePosition + " " + (mp3Paths.size() - 1));

            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            // The count is read again from preferences, so a change on the repeat counter applies
            // from the next completion.
            repeatCount = prefs.getInt("count_p", 0);
            int count = repeatCount;

            // Example: with r = 2, count is 3; the first two completions bring repeatProgress to 1
            // and 2 and replay the verse, and the third reaches 3, advances and clears
            // repeatProgress.
            if (repeatCount > 0) {
                ++repeatProgress;
                ++count;
                if (repeatProgress == count) {
                    // Move to next verse
                    versePosition++;
                    repeatProgress = 0;
                }
            } else {
                repeatProgress = 0;
                versePosition++;
                System.out.println("poss00==" + versePosition + " " + mp3Paths.size());
                // Example: with 8 files, finishing index 7 sets versePosition to 8, equal to the
                // size, so the banner shows; playVerse has no entry at index 8, and the
                // interstitial below shows.
                if (versePosition == mp3Paths.size()) {
                    updateAdBanner();
                }
            }

            // Play next track
            playVerse(versePosition);

            if (versePosition >= mp3Paths.size()) {
                MyApp.showInterstitialAd(this);
            }
        }
    }

    /**
     * The update Runnable is removed before release because it calls getDuration and
     * getCurrentPosition on the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(seekUpdater);
        mediaPlayer.release();
    }

    /**
     * Runs at launch and again through onCreate(null) after a reciter change. It sets up the ad
     * views and repeat counter, then calls initHelpers, bindViews and updateHeader in that order,
     * since the header needs both the surah list and the bound views, then wires the listeners,
     * banner ad, rate prompt and promo pick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        // FLAG_SECURE keeps this window's content out of screenshots, screen recordings and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        adLayout = findViewById(R.id.adviewlayout);
        adTitle = findViewById(R.id.titletext);
        adImage = findViewById(R.id.adimage);
        closeAdButton = findViewById(R.id.crossadview);

        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.GONE);
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link comes from the AppPromoConfig singleton that pickRandomPromo filled.
                String adHyperlink = AppPromoConfig.getInstance().getLinkUrl();
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse(adHyperlink));
                startActivity(i);
            }
        });
        repeatText = findViewById(R.id.repeat);
        prefs = getSharedPreferences("my pref", MODE_PRIVATE);
        prefEditor = prefs.edit();
        // The default is the field's current value: 0 on a fresh instance, the last count when
        // onCreate reruns.
        repeatCount = prefs.getInt("count_p", repeatCount);
        encryptionKey = prefs.getString("EK", null);
        System.out.println("counterInMainStart==" + repeatCount);
        repeatText.setText(repeatCount + "");
        repeatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("counterInMain==" + repeatCount);
                prefs = getSharedPreferences("my pref", MODE_PRIVATE);
                prefEditor = prefs.edit();
                ++repeatCount;
                prefEditor.putInt("count_p", repeatCount);
                prefEditor.apply();
                repeatText.setText(repeatCount + "");
                System.out.println("counterInMain2==" + repeatCount);

                // The counter cycles from 0 to 5: a tap from 5 stores 6, which is replaced at once
                // by 0 and also clears repeatProgress.
                if (repeatCount == 6) {
                    repeatCount = 0;
                    repeatProgress = 0;
                    repeatText.setText("0");
                    prefEditor.putInt("count_p", repeatCount);
                    prefEditor.apply();
                }
            }
        });

        initHelpers();
        bindViews();
        updateHeader();
        setupClickListeners();
        setupSurahList();
        setupDropdownMenu();

        MyApp.loadSmallBannerAd(SurahPlayerActivity.this, findViewById(R.id.adView),
                findViewById(R.id.banner_container));

        // Counts every onCreate, including reruns after a reciter change. At exactly 3 the rate
        // dialog opens and the count is set to 0 right away, because show does not wait for an
        // answer; Never or Rate later store 4, so the count passes 3 and the prompt does not
        // return, while Later stores 0 again.
        int appStart = prefStore.getAppStartCount() + 1;
        prefStore.saveAppStartCount(appStart);
        if (prefStore.getAppStartCount() == 3) {
            showRateDialog();
            prefStore.saveAppStartCount(0);

        }
        // The drawer's item listener is attached only when this button opens it, so drawer picks
        // reach onNavigationItemSelected after the first such open.
        moreButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                                              drawer.openDrawer(Gravity.LEFT);
                                              NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                                              navigationView.setNavigationItemSelectedListener(SurahPlayerActivity.this);
                                          }
                                      }
        );
        promoApps = database.getPromotedApps();
        adBaseUrl = "http://hosting.example/publisher/admin/our_other_apps/";
        // pickRandomPromo draws from this list, so it is only called when the list has an entry.
        if(promoApps.size() > 0){
            pickRandomPromo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // ignored
    }

    /**
     * Each resume, including the first one right after onCreate, sets surahIndex back to the
     * "S_Id" value onBackPressed saved, then scrolls to and highlights that surah.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("my pref", MODE_PRIVATE);
        surahIndex = prefs.getInt("S_Id", 0);
        System.out.println("Surah_Id=="+surahIndex);
        if(!surahs.isEmpty()) {
            surahListView.post(new Runnable() {
                public void run() {
                    surahListView.setSelection(surahIndex);
                }
            });
            System.out.println("wewewe");
            surahAdapter.setSelectedIndex(surahIndex);
            surahAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the refresh while the thumb is dragged, so the timer does not move it back under the
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(seekUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(seekUpdater);
        // Progress is in milliseconds because seekUpdater sets the maximum to the duration, so it
        // maps straight to seekTo.
        mediaPlayer.seekTo(seekBar.getProgress());
        startSeekUpdates();
    }

    /**
     * Copies duration and position, both in milliseconds, into the seek bar and reposts itself a
     * second later. Example: 12 s into a 30 s verse gives max 30000 and progress 12000.
     */
    private Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            int totalDuration = mediaPlayer.getDuration();
            int currentPosition = mediaPlayer.getCurrentPosition();

            seekBar.setMax(totalDuration);
            seekBar.setProgress(currentPosition);

            handler.postDelayed(this, 1000);
        }
    };

    // Picks a random promoted app and loads its image
    public void pickRandomPromo(){
        // Draws a random index and draws again whenever the entry's type is 3, so only entries of
        // other types reach the banner.
        int rnd = new Random().nextInt(promoApps.size());
        if (promoApps.get(rnd).getType() == 3) {
            pickRandomPromo();
        } else {
            // The image file name is appended to adBaseUrl, and the result goes both to
            // AppPromoConfig and to CoverImageLoader as its download address.
            adBaseUrl = adBaseUrl + promoApps.get(rnd).getImageFile();
            promoTitle = promoApps.get(rnd).getTitle();
            promoImageUrl = promoApps.get(rnd).getImageUrl();
            AppPromoConfig.getInstance().setPromo(promoTitle, adBaseUrl, promoImageUrl);
            new CoverImageLoader().execute(adBaseUrl);
        }
    }
    // Shows the promoted app banner if an image is available
    public void updateAdBanner() {
        // Reads the promoted app that pickRandomPromo put in the AppPromoConfig singleton. A null
        // image URL hides the banner, and Picasso fills the view asynchronously.
        AppPromoConfig appPromoConfig = AppPromoConfig.getInstance();
        String imageurl = appPromoConfig.getImageUrl();
        String adtitle;

        if (imageurl != null) {
            adtitle = appPromoConfig.getTitle();
            adTitle.setText(adtitle);
            Picasso.get().load(imageurl).into(adImage);
            adLayout.setVisibility(View.VISIBLE);

        } else {
            adLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the non-cancelable rate prompt. Never and Rate store 4 and Later stores 0 in the start
     * counter that onCreate compares with 3, so only Later lets the prompt come back, after three
     * more starts.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(SurahPlayerActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rate_app_dialog);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Button rate_btn = dialog.findViewById(R.id.RateDilog_rate_btn);
        Button never_btn = dialog.findViewById(R.id.RateDialog_Never_btn);
        Button later_btn = dialog.findViewById(R.id.RateDialog_Later_btn);
        never_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.saveAppStartCount(4);
                dialog.cancel();
                dialog.dismiss();
            }
        });
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.saveAppStartCount(0);
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                prefStore.saveAppStartCount(4);
                rateApp();
            }
        });
    }
    //this is publisher apps directing
    private void openPublisherApps() {
        // Searches the store app for the publisher's apps, falling back to a web page when no app
        // handles the market scheme.
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:\"Example Publisher\"")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=YOUR_DEVELOPER_ID")));
        }
    }
}
