/*
 * Lets the user tick surahs in a list and save them as a named playlist, or rename and re-save an
 * existing playlist when started with playlist extras. Every surah is loaded from the Quran
 * database into one list; the inner adapter both draws that list and marks its entries checked. A
 * second list tracks the picked surahs and enables the save button while it is non-empty. Only
 * surahs whose audio the downloader reports as present for the selected reciter can be picked,
 * either one by one or with the check-all toggle. Saving asks for a name in a dialog, writes the
 * playlist and its surahs, clears the check marks and closes the screen.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import app.quran.adapter.SurahSelectionAdapter;
import app.quran.db.QuranDatabaseHelper;
import dialog.MessageDialog;
import app.gallavo.FileDownloader;
import model.Reciter;
import model.Surah;
import database.DatabaseHelper;

public class Surah_Selection extends Activity {

	private ListView surahList;
	/**
	 * Every surah from the database, in the order the adapter draws them; each Surah's checked
	 * flag drives the check box in its row.
	 */
	private ArrayList<Surah> surahs;
	private SurahSelectionAdapter listAdapter;
	private Button saveButton;
	private Button cancelButton;
	private Button checkAllButton;
	private QuranDatabaseHelper playlistDb;
	/**
	 * Surahs picked for the playlist, matched by surah number when rows add and remove them; when
	 * editing, it starts as the stored playlist's surahs.
	 */
	private ArrayList<Surah> selectedSurahs;
	private DatabaseHelper reciterPrefs;
	private FileDownloader audioChecker;
	private Bundle extras;
	private String oldPlaylistName;
	private String playlistName;

	/**
	 * Starts as Ok and becomes Update once the dialog opens for an existing playlist; the click
	 * handler chooses between update and save by this text.
	 */
	private String positiveButtonText = "Ok";
	ArrayAdapter<String> adapter;
	private AdView adView;

	/**
	 * Builds the audio URL from the reciter's folder and the surah's file name, then asks
	 * FileDownloader whether that surah is downloaded for this reciter.
	 */
	private boolean isAudioAvailable(Surah surah) {
		Reciter reciter = reciterPrefs.getSelectedReciter();
		String audioUrl = "http://audio-host.example/alquran_audio/"
				+ reciter.getFolderName() + "/" + surah.getFileName();
		int ayahNumber;
		// Surah 9 passes its verse count as is, and every other surah passes one more, e.g. a
		// 7-verse surah passes 8.
		if (surah.getNumber() == 9) {
			ayahNumber = surah.getVerseCount();
		} else {
			ayahNumber = surah.getVerseCount() + 1;
		}
		return audioChecker.isDownloaded(audioUrl, surah.getNumber(),
				reciter.getId(), ayahNumber);
	}

	private void setupAds() {
		adView = (AdView) findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * The list is given the SurahAdapter built in initViews, so initViews must run first; nothing
	 * is set when surahs is null.
	 */
	public void initAdapter() {
		if (surahs != null) {
			listAdapter = new SurahSelectionAdapter(Surah_Selection.this,
					surahs);
			surahList.setAdapter(adapter);
		}
	}

	// android playlist name dialog
	public void showPlaylistDialog(final String playlistTitle,
			final String editText) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(playlistTitle);
		alert.setMessage(editText);
		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);

		// When the screen was opened to edit a playlist, the old name is prefilled and the button
		// becomes Update; any extras passed here must carry this key.
		if (extras != null) {
			String playlistAction = extras.getString("showing_playlist_data");
			if (playlistAction.equals("showing_playlist_data")) {
				input.setText(oldPlaylistName);
				positiveButtonText = "Update";
			}
		}
		alert.setPositiveButton(positiveButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						playlistName = input.getText().toString();
						// matches("") is true only for empty text, so any non-empty name, even one
						// made only of spaces, is accepted.
						if (!playlistName.matches("")) {
							String value = input.getText().toString();
							// Any exception from the database write is reported as a duplicate
							// name, and the dialog is reopened with the same title and message.
							try {
								if (positiveButtonText.equals("Update")) {
									updatePlaylist(value);
									new MessageDialog(Surah_Selection.this)
											.show("Playlist Updated");
								} else {
									savePlaylist(value);
									MessageDialog alertMes = new MessageDialog(
											Surah_Selection.this);
									alertMes.show("Playlist Created Successfully");

								}
								// Clears the check marks before finishing, so the shared Surah
								// objects are left unchecked.
								uncheckAllSurahs();
								adapter.notifyDataSetChanged(); // indicate the
																// subsider that
																// data has been
																// changed
																// succesfully
								finish();

							} catch (Exception e) {
								System.out.println("already=" + e);
								MessageDialog alertMes = new MessageDialog(
										Surah_Selection.this);
								alertMes.show("Playlist Already Exist!!");
								showPlaylistDialog(playlistTitle, editText);
							}

						} else if (playlistName.matches("")) {
							MessageDialog alertMes = new MessageDialog(
									Surah_Selection.this);
							alertMes.show("Please write playlist name first");
							showPlaylistDialog(playlistTitle, editText);

						}
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.show();
	}

	// save playlist name and its selected songs to database
	public void savePlaylist(String particulat_playlist) {

		// Each apostrophe is replaced before the name is stored, and the same altered name is the
		// key under which the playlist's surahs are written.
		String playlist = particulat_playlist.replaceAll("'", "\ufffd");
		playlistDb.addPlaylist(playlist);
		for (int i = 0; i < selectedSurahs.size(); i++) { // save all selected
															// surah with
															// the given
															// playlist_name not
															// all surahs
			System.out.println("playlist_name=" + playlist);
			playlistDb.addPlaylistSurah(playlist, selectedSurahs.get(i));// insert
																			// all
																			// selected
																			// songs
		}

	}

	/**
	 * Only sets the flags; the check-all handler adds the same surahs to selectedSurahs and
	 * refreshes the list.
	 */
	public void checkAllSurahs() {
		for (int i = 0; i < surahs.size(); i++) {
			if (isAudioAvailable(surahs.get(i))) {
				surahs.get(i).setChecked(true);
			}
		}
	}

	/**
	 * Save stays enabled only while at least one surah is picked; the background is reset in both
	 * cases.
	 */
	public void updateButtons() {
		if (selectedSurahs.size() > 0) {
			System.out.println("here");
			saveButton.setEnabled(true);
		} else {
			System.out.println("here2");
			saveButton.setEnabled(false);
		}
		saveButton.setBackgroundResource(R.drawable.button);
	}

	/**
	 * Order matters here: surahs must be loaded before the SurahAdapter is built, because the
	 * adapter is given this list.
	 */
	public void initViews() {
		surahList = (ListView) findViewById(R.id.selection_list);
		reciterPrefs = new DatabaseHelper(Surah_Selection.this);
		playlistDb = new QuranDatabaseHelper(Surah_Selection.this);
		surahs = new ArrayList<Surah>();
		surahs = playlistDb.getSurahs();
		audioChecker = new FileDownloader(Surah_Selection.this);
		saveButton = (Button) findViewById(R.id.but_save);
		cancelButton = (Button) findViewById(R.id.but_cancel);
		checkAllButton = (Button) findViewById(R.id.but_check_all);
		saveButton.setEnabled(false);
		selectedSurahs = new ArrayList<Surah>();
		adapter = new SurahAdapter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surah_selection);
		// FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		initViews();
		initAdapter();
		setupAds();
		extras = getIntent().getExtras();
		if (extras != null) {
			String playlistAction = extras.getString("showing_playlist_data");
			if (playlistAction.equals("showing_playlist_data")) {
				oldPlaylistName = extras.getString("playlist_name");
				selectedSurahs = playlistDb
						.getPlaylistSurahs(oldPlaylistName);
				// Rows are marked by matching surah numbers rather than objects; with 3 stored
				// surahs and 114 in the list, this makes 342 comparisons.
				for (int i = 0; i < selectedSurahs.size(); i++) {
                    for (int j = 0; j < surahs.size(); j++) {
                        if (selectedSurahs.get(i).getNumber() == surahs.get(j).getNumber()) {
                            surahs.get(j).setChecked(true);
                        }
                    }
				}
			}
			// Runs for any extras, so Save is enabled when the edited playlist already holds
			// surahs.
			updateButtons();
		}
		surahList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// A row click only shows its position; picking is done through the check box.
				Toast.makeText(getApplicationContext(), "" + position,
						Toast.LENGTH_SHORT).show();
			}

		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPlaylistDialog("Playlist Name",
						"Write playlist name here !");

			}
		});

		checkAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's text holds the toggle state: "Check all" means the next press
				// checks, "UnCheck all" means it clears.
				String text = checkAllButton.getText().toString();
				if (text.equals("Check all")) {
					checkAllSurahs();
					checkAllButton.setText("UnCheck all");
					adapter.notifyDataSetChanged();
					// Only surahs whose audio is available are added, matching what checkAllSurahs
					// checked. Surahs already selected are skipped.
					for (int i = 0; i < surahs.size(); i++) {
						// selected becomes true if any picked surah has the same number, so a
						// surah already ticked by hand is not added twice.
						boolean selected = false;
						for (Surah surah : selectedSurahs)
							selected |= surah.getNumber() == surahs.get(i).getNumber();
						if (isAudioAvailable(surahs.get(i)) && !selected) {
							selectedSurahs.add(surahs.get(i));
						}
					}
				} else if (text.equals("UnCheck all")) {
					uncheckAllSurahs();
					checkAllButton.setText("Check all");
					adapter.notifyDataSetChanged();
					// Emptying the picks lets updateButtons below disable Save.
					selectedSurahs.clear();
				} else {
					// Any other text leaves everything as it is and skips updateButtons.
					return;
				}
				updateButtons();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void uncheckAllSurahs() {
		for (int i = 0; i < surahs.size(); i++) {
			surahs.get(i).setChecked(false);
		}
	}

	/**
	 * Replaces the old playlist: its entry is deleted and the new name is added, then the old
	 * name's surahs are dropped and every picked surah is written under the new name, which is
	 * stored as typed.
	 */
	public void updatePlaylist(String particulat_playlist) {

		System.out.println("old listname=" + oldPlaylistName);
		playlistDb.deletePlaylist(oldPlaylistName);
		playlistDb.addPlaylist(particulat_playlist);

		playlistDb.deletePlaylistSurahs(oldPlaylistName);
		for (int i = 0; i < selectedSurahs.size(); i++) {
			System.out.println("playlist_name=" + particulat_playlist);

			playlistDb.addPlaylistSurah(particulat_playlist,
					selectedSurahs.get(i));// insert all selected songs
		}

	}

	/**
	 * Draws each entry of the shared surahs list as a row and keeps each Surah's checked flag and
	 * selectedSurahs in step with the check boxes.
	 */
	public class SurahAdapter extends ArrayAdapter {

		private Activity activity;

		private LinearLayout rowLayout;

		private TextView verseText;
		private TextView surahNameText;
		private ImageView speakerImage;
		private ImageView arabicImage;
		private CheckBox checkBox;
		/**
		 * Indexed by list position, so the list must hold at most 114 surahs in order; position 0
		 * shows surah_1.
		 */
		private int[] surahImages = { R.drawable.surah_1, R.drawable.surah_2,
				R.drawable.surah_3, R.drawable.surah_4, R.drawable.surah_5,
				R.drawable.surah_6, R.drawable.surah_7, R.drawable.surah_8,
				R.drawable.surah_9, R.drawable.surah_10, R.drawable.surah_11,
				R.drawable.surah_12, R.drawable.surah_13, R.drawable.surah_14,
				R.drawable.surah_15, R.drawable.surah_16, R.drawable.surah_17,
				R.drawable.surah_18, R.drawable.surah_19, R.drawable.surah_20,
				R.drawable.surah_21, R.drawable.surah_22, R.drawable.surah_23,
				R.drawable.surah_24, R.drawable.surah_25, R.drawable.surah_26,
				R.drawable.surah_27, R.drawable.surah_28, R.drawable.surah_29,
				R.drawable.surah_30, R.drawable.surah_31, R.drawable.surah_32,
				R.drawable.surah_33, R.drawable.surah_34, R.drawable.surah_35,
				R.drawable.surah_36, R.drawable.surah_37, R.drawable.surah_38,
				R.drawable.surah_39, R.drawable.surah_40, R.drawable.surah_41,
				R.drawable.surah_42, R.drawable.surah_43, R.drawable.surah_44,
				R.drawable.surah_45, R.drawable.surah_46, R.drawable.surah_47,
				R.drawable.surah_48, R.drawable.surah_49, R.drawable.surah_50,
				R.drawable.surah_51, R.drawable.surah_52, R.drawable.surah_53,
				R.drawable.surah_54, R.drawable.surah_55, R.drawable.surah_56,
				R.drawable.surah_57, R.drawable.surah_58, R.drawable.surah_59,
				R.drawable.surah_60, R.drawable.surah_61, R.drawable.surah_62,
				R.drawable.surah_63, R.drawable.surah_64, R.drawable.surah_65,
				R.drawable.surah_66, R.drawable.surah_67, R.drawable.surah_68,
				R.drawable.surah_69, R.drawable.surah_70, R.drawable.surah_71,
				R.drawable.surah_72, R.drawable.surah_73, R.drawable.surah_74,
				R.drawable.surah_75, R.drawable.surah_76, R.drawable.surah_77,
				R.drawable.surah_78, R.drawable.surah_79, R.drawable.surah_80,
				R.drawable.surah_81, R.drawable.surah_82, R.drawable.surah_83,
				R.drawable.surah_84, R.drawable.surah_85, R.drawable.surah_86,
				R.drawable.surah_87, R.drawable.surah_88, R.drawable.surah_89,
				R.drawable.surah_90, R.drawable.surah_91, R.drawable.surah_92,
				R.drawable.surah_93, R.drawable.surah_94, R.drawable.surah_95,
				R.drawable.surah_96, R.drawable.surah_97, R.drawable.surah_98,
				R.drawable.surah_99, R.drawable.surah_100,
				R.drawable.surah_101, R.drawable.surah_102,
				R.drawable.surah_103, R.drawable.surah_104,
				R.drawable.surah_105, R.drawable.surah_106,
				R.drawable.surah_107, R.drawable.surah_108,
				R.drawable.surah_109, R.drawable.surah_110,
				R.drawable.surah_111, R.drawable.surah_112,
				R.drawable.surah_113, R.drawable.surah_114

		};

		public SurahAdapter(Activity activity) {
			super(activity, R.layout.surah_selection_row, surahs);
			this.activity = activity;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Surah surah = surahs.get(position);

			LayoutInflater inflater = activity.getLayoutInflater();
			// A new row is inflated on every call and convertView is never reused, so each row
			// gets fresh views and a fresh listener.
			View rowView = inflater.inflate(R.layout.surah_selection_row, null);

			// bind views
			rowLayout = (LinearLayout) rowView.findViewById(R.id.selection_list_bg);
			verseText = (TextView) rowView.findViewById(R.id.textView_verse);
			surahNameText = (TextView) rowView
					.findViewById(R.id.selection_surah_name);
			speakerImage = (ImageView) rowView.findViewById(R.id.speaker_img);
			arabicImage = (ImageView) rowView
					.findViewById(R.id.right_arabic_image);
			checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);
			// The position is stored in the tag so the listener can read which surah the box
			// belongs to.
			checkBox.setTag(position);
			// The state is restored before the listener is attached, so restoring it does not add
			// the surah to selectedSurahs again.
			checkBox.setChecked(surahs.get(position).isChecked());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton cb,
						boolean newStatus) {

					int getPosition = (Integer) cb.getTag(); // Here we get the
																// position that
																// we have set
																// for the
																// checkBox using
																// setTag.
					surahs.get(getPosition).setChecked(cb.isChecked());// Set the value
					// of checkbox
					// to maintain
					// its state.
					if (cb.isChecked()) {
						selectedSurahs.add(surahs.get(getPosition));
					} else if (!cb.isChecked()) {
						// Removes every entry with the same number; i-- stops the loop from
						// skipping the item that shifts into the removed slot.
						for (int i = 0; i < selectedSurahs.size(); i++) {
							if (surahs.get(getPosition).getNumber() == selectedSurahs
									.get(i).getNumber()) {
								selectedSurahs.remove(i--);
							}
						}
					}

					updateButtons();

				}
			});
			// Rows without downloaded audio get a disabled box and a gray speaker, so they cannot
			// be picked by hand.
			if (isAudioAvailable(surah)) {
				checkBox.setEnabled(true);
				speakerImage.setImageResource(R.drawable.ic_action_speaker_blue);
			} else {
				checkBox.setEnabled(false);
				speakerImage.setImageResource(R.drawable.ic_action_speaker_gray);
			}

			// populate views
			String[] surahTitleParts = surah.getName().split(" ");
			// The name must contain a space, and only the part after the first space is shown,
			// e.g. surah 1 named "X Y" reads "1. Y".
			verseText.setText((surah.getNumber()) + ". " + surahTitleParts[1]);
			surahNameText.setText(surah.getVerseCount() + " Verses");

			arabicImage.setImageResource(surahImages[position]);

			return rowView;
		}
	}

}
