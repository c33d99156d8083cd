/*
 * Supplies list rows built from a caller-supplied list of MoreQuranItem, each showing the item's
 * title and icon. getView inflates row_more_quran only when no recycled view is passed in, keeps
 * the row's child views in a holder stored as the view tag, and rebinds title and icon on every
 * call. The list is kept by reference, so getCount and getItem reflect later changes to it.
 */
package app.quran.adapter;

import android.content.Context;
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

import model.MoreQuranItem;

public class MoreQuranAdapter extends BaseAdapter {
	private ArrayList<MoreQuranItem> items ;
	private Context context;
     private Typeface typeface;
	
	private LayoutInflater inflater;
	
	
	
	public MoreQuranAdapter(Context context, ArrayList<MoreQuranItem> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		typeface = Typeface.createFromAsset(this.context.getAssets(), "me_quran_volt_newmet.ttf");
	}
	@Override
	public MoreQuranItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MoreQuranHolder holder = null;
		MoreQuranItem item = getItem(position);
		
		 if(convertView == null){
			 
			holder = new MoreQuranHolder();
			convertView = inflater.inflate(R.layout.row_more_quran, null);
			
			holder.background=(LinearLayout)convertView.findViewById(R.id.more_quran_row_bg);
			
			holder.text=(TextView)convertView.findViewById(R.id.quran_text);
			
			holder.icon=(ImageView)convertView.findViewById(R.id.icon_quran);
		
			convertView.setTag(holder);
		 }else{holder=(MoreQuranHolder)convertView.getTag();}

		
		// Rebinding on every call keeps a recycled row from showing a previous item's title or
		// icon.
		holder.text.setText(item.getTitle());
		holder.icon.setImageResource(item.getIconResId());
		
		return convertView;
	}
	
	private class MoreQuranHolder{
	    TextView text;
	    LinearLayout background;
	    ImageView icon;
	}

}
