/*
 * Fetches a comma-separated ad configuration for the app id from a web service and puts one banner
 * of the named kind into the activity's banner view. load starts one request at a time, and none
 * once an ad has been placed; the answer comes back through onAsyncGetFinished on WebUtils' worker
 * thread. The first field picks the handler (admob, quadatia or mm), and the second is passed to
 * it as a unit id or page address. Views are built in Runnables posted to the banner view, so the
 * UI work runs on that view's thread. Missing data, a read error, an unknown kind or a too-short
 * command schedules another load a minute later.
 */
package com.quadatia.puzzle_engine.utils;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quadatia.puzzle_engine.Puzzle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.millennialmedia.android.MMAdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class AdsConfigurator implements WebUtils.GetUrlListener {
	String _appId;
	Puzzle _activity;
	/**
	 * Set once a handler accepts a command; after that load does nothing.
	 */
	private boolean _loaded;
	/**
	 * True while a request is in flight; cleared when the answer arrives, so a retry can start.
	 */
	private boolean _connectionStarted;
	
	public AdsConfigurator(String applicationId, Puzzle activity) {
		_appId = applicationId;
		_activity = activity;
	}

	public void load(){
		if(!_loaded && !_connectionStarted){
			_connectionStarted = true;
			WebUtils.getUrlAsync("http://www.puzzlehub.example/app/puzzle_config/" + _appId, this);
		}
	}
	/**
	 * Joins all lines with their line breaks dropped, decoding with the platform default charset.
	 */
	private static String readString(InputStream is) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		StringBuilder total = new StringBuilder();
		for (String line; (line = r.readLine()) != null;) {
			total.append(line);
		}
		return total.toString();
	}

	@Override
	public void onAsyncGetFinished(HttpEntity data) {
		Log.i("AdsConfigurator", "Received ad data: " + data);
		// Cleared first, so the retry posted by handleOfflineAd can start a new request.
		_connectionStarted = false;
		if(data == null){
			handleOfflineAd();
			return;
		}
		InputStream is;
		final String[] cmds;
		String dataString = null;
		try {
			is = data.getContent();
			dataString = readString(is);
			// E.g. "admob,unit" gives kind "admob" and id "unit"; a body with no comma gives a
			// single element, which every handler rejects.
			cmds = dataString.split(",");
			Log.i("AdsConfigurator", "Received ad commands: " + dataString);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			handleOfflineAd();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			handleOfflineAd();
			return;
		}
		// Each branch returns only when its handler accepted the command; otherwise control falls
		// through to the delayed retry.
		if ("admob".equals(cmds[0])) {
			if (handleAdmob(cmds)) {
				onAdLoaded();
				return;
			}
		}
		else if ("quadatia".equals(cmds[0])) {
			if (handleQuadatiaAd(cmds)) {
				onAdLoaded();
				return;
			}
		}
		else if ("mm".equals(cmds[0])) {
			if (handleMm(cmds)) {
				onAdLoaded();
				return;
			}
		}
		handleOfflineAd();
	}
	
	
	/**
	 * Builds an MMAdView with cmds[1] as its id and fixed size and targeting values.
	 * (int)(dp*density + 0.5f) rounds dp to pixels, e.g. 320 dp at density 1.5 gives 480.
	 */
	private boolean handleMm(final String[] cmds) {
		if(cmds.length<2)
			return false;

		Runnable run = new Runnable() {

			public void run() {
				Hashtable<String,String> vars = new Hashtable<String,String>();
				vars.put("age", "30");
				vars.put( "zip", "90210" );
				vars.put( "income", "65000" );
				MMAdView adView = new MMAdView( _activity, cmds[1], "MMBannerAdBottom", 30, vars );
				adView.setId( 1897808289 );
				adView.setWidth( "320" );
				adView.setHeight( "53" );
				final float density = _activity.getResources().getDisplayMetrics().density;                    	
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(320*density + 0.5f), (int)(53*density + 0.5f));
				_activity.getBannerView().addView(adView, lp);
			}
		};
		_activity.getBannerView().post(run);
		return true;
	}

	/**
	 * Shows the page at cmds[1] in a 320 by 50 dp WebView with JavaScript turned on.
	 */
	private boolean handleQuadatiaAd(final String[] cmds) {
		if(cmds.length<2)
			return false;

		Runnable run = new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				WebView wv = new WebView(_activity);
				final float density = _activity.getResources().getDisplayMetrics().density;                    	
				_activity.getBannerView().addView(wv,(int)(320*density + 0.5f), (int)(50*density + 0.5f));
				WebSettings webSettings = wv.getSettings();
				webSettings.setJavaScriptEnabled(true);
				wv.loadUrl(cmds[1]);
			}
		};
		_activity.getBannerView().post(run);
		return true;
	}

	/**
	 * Retries load after 60 seconds on the banner view's thread; load skips the call if an ad was
	 * placed or a request is running.
	 */
	private void handleOfflineAd() {
		Runnable run = new Runnable() {

			public void run() {
				load();
			}
		};
		_activity.getBannerView().postDelayed(run, 60 * 1000);
	}

	/**
	 * Creates a standard-size banner AdView with cmds[1] as its ad unit id and adds it sized to
	 * its content.
	 */
	private boolean handleAdmob(final String[] cmds) {
		if(cmds.length<2)
			return false;

		Runnable run = new Runnable() {

			public void run() {
				AdView adView = new AdView(_activity);				
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(cmds[1]);
				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				_activity.getBannerView().addView(adView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
		};
		_activity.getBannerView().post(run);
		return true;
	}

	private void onAdLoaded() {
		_loaded = true;		
	}

}
