/*
 * Holds one surah's fields, with several getter aliases that return the same value, plus a checked
 * flag for selection.
 */
package model;

/**
 * One surah as stored in surah_info and playlist_data. Callers name the same fields in several
 * ways: number, verses, audio file and the name ("Surah Al-Fatiha").
 */
public class Surah {
	private int index;
	private int ayahs;
	private String englishName;
	private String arabicName;
	private String transName;
	private String audioLink;
	/**
	 * Filled from font_files in the server list, as an int.
	 */
	private int fontFiles;
	/**
	 * checked is not filled from the surah JSON and starts false; only setChecked changes it.
	 */
	private boolean checked;

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	/**
	 * getNumber and getSurahNumber both return index, which is s_id from the server list.
	 */
	public int getNumber() { return index; }
	public int getSurahNumber() { return index; }

	public int getAyahs() { return ayahs; }
	public void setAyahs(int ayahs) { this.ayahs = ayahs; }
	/**
	 * Both aliases return ayahs, taken from s_ayahs.
	 */
	public int getVerseCount() { return ayahs; }
	public int getAyahCount() { return ayahs; }

	public String getEnglishName() { return englishName; }
	public void setEnglishName(String englishName) { this.englishName = englishName; }
	/**
	 * All three return englishName, not transName, so a display built on getNameTranslation shows
	 * the English name.
	 */
	public String getName() { return englishName; }
	public String getNameTranslation() { return englishName; }
	public String getDisplayName() { return englishName; }

	public String getArabicName() { return arabicName; }
	public void setArabicName(String arabicName) { this.arabicName = arabicName; }

	public String getTransName() { return transName; }
	public void setTransName(String transName) { this.transName = transName; }

	public String getAudioLink() { return audioLink; }
	public void setAudioLink(String audioLink) { this.audioLink = audioLink; }
	/**
	 * The audio link doubles as the file name, and both aliases return the same string.
	 */
	public String getFileName() { return audioLink; }
	public String getAudioFileName() { return audioLink; }

	public int getFontFiles() { return fontFiles; }
	public void setFontFiles(int fontFiles) { this.fontFiles = fontFiles; }

	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
