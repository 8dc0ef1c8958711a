/*
 * Shows one content article in a WebView under a top bar. The content comes either from a URL
 * passed in the intent or, when an article id is passed, from the local database copy first and
 * then from the server. GetContentPage posts the id, and its Handler parses the JSON reply. The
 * Handler fills the WebView only if no cached copy was shown (firstLoad is 0), then hides the
 * spinner and saves the reply through StoreData, so the next opening has a cached copy. The top
 * bar calls ShareEvent back for sharing, the QR code dialog and logout.
 */
package com.galdetec.mijndealer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.galdetec.mijndealer.AsyncConnection.HttpConnection;

import database.ContentType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends TrackedActivity implements TopBarDelegate 
{
	private static final String LOG_TAG						= "ContentActivity";
	private JSONObject newsListObject;
	private WebView mWebView;
	/**
	 * Set to 1 once the cached article has been loaded in onCreate, so the server reply then only
	 * refreshes the database; 0 lets the reply fill the WebView.
	 */
	private int firstLoad									= 0;
	private String title									= null;
	/**
	 * -1 means the intent carried no article id; onCreate then falls back to the url extra.
	 */
	private int articalId									= -1;
	/**
	 * Used as the WebView's view id so the network Handler can find it again with findViewById.
	 */
	private int kWebViewTag									= 112;
	private String pURL										= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_view);
		trackPageEvent(LOG_TAG);
		Intent intent = getIntent();
		articalId = intent.getIntExtra("articalId", -1);
		pURL = intent.getStringExtra("url");
		title = intent.getStringExtra("pageTitle");
		TopBarView pTopBar = (TopBarView) findViewById(R.id.topBarView);
		if (pTopBar != null)
		{
			pTopBar.SetShareType(2);
			pTopBar.SetArticleId(articalId);
			pTopBar.SetTitle(title);
			pTopBar.SetLeftImage();
			// Passes this activity both as context and as the TopBarDelegate for the share button.
			pTopBar.SetRightImage(this, "SHARE", R.drawable.share, this);
		}
		RelativeLayout pLayout = (RelativeLayout) findViewById(R.id.content_view_layout);
		if (pLayout != null)
		{
			// Load Data
			mWebView = new WebView(getParent()); 
			// The WebView uses the parent activity as its context, as the network checks and
			// dialogs here do.
			mWebView.setId(kWebViewTag);
			RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// Places the WebView under the top bar and lets it fill the rest of the layout.
			layoutParams.addRule(RelativeLayout.BELOW, R.id.topBarView);
			layoutParams.setMargins(0, 0, 0, 0);
			mWebView.setLayoutParams(layoutParams);
			mWebView.setBackgroundColor(0);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.requestFocus(View.FOCUS_DOWN);
			// Requests focus on each press and release if the WebView lacks it; returning false
			// still lets the WebView handle the touch itself.
			mWebView.setOnTouchListener(new View.OnTouchListener() 
			{
			    public boolean onTouch(View v, MotionEvent event) 
			    {
			        switch (event.getAction()) 
			        {
			        case MotionEvent.ACTION_DOWN:
			        case MotionEvent.ACTION_UP:
			            if (!v.hasFocus()) 
			            {
			                v.requestFocus();
			            }
			            break;
			        }
			        return false;
			    }
			});
			
			// With an article id, any cached copy is shown at once and a fresh copy is still
			// requested; no cached copy leaves firstLoad 0 so the reply fills the page.
			if (articalId != -1)
			{
				ContentType contentInfo = MyApplication.getDatabase().GetContentPageById(articalId);
				if (contentInfo != null)
				{
					TopBarView pTopBar1 = (TopBarView) findViewById(R.id.topBarView);
					if (pTopBar1 != null)
						pTopBar1.SetTitle(title == null ? contentInfo.title : title);
					// Each literal percent sign becomes its HTML entity, so '50%' is passed as
					// '50&#37;' and still shows as 50%; the text is wrapped in a minimal page with
					// black body text.
					String htmlData = contentInfo.data.replaceAll("%", "&#37;");
					mWebView.loadDataWithBaseURL(null, String.format("<html><head><style type='text/css'>body { color:#000000; }</style></head><body>%s</body></html>" , htmlData), "text/html", "UTF-8", null);
					mWebView.setWebViewClient(new HelloWebViewClient());
					firstLoad = 1;
				}
				else
					firstLoad = 0;
				GetContentPage(articalId);
			}
			else
			if (pURL != null)
			{
				// Without an article id the given url is loaded directly; with neither, the
				// WebView stays empty.
				mWebView.loadUrl(pURL);
				mWebView.setWebViewClient(new HelloWebViewClient());
			}
			
			pLayout.addView(mWebView);
		}
	}
	
	/**
	 * Keeps every link the page follows inside this WebView and hides the spinner once a page has
	 * finished loading.
	 */
	private class HelloWebViewClient extends WebViewClient 
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        // Returning true tells the WebView the load is handled here, since loadUrl above
	        // already started it.
	        return true;
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) 
	    {
	         super.onPageFinished(view, url);
	         StopSpinner();
	    }
	}
	
	private void StopSpinner()
	{
		ProgressBar pSpiner = (ProgressBar) findViewById(R.id.web_spinner);
		if (pSpiner != null)
			pSpiner.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back first steps through the WebView's history; only when there is none does the default
		// handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) 
		{
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The choice strings are matched exactly; any other value does nothing.
	 */
	public void ShareEvent(String shareOn, int itemId)
	{
		if (shareOn.equals("FACEBOOK"))
		{
			// Creates the Facebook object, then offers the same plain-text share as Twitter.
			StartFacebookArticleSharing();
			ShowFacebookDialog();
		}
		else if (shareOn.equals("TWITTER"))
			ShareArticle("text/plain", Intent.EXTRA_TEXT);
		else if (shareOn.equals("EMAIL"))
			ShareArticle("message/rfc822", Intent.EXTRA_SUBJECT);
		else if (shareOn.equals("QRCODE"))
			new QRCodeDialog(getParent()).show();
		else if (shareOn.equals("LOGOUT"))
		{
			// Forget the chosen dealer and choose again.
			MyApplication.getDatabase().DeleteUserId();
			MyApplication.getDatabase().DeleteTemplateInfo();
			MyApplication.gUserId = -1;
			Intent intent = new Intent(MyApplication.getAppContext(), LoginActivity.class);
			// NEW_TASK with CLEAR_TASK removes the task's existing activities, so Back from the
			// login screen cannot return here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
	
	/** Offers the article's title, as the top bar shows it, to the apps that share this type. */
	private void ShareArticle(String type, String extra)
	{
		TextView pTitle = (TextView) findViewById(R.id.topBar_title);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		// The shared text is the top bar's title, or an empty string if that view is missing; with
		// message/rfc822 it goes in as the mail subject.
		intent.putExtra(extra, pTitle != null ? pTitle.getText().toString() : "");
		startActivity(Intent.createChooser(intent, "Delen:"));
	}
	
	/**
	 * Sends the request only when isConnected reports a connection; otherwise nothing is sent.
	 */
	public void GetContentPage(final int categoryId)
	{
		if (MyApplication.isConnected(getParent(), true))
		{
		    // Handler that receives the messages of the connection
			final Handler handler = new Handler() 
			{
	            // Runs on the thread that created the Handler, so the WebView and top bar can be
	            // changed here.
	            public void handleMessage(Message msg) 
	            {
	            	String aResponse;
	            	Exception except;
	                switch (msg.what) 
	                {
		                case HttpConnection.DID_START:
		                	Log.d("Contact", "Starting Connection");
		                	break;
		                case HttpConnection.DID_ERROR:
		                	MyApplication.NetworkError(getParent());
		                	except = (Exception) msg.obj;
		                	except.printStackTrace();
		                	break;
		                case HttpConnection.DID_SUCCEED:
		                	Log.d("Contact", "DID_SUCCEED");
		                	aResponse = (String) msg.obj;
		                	JSONObject jObject;
		                	try {
		                		// The reply is expected as results with status, title and content;
		                		// a missing key or malformed JSON throws into the catch below,
		                		// which still hides the spinner.
		                		jObject = new JSONObject(aResponse);
		                		newsListObject = jObject.getJSONObject("results");
		                		String status = newsListObject.getString("status");
		                		String articleTitle = newsListObject.getString("title");
		                		
		                		// Any status other than ARTICAL_OK leaves the page and database
		                		// untouched.
		                		if (status.equals("ARTICAL_OK"))
		                		{
		                			if (firstLoad == 0)
		                			{
		                				mWebView = (WebView) findViewById(kWebViewTag);
		                				if (mWebView != null)
		         		    			{
		                					TopBarView pTopBar = (TopBarView) findViewById(R.id.topBarView);
		                        			if (pTopBar != null)
		                        				pTopBar.SetTitle(title != null ? title : articleTitle);
		         		    				// The server's content gets the same percent escaping
		         		    				// and page wrapper as the cached copy in onCreate.
		         		    				mWebView.clearCache(true);
		         		    				String data = newsListObject.getString("content");
		         		    				data = data.replaceAll("%", "&#37;");
		         		    				mWebView.loadDataWithBaseURL(null, String.format("<html><head><style type='text/css'>body { color:#000000; }</style></head><body>%s</body></html>" , data), "text/html", "UTF-8", null);
		         		    				mWebView.setWebViewClient(new HelloWebViewClient());
		         		    			}
		                			}
		                			StopSpinner();
		                			// Saving happens even when the cached copy was shown, so the
		                			// database takes the latest reply.
		                			StoreData(categoryId);
		                		}
		                	} catch (JSONException e) {
		                		StopSpinner();
		                		e.printStackTrace();
		                	}
		                	break;
	                }
	            }
	        };
			
	        // The id is sent as the POST parameter articalId; HttpConnection reports DID_START,
	        // DID_ERROR or DID_SUCCEED to the Handler above.
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("articalId", String.valueOf(categoryId)));
	        HttpConnection connection = new HttpConnection(handler, null);
			String getUrl = String.format("%siPhone/GetContentPage.php", "https://cms.example/");
			connection.post(getUrl, nameValuePairs);
		}

	}
	
	/**
	 * Reads newsListObject, so it must run after the Handler has parsed a reply; the row is stored
	 * with categoryId as its article id.
	 */
	public void StoreData(int categoryId) throws JSONException
	{
		String title = newsListObject.getString("title");
		String urlStr = newsListObject.getString("content");
		ContentType contentItem = new ContentType();
		contentItem.articalId = categoryId;
		contentItem.data = urlStr;
		contentItem.title = title;
		MyApplication.getDatabase().InsertContentPage(contentItem);
	}
	
	// Facebook
	private Facebook mFacebook;
	private SharedPreferences mPrefs;
	
	public void StartFacebookArticleSharing()
	{
		mFacebook = new Facebook(MyApplication.FACEBOOK_APP_ID);
	}
	
	/**
	 * Hands activity results to the Facebook object for its login flow; expects
	 * StartFacebookArticleSharing to have created mFacebook.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
	
	public void ShowFacebookDialog()
	{
		ShareArticle("text/plain", Intent.EXTRA_TEXT);
	}
	
	public void CaremailLogout()
	{
	}
}
