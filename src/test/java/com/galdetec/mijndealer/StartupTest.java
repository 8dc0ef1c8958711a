/*
 * Covers the first start and the next. With no user, the splash screen sends to login, and a
 * chosen dealer's user, owner, article ids and images are stored. A later splash start refreshes
 * the template and banners before opening the root. It also checks that select with no dealer
 * chosen only shows a dialog, and that a failed HTTP post ends in DID_ERROR carrying an
 * IOException.
 */
package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Spinner;
import android.widget.ImageView;

import com.galdetec.mijndealer.AsyncConnection.HttpConnection;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartupTest extends AppTest {

	@Test
	public void newUserIsAskedForADealer() {
		launch(SplashActivity.class, new Intent(app, SplashActivity.class));
		waitForStarted(LoginActivity.class);
		assertEquals(-1, MyApplication.gUserId);
	}

	@Test
	public void chosenDealerIsStoredAndKnownAtTheNextStart() {
		RootActivity root = chooseDealer(2);
		// Spinner position 2 gives user 102 and dealer id 8.
		assertEquals(102, MyApplication.gUserId);
		assertEquals(8, MyApplication.getDatabase().GetDealerId());
		assertEquals("Garage De Vries", MyApplication.getDatabase().GetOwnerInfo().name);
		assertEquals(1103, MyApplication.getDatabase().GetArticleIdByType("contact"));
		assertNotNull(MyApplication.LoadImageFromStorage("qrCodeLink.png"));
		// After a fresh choice, the root is started with banner_update set to 1.
		assertEquals(1, root.getIntent().getIntExtra("banner_update", 0));

		// A second start with the user already known fetches the template and banners again before
		// moving on to the root.
		SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
		waitFor("template", () -> MyApplication.getDatabase().GetTemplateInfo(102) != null);
		assertEquals("#ff0d47a1", MyApplication.getDatabase().GetTemplateInfo(102).bg_color_menu_buttons);
		assertEquals(1, MyApplication.getDatabase().GetBannerArray().size());
		assertNotNull(MyApplication.LoadImageFromStorage("banner_vries_1.png"));
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
		waitForStarted(RootActivity.class);
	}

	@Test
	public void selectingWithoutAChoiceAsksForADealer() {
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		Spinner spinner = login.findViewById(R.id.dealerSpinner);
		waitFor("dealers", () -> spinner.getAdapter() != null);
		// Three entries, while chooseDealer only uses positions 1 and 2; position 0 is the
		// unchosen state, so select stores nothing and starts nothing.
		assertEquals(3, spinner.getAdapter().getCount());
		login.findViewById(R.id.login_SelectBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.dialog_choose_dealer), shadowOf(dialog).getMessage());
		assertNull(MyApplication.getDatabase().GetUserInfo());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedRequestReachesDidError() {
		Message[] last = new Message[1];
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the handler's message is recycled
				// once handleMessage returns.
				last[0] = Message.obtain(msg);
			}
		};
		new HttpConnection(handler, null).post("http://cms.example/missing.php", new ArrayList<NameValuePair>());
		// DID_START is sent first, so the wait skips it and stops at the next message.
		waitFor("answer", () -> last[0] != null && last[0].what != HttpConnection.DID_START);
		assertEquals(HttpConnection.DID_ERROR, last[0].what);
		assertTrue(last[0].obj instanceof java.io.IOException);
	}
}
