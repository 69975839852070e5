/*
 * Wraps one GoogleApiClient for Play Games, the Drive app folder and AppState, and relays
 * connection state to the GameHost. signIn sets signInRequested and connects. handleStart and
 * handleStop reconnect and disconnect, and onConnectionFailed starts a resolution whose result
 * returns through onActivityResult. onConnected loads achievements into the host's
 * AchievementStore on a worker thread. It also opens the cloud snapshot, falling back to AppState
 * when none exists, and hands the loaded bytes to GameHost.resolveConflict. saveSnapshot writes
 * data back on another thread and settles any conflict recorded during the load.
 */
package com.belnevik.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.basegameutils.BaseGameUtils;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.belnevik.gameservices.AchievementStore;
import com.belnevik.gameservices.GameHost;
import com.belnevik.gameservices.PlayGamesClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Connects to Play Games, the Drive app folder and AppState, and mirrors sign-in state to the
 * GameHost. Automatic connects happen only after signIn has asked for sign-in.
 */
public class GooglePlayClient
implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, PlayGamesClient
{
  /**
   * True while a resolution started by onConnectionFailed is pending. Further failures are ignored
   * until onActivityResult clears it on request code 9001.
   */
  private boolean resolvingConnectionFailure = false;
  

  /**
   * Gate for every automatic connect. It is set by signIn and cleared by signOut, by a cancelled
   * sign-in resolution and by a reconnect-required result.
   */
  private boolean signInRequested;
  

  private final GameHost gameHost;
  

  /**
   * Set only by signIn, together with signInRequested. onConnectionFailed resolves only when that
   * flag is set, so this field is filled whenever it is used there.
   */
  private Activity currentActivity;
  

  private GoogleApiClient apiClient;
  

  /**
   * AppState key read by loadLegacyState.
   */
  private final int appStateKey = 0;
  

  /**
   * The same name is used to open the snapshot without creating it on load and with creation on
   * upload, so both paths touch one save.
   */
  private final String snapshotName = "Snapshot-0";
  

  /**
   * Written by the snapshot load callback on a conflict and cleared by the upload worker thread.
   * It is volatile so that thread sees the callback's write.
   */
  private volatile String conflictId;
  

  /**
   * Builds the client without connecting. Nothing connects until signIn sets signInRequested.
   */
  public GooglePlayClient(Context context, GameHost host)
  {
    log("GHI");
    gameHost = host;
    createClient(context);
  }
  
  private void createClient(Context context)
  {
    // Registers this object for both connection callbacks and failures, so onConnected,
    // onConnectionSuspended and onConnectionFailed all arrive here.
    log("cc " + context);
    apiClient = new GoogleApiClient.Builder(context)
    .addConnectionCallbacks(this)
    .addOnConnectionFailedListener(this)
    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
    .addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
    .addApi(AppStateManager.API).addScope(AppStateManager.SCOPE_APP_STATE)
    .build();
    log("/cc");
  }
  
  private void connectIfRequested()
  {
    // Called from signIn, handleStart, a successful sign-in resolution and onConnectionSuspended,
    // so this flag gates every connect attempt.
    if (signInRequested) {
      apiClient.connect();
    }
  }
  
