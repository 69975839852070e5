/*
 * Runs the native game inside an Android activity. onCreate sets up device state, the native
 * bridge, analytics and the store build's services, then shows either the expansion download
 * screen or the game surface, and the first surfaceChanged starts the native game. A Handler calls
 * jni.Poll each frame only while the activity is resumed and the surface exists. The lifecycle
 * callbacks stop and restart that loop and pass pause, resume and destroy on to music, gamepad,
 * ads, cloud and billing. The public methods are what native code and the helpers call back into,
 * and several do nothing without a cloud client or ad manager.
 */
package com.belnevik.ttrbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.belnevik.ads.InterstitialManager;
import com.belnevik.analytics.FlurryTracker;
import com.belnevik.expansion.ExpansionFileManager;
import com.belnevik.expansion.ExpansionFileManager.ExpansionFileInfo;
import com.belnevik.expansion.TTRDownloaderService;
import com.belnevik.gameservices.AchievementStore;
import com.belnevik.gameservices.GameDelegate;
import com.belnevik.gameservices.GameHost;
import com.belnevik.gameservices.PlayGamesClient;
import com.belnevik.gameservices.ScoreSubmitter;
import com.belnevik.gameservices.SessionHelper;
import com.belnevik.ttr.JNI;
import com.belnevik.ttrbase.AppResources.DrawableRes;
import com.belnevik.ttrbase.AppResources.IdRes;
import com.belnevik.ttrbase.AppResources.LayoutRes;
import com.belnevik.ttrbase.AppResources.StringRes;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * The game's Activity. It joins the native game (through JNI) to Android: the game's surface and
 * frame loop, the expansion file and its download screen, Play Games, billing, ads, analytics, the
 * MOGA gamepad and the dialogs the game asks for. Each store build subclasses it.
 */
public abstract class TTR extends Activity implements GameHost, SurfaceHolder.Callback, IDownloaderClient
{
	void log( String message )
	{
	}

	private static final String FLURRY_KEY = "TTR0FLURRY0KEY000000";

	/** About 60 frames a second. */
	private static final long FRAME_MILLIS = 16;

	/**
	 * Set in onCreate so static callers reach the live activity; null before the first onCreate.
	 */
	private static TTR instance;
	protected static Context appContext;

	/**
	 * Every use checks for null, since this class never assigns it.
	 */
	protected InterstitialManager adsManager;

	private JNI jni;
	private SessionHelper analytics;
	private AchievementStore achievements;
	private ScoreSubmitter leaderboards;
	private PlayGamesClient cloud;
	private MogaController moga;
	/**
	 * Null until onPublicKeyReady builds it; every use checks for null.
	 */
	private ActivityDelegate helper;
	private ExpansionFileManager expansionFile;
	/**
	 * Set only when a download started; onDestroy disconnects it.
	 */
	private IStub downloaderStub;

