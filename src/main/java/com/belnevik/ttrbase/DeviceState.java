/*
 * Static store for device-wide state: the graphics benchmark result and setting and the gamepad
 * configuration kept in SharedPreferences under "gp", "gs" and "cc", the Android id with its
 * CRC32, a public key built from three parts plus fixed text, and immersive-mode and device-model
 * flags. detectDeviceModel must run before initPreferences, which calls contentEquals on the model
 * outside any try, so a null model would throw. initPreferences must also come before the setters,
 * since saveInt does nothing while prefs is null. setPublicKeyPart collects key parts and calls
 * TTR.onPublicKeyReady once all three are present; buildPublicKey then joins them.
 */
package com.belnevik.ttrbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.zip.CRC32;

public class DeviceState
{
	public static boolean verboseLogging = false;
	static void log( String message ) { }

	public static boolean isKeyValid( long crc )
	{
		// Compares the given CRC with a fixed constant, picking which constant by store.
		if( StoreChecker.isCafeBazaar() )
			return crc == 1116388190;
		else
			return crc == 1704977578;
	}

	private static String publicKeyHead = null;
	private static String publicKeyMid = null;
	private static String publicKeyTail = null;
	/**
	 * Parts other than 0, 1 or 2 are ignored. With allowRetry, every call made once all three are
	 * set fires onPublicKeyReady again, not just the first.
	 */
	public static void setPublicKeyPart( int part, String value, boolean allowRetry )
	{
		if( part == 0 )
			publicKeyHead = value;
		else if( part == 1 )
			publicKeyMid = value;
		else if( part == 2 )
			publicKeyTail = value;

		if( allowRetry && publicKeyHead != null && publicKeyMid != null && publicKeyTail != null )
			TTR.getInstance().onPublicKeyReady();
	}

	/**
	 * Interleaves the three parts with store-specific fixed fragments; call only after all parts
	 * are set, since an unset part is concatenated as the text null.
	 */
	public static String buildPublicKey()
	{
		if( StoreChecker.isCafeBazaar() )
			return publicKeyHead + "e5UPmspGVYggdLflBvMFa9zQDG9CYTkRC2de14wL9d" + publicKeyMid + "01uiO7QAOg+zo4dd1QkqEmdbIxDbNXrM6xpn09D6Te+S" + publicKeyTail + "3Qex0c08Sxjbe/3LAUa3sm50l2Svn/TnpSgsCAwEAAQ==";
		return publicKeyHead + "wVXl2HB6HqKjNolx6Jf7L3NXbT/7KXAwVAOBsRddepDoCcT/XrtPgvxTChgbnbELK4" + publicKeyMid + "8C0xHoIuuLmaP2xQE9gO0p/TTUR3KMBKA8nEhVDzDvpuJ77gxzfMOYohC7OkCosiCao/smX3" + publicKeyTail + "WOqUM6odll9c7kovLdkT5xKC3vmxlQ5RIvvjPKnEac4RuTGuEaV9VItbxdKa9rhIlBvOwIDAQAB";
	}

	private static String androidId;
	private static long androidIdCrc;
	public static void setAndroidId( String androidId )
	{
		DeviceState.androidId = androidId;

		// A null id gives CRC 0; otherwise the CRC32 of the default-charset bytes is kept, a value
		// from 0 to 2^32-1 held in a long.
		if( androidId == null )
		{
			androidIdCrc = 0;
		}
		else
		{
			CRC32 crc = new CRC32();
			crc.update( androidId.getBytes() );
			androidIdCrc = crc.getValue();
			log( "Android id '" + androidId + "', " + androidIdCrc );
		}
	}
	public static String getAndroidId() { return androidId; }
	public static long getAndroidIdCrc() { return androidIdCrc; }

