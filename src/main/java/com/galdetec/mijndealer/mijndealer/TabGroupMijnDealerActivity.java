package com.galdetec.mijndealer.mijndealer;

import android.content.Intent;
import android.os.Bundle;

import com.galdetec.mijndealer.TabGroupActivity;

/**
 * Tab group that opens with MijnDealerActivity and goes back to it on "mijndealer_switch_to_root_view_event".
 */
public class TabGroupMijnDealerActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startChildActivity("MijnDealerActivity", new Intent(this, MijnDealerActivity.class));
		ListenForRootEvent("mijndealer_switch_to_root_view_event");
	}
}
