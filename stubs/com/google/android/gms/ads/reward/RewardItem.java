/* Stand-in for Google Mobile Ads (an ad service, not served here): what a rewarded video gives. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
	String getType();
	int getAmount();
}
