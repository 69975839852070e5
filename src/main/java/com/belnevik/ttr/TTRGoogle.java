/*
 * Google Play variant of the TTR activity, filling in the factory and settings hooks that its base
 * class declares. It creates achievements, leaderboards and interstitial ads. The play games
 * client is created only when DeviceState.debugEnabled is set. Billing is created only when the
 * public key assembled from native fragments passes a CRC32 check. It also supplies one expansion
 * file description and store links built from the package name, and its lifecycle overrides only
 * wrap the base calls.
 */
package com.belnevik.ttr;

import android.os.Bundle;

import com.belnevik.expansion.ExpansionFileManager.ExpansionFileInfo;
import com.belnevik.games.DefaultAchievements;
import com.belnevik.games.LeaderboardUploader;
import com.belnevik.games.GooglePlayClient;
import com.belnevik.gameservices.AchievementStore;
import com.belnevik.gameservices.GameDelegate;
import com.belnevik.gameservices.PlayGamesClient;
import com.belnevik.gameservices.ScoreSubmitter;
import com.belnevik.ttrbase.DeviceState;
import com.belnevik.ttrbase.GameCallbacks;
import com.belnevik.ttrbase.StoreChecker;
import com.belnevik.ttrbase.TTR;

import java.util.zip.CRC32;

public class TTRGoogle extends TTR {

	static StoreChecker platform;
	
	static {
		
		// Created once when the class loads, before any instance exists, marking the build as
		// Google Play.
		platform = new StoreChecker(StoreChecker.Store.kGooglePlay);
	}
	
	public TTRGoogle()
	{
		log("xxx Construct");
	}
	
	public static final ExpansionFileInfo[] expansionFiles = {
		new ExpansionFileInfo(true, 24, 107964656L)
	};
	
	void log(String msg)
	{
	}

	@Override
	protected AchievementStore createAchievements() {
		log("Achieve");
		return new DefaultAchievements(this);
	}
	
	@Override
	protected ScoreSubmitter createLeaderboards() {
		log("Leader");
		return new LeaderboardUploader(appContext, this);
	}
	
	@Override
	protected PlayGamesClient createCloudInterface() {
		
		PlayGamesClient client;
		
		// Without debugEnabled, no cloud client is created and null is returned.
		if(DeviceState.debugEnabled == true) {
			log("GHI");
			client = new GooglePlayClient(this, this);
		} else {
			log("xxx not creating GHI");
			client = null;
		}		

		return client;	
	}
	
	@Override
	protected ExpansionFileInfo[] getExpansionFiles() {
		return expansionFiles;
	}

	@Override	
	protected void initExtra() {
		log("Create interstitial");
		adsManager = new com.belnevik.ads.InterstitialManager(this, this);
		log("m_interstitial is " + adsManager);
	}
	
	@Override
	public GameCallbacks createBilling() {
		log("createIAP");
		
		// The key is built from the fragments that JNI.Fragment stored.
		String key = DeviceState.buildPublicKey();
		
		CRC32 crc = new CRC32();
		// CRC32 runs over the key's bytes in the platform default charset; on a mismatch null is
		// returned, so no billing object exists.
		crc.update(key.getBytes());
		
		if(DeviceState.isKeyValid(crc.getValue()) == false) {
			return null;
		}
		
		log("OKOKOK");
		
		return new IapBilling(key);
	}

	@Override
	public String getStoreUri() {
		return "market://details?id=" + DeviceState.packageName;
	}

	@Override
	protected String getExpansionKey() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAihHstTAG5U6dwVXl2HB6HqKjNolx6Jf7L3NXbT/7KXAwVAOBsRddepDoCcT/XrtPgvxTChgbnbELK4LHr7Wnb9RZ9DRK9I6TvzSx/BoMzRh3CU6MfjSkMBXXsz0kg6hL68C0xHoIuuLmaP2xQE9gO0p/TTUR3KMBKA8nEhVDzDvpuJ77gxzfMOYohC7OkCosiCao/smX3+aGYphv4G46ISsYAoKlJi3fcDmxawOhQjtrd0UBZm4AuTRn56sO/9qTNMNp2GWZN1tp/qnZ8WOqUM6odll9c7kovLdkT5xKC3vmxlQ5RIvvjPKnEac4RuTGuEaV9VItbxdKa9rhIlBvOwIDAQAB";
	}

	@Override
	protected boolean needsPostInit() {
		return true;
	}

	@Override
	protected void startGame() {
	}

	@Override
	protected String getStoreWebLink() {
		return "https://play.google.com/store/apps/details?id=com.example.ttge";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		log("onCreate() L2");
		super.onCreate(savedInstanceState);
		log("onCreate() /L2");		
	}

	@Override
	protected void onResume() {
		
		log("onResume() L2");
		super.onResume();
		log("onResume() /L2");		
	}

	@Override
	protected void onPause() {
		log("onPause() L2");
		super.onPause();
		log("onPause() /L2");		
	}

	@Override
	public GameDelegate getGameDelegate() {		
		return null;
	}

	@Override
	public boolean isTestBuild() {
		return false;
	}

	@Override
	public boolean isAdFree() {
		return false;
	}
}
