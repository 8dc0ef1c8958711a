/*
 * Drives the root screen's tab host. Its five tabs mark the selected one by background colour, and
 * a tab switch or a touch on the current tab sends a group back to its root screen. A banner on
 * the home pager switches tabs. A picture chosen in the picker is stored in shared preferences and
 * shown after a resume.
 */
package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.galdetec.mijndealer.home.HomeActivity;
import com.galdetec.mijndealer.home.PechActivity;
import com.galdetec.mijndealer.mijnauto.MijnAutoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

public class TabsTest extends AppTest {

	@Test
	public void tabsAreBuiltAndAResetEventBringsATabBackToItsRoot() {
		RootActivity root = chooseDealer(1);
		TabWidget tabs = root.getTabWidget();
		assertEquals(5, tabs.getChildCount());
		// The selected tab and an unselected one have different backgrounds; after the switch
		// below, the selected colour moves to tab 1.
		assertEquals(0xff515151, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
		assertEquals(0xff050505, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());

		HomeActivity home = (HomeActivity) child(root, 0);
		clickRow(home.findViewById(R.id.home_listview), 0);
		Activity pech = ((TabGroupActivity) root.getCurrentActivity()).getCurrentActivity();
		assertTrue(pech instanceof PechActivity);
		assertEquals(1002, pech.getIntent().getIntExtra("articalId", -1));

		// Another tab: Home is told to go back to its root.
		child(root, 1);
		assertEquals(0xff515151, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
		assertTrue(child(root, 0) instanceof HomeActivity);

		// A touch on the current tab does the same.
		clickRow(((HomeActivity) child(root, 0)).findViewById(R.id.home_listview), 0);
		// An ACTION_DOWN on the already-selected tab view resets its group without switching tabs.
		root.onTouch(root.getTabHost().getCurrentTabView(), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle(50);
		assertTrue(((TabGroupActivity) root.getCurrentActivity()).getCurrentActivity() instanceof HomeActivity);
	}

	@Test
	public void tappedBannerOpensItsTab() {
		RootActivity root = chooseDealer(1);
		waitFor("banners", () -> MyApplication.getDatabase().GetBannerArray() != null);
		HomeActivity home = (HomeActivity) child(root, 0);
		ViewGroup pager = home.findViewById(R.id.pageViewer);
		waitFor("banner views", () -> {
			// The pager only creates its page views during layout, so each poll measures and lays
			// it out at 480 by 150 before it looks for the page tagged 1.
			pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
			pager.layout(0, 0, 480, 150);
			return pager.findViewWithTag(Integer.valueOf(1)) != null;
		});
		pager.findViewWithTag(Integer.valueOf(1)).performClick();
		assertEquals(2, root.getTabHost().getCurrentTab());
	}

	@Test
	public void pickedPictureIsStoredAndShown() throws Exception {
		RootActivity root = chooseDealer(1);
		MijnAutoActivity mijnAuto = (MijnAutoActivity) child(root, 2);
		ListView list = mijnAuto.findViewById(R.id.mijnauto_listview);
		clickRow(list, 0);
		Activity group = root.getCurrentActivity();
		// The picker request is recorded on the root, because a child of an activity group starts
		// activities through its parent.
		ShadowActivity.IntentForResult request = ((ShadowActivity) Shadow.extract(root)).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());

		File picture = new File(app.getFilesDir(), "car.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result is delivered to the group, which passes the picked uri on to be stored.
		shadowOf(group).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(Uri.fromFile(picture).toString(), app.getSharedPreferences("mijndealer_data", 0).getString("mijn_auto_image_uri", null));
		// Pausing and resuming makes the screen read the stored uri back and show the picture.
		rootController.pause().resume();
		assertNotNull(((ImageView) mijnAuto.findViewById(R.id.mijnauto_topimage)).getDrawable());
	}
}
