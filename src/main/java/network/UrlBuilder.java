package network;

import android.content.Context;

import com.JaldaTix.Tajweed_Quran_Mp3.R;

/**
 * Every address of the publisher's server, built from the one setting R.string.server_url.
 */
public class UrlBuilder {
	/** By type: 0 the surah list, 1 the form endpoint, 2 the audio base, 3 the qari list. */
	private static final String[] PATHS = { "surahs.json", "book.php", "audio/", "qaris.json" };

	public static String buildUrl(Context context, int type) {
		return context.getString(R.string.server_url) + PATHS[type];
	}
}
