/*
 * Lets the user pick a dealer from the list the CMS returns and stores that dealer's data.
 * onCreate requests the dealer list; the shared mHandler answers both that request and the later
 * login, telling them apart by the reply's status. ShowDealers fills mUserIds and mNames in step
 * and binds the names to the spinner. SelectDealer keeps the chosen id and name, and Login posts
 * the id. On LOGIN_OK, StoreDealer writes the user, dealer id, owner and article ids to the
 * database, downloads the QR image and finishes.
 */
package com.galdetec.mijndealer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.galdetec.mijndealer.AsyncConnection.HttpConnection;

import database.ArticleType;
import database.OwnerType;
import database.UserType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dealer choice: lists the CMS dealers, stores the chosen one and what the app needs of it, then
 * starts SplashActivity again, which now finds the user.
 */
public class LoginActivity extends Activity {
	/**
	 * Tag for the debug log in StoreDealer.
	 */
	private static final String LOG_TAG = "LoginActivity";
	/**
	 * Non-null only while the overlay is in the layout; ShowLoading relies on this to avoid adding
	 * it twice.
	 */
	private LoadingView mLoadingView = null;
	// Position 0 of the spinner is the prompt, so it has no dealer.
	private ArrayList<Integer> mUserIds = new ArrayList<Integer>();
	/**
	 * Shares its indexes with mUserIds: the spinner shows these names, so one selected position
	 * picks both the id and the name.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	/**
	 * Set by SelectDealer before Login; StoreDealer reads the id and name when the login reply
	 * arrives.
	 */
	private int mChosenId = -1;
	private String mChosenName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		Button pSelectBtn = (Button) findViewById(R.id.login_SelectBtn);
		if (pSelectBtn != null) {
			pSelectBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SelectDealer();
				}
			});
		}
		LoadDealers();
	}

	private void LoadDealers() {
		// When offline, isConnected shows the network dialog and no list is loaded, so the spinner
		// stays empty.
		if (MyApplication.isConnected(this, true)) {
			ShowLoading(true);
			// Sends an empty form body.
			new HttpConnection(mHandler, null).post(String.format("%siPhone/GetDealers.php", "http://cms.example/"),
					new ArrayList<NameValuePair>());
		}
	}

	// Answers both requests: the dealer list and the chosen dealer's login.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Used for both requests: hides the overlay and shows the network dialog.
			case HttpConnection.DID_ERROR:
				ShowLoading(false);
				MyApplication.NetworkError(LoginActivity.this);
				((Exception) msg.obj).printStackTrace();
				break;
			case HttpConnection.DID_SUCCEED:
				ShowLoading(false);
				try {
					JSONObject pResults = new JSONObject((String) msg.obj).getJSONObject("results");
					String status = pResults.getString("status");
					// A status other than these two only hides the overlay.
					if (status.equals("DEALERS_OK"))
						ShowDealers(pResults.getJSONArray("data"));
					else if (status.equals("LOGIN_OK"))
						StoreDealer(pResults);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void ShowDealers(JSONArray pDealers) throws JSONException {
		// Clearing first makes a second reply replace the lists instead of appending to them.
		mUserIds.clear();
		mNames.clear();
		// For example, dealers with user_id 7 and 9 give mUserIds [-1, 7, 9].
		mUserIds.add(-1);
		mNames.add(getString(R.string.spinner_choose_dealer));
		for (int i = 0; i < pDealers.length(); i++) {
			JSONObject pDealer = pDealers.getJSONObject(i);
			mUserIds.add(pDealer.getInt("user_id"));
			mNames.add(pDealer.getString("name"));
		}
		Spinner pSpinner = (Spinner) findViewById(R.id.dealerSpinner);
		if (pSpinner != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pSpinner.setAdapter(adapter);
		}
	}

	private void ShowLoading(boolean show) {
		RelativeLayout pLayout = (RelativeLayout) findViewById(R.id.login_layout);
		if (pLayout == null)
			return;
		// Showing while the overlay is up adds nothing, and hiding with no overlay does nothing.
		if (show && mLoadingView == null) {
			mLoadingView = new LoadingView(this, "Dealers laden...", 16, true, 1);
			pLayout.addView(mLoadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		} else if (!show && mLoadingView != null) {
			pLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	private void SelectDealer() {
		Spinner pSpinner = (Spinner) findViewById(R.id.dealerSpinner);
		int pPosition = pSpinner == null ? -1 : pSpinner.getSelectedItemPosition();
		// Rejects the prompt (0), no selection (-1, also when the spinner is missing) and
		// positions past the list. With ids [-1, 7, 9], only positions 1 and 2 pass.
		if (pPosition <= 0 || pPosition >= mUserIds.size()) {
			new AlertDialog.Builder(this).setMessage(R.string.dialog_choose_dealer).setPositiveButton("OK", null).show();
			return;
		}
		mChosenId = mUserIds.get(pPosition);
		mChosenName = mNames.get(pPosition);
		Login();
	}

	private void Login() {
		// When offline, isConnected shows its dialog and nothing is sent.
		if (!MyApplication.isConnected(this, true))
			return;
		ShowLoading(true);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("user_id", Integer.toString(mChosenId)));
		new HttpConnection(mHandler, null).post(String.format("%siPhone/Login.php", "http://cms.example/"), nameValuePairs);
	}

	private void StoreDealer(JSONObject pResults) throws JSONException {
		Log.d(LOG_TAG, "dealer " + mChosenId + " chosen");
		UserType pUser = new UserType();
		pUser._id = mChosenId;
		pUser.name = mChosenName;
		// The user row takes the id and name picked in the spinner, not values from the reply.
		MyApplication.getDatabase().InsertUserInfo(pUser);
		MyApplication.getDatabase().InsertDealerId(pResults.getInt("dealer_id"));

		JSONObject pOwnerObj = pResults.getJSONObject("owner");
		OwnerType pOwner = new OwnerType();
		pOwner.name = pOwnerObj.getString("name");
		pOwner.street = pOwnerObj.getString("street");
		pOwner.postcode = pOwnerObj.getString("postcode");
		pOwner.city = pOwnerObj.getString("city");
		pOwner.email = pOwnerObj.getString("email");
		pOwner.phonenumber = pOwnerObj.getString("phonenumber");
		pOwner.webUrl = pOwnerObj.getString("webUrl");
		MyApplication.getDatabase().InsertOwnerInfo(pOwner);

		// Each entry maps an article type to an id; other screens look these up by type, such as
		// contact, pech or meer.
		JSONArray pArticles = pResults.getJSONArray("articles");
		for (int i = 0; i < pArticles.length(); i++) {
			JSONObject pArticleObj = pArticles.getJSONObject(i);
			ArticleType pArticle = new ArticleType();
			pArticle.type = pArticleObj.getString("type");
			pArticle.keyValue = pArticleObj.getInt("keyValue");
			MyApplication.getDatabase().InsertArticleId(pArticle);
		}

		// The QR image is stored in files storage under the fixed name qrCodeLink.png.
		MyApplication.LoadImageFromURL(mChosenId, pResults.getString("base_url"), "qrCodeLink.png");
		// finish() removes this screen from the back stack once SplashActivity is started.
		startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
		finish();
	}
}
