/*
 * Hosts the "Mijn Auto" tab: on creation it starts MijnAutoActivity as its first child and listens
 * for the local broadcast "mijnauto_switch_to_root_view_event", which calls switchToRootActivity.
 * The receiver stays registered from onCreate until onDestroy. It also handles activity results:
 * an OK result for request code 1 that carries a data URI is saved as a string in the app's
 * private shared preferences.
 */
package com.galdetec.mijndealer.mijnauto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.TabGroupActivity;

public class TabGroupMijnAutoActivity extends TabGroupActivity {

    private static final String LOG_TAG = "TabGroupMijnAutoActivity";


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startChildActivity("MijnAutoActivity", new Intent(this, MijnAutoActivity.class));

		// This registration must be matched by the unregisterReceiver in onDestroy, or
		// LocalBroadcastManager keeps holding the receiver and, through it, this activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		        new IntentFilter("mijnauto_switch_to_root_view_event"));
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is acted on, so a cancelled or failed result leaves any stored URI as it
		// was.
		switch (resultCode) {
		case RESULT_OK:
			Uri imageUri = null;
			if(data != null) {
			   	imageUri = data.getData();
			}
			switch (requestCode) {
			// Request code 1 is the only code handled; the returned URI overwrites any earlier
			// stored value under the same preference key.
			case 1:
				// Nothing to store when the picker returned no image
				if(imageUri == null) {
					break;
				}
				SharedPreferences prefs = getSharedPreferences(getString(R.string.preferences_data_storage), Context.MODE_PRIVATE);
				Log.d(LOG_TAG,"image uri=" + imageUri.toString());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(getString(R.string.preference_mijn_auto_image_uri), imageUri.toString());
				// commit() writes synchronously before returning, so the URI is persisted by the
				// time this callback ends.
				editor.commit();
				break;
			default:
				break;
		}
		break;
		default:
			break;
	}
	}
	
	@Override
	protected void onDestroy() {
	  LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	
	  super.onDestroy();
	}

	//Broadcast receiver that switches back to the root activity.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
  		@Override
  		public void onReceive(Context pContext, Intent pNewIntent) {
  			switchToRootActivity();
  		}
	};
}
