/*
 * Walks the dealer screens reached from the second tab and the home tab after a dealer is chosen.
 * It covers the dealer menu rows and the screens they open, article lists and pages that show
 * stored rows first and then what the CMS returns, and the breakdown-help list that dials a
 * number. Navigation happens inside the tab's TabGroupActivity, so current reads the top screen of
 * the current group, and onBackPressed on that group returns to the previous child. Several checks
 * wait on background downloads, which also write what they fetch to the database.
 */
package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetec.mijndealer.home.HomeActivity;
import com.galdetec.mijndealer.home.PechActivity;
import com.galdetec.mijndealer.map.Map_Activity;
import com.galdetec.mijndealer.mijndealer.MijnDealerActivity;

import database.CategoryList;
import database.ContentType;

import org.junit.Test;

public class DealerScreensTest extends AppTest {

	private static Activity current(RootActivity root) {
		return ((TabGroupActivity) root.getCurrentActivity()).getCurrentActivity();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.topBar_title)).getText().toString();
	}

	private static WebView webView(Activity content) {
		// Content screens hold their web view under the numeric id 112 rather than a layout id.
		return (WebView) content.findViewById(112);
	}

	/** The html a page shows; given as a data URL, its '#' characters would cut it short. */
	private static String page(WebView view) {
		// Reads the data of the last loadDataWithBaseURL call, or null when the view was never
		// loaded that way.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void mijnDealerRowsOpenTheirScreensAndBackReturns() {
		RootActivity root = chooseDealer(1);
		MijnDealerActivity dealer = (MijnDealerActivity) child(root, 1);
		ListView rows = dealer.findViewById(R.id.mijnauto_listview);
		// Five rows while an owner is stored; the owner-less case below has four.
		assertEquals(5, rows.getAdapter().getCount());
		TabGroupActivity group = (TabGroupActivity) root.getCurrentActivity();

		clickRow(rows, 0);
		// The first row opens article 1001, and the screen title comes from that row.
		assertEquals(1001, current(root).getIntent().getIntExtra("articalId", -1));
		assertEquals("Dealer Informatie", title(current(root)));
		group.onBackPressed();
		assertTrue(current(root) instanceof MijnDealerActivity);

		clickRow(rows, 1);
		assertTrue(current(root) instanceof Map_Activity);
		group.onBackPressed();
		// Rows 0 and 1 open no category list, so 0 fills their slots; rows 2 to 4 open lists 2001
		// to 2003 in order.
		int[] lists = { 0, 0, 2001, 2002, 2003 };
		for (int row = 2; row < 5; row++) {
			clickRow(rows, row);
			assertTrue(current(root) instanceof ArticleCategoryActivity);
			assertEquals(lists[row], current(root).getIntent().getIntExtra("categoryListId", -1));
			group.onBackPressed();
		}

		// Without an owner there is no dealer row, and each other row still opens its own screen.
		MyApplication.getDatabase().DeleteOwnerInfo();
		// A new MijnDealerActivity is started in the same group, so its rows are built after the
		// owner row is gone.
		group.startChildActivity("ZonderEigenaar", new Intent(app, MijnDealerActivity.class));
		ListView four = current(root).findViewById(R.id.mijnauto_listview);
		assertEquals(4, four.getAdapter().getCount());
		// With the dealer row gone, the map row moves up to position 0.
		clickRow(four, 0);
		assertTrue(current(root) instanceof Map_Activity);
	}

	@Test
	public void articleListShowsStoredRowsThenTheCmsRows() {
		CategoryList old = new CategoryList();
		old.articalListId = 2001;
		old.id = 9;
		old.title = "Oud bericht";
		RootActivity root = chooseDealer(1);
		// The row is inserted after login but before the news list opens, so it is the only row at
		// first.
		MyApplication.getDatabase().InsertCategoryListItem(old);
		clickRow(((MijnDealerActivity) child(root, 1)).findViewById(R.id.mijnauto_listview), 2);
		ArticleCategoryActivity news = (ArticleCategoryActivity) current(root);
		ListView list = news.findViewById(R.id.ListView_News);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Nieuws", title(news));

		// When the download arrives, the list shows two rows, the spinner is hidden, and list 2001
		// in the database starts with id 3001.
		waitFor("CMS rows", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.INVISIBLE, news.findViewById(R.id.news_spinner).getVisibility());
		assertEquals(3001, MyApplication.getDatabase().GetCategoryListById(2001).get(0).id);
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.article_category_image)).getDrawable());

		// The second row opens article 3002 under that row's title.
		clickRow(list, 1);
		assertEquals(3002, current(root).getIntent().getIntExtra("articalId", -1));
		assertEquals("Winterbanden actie", title(current(root)));
	}

	@Test
	public void articlePageShowsTheStoredPageFirstAndStoresTheCmsPage() {
		ContentType stored = new ContentType();
		stored.articalId = 1001;
		stored.data = "<p>bewaard</p>";
		stored.title = "Bewaard";
		RootActivity root = chooseDealer(1);
		MyApplication.getDatabase().InsertContentPage(stored);
		clickRow(((MijnDealerActivity) child(root, 1)).findViewById(R.id.mijnauto_listview), 0);
		TabGroupActivity group = (TabGroupActivity) root.getCurrentActivity();
		ContentActivity info = (ContentActivity) group.getCurrentActivity();
		// The stored page is shown at once and is still shown after the download has stored a
		// newer title for the same article.
		assertTrue(page(webView(info)).contains("bewaard"));
		waitFor("CMS page stored", () -> MyApplication.getDatabase().GetContentPageById(1001).title.equals("Over Jansen"));
		assertTrue(page(webView(info)).contains("bewaard"));

		// Nothing stored: the CMS page is shown; an unknown article is neither shown nor stored.
		group.startChildActivity("ContentActivity", new Intent(app, ContentActivity.class).putExtra("articalId", 3003));
		ContentActivity fresh = (ContentActivity) group.getCurrentActivity();
		waitFor("CMS page shown", () -> page(webView(fresh)) != null);
		assertTrue(page(webView(fresh)).contains("17:30"));
		assertEquals("Werkplaats", title(fresh));
		group.startChildActivity("ContentActivity", new Intent(app, ContentActivity.class).putExtra("articalId", 4444));
		// There is no event to wait for here, so the test idles a fixed second before checking
		// that nothing was loaded or stored.
		idle(1000);
		assertNull(page(webView((ContentActivity) group.getCurrentActivity())));
		assertNull(MyApplication.getDatabase().GetContentPageById(4444));

		// A url extra makes the screen load that address directly instead of an article's html.
		group.startChildActivity("ContentActivity", new Intent(app, ContentActivity.class).putExtra("url", "http://www.jansen.example/"));
		assertEquals("http://www.jansen.example/", shadowOf(webView((ContentActivity) group.getCurrentActivity())).getLastLoadedUrl());
	}

	@Test
	public void breakdownHelpListsTheCmsServicesAndDials() {
		// Telephony is enabled before the app starts, because dialling from the list is tested
		// below.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		RootActivity root = chooseDealer(1);
		clickRow(((HomeActivity) child(root, 0)).findViewById(R.id.home_listview), 0);
		PechActivity pech = (PechActivity) current(root);
		ListView list = pech.findViewById(R.id.pech_List);
		waitFor("breakdown list", () -> list.getAdapter() != null);
		// The list holds the two services the CMS returns.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Jansen Pechdienst", ((TextView) row.findViewById(R.id.pech_row_title)).getText().toString());
		assertEquals("030-2890099", ((TextView) row.findViewById(R.id.pech_row_phone)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.pech_rowimage)).getDrawable());
		// The row's image is also saved to storage under its file name.
		assertNotNull(MyApplication.LoadImageFromStorage("vab.png"));

		row.findViewById(R.id.phone_icon).performClick();
		// ACTION_DIAL with a tel: URI fills in the dialler without placing the call.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:030-2890099", dial.getDataString());

		// The page under the list is article 1002, and it is also stored in the database.
		waitFor("content page", () -> page((WebView) pech.findViewById(R.id.pech_webContent)) != null);
		assertTrue(page((WebView) pech.findViewById(R.id.pech_webContent)).contains("pechdienst"));
		assertFalse(MyApplication.getDatabase().GetContentPageById(1002) == null);
	}
}
