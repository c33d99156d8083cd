/*
 * Builds surah rows showing the number, a short English name, the verse count, an icon picked by
 * surah number and a speaker icon. Each getView reuses a recycled row through a holder kept in the
 * view tag, colors it by whether its position equals selectedIndex, and asks FileDownloader, with
 * the reciter read from DatabaseHelper, whether that surah's audio is present to choose a blue or
 * gray speaker. Both the repository and the downloader are created once in the constructor and
 * queried on every bind.
 */
package app.quran.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JaldaTix.Tajweed_Quran_Mp3.R;

import java.util.ArrayList;

import app.gallavo.FileDownloader;
import database.DatabaseHelper;
import model.Reciter;
import model.Surah;

public class SurahListAdapter extends BaseAdapter {
	private ArrayList<Surah> items ;
	private Context context;
    private Typeface typeface;
    /**
     * Holds -1 until a setter runs, which matches no position, so no row uses the selected colors;
     * the setters only store the value and rows pick it up when next bound.
     */
    private int selectedIndex = -1 ;
	
	private LayoutInflater inflater;
	private DatabaseHelper repository;
	
	private FileDownloader downloader;
	
	/**
	 * One icon per surah, read at index surahNumber - 1: surah 1 reads index 0 and surah 114 reads
	 * index 113; any other surah number throws ArrayIndexOutOfBoundsException.
	 */
	private int surahIcons[] = {
		    R.drawable.surah_1, 	R.drawable.surah_2,   R.drawable.surah_3, R.drawable.surah_4,
			R.drawable.surah_5,     R.drawable.surah_6,   R.drawable.surah_7,  R.drawable.surah_8,
			R.drawable.surah_9,	    R.drawable.surah_10, R.drawable.surah_11, R.drawable.surah_12,
			R.drawable.surah_13,		R.drawable.surah_14, R.drawable.surah_15, R.drawable.surah_16,
			R.drawable.surah_17,		R.drawable.surah_18, R.drawable.surah_19, R.drawable.surah_20,
			R.drawable.surah_21,		R.drawable.surah_22, R.drawable.surah_23, R.drawable.surah_24,
			R.drawable.surah_25,	R.drawable.surah_26, R.drawable.surah_27, R.drawable.surah_28, 
			R.drawable.surah_29,	R.drawable.surah_30, R.drawable.surah_31, R.drawable.surah_32,
			R.drawable.surah_33,	R.drawable.surah_34, R.drawable.surah_35, R.drawable.surah_36,
			R.drawable.surah_37,	R.drawable.surah_38, R.drawable.surah_39, R.drawable.surah_40,
			R.drawable.surah_41,	R.drawable.surah_42, R.drawable.surah_43, R.drawable.surah_44,
			R.drawable.surah_45,	R.drawable.surah_46, R.drawable.surah_47, R.drawable.surah_48,
			R.drawable.surah_49,	R.drawable.surah_50, R.drawable.surah_51, R.drawable.surah_52,
			R.drawable.surah_53,	R.drawable.surah_54, R.drawable.surah_55, R.drawable.surah_56,
			R.drawable.surah_57,	R.drawable.surah_58, R.drawable.surah_59, R.drawable.surah_60,
			R.drawable.surah_61,	R.drawable.surah_62, R.drawable.surah_63, R.drawable.surah_64,
			R.drawable.surah_65,	R.drawable.surah_66, R.drawable.surah_67, R.drawable.surah_68,
			R.drawable.surah_69,	R.drawable.surah_70, R.drawable.surah_71, R.drawable.surah_72,
			R.drawable.surah_73,	R.drawable.surah_74, R.drawable.surah_75, R.drawable.surah_76,
			R.drawable.surah_77,	R.drawable.surah_78, R.drawable.surah_79, R.drawable.surah_80,
			R.drawable.surah_81,	R.drawable.surah_82, R.drawable.surah_83, R.drawable.surah_84,
			R.drawable.surah_85,	R.drawable.surah_86, R.drawable.surah_87, R.drawable.surah_88,
			R.drawable.surah_89,	R.drawable.surah_90, R.drawable.surah_91, R.drawable.surah_92,
			R.drawable.surah_93,	R.drawable.surah_94, R.drawable.surah_95, R.drawable.surah_96,
			R.drawable.surah_97,	R.drawable.surah_98, R.drawable.surah_99, R.drawable.surah_100,
			R.drawable.surah_101,	R.drawable.surah_102,R.drawable.surah_103,R.drawable.surah_104,
			R.drawable.surah_105,	R.drawable.surah_106,R.drawable.surah_107,R.drawable.surah_108, 
			R.drawable.surah_109,R.drawable.surah_110,R.drawable.surah_111,R.drawable.surah_112,
			R.drawable.surah_113,R.drawable.surah_114 
		};
	
	
	public SurahListAdapter(Context context, ArrayList<Surah> items){
		this.context = context;
		this.items = items;
		
		inflater = LayoutInflater.from(context);
		
		downloader = new FileDownloader(this.context);
		repository = new DatabaseHelper(this.context);
		
		typeface = Typeface.createFromAsset(this.context.getAssets(), "me_quran_volt_newmet.ttf");
	}
	
