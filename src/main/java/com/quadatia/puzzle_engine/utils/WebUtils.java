/*
 * Performs HTTP GET requests with the Apache client: getUrl blocks and returns the response
 * entity, and getUrlAsync retries it on a new thread and hands the result to a listener.
 */
package com.quadatia.puzzle_engine.utils;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebUtils {
	public static HttpEntity getUrl(String URL) throws ClientProtocolException, IOException{
		HttpParams httpParameters = new BasicHttpParams();
		// Ten-second connect and read timeouts.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet get = new HttpGet(URL);

		HttpResponse responseGet = client.execute(get);

		// The entity is returned unread, so the caller consumes its content.
		return responseGet.getEntity();
	}
	/**
	 * Called on the worker thread, not the caller's, and given null when every attempt failed.
	 */
	interface GetUrlListener{
		public void onAsyncGetFinished(HttpEntity data);
	}
	public static void getUrlAsync(final String URL, final GetUrlListener run) {
		new Thread(){
			public void run() {
				HttpEntity data = null;
				// Up to three attempts, with a half-second pause after each failure. An interrupt
				// during a pause ends the retries with data still null.
				int retries = 3;
				while (retries!=0) {					
					try {
						data = getUrl(URL);
						break;
					} catch (Throwable t) {
						Log.w("WebUtils", t.getMessage() + ". Unable to connect to:" + URL);
						retries--;
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}					
				}
				// Always called once, with null after failure.
				run.onAsyncGetFinished(data);
			}
		}.start();		
	}

}
