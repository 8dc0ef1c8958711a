/*
 * Builds the app's five-tab main screen, but only when MyApplication.gUserId is above -1;
 * otherwise the activity finishes straight away. onCreate sizes the tabs from the screen height,
 * starts push registration on a background thread, adds one tab-group activity per tab, colours
 * the selected tab and wires the touch and tab-change listeners. The tab activities are driven
 * only by local broadcasts whose action names start with the tab's prefix, such as the "switch to
 * root view" events. Extras on the launch intent can open a news article in the dealer tab or ask
 * the home tab to refresh its banners.
 */
package com.galdetec.mijndealer;

import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.galdetec.mijndealer.contact.TabGroupContactActivity;
import com.galdetec.mijndealer.home.TabGroupHomeActivity;
import com.galdetec.mijndealer.meer.TabGroupMeerActivity;
import com.galdetec.mijndealer.mijnauto.TabGroupMijnAutoActivity;
import com.galdetec.mijndealer.mijndealer.TabGroupMijnDealerActivity;

public class RootActivity extends TabActivity implements View.OnTouchListener{
	
	private static final String LOG_TAG = "RootActivity";
    /**
     * Background colours for the selected and unselected tab indicators, parsed with
     * Color.parseColor each time a tab is recoloured.
     */
    String strSelectedColor = "#515151";
    String strNonSelectedColor = "#050505";
    /**
     * Set to 1 only when the launch intent carries both a category and an article id; checked
     * later in onCreate before the notification is shown.
     */
    private int articleNotification = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  if ( MyApplication.gUserId > -1) {
		  
		this.setContentView(R.layout.root);
		// Metrics go into a shared MyApplication field so other code can read the screen size
		// after this activity has filled them.
		MyApplication.gMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(MyApplication.gMetrics);
		
		final TabHost tabHost = getTabHost();
	    int tabHeight = 80;
	    int tabTextSize = 11;
	    
	    // Only these exact pixel heights change the default of 80: 1280 gives 110, 800 keeps 80
	    // and 480 gives 50, while a 720-pixel screen falls through and keeps 80.
	    if (MyApplication.gMetrics.heightPixels == 1280) {
	    	tabHeight = 110;
	    }
	    else if (MyApplication.gMetrics.heightPixels == 800) {
	    	tabHeight = 80;
	    }
	    else if (MyApplication.gMetrics.heightPixels == 480) {
	    	tabHeight = 50;
	    }
	    
	    Intent intent = getIntent();
	    int updateBanners = intent.getIntExtra("banner_update", 0);
	    String category = intent.getStringExtra("category");
	    int articalId = intent.getIntExtra("articalId", -1);
	    
	    // Both extras are required: a missing category (null) or an absent articalId (default -1)
	    // leaves articleNotification at 0.
	    if (category != null && articalId != -1) {
	    	this.articleNotification = 1;
	    }
	    
	    // Registration runs on a separate thread, so onCreate does not wait for the GCM checks and
	    // registration calls.
	    Thread thread = new Thread() {
			public void run() {
				registerDevice();
			}
		};
		thread.start();
	    
	    TabHost.TabSpec spec;
		/*
		 * Tabs "Home", "Mijn Dealer", "Mijn Auto", "Contact", "Meer"
		 */
		spec = tabHost.newTabSpec("Tab1");
		spec.setIndicator("Home", getResources().getDrawable(R.drawable.tab_home));
		Intent in1 = new Intent(this, TabGroupHomeActivity.class);
		spec.setContent(in1);
		tabHost.addTab(spec);
		// Child indexes follow the order of the addTab calls, so each height can only be set after
		// its own addTab call.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = tabHeight;
		
		// The null check skips the text resize when the indicator has no view with the title id.
		TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		if (tv1 != null) {
			tv1.setTextSize(tabTextSize);
		}
		
		//tab for the dealer
		spec = tabHost.newTabSpec("Tab2");
		spec.setIndicator("Mijn Dealer", getResources().getDrawable(R.drawable.tab_mijndealer));
		Intent in2 = new Intent(this, TabGroupMijnDealerActivity.class);
		spec.setContent(in2);
		tabHost.addTab(spec);
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = tabHeight;
		
		TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		if (tv2 != null) {
			tv2.setTextSize(tabTextSize);
		}
		
		//tab for the user's car
		spec = tabHost.newTabSpec("Tab3");
		spec.setIndicator("Mijn Auto", getResources().getDrawable(R.drawable.tab_mijnauto));
		Intent in3 = new Intent(this, TabGroupMijnAutoActivity.class);
		spec.setContent(in3);
		tabHost.addTab(spec);
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = tabHeight;
		
		TextView tv3 = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
		if (tv3 != null) {
			tv3.setTextSize(tabTextSize);
		}
		
		//tab for contact
		spec = tabHost.newTabSpec("Tab4");
		spec.setIndicator("Contact", getResources().getDrawable(R.drawable.tab_contact));
		Intent in4 = new Intent(this, TabGroupContactActivity.class);
		spec.setContent(in4);
		tabHost.addTab(spec);
		tabHost.getTabWidget().getChildAt(3).getLayoutParams().height = tabHeight;
		
		TextView tv4 = (TextView) tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
		if (tv4 != null) {
			tv4.setTextSize(tabTextSize);
		}
		
		//tab for more options
		spec = tabHost.newTabSpec("Tab5");
		spec.setIndicator("Meer", getResources().getDrawable(R.drawable.tab_meer));
		Intent in5 = new Intent(this, TabGroupMeerActivity.class);
		spec.setContent(in5);
		tabHost.addTab(spec);
		tabHost.getTabWidget().getChildAt(4).getLayoutParams().height = tabHeight;
		
		TextView tv5 = (TextView) tabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
		if (tv5 != null) {
			tv5.setTextSize(tabTextSize);
		}
		
		//default tab for loading first screen
		tabHost.setCurrentTab(0);
		
		TabWidget tabWidget = getTabWidget();
		// Touch listeners let onTouch spot a tap on the tab that is already selected.
		// TabHost.setCurrentTab returns early for the current index, so onTabChanged does not fire
		// for such a tap.
		final int c = tabWidget.getChildCount();
		for (int i = 0; i < c; i++) {
		    View v = tabWidget.getChildAt(i);
		    v.setOnTouchListener(this);
		}
		
		// The change listener is registered only below, so the initial colours for tab 0 have to
		// be set here by hand.
		for (int i=0; i < tabHost.getTabWidget().getChildCount();i++){
			if(i==0)
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor(strSelectedColor)); //selected
			else
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor(strNonSelectedColor)); //	 unselected

		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				
				// For every index, the current tab gets the selected colour, and each other tab
				// gets the unselected colour plus its root-view event. For example, moving to tab
				// 2 broadcasts the events for tabs 0, 1, 3 and 4.
				for(int i =0;i<tabHost.getTabWidget().getChildCount(); i++){
					if(tabHost.getCurrentTab() == i){//look for the current tab to highlight it
						tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor(strSelectedColor)); //selected
					}
					else{
						tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor(strNonSelectedColor)); //	 unselected
						