	/**
	 * Null prefs makes this a no-op; apply writes in the background and any exception is
	 * swallowed, so a failed save goes unnoticed.
	 */
	public static void saveInt( SharedPreferences prefs, String key, int value )
	{
		try
		{
			if( prefs != null )
			{
				SharedPreferences.Editor prefEditor = prefs.edit();
				prefEditor.putInt( key, value );
				prefEditor.apply();
			}
		}
		catch( Exception e )
		{
		}
	}
	public static void saveBoolean( SharedPreferences prefs, String key, boolean value )
	{
		try
		{
			if( prefs != null )
			{
				SharedPreferences.Editor prefEditor = prefs.edit();
				prefEditor.putBoolean( key, value );
				prefEditor.apply();
			}
		}
		catch( Exception e )
		{
		}
	}
	/**
	 * Returns the given default when the key is absent or prefs is null (the thrown
	 * NullPointerException is caught).
	 */
	private static int loadInt( String key, int value )
	{
		try
		{
			if( !prefs.contains( key ) )
				return value;

			value = prefs.getInt( key, value );

			try { log( "(a) - " + value ); } catch( Exception e ) { }
		}
		catch( Exception e )
		{
		}
		return value;
	}
	private static SharedPreferences prefs = null;
	public static void initPreferences( SharedPreferences prefs )
	{
		log( "initNonPlayerStatePreferences" );

		DeviceState.prefs = prefs;

		try
		{
			if( prefs.contains( "cc" ) )
			{
				// Read directly rather than through loadInt; without "cc" gamepadConfig keeps its
				// current value.
				DeviceState.gamepadConfig = prefs.getInt( "cc", 0 );

				try { log( "(a) m_gamepadConfig - " + DeviceState.gamepadConfig ); } catch( Exception e ) { }
			}
		}
		catch( Exception e )
		{
		}

		log( "(b) m_gamepadConfig - " + DeviceState.gamepadConfig );

		DeviceState.gfxPerformance = loadInt( "gp", 0 );

		log( "(b) gfxp - " + DeviceState.gfxPerformance );

		// Default -1 marks that no setting was stored, unlike the 0 default for "gp".
		DeviceState.gfxSetting = loadInt( "gs", -1 );

		log( "(b) gfxs - " + DeviceState.gfxSetting );

		// For these models the graphics benchmark is marked as passed and setting 2 is used
		if( DeviceState.gfxPerformance == 0 )
		{
			if( deviceModel.contentEquals( "Nexus 6" ) || deviceModel.contentEquals( "Nexus Player" ) )
			{
				setGfxSetting( 2 );
				setGfxPerformance( 2, true );
				log( "Alex fixed it for you" );
			}
			else
				if( deviceModel.contentEquals( "K011" ) || deviceModel.contentEquals( "SM-N900" ) || deviceModel.contentEquals( "GT-I9500" ) || deviceModel.contentEquals( "GT-N7100" ) || deviceModel.contentEquals( "ASUS_T00F" ) ||
					deviceModel.contentEquals( "SCH-I605" ) || deviceModel.contentEquals( "Venue 8 3830" ) || deviceModel.contentEquals( "ZP780" ) || deviceModel.contentEquals( "V812 Core4" ) || deviceModel.contentEquals( "SHV-E250L" ) || deviceModel.contentEquals( "Xperia C Z3" ) ||
					deviceModel.contentEquals( "K00E" ) || deviceModel.contentEquals( "M355" ) || deviceModel.contentEquals( "M353" ) || deviceModel.contentEquals( "A1-830" ) )
					{
						setGfxSetting( 2 );
						setGfxPerformance( 2, true );
						log( "Alex fixed it for you" );
					}
		}
	}

	public static boolean immersiveAllowed = false;

	public static int gamepadConfig = 0;
	private static String deviceModel;
	public static int getGamepadConfig() { log( "(c) m_gamepadConfig - " + gamepadConfig ); return gamepadConfig; }
	/**
	 * Only persists the value; the gamepadConfig field keeps its old value until the next
	 * initPreferences reads "cc".
	 */
	public static void setGamepadConfig( int newMode )
	{
		log( "set gamepad config to " + newMode );
		try
		{
			saveInt( prefs, "cc", newMode );
		}
		catch( Exception e )
		{
		}
	}

	public static int gfxPerformance = 0;
	/**
	 * Persists first, then updates the field. Unless reset, reports to analytics; e.g. newPerf 2
	 * on model "X" sends "GfxBench|Pass^X", and 7 maps to "Unknown".
	 */
	public static void setGfxPerformance( int newPerf, boolean reset )
	{
		log( "set gfx performance to " + newPerf );
		try
		{
			saveInt( prefs, "gp", newPerf );
			gfxPerformance = newPerf;

			if( !reset )
			{
				String s;

				switch( newPerf )
				{
				case 0:
					s = "Reset";
					break;
				case 1:
					s = "Fail";
					break;
				case 2:
					s = "Pass";
					break;
				default:
					s = "Unknown";
					break;
				}

				TTR.getInstance().logAnalytics( "GfxBench|" + s + "^" + deviceModel );
			}
		}
		catch( Exception e )
		{
		}
	}
	public static int getGfxPerformance() { log( "(c) m_gfxp - " + gfxPerformance ); return gfxPerformance; }

	public static int gfxSetting;
	public static void setGfxSetting( int newSetting )
	{
		log( "set gfx setting to " + newSetting );
		try
		{
			saveInt( prefs, "gs", newSetting );
			gfxSetting = newSetting;
		}
		catch( Exception e )
		{
		}
	}
	public static int getGfxSetting() { log( "(c) m_gfxs - " + gfxSetting ); return gfxSetting; }

	public static void checkImmersiveSupport()
	{
		// Immersive mode needs API 19 or later and, below, a touchscreen.
		immersiveAllowed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

		log( "immersive allowed - " + immersiveAllowed );

		if( immersiveAllowed )
		{
			log( "yes, immersive allowed" );
			if( !TTR.getAppContext().getPackageManager().hasSystemFeature( PackageManager.FEATURE_TOUCHSCREEN ) )
			{
				log( "no, immersive not allowed" );
				immersiveAllowed = false;
			}
			else
				log( "yes, immersive IS allowed" );
		}
	}

	public static boolean debugEnabled = false;
	public static String packageName;

	/**
	 * Reads ro.product.model through reflection on android.os.SystemProperties.get; any failure
	 * sets "unknown", so deviceModel is never left null after this call.
	 */
	public static void detectDeviceModel( Context context )
	{
		try
		{
			Class systemPropClass = Class.forName( "android.os.SystemProperties" );

			Method getMethod = systemPropClass.getMethod( "get", new Class< ? >[] { String.class } );

			deviceModel = (String)getMethod.invoke( systemPropClass, new Object[] { "ro.product.model" } );
		}
		catch( Exception e )
		{
			deviceModel = "unknown";
		}

		log( "model is '" + deviceModel + "'" );
	}
}
