/*
 * Plays a saved playlist of surahs, where each surah is a folder of per-verse encrypted MP3 files.
 * onCreate builds the fields, views and listeners, and onResume loads the playlist named in the
 * intent extras, sorts it and binds it to the list. A tapped row passes a storage-permission check
 * and reaches playSelectedTrack. That method either scans the surah folder into audioFiles and
 * plays from verseIndex, or offers a download. playTrack decrypts one file into the cache and
 * hands it to the MediaPlayer, and onCompletion steps to the next verse and then the next surah,
 * sharing verseIndex, trackIndex, selectedIndex, playState and audioFiles across these paths.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.quran.adapter.SurahListAdapter;
import dialog.MessageDialog;
import network.AudioStorage;
import network.UrlBuilder;
import database.DatabaseHelper;
import dialog.ConnectionErrorDialog;
import model.Reciter;
import model.Surah;
import app.quran.db.QuranDatabaseHelper;
import app.gallavo.FileDownloader;
import app.gallavo.GallaVoManager;
import util.Mp3FileComparator;
import util.SurahComparator;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The activity is its own listener for list taps, seek bar drags, the three player buttons,
 * playback completion and drawer menu items, so each of those callbacks is a method of this class.
 */
public class Showing_Playlist_Data extends Activity implements AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
        NavigationView.OnNavigationItemSelectedListener {

    private ListView surahListView;
    private ImageView prevButton, playButton, nextButton;
    private View dropdownContainer;
    private SeekBar seekBar;
    private View moreButton;
    private TextView qariButton, verseLabel;
    /**
     * Holds 0 when no file has been started (or after the last one ended), 1 while playing and 2
     * while paused; the play button branches on it. It is static, so it is shared by every
     * instance, and initFields resets it to 0.
     */
    private static int playState;

    private ArrayList<Surah> tracks;
    private SurahListAdapter trackAdapter;
    private QuranDatabaseHelper playlistDatabase;
    private AudioStorage audioStorage;
    private ArrayList<Reciter> reciters;
    private Reciter currentReciter;
    QariDialog qariDialog;
    private Surah currentSurah;
    private DatabaseHelper prefStore;
    private DropdownMenu dropdownMenu;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    /**
     * Counts play-button presses; only the first press picks the starting verse, so later presses
     * resume from the current verseIndex.
     */
    int playCount = 0;
    /**
     * Absolute paths of the current surah's MP3 files, sorted so that list index equals the
     * position passed to playTrack and held in verseIndex.
     */
    private ArrayList<String> audioFiles;
    private ArrayList<String> audioFileNames;
    /**
     * Surah 1 starts at index 1 and every other surah at 0, so the first file of those surahs is
     * skipped for surah 1.
     */
    private int verseIndex = 0;
    /**
     * trackIndex is the surah being played, while selectedIndex is the row last tapped;
     * playSelectedTrack copies one into the other only when the track is already downloaded.
     */
    private int trackIndex = 0; // index of current track;
    /**
     * Set by the download dialog's radio choice and read by its Yes button.
     */
    private boolean downloadWholeQuran = false;
    private GallaVoManager fullQuranDownloader;
    private String gotoInput;
    private int selectedIndex = 0;
    private FileDownloader downloader;
    /**
     * mediaPath is overwritten with the remote URL of a track on every isTrackDownloaded or
     * downloadTrack call; the play methods use local variables of the same name instead.
     */
    private String encryptionKey, mediaPath;
    private MenuItem loadPlaylistItem;

    SharedPreferences preferences;
    String playlistName;

    /**
     * Must run after setContentView and before setupListeners, which attaches listeners to these
     * views.
     */
    private void bindViews() {
        surahListView = (ListView) findViewById(R.id.surahindex_listview);
        prevButton = (ImageView) findViewById(R.id.player_prev_btn);
        playButton = (ImageView) findViewById(R.id.player_play_btn);
        nextButton = (ImageView) findViewById(R.id.player_next_btn);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar);
        moreButton = findViewById(R.id.topbar_more_btn);
        qariButton = (TextView) findViewById(R.id.btn_qari_selection);
        verseLabel = (TextView) findViewById(R.id.btn_goto_ayah);
    }

    /**
     * Tries the store app's scheme first; when no app can handle it, ActivityNotFoundException
     * sends the user to the web store page instead.
     */
    private void openPublisherOnMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"JaldaTix\""));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_DEVELOPER_ID"));
            startActivity(intent);
        }
    }

    /**
     * onCreate may be called again after a reciter change, so any existing MediaPlayer is released
     * before a new one replaces it. The stored key is null when absent; decryptToCache then
     * throws, and playTrack only logs the exception.
     */
    private void initFields() {
        prefStore = new DatabaseHelper(this);
        audioFiles = new ArrayList<String>();
        audioFileNames = new ArrayList<String>();
        downloader = new FileDownloader(this);
        fullQuranDownloader = new GallaVoManager(this);
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        handler = new Handler();
        playState = 0;
        playlistDatabase = new QuranDatabaseHelper(this);
        reciters = prefStore.getReciters();
        audioStorage = new AudioStorage(this);
        tracks = new ArrayList<Surah>();
        currentReciter = prefStore.getCurrentReciter();
        preferences = getSharedPreferences("my pref", MODE_PRIVATE);
        encryptionKey = preferences.getString("EK", null);

    }

    /**
     * A surah counts as downloaded when the downloader finds the expected number of files. Surah 9
     * expects exactly its verse count, and every other surah expects one more: a 7-verse surah
     * expects 8 files. As a side effect, this method also stores the remote URL in the mediaPath
     * field.
     */
    private boolean isTrackDownloaded(Surah track) {
        boolean trackDownloaded = false;
        mediaPath = UrlBuilder.buildUrl(getApplicationContext(), 2) + currentReciter.getFolderName() + "/"
                + track.getFileName();
        int length;
        if (track.getSurahNumber() == 9) {
            length = track.getVerseCount();
        } else {
            length = track.getVerseCount() + 1;
        }
        trackDownloaded = downloader.isDownloaded(mediaPath, track.getSurahNumber(), currentReciter.getId(), length);
        if (trackDownloaded) {
            return true;
        }
        return false;

    }

    /**
     * Starts a download only if the track is missing, then plays it from its first verse when the
     * download finishes. The expected count is the same as in isTrackDownloaded.
     */
    private void downloadTrack(final Surah track) {
        mediaPath = UrlBuilder.buildUrl(getApplicationContext(), 2) + currentReciter.getFolderName() + "/"
                + track.getFileName();
        int length;
        Boolean isDownloaded = false;
        if (track.getSurahNumber() == 9) {
            length = track.getVerseCount();
        } else {
            length = track.getVerseCount() + 1;
        }
        // The download starts only when the expected files are missing; otherwise this method does
        // nothing.
        isDownloaded = downloader.isDownloaded(mediaPath, track.getSurahNumber(), currentReciter.getId(), length);
        if (!isDownloaded) {
            downloader.setLoadingMessage("Please wait Quran Arabic audio downloading in progress.");
            downloader.download(mediaPath, track.getSurahNumber(), currentReciter.getId(), false);
            // The listener is attached right after the download call, and its callbacks drive what
            // happens once the download ends.
            downloader.setListener(new FileDownloader.DownloadListener() {
                @Override
                public void onFinished() {
                    if (track.getSurahNumber() == 1) {
                        verseIndex = 1;
                    } else {
                        verseIndex = 0;
                    }
                    // The local folder is keyed by surah number and reciter id, with spaces
                    // removed, so a reciter id that contains spaces still maps to a path without
                    // them.
                    String mediaPath = getApplicationContext().getCacheDir()
                            + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/" + track.getSurahNumber()
                            + "/" + currentReciter.getId() + "/";
                    mediaPath = mediaPath.replaceAll(" ", "");
                    System.out.println("This is media path=" + mediaPath);
                    File dir = new File(mediaPath);

                    scanAudioFiles(dir);
                    if (track.getSurahNumber() == 1) {

                        verseIndex = 1;
                    } else {
                        verseIndex = 0;
                    }
                    // The surah that was just downloaded becomes the current track and the
                    // highlighted row before its first verse plays.
                    trackIndex = selectedIndex;
                    trackAdapter.setSelectedIndex(selectedIndex);
                    playTrack(verseIndex);
                    trackAdapter.notifyDataSetChanged();
                    verseLabel.setText("Verse: " + verseIndex + " of " + (track.getVerseCount() - 1));
                    verseLabel.setText("Verse: " + verseIndex + " of " + track.getVerseCount());
                }

                @Override
                public void onError(String reason) {
                    ConnectionErrorDialog quranLanguageDialog = new ConnectionErrorDialog(Showing_Playlist_Data.this);
                    quranLanguageDialog.show(Showing_Playlist_Data.this, "Internet Required!",
                            "Internet required for data downloading to start app");
                }
            });

        }
    }

    /**
     * Every action except the extra item pauses playback and closes the menu before leaving the
     * screen or opening a dialog.
     */
    private void setupDropdownMenu() {
        dropdownContainer = findViewById(R.id.dropdownContainer);

        dropdownMenu = new DropdownMenu(this, dropdownContainer);
        dropdownMenu.title.setText("Edit playlist");

        dropdownMenu.setListener(new DropdownMenu.DropdownMenuListener() {
            @Override
            public void onMoreApps() {

                pausePlayback();
                dropdownMenu.close();
                openPublisherOnMarket();

            }

            @Override
            public void onExtraItem() {

                Intent intent = new Intent(Showing_Playlist_Data.this, MoreQuransActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCreatePlaylist() {
                pausePlayback();
                dropdownMenu.close();
                Intent intent = new Intent(Showing_Playlist_Data.this, Surah_Selection.class);
                startActivity(intent);

            }

            @Override
            public void onSelectQari() {
                pausePlayback();
                dropdownMenu.close();
                qariDialog = new QariDialog(Showing_Playlist_Data.this);
                qariDialog.setQariSelectedListener(new QariDialog.QariSelectedListener() {
                    @Override
                    public void onQariSelected(Reciter reciter) {
                        prefStore.saveReciter(reciter);
                        verseLabel.setText(reciter.getId());
                        trackAdapter.notifyDataSetChanged();
                        qariDialog.dismiss();
                        // Re-running onCreate rebuilds all fields with the new reciter and
                        // releases the old MediaPlayer; onResume then reloads the playlist.
                        onCreate(null);
                        onResume();
                    }
                });
                qariDialog.show();

            }

            @Override
            public void onLikeOnFacebook() {
                pausePlayback();
                dropdownMenu.close();
                openFacebookPage("YOUR_FACEBOOK_PAGE_ID", "https://www.facebook.com/examplepublisher");
            }

            // The two extras tell Surah_Selection to open this playlist, by name, for editing
            // instead of creating a new one.
            @Override
            public void onLoadPlaylist() {

                pausePlayback();
                dropdownMenu.close();
                Intent intent = new Intent(Showing_Playlist_Data.this, Surah_Selection.class);
                intent.putExtra("showing_playlist_data", "showing_playlist_data");
                intent.putExtra("playlist_name", playlistName);
                startActivity(intent);
            }

            @Override
            public void onRateApp() {
                pausePlayback();
                dropdownMenu.close();
                openRateApp();
            }
        });
    }

    /**
     * A fresh adapter is built on every onResume, so a reloaded playlist replaces the old rows. A
     * null list shows a toast and leaves the list unbound.
     */
    private void setupTrackList() {
        if (tracks != null) {
            trackAdapter = new SurahListAdapter(this, tracks);
            surahListView.setAdapter(trackAdapter);
            surahListView.setOnItemClickListener(this);
        } else {
            Toast.makeText(this, "Something is going wrong.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The verse label opens the go-to-verse dialog only after currentSurah has been set by a
     * tapped row or the play button.
     */
    private void setupListeners() {

        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        verseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                dropdownMenu.close();

                if (currentSurah != null) {
                    showGoToVerseDialog("Goto Verse", "Enter specific verse number from 1 to " + currentSurah.getVerseCount());

                } else {
                    MessageDialog dialog = new MessageDialog(Showing_Playlist_Data.this);
                    dialog.show("Play the Surah First");

                }

            }
        });
        qariButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pausePlayback();
                dropdownMenu.close();
                qariDialog = new QariDialog(Showing_Playlist_Data.this);
                qariDialog.setQariSelectedListener(new QariDialog.QariSelectedListener() {
                    @Override
                    public void onQariSelected(Reciter reciter) {
                        prefStore.saveReciter(reciter);
                        verseLabel.setText(reciter.getId());
                        trackAdapter.notifyDataSetChanged();
                        qariDialog.dismiss();
                        onCreate(null);
                        onResume();
                    }
                });
                qariDialog.show();
            }
        });

    }

    /**
     * Removing the progress callback stops the once-per-second seek bar refresh, so the bar
     * freezes at the paused position.
     */
    private void pausePlayback() {
        mediaPlayer.pause();
        System.out.println("position in pausing audio" + verseIndex);
        playButton.setBackgroundResource(R.drawable.play_btn_bg);
        handler.removeCallbacks(progressUpdater);

    }

    /**
     * Shows the reciter and verse header for trackIndex. An empty playlist has no header to show.
     */
    private void updateVerseHeader() {
        if (tracks.isEmpty())
            return;
        int count = tracks.get(trackIndex).getVerseCount();
        int number = tracks.get(trackIndex).getSurahNumber();

        // The reciter is read again from the store rather than from currentReciter, so a newly
        // saved reciter shows even before the fields are rebuilt.
        qariButton.setText(prefStore.getCurrentReciter().getId());
        qariButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        qariButton.setSelected(true);
        qariButton.setSingleLine(true);
        String name = tracks.get(trackIndex).getDisplayName().toString();
        verseLabel.setText("Verse: " + verseIndex + " of " + count);

    }

    /**
     * Single-choice index 0 downloads this surah and index 1 downloads the whole Quran. The flag
     * is reset whenever the dialog opens, so each dialog starts with a single-surah download.
     */
    private void showDownloadDialog(final Surah track) {
        downloadWholeQuran = false;
        final CharSequence items[] = {"Download this Surah", "Download Full Quran Audio"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download Required");
        // Index 0 is preselected, matching the false flag set above, so pressing Yes with no
        // change downloads the single surah.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    downloadWholeQuran = false;
                }
                if (which == 1) {
                    downloadWholeQuran = true;
                }

            }
        });
        // The whole-Quran download is handed to the manager's start, while a single surah goes
        // through downloadTrack, which also plays it when done. The flag is cleared afterwards.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (downloadWholeQuran) {

                    fullQuranDownloader.start();

                } else {
                    if (!downloadWholeQuran) {
                        downloadTrack(track);
                    }
                }
                downloadWholeQuran = false;

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();

            }
        });

        builder.show();

    }

    /**
     * The file at the given index is decrypted to a cache file, and that file is opened for the
     * player. The MediaPlayer state order reset, setDataSource, prepare, start is required;
     * calling start before prepare would throw. Any exception, such as an index past the list, a
     * missing key or a decode error, is logged and the stream closed. The play button and label
     * are then left as they were.
     */
    private void playTrack(int index) {
        FileInputStream fdescript = null;
        try {
            fdescript = new FileInputStream(decryptToCache(audioFiles.get(index)));

            FileDescriptor desc = fdescript.getFD();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(desc);
            mediaPlayer.prepare();

            mediaPlayer.start();
            // The row of trackIndex is highlighted, not selectedIndex, so while a download dialog
            // is open the playing row stays marked.
            trackAdapter.setHighlightedIndex(trackIndex);
            trackAdapter.notifyDataSetChanged();
            mediaPlayer.setOnCompletionListener(this);
            playButton.setBackgroundResource(R.drawable.stop_btn_bg);
            // Surah 9 has no leading extra file, so its label counts files from 1; for other surahs
            // index 0 of 8 files shows "Verse: 0 of 7".
            if (tracks.get(trackIndex).getSurahNumber() == 9) {
                verseLabel.setText("Verse: " + (index + 1) + " of " + audioFiles.size());
            } else
                verseLabel.setText("Verse: " + (index + 1 - 1) + " of " + (audioFiles.size() - 1));

            // The stream is closed only after prepare, because the player has finished with the
            // descriptor once setDataSource returns.
            playState = 1;
            fdescript.close();
            scheduleProgressUpdate();

        } catch (Exception e) {
            Log.d("TAG", "Player error " + e.toString());
            try {
                if (fdescript != null)
                    fdescript.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Stops at the last file without moving to the next surah; only onCompletion crosses surah
     * boundaries.
     */
    private void playNext() {
        if (verseIndex < audioFiles.size() - 1) {

            verseIndex++;
            System.out.println("position in play next audio audio" + verseIndex);
            playTrack(verseIndex);
        }

    }

    /**
     * Restarts the paused player where it stopped and restarts the seek bar refresh; it does not
     * change playState, which the caller sets.
     */
    private void resumePlayback() {
        mediaPlayer.start();
        playButton.setBackgroundResource(R.drawable.stop_btn_bg);
        scheduleProgressUpdate();
    }

    /**
     * Stops at index 0, so for surah 1 this can reach the file before its usual starting index 1.
     */
    private void playPrevious() {
        if (verseIndex > 0) {

            verseIndex--;

            playTrack(verseIndex);
        }

    }

    /**
     * An installed app is launched directly. Otherwise the store app is tried, and the return
     * keeps the final startActivity from running a second time. If no store app exists, the web
     * store page is opened.
     */
    private void openApp(String packageName) {
        Intent appIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (appIntent != null) {
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(marketIntent);
                return;
            } catch (ActivityNotFoundException e) {

                appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + packageName));

            }

        }
        startActivity(appIntent);

    }

    private void shareText(String shareBody) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Posts a single tick after one second; progressUpdater then reposts itself, so one call
     * starts a repeating refresh.
     */
    private void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 1000);
    }

    /**
     * The runtime storage prompt is used only from API 23 up to API 29; other versions go straight
     * to playback. Request code 45 is matched in onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int result = ContextCompat.checkSelfPermission(Showing_Playlist_Data.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                playSelectedTrack();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 45);
            }
        } else {
            playSelectedTrack();
        }
    }

    /**
     * Collects only files ending in .mp3. A missing or unreadable folder makes listFiles return
     * null, which leaves both lists empty, so a later playTrack fails on its index and is caught
     * there.
     */
    public void scanAudioFiles(File dir) {
        // The lists are cleared on each call; a subdirectory scan puts back what the parent scan had
        // already added.
        audioFileNames.clear();
        audioFiles.clear();
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            System.out.println("in not null listfile");
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    System.out.println("in listfile director");
                    ArrayList<String> names = new ArrayList<String>(audioFileNames);
                    ArrayList<String> files = new ArrayList<String>(audioFiles);
                    scanAudioFiles(listFile[i]);
                    audioFileNames.addAll(0, names);
                    audioFiles.addAll(0, files);
                } else {


                    if (listFile[i].getName().endsWith(".mp3")) {
                        audioFileNames.add(listFile[i].getName());
                        audioFiles.add(listFile[i].getAbsolutePath());

                    }
                }
            }
        }
        // Both lists are sorted with the same comparator so that file order becomes verse order;
        // the lists are sorted separately, not as pairs.
        Mp3FileComparator comparator = new Mp3FileComparator();
        Collections.sort(audioFiles, comparator);
        Collections.sort(audioFileNames, comparator);

    }

    /**
     * Every call writes to the same cache file, NewOne/decoded.mp3, so each verse overwrites the
     * previous one. The directory is made if it does not exist; mkdir creates only that one level,
     * under the existing cache directory.
     */
    public File decryptToCache(final String pathInput) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {

        final File in = new File(pathInput);
        final File tempDir = new File(getApplicationContext().getCacheDir() + "/" + "NewOne/");
        if (!tempDir.isDirectory()) {
            tempDir.mkdir();
        }
        final File out = new File(getApplicationContext().getCacheDir() + "/NewOne/" + "decoded.mp3");

        // Both streams close however the decryption ends.
        try (FileInputStream fis = new FileInputStream(in);
             FileOutputStream fos = new FileOutputStream(out)) {
            // The key bytes come straight from the stored string's default encoding, and "AES"
            // uses the provider's default mode and padding for that transformation.
            byte[] key = (encryptionKey).getBytes();
            SecretKeySpec sks = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            CipherOutputStream cos = new CipherOutputStream(fos, cipher);

            int b;
            byte[] d = new byte[1024];
            while ((b = fis.read(d)) != -1) {
                cos.write(d, 0, b);
            }
            // clean up
            fis.close();
            fos.flush();
            // Closing the cipher stream finishes the cipher and writes any final block, and it
            // also closes the file stream, so the output is complete only after this call.
            cos.close();
        }
        return out;

    }

    /**
     * Each tick reads the duration again and sets it as the bar's maximum, so progress stays in
     * milliseconds of the current file. It reposts every second until removeCallbacks stops it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int total = mediaPlayer.getDuration();
            int current = mediaPlayer.getCurrentPosition();
            seekBar.setMax(total);
            seekBar.setProgress(current);

            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        int id = item.getItemId();
        Intent intent = null;
        String packageName = "";
        // Choosing a reciter reruns onCreate and onResume, which rebuilds every field and reloads
        // the playlist with the new reciter's folders.
        if (id == R.id.select_qari) {
            pausePlayback();
            qariDialog = new QariDialog(Showing_Playlist_Data.this);
            qariDialog.setQariSelectedListener(new QariDialog.QariSelectedListener() {
                @Override
                public void onQariSelected(Reciter reciter) {
                    prefStore.saveReciter(reciter);
                    verseLabel.setText(reciter.getId());
                    trackAdapter.notifyDataSetChanged();
                    qariDialog.dismiss();
                    onCreate(null);
                    onResume();
                }
            });
            qariDialog.show();
            return false;
        } else if (id == R.id.create_playlist) {
            pausePlayback();
            intent = new Intent(this, Surah_Selection.class);

        } else if (id == R.id.load_playlist) {
            pausePlayback();
            // This sets the text of the dropdown header, which the dropdown setup also uses; it
            // does not change the drawer item's title.
            dropdownMenu.title.setText("Edit playlist");
            intent = new Intent(this, Surah_Selection.class);
            intent.putExtra("showing_playlist_data", "showing_playlist_data");
            intent.putExtra("playlist_name", playlistName);
        } else if (id == R.id.daily) {
            packageName = "com.JaldaTix.Qibla.Quran.Prayer.Hadith.DailyIslam";
            openApp(packageName);
            return false;
        } else if (id == R.id.q1) {
            packageName = "com.JaldaTix.AlQuranUrdu";
            openApp(packageName);
            return false;
        } else if (id == R.id.q2) {
            packageName = "com.JaldaTix.Quran_Word_by_Word";
            openApp(packageName);
            return false;
        } else if (id == R.id.multi) {
            packageName = "com.JaldaTix.AlQuranMultiTrans";
            openApp(packageName);
            return false;
        } else if (id == R.id.noorani_qaaida) {
            packageName = "com.JaldaTix.Noorani_Qaaidah";
            openApp(packageName);
            return false;
        } else if (id == R.id.rate_us) {
            pausePlayback();
            openRateApp();
            return false;
        } else if (id == R.id.more_app) {
            pausePlayback();
            openPublisherOnMarket();
            return false;
        } else if (id == R.id.like_on_fb) {
            pausePlayback();
            openFacebookPage("YOUR_FACEBOOK_PAGE_ID", "https://www.facebook.com/examplepublisher");
            return false;
        } else if (id == R.id.about_us) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/"));
        } else if (id == R.id.share) {
            String shareApp = "Tajweed Quran with Audio" + "\n" + "https://play.google.com/store/apps/details?id="
                    + getPackageName();
            shareText(shareApp);
            return false;
        } else {
            return false;
        }
        startActivity(intent);

        return false;
    }

    /**
     * Uses the same fallback as openPublisherOnMarket: the store app first, then the web page if
     * no app can handle it.
     */
    public void openRateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * currentSurah is set before the download check, so the go-to-verse dialog works for a row
     * even when its files are still missing.
     */
    public void playSelectedTrack() {
        dropdownMenu.close();
        pausePlayback();
        final Surah track = tracks.get(selectedIndex);
        currentSurah = track;
        if (isTrackDownloaded(track)) {

            trackIndex = selectedIndex;
            trackAdapter.setSelectedIndex(selectedIndex);
            trackAdapter.notifyDataSetChanged();
            if (track.getSurahNumber() == 1) {
                verseIndex = 1;
            } else {
                verseIndex = 0;
            }
            // The local folder path is the same one downloadTrack scans after a download, so both
            // lead to the same file list.
            String mediaPath = getApplicationContext().getCacheDir()
                    + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/" + track.getSurahNumber()
                    + "/" + currentReciter.getId() + "/";
            mediaPath = mediaPath.replaceAll(" ", "");
            System.out.println("This is media path=" + mediaPath);
            File dir = new File(mediaPath);
            scanAudioFiles(dir);
            playTrack(verseIndex);
        } else {

            showDownloadDialog(track);

        }
    }

    /**
     * The app scheme is tried first with the page id, and the web URL is opened if no installed
     * app handles it.
     */
    public void openFacebookPage(String id, String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Called by onCompletion after it has already advanced trackIndex. A track that is not
     * downloaded is skipped silently, so playback simply stops there.
     */
    public void playTrackAt(int selectedIndex) {
        Surah currentTrack;
        currentTrack = tracks.get(selectedIndex);
        if (isTrackDownloaded(currentTrack)) {
            trackAdapter.setSelectedIndex(selectedIndex);
            trackAdapter.notifyDataSetChanged();
            if (currentTrack.getSurahNumber() == 1) {
                verseIndex = 1;
            } else {
                verseIndex = 0;
            }
            String mediaPath = getApplicationContext().getCacheDir()
                    + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/"
                    + currentTrack.getSurahNumber() + "/" + currentReciter.getId() + "/";
            mediaPath = mediaPath.replaceAll(" ", "");
            System.out.println("This is media path=" + mediaPath);
            File dir = new File(mediaPath);
            scanAudioFiles(dir);
            playTrack(verseIndex);
        }

    }



    @Override
    public void onBackPressed() {
        // Playback is paused before finish; the player itself is released in onDestroy.
        pausePlayback();
        finish();

    }

    @Override
    public void onClick(View v) {
        if (v == prevButton) {
            dropdownMenu.close();

            playPrevious();
        } else if (v == playButton) {
            dropdownMenu.close();

            // The folder is scanned on every press, before the download check, so audioFiles
            // always reflects the current track.
            playCount++;
                final Surah track = tracks.get(trackIndex);
                currentSurah = track;
                String mediaPath = getApplicationContext().getCacheDir()
                        + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/" + track.getSurahNumber()
                        + "/" + currentReciter.getId() + "/";
                mediaPath = mediaPath.replaceAll(" ", "");
                System.out.println("This is media path=" + mediaPath);
                File dir = new File(mediaPath);
                scanAudioFiles(dir);
                if (isTrackDownloaded(track)) {

                    if (playCount == 1) {
                        if (track.getSurahNumber() == 1) {
                            verseIndex = 1;
                        } else {
                            verseIndex = 0;
                        }

                    }

                    // playState 0 starts a file at verseIndex. State 1 pauses and moves to 2, and
                    // state 2 resumes and moves back to 1. Example: three presses after launch
                    // give start, pause, then resume.
                    if (playState != 0) {
                        if (playState == 1) {
                            pausePlayback();
                            playState = 2;
                        } else {
                            resumePlayback();
                            playState = 1;
                        }

                    } else {
                        playTrack(verseIndex);
                        playState = 1;
                    }
                } else {

                    // A track that is not downloaded offers its download.
                    selectedIndex = trackIndex;
                    showDownloadDialog(track);
                }
        } else if (v == nextButton) {
            dropdownMenu.close();

            playNext();
        } else if (v == dropdownContainer) {
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is stored first, because the permission check may finish later, in
        // onRequestPermissionsResult, and playSelectedTrack reads selectedIndex there.
        selectedIndex = position;
        checkStoragePermission();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 45) {
            // Only a granted first result continues to playback; a denied request or an empty
            // result array shows the explanation dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                playSelectedTrack();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission Denied");
                builder.setMessage(
                        "You must have to allow this permission to download Audio"
                                + " To Allow this Permission Go into Application Manager -> AlQuran MP3 -> Permissions and allow permission of Storage");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With extras, the named playlist is reloaded from the database and sorted on every
        // resume. Without extras, tracks keeps whatever it held, which is empty right after
        // initFields.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            playlistName = extras.getString("playlist_name");
            System.out.println("plalist_name in showing=" + playlistName);
            tracks = playlistDatabase.getPlaylistSurahs(playlistName);

            SurahComparator comparator = new SurahComparator();
            // Sorting the arraylist
            Collections.sort(tracks, comparator);

        }
        setupTrackList();
        updateVerseHeader();
        // The drawer's item listener is attached only when the more button is pressed, so drawer
        // items opened any other way reach no handler.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                drawer.openDrawer(Gravity.LEFT);
                NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(Showing_Playlist_Data.this);

                Menu menu = navigationView.getMenu();
                loadPlaylistItem = menu.findItem(R.id.load_playlist);
                // This sets the title of the drawer's load-playlist item on each opening, so the
                // entry reads as editing this playlist.
                loadPlaylistItem.setTitle("Edit PlayList");

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fields exist before views are bound, views exist before listeners are
        // attached, and the dropdown needs its container view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);

        // FLAG_SECURE stops screenshots and screen capture of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initFields();
        bindViews();
        setupListeners();
        setupDropdownMenu();
        MyApp.loadSmallBannerAd(this, (AdView) findViewById(R.id.adView),
                (LinearLayout) findViewById(R.id.banner_container));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending refresh is removed before the player is released, so a queued tick never
        // reads a released player.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
    }

    /**
     * While the thumb is dragged, the refresh stops, so it cannot overwrite the user's position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the player seeks to the bar value, which is in milliseconds because
        // progressUpdater set the maximum to the duration, and then the refresh starts again.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.seekTo(seekBar.getProgress());
        scheduleProgressUpdate();

    }

    public void showGoToVerseDialog(final String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Input is limited to three digits, so the largest value entered is 999.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        builder.setView(input);

        builder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                gotoInput = input.getText().toString();

                if (!gotoInput.matches("")) {

                    // The entered number is used directly as both verseIndex and the file index.
                    // Entering 5 plays audioFiles.get(5), and for surahs other than 9 that file is
                    // labelled "Verse: 5".
                    int enteredVerseNumber = Integer.parseInt(input.getText().toString());
                    // Exceptions from playback or a null currentSurah are swallowed, so the dialog
                    // just closes.
                    try {
                        if (enteredVerseNumber >= 1 && enteredVerseNumber <= currentSurah.getVerseCount()) {
                            verseIndex = enteredVerseNumber;
                            playTrack(enteredVerseNumber);
                        } else {
                            MessageDialog dialog1 = new MessageDialog(Showing_Playlist_Data.this);
                            dialog1.show("Please enter specific verse number from 1 to " + currentSurah.getVerseCount());
                        }
                    } catch (Exception e) {
                    }

                } else if (gotoInput.matches("")) {
                    MessageDialog dialog1 = new MessageDialog(Showing_Playlist_Data.this);
                    dialog1.show("Please write playlist name first");
                    showGoToVerseDialog(title, msg);

                }

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();

            }
        });

        builder.show();

    }

    @Override

    public void onCompletion(MediaPlayer mp) {

        // When the file that just finished is the last one and a later surah exists, trackIndex
        // advances and that surah starts through playTrackAt. Example: with 8 files, verseIndex 7
        // equals size - 1, and the next surah begins.
        if (verseIndex == audioFiles.size() - 1) {

            trackAdapter.setHighlightedIndex(trackIndex);
            trackAdapter.notifyDataSetChanged();

            if (tracks.size() - 1 != trackIndex) {
                ++trackIndex;
                playTrackAt(trackIndex);
                return;
            } else {
                // On the last surah, playback pauses and control falls through to the branch
                // below, which resets the player and the state.
                pausePlayback();

            }

        }

        if (verseIndex < audioFiles.size() - 1) {

            verseIndex++;

            System.out.println("in unknown chekc");
            playTrack(verseIndex);
        } else {
            // After the last file of the last surah, the player is reset and playState goes back
            // to 0, so the next press of the play button starts a file rather than resuming.
            mp.reset();
            playButton.setBackgroundResource(R.drawable.play_btn_bg);
            handler.removeCallbacks(progressUpdater);
            playState = 0;
            seekBar.setProgress(0);
        }

    }

}
