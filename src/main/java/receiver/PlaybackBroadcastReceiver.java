package receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.JaldaTix.Tajweed_Quran_Mp3.R;

/**
 * Receives "com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast", sent when a download ends,
 * brings the surah list of the screen up to date, and then unregisters itself.
 */
public class PlaybackBroadcastReceiver {
	public BroadcastReceiver broadcastReceiver;

	public PlaybackBroadcastReceiver(final Context context) {
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				// Each receiver is registered for the one broadcast sent after it, so it goes
				// once that has arrived.
				context.unregisterReceiver(this);
				if (context instanceof Activity) {
					ListView list = ((Activity) context).findViewById(R.id.surahindex_listview);
					if (list != null && list.getAdapter() instanceof BaseAdapter)
						((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				}
			}
		};
	}
}
