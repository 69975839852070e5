/*
 * Wraps a MoPub banner so the mediation layer can load it through loadBanner and hear about it
 * through the CustomEventBannerListener. loadBanner reads the ad unit id from the server extras,
 * builds a MoPubView and starts the load. The inner MopubBannerListener then turns each MoPub
 * event into a listener call tagged with this class's simple name. Every failure is reported as
 * NETWORK_NO_FILL. onInvalidate destroys the view when the host discards the ad.
 */
package com.galtalin.base.ads.internal.adnetworks.mopub;

import android.content.Context;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.CustomEventBanner;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

public final class CustomEventBannerMopub extends CustomEventBanner {

	private final String tag = CustomEventBannerMopub.class.getSimpleName();
	private Context context;
	private CustomEventBanner.CustomEventBannerListener listener;
	private Map<String, Object> localExtras;
	private Map<String, String> serverExtras;
	private MoPubView bannerView;
	private String adUnitId;

	@Override
	@ProguardTarget
	public final void loadBanner(Context context, CustomEventBanner.CustomEventBannerListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {
		this.context = context;
		this.listener = listener;
		this.localExtras = localExtras;
		this.serverExtras = serverExtras;
		// Without a banner_adunit_id there is nothing to request, so failure is reported at once
		// and no view is built.
		if (this.serverExtras.containsKey("banner_adunit_id")) {
			adUnitId = serverExtras.get("banner_adunit_id");
			bannerView = new MoPubView(context);
			bannerView.setAdUnitId(adUnitId);
			bannerView.setBannerAdListener(new MopubBannerListener());

			// check if location is set or not to enable/disable location awareness.
			if (xmAdSettings.getLocation() != null) {
				MoPub.setLocationAwareness(MoPub.LocationAwareness.NORMAL);
			} else {
				MoPub.setLocationAwareness(MoPub.LocationAwareness.DISABLED);
			}

			// An exception thrown by loadAd is reported as a no-fill failure; later failures
			// arrive through onBannerFailed instead.
			try {
				bannerView.loadAd();
			} catch (Exception e) {
				this.listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
			}
		} else {
			this.listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public final void onInvalidate() {
		// The view exists only after a load that found an ad unit id, hence the null check.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	private final class MopubBannerListener implements MoPubView.BannerAdListener {

		@Override
		public final void onBannerLoaded(MoPubView bannerview) {
			Log.e(tag, "Mopub banner ad loaded successfully. Showing ad...");
			if (listener != null) {
				// The host gets the view built in loadBanner, not the callback's parameter.
				listener.onBannerLoaded(tag, bannerView);
			}
		}

		@Override
		public final void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
			Log.e(tag, "Mopub banner ad failed to load.");
			// The failed view is destroyed before the failure is reported.
			if (bannerView != null) {
				bannerView.destroy();
			}
			if (listener != null) {
				listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
			}
		}
		
		/**
		 * MoPub gives no separate leave-application event here, so a click is reported both as a
		 * click and as leaving the app.
		 */
		@Override
		public final void onBannerClicked(MoPubView banner) {
			Log.e(tag, "Mopub banner ad clicked.");
			if (listener != null) {
				listener.onBannerClicked(tag);
			}

			Log.e(tag, "Mopub banner ad left application.");
			if (listener != null) {
				listener.onLeaveApplication(tag);
			}
		}

		@Override
		public final void onBannerExpanded(MoPubView banner) {
			Log.e(tag, "Mopub banner ad expanded.");
			if (listener != null) {
				listener.onBannerExpanded(tag);
			}
		}

		@Override
		public final void onBannerCollapsed(MoPubView banner) {
			Log.e(tag, "Mopub banner ad collapsed.");
			if (listener != null) {
				listener.onBannerCollapsed(tag);
			}
		}
	}
}
