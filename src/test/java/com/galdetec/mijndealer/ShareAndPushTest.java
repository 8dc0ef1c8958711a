/*
 * Tests the share menu of an article page and the push-message path. share presses the bar's right
 * button, checks the five-item menu, picks one item and returns the activity it started, or null
 * if it started none. A push is sent as an ordered broadcast in the app's category and picked up
 * as the started GCMIntentService intent. Robolectric only records a started service, so push
 * builds the service from that intent and runs handleIntent itself.
 */
package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdetec.mijndealer.gcm.GCMIntentService;
import com.galdetec.mijndealer.mijndealer.MijnDealerActivity;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShareAndPushTest extends AppTest {

	private Intent share(ContentActivity article, int item) {
		article.findViewById(R.id.rightBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView list = menu.findViewById(R.id.shareList);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Resetten", list.getAdapter().getItem(4));
		clickRow(list, item);
		// Every item closes the menu before it does its work.
		assertTrue(!menu.isShowing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachShareItemDoesItsThing() {
		RootActivity root = chooseDealer(1);
		clickRow(((MijnDealerActivity) child(root, 1)).findViewById(R.id.mijnauto_listview), 0);
		ContentActivity article = (ContentActivity) ((TabGroupActivity) root.getCurrentActivity()).getCurrentActivity();
		// Another bar's button type leaves this bar's as it is.
		new TopBarView(article, Robolectric.buildAttributeSet().build()).SetRightImage(article, "LOGOUT", R.drawable.share, article);

		// The started intent carries the send intent under EXTRA_INTENT; the two text items put
		// the title in EXTRA_TEXT, and the mail item puts it in EXTRA_SUBJECT.
		String[] types = { "text/plain", "text/plain", "message/rfc822" };
		String[] extras = { Intent.EXTRA_TEXT, Intent.EXTRA_TEXT, Intent.EXTRA_SUBJECT };
		for (int item = 0; item < 3; item++) {
			Intent offered = share(article, item).getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, offered.getAction());
			assertEquals(types[item], offered.getType());
			assertEquals("Dealer Informatie", offered.getStringExtra(extras[item]));
		}

		// Item 3 starts no activity and instead shows a QR dialog with an image.
		assertNull(share(article, 3));
		Dialog qr = ShadowDialog.getLatestDialog();
		assertTrue(qr instanceof QRCodeDialog && qr.isShowing());
		assertNotNull(((ImageView) qr.findViewById(R.id.qrcode_view)).getDrawable());

		// The reset item goes back to login and clears the user id and stored user, so a later
		// choice of dealer 2 stores that dealer's template under the new id.
		assertEquals(LoginActivity.class.getName(), share(article, 4).getComponent().getClassName());
		assertEquals(-1, MyApplication.gUserId);
		assertNull(MyApplication.getDatabase().GetUserInfo());
		chooseDealer(2);
		assertEquals("logo_vries.png", MyApplication.getDatabase().GetTemplateInfo(MyApplication.gUserId).small_logo_top_left);
	}

	private Intent startedService(String action) {
		Intent[] found = new Intent[1];
		waitFor(action, () -> {
			// getNextStartedService removes each service from the queue, so intents with other
			// actions are used up and skipped.
			Intent next = shadowOf(app).getNextStartedService();
			if (next != null && action.equals(next.getAction()))
				found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	private void push(Intent intent) {
		app.sendOrderedBroadcast(intent.addCategory(app.getPackageName()), null);
		idle(50);
		Intent started = startedService(intent.getAction());
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Builds the service from the recorded intent and runs its handler on this thread.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	@Test
	public void registrationIsRequestedAndItsIdStored() {
		chooseDealer(1);
		// Choosing a dealer requests a registration; the registration broadcast then stores the id
		// the registrar returns.
		assertNotNull(startedService("com.google.android.c2dm.intent.REGISTER"));
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-7"));
		assertEquals("device-7", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void newsPushOpensItsArticle() {
		TabGroupActivity gone = (TabGroupActivity) child(chooseDealer(1), 1).getParent();
		// Destroying the first root before the push leaves its tab groups without listeners, which
		// the last check confirms.
		rootController.destroy();
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Winterbanden")
				.putExtra("category", "NEWS").putExtra("articalId", "3002"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		// The notification's pending intent is opened as a new root, which must land on tab 1 with
		// article 3002.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();

		RootActivity root = launch(RootActivity.class, open);
		waitFor("article", () -> ((TabGroupActivity) root.getCurrentActivity()).getCurrentActivity() instanceof ContentActivity);
		assertEquals(1, root.getTabHost().getCurrentTab());
		ContentActivity article = (ContentActivity) ((TabGroupActivity) root.getCurrentActivity()).getCurrentActivity();
		assertEquals(3002, article.getIntent().getIntExtra("articalId", -1));
		// The destroyed first tabs no longer listen.
		assertTrue(gone.getCurrentActivity() instanceof MijnDealerActivity);
	}
}
