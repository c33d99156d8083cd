/*
 * Tests SurahPlayerActivity, opened with the intent Host.fromMenu builds for the mp3_quran menu
 * item. It covers downloading, playback and verse stepping, repeat, go-to-verse, saving and
 * resuming a place, switching reciters, failed downloads and the rate dialog. Most tests begin
 * from Host.downloadAndPlay. They then compare the bytes in the cache file NewOne/track.mp3 with
 * Host.verse for the expected surah and verse index. Other state is read from Robolectric shadows,
 * from the private mediaPlayer field by reflection, and from the "my pref" shared preferences.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import app.quran.db.QuranDatabaseHelper;
import database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SurahPlayerTest {
    private Application app;
    /**
     * Built once per test and reused, so every player in a test is launched with the same extras.
     */
    private android.content.Intent playerIntent;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        playerIntent = Host.fromMenu(R.id.mp3_quran);
    }

    /**
     * Each call builds and sets up a new activity, so repeated calls count as repeated starts; the
     * rate-dialog test depends on this.
     */
    private SurahPlayerActivity player() {
        return Robolectric.buildActivity(SurahPlayerActivity.class, playerIntent).setup().get();
    }

    /**
     * getDeclaredField searches only the runtime class itself. A field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The verse the player was last handed, decrypted. */
    private byte[] playing() throws Exception {
        // Reads whatever file is there at the moment, so a stale copy from an earlier play would
        // also match.
        return Files.readAllBytes(new File(app.getCacheDir(), "NewOne/track.mp3").toPath());
    }

    private SurahPlayerActivity downloadAndPlay(int surah) throws Exception {
        return Host.downloadAndPlay(playerIntent, surah);
    }

    /** With only these surahs stored, taps a row and chooses the full Quran download. */
    private void downloadFullQuran(String surahs, int row) {
        // Deletes each surah_info row whose s_id is outside the list; "1,112,113" leaves three
        // rows. The list is pasted into SQL, so it must be comma-separated integers.
        new QuranDatabaseHelper(app).getWritableDatabase().delete("surah_info", "s_id NOT IN (" + surahs + ")", null);
        SurahPlayerActivity player = player();
        ((ListView) player.findViewById(R.id.surahindex_listview)).performItemClick(null, row, row);
        Host.answer("Download Required", 1);
    }

    private List<Notification> notifications() {
        // Downloads report their result later, so tests wait until this list is non-empty before
        // reading it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMissingSurahIsDownloadedAndItsFirstVerseHandedDecryptedToThePlayer() throws Exception {
        SurahPlayerActivity player = downloadAndPlay(112);
        assertArrayEquals(Host.verse(112, 0), playing());
        MediaPlayer mediaPlayer = (MediaPlayer) field(player, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        ListView surahs = player.findViewById(R.id.surahindex_listview);
        // After fetching only surah 112, row 111 shows the blue speaker and row 112 stays gray.
        // The row index is one less than the surah number.
        assertEquals(R.drawable.ic_action_speaker_blue, speakerOf(surahs, 111));
        assertEquals(R.drawable.ic_action_speaker_gray, speakerOf(surahs, 112));
        assertEquals("Surah Al-Ikhlas downloaded Successfully",
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nextPreviousAndCompletionMoveThroughTheVerses() throws Exception {
        SurahPlayerActivity player = downloadAndPlay(112);
        player.findViewById(R.id.player_next_btn).performClick();
        assertArrayEquals(Host.verse(112, 1), playing());
        player.findViewById(R.id.player_prev_btn).performClick();
        assertArrayEquals(Host.verse(112, 0), playing());
        // Calling onCompletion directly acts as the end of the track; with repeat off it advances
        // to verse index 1.
        player.onCompletion((MediaPlayer) field(player, "mediaPlayer"));
        assertArrayEquals(Host.verse(112, 1), playing());
    }

    @Test
    public void theRepeatCounterReplaysAVerseAndWrapsAfterFive() throws Exception {
        SurahPlayerActivity player = downloadAndPlay(112);
        MediaPlayer mediaPlayer = (MediaPlayer) field(player, "mediaPlayer");
        TextView repeat = player.findViewById(R.id.repeat);
        // One tap sets repeat to 1, so the first completion replays verse 0 and the second moves
        // on to verse 1. Five more taps run the counter 2, 3, 4, 5, 0.
        repeat.performClick();
        player.onCompletion(mediaPlayer);
        assertArrayEquals(Host.verse(112, 0), playing());
        player.onCompletion(mediaPlayer);
        assertArrayEquals(Host.verse(112, 1), playing());
        for (int i = 0; i < 5; i++)
            repeat.performClick();
        assertEquals("0", repeat.getText().toString());
        // The default of -1 tells a missing count_p key apart from a stored 0.
        assertEquals(0, app.getSharedPreferences("my pref", 0).getInt("count_p", -1));
    }

    private static int speakerOf(ListView surahs, int row) {
        // A null convertView builds a fresh row. getCreatedFromResId names the drawable resource
        // behind the speaker image.
        ImageView speaker = surahs.getAdapter().getView(row, null, surahs).findViewById(R.id.speaker_img);
        return shadowOf(speaker.getDrawable()).getCreatedFromResId();
    }

    private void goToVerse(SurahPlayerActivity player, String verse) {
        player.findViewById(R.id.btn_goto_ayah).performClick();
        // Host.enter fills in the dialog that the go-to button opens.
        Host.enter(verse);
    }

    @Test
    public void goToVerseRejectsZeroAndNumbersPastTheSurah() throws Exception {
        SurahPlayerActivity player = downloadAndPlay(112);
        // Surah 112 has four verses, so both 0 and 5 fall outside 1 to 4 and get the same message.
        // A typed 2 then plays Host.verse(112, 2).
        for (String wrong : new String[] { "0", "5" }) {
            goToVerse(player, wrong);
            assertEquals("Please enter specific verse number from 1 to 4",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        goToVerse(player, "2");
        assertArrayEquals(Host.verse(112, 2), playing());
    }

    @Test
    public void backSavesThePlaceAndTheDrawersSaveItemResumesThere() throws Exception {
        // Two taps on next move from index 0 to 2. Back then stores Pos 2 and S_Id 112 for surah
        // 113, one less than its number.
        SurahPlayerActivity player = downloadAndPlay(113);
        player.findViewById(R.id.player_next_btn).performClick();
        player.findViewById(R.id.player_next_btn).performClick();
        player.onBackPressed();
        assertEquals(2, app.getSharedPreferences("my pref", 0).getInt("Pos", -1));
        assertEquals(112, app.getSharedPreferences("my pref", 0).getInt("S_Id", -1));

        // Deleting the cached track makes the comparison below read bytes that the resume wrote.
        new File(app.getCacheDir(), "NewOne/track.mp3").delete();
        SurahPlayerActivity resumed = player();
        NavigationView drawer = resumed.findViewById(R.id.nav_view);
        // The save item reads Pos and S_Id back and plays surah 113 at index 2.
        resumed.onNavigationItemSelected(drawer.getMenu().findItem(R.id.save));
        assertArrayEquals(Host.verse(113, 2), playing());
    }

    @Test
    public void choosingAnotherReciterStoresItAndReloads() throws Exception {
        // Keeps the controller so the activity can be destroyed after the reciter change and its
        // second player checked.
        ActivityController<SurahPlayerActivity> controller = Robolectric.buildActivity(SurahPlayerActivity.class, playerIntent).setup();
        SurahPlayerActivity player = controller.get();
        MediaPlayer first = (MediaPlayer) field(player, "mediaPlayer");
        NavigationView drawer = player.findViewById(R.id.nav_view);
        player.onNavigationItemSelected(drawer.getMenu().findItem(R.id.select_qari));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list of reciters is the first child of the dialog's content view; row 1 is Mishary
        // Alafasy.
        ListView reciters = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        reciters.performItemClick(null, 1, 1);
        assertEquals("Mishary Alafasy", new DatabaseHelper(app).getSelectedReciter().getName());
        assertEquals("Mishary Alafasy", ((TextView) player.findViewById(R.id.btn_qari_selection)).getText().toString());
        // END is the shadow state after release(). The old player is released on the switch, and
        // the new one is released by destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = (MediaPlayer) field(player, "mediaPlayer");
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void aFailedSurahDownloadShowsTheConnectionErrorUnderTheExportFlagRule() throws Exception {
        // Turns on Robolectric's receiver export-flag check for this test only; the finally block
        // clears it so other tests run without it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            SurahPlayerActivity player = player();
            ((ListView) player.findViewById(R.id.surahindex_listview)).performItemClick(null, 1, 1);
            // Answer 0 downloads only the tapped surah. Its failure shows both a notification
            // titled Connection Error and a dialog titled Connection Error!.
            Host.answer("Download Required", 0);
            Host.waitFor(() -> !notifications().isEmpty());
            assertEquals("Connection Error", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Connection Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void theFullQuranDownloadFetchesEveryMissingSurahThenNotifiesOnce() throws Exception {
        downloadFullQuran("1,112,113", 0);
        Host.waitFor(() -> !notifications().isEmpty());
        // All three remaining rows lacked files, hence the count of 3 in a single notification.
        // The file counts, 8 and 6, are each one more than the verse counts of surah 1 (7) and
        // surah 113 (5).
        assertEquals("3 New Surah's Downloaded", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        String reciterFolder = app.getCacheDir() + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/";
        assertEquals(8, new File(reciterFolder + "1/AbdulBasit").list().length);
        assertEquals(6, new File(reciterFolder + "113/AbdulBasit").list().length);
    }

    @Test
    public void theFullQuranDownloadStopsWithTheConnectionDialogOnAnError() throws Exception {
        // With only surahs 2 and 112 left, row 1 is tapped. The run ends on the first error with
        // the same notification and dialog.
        downloadFullQuran("2,112", 1);
        Host.waitFor(() -> !notifications().isEmpty());
        assertEquals("Connection Error", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Connection Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theRateDialogShowsOnTheThirdStart() throws Exception {
        player();
        player();
        // Taken after two starts so the test can show the rate dialog was not yet the latest; null
        // means no dialog had been shown.
        Dialog before = ShadowDialog.getLatestDialog();
        player();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.RateDilog_rate_btn));
        assertEquals(true, before == null || before.findViewById(R.id.RateDilog_rate_btn) == null);
        // The stored start count is back at 0 once the rate dialog has shown.
        assertEquals(0, new DatabaseHelper(app).getAppStartCount());
    }
}