  @Override
  public void onActivityResult(Activity act, int request, int response, Intent data)
  {
    log("handleActivityResult " + request + ", " + response);
    // These codes match the ones this class passes on: 9001 to resolveConnectionFailure, and 9003
    // to the achievements and leaderboards screens.
    if (request == 9001)
    {
      log("onActivityResult: RC_SIGN_IN, resultCode = " + response);
      
      // Cleared on any sign-in result, so the next onConnectionFailed may start a resolution
      // again.
      resolvingConnectionFailure = false;
      
      if (response == Activity.RESULT_OK)
      {

        log("onActivityResult: RC_SIGN_IN (OK)");
        connectIfRequested();

      }
      else
      {
        log("onActivityResult: RC_SIGN_IN (Error)");
        // A cancelled or failed resolution drops the request, so neither handleStart nor a
        // suspension reconnects until signIn is called again.
        signInRequested = false;

        BaseGameUtils.showActivityResultError(act, request, response, app.res.R.string.signin_other_error);
      }
    }
    else if (request == 9002)
    {
      log("onActivityResult: RC_SELECT_SNAPSHOT, resultCode = " + response);
      if (response == Activity.RESULT_OK)
      {
        if (data != null)
        {
          Bundle bundle = data.getExtras();
          
          Games.Snapshots.getSnapshotFromBundle(bundle);
        }
      }
      
    }
    else if (request == 9003)
    {
      log("onActivityResult: RC_ACHIEVEORLEADER, resultCode = " + response);
      switch (response) {
      case Activity.RESULT_OK: 
        log("OK"); break;
      case Activity.RESULT_CANCELED: 
        log("cancelled"); break;
      // On 10001 the request is dropped and the host told, so handleStart won't connect again
      // until signIn asks.
      case 10001: 
        log("reconnect required");
        if (gameHost != null)
        {
          signInRequested = false;
          apiClient.disconnect();
          gameHost.setSignInEnabled(false);
        }
        break;
      default: 
        log("other"); break;
      }
      
    }
  }
  
  @Override
  public void handleStart(Activity act) {
    log("handleStart");
    
    // Reconnects on every handleStart if sign-in was requested earlier.
    connectIfRequested();
  }
  
  @Override
  public void signIn(Activity act)
  {
    log("signIn");
    signInRequested = true;
    currentActivity = act;
    // When already connected, no onConnected will fire, so the host is told directly here.
    if (apiClient.isConnected())
    {
      gameHost.setSignInEnabled(true);
    }
    else
    {
      connectIfRequested();
    }
  }
  
  @Override
  public void handleStop()
  {
    log("handleStop");
    
    // Disconnects while connected. handleStart connects again if sign-in is still requested.
    if (apiClient.isConnected()) {
      apiClient.disconnect();
    }
  }
  
  /**
   * Lifecycle hooks that only log. Connection work happens in handleStart and handleStop.
   */
  @Override
  public void handlePause()
  {
    log("handlePause");
  }
  
  @Override
  public void handleResume()
  {
    log("handleResume");
  }
  
  @Override
  public void signOut()
  {
    log("signOut");
    
    signInRequested = false;
    if (apiClient.isConnected())
    {
      apiClient.disconnect();
    }
    // disconnect fires no callback, so the host is told here either way.
    gameHost.setSignInEnabled(false);
  }
  
  @Override
  public boolean isSignedIn()
  {
    // Reads false between handleStop and the next connect, even while sign-in is still requested.
    return apiClient.isConnected();
  }
  
