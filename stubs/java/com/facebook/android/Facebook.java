// Stand-in for the Facebook Android SDK's Facebook class (not served by any registry). The sign-in
// and posting service is not here: it holds the app id and posts nothing.
package com.facebook.android;

import android.content.Intent;

public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** The answer of Facebook's own sign-in screen, which never opens here. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