						switch (i) {
						case 0:
							sendMessage("home_switch_to_root_view_event");
							break;
						case 1:
							sendMessage("mijndealer_switch_to_root_view_event");
							break;
						case 2:
							sendMessage("mijnauto_switch_to_root_view_event");
							break;
						case 3:
							sendMessage("contact_switch_to_root_view_event");
							break;
						case 4:
							sendMessage("meer_switch_to_root_view_event");
							break;
						default:
							break;
						}
					}
				}
			}
		});
		
		// Runs after all tabs exist, because ShowNewsNotification switches to tab 1.
		if (MyApplication.gUserId > -1 && this.articleNotification == 1) {
			this.ShowNewsNotification(category, articalId);
		}
		
		// Only the value 1 triggers the refresh; the default of 0 and any other value send
		// nothing.
		if (updateBanners == 1) {
			Intent intent1 = new Intent("home_refrash_banners");
			intent1.putExtra("type", "home_refrash_banners");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
		}
		
	  }
	  else {
		this.finish();
	  }
	}
	
	/**
	 * Sends the C2DM REGISTER intent with a PendingIntent that identifies the app. It then uses
	 * GCMRegistrar to check the device and manifest, and asks GCM to register only when no stored
	 * registration id is found.
	 */
	private void registerDevice() {
		
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID"); // GCM sender id
		startService(registrationIntent);
		Log.d(LOG_TAG, "Starting registration for push notifications");
		
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
	
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		
		// Get GCM registration id
		String regId = GCMRegistrar.getRegistrationId(this);
		Log.d(LOG_TAG, regId);
			
		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else {
			// Device is already registered on GCM
			Log.d(LOG_TAG, "Already registered");
		}
	}
	
	/**
	 * The broadcast carries only the action string with no extras, and LocalBroadcastManager
	 * delivers it only to receivers in this process.
	 */
	private void sendMessage(String intentId) {
		
		Intent intent = new Intent(intentId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Acts only when the touched indicator is the current tab's view. A touch on any other tab
		// is left to the tab-change listener.
		if (v.equals(getTabHost().getCurrentTabView())) {
			TabHost tabHost = this.getTabHost();
			int pos = tabHost.getCurrentTab();
			switch (pos) {
				case 0:
					sendMessage("home_switch_to_root_view_event");
					break;
				case 1:
					sendMessage("mijndealer_switch_to_root_view_event");
					break;
				case 2:
					sendMessage("mijnauto_switch_to_root_view_event");
					break;
				case 3:
					sendMessage("contact_switch_to_root_view_event");
					break;
				case 4:
					sendMessage("meer_switch_to_root_view_event");
					break;
				default:
					break;
			}
		}
		// Returning false leaves the touch unconsumed, so TabHost still handles the tab switch.
		return false;
	}

	/**
	 * tabPos is a tab index from 0 to 4. Changing tabs through setCurrentTab fires the change
	 * listener, which recolours the tabs and broadcasts the events. A kmstandSwitchFlag of 1 also
	 * sends the mijnauto km-reading event, and any other value sends nothing extra.
	 */
	public void SwitchToTab(int tabPos, int kmstandSwitchFlag) {
		
		TabHost tabHost = getTabHost();
		
		if(tabHost != null) {
			tabHost.setCurrentTab(tabPos);
			
			if (kmstandSwitchFlag == 1) {
				sendMessage("mijnauto_auto_select_kmstand");
			}
		}
	}
	
	private void ShowNewsNotification(String category, int articalId) {
		
		// Only the "NEWS" category is handled; any other category shows nothing. The dealer tab is
		// selected first, and then the article id is broadcast under the key "articleId".
		if (category.equals("NEWS")) {
			//Switch to Dealer View
			this.SwitchToTab(1, 0);
			
			Intent intent = new Intent("mijndealer_news_notification");
			intent.putExtra("articleId", articalId);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
}
