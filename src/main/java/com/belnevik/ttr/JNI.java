/*
 * Connects the game's native library, loaded when the class initializes, to the Android host.
 * Native methods push prices, purchase results, sign-in state and input into native code, and the
 * public Java methods carry commands back, often as integer codes dispatched by switch. Music is
 * held here as one MediaPlayer plus the fields musicVolume, musicPaused, muted and resumePending.
 * suspendMusic may fade the track out on a separate thread, and restoreMusic cancels that fade and
 * resumes playback. The fade thread and cancelFade share fadeGeneration and lock this instance.
 */
package com.belnevik.ttr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.belnevik.expansion.ExpansionFileManager.ExpansionFileType;
import com.belnevik.gameservices.AchievementStore;
import com.belnevik.ttrbase.ActivityDelegate;
import com.belnevik.ttrbase.AppResources.RawRes;
import com.belnevik.ttrbase.DeviceState;
import com.belnevik.ttrbase.StoreChecker;
import com.belnevik.ttrbase.TTR;
import com.belnevik.ttrbase.TwitterShare;

import java.io.UnsupportedEncodingException;

import static com.belnevik.ttrbase.AppResources.StringRes.kStringGfxInactivated;
import static com.belnevik.ttrbase.AppResources.StringRes.kStringGfxInfoFail;
import static com.belnevik.ttrbase.AppResources.StringRes.kStringGfxInfoOK;
import static com.belnevik.ttrbase.AppResources.StringRes.kStringGfxInfoPass;
import static com.belnevik.ttrbase.AppResources.StringRes.kStringGfxTestDialogue;
import static com.belnevik.ttrbase.AppResources.StringRes.kStringGfxTestDlgNo;
import static com.belnevik.ttrbase.AppResources.StringRes.kStringGfxTestDlgYes;
import static com.belnevik.ttrbase.AppResources.StringRes.kStringRewardCoins;

public class JNI {
	static {	
		System.loadLibrary("TTR");
	}
	
	public native void Poll();
	public native void StateData(byte[] state, byte[] extra);
	public native void AchievementState(long bitmask);
	public native void SetPrices(String prices);
	public native void Purchased(int resultCode);	
	public native void SignedIn(boolean signinState);
	public native void Online(boolean isOnline);
	public native void Init(String path, long deviceId, int width, int height, int platformId, int gameCtrlConfig, boolean touchScreen, int gfxSetting, int graphicsScore);
	public native void MuxJCi(int event, int value);
	public native void MuxJCv(int event);
	public native void PadConnected(boolean connected);
	public native void PadButton(int keyCode, boolean isDown);
	public native void PadStick(float x, float y);
	public native void SetLocale(int locale);
	public native void Twitter(boolean enabled);

	/**
	 * Each wrapper forwards a fixed event number to MuxJCv; event 7 is sent only through
	 * setRewardAmount, together with a value.
	 */
	public void sendEvent0() { MuxJCv(0); }
	public void sendEvent2() { MuxJCv(2); }
	public void sendEvent3() { MuxJCv(3); }
	public void sendEvent4() { MuxJCv(4); }
	public void sendEvent5() { MuxJCv(5); }
	public void sendEvent6() { MuxJCv(6); }
	public void sendEvent8() { MuxJCv(8); }
	public void sendEvent9() { MuxJCv(9); }
	
	/**
	 * The amount is kept so Dialog2 mode 3 can show it, and is then sent to native code as event
	 * 7.
	 */
	public void setRewardAmount(int amt) 
	{
		rewardAmount = amt;
		
		MuxJCi(7, amt);
	}
	
	/**
	 * The field is static, so all JNI instances share it and it keeps the last amount set.
	 */
	private static int rewardAmount;
    
    private MediaPlayer musicPlayer;
    private float musicVolume;
    /**
     * True after an explicit pause (Mux1 code 13) and false after a start, resume or restart;
     * suspendMusic and the fade use it to decide whether restoreMusic should restart the track.
     */
    private boolean musicPaused;
    
    // Fades the music out over 40 steps, then pauses it; a newer generation cancels the fade.
    private class MusicFader implements Runnable {
    	private void sleepMillis(int milliseconds)
    	{
    		try {
				Thread.sleep(milliseconds);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}    		
    	}
    	
