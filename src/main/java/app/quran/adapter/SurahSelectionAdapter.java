/*
 * Builds checkable surah rows labeled with the number and a short English name, striped by
 * position. Checked state is kept in each Surah, not in the views: getView copies it into the
 * checkbox, and the click listener writes it back to the item whose position sits in the checkbox
 * tag, then shows that position in a toast.
 */
package app.quran.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JaldaTix.Tajweed_Quran_Mp3.R;

import java.util.ArrayList;

import app.gallavo.FileDownloader;
import database.DatabaseHelper;
import model.Reciter;
import model.Surah;

public class SurahSelectionAdapter extends BaseAdapter {
	private ArrayList<Surah> items ;
	private Context context;
	ArrayList<String> selectedSurahs;
	
	private LayoutInflater inflater;
	private DatabaseHelper repository;
	
	private FileDownloader downloader;
	
    private int selectedIndex = -1 ;
    
    /**
     * Shared across calls and overwritten by each getView, so outside getView it only refers to
     * the most recently bound row.
     */
    SurahSelectionHolder holder = null;
	
	public SurahSelectionAdapter(Context context, ArrayList<Surah> items){
		this.context = context;
		this.items = items;
		
		inflater = LayoutInflater.from(context);
		
		downloader = new FileDownloader(this.context);
		repository = new DatabaseHelper(this.context);
		selectedSurahs = new ArrayList();

	}
	
	// checks whether the surah's audio of the current reciter is already downloaded
	private boolean isSurahDownloaded(Surah surah){
		
  		Reciter reciter =  repository.getCurrentReciter();
  		String seekUrl = "http://quran-audio.example/MyQalam/alquran_audio/"+reciter.getFolderName()+"/"+surah.getAudioFileName();
  		
  		if(surah.getSurahNumber()==9){	return downloader.isDownloaded(seekUrl, surah.getSurahNumber(), reciter.getId(), surah.getVerseCount());
  		}else {
  			  
  			return downloader.isDownloaded(seekUrl, surah.getSurahNumber(), reciter.getId(), surah.getVerseCount()+1);
  		}
  		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		final Surah item = getItem(position);
		
		 if(convertView == null){
			holder = new SurahSelectionHolder();
			convertView = inflater.inflate(R.layout.surah_selection_row, null);
	
			holder.background=(LinearLayout)convertView.findViewById(R.id.selection_list_bg);
			holder.name=(TextView)convertView.findViewById(R.id.selection_surah_name);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox1);
		
			convertView.setTag(holder);
		 }
		 else
		 {
			 
			 holder=(SurahSelectionHolder)convertView.getTag();
			 
		 }
		 // Set on every bind, so a recycled row's checkbox carries the shown surah's position and
		 // state.
		 holder.checkBox.setTag(position);
		 // Restoring the state from the item on every bind stops a recycled checkbox from showing
		 // another surah's tick.
		 holder.checkBox.setChecked(item.isChecked());
		 
		 
		
		
		 
		 
		
		isSurahDownloaded(item);
		
		
		String nametranslation=item.getNameTranslation();
        // Second space-separated word of the translation; a translation with no space throws
        // ArrayIndexOutOfBoundsException.
        String engname=  nametranslation.split(" ")[1];
	    
	    
		holder.name.setText(item.getSurahNumber()+". "+engname);
	
		
        // Even positions such as 0 and 2 get #EFEFEF, odd ones white, giving alternating stripes.
        if(position%2==0)
        {	
        	 
      	   
      	   holder.background.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
         else
         {
      	  holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
      	  
          } 
              
        
        
        // A new listener replaces the previous one on each bind; it reads the position from the
        // tag rather than from the captured parameter, so it follows whatever surah the row last
        // showed.
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// The tag holds the Integer set during binding; toString and parseInt turn it back
				// into the index used with getItem.
				int pos = Integer.parseInt(((CheckBox) v).getTag().toString());
				getItem(pos).setChecked(((CheckBox) v).isChecked());

		         Toast.makeText(context, ""+ pos, Toast.LENGTH_SHORT).show();
		        
			}	
		
        });
        
            
       return convertView;
		 
	}
	
	
	
	
	private class SurahSelectionHolder
	{
   
		TextView name;
	    LinearLayout background;
	   
	    CheckBox checkBox;
	}	
	}
