/*
 * Builds the game's achievement table from string resources and keeps each entry's state in step
 * with what GooglePlayClient reports. The constructor fills the inherited achievements list,
 * pairing each AchievementId with a resource string. reportUnlock and reportIncremental find an
 * entry by a string id and overwrite its type, unlock flag and counters. They are called from
 * GooglePlayClient's background achievement load and from incrementAchievement, which reads the
 * stored steps back to work out how far to increment.
 */
package com.belnevik.games;

import android.content.Context;

import com.belnevik.gameservices.AchievementStore;

import java.util.ArrayList;

public class DefaultAchievements
  extends AchievementStore
{
  public DefaultAchievements(Context c)
  {
    logMessage("created");
    // Replaces the inherited list with a fresh one on each construction, so entries are never
    // carried over. The order of the adds is the order findAchievement scans.
    achievements = new ArrayList();
    // Each entry starts from an enum id and a localized string only. Its type, unlock flag and
    // counters are set later by the report methods, once the service has answered.
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChampRaceWinAny, c.getString(app.res.R.string.achievement_first_win)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp1Complete, c.getString(app.res.R.string.achievement_rookie_champ)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp2Complete, c.getString(app.res.R.string.achievement_amateur_champ)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp3Complete, c.getString(app.res.R.string.achievement_pro_champ)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp4Complete, c.getString(app.res.R.string.achievement_expert_champ)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp1Perfect, c.getString(app.res.R.string.achievement_rookie_allstar_perfectionist)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp2Perfect, c.getString(app.res.R.string.achievement_amateur_allstar_perfectionist)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp3Perfect, c.getString(app.res.R.string.achievement_pro_allstar_perfectionist)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChamp4Perfect, c.getString(app.res.R.string.achievement_expert_allstar_perfectionist)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementChampAllPerfect, c.getString(app.res.R.string.achievement_stellar_performance)));
    
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementHitMine50, c.getString(app.res.R.string.achievement_boom)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementHitMissile50, c.getString(app.res.R.string.achievement_target_practice)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementHitEmpMulti, c.getString(app.res.R.string.achievement_lightning_strikes_twice)));
    
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWinByCarLength, c.getString(app.res.R.string.achievement_photo_finish)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWatchCredits, c.getString(app.res.R.string.achievement_who_made_this_awesome_game)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWinAllTracks, c.getString(app.res.R.string.achievement_table_top_tourist)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementFullyUpgradeCar, c.getString(app.res.R.string.achievement_max_power)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementUpgradeWheels, c.getString(app.res.R.string.achievement_hot_wheelz)));
    
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWinEliminator10, c.getString(app.res.R.string.achievement_survival_specialist)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWinCombat10, c.getString(app.res.R.string.achievement_crush_your_enemies)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWinTimeTrial10, c.getString(app.res.R.string.achievement_timed_to_perfection)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWinHotLap30, c.getString(app.res.R.string.achievement_scorchio__)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementWinPure10, c.getString(app.res.R.string.achievement_real_racer)));
    
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementJumpFinish, c.getString(app.res.R.string.achievement_show_off)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementFallOff10, c.getString(app.res.R.string.achievement_table_top_torment)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementSpecialWinAny, c.getString(app.res.R.string.achievement_youre_special)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementSpecialWinAll, c.getString(app.res.R.string.achievement_all_star_specialist)));
    achievements.add(new AchievementStore.AchievementEntry(AchievementStore.AchievementId.kAchievementDrift300k, c.getString(app.res.R.string.achievement_300000_drift)));
  }
  
  /**
   * Linear scan that returns the first entry whose getStringId equals sid, or null when none does.
   * Both report methods treat null as "ignore", so ids the table does not list are dropped
   * silently. With duplicate string ids only the first entry is ever updated.
   */
  private AchievementStore.AchievementEntry findAchievement(String sid)
  {
    for (AchievementStore.AchievementEntry entry : achievements)
    {

      if (entry.getStringId().equals(sid)) {
        return entry;
      }
    }
    return null;
  }
  
  /**
   * Marks the entry boolean and zeroes both counters. A later incrementAchievement then sees
   * kBoolean and refuses to increment it.
   */
  @Override
  public void reportUnlock(String sid, boolean unlocked)
  {
    AchievementStore.AchievementEntry entry = findAchievement(sid);
    if (entry != null)
    {
      entry.setType(AchievementStore.AchievementType.kBoolean);
      entry.setUnlocked(unlocked);
      entry.setSteps(0);
      entry.setIncrementalProgress(0);
      

      logMessage("b: " + entry.getStringId() + ", " + entry.getId() + ", " + unlocked);
    }
  }
  
  /**
   * The unlock flag comes from steps == progress. For example, 7 of 10 stays locked and 10 of 10
   * unlocks. A count above the total, such as 11 of 10, also reads as locked.
   */
  @Override
  public void reportIncremental(String sid, int steps, int progress)
  {
    AchievementStore.AchievementEntry entry = findAchievement(sid);
    if (entry != null)
    {
      entry.setType(AchievementStore.AchievementType.kIncremental);
      entry.setUnlocked(steps == progress);
      // Steps holds the current count and incremental progress holds the total.
      // GooglePlayClient.incrementAchievement reads them in that order to compute increments.
      entry.setSteps(steps);
      entry.setIncrementalProgress(progress);
      

      logMessage("i: " + entry.getStringId() + ", " + entry.getId() + ", " + entry.getSteps() + " of " + entry.getIncrementalProgress() + ", " + entry.isUnlocked());
    }
  }
  
  /**
   * Empty, so the messages built above go nowhere, though the string concatenation still runs.
   */
  private void logMessage(String message) {}
}