    	void bumpGeneration()
    	{
    		fadeGeneration++;
    	}    	
    	
		@Override
		public void run() {
			float volume;
			
			// Pre-incrementing claims a new generation, so starting another fade with this shared
			// runner, or calling cancelFade, ends this loop at its next check.
			int myGen = ++fadeGeneration;
			
			int steps = 0;
			
			while(myGen == fadeGeneration)
			{
				sleepMillis(5);
				steps++;				
				
				if(steps != 40) {
					// steps*5/(1000/5) equals steps/40, so the volume falls linearly: step 1 plays
					// at 0.975 of musicVolume, step 20 at 0.5 and step 39 at 0.025, with about 5
					// ms between steps.
					volume = musicVolume * (1 - (steps * 5)/(1000f/5));
					try {
						musicPlayer.setVolume(volume, volume);
					} catch (Exception e) {
						e.printStackTrace();
					}	
				} else {
					// Checked again under the lock that cancelFade takes, so a fade cancelled
					// during the last sleep leaves the resumed track alone.
					synchronized(JNI.this) {
						if(myGen != fadeGeneration) {
							break;
						}
						try {
							// If pause throws, the player is released and later calls find it
							// null.
							musicPlayer.pause();
						} catch(Exception e) {
							releasePlayer();	
						}
					
						// Only a track that was playing without an explicit pause is marked for
						// restoreMusic to restart.
						if(musicPaused == false) {
							resumePending = true;
						}
					}
					
					break;
				}				
			}			
		}
    	
    };
    
    private MusicFader fader= new MusicFader();
    
    /**
     * The field is static and volatile so the fade thread sees changes made by cancelFade and by
     * newer fades.
     */
    private static volatile int fadeGeneration;
    
    private void releasePlayer()
    {
    	if(musicPlayer != null) 
    	{
    		try {
        		musicPlayer.release();    			
    		} catch(Exception e) {
    			e.printStackTrace();	
    		}
    	}
    	
    	// The reference is cleared even when release throws, so a broken player is never reused.
    	musicPlayer = null;    	
    }
    
