/*
 * Handles each intent that runIntentInService forwards, on IntentService's worker thread,
 * branching on the intent's action. A REGISTRATION intent stores its id with GCMRegistrar and
 * posts it, together with gUserId, to the CMS. A RECEIVE intent becomes a notification whose tap
 * starts RootActivity with the pushed category and, when it parses, the article id.
 */
package com.galdetec.mijndealer.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.galdetec.mijndealer.AsyncConnection.HttpConnection;
import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.RootActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles what GCMReceiver gets: a registration id is stored and sent to the CMS, and a pushed
 * message becomes a notification that opens RootActivity with its category and article.
 */
public class GCMIntentService extends IntentService {
	private static final String LOG_TAG = "GCMIntentService";

	public GCMIntentService() {
		super("GCMIntentService");
	}

	/**
	 * Retargets the caller's intent at this service while keeping its action and extras, so
	 * onHandleIntent sees the original action.
	 */
	public static void runIntentInService(Context context, Intent intent) {
		intent.setClass(context, GCMIntentService.class);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// A REGISTRATION intent without registration_id is dropped.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				SendRegistration(regId);
			}
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			// Missing extras arrive as null; a null articalId makes parseInt throw, which
			// ShowNotification catches.
			ShowNotification(intent.getStringExtra("message"), intent.getStringExtra("category"), intent.getStringExtra("articalId"));
		}
	}

	private void SendRegistration(String regId) {
		// This service stops when the intent is handled, so the answer comes on the main thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Logs the reply body on DID_SUCCEED or the Exception on DID_ERROR.
				if (msg.what != HttpConnection.DID_START)
					Log.d(LOG_TAG, "RegisterDevice: " + msg.obj);
			}
		};
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// gUserId is sent as it stands, -1 when no user is set.
		nameValuePairs.add(new BasicNameValuePair("user_id", Integer.toString(MyApplication.gUserId)));
		nameValuePairs.add(new BasicNameValuePair("registration_id", regId));
		new HttpConnection(handler, null).post(String.format("%siPhone/RegisterDevice.php", "http://cms.example/"), nameValuePairs);
	}

	private void ShowNotification(String message, String category, String articalId) {
		Intent intent = new Intent(this, RootActivity.class);
		// NEW_TASK is required to start an activity from a service context. CLEAR_TOP closes
		// whatever lies above a running RootActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("category", category);
		try {
			// A missing or non-numeric id leaves the extra out altogether.
			intent.putExtra("articalId", Integer.parseInt(articalId));
		} catch (NumberFormatException e) {
			Log.d(LOG_TAG, "push without article: " + articalId);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap carries the newest push's data. The fixed notification id 1 below makes
		// each push replace the previous one.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification pNotification = new Notification.Builder(this)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(getString(R.string.app_name))
			.setContentText(message)
			.setContentIntent(pIntent)
			.setAutoCancel(true)
			.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, pNotification);
	}
}
