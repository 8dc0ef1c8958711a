package com.galdetec.mijndealer.home;

import android.content.Intent;
import android.os.Bundle;

import com.galdetec.mijndealer.TabGroupActivity;

/**
 * Tab group that opens with HomeActivity and goes back to it on "home_switch_to_root_view_event".
 */
public class TabGroupHomeActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startChildActivity("HomeActivity", new Intent(this, HomeActivity.class));
		ListenForRootEvent("home_switch_to_root_view_event");
	}
}
