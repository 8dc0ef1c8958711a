package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;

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
		assertEquals(102, MyApplication.gUserId);
		assertEquals(8, MyApplication.getDatabase().GetDealerId());
		assertEquals("Garage De Vries", MyApplication.getDatabase().GetOwnerInfo().name);
		assertEquals(1103, MyApplication.getDatabase().GetArticleIdByType("contact"));
		assertNotNull(MyApplication.LoadImageFromStorage("qrCodeLink.png"));
		assertEquals(1, root.getIntent().getIntExtra("banner_update", 0));

		SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
		waitFor("template", () -> MyApplication.getDatabase().GetTemplateInfo(102) != null);
		assertEquals("#ff0d47a1", MyApplication.getDatabase().GetTemplateInfo(102).bg_color_menu_buttons);
		assertEquals(1, MyApplication.getDatabase().GetBannerArray().size());
		assertNotNull(MyApplication.LoadImageFromStorage("banner_vries_1.png"));
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
		waitForStarted(RootActivity.class);
	}
}
