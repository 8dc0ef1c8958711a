/*
 * Shows the splash screen, sends a request for the user's template, and after a fixed delay moves
 * on to the main or login screen. onCreate clears the care-mail id and reads the stored user. If
 * that user has an id above -1, onCreate copies the id and name into the shared MyApplication
 * fields, starts loadClientTemplates and shows the cached splash image. A background thread then
 * waits about two seconds and chooses the next screen from MyApplication.gUserId. The server
 * reply, handled separately, downloads template and banner images and rewrites the template and
 * banner rows in the database.
 */
package com.galdetec.mijndealer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.galdetec.mijndealer.AsyncConnection.HttpConnection;

import database.BannerType;
import database.TemplateType;
import database.UserType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
private Activity currentActivity = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		currentActivity = this;
		// Reset on every launch so no care-mail selection carries over into the new session.
		MyApplication.gUserCareMail_id = 0;
		
		UserType pUserInfo = MyApplication.getDatabase().GetUserInfo();
		// Without a stored user, gUserId is not set here and keeps whatever value it already held,
		// which later decides the next screen.
		if (pUserInfo != null && pUserInfo._id > -1) {
			MyApplication.gUserId = pUserInfo._id;
			MyApplication.gUserName = pUserInfo.name;
			
			loadClientTemplates();

			// Update splash screen logo
			ImageView pSplashImage = (ImageView) findViewById(R.id.splash_image);
			if (pSplashImage != null) {
				// The logo comes from a template saved on an earlier run; the request started just
				// above has not answered yet at this point.
				TemplateType pTemplate = MyApplication.getDatabase().GetTemplateInfo(MyApplication.gUserId);
				if (pTemplate != null) {
					Bitmap bm = MyApplication.LoadImageFromStorage(pTemplate.splash_screen);
					pSplashImage.setImageBitmap(bm);
				}
			}
		}

		Thread timer = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Sleeps in 100 ms steps until 2000 ms have passed, 20 sleeps in all.
					while (waited < 2000) {
						sleep(100);
						waited += 100;
					}
					Intent intent;
					if (MyApplication.gUserId > -1)  {
						intent = new Intent(MyApplication.getAppContext(),RootActivity.class);
						// CLEAR_TOP with the banner_update extra tells RootActivity to refresh
						// banners; any gUserId of 0 or more counts as logged in.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("banner_update", 1);
					}
					else
						intent = new Intent(MyApplication.getAppContext(),LoginActivity.class);
					startActivity(intent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs even after an interrupt, so the splash closes in every case, though
					// then no next screen is started.
					finish();
				}
			}
		};
		timer.start();
	}
	
	private void loadClientTemplates() {
		if (MyApplication.isConnected(this, true) == true) {
			// Built on the UI thread inside onCreate, so the connection's messages are handled on
			// the main looper. On success msg.obj holds the response body as a String; on error it
			// holds an Exception.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HttpConnection.DID_SUCCEED:
						Log.d("MijnDealer", "DID_SUCCEED");
						String jResponse = (String)msg.obj;
						try {
							// Create JSON Dictionary Object
							JSONObject jRoot = new JSONObject(jResponse);
							JSONObject retObject = jRoot.getJSONObject("results");

							// Get status from element
							String status = retObject.getString("status");
							Log.i("TIM_IPHONE", "1");
							// Any other status leaves the stored template and banners untouched.
							if (status.equals("LAYOUT_LOADED")) {
								// Get base url from json
								String pBaseURL = retObject.getString("base_url");
								
								// Get layout data
								JSONObject pLayoutObj = retObject.getJSONObject("data");
								if (pLayoutObj != null) {
									Log.i("TIM_IPHONE", "2");
									TemplateType pTemplate = new TemplateType();
									if (pTemplate != null) {
										pTemplate.user_id = MyApplication.gUserId;
										// Download image from web
										pTemplate.small_logo_top_left = pLayoutObj.getString("small_logo_top_left");
										// Only this logo is skipped when the name is empty; the
										// other images are requested whatever name arrives.
										if (!pTemplate.small_logo_top_left.equals(""))
											MyApplication.LoadImageFromURL(MyApplication.gUserId, pBaseURL, pTemplate.small_logo_top_left);
										// Download image from web
										Log.i("TIM_IPHONE", "3");
										pTemplate.banner_login_page = pLayoutObj.getString("banner_login_page");
										MyApplication.LoadImageFromURL(MyApplication.gUserId, pBaseURL, pTemplate.banner_login_page);
										Log.i("TIM_IPHONE", "4");
										// Download image from web
										pTemplate.splash_screen = pLayoutObj.getString("splash_screen");
										MyApplication.LoadImageFromURL(MyApplication.gUserId, pBaseURL, pTemplate.splash_screen);
										Log.i("TIM_IPHONE", "5");
										// Download image from web
										pTemplate.application_background_image = pLayoutObj.getString("application_background_image");
										MyApplication.LoadImageFromURL(MyApplication.gUserId, pBaseURL, pTemplate.application_background_image);
										Log.i("TIM_IPHONE", "6");
										
										// Prefixes a full alpha byte, so a value of "1a2b3c" is
										// stored as "#ff1a2b3c". The next two colours are stored
										// exactly as received.
										pTemplate.bg_color_menu_buttons = "#ff".concat(pLayoutObj.getString("bg_color_menu_buttons"));
										pTemplate.bg_color_button_top_right = pLayoutObj.getString("bg_color_button_top_right");
										pTemplate.text_color_application = pLayoutObj.getString("text_color_application");
										// Download image from web
										pTemplate.address_card_logo = pLayoutObj.getString("address_card_logo");
										MyApplication.LoadImageFromURL(MyApplication.gUserId, pBaseURL, pTemplate.address_card_logo);
										Log.i("TIM_IPHONE", "7");
										// Update database
										MyApplication.getDatabase().InsertTemplateInfo(pTemplate);
										Log.i("TIM_IPHONE", "8");
									}
								}
								
								// The old banners are removed first; if the banners array is
								// missing, the JSONException is caught and the table stays empty.
								MyApplication.getDatabase().DeleteBanner();
								JSONArray pBannerArr = retObject.getJSONArray("banners");
								if (pBannerArr != null) {
									for (int i = 0; i < pBannerArr.length(); i++) {
										JSONObject pBannerObject = pBannerArr.getJSONObject(i);
										BannerType pBannerItem = new BannerType();
										if (pBannerItem != null) {
											pBannerItem.banner_id = pBannerObject.getInt("banner_id");
											pBannerItem.banner_goto = pBannerObject.getInt("banner_goto");
											pBannerItem.banner_name = pBannerObject.getString("banner_name");

											// Download image from web
											String pPath = String.format("%simages/banners/", "http://cms.example/");
											MyApplication.LoadImageFromURL(MyApplication.gUserId, pPath, pBannerItem.banner_name);
											Log.i("TIM_IPHONE", String.format("banners %d", i));
											MyApplication.getDatabase().InsertBanners(pBannerItem);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("TIM_PHONE", "END");
						break;
					case HttpConnection.DID_ERROR:
						// Shows the app's network-error feedback on the splash activity before the
						// exception is logged.
						MyApplication.NetworkError(currentActivity);
						Exception e = (Exception) msg.obj;
						e.printStackTrace();
						Log.d("Mijndealer", "DID_ERROR");
						break;

					case HttpConnection.DID_START:
						Log.d("Mijndealer", "Starting Connection");
						break;
					}
				}
			};

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", Integer.toString(MyApplication.gUserId)));
			HttpConnection conn = new HttpConnection(handler, null);
			// Sends the user id as a single form field; the reply arrives later through the
			// handler above.
			conn.post(String.format("%s/iPhone/LoadTemplate.php", "http://cms.example/"), nameValuePairs);
		}
	}

	@Override
	public void onResume() {
		// Defers to the base class only; nothing is reloaded when the splash comes back to the
		// front.
		super.onResume();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
}
