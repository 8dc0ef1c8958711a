package com.galdetec.mijndealer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galdetec.mijndealer.AsyncConnection.HttpConnection;

import database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * The app's state shared by all screens: the chosen user, one open database, and the images kept in
 * the app's files folder under their CMS name.
 */
public class MyApplication extends Application {
	private static final String LOG_TAG = "MyApplication";
	public static final String FACEBOOK_APP_ID = "000000000000000";

	public static int gUserId = -1;
	public static String gUserName = null;
	public static int gUserCareMail_id = 0;
	public static DisplayMetrics gMetrics = null;

	private static Context context = null;
	private static DatabaseHelper database = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		database = null;
	}

	public static Context getAppContext() {
		return context;
	}

	public static synchronized DatabaseHelper getDatabase() {
		if (database == null) {
			database = new DatabaseHelper(context, "mijndealer.db", null, 1);
			database.OpenDB();
		}
		return database;
	}

	/** Without a connection, showError tells the user so, when the context is a screen. */
	public static boolean isConnected(Context pContext, boolean showError) {
		ConnectivityManager pManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo pInfo = pManager.getActiveNetworkInfo();
		boolean pConnected = pInfo != null && pInfo.isConnected();
		if (!pConnected && showError && pContext instanceof Activity)
			NetworkError((Activity) pContext);
		return pConnected;
	}

	public static void NetworkError(Activity pActivity) {
		if (pActivity == null)
			return;
		new AlertDialog.Builder(pActivity)
			.setTitle("Netwerkfout")
			.setMessage("Er kan geen verbinding met de server worden gemaakt.")
			.setPositiveButton("OK", null)
			.show();
	}

	/** Returns null when the image was never stored. */
	public static Bitmap LoadImageFromStorage(String name) {
		if (name == null || name.equals(""))
			return null;
		File pFile = new File(context.getFilesDir(), name);
		if (!pFile.exists())
			return null;
		return BitmapFactory.decodeFile(pFile.getPath());
	}

	/** Downloads baseURL + name into storage under name; a failed download keeps what was stored. */
	public static void LoadImageFromURL(int userId, String baseURL, String name) {
		if (name == null || name.equals(""))
			return;
		try {
			byte[] pData = HttpConnection.ReadAll(new URL(baseURL + name).openStream());
			FileOutputStream pOut = new FileOutputStream(new File(context.getFilesDir(), name));
			pOut.write(pData);
			pOut.close();
		} catch (Exception e) {
			Log.e(LOG_TAG, "image " + baseURL + name + " for user " + userId + " not loaded", e);
		}
	}

	/**
	 * The stored image, downloaded from baseURL first when it is not stored yet. type is the
	 * caller's kind of image (6: breakdown help); it does not change where the image is kept.
	 */
	public static Bitmap LoadAndSaveImage(int userId, String name, int type, String baseURL) {
		Bitmap pBitmap = LoadImageFromStorage(name);
		if (pBitmap == null && baseURL != null) {
			LoadImageFromURL(userId, baseURL, name);
			pBitmap = LoadImageFromStorage(name);
		}
		return pBitmap;
	}
}