  @Override
  public void openAchievements(Activity activity)
  {
    log("openAchievements");
    // When not connected, this only sets the host's sign-in state to false; it starts no connect.
    if (isSignedIn())
    {
      activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 9003);

    }
    else
    {

      gameHost.setSignInEnabled(false);
    }
  }
  
  @Override
  public void openLeaderboards(Activity activity)
  {
    log("openLeaderboards");
    if (isSignedIn())
    {
      activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), 9003);

    }
    else
    {

      gameHost.setSignInEnabled(false);
    }
  }
  
  @Override
  public void saveSnapshot(byte[] data)
  {
    log("uploadState");
    uploadSnapshot(data);
  }
  
  @Override
  public void postAchievement(int id)
  {
    log("postAchievement");
    try
    {
      if (isSignedIn())
      {
        log(gameHost.getAchievements().getAchievementType(id).toString());
        
        // Only boolean achievements are unlocked here; incremental ones go through
        // incrementAchievement. Any exception is logged and dropped.
        if (gameHost.getAchievements().getAchievementType(id) == AchievementStore.AchievementType.kBoolean)
        {
          log("Posting achievement " + id + " ( " + gameHost.getAchievements().getAchievementId(id) + " )");
          // The unlock is sent without waiting for its result.
          Games.Achievements.unlock(apiClient, gameHost.getAchievements().getAchievementId(id));
            return;
        }
          log("Not posting incremental achievement " + id);
      } else {
    log("Not posting achievement " + id);
      }
}catch (Exception e) {
      log("Exc post achievement - " + e.getLocalizedMessage());
    }}
  
  @Override
  public void incrementAchievement(int id, int count, int maxSteps) {
    log("incrementAchievement");
    try
    {
      if (isSignedIn())
      {
        AchievementStore store = gameHost.getAchievements();
        
        log(store.getAchievementType(id).toString());
        

        if (store.getAchievementType(id) == AchievementStore.AchievementType.kBoolean)
        {
          log("Can't increment " + id);
            return;
        }
          // steps is the count last stored and max is the total, as reportIncremental lays them
          // out. Example: with 3 of 10 stored, a count of 7 gives inc 4, and the store becomes 7
          // of 10 before the increment is sent. A count of 2 gives inc -2, and nothing is sent.
          int steps = store.getSteps(id);
          int max = store.getIncrementalProgress(id);
          if (steps < max)
          {
            log("Incrementing achievement " + id + " - new count " + count + " old count " + steps);
            
            int inc = count - steps;
            if (inc > 0) {
              log("incrementing by " + inc);
              store.reportIncremental(store.getAchievementId(id), count, max);
              Games.Achievements.increment(apiClient, store.getAchievementId(id), inc);
            } } else {
            log("Don't bother - already there"); } } else {
          log("Not posting achievement " + id);
        }
    }
    catch (Exception e)
    {
      log("Exc inc achievement - " + e.getLocalizedMessage());

    }
    
  }
  
  @Override
  public void submitScoreToBoard(String leaderboardId, long score)
  {
    log("updateLeaderboard");
    try
    {
      if (isSignedIn())
      {
        // Scores are sent only while connected and are otherwise dropped. The submission result is
        // not awaited.
        Games.Leaderboards.submitScore(apiClient, leaderboardId, score);
      }
    }
    catch (Exception e)
    {
      log("Exc in leaderboard " + e.getLocalizedMessage());
    }
  }
  
  @Override
  public void onConnected(Bundle bundle)
  {
    log("onConnected");
    
    if (gameHost != null)
    {
      gameHost.setSignInEnabled(true);
    }
    


    // Both loads start on every connect, including each reconnect from handleStart or a
    // suspension. The host can therefore receive resolveConflict more than once in a run.
    loadAchievements();
    loadSnapshot();
    
  }
  
  @Override
  public void onConnectionSuspended(int cause)
  {
    log("onConnectionSuspended: " + cause);
    
    if (gameHost != null)
    {
      gameHost.setSignInEnabled(false);
    }
    

    // Reconnects at once if sign-in is still requested. The host sees sign-in off until
    // onConnected sets it back on.
    connectIfRequested();
  }
  
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult)
  {
    log("onConnectionFailed: " + connectionResult.toString());
    
    if (resolvingConnectionFailure)
    {
      log("onConnectionFailed() ignoring connection failure; already resolving.");
      

      return;
    }
    
    // With no sign-in request the failure is only logged, and no resolution screen is shown.
    if (signInRequested)
    {
      resolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(currentActivity, apiClient, connectionResult, 9001, app.res.R.string.signin_other_error);
    }
  }
  
  @SuppressWarnings("rawtypes")
