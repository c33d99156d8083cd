/*
 * Shows the stored bookmarks in a dialog with no title and a transparent window, one row per
 * bookmark labelled with its page number. The list is read from QuranDatabaseHelper once, at
 * construction. Tapping a row closes the dialog and passes that Bookmark to the listener given to
 * setSelectionListener. A long press, or the row's remove button, goes through confirmRemove. A
 * confirmed removal deletes the page from the database, drops the row from the dialog's list,
 * copies that list into the adapter, and closes the dialog once no bookmarks remain.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import model.Bookmark;
import app.quran.db.QuranDatabaseHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BookmarkDialog extends Dialog {
    private OnBookmarkSelectedListener selectionListener;
    /**
     * The click and removal handlers index this list with adapter positions, so it must stay in
     * the same order and length as the adapter's items.
     */
    private ArrayList<Bookmark> bookmarks;
    private ListView listView;
    private BookmarkAdapter adapter;
    private QuranDatabaseHelper database;
    private Context context;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String subjectName;

    public BookmarkDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the default dialog background made transparent, only what the inflated layout draws
        // is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.bookmark_dialog);

        database = new QuranDatabaseHelper(context);
        this.context = context;

        prefs = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // An empty string is the default when the key is absent; here the value is only printed.
        subjectName = prefs.getString("Subject_Name","");
        System.out.println("Subject_Name==" + subjectName);

        bookmarks = database.getBookmarks();
        listView = (ListView) findViewById(R.id.bookmark_listview);
        // The list read above becomes the adapter's items, and the adapter constructor then points
        // bookmarks at a second, freshly queried list with the same contents.
        adapter = new BookmarkAdapter(this.context, bookmarks);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // Row remove buttons report their row position and page, and both go through the same
        // confirmation as a long press.
        adapter.setRemoveListener(new OnBookmarkRemoveListener() {
            @Override
            public void onBookmarkRemove(int position, int page) {
                // Confirm for delete
                confirmRemove("Are you sure to remove bookmark?", position, page);
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no selection listener set, a tap does nothing and the dialog stays open.
            if (selectionListener != null) {
                // The dialog is closed first and the bookmark handed over afterwards; dismissing
                // does not touch bookmarks, so get(position) still finds the tapped entry.
                cancel();
                dismiss();
                selectionListener.onBookmarkSelected(bookmarks.get(position));
            }
        }
    };

    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int page = bookmarks.get(position).getPage();
            confirmRemove("Are you sure to remove bookmark?", position, page);
            // Returning true consumes the long press, so the plain item click does not fire as
            // well.
            return true;
        }
    };

    private void confirmRemove(String msg, int position, int page) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside taps do not close the confirmation, so the user must pick OK or
        // Cancel.
        builder.setCancelable(false);
        builder.setTitle("Remove BookMark");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do remove
                database.removeBookmark(page);
                // The database record is removed by page number and the list entry by index; for
                // example, position 2 holding page 45 deletes the record for page 45 and then the
                // third row.
                bookmarks.remove(position);
                // replaceItems clears the adapter's items and copies bookmarks back in, which
                // works only because the two are separate lists.
                adapter.replaceItems(bookmarks);
                // Closing on an empty list means the dialog is never left showing zero rows after
                // a removal.
                if (bookmarks.size() == 0) {
                    cancel();
                    dismiss();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setSelectionListener(OnBookmarkSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface OnBookmarkSelectedListener {
        void onBookmarkSelected(Bookmark bookmark);
    }

    private class BookmarkAdapter extends BaseAdapter {
        private ArrayList<Bookmark> items;
        private LayoutInflater inflater;
        private Context context;
        private OnBookmarkRemoveListener removeListener;

        /**
         * Keeps the passed list as items but reassigns the dialog's bookmarks to a new query
         * result, so the two lists hold equal contents as distinct objects; if they were the same
         * list, clearing items in replaceItems would empty the source before addAll.
         */
        public BookmarkAdapter(Context context, ArrayList<Bookmark> items) {
            this.items = items;
            this.context = context;

            bookmarks = database.getBookmarks();
            System.out.println("db_size4==" + bookmarks.size());
            System.out.println("db4==" + bookmarks);

            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Bookmark getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift down after a row above is removed.
            return position;
        }

        public void replaceItems(ArrayList<Bookmark> bookmarks) {
            items.clear();
            items.addAll(bookmarks);
            notifyDataSetChanged();
        }

        public void setRemoveListener(OnBookmarkRemoveListener listener) {
            this.removeListener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Bookmark bookmark = (Bookmark) getItem(position);
            View view;
            RowHolder holder;
            // Rows are recycled. A new row is inflated and its views cached in a RowHolder only
            // when no old row is offered; otherwise the holder is read back from the row's tag.
            if (convertView == null) {
                holder = new RowHolder();
                // Inflated with no parent, so the layout_ attributes on the row's root in XML are
                // not applied.
                view = inflater.inflate(R.layout.bookmarklist_row, null);
                holder.removeButton = (ImageView) view.findViewById(R.id.bookmark_remove_btn);
                holder.pageLabel = (TextView) view.findViewById(R.id.bookmark_page_no);

                view.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
                view = convertView;
            }

            final int page = bookmark.getPage();
            holder.pageLabel.setText(" صفحہ نمبر " + page);//page
            // A new listener is set on every bind, so a recycled row reports its current position
            // and page, not those of the row it showed before.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vxx) {
                    if (removeListener != null) {
                        removeListener.onBookmarkRemove(position, page);

                        System.out.println("ppp==" + position);
                        System.out.println("pppage==" + page);
                    }
                }
            });
            return view;
        }

        /**
         * Caches the two child views of a row so that rebinding a recycled row skips findViewById.
         */
        private class RowHolder {
            TextView pageLabel;
            ImageView removeButton;


        }
    }

    /**
     * Implemented by the dialog; position is the row index in the list and page is the bookmarked
     * page number.
     */
    public interface OnBookmarkRemoveListener {
        void onBookmarkRemove(int position, int page);
    }
}
