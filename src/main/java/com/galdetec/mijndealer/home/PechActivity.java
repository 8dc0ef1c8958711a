/*
 * Shows roadside assistance information as two parts: an article in a WebView and a list of
 * assistance providers. The article is shown from the local database at once when cached, and is
 * also requested from the server. The server copy is displayed only on a cache miss, but it is
 * always saved back to the database. The provider list is fetched separately, and each row's phone
 * icon opens the dialer. Both requests report back through Handler messages from HttpConnection,
 * handled on the UI thread.
 */
package com.galdetec.mijndealer.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetec.mijndealer.AsyncConnection.HttpConnection;
import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.R;
import com.galdetec.mijndealer.TopBarView;
import com.galdetec.mijndealer.TrackedActivity;

import database.ContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PechActivity extends TrackedActivity implements AdapterView.OnItemClickListener{

	private static final String LOG_TAG = "PechActivity";
	/**
	 * 1 when a cached article was already shown in onCreate, so the server response must not
	 * reload the WebView; 0 lets the response replace the content.
	 */
	private int firstLoad = 0;
	private WebView mWebView;
    /**
     * The results object of the latest article response; StoreData reads it, so it must be set
     * first.
     */
    private JSONObject newsListObject;
	private String title = null;
	/**
	 * Taken from the launching intent; -1 means no article, so neither the cached page nor the
	 * server request is used.
	 */
	private int articalId = -1;
	private ListView lvPech = null;
	private ArrayList<Map<String, Object>> pListData = null ;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.pech_view);
		
		trackPageEvent(LOG_TAG);

		articalId = getIntent().getIntExtra("articalId", -1);
		TopBarView pTopBar = (TopBarView)findViewById(R.id.topBarView);
		if(pTopBar!=null)
		{
			pTopBar.SetTitle("Pech informatie");
			pTopBar.SetLeftImage();
		}

		mWebView = (WebView) findViewById(R.id.pech_webContent);
		if(mWebView!=null)
		{
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			if(articalId!=-1)
			{
				ContentType contentInfo = MyApplication.getDatabase().GetContentPageById(articalId);
				if(contentInfo!=null)
				{
					// Each % becomes the character reference &#37;, which renders as the same
					// character but keeps raw percent signs out of the loaded data.
					String htmlData = contentInfo.data.replaceAll("%", "&#37;");
					// Wraps the stored fragment in a minimal page that forces black body text.
					mWebView.loadDataWithBaseURL(null, String.format("<html><head><style type='text/css'>body { color:#000000; }</style></head><body>%s</body></html>", htmlData), "text/html", "UTF-8", null);
					mWebView.setWebViewClient(new HelloWebViewClient());
					firstLoad = 1;
				}
				else
					firstLoad = 0;

				// Requested even on a cache hit, so the stored copy is refreshed each time the
				// screen opens.
				GetContentPage(articalId);
			}
		}
		
		LoadPechInfo();
	}
	//******************************************************************
	//* Load the roadside assistance list and fill the list view
	//******************************************************************
	@SuppressWarnings("rawtypes")	
	private void LoadPechInfo() {
		
		// Nothing is requested when MyApplication.isConnected reports no connection.
		if(MyApplication.isConnected(getParent(), true))
		{
			// HttpConnection reports progress via message.what; on success message.obj holds the
			// response text, on error the Exception.
			Handler taskHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case HttpConnection.DID_START:
						Log.d("News", "Starting Connection");
						break;
					case HttpConnection.DID_ERROR:
						MyApplication.NetworkError(getParent());
						Log.d("MijnDealer", "DID_ERROR");
						Exception e = (Exception) message.obj;
						e.printStackTrace();
						break;
					case HttpConnection.DID_SUCCEED:
						Log.d("MijnDealer", "DID_SUCCEED");
						String jResponse = (String) message.obj;

						JSONObject jObject;
						try {
							jObject = new JSONObject(jResponse);
							JSONObject locationsObject = jObject.getJSONObject("results");
							String status = locationsObject.getString("status");
							// Only this status builds the list; any other status leaves the list
							// view untouched.
							if (status.equals("PECHHULP_OK")) 
							{
								// One shared image base URL is copied into every item so the
								// adapter can fetch each row's image.
								String pBaseURL = locationsObject.getString("image_url");
								JSONArray pArrData = locationsObject.getJSONArray("data");
								pListData = new ArrayList<Map<String, Object>>();
								// A missing key in any entry throws JSONException, which abandons
								// the whole list; the exception is only printed.
								for(int i=0; i<pArrData.length(); i++)
								{
									JSONObject pDic = pArrData.getJSONObject(i);
									Map<String, Object> pPechItem = new HashMap<String, Object>();
									pPechItem.put("name", pDic.getString("name"));
									pPechItem.put("baseURL", pBaseURL);
									pPechItem.put("phonenr", pDic.getString("phonenr"));
									pPechItem.put("image", pDic.getString("image"));
									pPechItem.put("list_order", pDic.getInt("list_order"));
									pListData.add(pPechItem);
								}

								lvPech = (ListView)findViewById(R.id.pech_List);
								if(lvPech!=null)
								{
									PechAdapter adapter = new PechAdapter(pListData);
									lvPech.setAdapter(adapter);
									lvPech.setTextFilterEnabled(true);
								}

							}
						} catch (JSONException je) {
							je.printStackTrace();
						}
						break;
					}
				}
			};
			// Request the roadside assistance list
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The provider list is requested for the current user id.
			nameValuePairs.add(new BasicNameValuePair("user_id",Integer.toString(MyApplication.gUserId)));
			new HttpConnection(taskHandler, null).post(String.format("%s%s", "http://cms.portal.example/",
					"iPhone/GetPechhulp.php"), nameValuePairs);
		}
	}
	private void Call(String phoneNumber) {
		// Does nothing on devices without telephony. ACTION_DIAL opens the dialer with the number
		// filled in rather than placing the call. A missing dialer app is only logged.
		if (getPackageManager().hasSystemFeature("android.hardware.telephony")) {
		     try {
		            Intent callIntent = new Intent(Intent.ACTION_DIAL);
		            callIntent.setData(Uri.parse("tel:" + phoneNumber));
		            startActivity(callIntent);
		         } catch (ActivityNotFoundException activityException) {
		             Log.e("helloandroid dialing example", "Call failed", activityException);
		         }
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	private void StopSpinner() {
		ProgressBar pSpiner = (ProgressBar)findViewById(R.id.pech_webSpinner);
		if(pSpiner!=null)
		{
			pSpiner.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Keeps link navigation inside this WebView and hides the spinner when a page finishes
	 * loading.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true stops the system from handing the link to
			// another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			StopSpinner();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView's own history, and only closes the
		// screen when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class PechAdapter extends BaseAdapter {

		private ArrayList<Map<String, Object>> mItems;

		public PechAdapter(ArrayList<Map<String, Object>> items) {
			mItems = items;
		}
		public int getCount() {
			return mItems.size();
		}
		public Object getItem(int position) {
			return mItems.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			// Reuses a recycled row view when given one and inflates a new row only otherwise.
			View v = convertView;if (v == null) {LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);v = vi.inflate(R.layout.pech_row_view, null);}
			final Map<String, Object> pRowItem = mItems.get(position);
			if(pRowItem!=null)
			{
				ImageView iv = (ImageView)v.findViewById(R.id.pech_rowimage);
				if(iv!=null)					
				{
					String imageName = (String)pRowItem.get("image");
					String baseURL = (String)pRowItem.get("baseURL");
					// The image is requested through MyApplication.LoadAndSaveImage on every bind,
					// using the row's image name and the shared base URL.
					Bitmap pBitmap = MyApplication.LoadAndSaveImage(-1, imageName, 6, baseURL);
					iv.setImageBitmap(pBitmap);
				}
				TextView tt = (TextView) v.findViewById(R.id.pech_row_title);
				if (tt != null)
				{
					String data = (String)pRowItem.get("name");
					tt.setText(data);
				}
				TextView tp = (TextView) v.findViewById(R.id.pech_row_phone);
				if (tp != null) 
				{
					String data = (String)pRowItem.get("phonenr");
					tp.setText(data);
				}
				ImageView pPhoneImage = (ImageView)v.findViewById(R.id.phone_icon);
				if(pPhoneImage!=null)
				{
					// A new listener is set on each bind, so a recycled row dials the number of
					// the item it now shows.
					pPhoneImage.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Call((String)pRowItem.get("phonenr"));
						}
					});
				}
			}
			return v;
		}
	}
	/**
	 * Fetches the article by id. On ARTICAL_OK it shows the content only if nothing was cached,
	 * always hides the spinner, and stores the response in the database.
	 */
	public void GetContentPage(final int categoryId) {

		if(MyApplication.isConnected(getParent(), true))
		{

			Handler taskHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case HttpConnection.DID_START: 
						Log.d("Contact", "Starting Connection");
						break;
					case HttpConnection.DID_ERROR:
						MyApplication.NetworkError(getParent());
						Exception e = (Exception) message.obj;
						e.printStackTrace();
						break;
					case HttpConnection.DID_SUCCEED:
						Log.d("Contact", "DID_SUCCEED");
						String jResponse = (String) message.obj;

						JSONObject jObject;
						String data = "";
						try {
							jObject = new JSONObject(jResponse);

							// Assigned before StoreData is called because StoreData reads the same
							// object.
							newsListObject = jObject.getJSONObject("results");
							String status = newsListObject.getString("status");
							// Read before the status check, so a response without a title throws
							// and skips display and storage.
							title = newsListObject.getString("title");

							if(status.equals("ARTICAL_OK"))
							{
								if(firstLoad==0)
								{
									mWebView = (WebView) findViewById(R.id.pech_webContent);
									if(mWebView!=null)
									{
										// The cache is cleared before the fresh server content is
										// loaded.
										mWebView.clearCache(true);

										data = newsListObject.getString("content"); 
										data = data.replaceAll("%", "&#37;");
										mWebView.loadDataWithBaseURL(null, String.format("<html><head><style type='text/css'>body { color:#000000; }</style></head><body>%s</body></html>", data), "text/html", "UTF-8", null);
										mWebView.setWebViewClient(new HelloWebViewClient());
									}
								}
								// The spinner is hidden here as well, because on a cache hit the
								// WebView is not reloaded in this handler.
								StopSpinner();

								//******************************************************************
								//* + Store the content page in the database 
								//****************************************************************** 
								StoreData(categoryId);
							}
						} catch (JSONException je) {
							je.printStackTrace();
						}
						break;
					}
				}
			};

			// Request the content page
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("articalId", String.valueOf(categoryId)));
			new HttpConnection(taskHandler, null).post(String.format("%s%s", "https://cms.portal.example/",
					"iPhone/GetContentPage.php"), nameValuePairs);
		}
	}
	/**
	 * Copies the title and content from the last article response into a ContentType with the
	 * given id and inserts it through the database. It must run only after GetContentPage has set
	 * newsListObject, and it throws JSONException when either key is missing.
	 */
	public void StoreData(int categoryId) throws JSONException 
	{
		String title = newsListObject.getString("title");
		String urlStr = newsListObject.getString("content"); 

		ContentType contentItem = new ContentType();
		contentItem.articalId =	categoryId;
		contentItem.data = urlStr;
		contentItem.title = title;
		MyApplication.getDatabase().InsertContentPage(contentItem);
	}
}