private void loadAchievements() {
    log("load achievements...");
    // Passing false as forceReload lets the load use cached data instead of forcing a server
    // fetch.
    final PendingResult loadResult = Games.Achievements.load(apiClient, false);
    



    // await blocks, so the wait runs on its own thread. Store entries are written from that thread
    // through reportUnlock and reportIncremental.
    new Thread() {
      @SuppressWarnings("unchecked")
	@Override
	public void run() {
        Achievements.LoadAchievementsResult achievementsResult = 
          (Achievements.LoadAchievementsResult)loadResult.await(60L, TimeUnit.SECONDS);
        int statusCode = achievementsResult.getStatus().getStatusCode();
        log("Achievements result code " + statusCode);
        // A status of 0 is success. Code 15 is logged as a timeout, and any other code falls to
        // the generic message.
        if (statusCode == 0)
        {
          AchievementStore store = gameHost.getAchievements();
          AchievementBuffer achievements = achievementsResult.getAchievements();
          int numAchievements = achievements.getCount();
          log("We have " + numAchievements);
          
          for (int i = 0; i < numAchievements; i++) {
            Achievement ach = achievements.get(i);
            String achid = ach.getAchievementId();
            
            // Other types are skipped.
            switch (ach.getType())
            {
            case Achievement.TYPE_STANDARD: 
              store.reportUnlock(achid, ach.getState() == Achievement.STATE_UNLOCKED);
              break;
            case Achievement.TYPE_INCREMENTAL: 
              store.reportIncremental(achid, ach.getCurrentSteps(), ach.getTotalSteps());
              break;
            }
          }
          
          log("fin");
          // The achievement buffer is released only on the success path. The result itself is
          // released after either branch.
          achievements.release();

        }
        else
        {
          if (statusCode == 15)
          {
            log("timeout on achievement state");

          }
          else
          {
            log("other error on achievement state");
          }
        }
        achievementsResult.release();
      }
      
    }
    .start();
  }
  

  @SuppressWarnings("rawtypes")
private void loadLegacyState()
  {
    log("load game state (old)...");
    // Reached only when no snapshot exists. The AppState bytes go to the host as the local copy
    // with a null remote, the same shape as a clean snapshot load.
    AppStateManager.load(apiClient, appStateKey).setResultCallback(new ResultCallback()
    {
      @Override
      public void onResult(Result result)
      {
        handleStateResult((AppStateManager.StateResult)result);
      }
      
      @SuppressWarnings("rawtypes")
	public void handleStateResult(AppStateManager.StateResult stateResult)
      {
        if (stateResult.getStatus().isSuccess())
        {
          byte[] s = stateResult.getLoadedResult().getLocalData();
          log("Got data - " + s.length + " of it " + stateResult.getStatus().toString());
          
          gameHost.resolveConflict(s, null);
        } else {
          log("AppState fetch failure" + stateResult.getStatus().toString());
        }
      }
    });
  }
  

  
  @SuppressWarnings("rawtypes")
private void loadSnapshot()
  {
    log("load game state (new)...");
    PendingResult<Snapshots.OpenSnapshotResult> loadSnap;
    try
    {
      // Opening with create false means a missing save comes back as STATUS_SNAPSHOT_NOT_FOUND and
      // triggers the AppState fallback. If open throws, nothing is loaded.
      loadSnap = Games.Snapshots.open(apiClient, snapshotName, false);

    }
    catch (Exception e)
    {

      return;
    }
    
    loadSnap.setResultCallback(new ResultCallback()
    {
      @SuppressWarnings("unchecked")
	@Override
	public void onResult(Result result)
      {
        handleSnapshotResult((Snapshots.OpenSnapshotResult)result);
      }
      
      public void handleSnapshotResult(Snapshots.OpenSnapshotResult snapres)
      {
        log("Snapshot result " + snapres.toString());
        log("Snapshot status " + snapres.getStatus());
        
        int code = snapres.getStatus().getStatusCode();
        switch (code)
        {
        // A conflict: both copies go to the host and the id is kept for the next upload.
        // The opened save is read and then closed.
        // Codes other than a conflict, not found and 0 are ignored.
        case Snapshots.STATUS_SNAPSHOT_CONFLICT: 
          try
          {
            conflictId = snapres.getConflictId();
            log("Conflict (id " + conflictId + ")");
            
            byte[] local = snapres.getSnapshot().getSnapshotContents().readFully();
            byte[] remote = snapres.getConflictingSnapshot().getSnapshotContents().readFully();
            
            gameHost.resolveConflict(local, remote);
            Games.Snapshots.discardAndClose(apiClient, snapres.getSnapshot());
          }
          catch (Exception e)
          {
            log("Snapshotcon " + e.getLocalizedMessage());
          }
          
          break;
        case Snapshots.STATUS_SNAPSHOT_NOT_FOUND: 
          log("No new save, try old...");
          loadLegacyState();
          break;
        // Status 0 is success. The single copy goes to the host with no remote, and the snapshot
        // is then closed without writing.
        case 0:  try
          {
            gameHost.resolveConflict(snapres.getSnapshot().getSnapshotContents().readFully(), null);
            Games.Snapshots.discardAndClose(apiClient, snapres.getSnapshot());
          }
          catch (IOException e)
          {

            log("Snapshotok " + e.getLocalizedMessage());
          }
          break;
        }
      }
      
    });
  }
  

  @SuppressWarnings("rawtypes")
