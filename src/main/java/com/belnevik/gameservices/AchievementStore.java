/*
 * Keeps an in-memory list of achievement entries, which a subclass supplies through the protected
 * achievements field, and answers queries by numeric achievement value. Every query first does a
 * linear search, and an unknown value yields a neutral default rather than an error. unlock can
 * add entries for enum values the list lacks, and getUnlockedMask packs the unlocked states into
 * bits. Subclasses also implement the two report methods, which take the string id.
 */
package com.belnevik.gameservices;

import java.util.List;

public abstract class AchievementStore {

	/**
	 * Must be assigned before any public method runs, since each one iterates it; with duplicate
	 * values the first entry wins.
	 */
	protected List<AchievementEntry> achievements;

	private AchievementEntry findAchievement(int id)
	{
		for(AchievementEntry ae : achievements)
		{
			if( ae.getValue() == id )
				return ae;
		}

		return null;
	}

	public String getAchievementId(int id)
	{
		AchievementEntry ae = findAchievement(id);
		if(ae != null)
		{
			return ae.getStringId();
		}

		return null;
	}

	public AchievementType getAchievementType(int id)
	{
		AchievementEntry ae = findAchievement(id);
		if(ae != null)
		{
			return ae.getType();
		}

		// Unknown ids read as a plain unlocked-or-not achievement, so callers never get null here.
		return AchievementType.kBoolean;
	}

	public boolean isUnlocked(int id)
	{
		AchievementEntry ae = findAchievement(id);
		if(ae != null)
		{
			return ae.isUnlocked();
		}

		return false;
	}

	public int getSteps(int id)
	{
		AchievementEntry ae = findAchievement(id);
		if(ae != null)
		{
			return ae.getSteps();
		}

		return 0;
	}

	public void addIncrementalProgress(int id, int amount)
	{
		AchievementEntry ae = findAchievement(id);
		if(ae != null)
		{
			// Adds to the stored progress without capping it at steps; a negative amount lowers
			// it.
			ae.setIncrementalProgress(ae.getIncrementalProgress() + amount);
		}
	}

	public int getIncrementalProgress(int id)
	{
		AchievementEntry ae = findAchievement(id);
		if(ae != null)
		{
			return ae.getIncrementalProgress();
		}

		return 0;
	}

	/**
	 * An id of the enum that the store lacks still records an unlocked entry, and returns false.
	 * fromValue maps unmatched ids to the first constant, so unlock(20) records nothing.
	 */
	public boolean unlock(int id)
	{
		AchievementEntry ae = findAchievement(id);
		if(ae != null)
		{
			ae.setUnlocked(true);
			return true;
		}

		ae = new AchievementEntry(AchievementId.fromValue(id), "bogus");
		if(ae.getValue() == id)
		{
			ae.setUnlocked(true);
			achievements.add(ae);
		}

		return false;
	}

	public long getUnlockedMask()
	{
		long ret = 0;
		for(AchievementEntry ae : achievements)
		{
			if(ae.isUnlocked())
			{
				// Bit n is set for value n, so with values 1 and 3 unlocked the mask is 10. Every
				// listed value is at most 32, so the shift stays inside a long.
				ret |= (1L << ae.getValue());
			}
		}

		return ret;
	}

	public abstract void reportUnlock(String id, boolean unlocked);
	public abstract void reportIncremental(String id, int steps, int totalSteps);


	/**
	 * A non-static inner class, so each entry is created through a store instance; steps and
	 * progress start at 0 and type at kBoolean.
	 */
	public class AchievementEntry {

		AchievementId id;
		String stringId;
		int steps;
		int incrementalProgress;
		AchievementType type;
		boolean unlocked;

		public AchievementEntry(AchievementId id, String stringId)
		{
			this.id = id;
			this.stringId = stringId;
			type = AchievementType.kBoolean;
			unlocked = false;
		}

		public int getValue()
		{
			return id.getValue();
		}

		public String getStringId()
		{
			return stringId;
		}

		public boolean isUnlocked()
		{
			return unlocked;
		} 

		public void setUnlocked(boolean state)
		{
			unlocked = state;
		} 

		public AchievementType getType()
		{ 
			return type;
		} 

		public int getSteps()
		{
			return steps;
		} 

		public void setSteps(int steps)
		{
			this.steps = steps;
		} 

		public int getIncrementalProgress()
		{
			return incrementalProgress;
		} 

		public void setIncrementalProgress(int inc)
		{
			incrementalProgress = inc;
		} 

		public void setType(AchievementType type)
		{
			this.type = type;
		} 

		public AchievementId getId()
		{
			return id;
		}
	}

	public enum AchievementType {
		kBoolean,
		kIncremental
	};


	/**
	 * Values run from 1 to 31 with 20 skipped, and kAchievementCount must stay last because
	 * fromValue stops at it.
	 */
	public enum AchievementId
	{
		kAchievementChampRaceWinAny 	(1),
		kAchievementOnlineRaceJoin		(2),
		kAchievementOnlineRaceWin		(3),
		kAchievementChamp1Complete		(4),
		kAchievementChamp2Complete		(5),
		kAchievementChamp3Complete		(6),
		kAchievementChamp4Complete		(7),
		kAchievementChamp1Perfect		(8),
		kAchievementChamp2Perfect		(9),
		kAchievementChamp3Perfect		(10),
		kAchievementChamp4Perfect		(11),
		kAchievementChampAllPerfect		(12),

		kAchievementHitMine50			(13),
		kAchievementHitMissile50		(14),
		kAchievementHitEmpMulti			(15),

		kAchievementWinByCarLength		(16),
		kAchievementWatchCredits		(17),

		kAchievementWinAllTracks		(18),
		kAchievementFullyUpgradeCar		(19),
		kAchievementUpgradeWheels		(21),

		kAchievementWinEliminator10		(22),
		kAchievementWinCombat10			(23),
		kAchievementWinTimeTrial10		(24),
		kAchievementWinHotLap30         (25),
		kAchievementWinPure10			(26),

		kAchievementJumpFinish			(27),
		kAchievementFallOff10			(28),

		kAchievementSpecialWinAny		(29),
		kAchievementSpecialWinAll		(30),

		kAchievementDrift300k            (31),

		kAchievementCount				(32);

		private int value;
		/**
		 * Cached because values() returns a fresh array on each call.
		 */
		private static AchievementId[] allValues = values();

		private AchievementId(int v)
		{
			value = v;
		}

		// Falls back to the first entry when no value before kAchievementCount matches.
		public static AchievementId fromValue(int i)
		{
			for(int index = 0; ; ++ index)
			{
				if( allValues [index].value == i)
					return allValues[index];

				// The match test comes first, so fromValue(32) returns kAchievementCount itself.
				if( allValues[index] == kAchievementCount )
					return allValues[0];
			}
		}

		public int getValue()
		{
			return value;
		}
	};
}
