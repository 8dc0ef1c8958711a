/*
 * Checks the app's own views. The number picker wraps at both ends and briefly swaps its
 * background image after a press, and the loading overlay changes its title alignment and spinner.
 * Once a dealer's template is stored, the top bar and business card show it, and analytics hits
 * remain after the root screen is destroyed. The first two tests build views directly on a plain
 * activity; the last two go through chooseDealer and the tabs.
 */
package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.mijndealer.home.HomeActivity;
import com.galdetec.mijndealer.mijndealer.BusinessCardView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import database.OwnerType;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ControlsTest extends AppTest {

	/**
	 * A drawable object can't be compared with a resource id, so this reads back the id the shown
	 * drawable was created from.
	 */
	private static int shownResource(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void numberSelectionStepsWithWrapAndFlashesItsButton() {
		Activity screen = Robolectric.setupActivity(Activity.class);
		NumberSelectionView view = new NumberSelectionView(screen, Robolectric.buildAttributeSet().build());
		TextView number = view.findViewById(R.id.numberSelectionView_title);
		ImageView background = view.findViewById(R.id.numberSelectionView_backgroundImage);

		// Down gives 9 and the following up gives 0, so the count wraps below 0 and above 9.
		view.findViewById(R.id.numberSelectionView_downBtn).performClick();
		assertEquals("9", number.getText().toString());
		assertEquals(R.drawable.number_selectie_button_3, shownResource(background));
		view.findViewById(R.id.numberSelectionView_upBtn).performClick();
		assertEquals("0", number.getText().toString());
		assertEquals(R.drawable.number_selectie_button_2, shownResource(background));
		// After 250 ms the pressed image has given way to number_selectie_button_1, so the press
		// image only lasts a short time.
		idle(250);
		assertEquals(R.drawable.number_selectie_button_1, shownResource(background));
	}

	@Test
	public void loadingViewShowsTitleAlignmentAndSpinner() {
		Activity screen = Robolectric.setupActivity(Activity.class);
		// The boolean picks centred text with a visible spinner (true) or left-aligned text with
		// the spinner gone (false).
		LoadingView left = new LoadingView(screen, "Laden", 12, false, 0);
		TextView title = left.findViewById(R.id.loading_title);
		assertEquals("Laden", title.getText().toString());
		assertEquals(Gravity.LEFT, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(View.GONE, left.findViewById(R.id.loading_progress).getVisibility());
		assertEquals(0xBB000000, ((GradientDrawable) left.findViewById(R.id.loading_back).getBackground()).getColor().getDefaultColor());

		LoadingView centred = new LoadingView(screen, "Laden", 12, true, 1);
		assertEquals(Gravity.CENTER, ((TextView) centred.findViewById(R.id.loading_title)).getGravity());
		assertEquals(View.VISIBLE, centred.findViewById(R.id.loading_progress).getVisibility());
	}

	@Test
	public void barsAndCardShowTheDealersTemplateAndOwner() {
		RootActivity root = chooseDealer(1);
		// The template arrives after the tabs are built, so the test waits for user 101's row
		// before reading the bar.
		waitFor("template", () -> MyApplication.getDatabase().GetTemplateInfo(101) != null);
		HomeActivity home = (HomeActivity) child(root, 0);
		TopBarView bar = home.findViewById(R.id.topBarView);
		assertEquals("Home", ((TextView) bar.findViewById(R.id.topBar_title)).getText().toString());
		assertNotNull(((ImageView) bar.findViewById(R.id.leftBtn)).getDrawable());

		BusinessCardView card = child(root, 2).findViewById(R.id.mijnauto_businesscard);
		assertNotNull(((ImageView) card.findViewById(R.id.bc_logo)).getDrawable());
		assertEquals("http://www.jansen.example", ((TextView) card.findViewById(R.id.bc_url)).getText().toString());
		// With the web address removed from the stored owner, a newly built card shows the text
		// "null", so the card reads the owner row when it is built and puts the null field into
		// its text unchanged.
		OwnerType noWeb = MyApplication.getDatabase().GetOwnerInfo();
		noWeb.webUrl = null;
		MyApplication.getDatabase().InsertOwnerInfo(noWeb);
		card = new BusinessCardView(home, Robolectric.buildAttributeSet().build());
		assertEquals("null", ((TextView) card.findViewById(R.id.bc_url)).getText().toString());
	}

	@Test
	public void screensAreTrackedWithTheDealerAndDispatchedWhenTheyGo() {
		chooseDealer(1);
		// Destroying the root sends the queued hits; the list then holds the page view and an
		// event carrying dealer id 7.
		rootController.destroy();
		java.util.List<String> hits = GoogleAnalyticsTracker.getInstance().getSentHits();
		assertTrue(hits.contains("page /HomeActivity"));
		assertTrue(hits.contains("event MijnDealer/HomeActivity/dealerId/7"));
	}
}
