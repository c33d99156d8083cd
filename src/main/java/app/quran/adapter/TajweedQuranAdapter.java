/*
 * Builds surah rows that show the number, a short English name, the verse count, an icon and a
 * value from verseEndCounts, and shades a row when readUpTo, fixed at construction, has reached
 * that value. getView reuses recycled rows through a holder in the view tag and looks up both the
 * icon and the listed value at index surahNumber - 1. Because the listed values never decrease,
 * the shaded rows are surahs 1 through some number, or none.
 */
package app.quran.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JaldaTix.Tajweed_Quran_Mp3.R;

import java.util.ArrayList;

import database.DatabaseHelper;
import model.Surah;

public class TajweedQuranAdapter extends BaseAdapter {

	private ArrayList<Surah> items;
	private Context context;
	private LayoutInflater inflater;

	private DatabaseHelper repository;

	private int selectedIndex = -1;
	/**
	 * Compared against each surah's listed value; it has no setter, so a different value needs a
	 * new adapter.
	 */
	private int readUpTo;
	/**
	 * 114 icons, one per surah, read at index surahNumber - 1; numbers outside 1 to 114 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int surahIcons[] = { R.drawable.surah_1, R.drawable.surah_2, R.drawable.surah_3, R.drawable.surah_4,
			R.drawable.surah_5, R.drawable.surah_6, R.drawable.surah_7, R.drawable.surah_8, R.drawable.surah_9,
			R.drawable.surah_10, R.drawable.surah_11, R.drawable.surah_12, R.drawable.surah_13, R.drawable.surah_14,
			R.drawable.surah_15, R.drawable.surah_16, R.drawable.surah_17, R.drawable.surah_18, R.drawable.surah_19,
			R.drawable.surah_20, R.drawable.surah_21, R.drawable.surah_22, R.drawable.surah_23, R.drawable.surah_24,
			R.drawable.surah_25, R.drawable.surah_26, R.drawable.surah_27, R.drawable.surah_28, R.drawable.surah_29,
			R.drawable.surah_30, R.drawable.surah_31, R.drawable.surah_32, R.drawable.surah_33, R.drawable.surah_34,
			R.drawable.surah_35, R.drawable.surah_36, R.drawable.surah_37, R.drawable.surah_38, R.drawable.surah_39,
			R.drawable.surah_40, R.drawable.surah_41, R.drawable.surah_42, R.drawable.surah_43, R.drawable.surah_44,
			R.drawable.surah_45, R.drawable.surah_46, R.drawable.surah_47, R.drawable.surah_48, R.drawable.surah_49,
			R.drawable.surah_50, R.drawable.surah_51, R.drawable.surah_52, R.drawable.surah_53, R.drawable.surah_54,
			R.drawable.surah_55, R.drawable.surah_56, R.drawable.surah_57, R.drawable.surah_58, R.drawable.surah_59,
			R.drawable.surah_60, R.drawable.surah_61, R.drawable.surah_62, R.drawable.surah_63, R.drawable.surah_64,
			R.drawable.surah_65, R.drawable.surah_66, R.drawable.surah_67, R.drawable.surah_68, R.drawable.surah_69,
			R.drawable.surah_70, R.drawable.surah_71, R.drawable.surah_72, R.drawable.surah_73, R.drawable.surah_74,
			R.drawable.surah_75, R.drawable.surah_76, R.drawable.surah_77, R.drawable.surah_78, R.drawable.surah_79,
			R.drawable.surah_80, R.drawable.surah_81, R.drawable.surah_82, R.drawable.surah_83, R.drawable.surah_84,
			R.drawable.surah_85, R.drawable.surah_86, R.drawable.surah_87, R.drawable.surah_88, R.drawable.surah_89,
			R.drawable.surah_90, R.drawable.surah_91, R.drawable.surah_92, R.drawable.surah_93, R.drawable.surah_94,
			R.drawable.surah_95, R.drawable.surah_96, R.drawable.surah_97, R.drawable.surah_98, R.drawable.surah_99,
			R.drawable.surah_100, R.drawable.surah_101, R.drawable.surah_102, R.drawable.surah_103, R.drawable.surah_104,
			R.drawable.surah_105, R.drawable.surah_106, R.drawable.surah_107, R.drawable.surah_108, R.drawable.surah_109,
			R.drawable.surah_110, R.drawable.surah_111, R.drawable.surah_112, R.drawable.surah_113, R.drawable.surah_114 };

	public TajweedQuranAdapter(Context context, ArrayList<Surah> items, int readUpTo) {
		this.context = context;
		this.items = items;

		inflater = LayoutInflater.from(context);

		repository = new DatabaseHelper(this.context);

		this.readUpTo = readUpTo;

	}

	@Override
	public Surah getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TajweedRowHolder holder = null;
		Surah item = getItem(position);

		// Only a null convertView is inflated and searched; a recycled row reuses the holder saved
		// in its tag.
		if (convertView == null) {
			holder = new TajweedRowHolder();

			convertView = inflater.inflate(R.layout.tajweed_quran_row, null);

			// The generic findViewById infers each view type from the holder field it is assigned
			// to, so no casts are written.
			holder.surahNo = convertView.findViewById(R.id.surah_no);
			holder.background = convertView.findViewById(R.id.listrow_bg);
			holder.nameEng = convertView.findViewById(R.id.row_surahnameeng);
			holder.info = convertView.findViewById(R.id.row_surahinfo);
			holder.pageNo = convertView.findViewById(R.id.page_no);
			holder.icon = convertView.findViewById(R.id.right_arabic_image);

			convertView.setTag(holder);
		} else {
			holder = (TajweedRowHolder) convertView.getTag();
		}

		// rows whose listed number has been reached are highlighted
		if (readUpTo >= Integer.parseInt(verseEndCounts[item.getSurahNumber() - 1]))
			holder.background.setBackgroundColor(Color.parseColor("#B9ECEF"));
		else
			holder.background.setBackgroundColor(Color.parseColor("#FFFFFF"));

		// selectedIndex starts at -1 and matches no position, so this block runs for any row while
		// it keeps that value.
		if (selectedIndex != position) {
			holder.icon.setImageResource(surahIcons[item.getSurahNumber() - 1]);
			holder.pageNo.setTextColor(Color.BLACK);
			holder.surahNo.setTextColor(Color.BLACK);
			holder.nameEng.setTextColor(Color.BLACK);
			holder.info.setTextColor(Color.BLACK);
		}

		String nametranslation = item.getNameTranslation();
		// Second space-separated word of the translation; a translation with no space throws
		// ArrayIndexOutOfBoundsException.
		String engname = nametranslation.split(" ")[1];

		// Prefixing "" turns the number into a String, so setText does not treat it as a resource
		// id.
		holder.surahNo.setText("" + item.getSurahNumber());
		holder.nameEng.setText("Surah " + engname);
		holder.info.setText(item.getVerseCount() + " Verses");

		holder.icon.setImageResource(surahIcons[item.getSurahNumber() - 1]);

		// Shows the same string that the shading test parses, so the displayed value and the row
		// color agree.
		holder.pageNo.setText(verseEndCounts[item.getSurahNumber() - 1]);

		return convertView;
	}

	private class TajweedRowHolder {
		TextView surahNo;
		LinearLayout background;
		TextView nameEng;
		TextView info;

		ImageView icon;
		TextView pageNo;
	}

	/**
	 * Holds 114 non-decreasing numbers as strings, one per surah at index surahNumber - 1, parsed
	 * with Integer.parseInt on each bind. Field initializers run before the constructor body, so
	 * the array is ready even though it is declared last. Example: with readUpTo 50, surah 3 reads
	 * "46" and is shaded because 50 >= 46, while surah 4 reads "70" and stays white.
	 */
	private String[] verseEndCounts = new String[] { "2", "3", "46", "70", "97", "112", "137", "160", "169", "188", "200",
			"213", "225", "231", "236", "241", "255", "265", "276", "282", "291", "300", "309", "316", "325", "331",
			"340", "348", "358", "365", "371", "374", "377", "386", "392", "397", "402", "409", "413", "421", "430",
			"435", "441", "447", "449", "453", "457", "461", "464", "467", "469", "472", "474", "476", "479", "482",
			"485", "489", "492", "496", "498", "500", "501", "503", "505", "507", "509", "511", "513", "515", "517",
			"519", "521", "522", "524", "525", "527", "529", "530", "531", "533", "533", "534", "535", "536", "537",
			"538", "538", "539", "540", "541", "541", "542", "542", "543", "543", "544", "544", "545", "545", "545",
			"546", "546", "546", "547", "547", "547", "547", "548", "548", "548", "548", "549", "549" };

}
