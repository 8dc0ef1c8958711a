package com.galdetec.mijndealer.contact;

import android.content.Intent;
import android.os.Bundle;

import com.galdetec.mijndealer.ContentActivity;
import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.TabGroupActivity;

/**
 * Tab group that opens with the dealer's "contact" article and goes back to it on
 * "contact_switch_to_root_view_event".
 */
public class TabGroupContactActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, ContentActivity.class);
		intent.putExtra("articalId", MyApplication.getDatabase().GetArticleIdByType("contact"));
		intent.putExtra("pageTitle", "Contact");
		startChildActivity("ContentActivity", intent);
		ListenForRootEvent("contact_switch_to_root_view_event");
	}
}