	/**
	 * Makes surfaceChanged start the native game once, whatever size changes come later.
	 */
	private boolean gameInitialised = false;
	/**
	 * resumed and surfaceReady together gate the frame loop: it runs only while both are true.
	 */
	private boolean resumed = false;
	private boolean surfaceReady = false;
	private final Handler frameHandler = new Handler();
	private final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			// Each frame re-checks both flags, so a frame already posted when the activity pauses
			// or the surface goes ends the loop instead of posting another.
			if( resumed && surfaceReady )
			{
				jni.Poll();
				// postDelayed waits 16 ms after Poll returns, so a 4 ms Poll gives a 20 ms period,
				// about 50 frames a second rather than 62.5.
				frameHandler.postDelayed( this, FRAME_MILLIS );
			}
		}
	};

	public static TTR getInstance() { return instance; }
	public static Context getAppContext() { return appContext; }

	/**
	 * Each store build supplies these; createCloudInterface may return null, which every cloud
	 * call checks.
	 */
	protected abstract AchievementStore createAchievements();
	protected abstract ScoreSubmitter createLeaderboards();
	protected abstract PlayGamesClient createCloudInterface();
	protected abstract ExpansionFileInfo[] getExpansionFiles();
	protected abstract void initExtra();
	public abstract GameCallbacks createBilling();
	public abstract String getStoreUri();
	protected abstract String getExpansionKey();
	protected abstract boolean needsPostInit();
	protected abstract void startGame();
	protected abstract String getStoreWebLink();
	public abstract GameDelegate getGameDelegate();
	public abstract boolean isTestBuild();
	public abstract boolean isAdFree();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Set before anything else so later steps, and anything they call, see this activity
		// through getInstance and getAppContext.
		instance = this;
		appContext = getApplicationContext();

		// JNI and the store page use the package name.
		DeviceState.packageName = getPackageName();
		DeviceState.debugEnabled = ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;

		DeviceState.detectDeviceModel( this );
		// The same "Sting" preferences are read again in surfaceChanged for the mm flag.
		DeviceState.initPreferences( getSharedPreferences( "Sting", MODE_PRIVATE ) );
		DeviceState.setAndroidId( Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID ) );
		DeviceState.checkImmersiveSupport();

		jni = new JNI();

		analytics = new FlurryTracker();
		analytics.initialize( this );
		analytics.startSession( this, FLURRY_KEY );

		achievements = createAchievements();
		leaderboards = createLeaderboards();
		cloud = createCloudInterface();

		moga = new MogaController();

		initExtra();

		expansionFile = new ExpansionFileManager( this, getExpansionFiles() );
		// The key must be set before showDownloader, because the download service reads it from a
		// static field.
		TTRDownloaderService.setPublicKey( getExpansionKey() );

		// A build that declares no expansion files always goes straight to the game.
		if( needsExpansion() && !expansionFile.expansionFilesDelivered() )
			showDownloader();
		else
			showGame();
	}

	private void showGame()
	{
		log( "game" );
		setContentView( LayoutRes.activity_main );
		SurfaceView surface = (SurfaceView)findViewById( IdRes.surface );
		surface.getHolder().addCallback( this );
	}

	/**
	 * The screen shown while the expansion file is missing. The downloader library says whether it
	 * started a download; when it did not, the game starts.
	 */
	private void showDownloader()
	{
		log( "downloader" );
		setContentView( LayoutRes.downloader );
		try
		{
			// Any value other than NO_DOWNLOAD_REQUIRED means the service was started, so the stub
			// connects and the game waits for STATE_COMPLETED; an exception, or no download
			// needed, falls through to showGame.
			int result = DownloaderClientMarshaller.startDownloadServiceIfRequired( this, getIntent(), TTRDownloaderService.class );
			if( result != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED )
			{
				downloaderStub = DownloaderClientMarshaller.CreateStub( this, TTRDownloaderService.class );
				downloaderStub.connect( this );
				return;
			}
		}
		catch( Exception e )
		{
			log( "downloader failed " + e.getLocalizedMessage() );
		}
		showGame();
	}

	@Override
	public void onDownloadStateChanged( int newState )
	{
		log( "download state " + newState );
		// The status view may be gone once showGame has replaced the layout, hence the null check.
		TextView status = (TextView)findViewById( IdRes.statusText );
		if( status != null )
			status.setText( Helpers.getDownloaderStringResourceIDFromState( newState ) );

		if( newState == STATE_COMPLETED )
			showGame();
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
	}

	/**
	 * The first size the surface gets starts the native game.
	 */
	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
	{
		log( "surface " + width + "x" + height );

		if( !gameInitialised )
		{
			gameInitialised = true;

			// Native init gets the surface size from this first call, before any Poll, since
			// startFrames runs only after it.
			jni.initialize( width, height );

			if( needsPostInit() )
			{
				jni.SetLocale( new LocaleResolver().getLocaleId() );
				jni.Twitter( TwitterShare.isTwitterInstalled( this ) );
				jni.Online( isOnline() );

				// The mm flag defaults to false, so Mux1(10) is sent only when it was stored as
				// true.
				if( getSharedPreferences( "Sting", MODE_PRIVATE ).getBoolean( "mm", false ) )
					jni.Mux1( 10 );
			}

			startGame();
		}

		// Set after initialisation so the loop starts only once native is ready; every later size
		// change also restarts the loop through startFrames.
		surfaceReady = true;
		startFrames();
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		surfaceReady = false;
		// Stops frames at once so Poll never runs without a surface.
		frameHandler.removeCallbacks( frame );
	}

	private void startFrames()
	{
		// Removing first keeps a single pending frame when both onResume and surfaceChanged start
		// the loop.
		frameHandler.removeCallbacks( frame );
		if( resumed && surfaceReady )
			frameHandler.post( frame );
	}

	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService( Context.CONNECTIVITY_SERVICE );
		// No connectivity service, or no active network, counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if( cloud != null )
			cloud.handleStart( this );

		if( helper != null )
			helper.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// startFrames below starts the loop only if the surface is already there; otherwise
		// surfaceChanged starts it.
		resumed = true;

		if( cloud != null )
			cloud.handleResume();

		jni.restoreMusic();
		moga.onResume();

		if( adsManager != null )
			adsManager.onResume();

		startFrames();
	}

	@Override
	protected void onPause()
	{
		// The loop is stopped first so no frame runs after this point.
		resumed = false;
		frameHandler.removeCallbacks( frame );

		jni.suspendMusic();
		moga.onPause();

		if( adsManager != null )
			adsManager.onPause();

		if( cloud != null )
			cloud.handlePause();

		super.onPause();
	}

	@Override
	protected void onStop()
	{
		if( cloud != null )
			cloud.handleStop();

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		moga.onDestroy();

		if( helper != null )
			helper.onDestroy();

		if( adsManager != null )
			adsManager.onDestroy();

		if( downloaderStub != null )
			downloaderStub.disconnect( this );

		analytics.shutdown( this );

		super.onDestroy();
	}

	/**
	 * Billing claims its request codes first; any other result is Play Games'.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		if( helper != null && helper.onActivityResult( requestCode, resultCode, data ) )
			return;

		if( cloud != null )
			cloud.onActivityResult( this, requestCode, resultCode, data );
	}

	//
	// GameHost
	//

	@Override
	public void resolveConflict( byte[] currentData, byte[] serverData )
	{
		// Both the local and the server save go to native; this side merges nothing.
		jni.StateData( currentData, serverData );
	}

	@Override
	public void setSignInEnabled( boolean signedIn )
	{
		jni.SignedIn( signedIn );
	}

	@Override
	public boolean isConnected()
	{
		return cloud != null && cloud.isSignedIn();
	}

	@Override
	public AchievementStore getAchievements()
	{
		return achievements;
	}

	@Override
	public String getPlayerName()
	{
		return getString( StringRes.saved_game_description );
	}

	@Override
	public Bitmap getIcon()
	{
		// Decoded anew on every call; nothing caches the bitmap.
		return BitmapFactory.decodeResource( getResources(), DrawableRes.icon );
	}

	@Override
	public PlayGamesClient getPlayGamesClient()
	{
		return cloud;
	}

	//
	// Called by JNI and the game's helpers.
	//

	public JNI getJni()
	{
		return jni;
	}

	public ActivityDelegate getHelper()
	{
		return helper;
	}

	public ScoreSubmitter getLeaderboards()
	{
		return leaderboards;
	}

	public void logAnalytics( String message )
	{
		analytics.logMessage( message );
	}

	public void showQuitDialog()
	{
		new AlertDialog.Builder( this )
			.setMessage( StringRes.quitdialogq )
			.setPositiveButton( StringRes.quitdialogy, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					finish();
				}
			} )
			.setNegativeButton( StringRes.quitdialogn, null )
			.show();
	}

	public void showAmazonQuitDialog()
	{
		showQuitDialog();
	}

	public void quitWithoutPrompt()
	{
		finish();
	}

	public void onResumeHook()
	{
		if( helper != null )
			helper.onResume();
	}

	public void goImmersive()
	{
		// Does nothing unless DeviceState.immersiveAllowed is set; with IMMERSIVE_STICKY the bars
		// show briefly on an edge swipe and hide again.
		if( DeviceState.immersiveAllowed )
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
	}

	public void goUnImmersive()
	{
		// Keeps only LAYOUT_STABLE, which clears the hiding flags goImmersive set.
		if( DeviceState.immersiveAllowed )
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
	}

	public void showInterstitial()
	{
		// An ad-free build never shows interstitials; rewarded videos, below, ignore isAdFree.
		if( !isAdFree() && adsManager != null )
			adsManager.showInterstitial();
	}

	public void showRewardedVideo()
	{
		if( adsManager != null )
			adsManager.showRewardedVideo();
	}

	public boolean isCloudAvailable()
	{
		return cloud != null;
	}

	public boolean isCloudReady()
	{
		// Same as isConnected: true only with a cloud client that reports signed in.
		return isConnected();
	}

	public void postAchievement( int id )
	{
		if( cloud != null )
			cloud.postAchievement( id );
	}

	public void incrementAchievement( int id, int steps, int maxSteps )
	{
		if( cloud != null )
			cloud.incrementAchievement( id, steps, maxSteps );
	}

	public void setCloudEnabled( boolean enabled )
	{
		if( cloud == null )
			return;

		if( enabled )
			cloud.signIn( this );
		else
			cloud.signOut();
	}

	public void sendCloudState( byte[] data )
	{
		if( cloud != null )
			cloud.saveSnapshot( data );
	}

	/** Opens the achievements screen. */
	public void showAchievements()
	{
		if( cloud != null )
			cloud.openAchievements( this );
	}

	/** Opens the leaderboards screen. */
	public void showLeaderboards()
	{
		if( cloud != null )
			cloud.openLeaderboards( this );
	}

	/**
	 * The first button sends MuxJCi(queryId, 1) to native and No, when there is one, MuxJCi(queryId, 0).
	 */
	public void showGfxTestDialog( String text, String yes, String no, final int queryId )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this )
			.setMessage( text )
			.setCancelable( false )
			.setPositiveButton( yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					jni.MuxJCi( queryId, 1 );
				}
			} );

		if( no != null )
			builder.setNegativeButton( no, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					jni.MuxJCi( queryId, 0 );
				}
			} );

		builder.show();
	}

	public boolean needsExpansion()
	{
		// getExpansionFiles must not return null; an empty array means no expansion.
		return getExpansionFiles().length > 0;
	}

	public ExpansionFileManager getExpansionFile()
	{
		return expansionFile;
	}

	/**
	 * All parts of the billing key have arrived: the delegate creates the billing controller, which
	 * checks the key.
	 */
	public void onPublicKeyReady()
	{
		// Posted to the UI thread so native code can call this from its own thread.
		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				// The previous delegate is destroyed first, so a repeated call leaves only one.
				if( helper != null )
					helper.onDestroy();

				helper = new ActivityDelegate( appContext );
			}
		} );
	}
}
