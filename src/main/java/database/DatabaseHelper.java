package database;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.quran.db.QuranDatabaseHelper;
import model.Reciter;
import model.Surah;

/**
 * Reads the server's reciter and surah lists, and keeps the chosen reciter and the app start
 * count in "my pref".
 */
public class DatabaseHelper {
	private Context context;
	private SharedPreferences prefs;

	public DatabaseHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
	}

	/**
	 * The surah list has the surah_info columns as keys; null when it can't be parsed.
	 */
	public ArrayList<Surah> parseSurahs(String json) {
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<Surah> surahs = new ArrayList<Surah>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Surah surah = new Surah();
				surah.setIndex(object.getInt("s_id"));
				surah.setAyahs(object.getInt("s_ayahs"));
				surah.setEnglishName(object.getString("surah_name_eng"));
				surah.setArabicName(object.getString("surah_name_arabic"));
				surah.setTransName(object.getString("surah_name_trans"));
				surah.setAudioLink(object.getString("audio_link"));
				surah.setFontFiles(object.getInt("font_files"));
				surahs.add(surah);
			}
			return surahs;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The reciter list has the qari_info columns as keys; null when it can't be parsed.
	 */
	public ArrayList<Reciter> parseReciters(String json) {
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<Reciter> reciters = new ArrayList<Reciter>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Reciter reciter = new Reciter();
				reciter.setName(object.getString("qari_name"));
				reciter.setLink(object.getString("qari_link"));
				reciter.setKey(object.getString("qari_key"));
				reciters.add(reciter);
			}
			return reciters;
		} catch (JSONException e) {
			return null;
		}
	}

	public ArrayList<Reciter> getReciters() {
		return new QuranDatabaseHelper(context).getQaris();
	}

	/**
	 * The stored qari chosen last, or the first stored one while none is chosen.
	 */
	public Reciter getSelectedReciter() {
		ArrayList<Reciter> reciters = getReciters();
		String name = prefs.getString("qari_name", null);
		for (Reciter reciter : reciters) {
			if (reciter.getName().equals(name))
				return reciter;
		}
		return reciters.isEmpty() ? null : reciters.get(0);
	}

	public Reciter getCurrentReciter() { return getSelectedReciter(); }

	public Reciter getReciter() { return getSelectedReciter(); }

	public void setSelectedReciter(Reciter reciter) {
		prefs.edit().putString("qari_name", reciter.getName()).apply();
	}

	public void saveReciter(Reciter reciter) { setSelectedReciter(reciter); }

	public int getAppStartCount() {
		return prefs.getInt("app_start", 0);
	}

	public void saveAppStartCount(int count) {
		prefs.edit().putInt("app_start", count).apply();
	}
}