    /**
     * Only one player exists at a time: any fade is cancelled and the previous one is released
     * first. An unknown id leaves resource 0, so nothing plays, but the old track is still stopped.
     */
    public void PlayMusic(String id, float volume, boolean loop) { 
    	
    	// A fade that suspendMusic started must not reach the new track.
    	cancelFade();
    	stopMusic();
    	
    	int resource = 0;
    	// Only the "fe" track plays while muted; it starts at volume 0, and setMuted(false) or
    	// restoreMusic later raises it to the recorded musicVolume.
    	boolean isFE = false;
    	
    	if(id.equals("champlose")) {
        	resource = RawRes.champlose;    		
    	} else if(id.equals("champwin")) {
        	resource = RawRes.champwin;    		
    	} else if(id.equals("credits")) {
        	resource = RawRes.credits;    		
    	} else if(id.equals("fe")) {
        	resource = RawRes.fe;
        	isFE = true;
    	} else if(id.equals("pos1")) {
        	resource = RawRes.pos1;    		
    	} else if(id.equals("pos2")) {
        	resource = RawRes.pos2;    		
    	} else if(id.equals("pos3")) {
        	resource = RawRes.pos3;    		
    	} else if(id.equals("unlockcar")) {
        	resource = RawRes.unlockcar;    		
    	} else if(id.equals("01")) {
        	resource = RawRes.x01;    		
    	} else if(id.equals("02")) {
        	resource = RawRes.x02;    		
    	} else if(id.equals("03")) {
        	resource = RawRes.x03;    		
    	} else if(id.equals("04")) {
    		resource = RawRes.x04;
    	}    		
    	
    	if(muted == true)
    	{
    		if(isFE == false) {
    			resource = 0;
    		}
    	}	
    	
    	if(resource != 0) {
    		try
    		{
    			// If create throws or returns null, musicPlayer stays null, because stopMusic
    			// already released the previous player.
    			musicPlayer = MediaPlayer.create(TTR.getAppContext(), resource);
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		
    		if(musicPlayer != null) {
    			try
    			{
	    			musicPlayer.setLooping(loop);
	    			if(muted == true) {
	    				musicPlayer.setVolume(0, 0);	
	    			} else {
	    				musicPlayer.setVolume(volume, volume);	    				
	    			}

	    			// The volume is recorded only after setVolume succeeds, so a later unmute or
	    			// restoreMusic returns to this level.
	    			musicVolume = volume;
	    			musicPlayer.start();
    			} catch (Exception e) {
    				releasePlayer();    				
    			}
    			
    			musicPaused = false;
    		}    		
    	}    	
    }
    
    public void stopMusic() {
    	if(musicPlayer != null) {
    		releasePlayer();
    	}
    }
    
    private void pauseMusic()
    {
    	if(musicPlayer != null) {
    		try {
    			musicPlayer.pause();
    		} catch(Exception e) {
    			releasePlayer();
    		}    		
    		musicPaused = true;
    	}
    }
    
    private void resumeMusic() {
    	if(musicPlayer != null) {
    		try
    		{
    			musicPlayer.start();    			
    		} catch(Exception e) {
    			releasePlayer();
    		}
    		
    		musicPaused = false;
    	}
    }
    
    private void restartMusic()
    {
    	if(musicPlayer != null) {
    		try {
    			// Seeking to 0 before start plays the track from the beginning whether it was
    			// paused or playing.
    			musicPlayer.seekTo(0);
    			musicPlayer.start();
    		} catch(Exception e) {
    			releasePlayer();
    		}
    		
    		musicPaused = false;
    	}    	
    }
    
    private boolean muted;
    
    public void SetMusicVolume(float volume)
    {
    	// The volume is stored even when there is no player, so setMuted(false) and restoreMusic
    	// reapply it.
    	musicVolume = volume;
    	
    	if(musicPlayer != null) {
    		try {
    			musicPlayer.setVolume(volume, volume);
    		} catch(Exception e) {
    			e.printStackTrace();    			
    		}    		
    	}
    }
    
    private void setMuted(boolean isMuted) {
    	muted = isMuted;
    	
    	if(musicPlayer != null) {
    		try {
    			if(muted == true) {
    				musicPlayer.setVolume(0, 0);
    			} else {
    				musicPlayer.setVolume(musicVolume, musicVolume);
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}    		
    	}

    	try {
    		// The mute choice is written to the private "Sting" preferences under "mm" on every
    		// call, including calls from restoreMusic.
    		SharedPreferences prefs = TTR.getInstance().getSharedPreferences("Sting", TTR.MODE_PRIVATE);
    		DeviceState.saveBoolean(prefs, "mm", muted);
    		logDebug("put mute pref " + muted);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}    	
    }
    
    public void Mux1(int param) { 
    
		ActivityDelegate helper;

		// Codes 10 to 15 drive the music state in this class. Codes 2, 3, 4 and 20 touch the
		// activity's UI, so they are posted to the UI thread. Unknown codes are only logged.
		switch(param) {		
		case 1:			
			DeviceState.verboseLogging = true;
			break;
		
		case 2:
			// Quit dialog.
			TTR.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TTR.getInstance().showQuitDialog();
				}			
			});
			break;
			
		case 3:
			TTR.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TTR.getInstance().goImmersive();
				}			
			});
			
			break;			
			
		case 4:
			TTR.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TTR.getInstance().goUnImmersive();
				}			
			});
			break;
				
		case 5:
			
			helper = TTR.getInstance().getHelper();
			if(helper != null)
				helper.onPause();
			break;
			
		case 10:
			setMuted(true);
			break;
			
		case 11:
			setMuted(false);
			break;
			
		case 12:
			stopMusic();
			break;
			
		case 13:
			pauseMusic();
			break;
			
		case 14:
			resumeMusic();
			break;
			
		case 15:
			restartMusic();
			break;
			
		case 16:
			// Codes 16 and 18 raise or lower the system music stream with the volume panel shown,
			// and only while a player exists.
			if(musicPlayer != null) {
				try {
					AudioManager am = (AudioManager)TTR.getInstance().getSystemService(Context.AUDIO_SERVICE);				
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
			
		case 18:
			if(musicPlayer != null) {
				try {
					AudioManager am = (AudioManager)TTR.getInstance().getSystemService(Context.AUDIO_SERVICE);			
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
			
			
		case 20: 
			
			TTR.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TTR.getInstance().showAmazonQuitDialog();
				}			
			});
			
			break;
			
			
		case 21:
			
			// Corrupted system
			TTR.getInstance().logAnalytics("CorruptState");
			// Code 21 records the corrupt state in analytics before quitting without a prompt.
			TTR.getInstance().quitWithoutPrompt();			
			break;
			
		case 22: 
			TTR.getInstance().onResumeHook();
			break;
			
		case 23:
			logDebug("Obb failure");
			break;
			
		case 24:
			logDebug("Have purchased");
			break;
			
		case 17:
		case 19:
			
			// Not presently used.
			break;
			
		default:
			logDebug("Mux1 - unknown " + param);
			break;				
		}
    }
    
    /**
     * Each fragment is decoded as UTF-8 and stored by index. TTRGoogle.createBilling
     * assembles and checks them later.
     */
    public void Fragment(int index, byte[] data) {
    	try {
			// The true flag is passed to DeviceState unchanged; on a decoding error the fragment
			// is not stored.
			DeviceState.setPublicKeyPart(index, new String(data, "UTF-8"), true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    private void logDebug(String msg)
    {
    }
    
    public void LogEvent(String data)
    {
    	TTR.getInstance().logAnalytics(data);
    }
    
    public void OnlineResource(int index) { switch(index) {
    	
    	case 0:
    		
    		// facebook
    		
    		logDebug("Facebook");
			try {				
				
				PackageInfo pi = TTR.getAppContext().getPackageManager().
						getPackageInfo("com.facebook.katana", 0);
				
				int versionCode = pi.versionCode;
				logDebug("Facebook version code " + versionCode);				
				
				String target;
				
				// Installed app versions at or above 3002850 get a page URI and older ones a
				// profile URI. If the app is missing, getPackageInfo throws and the web page opens
				// instead.
				if(versionCode >= 3002850)
				{
					target = "fb://page/123456789012345";
				} else {
					target = "fb://profile/123456789012345";
				}				
				
    			logDebug("going with " + target);
    			logDebug("should it be " + Uri.parse(target));
				
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
    			
    			TTR.getInstance().startActivity(intent);			
			} catch(Exception e) {
				logDebug("failed 1 - " + e.getLocalizedMessage());
				// Fall back to www.facebook
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleStudio"));
					TTR.getInstance().startActivity(intent);
				} catch(Exception e2) {
					logDebug("failed 2 - " + e2.getLocalizedMessage());
				}
			}
    		break;
    		
    	case 1:
    		
    		// store page
    		
    		try {
    			
        		Intent intent;
        		
            	intent = new Intent(Intent.ACTION_VIEW);
            	
                String url = TTR.getInstance().getStoreUri();
                
                logDebug(url);
                
                intent.setData(Uri.parse(url));
                
                // When StoreChecker detects that alternative store, the intent is limited to that
                // store's app so no other market handles it.
                if(StoreChecker.isCafeBazaar() == true) {
                	intent.setPackage("com.farsitel.bazaar");
                }
                
            	TTR.getInstance().startActivity(intent);    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		break;
    		
    	case 2:
    		// Interstitial
    		logDebug("JNI, show interstitial");
	    	TTR.getInstance().showInterstitial();
	    	break;
	    	
    	case 3:
    		logDebug("Leaderboards");
    		TTR.getInstance().showLeaderboards();
    		break;
    	case 4:
    		logDebug("Achievements");
    		
    		TTR.getInstance().showAchievements();    		
    		
    		break;
    	
    	case 5:
    		// Advertisements
    		
    		TTR.getInstance().showRewardedVideo();
    		
    		break;
    		
    	case 6:
    		
    		// Twitter
    		
			try {
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/ExampleStudio"));
			    TTR.getInstance().startActivity(i);
			} catch(Exception e) {
			    e.printStackTrace();
			}        		
    		
	    	break;			    	
    	
    	case 7:
    		logDebug("No ad - user paid");
    		TTR.getInstance().logAnalytics("noad_userpaid");
    		break;
    		
    	default:
    		break;
    	}
    }
    
    public void PostAchievement(int code, int steps, int maxSteps) {
    	
    	logDebug("Achievement to post: " + code);
    	
    	
    	// Nothing is recorded when cloud services are unavailable.
    	if(TTR.getInstance().isCloudAvailable() == true) {    		
    		AchievementStore store;    		
    		store = TTR.getInstance().getAchievements();    		
    		
    		// A steps value of 0 means a one-shot unlock; any other value is treated as progress
    		// on an incremental achievement.
    		if(steps == 0) {    			
    			logDebug("regular achievement (" + code + ")");
    			
    			// Codes that are already unlocked are ignored. The unlock is posted only when the
    			// store reports a change, but the bitmask is sent back to native code either way.
    			if(store.isUnlocked(code) == false) {    				
	        		if(store.unlock(code) == true) {	        			
	            		TTR.getInstance().postAchievement(code);
	        		}
	        		
	        		forwardAchievementState();
    			}	
    		} else {
    			logDebug("achievement (" + code + "), " + steps + " of " + maxSteps + " (currently " + store.getSteps(code));
    			
    			// Progress only moves forward: with 3 stored, a steps value of 5 sends an
    			// increment, while a value of 3 or lower is dropped.
    			if(store.getSteps(code) < steps) {
    				TTR.getInstance().incrementAchievement(code, steps, maxSteps);
    			} else {
    				logDebug("already at that count");
    			}
    		}        		    		
    	}    	
    }
    
    public void Purchase(int code) {
    	
    	ActivityDelegate helper;
    	
    	helper = TTR.getInstance().getHelper();
    	if(helper != null)
    	{
    		helper.onPurchased(code);
    	}    	
    }
    
    public void Ranking(int id, long score) {
    	
    	logDebug("Ranking( " + id + ", " + score + ")");
    	
    	TTR.getInstance().getLeaderboards().submitScore(id, score);    	
    }
    
    public void Signin(boolean signedIn) {
    	if(signedIn == true) {
    		TTR.getInstance().setCloudEnabled(true);
    	} else {
    		TTR.getInstance().setCloudEnabled(false);
    	}    	
    }
    
    public void Dialog2(final int mode, final int queryId) {
    	
    	Runnable runnable = new Runnable() {
			
			public void run() {		
				
				TTR inst;
				
				inst = TTR.getInstance();
		    	// Modes 0 to 2 show the graphics test result or question. Mode 3 replaces "%d"
		    	// with rewardAmount, so an amount of 50 shows the reward text with 50. Other modes
		    	// show nothing, and queryId is passed to the dialog unchanged.
		    	switch(mode) {		    	
		    	case 0:		    		
		    		inst.showGfxTestDialog(inst.getString(kStringGfxInfoFail), inst.getString(kStringGfxInfoOK), null, queryId);
		    		break;
		    	
		    	case 1:
		    		inst.showGfxTestDialog(inst.getString(kStringGfxInfoPass), inst.getString(kStringGfxInfoOK), null, queryId);
		    		break;
		    		
		    	case 2:
		    		inst.showGfxTestDialog(inst.getString(kStringGfxTestDialogue), inst.getString(kStringGfxTestDlgYes), inst.getString(kStringGfxTestDlgNo), queryId);		    		
		    		break;
		    		
		    	case 3:
		    		inst.showGfxTestDialog(inst.getString(kStringRewardCoins).replace("%d", Integer.toString(rewardAmount)) , inst.getString(kStringGfxInfoOK), null, queryId);
		    		break;
		    	}
			}		
    	};
    	
    	TTR.getInstance().runOnUiThread(runnable);    	
    }
    
    public void Toast2(final int mode) {
    	
    	Runnable runnable;
    	
    	runnable = new Runnable() {			
			
			public void run() {
				switch(mode) {
				case 0:
					// Only mode 0 shows a toast.
					Toast.makeText(TTR.getAppContext(), kStringGfxInactivated, Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
    	
    	TTR.getInstance().runOnUiThread(runnable);    	
    }
    
    public void Tweet(String message)
    {
		// Tweet the news
		
		TwitterShare.shareText(message);    	
    }
    
    public void UploadState(byte[] data) {
    	
    	logDebug("Upload state " + (TTR.getInstance().isCloudAvailable() == true ? "av" : "nav"));
    	
    	// The data is dropped unless the cloud is both available and ready.
    	if(TTR.getInstance().isCloudAvailable() == true) {
    		if(TTR.getInstance().isCloudReady() == true) {
    			logDebug("uploading");    		
    			TTR.getInstance().sendCloudState(data);    		
    		}
    	} else {    		
    		logDebug("NO GHI");    		
    	}    	
    }
    
    public void initialize(int width, int height) {
    	    
	    // Assets come from the APK unless this is a Google Play build that needs an expansion
	    // file; in that case the main expansion file path is used.
	    String path = "apk";
	    
	    if(StoreChecker.isGooglePlay() == true) {	    
		    if(TTR.getInstance().needsExpansion() == true) {	    
		    	path = TTR.getInstance().getExpansionFile().getFilePath(ExpansionFileType.kMain, DeviceState.packageName);		    	
		    }		    
	    }

	    boolean touchScreen = TTR.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
	    logDebug("Touchscreen ? " + touchScreen);    
	    
	    // Passes the device id checksum, screen size, platform value and the stored gamepad and
	    // graphics settings to native Init.
	    Init(path, DeviceState.getAndroidIdCrc(), width, height, StoreChecker.getPlatformValue(), DeviceState.getGamepadConfig(),
    		touchScreen, DeviceState.getGfxSetting(), DeviceState.getGfxPerformance());
    }
    
    /**
     * Set when suspendMusic or the fade pauses a track that was playing and not explicitly paused;
     * restoreMusic restarts the track only then, and clears the flag.
     */
    private boolean resumePending;
    
    public void suspendMusic()  {
    	if(musicPlayer != null) {
    		boolean playing = false;
    		
    		try {
    			// If isPlaying throws, the player is released and playing stays false, so nothing
    			// else happens.
    			playing = musicPlayer.isPlaying(); 
    		} catch(Exception e) {
    			releasePlayer();    			
    		}    		
    		
    		if(playing == true) {
    			
    			// Muted music pauses at once, since a fade would be silent; audible music fades on
    			// a new thread that pauses it at the end.
    			if(muted == true) {
    				try {
						musicPlayer.pause();
    				} catch(Exception e) {
    					releasePlayer();    					
    				}
    				
	        		if(musicPaused == false){
	        			resumePending = true;	
	        		}
    			} else {    				
    				new Thread(fader).start();
    			}    	
    		}    		
    	}    	
    }
    
    public void restoreMusic() {    	
    	if(musicPlayer != null) {
    		
    			// Cancelling first stops a running fade from pausing the track after it is
    			// restored; setMuted then resets the volume the fade lowered.
    			cancelFade();    			    		
    			setMuted(muted);    			
    		
    		if(resumePending == true) {
    			try {
    				musicPlayer.start();
    			} catch(Exception e) {
    				releasePlayer();    				
    			}    			    			
    			resumePending = false;
    		}    		
    	}
    }
    
    /**
     * The method is synchronized on this instance, the same lock the fader's final step takes. A
     * cancel therefore lands either before that step's generation check or after its pause.
     */
    private synchronized void cancelFade()
    {
    	fader.bumpGeneration();    	
    }
    
    public void forwardAchievementState()
    {
    	AchievementStore store = TTR.getInstance().getAchievements();
    	
    	// Native code receives the store's whole unlocked mask, not just the latest change.
    	long bitmask = store.getUnlockedMask();
    	
    	logDebug("Forwarding state " + bitmask);
    	
    	AchievementState(bitmask);    	    	
    }
    
    public void LocalPreference(int mode, int value) {
    	// Mode 0 stores the gamepad config, mode 1 the graphics test score and mode 2 the graphics
    	// setting; other modes are ignored.
    	switch(mode) {
    	case 0:
    		logDebug("Controller config " + value);
    		DeviceState.setGamepadConfig(value);    		
    		break;
    		
    	case 1:
    		logDebug("Gfx performance test result " + value);
    		DeviceState.setGfxPerformance(value, false);
    		break;
    		
    	case 2:
    		logDebug("Gfx setting " + value);
    		DeviceState.setGfxSetting(value);
    		break;
    		
    	default:
    		break;
    	}
    }
}
