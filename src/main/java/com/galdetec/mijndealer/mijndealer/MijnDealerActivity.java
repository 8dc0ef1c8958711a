/*
 * Builds the "Mijn Dealer" menu screen inside a tab group: a list of up to five rows (dealer info,
 * branch search, news, opening hours, services), each stored as a map holding a title and a
 * drawable name. MijnDealerAdapter turns these maps into rows styled with template colours, and
 * onItemClick maps a tapped row to a child activity that it starts through the parent
 * TabGroupActivity. The template's background image, scaled to a quarter of its size, becomes the
 * layout background. A local "mijndealer_news_notification" broadcast opens the news category
 * straight away, with the notified article id attached.
 */
package com.galdetec.mijndealer.mijndealer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetec.mijndealer.ArticleCategoryActivity;
import com.galdetec.mijndealer.ContentActivity;
import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.TabGroupActivity;
import com.galdetec.mijndealer.TopBarView;
import com.galdetec.mijndealer.TrackedActivity;
import com.galdetec.mijndealer.map.Map_Activity;

import database.OwnerType;
import database.TemplateType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Must run inside a TabGroupActivity: the click, back and broadcast handlers all cast getParent()
 * to it.
 */
public class MijnDealerActivity extends TrackedActivity implements AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "ArticleCategoryActivity";
	/**
	 * Rows in display order; the count is 5 with owner data and 4 without, and onItemClick relies
	 * on that count to shift positions.
	 */
	private ArrayList<Map<String,String>> pListData = null;
	private ListView lvMijnDealer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mijndealer);
		
		// Every local broadcast on this action opens the news category from this activity, until it
		// is destroyed.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		          new IntentFilter("mijndealer_news_notification"));
		
		
		TopBarView pTopBar = (TopBarView) findViewById(R.id.topBarView);
		
		if(pTopBar != null){
			pTopBar.SetTitle("Mijn Dealer");			
			pTopBar.SetLeftImage();
		}
		
		RelativeLayout pLayout = (RelativeLayout)findViewById(R.id.mijndealer_layout);
		
		if(pLayout != null){
			
			TemplateType pTemplate = MyApplication.getDatabase().GetTemplateInfo(MyApplication.gUserId);
			
			if(pTemplate != null){
			
				Bitmap bitmap = MyApplication.LoadImageFromStorage(pTemplate.application_background_image);

				if (bitmap != null) {
					// Each dimension is divided by 4, so a 1080x1920 image becomes 270x480,
					// sixteen times fewer pixels; the false flag skips filtering.
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/4, bitmap.getHeight()/4, false);
					
					Drawable dr = new BitmapDrawable(bitmap);
				    
				    pLayout.setBackgroundDrawable(dr);
				}
			}
		}
		
		pListData = new ArrayList<Map<String,String>>();
		
		// This map is only added when owner info exists, which is what makes the list four rows
		// long otherwise.
		Map<String,String> pItem = new HashMap<String,String>();
		
		
		OwnerType pOwner =  MyApplication.getDatabase().GetOwnerInfo();
		
		if( pOwner != null ){
			
			pItem.put("title", pOwner.name);
			// Image values are drawable resource names, resolved to ids in getView through
			// getIdentifier.
			pItem.put("image", "dealer_170");		
			pListData.add(pItem);
		}
		
		Map<String,String> pItem1 = new HashMap<String,String>();
		
		pItem1.put("title", "Zoek een vestiging");
		pItem1.put("image", "home_locaties");
		pListData.add(pItem1);
		
		Map<String,String> pItem2 = new HashMap<String,String>();
		
		pItem2.put("title", "Dealer nieuws");
		pItem2.put("image", "home_nieuws");
		pListData.add(pItem2);
		
		
		Map<String,String> pItem3 = new HashMap<String,String>();
		
		pItem3.put("title", "Openingstijden");
		pItem3.put("image", "icon_openingstijden");
		pListData.add(pItem3);

		
		Map<String,String> pItem4 = new HashMap<String,String>();
		
		pItem4.put("title", "Onze diensten");
		pItem4.put("image", "onzediensten");
		pListData.add(pItem4);
		
		lvMijnDealer = (ListView) this.findViewById(R.id.mijnauto_listview);
		
		if(lvMijnDealer != null){
			MijnDealerAdapter adapter = new MijnDealerAdapter(pListData);
			lvMijnDealer.setAdapter(adapter);

			lvMijnDealer.setTextFilterEnabled(true);
			
			lvMijnDealer.setOnItemClickListener(this);
		}
	}
	
	 
	 @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Without an owner the dealer row is left out, and the rows below it move up one.
			switch (pListData.size() < 5 ? position + 1 : position) {
			// Example: with no owner, tapping position 0 ("Zoek een vestiging") becomes case 1 and
			// opens the map; with an owner, position 0 is the dealer row handled here.
			case 0:{
					Intent intent = new Intent(MyApplication.getAppContext(), ContentActivity.class);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					
					// The article id is found by its type string; the extra key is spelled
					// "articalId", the same key the broadcast receiver uses.
					int aId = MyApplication.getDatabase().GetArticleIdByType("company_name");
					
					intent.putExtra("articalId", aId);
					intent.putExtra("pageTitle", "Dealer Informatie");
					// Started through the parent's startChildActivity, with the string as its tag,
					// rather than through startActivity.
					parentActivity.startChildActivity("ContentActivity", intent);
				}
				break;
				
			case 1:{
					Intent intent = new Intent(MyApplication.getAppContext(), Map_Activity.class);
					final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					parentActivity.startChildActivity("Map_Activity", intent);
				}
				break;
				
			// Cases 2 to 4 all open ArticleCategoryActivity and differ only in the article type
			// used for the lookup and in the title.
			case 2:{
					Intent intent = new Intent(MyApplication.getAppContext(), ArticleCategoryActivity.class);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					
					int aId = MyApplication.getDatabase().GetArticleIdByType("nieuws");
					intent.putExtra("categoryListId", aId);
					intent.putExtra("categoryTitle", "Nieuws");
					parentActivity.startChildActivity("ArticleCategoryActivity", intent);
				}
				break;
				
			case 3:{
					Intent intent = new Intent(MyApplication.getAppContext(), ArticleCategoryActivity.class);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					
					int aId = MyApplication.getDatabase().GetArticleIdByType("openingshours");
					intent.putExtra("categoryListId", aId);
					intent.putExtra("categoryTitle", "Openingstijden");
					parentActivity.startChildActivity("ArticleCategoryActivity", intent);
				}
				break;
				
			case 4:{
					Intent intent = new Intent(MyApplication.getAppContext(), ArticleCategoryActivity.class);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					
					int aId = MyApplication.getDatabase().GetArticleIdByType("diensten");
					intent.putExtra("categoryListId", aId);
					intent.putExtra("categoryTitle", "Diensten");
					parentActivity.startChildActivity("ArticleCategoryActivity", intent);
				}
				break;

			default:
				break;
			}


		}
	
	
	/**
	 * Holds the same list instance as pListData rather than a copy, with item ids equal to
	 * positions.
	 */
	private class MijnDealerAdapter extends BaseAdapter {

		private ArrayList<Map<String,String>> mItems;

		public MijnDealerAdapter(ArrayList<Map<String,String>> items ) {
			this.mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// Rows are recycled: a new row is inflated only when the list has no view to reuse, so
			// every field below is set again on each call.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null root drops the layout params declared on the row's root
				// element.
				v = vi.inflate(R.layout.home_row_view, null);
			}
			
			Map<String,String> pRowItem = mItems.get(position);
			
			if (pRowItem != null) {
				
				// The template is read from the database again every time a row is bound.
				TemplateType pTemplate = MyApplication.getDatabase().GetTemplateInfo(MyApplication.gUserId);
				
				ImageView iv = (ImageView)v.findViewById(R.id.home_listimage);

				if(iv != null){
		
					
					if(pTemplate != null){
						// bg_color_menu_buttons is parsed as it is, so it must already start with
						// "#", while text_color_application gets "#" added in front; parseColor
						// throws on any other format.
						int nColor = Color.parseColor(pTemplate.bg_color_menu_buttons);
						// The cast requires button_shape to be a shape drawable.
						GradientDrawable sd = (GradientDrawable)getResources().getDrawable(R.drawable.button_shape);
						sd.setColor(nColor);
					
						iv.setBackgroundDrawable(sd);
					}
					
					String imageName = pRowItem.get("image");
					
					// getIdentifier returns 0 when no drawable has that name, and
					// setImageResource(0) shows no image.
					int resID = getResources().getIdentifier(imageName , "drawable", getApplicationContext().getPackageName());
					
					iv.setImageResource(resID);
				}
				
				TextView tt = (TextView)v.findViewById(R.id.home_listtitle);
				
				if(tt != null){
				
					String data = pRowItem.get("title");
					
					tt.setText(data);
					
					if(pTemplate != null){
					
						tt.setTextColor(Color.parseColor("#"+pTemplate.text_color_application));
					}
				}
			}
					
			return v;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is passed to the parent tab group first; super then applies the default back
		// handling to this activity.
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.onBackPressed();
		
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	//Broadcast receiver to handle new notification recieved.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
  		@Override
  		public void onReceive(Context pContext, Intent pNewIntent) {

  			// The sender must attach extras: a missing bundle throws here, while a missing
  			// "articleId" key gives 0.
  			int articleId = pNewIntent.getExtras().getInt("articleId");
  			
  			Intent intent = new Intent(MyApplication.getAppContext(), ArticleCategoryActivity.class);
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			
			// Same category extras as the news row (case 2), plus the notified article id under
			// "articalId".
			int aId = MyApplication.getDatabase().GetArticleIdByType("nieuws");
			intent.putExtra("categoryListId", aId);
			intent.putExtra("categoryTitle", "Nieuws");
			intent.putExtra("articalId", articleId);
			
			parentActivity.startChildActivity("ArticleCategoryActivity", intent);
  		}
	};
}
