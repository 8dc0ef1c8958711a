/*
 * Runs a form POST on a new thread for each call and reports the outcome to the caller's Handler
 * as messages whose what is one of the three constants. post starts the thread; Post builds the
 * URL-encoded body, sends it and returns the reply as text. ReadAll drains a stream into a byte
 * array and is also used for image downloads.
 */
package com.galdetec.mijndealer.AsyncConnection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts form data off the main thread and reports to the handler: DID_START, then DID_SUCCEED with
 * the body String or DID_ERROR with the Exception.
 */
public class HttpConnection {
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;

	private Handler handler;

	/** The context is not needed for a post; the callers hand in null. */
	public HttpConnection(Handler handler, Context context) {
		this.handler = handler;
	}

	public void post(final String url, final List<NameValuePair> pairs) {
		Thread pThread = new Thread() {
			@Override
			public void run() {
				// DID_START is sent before the request, so the handler gets it first, followed by
				// exactly one of DID_SUCCEED or DID_ERROR.
				handler.sendMessage(Message.obtain(handler, DID_START));
				try {
					handler.sendMessage(Message.obtain(handler, DID_SUCCEED, Post(url, pairs)));
				} catch (Exception e) {
					// Every failure lands here, including an HTTP error status, for which
					// HttpURLConnection.getInputStream throws an IOException.
					handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
				}
			}
		};
		pThread.start();
	}

	private static String Post(String url, List<NameValuePair> pairs) throws Exception {
		StringBuilder pBody = new StringBuilder();
		for (NameValuePair pPair : pairs) {
			// Puts the separator only between pairs, for example a=1&b=2.
			if (pBody.length() > 0)
				pBody.append('&');
			pBody.append(URLEncoder.encode(pPair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pPair.getValue(), "UTF-8"));
		}
		HttpURLConnection pConnection = (HttpURLConnection) new URL(url).openConnection();
		try {
			pConnection.setDoOutput(true);
			pConnection.setConnectTimeout(15000);
			pConnection.setReadTimeout(15000);
			pConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream pOut = pConnection.getOutputStream();
			pOut.write(pBody.toString().getBytes("UTF-8"));
			pOut.close();
			// The reply bytes are decoded as UTF-8 whatever charset the server declares.
			return new String(ReadAll(pConnection.getInputStream()), "UTF-8");
		} finally {
			// Runs on success and on failure alike.
			pConnection.disconnect();
		}
	}

	public static byte[] ReadAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		byte[] pBuffer = new byte[8192];
		int pCount;
		while ((pCount = in.read(pBuffer)) != -1)
			pOut.write(pBuffer, 0, pCount);
		// Closes the stream it was handed, so callers do not close it themselves.
		in.close();
		return pOut.toByteArray();
	}
}
