/*
 * Shows the articles of one category list and opens a tapped one as a ContentActivity in the
 * parent tab group. onCreate reads the list id, shows the rows already in the local database
 * through ShowList, then asks the CMS for the current list. On a CATEGORY_OK answer, StoreList
 * deletes the stored rows for that id, inserts the new ones with their images and calls ShowList
 * again. mItems is shared by ShowList and onItemClick, so a tapped position maps into the list the
 * adapter last got.
 */
package com.galdetec.mijndealer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetec.mijndealer.AsyncConnection.HttpConnection;

import database.CategoryList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The articles of one category list: the stored rows at once, then the CMS's. A row opens its
 * article. It runs as a child of a TabGroupActivity.
 */
public class ArticleCategoryActivity extends TrackedActivity implements AdapterView.OnItemClickListener {

	/**
	 * Page name passed to trackPageEvent.
	 */
	private static final String LOG_TAG = "ArticleCategoryActivity";
	/**
	 * Stays -1 until onCreate reads the extra. It keys the database query and the CMS request, and
	 * it is stamped on each stored row.
	 */
	private int categoryListId = -1;
	/**
	 * ShowList replaces this list rather than refilling it, and hands the same object to the
	 * adapter, so positions in onItemClick index the rows on screen.
	 */
	private ArrayList<CategoryList> mItems = new ArrayList<CategoryList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_category);
		trackPageEvent(LOG_TAG);

		Intent intent = getIntent();
		// A missing extra leaves -1, and that value is then sent to the CMS as categoryListId too.
		categoryListId = intent.getIntExtra("categoryListId", -1);
		final int articalId = intent.getIntExtra("articalId", -1);

		TopBarView pTopBar = (TopBarView) findViewById(R.id.topBarView);
		if (pTopBar != null) {
			pTopBar.SetTitle(intent.getStringExtra("categoryTitle"));
			pTopBar.SetLeftImage();
		}

		ListView lvNews = (ListView) findViewById(R.id.ListView_News);
		if (lvNews != null)
			lvNews.setOnItemClickListener(this);
		// The stored rows show first, so the list is filled while the request runs;
		// LoadCategoryList only refreshes it.
		ShowList();
		LoadCategoryList();

		// A pushed article opens once this screen is in its tab group.
		if (articalId != -1) {
			// OpenArticle gets a null title here, so ContentActivity receives a null pageTitle
			// extra.
			new Handler().post(new Runnable() {
				public void run() {
					OpenArticle(articalId, null);
				}
			});
		}
	}

	private void ShowList() {
		mItems = MyApplication.getDatabase().GetCategoryListById(categoryListId);
		ListView lvNews = (ListView) findViewById(R.id.ListView_News);
		if (lvNews != null)
			lvNews.setAdapter(new CategoryAdapter(mItems));
	}

	private void LoadCategoryList() {
		// getParent() is the tab group, an Activity, so isConnected can show its dialog there.
		// When offline, nothing is requested and the stored rows stay.
		if (MyApplication.isConnected(getParent(), true)) {
			// Created on the main thread, so messages sent from HttpConnection's worker thread are
			// handled on the UI thread, where StoreList touches the views. DID_START has no case
			// and is ignored.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HttpConnection.DID_ERROR:
						MyApplication.NetworkError(getParent());
						((Exception) msg.obj).printStackTrace();
						break;
					case HttpConnection.DID_SUCCEED:
						try {
							JSONObject pResults = new JSONObject((String) msg.obj).getJSONObject("results");
							// Any other status leaves the stored list as it is; a missing key
							// throws JSONException, which is only printed.
							if (pResults.getString("status").equals("CATEGORY_OK"))
								StoreList(pResults.getString("image_url"), pResults.getJSONArray("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			};
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("categoryListId", Integer.toString(categoryListId)));
			// The body is categoryListId=<id>, for example categoryListId=12.
			new HttpConnection(handler, null).post(String.format("%siPhone/GetCategoryList.php", "http://cms.example/"), nameValuePairs);
		}
	}

	/** Replaces the stored list by the CMS's, with each row's image, and shows it. */
	private void StoreList(String pBaseURL, JSONArray pData) throws JSONException {
		// Deleting first makes rows the CMS dropped disappear; the loop then rebuilds this id's
		// list. If a later entry lacks a key, the JSONException leaves the rows inserted so far
		// and skips the refresh below.
		MyApplication.getDatabase().DeleteCategoryListId(categoryListId);
		for (int i = 0; i < pData.length(); i++) {
			JSONObject pDic = pData.getJSONObject(i);
			CategoryList pItem = new CategoryList();
			pItem.articalListId = categoryListId;
			pItem.id = pDic.getInt("id");
			pItem.title = pDic.getString("title");
			pItem.descr = pDic.getString("descr");
			pItem.image = pDic.getString("image");
			pItem.list_order = pDic.getInt("list_order");
			// Stores the image under its own name in files storage before the row is inserted, so
			// the adapter's LoadImageFromStorage can find it; a failed download is only logged.
			MyApplication.LoadImageFromURL(MyApplication.gUserId, pBaseURL, pItem.image);
			MyApplication.getDatabase().InsertCategoryListItem(pItem);
		}
		// Reloads mItems from the database and sets a fresh adapter on the list.
		ShowList();
		ProgressBar pSpinner = (ProgressBar) findViewById(R.id.news_spinner);
		if (pSpinner != null)
			pSpinner.setVisibility(View.INVISIBLE);
	}

	private void OpenArticle(int articalId, String title) {
		Intent intent = new Intent(MyApplication.getAppContext(), ContentActivity.class);
		intent.putExtra("articalId", articalId);
		intent.putExtra("pageTitle", title);
		((TabGroupActivity) getParent()).startChildActivity("ContentActivity", intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mItems, the list the current adapter shows.
		CategoryList pItem = mItems.get(position);
		OpenArticle(pItem.id, pItem.title);
	}

	/**
	 * Keeps a reference to the list it is given, so each ShowList call builds a new adapter for
	 * the new list.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private ArrayList<CategoryList> mRows;

		public CategoryAdapter(ArrayList<CategoryList> rows) {
			mRows = rows;
		}

		public int getCount() {
			return mRows.size();
		}

		public Object getItem(int position) {
			return mRows.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions; onItemClick uses the position, not this id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row view when the list passes one, and otherwise inflates a new
			// row.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.article_category_row_view, null);
			}
			CategoryList pRowItem = mRows.get(position);
			ImageView iv = (ImageView) v.findViewById(R.id.article_category_image);
			if (iv != null)
				iv.setImageBitmap(MyApplication.LoadImageFromStorage(pRowItem.image));
			TextView tt = (TextView) v.findViewById(R.id.article_category_title);
			if (tt != null)
				tt.setText(pRowItem.title);
			TextView td = (TextView) v.findViewById(R.id.article_category_description);
			if (td != null)
				td.setText(pRowItem.descr);
			return v;
		}
	}
}
