/*
 * Builds a dialog of playlist names read once from QuranDatabaseHelper; picking one closes the
 * dialog and starts Showing_Playlist_Data with that name.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.quran.db.QuranDatabaseHelper;

/**
 * Lists the stored playlists and shows itself when there is one; a tap opens the playlist in
 * Showing_Playlist_Data.
 */
public class PlaylistDialog extends Dialog {
    private PlaylistListener listener;

    public interface PlaylistListener {
    }

    /**
     * The constructor shows the dialog itself when any playlist exists, so callers need not call
     * show(); with no playlists it stays hidden.
     */
    public PlaylistDialog(final Activity activity) {
        super(activity);
        // The list is fixed at construction, so playlists added later appear only in a new dialog.
        final ArrayList<String> playlists = new QuranDatabaseHelper(activity).getPlaylistNames();
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, playlists));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the activity starts. The position indexes the
                // same list the adapter shows, so it names the tapped row.
                dismiss();
                Intent intent = new Intent(activity, Showing_Playlist_Data.class);
                intent.putExtra("playlist_name", playlists.get(position));
                activity.startActivity(intent);
            }
        });
        setTitle("Playlists");
        setContentView(listView);
        if (!playlists.isEmpty()) {
            show();
        }
    }

    public void setPlaylistListener(PlaylistListener listener) {
        this.listener = listener;
    }
}
