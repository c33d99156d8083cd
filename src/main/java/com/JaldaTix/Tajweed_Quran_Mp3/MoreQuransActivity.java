/*
 * Lists five other Quran apps, each with a title and an icon, and opens the store page of the app
 * the user taps. onCreate calls initViews first because the listener and the list both use
 * listView and items. The click handler matches list positions to package names in the same order
 * that populateList adds the items, so reordering one means reordering the other.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import app.quran.adapter.MoreQuranAdapter;
import model.MoreQuranItem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

public class MoreQuransActivity extends Activity {

	ListView listView;
	private ArrayList<MoreQuranItem> items;

	public void initViews()
	{
		items=new ArrayList<MoreQuranItem>();
		listView=(ListView)findViewById(R.id.more_quran_listview);
	}
	
	public void setItemClickListener()
	{
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			 
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Positions 0 to 4 match item1 to item5 in populateList; any other position does
            	// nothing.
            	if(position==0)
            	{
                    openMarketPage("com.examplestudio.AlQuranMultiLangs");          		
            	}
            	else if(position==1)
            	{
            		openMarketPage("com.examplestudio.AlQuranUrdu");
            	}
            	else if(position==2)
            	{
            		openMarketPage("com.examplestudio.AlQuranEng");
            	}
            	else if(position==3)
            	{
            		openMarketPage("com.examplestudio.AlQuranReaderIP");
            	}
            	else if(position==4)
            	{
            		openMarketPage("com.examplestudio.TajweedQuranReader");	
            	}
            }

		});
	}
	
	public void populateList()
    {
    	MoreQuranItem item1=new MoreQuranItem();
    	item1.setTitle("AlQuran MultiLang Translation (41 Translations)");
    	item1.setIcon(R.drawable.au_icon_multi_language_quran);
    	MoreQuranItem item2=new MoreQuranItem();
    	item2.setTitle("AlQuran with Urdu Translation Audio");
    	item2.setIcon(R.drawable.au_quran_icon);
    	MoreQuranItem item3=new MoreQuranItem();
    	item3.setTitle("AlQuran with English Translation Audio");
    	item3.setIcon(R.drawable.tajweed_quran_english_icon);
    	MoreQuranItem item4=new MoreQuranItem();
    	item4.setTitle("AlQuran Reader (13 Lines)");
    	item4.setIcon(R.drawable.au_reader_ical);
    	MoreQuranItem item5=new MoreQuranItem();
    	item5.setTitle("Mushaf Tajweed Quran Reader");
    	item5.setIcon(R.drawable.logo_tajweed_qurn_reader);
    	
    	// The order items are added here sets their list positions, which onItemClick relies on.
    	items.add(item1);
    	items.add(item2);
    	items.add(item3);
    	items.add(item4);
    	items.add(item5);
    	
    	// The adapter takes the filled items list, so it must be created after all five adds.
    	MoreQuranAdapter adapter=new MoreQuranAdapter(MoreQuransActivity.this, items);
        listView.setAdapter(adapter);
    }


	
	/**
	 * Opens the listing in the store app, and uses a browser store URL only when no app handles
	 * the market URI.
	 */
	public void openMarketPage(String packageName)
	{
		 Uri uri = Uri.parse("market://details?id=" + packageName);
		    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		    try {
		        startActivity(goToMarket);
		    } catch (ActivityNotFoundException e) {
		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		    }
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_qurans);
		initViews();
		setItemClickListener();
		populateList();
	
	}


}
