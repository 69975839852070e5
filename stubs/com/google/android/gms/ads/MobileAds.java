/* Stand-in for Google Mobile Ads (an ad service, not served here): the rewarded video's entry point. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	private static RewardedVideoAd rewardedVideoAd;

	private MobileAds() {
	}

	/** One rewarded video object per process, as with the real SDK. */
	public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideoAd == null) {
			rewardedVideoAd = new RewardedVideoAd();
		}
		return rewardedVideoAd;
	}
}
