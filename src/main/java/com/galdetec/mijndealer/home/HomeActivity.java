/*
 * Builds the Home screen: a top bar, the EtelageView banner carousel with this activity as its
 * delegate, and a one-row list. The Pechhulp row starts PechActivity in the same tab group, with
 * the article id stored for type pech. A selected banner asks RootActivity, two parents up, to
 * switch tabs. A local broadcast on home_refrash_banners makes the carousel show its banners, and
 * onDestroy stops the carousel thread and removes the receiver.
 */
package com.galdetec.mijndealer.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.RootActivity;
import com.galdetec.mijndealer.TabGroupActivity;
import com.galdetec.mijndealer.TopBarView;
import com.galdetec.mijndealer.TrackedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Root of the Home tab: the banner carousel, whose banners open a tab, and the Pechhulp row. It runs
 * as a child of TabGroupHomeActivity inside RootActivity.
 */
public class HomeActivity extends TrackedActivity implements EtelageViewDelegate, AdapterView.OnItemClickListener {

	/**
	 * Page name passed to trackPageEvent.
	 */
	private static final String LOG_TAG = "HomeActivity";
	/**
	 * Null when the layout has no carousel; every use checks for that.
	 */
	private EtelageView mEtelage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		trackPageEvent(LOG_TAG);

		TopBarView pTopBar = (TopBarView) findViewById(R.id.topBarView);
		if (pTopBar != null) {
			pTopBar.SetTitle("Home");
			pTopBar.SetLeftImage();
		}

		mEtelage = (EtelageView) findViewById(R.id.home_etelage);
		if (mEtelage != null)
			mEtelage.InitDelegate(this);

		// Registered here and removed in onDestroy, so it listens only while the screen exists.
		// The field is set at construction, so it is not null at this point.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBannerReceiver,
				new IntentFilter("home_refrash_banners"));

		ListView lvHome = (ListView) findViewById(R.id.home_listview);
		if (lvHome != null) {
			// The list has one row; SimpleAdapter binds its title text and its image drawable id
			// to the row's two views.
			ArrayList<Map<String, Object>> pListData = new ArrayList<Map<String, Object>>();
			Map<String, Object> pItem = new HashMap<String, Object>();
			pItem.put("title", "Pechhulp");
			pItem.put("image", R.drawable.pech);
			pListData.add(pItem);
			lvHome.setAdapter(new SimpleAdapter(this, pListData, R.layout.home_row_view,
					new String[] { "title", "image" }, new int[] { R.id.home_listtitle, R.id.home_listimage }));
			lvHome.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the only row, Pechhulp.
		if (position == 0) {
			Intent intent = new Intent(MyApplication.getAppContext(), PechActivity.class);
			intent.putExtra("articalId", MyApplication.getDatabase().GetArticleIdByType("pech"));
			((TabGroupActivity) getParent()).startChildActivity("PechActivity", intent);
		}
	}

	/** A banner's goto is the position of the tab it opens. */
	public void BannerSelected(int index) {
		((RootActivity) getParent().getParent()).SwitchToTab(index, 0);
	}

	@Override
	protected void onDestroy() {
		// Stops the carousel's thread before the screen is destroyed.
		if (mEtelage != null)
			mEtelage.StopThread(1);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBannerReceiver);
		super.onDestroy();
	}

	//Broadcast receiver that shows the banners stored at start-up.
	private BroadcastReceiver mBannerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context pContext, Intent pNewIntent) {
			if (mEtelage != null)
				mEtelage.SetBannerImages();
		}
	};
}
