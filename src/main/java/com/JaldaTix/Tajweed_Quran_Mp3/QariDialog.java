/*
 * Builds a dialog of reciter names from DatabaseHelper and hands the tapped Reciter to a
 * registered listener.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import database.DatabaseHelper;
import model.Reciter;

/**
 * Lists the stored reciters; a tap hands the chosen one to the listener.
 */
public class QariDialog extends Dialog {
    private QariSelectedListener listener;

    public interface QariSelectedListener {
        void onQariSelected(Reciter reciter);
    }

    public QariDialog(Activity activity) {
        super(activity);
        final ArrayList<Reciter> reciters = new DatabaseHelper(activity).getReciters();
        // names is built in the same order as reciters, so a row's position picks the matching
        // Reciter in the click handler.
        ArrayList<String> names = new ArrayList<String>();
        for (Reciter reciter : reciters) {
            names.add(reciter.getName());
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With no listener the tap is ignored. The dialog never dismisses itself, so it stays
            // open unless the listener closes it.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onQariSelected(reciters.get(position));
                }
            }
        });
        setTitle("Select Qari");
        // Unlike PlaylistDialog, this constructor does not call show(), so the caller has to.
        setContentView(listView);
    }

    public void setQariSelectedListener(QariSelectedListener listener) {
        this.listener = listener;
    }
}
