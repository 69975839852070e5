/*
 * Forwards game event messages to the Flurry agent, which startSession builds with the given key,
 * crash capture on and SDK logging off. logMessage sends either a bare event name or a
 * pipe-separated message parsed into an event name plus a parameter map. Nothing is sent while the
 * static enabled flag is false.
 */
package com.belnevik.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.belnevik.gameservices.SessionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends game analytics to Flurry. Events are dropped until startSession has run with a non-null
 * key.
 */
public class FlurryTracker
implements SessionHelper
{
  /**
   * Static, so one startSession with a null key turns event sending off for every instance, and a
   * later non-null key turns it back on.
   */
  private static boolean enabled;
  
  @Override
  public void initialize(Context context) {}
  
  @Override
  public void startSession(Context context, String key)
  {
    log("appCreate ");
    enabled = key != null;
    new FlurryAgent.Builder()
      .withLogEnabled(false)
      .withCaptureUncaughtExceptions(true)
      .withListener(new FlurryAgentListener() {
        @Override
        public void onSessionStarted() {
          FlurryTracker.log("started");
        }
      })
      .build(context, key);
  }
  
  @Override
  public void shutdown(Context context) {}
  
  // Messages are either a plain event name or "name|key^value|key^value..."
  @Override
  public void logMessage(String message)
  {
    log("logEvent '" + message + "'");
    if (enabled)
    {
      if (!message.contains("|"))
      {

        log("Simple event: " + message);
        FlurryAgent.logEvent(message);
        log("ok 1 - " + message);

      }
      else
      {
        Map<String, String> map = new HashMap();
        // Ends as the last segment with no '^', and stays empty if every segment has one. Example:
        // "win|track^3|car^red" gives event "win" with {track=3, car=red}.
        String eventName = "";
        for (String s : message.split("[|]"))
        {

          if (s.contains("^")) {
            try
            {
              // "k^" yields one element, so pair[1] throws and that pair is skipped. "k^v^w" keeps
              // only v.
              String[] pair = s.split("[\\^]");
              map.put(pair[0], pair[1]);
              log("map: " + pair[0] + ", " + pair[1]);
            }
            catch (Exception e)
            {
              log(e.getLocalizedMessage());
            }
          } else {

            log("Event: " + s);
            eventName = s;
          }
        }
        FlurryAgent.logEvent(eventName, map);
        log("ok 2 - " + eventName + ": " + map.toString());
      }
    } else
    {
      log("ignoring request");
    }
  }
  

  /**
   * Empty, so every log call in this class has no effect beyond building its string.
   */
  private static void log(String message) {}
}