private void uploadSnapshot(final byte[] data)
  {
    try
    {
      // Returns before starting the thread when not connected, so uploads made while signed out
      // are dropped.
      if (!isSignedIn()) {
        return;
      }
    } catch (Exception e) {
      log("upload state new " + e.getLocalizedMessage());
      return;
    }
    
    new Thread() {
      @SuppressWarnings("unchecked")
	@Override
	public void run() {
        Snapshots.OpenSnapshotResult snapres = 
          Games.Snapshots.open(apiClient, snapshotName, true).await();
        if (!snapres.getStatus().isSuccess())
        {
          log("Could not open Snapshot for upload");
          // A conflict at open is resolved with data, using the id that this open reports, and is
          // then no longer pending.
          if (snapres.getStatus().getStatusCode() == Snapshots.STATUS_SNAPSHOT_CONFLICT)
          {
            log("Resolve conflict (1)");
            PendingResult<Snapshots.OpenSnapshotResult> p;
            try
            {
              // The conflicting snapshot is overwritten with the new data first, so the uploaded
              // bytes are what the resolution keeps.
              snapres.getSnapshot().getSnapshotContents().writeBytes(data);
              conflictId = null;
              p = Games.Snapshots.resolveConflict(
              
                apiClient, snapres.getConflictId(), snapres.getSnapshot());
            }
            catch (Exception e)
            {

              return;
            }
            
            p.setResultCallback(new ResultCallback()
            {
              @Override
              public void onResult(Result result)
              {
                handleCommitResult((Snapshots.OpenSnapshotResult)result);
              }
              
              public void handleCommitResult(Snapshots.OpenSnapshotResult commitres) {
                log("commit result " + commitres.getStatus());
              }
            });
          }
          
        }
        else
        {
          Snapshot s = snapres.getSnapshot();
          // The data is written before choosing between resolve and commit, so both branches send
          // these bytes.
          s.getSnapshotContents().writeBytes(data);
          // A conflict seen at load is resolved with the new data rather than committed, once.
          if (conflictId != null)
          {
            Games.Snapshots.resolveConflict(apiClient, conflictId, s)
              .setResultCallback(new ResultCallback()
              {
                @Override
                public void onResult(Result result)
                {
                  handleCommitResult((Snapshots.OpenSnapshotResult)result);
                }
                
                public void handleCommitResult(Snapshots.OpenSnapshotResult commitres) {
                  log("commit result " + commitres.getStatus());
                } });
            conflictId = null;

          }
          else
          {
            // Keeps the existing metadata and adds the host's icon and player name. Played time is
            // a fixed 3600000 ms, one hour, not a measured value.
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
              .fromMetadata(s.getMetadata())
              .setCoverImage(gameHost.getIcon())
              .setDescription(gameHost.getPlayerName())
              .setPlayedTimeMillis(3600000L)
              .build();
            
            Snapshots.CommitSnapshotResult commitres;
            try
            {
              // Blocks this worker thread until the commit finishes. An exception ends the upload
              // without logging.
              commitres = Games.Snapshots.commitAndClose(apiClient, s, metadataChange).await();

            }
            catch (Exception e)
            {

              return;
            }
            log("commit result " + commitres.getStatus().isSuccess());
          }
        }
      }
    }
    .start();
  }
  
  /**
   * Empty, so every log call in this class has no effect beyond building its string.
   */
  private void log(String message) {}
}
