/*
 * Keeps the store this build targets in a static field set by the constructor, and answers store
 * queries from it. The Store enum pairs each store with a stable integer, and isCurrentPackage
 * pairs each store with the package names accepted for it. A StoreChecker must be constructed
 * before getPlatformValue or getPlatformName is called, because platform starts null and those
 * methods dereference it.
 */
package com.belnevik.ttrbase;

import android.os.Build;

public class StoreChecker {

	public enum Store {
		
		kNone(0),
		kGooglePlay(1),
		kSamsung(2),
		kAmazonPaid(3),
		kGooglePlayGE(4),
		kAmazonFree(5),
		kCafeBazaar(6),
		kAmazonRocky(7),
		kPure(8),
		kPhilips(9),
		kHuawei(10),
		kThumbstar(11);
		
		private int value;

		private Store(int _value) {
			this.value = _value;
		}
		
		public int getValue() {
			return value;
		}
	}

	/**
	 * The field is static and shared, so each new StoreChecker replaces the store seen by every
	 * static helper.
	 */
	static Store platform;
	
	public StoreChecker(Store store) {
		platform = store;
	}
	
    public static final boolean isGooglePlay()
    {
    	// Both the base and the GE Google Play builds count as Google Play.
    	return platform == Store.kGooglePlay || platform == Store.kGooglePlayGE;
    }

    public static final boolean isSamsung()
    {
    	return platform == Store.kSamsung;
    }

    public static final boolean isCafeBazaar()
    {
    	return platform == Store.kCafeBazaar;
    }

    /**
     * Returns the integer given in the enum declaration, for example 4 for kGooglePlayGE.
     */
    public static final int getPlatformValue() {
    	return platform.getValue();
    }
    
    public static final String getPlatformName() {
    	return platform.toString();
    }
    
    public static final boolean isCurrentPackage( final String packageName)
    {
    	// A package name matches only when it is paired with the current store. Some stores accept
    	// several names, as kGooglePlayGE accepts three, and kSamsung and kCafeBazaar accept the
    	// same name.
    	return (( platform == Store.kGooglePlay && packageName.contentEquals( "com.belnevik.ttr") ) ||
    			( platform == Store.kGooglePlayGE && packageName.contentEquals( "com.belnevik.ttge") ) ||
    			( platform == Store.kSamsung && packageName.contentEquals( "com.belnevik.ttrs") ) ||
    			( platform == Store.kAmazonPaid && packageName.contentEquals( "com.belnevik.ttra") ) ||
    			( platform == Store.kAmazonFree && packageName.contentEquals( "com.belnevik.ttaf") ) ||
    			( platform == Store.kCafeBazaar && packageName.contentEquals( "com.belnevik.ttrs") ) ||
    			( platform == Store.kAmazonRocky && packageName.contentEquals( "com.belnevik.ttra.ppm") ) ||
    			( platform == Store.kPure && packageName.contentEquals( "com.belnevik.ttrm8") ) ||
    			( platform == Store.kGooglePlayGE && packageName.contentEquals( "com.belnevik.ttrph") ) ||
                ( platform == Store.kHuawei && packageName.contentEquals( "com.belnevik.ttrh") ) ||
                ( platform == Store.kGooglePlay && packageName.contentEquals( "com.belnevik.ttrof") ) ||
                ( platform == Store.kGooglePlayGE && packageName.contentEquals( "com.belnevik.ttrop") ) ||
                ( platform == Store.kThumbstar && packageName.contentEquals( "com.belnevik.ttrts") ) );
    }
    
    public static boolean isAmazonDevice() {
		// The manufacturer string must match exactly, including case; any exception during the
		// check is swallowed, and the method then reports false.
		try {
			return Build.MANUFACTURER.contentEquals("Amazon");
		} catch (Exception ignored) {
		}
		return false;
	}
}
