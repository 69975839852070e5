package com.zalvebex.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the WebView it creates, so page-load callbacks decide when the ad is ready and
 * notify the listener.
 */
public class FuseInterstitial extends WebViewClient {
	private static final String BASE_URL = "http://www.fuseboxx.com";
	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING = "UTF-8";

	public static final int ORIENTATION_ANY = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;

	private static FuseInterstitial sInstance = null;
	private final WebViewFactory webViewFactory;
	private WebView webView;
	private Listener listener;
	private Bundle adExtras;
	private Context context;
	private boolean ready;
	/** Set when the current page failed to load; its page-finished callback then readies nothing. */
	private boolean failed;

	public FuseInterstitial(WebViewFactory webViewFactory) {
		if (webViewFactory == null) {
			throw new IllegalArgumentException("Factory may not be null");
		}
		this.webViewFactory = webViewFactory;
		this.ready = false;
	}

	/**
	 * Creates one shared instance with the default factory on first call; instances built with the
	 * constructor are separate and never returned here.
	 */
	public static FuseInterstitial getInstance() {
		if (sInstance == null) {
			sInstance = new FuseInterstitial(new WebViewFactory());
		}
		return sInstance;
	}

	/**
	 * 
	 * @param adId
	 *            - the ID of the ad which has been loaded
	 * @param action
	 *            - the action for the button on the ad
	 * @param htmlBody
	 *            - the html from the Fuse server
	 * @param size
	 *            - the size of the ad
	 * @param orientation
	 *            - the orientation of the ad
	 * @param context
	 *            - activity context
	 */
	public void prepare(int adId, String action, String htmlBody,
			Size size, int orientation, Context context) {
		// Ids must be positive, so zero and negatives are rejected; orientation and context are
		// not checked.
		if (adId <= 0) {
			throw new IllegalArgumentException(
					"Ad id must not be null or empty");
		}
		if (action == null || action.length() <= 0) {
			throw new IllegalArgumentException(
					"Action must not be null or empty");
		}
		if (htmlBody == null || htmlBody.length() <= 0) {
			throw new IllegalArgumentException(
					"Html body must not be null or empty");
		}
		if (size == null) {
			throw new IllegalArgumentException("Size must not be null");
		}
		// Cleared before the new load so isReady stays false until this page finishes.
		this.ready = false;
		this.failed = false;
		this.context = context;
		this.webView = webViewFactory.createWebView(context);
		// Without this the page callbacks below never run and ready is never set.
		this.webView.setWebViewClient(this);
		this.webView.loadDataWithBaseURL(BASE_URL, htmlBody, MIME_TYPE,
				ENCODING, null);

		// These extras are copied into the Intent when displayAd starts the activity.
		adExtras = new Bundle();
		adExtras.putString("AD_ACTION", action);
		adExtras.putInt("AD_ID", adId);
		adExtras.putInt("o", orientation);
		adExtras.putInt("PH", size.portraitHeight); // Height when portrait
		adExtras.putInt("PW", size.portraitWidth); // Width when portrait
		adExtras.putInt("LH", size.landscapeHeight); // Height when landscape
		adExtras.putInt("LW", size.landscapeWidth); // Width when landscape
	}

	public boolean isReady() {
		return ready;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Only the WebView of the latest prepare speaks for this ad.
		if (view != this.webView) {
			return;
		}
		this.ready = false;
		this.failed = true;
		if (this.listener != null) {
			this.listener.onFuseAdError(this);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A page of an earlier prepare, or one that failed to load, does not make the ad ready.
		if (view != this.webView || this.failed) {
			return;
		}
		this.ready = true;
		if (this.listener != null) {
			this.listener.onFuseAdReady(this);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false and starts nothing until a page has finished loading; context comes from the
	 * last prepare.
	 */
	public boolean displayAd() {
		boolean isDisplayed = false;
		if (this.ready) {
			Intent intent = new Intent(context, FuseInterstitialActivity.class);
			intent.putExtras(adExtras);
			context.startActivity(intent);
			isDisplayed = true;
		}
		return isDisplayed;
	}

	public Bundle getAdExtras() {
		return this.adExtras;
	}

	public interface Listener {
		public void onFuseAdReady(FuseInterstitial interstitial);

		public void onFuseAdError(FuseInterstitial interstitial);

		public void onFuseAdClicked(FuseInterstitial interstitial);

		public void onFuseAdClosed(FuseInterstitial interstitial);

		public void onFuseAdDisplayed(FuseInterstitial interstitial);
	}

	public static class Size {
		public int portraitHeight;
		public int portraitWidth;
		public int landscapeWidth;
		public int landscapeHeight;

		/**
		 * All four dimensions must be positive; a zero or negative value fails the check.
		 */
		public boolean hasAllDimensions() {
			return (portraitHeight > 0 && portraitWidth > 0
					&& landscapeWidth > 0 && landscapeHeight > 0);
		}
	}

	public static class WebViewFactory {
		public WebView createWebView(Context context) {
			return new WebView(context);
		}
	}

	public void onAdClicked() {
		if (listener != null)
			listener.onFuseAdClicked(this);
	}

	public void onAdClosed() {
		if (listener != null)
			listener.onFuseAdClosed(this);
	}

	public void onAdDisplayed() {
		if (listener != null)
			listener.onFuseAdDisplayed(this);
	}

	public WebView getWebView() {
		// Handing out the WebView clears ready, so displayAd returns false until another page
		// finishes loading.
		this.ready = false;
		return this.webView;
	}
}
