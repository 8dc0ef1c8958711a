package com.galdetec.mijndealer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's stack of screens: startChildActivity shows a child above the others, back returns to
 * the previous one, and switchToRootActivity drops all but the first.
 */
public class TabGroupActivity extends ActivityGroup {
	private ArrayList<String> mIdList = new ArrayList<String>();
	private BroadcastReceiver mRootReceiver = null;

	public void startChildActivity(String Id, Intent intent) {
		Window pWindow = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (pWindow != null) {
			mIdList.remove(Id);
			mIdList.add(Id);
			setContentView(pWindow.getDecorView());
		}
	}

	/** A child that finishes is dropped and the one below it shows again. */
	@Override
	public void finishFromChild(Activity child) {
		if (mIdList.size() <= 1) {
			finish();
			return;
		}
		LocalActivityManager pManager = getLocalActivityManager();
		pManager.destroyActivity(mIdList.remove(mIdList.size() - 1), true);
		ShowChild(mIdList.get(mIdList.size() - 1));
	}

	@Override
	public void onBackPressed() {
		finishFromChild(getCurrentActivity());
	}

	public void switchToRootActivity() {
		if (mIdList.size() <= 1)
			return;
		LocalActivityManager pManager = getLocalActivityManager();
		while (mIdList.size() > 1)
			pManager.destroyActivity(mIdList.remove(mIdList.size() - 1), true);
		ShowChild(mIdList.get(0));
	}

	private void ShowChild(String Id) {
		LocalActivityManager pManager = getLocalActivityManager();
		// Without CLEAR_TOP the manager resumes the child as it was instead of starting it anew.
		Intent pIntent = new Intent(pManager.getActivity(Id).getIntent());
		pIntent.setFlags(pIntent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window pWindow = pManager.startActivity(Id, pIntent);
		if (pWindow != null)
			setContentView(pWindow.getDecorView());
	}

	/** Each event on this action sends the tab back to its first screen, until the group goes. */
	protected void ListenForRootEvent(String action) {
		mRootReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context pContext, Intent pNewIntent) {
				switchToRootActivity();
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mRootReceiver, new IntentFilter(action));
	}

	@Override
	protected void onDestroy() {
		if (mRootReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRootReceiver);
		super.onDestroy();
	}
}
