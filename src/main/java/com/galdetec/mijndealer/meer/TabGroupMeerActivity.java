package com.galdetec.mijndealer.meer;

import android.content.Intent;
import android.os.Bundle;

import com.galdetec.mijndealer.ArticleCategoryActivity;
import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.TabGroupActivity;

/**
 * Tab group that opens with the dealer's "meer" list and goes back to it on
 * "meer_switch_to_root_view_event".
 */
public class TabGroupMeerActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, ArticleCategoryActivity.class);
		intent.putExtra("categoryListId", MyApplication.getDatabase().GetArticleIdByType("meer"));
		intent.putExtra("categoryTitle", "Meer");
		startChildActivity("ArticleCategoryActivity", intent);
		ListenForRootEvent("meer_switch_to_root_view_event");
	}
}