	// checks whether the surah's audio of the current reciter is already downloaded
	private boolean isSurahDownloaded(Surah surah){
		
  		// Fetched on every call, so rows bound after the current reciter changes are checked
  		// against that reciter's files.
  		Reciter reciter =  repository.getCurrentReciter();
  		// The URL joins the reciter's folder name and the surah's audio file name; it is passed on
  		// with the surah number, reciter id and an expected count.
  		String seekUrl = "http://quran-audio.example/admin/alquran_audio/"+reciter.getFolderName()+"/"+surah.getAudioFileName();
  		
  		// Prints the URL to standard output each time a row is bound.
  		System.out.println("url=="+seekUrl);
  		
  		// surah 9 is checked with its plain verse count, the others with one more
  		if(surah.getSurahNumber()==9){	
  			System.out.println("ayah=="+surah.getVerseCount());
  			return downloader.isDownloaded(seekUrl, surah.getSurahNumber(), reciter.getId(), surah.getVerseCount());
  		}else {
  			
  			System.out.println("ayah2=="+(surah.getVerseCount()+1));
  			
  			// For example, a surah with 7 verses is checked with a count of 8.
  			return downloader.isDownloaded(seekUrl, surah.getSurahNumber(), reciter.getId(), surah.getVerseCount()+1);
  		}
  		
	}
	

	@Override
	public Surah getItem(int position) {
		return items.get(position);
	}
	
	
	public void setSelectedIndex(int ind)
	{
	    selectedIndex = ind;	  
	}
	
	/**
	 * Writes the same field as setSelectedIndex, so whichever setter runs last decides the
	 * highlighted row.
	 */
	public void setHighlightedIndex(int ind)
	{
	    selectedIndex = ind;	  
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
		
		SurahListHolder holder = null;
		Surah item = getItem(position);
		
		 if(convertView == null){
			holder = new SurahListHolder();
			convertView = inflater.inflate(R.layout.surahlist_row, null);
			holder.surahNo=(TextView)convertView.findViewById(R.id.surah_no);
			
			holder.background=(LinearLayout)convertView.findViewById(R.id.listrow_bg);
			
			holder.nameEng=(TextView)convertView.findViewById(R.id.row_surahnameeng);
			holder.speakerIcon=(ImageView) convertView.findViewById(R.id.speaker_img);
			
		
			
			holder.info=(TextView)convertView.findViewById(R.id.row_surahinfo);
			
			holder.icon=(ImageView)convertView.findViewById(R.id.right_arabic_image);
		
			convertView.setTag(holder);
		 }else{holder=(SurahListHolder)convertView.getTag();}

		 
		 // Only the unselected branch sets the text colors to black; the selected branch changes
		 // just the icon and the background color.
		 if(selectedIndex==position)
		 { 
			holder.icon.setImageResource(surahIcons[item.getSurahNumber()-1]);
			
			holder.background.setBackgroundColor(Color.parseColor("#6ae0e8"));
		 }
          else
          {  
      	  holder.icon.setImageResource(surahIcons[item.getSurahNumber()-1]);
      	  
      	  holder.surahNo.setTextColor(Color.BLACK);
      	  holder.nameEng.setTextColor(Color.BLACK);
      	  holder.info.setTextColor(Color.BLACK);
      	  
      	   holder.background.setBackgroundColor(Color.parseColor("#B9ECEF"));
      	     
          }
		 
		
		// This runs a repository and downloader lookup for every bound row, including while
		// scrolling.
		if(isSurahDownloaded(item))
			holder.speakerIcon.setImageResource(R.drawable.ic_action_speaker_blue);
		else	
		   holder.speakerIcon.setImageResource(R.drawable.ic_action_speaker_gray);
		
		String nametranslation=item.getNameTranslation();
        // Keeps the second space-separated word of the translation, e.g. "The Cow" gives "Cow"; a
        // translation with no space throws ArrayIndexOutOfBoundsException.
        String engname=  nametranslation.split(" ")[1];
	    
	    
		
		// Prefixing "" makes a String, so the text overload of setText is used rather than the one
		// that takes a resource id.
		holder.surahNo.setText(""+item.getSurahNumber());
		holder.nameEng.setText("Surah "+engname);
		holder.info.setText(item.getVerseCount()+" Verses");
		
		
		// Set again after the branches, so every row ends with its own surah's icon whatever its
		// selection.
		holder.icon.setImageResource(surahIcons[item.getSurahNumber()-1]);
		
		return convertView;
	}
	
	
	private class SurahListHolder{
	    TextView surahNo;
	    LinearLayout background;
	    TextView nameEng;
	    TextView info; 
	    ImageView icon;
	    ImageView speakerIcon;
	}

}
