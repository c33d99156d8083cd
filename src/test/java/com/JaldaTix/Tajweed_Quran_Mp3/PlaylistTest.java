/*
 * Tests building, editing and playing playlists. setUp reaches the player through the menu and
 * downloads surahs 112 and 113 so they have audio, then clears the started intents; helpers store
 * playlists straight in the database and open Surah_Selection or Showing_Playlist_Data with the
 * extras those screens read. Playback is checked by comparing the decoded file in the cache's
 * NewOne folder with the sample verse bytes from Host.verse.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.quran.adapter.SurahSelectionAdapter;
import app.quran.db.QuranDatabaseHelper;
import model.Surah;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private Application app;
    private Intent playerIntent;
    private QuranDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        playerIntent = Host.fromMenu(R.id.mp3_quran);
        Host.downloadAndPlay(playerIntent, 112);
        Host.downloadAndPlay(playerIntent, 113);
        shadowOf(app).clearNextStartedActivities();
        db = new QuranDatabaseHelper(app);
    }

    /**
     * Reads a playlist back as surah numbers in stored order, so it compares directly with
     * Arrays.asList.
     */
    private List<Integer> surahsOf(String playlist) {
        List<Integer> numbers = new ArrayList<>();
        for (Surah surah : db.getPlaylistSurahs(playlist))
            numbers.add(surah.getNumber());
        return numbers;
    }

    /**
     * The positive button reads Ok for a new playlist and Update when editing; the name is then
     * typed and confirmed.
     */
    private void name(String playlist, String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(button, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Host.enter(playlist);
    }

    private String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The messages shown so far (a failed save shows one, then asks for the name again). */
    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null)
                messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        return messages;
    }

    /**
     * Surah numbers are one-based while getSurahs is indexed from zero, hence number - 1.
     */
    private void storePlaylist(String name, int... surahs) {
        db.addPlaylist(name);
        for (int number : surahs)
            db.addPlaylistSurah(name, db.getSurahs().get(number - 1));
    }

    /** Stores a playlist of the given surahs and opens it for editing, as the playlist screen does. */
    private Surah_Selection editPlaylist(String name, int... surahs) {
        storePlaylist(name, surahs);
        // The showing_playlist_data extra opens Surah_Selection in edit mode for the named
        // playlist.
        Intent edit = new Intent(app, Surah_Selection.class).putExtra("showing_playlist_data", "showing_playlist_data")
                .putExtra("playlist_name", name);
        return Robolectric.buildActivity(Surah_Selection.class, edit).setup().get();
    }

    /** Stores a playlist of the given surahs and opens it as PlaylistDialog does. */
    private Showing_Playlist_Data openPlaylist(String name, int... surahs) {
        storePlaylist(name, surahs);
        Intent open = new Intent(app, Showing_Playlist_Data.class).putExtra("playlist_name", name);
        return Robolectric.buildActivity(Showing_Playlist_Data.class, open).setup().get();
    }

    private File decoded() {
        return new File(app.getCacheDir(), "NewOne/decoded.mp3");
    }

    private void tap(Showing_Playlist_Data playlist, int row) {
        // Deleting decoded.mp3 first means any later exists check or byte comparison sees only
        // what this tap produced.
        decoded().delete();
        ((ListView) playlist.findViewById(R.id.surahindex_listview)).performItemClick(null, row, row);
    }

    @Test
    public void checkAllTakesTheSurahsWithAudioAndSavesThemUnderANewName() {
        Surah_Selection selection = Robolectric.buildActivity(Surah_Selection.class).setup().get();
        ListView list = selection.findViewById(R.id.selection_list);
        // Position 111 is surah 112, downloaded in setUp, so it shows the blue speaker icon.
        ImageView speaker = list.getAdapter().getView(111, null, list).findViewById(R.id.speaker_img);
        assertEquals(R.drawable.ic_action_speaker_blue, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        Button save = selection.findViewById(R.id.but_save);
        // Save stays disabled until something is checked.
        assertEquals(false, save.isEnabled());
        selection.findViewById(R.id.but_check_all).performClick();
        save.performClick();
        // An empty name shows a message and the name is asked for again, so the same flow can
        // continue with Night.
        name("", "Ok");
        assertTrue(messages().contains("Please write playlist name first"));
        name("Night", "Ok");
        // Check all takes only the surahs that have audio, here just 112 and 113.
        assertEquals(Arrays.asList(112, 113), surahsOf("Night"));
        assertTrue(selection.isFinishing());

        Surah_Selection again = Robolectric.buildActivity(Surah_Selection.class).setup().get();
        again.findViewById(R.id.but_check_all).performClick();
        again.findViewById(R.id.but_save).performClick();
        // Saving a second selection under an existing name is refused with a message.
        name("Night", "Ok");
        assertTrue(messages().contains("Playlist Already Exist!!"));
    }

    @Test
    public void editingRenamesThePlaylistWithTheNewSelection() {
        Surah_Selection selection = editPlaylist("Night", 112, 113);
        ListView list = selection.findViewById(R.id.selection_list);
        // Editing opens with the stored surahs ticked; the click unticks 112.
        CheckBox surah112 = list.getAdapter().getView(111, null, list).findViewById(R.id.checkBox1);
        assertTrue(surah112.isChecked());
        surah112.performClick();
        selection.findViewById(R.id.but_save).performClick();
        // The name dialog starts filled with the playlist's current name.
        assertEquals("Night", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        name("Evening", "Update");
        // Update renames rather than copies: only Evening remains, holding just 113.
        assertEquals(Arrays.asList("Evening"), db.getPlaylistNames());
        assertEquals(Arrays.asList(113), surahsOf("Evening"));
        assertEquals("Playlist Updated", lastMessage());
    }

    @Test
    public void checkAllWhileEditingKeepsEachSurahOnce() {
        // 112 is already stored, so check all must not add it a second time.
        Surah_Selection selection = editPlaylist("Night", 112);
        selection.findViewById(R.id.but_check_all).performClick();
        selection.findViewById(R.id.but_save).performClick();
        name("Night", "Update");
        assertEquals(Arrays.asList(112, 113), surahsOf("Night"));
    }

    @Test
    public void aRecycledSelectionRowShowsItsOwnSurahsTickAndPosition() {
        // A row view reused for another position must rebind its checkbox: the toast shows the
        // zero-based position, and each position keeps its own tick.
        SurahSelectionAdapter adapter = new SurahSelectionAdapter(app, db.getSurahs());
        ListView parent = new ListView(app);
        View row = adapter.getView(111, null, parent);
        CheckBox box = row.findViewById(R.id.checkBox1);
        box.performClick();
        assertEquals("111", ShadowToast.getTextOfLatestToast());
        adapter.getView(112, row, parent);
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("112", ShadowToast.getTextOfLatestToast());
        adapter.getView(111, row, parent);
        assertTrue(box.isChecked());
    }

    @Test
    public void thePlayersLoadItemOpensAStoredPlaylist() throws Exception {
        SurahPlayerActivity player = Robolectric.buildActivity(SurahPlayerActivity.class, playerIntent).setup().get();
        NavigationView drawer = player.findViewById(R.id.nav_view);
        player.onNavigationItemSelected(drawer.getMenu().findItem(R.id.load_playlist));
        // With no playlist stored, load shows a message instead of a list.
        assertEquals("Sorry ! No playlist found !!!", lastMessage());

        db.addPlaylist("Night");
        player.onNavigationItemSelected(drawer.getMenu().findItem(R.id.load_playlist));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        Intent started = Host.nextStarted();
        assertEquals(Showing_Playlist_Data.class.getName(), started.getComponent().getClassName());
        assertEquals("Night", started.getStringExtra("playlist_name"));
        Showing_Playlist_Data empty = Robolectric.buildActivity(Showing_Playlist_Data.class, started).setup().get();
        // A playlist with no surahs opens with no rows.
        assertEquals(0, ((ListView) empty.findViewById(R.id.surahindex_listview)).getAdapter().getCount());
    }

    @Test
    public void aPlaylistPlaysItsSurahsInOrder() throws Exception {
        // Stored as 113 then 112, yet row 0 plays 112's verse 0, so the rows are shown in surah
        // order.
        Showing_Playlist_Data playlist = openPlaylist("Night", 113, 112);
        tap(playlist, 0);
        File played = decoded();
        assertArrayEquals(Host.verse(112, 0), Files.readAllBytes(played.toPath()));
        // After five completions playback has moved on to 113's verse 0.
        for (int i = 0; i < 5; i++)
            playlist.onCompletion(new MediaPlayer());
        assertArrayEquals(Host.verse(113, 0), Files.readAllBytes(played.toPath()));
    }

    @Test
    public void goToVerseLabelsTheVerseOfTheSurahWhereverItStandsInThePlaylist() throws Exception {
        Showing_Playlist_Data playlist = openPlaylist("Long", 105, 106, 107, 108, 109, 110, 111, 112, 113);
        // Row 8 is surah 113, the ninth stored; the label counts verses within that surah, 0 of 5,
        // not positions in the playlist.
        tap(playlist, 8);
        TextView label = playlist.findViewById(R.id.btn_goto_ayah);
        assertEquals("Verse: 0 of 5", label.getText().toString());
        label.performClick();
        // Entering 2 decodes verse 2 of 113 and moves the label to match.
        Host.enter("2");
        assertArrayEquals(Host.verse(113, 2), Files.readAllBytes(decoded().toPath()));
        assertEquals("Verse: 2 of 5", label.getText().toString());
    }

    @Test
    public void aReciterChosenOnThePlaylistScreenKeepsThePlaylistShown() {
        Showing_Playlist_Data playlist = openPlaylist("Night", 112, 113);
        playlist.findViewById(R.id.btn_qari_selection).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        // Choosing reciter row 1 must leave the two playlist rows in place, not swap in the full
        // surah list.
        assertEquals(2, ((ListView) playlist.findViewById(R.id.surahindex_listview)).getAdapter().getCount());
    }

    @Test
    public void aSurahWithAFileMissingIsDownloadedAgainAndPlays() throws Exception {
        Showing_Playlist_Data playlist = openPlaylist("Morning", 1);
        // Surah 1 has no audio yet, so the first tap offers the download and the second confirms
        // it played.
        tap(playlist, 0);
        Host.answer("Download Required", 0);
        Host.waitFor(decoded()::exists);
        File surah1 = new File(app.getCacheDir(), "Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/1/AbdulBasit");
        // Removing one verse file makes the surah incomplete, so the next tap offers the download
        // again; afterwards the folder is back to eight files and playback starts at 001001.
        assertTrue(new File(surah1, "001007.mp3").delete());
        tap(playlist, 0);
        Host.answer("Download Required", 0);
        Host.waitFor(decoded()::exists);
        assertArrayEquals(Host.verse(1, 1), Files.readAllBytes(decoded().toPath()));
        assertEquals(8, surah1.list().length);
    }

    @Test
    public void yesAfterAnEarlierNoDownloadsOnlyTheTappedSurah() throws Exception {
        Showing_Playlist_Data playlist = openPlaylist("Night", 114);
        tap(playlist, 0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is chosen and then declined with the negative button; the later Yes with item 0
        // must download only surah 114, leaving no folder for surah 1.
        offer.getListView().performItemClick(null, 1, 1);
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tap(playlist, 0);
        Host.answer("Download Required", 0);
        Host.waitFor(decoded()::exists);
        assertArrayEquals(Host.verse(114, 0), Files.readAllBytes(decoded().toPath()));
        assertFalse(new File(app.getCacheDir(), "Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/1").exists());
    }
}
