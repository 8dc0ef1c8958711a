/*
 * Shows the Mijn Auto tab root: a top bar, the stored car picture, and a one-row list whose row
 * opens a system picker for any image. The picker is started through the parent activity, so the
 * result goes there, not here. onResume reads the picture URI from the app's private shared
 * preferences and decodes it into the top image each time the screen returns.
 */
package com.galdetec.mijndealer.mijnauto;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.TopBarView;
import com.galdetec.mijndealer.TrackedActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Root of the Mijn Auto tab: the user's car picture, the row that picks it, and the dealer's
 * business card. The picker answers TabGroupMijnAutoActivity, which stores the picture's URI.
 */
public class MijnAutoActivity extends TrackedActivity implements AdapterView.OnItemClickListener {

	/**
	 * Page name passed to trackPageEvent.
	 */
	private static final String LOG_TAG = "MijnAutoActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mijnauto);
		trackPageEvent(LOG_TAG);

		TopBarView pTopBar = (TopBarView) findViewById(R.id.topBarView);
		if (pTopBar != null) {
			pTopBar.SetTitle("Mijn Auto");
			pTopBar.SetLeftImage();
		}

		ListView lvMijnAuto = (ListView) findViewById(R.id.mijnauto_listview);
		if (lvMijnAuto != null) {
			ArrayList<Map<String, Object>> pListData = new ArrayList<Map<String, Object>>();
			Map<String, Object> pItem = new HashMap<String, Object>();
			pItem.put("title", getString(R.string.menu_item_my_picture));
			pItem.put("image", R.drawable.icon_plaatsauto);
			pListData.add(pItem);
			lvMijnAuto.setAdapter(new SimpleAdapter(this, pListData, R.layout.home_row_view,
					new String[] { "title", "image" }, new int[] { R.id.home_listtitle, R.id.home_listimage }));
			lvMijnAuto.setOnItemClickListener(this);
		}
	}

	/** Shows the picture picked last, also when coming back from the picker. */
	@Override
	protected void onResume() {
		super.onResume();
		// When no URI is stored, the getString default of null leaves the top image as the layout
		// set it.
		String pUri = getSharedPreferences(getString(R.string.preferences_data_storage), Context.MODE_PRIVATE)
				.getString(getString(R.string.preference_mijn_auto_image_uri), null);
		ImageView pTopImage = (ImageView) findViewById(R.id.mijnauto_topimage);
		if (pTopImage != null && pUri != null) {
			try {
				// decodeStream returns null for content that is not an image, which clears the
				// view.
				pTopImage.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(pUri))));
			} catch (FileNotFoundException e) {
				// Only the log records the missing picture; the view keeps what it showed.
				Log.d(LOG_TAG, "picture gone: " + pUri);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the only row, the picture picker.
		if (position == 0) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The parent receives the result with request code 1, because this screen runs inside
			// an activity group.
			getParent().startActivityForResult(intent, 1);
		}
	}
}
