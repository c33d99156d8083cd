/*
 * Wires the container's children as a dropdown menu. Child zero is the title, and every later
 * child calls select with its own index when clicked, which routes the click to one listener
 * method.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The menu in the player's dropdownContainer: a title, then seven entries that call the listener
 * in the order of its methods.
 */
public class DropdownMenu {
    public TextView title;
    private View container;
    private DropdownMenuListener listener;

    public interface DropdownMenuListener {
        void onMoreApps();

        void onExtraItem();

        void onCreatePlaylist();

        void onSelectQari();

        void onLikeOnFacebook();

        void onLoadPlaylist();

        void onRateApp();
    }

    /**
     * The container must be a ViewGroup whose first child is a TextView, or the casts throw
     * ClassCastException.
     */
    public DropdownMenu(Activity activity, View container) {
        this.container = container;
        ViewGroup group = (ViewGroup) container;
        title = (TextView) group.getChildAt(0);
        for (int i = 1; i < group.getChildCount(); i++) {
            // A final copy of the loop index is captured so that each click listener keeps its own
            // child position.
            final int entry = i;
            group.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(entry);
                }
            });
        }
    }

    /**
     * Clicks are dropped before setListener is called or while the listener is null. Entries past
     * six, including any eighth or later child, all fall to onRateApp.
     */
    private void select(int entry) {
        if (listener == null) {
            return;
        }
        switch (entry) {
            case 1: listener.onMoreApps(); break;
            case 2: listener.onExtraItem(); break;
            case 3: listener.onCreatePlaylist(); break;
            case 4: listener.onSelectQari(); break;
            case 5: listener.onLikeOnFacebook(); break;
            case 6: listener.onLoadPlaylist(); break;
            default: listener.onRateApp();
        }
    }

    public void setListener(DropdownMenuListener listener) {
        this.listener = listener;
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void close() { hide(); }
}
