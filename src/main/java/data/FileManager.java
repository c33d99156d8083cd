package data;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import app.quran.db.QuranDatabaseHelper;

/**
 * The folder of the graphic Quran's page files.
 */
public class FileManager {
	public String basePath;
	private Context context;

	public FileManager(Context context) {
		this.context = context;
		basePath = context.getCacheDir() + "/.tdata";
		new File(basePath).mkdirs();
	}

	/** Positions of the stored page entries whose file is in the folder. */
	public ArrayList<Integer> getDownloadedPages() {
		ArrayList<Integer> pages = new ArrayList<Integer>();
		ArrayList<model.AudioBytes> entries = new QuranDatabaseHelper(context).getAudioBytes();
		for (int i = 0; i < entries.size(); i++) {
			if (new File(basePath, entries.get(i).getFileName()).exists())
				pages.add(i);
		}
		return pages;
	}
}
