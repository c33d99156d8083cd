/*
 * Keeps the app's local data in a SQLite database named "AlQuranMP3": the surah catalogue, the
 * reciter list, named playlists and their surahs, bookmarked pages, audio file records and
 * promoted-app rows. Writer methods copy model objects into ContentValues and insert them. Reader
 * methods run SELECT * and map each column by its position into a new model object, so the column
 * order set in onCreate is what every reader's indices depend on. A playlist lives in two tables
 * joined only by its name, so callers add the name before its surahs and delete both sets of rows.
 */
package app.quran.db;

import model.AudioBytes;
import model.Bookmark;
import model.PromotedApp;
import model.Reciter;
import model.Surah;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class QuranDatabaseHelper extends SQLiteOpenHelper{

	public QuranDatabaseHelper(Context context) {
		// Schema version 1; raising this number makes Android call onUpgrade on existing installs.
		super(context,"AlQuranMP3", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order in each CREATE statement fixes the cursor indices used by the readers
		// below. For example, surah_info puts s_ayahs at index 1 while playlist_data puts
		// surah_ayah at index 4, so adding or reordering a column means updating every matching
		// index.
		db.execSQL("CREATE TABLE playlist(playlist_name TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE playlist_data(id INTEGER PRIMARY KEY AUTOINCREMENT,surah_index Integer,surah_name_eng TEXT,surah_name_arabic TEXT,surah_ayah Integer,surah_audio_link TEXT,surah_font_files Integer,surah_name_trans TEXT,playlist_name TEXT, FOREIGN KEY (playlist_name) REFERENCES playlist (playlist_name))");
		db.execSQL("CREATE TABLE promoted_apps(id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT,app_type TEXT,app_priority INTEGER,image_path TEXT,link_more_app TEXT)");
		db.execSQL("CREATE TABLE Notifications(id INTEGER PRIMARY KEY,title TEXT,content TEXT,date TEXT)");
		db.execSQL("CREATE TABLE surah_info(s_id INTEGER PRIMARY KEY,s_ayahs INTEGER,surah_name_eng TEXT,surah_name_arabic TEXT,surah_name_trans TEXT,audio_link TEXT,font_files INTEGER)");
		// qari_info has no primary key, so repeated saveQaris calls append duplicate reciters
		// unless clearQaris runs first.
		db.execSQL("CREATE TABLE qari_info(qari_name TEXT,qari_link TEXT,qari_key TEXT)");
		db.execSQL("CREATE TABLE bytes_data(id INTEGER PRIMARY KEY,filename TEXT,filesize TEXT)");
		// fav_table also has no key; page_no is stored as text and matched against the decimal
		// string of a page number.
		db.execSQL("CREATE TABLE fav_table(page_no TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table and rebuilds them through onCreate, so any version bump discards all
		// saved playlists, bookmarks and cached lists.
		db.execSQL("DROP TABLE IF EXISTS playlist");
		db.execSQL("DROP TABLE IF EXISTS playlist_data");
		db.execSQL("DROP TABLE IF EXISTS promoted_apps");
		db.execSQL("DROP TABLE IF EXISTS Notifications");
		db.execSQL("DROP TABLE IF EXISTS surah_info");
		db.execSQL("DROP TABLE IF EXISTS qari_info");
		db.execSQL("DROP TABLE IF EXISTS bytes_data");
		db.execSQL("DROP TABLE IF EXISTS fav_table");
		onCreate(db);
	}
	public void saveSurahs(ArrayList<Surah> surahs) {
		SQLiteDatabase db = this.getWritableDatabase();
		// One ContentValues is reused: each loop pass overwrites the same seven keys before
		// inserting, so every row gets only the current surah's values.
		ContentValues values = new ContentValues();
		for (int i = 0; i < surahs.size(); i++) {
			values.put("s_id", surahs.get(i).getIndex());
			values.put("s_ayahs",surahs.get(i).getAyahs());
			values.put("surah_name_eng", surahs.get(i).getEnglishName());
			values.put("surah_name_arabic", surahs.get(i).getArabicName());
			values.put("surah_name_trans", surahs.get(i).getTransName());
			values.put("audio_link", surahs.get(i).getAudioLink());
			values.put("font_files", surahs.get(i).getFontFiles());
			// insertOrThrow throws SQLException on a repeated s_id; no transaction wraps the loop,
			// so rows inserted before the failure stay.
			db.insertOrThrow("surah_info", null, values);
		}
		db.close();
	}
	public void saveQaris(ArrayList<Reciter> qaris) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (int i = 0; i < qaris.size(); i++) {
			values.put("qari_name", qaris.get(i).getName());
			values.put("qari_link", qaris.get(i).getLink());
			values.put("qari_key", qaris.get(i).getKey());
			// Same reuse of one ContentValues as in saveSurahs; the three keys are overwritten for
			// each reciter.
			db.insertOrThrow("qari_info", null, values);
		}
		db.close();
	}
	/**
	 * Empties qari_info; run it before saveQaris to replace the reciter list rather than append to
	 * it.
	 */
	public void clearQaris(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("qari_info", null, null);
		db.close();
	}
	
	/**
	 * Removes only the name row in playlist; its surah rows stay in playlist_data until
	 * deletePlaylistSurahs is called with the same name.
	 */
	public void deletePlaylist(String playlistName) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("playlist", "playlist_name = ?", new String[] { playlistName });
		db.close();
	}
	
	public void deletePlaylistSurahs(String playlistName) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("playlist_data", "playlist_name = ?", new String[] { playlistName });
		db.close();
	}
	
	public int getQariCount(){
		// Counts by loading all rows and taking the cursor's row count; an empty table gives 0.
		String countQuery = "SELECT  * FROM qari_info";
		final SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	public int getSurahCount(){
		// Same row-count approach as getQariCount, applied to the surah catalogue.
		String countQuery = "SELECT  * FROM surah_info";
		final SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public ArrayList<String> getPlaylistNames(){
		ArrayList<String> playlists = new ArrayList<String>();
		String selectQuery = "SELECT  * FROM playlist";
		final SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do{
				// Column 0 is playlist_name, the only column of playlist.
				playlists.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return playlists;
	}
	public ArrayList<Surah> getPlaylistSurahs(String playlistName){
		ArrayList<Surah> surahs = new ArrayList<Surah>();
		String selectQuery = "SELECT  * FROM playlist_data where playlist_name=?";
		final SQLiteDatabase db = this.getWritableDatabase();
		// Column 0, the autoincrement id, is skipped; indices 1 to 7 follow the playlist_data
		// column order. parseInt throws NumberFormatException if a numeric column holds NULL.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(playlistName) });
		if(cursor.moveToFirst()){
			do{
				Surah surah=new Surah();
				surah.setIndex((Integer.parseInt(cursor.getString(1))));
				surah.setEnglishName(cursor.getString(2));
				surah.setArabicName(cursor.getString(3));
				surah.setAyahs(Integer.parseInt(cursor.getString(4)));
				surah.setAudioLink(cursor.getString(5));
				surah.setFontFiles(Integer.parseInt(cursor.getString(6)));
				surah.setTransName(cursor.getString(7));
				surahs.add(surah);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return surahs;
	}
	public void saveAudioBytes(ArrayList<AudioBytes> bytes) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	// The inserts run inside one transaction; marking it successful before endTransaction
    	// commits them together, otherwise endTransaction rolls them back.
    	db.beginTransaction();
    	ContentValues values = new ContentValues();
    	for (int i = 0; i < bytes.size(); i++) {
    		values.put("id", bytes.get(i).getId());
    		values.put("filename", bytes.get(i).getFilename());
    		values.put("filesize", bytes.get(i).getFilesize());
    	  	System.out.print("this is bytes data insertion");
    	  	// insert, unlike insertOrThrow, returns -1 instead of throwing on failure, so a row
    	  	// whose id already exists is skipped and the loop continues.
    	  	db.insert("bytes_data", null, values);
    	}
    	db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
	}
	
	public ArrayList<PromotedApp> getPromotedApps(){
		ArrayList<PromotedApp> promotedApps = new ArrayList<PromotedApp>();
		String selectQuery = "SELECT  * FROM promoted_apps";
		final SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do{
				PromotedApp app=new PromotedApp();
				// Values come back as strings and are parsed, so id and app_priority must hold
				// numeric text or the parse throws.
				app.setId(Integer.parseInt(cursor.getString(0)));
				app.setAppName(cursor.getString(1));
				app.setPackageName(cursor.getString(2));
				app.setAppType(cursor.getString(3));
				app.setPriority(Integer.parseInt(cursor.getString(4)));
				app.setImagePath(cursor.getString(5));
				app.setLinkMoreApp(cursor.getString(6));
				promotedApps.add(app);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return promotedApps;
	}
	
	public ArrayList<Reciter> getQaris(){
		ArrayList<Reciter> qaris = new ArrayList<Reciter>();
		final SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM qari_info", null);
		if(cursor.moveToFirst()){
			do{
				Reciter reciter=new Reciter();
				// Indices 0 to 2 follow qari_info's column order: name, link, key.
				reciter.setName(cursor.getString(0));
				reciter.setLink(cursor.getString(1));
				reciter.setKey(cursor.getString(2));
				qaris.add(reciter);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return qaris;
	}
	public void addBookmark(Bookmark bookmark){
		SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
    	ContentValues values = new ContentValues();
		// No check for an existing row, so bookmarking a page twice stores two rows; isBookmarked
		// still reports true and removeBookmark deletes both.
		values.put("page_no", bookmark.getPage());
		 db.insert("fav_table", null, values);
    	db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        
	}
	
	public ArrayList<Surah> getSurahs(){
		ArrayList<Surah> surahs = new ArrayList<Surah>();
		String selectQuery = "SELECT  * FROM surah_info";
		final SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do{
				Surah surah=new Surah();
				// surah_info order differs from playlist_data: the ayah count is index 1 and the
				// translated name index 4 here.
				surah.setIndex((Integer.parseInt(cursor.getString(0))));
				surah.setAyahs(Integer.parseInt(cursor.getString(1)));
				surah.setEnglishName(cursor.getString(2));
				surah.setArabicName(cursor.getString(3));
				surah.setTransName(cursor.getString(4));
				surah.setAudioLink(cursor.getString(5));
				surah.setFontFiles(Integer.parseInt(cursor.getString(6)));
				surahs.add(surah);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return surahs;
	}
	public void removeBookmark(int posID) {
		SQLiteDatabase db=this.getWritableDatabase();
		// posID is turned into its decimal string to match the text page_no, and every row with
		// that page is deleted.
		db.delete("fav_table", "page_no = ?", new String[] { posID+"" });
	}
	public Boolean isBookmarked(int pos) {
		Boolean fl = false;
		SQLiteDatabase db=this.getReadableDatabase();
		System.out.println("pos=="+pos);
			// The page number is placed in the SQL as a quoted string literal; one or more
			// matching rows yields true, zero yields false.
			Cursor cursor=db.rawQuery("Select * from fav_table where page_no='"+pos+"'", null);
			if(cursor.getCount()<1){
				fl=false;
			}else{
				fl=true;
			}
			cursor.close();
		return fl;
	}
	public ArrayList<AudioBytes> getAudioBytes(){
    	ArrayList<AudioBytes> data=new ArrayList<AudioBytes>();
    	final SQLiteDatabase db = this.getReadableDatabase();
        String allData = "Select * from bytes_data";
        Cursor cursor = db.rawQuery(allData,null);
        if(cursor.moveToFirst()){
			do{
				AudioBytes d=new AudioBytes();
				// All three values are read as strings, including the integer id, and handed to
				// the AudioBytes setters as they are.
				d.setId(cursor.getString(0));
				d.setFilename(cursor.getString(1));
				d.setFilesize(cursor.getString(2));
				data.add(d);
			}while(cursor.moveToNext());
		}
        cursor.close();
        return data;
    }
	
	public ArrayList<Bookmark> getBookmarks(){
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		String selectQuery = "Select * from fav_table";
		final SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()){
			do{
				Bookmark bookmark=new Bookmark();
				// getInt on the text page_no column relies on SQLite converting numeric text to an
				// integer, so a stored page such as "12" comes back as 12.
				bookmark.setPage(cursor.getInt(0));
				bookmarks.add(bookmark);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return bookmarks;
	}
	public void addPlaylist(String playlistName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("playlist_name",playlistName);
		// playlist_name is the primary key, so adding an existing name throws SQLException.
		db.insertOrThrow("playlist", null, values);
		db.close();
	}
	/**
	 * Stores a copy of the surah's fields under the playlist name; the same surah can be added
	 * more than once, since each row gets a new autoincrement id.
	 */
	public void addPlaylistSurah(String PlaylistName,Surah surahs) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("playlist_name",PlaylistName);
		values.put("surah_index", surahs.getIndex());
		values.put("surah_name_eng", surahs.getEnglishName());
		values.put("surah_name_arabic", surahs.getArabicName());
		values.put("surah_audio_link", surahs.getAudioLink());
		values.put("surah_ayah", surahs.getAyahs());;
		values.put("surah_font_files", surahs.getFontFiles());
		values.put("surah_name_trans", surahs.getTransName());
		db.insertOrThrow("playlist_data", null, values);
		db.close();
	}
}
