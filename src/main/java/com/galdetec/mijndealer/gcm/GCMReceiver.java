/*
 * Hands each received broadcast intent to GCMIntentService.runIntentInService, then reports an OK
 * result code with no data or extras to the sender.
 */
package com.galdetec.mijndealer.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMIntentService.runIntentInService(context, intent);
		setResult(Activity.RESULT_OK, null, /* no data */null);
	}

}
