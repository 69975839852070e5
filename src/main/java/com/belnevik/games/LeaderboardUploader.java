/*
 * Turns a numeric ranking id and a score into a Play Games leaderboard submission, picking the
 * board's string resource and resolving it through the stored Context. Ids 0, 2 and 3 name fixed
 * boards, ids 4 to 11 the per-track fastest lap boards, and ids 104 to 111 their reverse versions.
 * Nothing is submitted, queued or reported unless the host is connected and has a client.
 */
package com.belnevik.games;

import android.content.Context;

import com.belnevik.gameservices.GameHost;
import com.belnevik.gameservices.ScoreSubmitter;

import game.app.R;

public class LeaderboardUploader implements ScoreSubmitter {

	//
	// Members.
	//
	private GameHost host;
	private Context context;

	
	/**
	 * Both arrays list the tracks in the same order: the index is the ranking id minus 4 here, and
	 * minus 104 in the reverse array.
	 */
	private static final int fastestLapIds[] = 
		{
			R.string.leaderboard_fastest_lap__nightime_noodles,
			R.string.leaderboard_fastest_lap__rusty_nuts_workshop,
			R.string.leaderboard_fastest_lap__beach_buggies,
			R.string.leaderboard_fastest_lap__toys_r_you,
			R.string.leaderboard_fastest_lap__teppanyaki_gogo,
			R.string.leaderboard_fastest_lap__moonlight_junk_heap,
			R.string.leaderboard_fastest_lap__firefly_bbq,
			R.string.leaderboard_fastest_lap__toys_r_asleep
		};
		
	private static final int fastestLapReverseIds[] = 
		{
			R.string.leaderboard_fastest_lap__nighttime_noodles_reverse,
			R.string.leaderboard_fastest_lap__rusty_nuts_workshop_reverse,
			R.string.leaderboard_fastest_lap__beach_buggies_reverse,
			R.string.leaderboard_fastest_lap__toys_r_you_reverse,
			R.string.leaderboard_fastest_lap__teppanyaki_gogo_reverse,
			R.string.leaderboard_fastest_lap__moonlight_junk_heap_reverse,
			R.string.leaderboard_fastest_lap__firefly_bbq_reverse,
			R.string.leaderboard_fastest_lap__toys_r_asleep_reverse
		};

	//
	// Constructor.
	//
	public LeaderboardUploader(Context context, GameHost host)
	{
		log("created");
		this.context = context;
		this.host = host;
	}



	/* (non-Javadoc)
	 * @see com.belnevik.gameservices.ScoreSubmitter#submitScore(int, long)
	 */
	@Override
	public void submitScore(int rankingId, long score) {
		log("Ranking( " + rankingId + ", " + score + " )");

		// Otherwise the call returns without submitting anything.
		if(host.isConnected() && host.getPlayGamesClient() != null)
		{
			switch(rankingId){
			case 0:
				log( "World Rank to upload: " + score );
				host.getPlayGamesClient().submitScoreToBoard(context.getString(R.string.leaderboard_world_ranking), score);
				break;
			
			case 2: 
				log( "Best single drift to upload: " + score );
				host.getPlayGamesClient().submitScoreToBoard(context.getString(R.string.leaderboard_highest_single_drift), score);
				break;
				
			case 3:
				log( "Best drift score to upload: " + score );
				host.getPlayGamesClient().submitScoreToBoard(context.getString(R.string.leaderboard_best_drift_mode_score_on_any_track), score);
				break;
				
			default:
				{
					// For example, rankingId 6 gives id 2 and the third fastest-lap board, while
					// rankingId 1 or any negative id gives a negative id and nothing is sent.
					int id = rankingId-4;
					
					if( id >= 0 ) {
						//check if its lap time
						if(id < fastestLapIds.length) {
							log("Fastest lap for " + id + " to upload: " + score);
							log("m_ttrggs " + (host == null ? "null" : "OK"));
							log("string id " + fastestLapIds[id]);
							String string = context.getString(fastestLapIds[id]);
							log ("string " + (string == null ? "null" : string));
	
							host.getPlayGamesClient().submitScoreToBoard(context.getString(fastestLapIds[id]), score);
							break;
						}
						
						// Ids 12 to 103 fall between the two ranges and send nothing; rankingId
						// 104 arrives here as 100 and becomes reverse index 0.
						id -= 100;
						
						if(id >= 0 && id < fastestLapReverseIds.length) {
							log("Fastest lap for reverse " + id + " to upload: " + score);
							host.getPlayGamesClient().submitScoreToBoard(context.getString(fastestLapReverseIds[id]), score);
							break;
						}
					}
				}
				break;
			}
		}
	}
	

	private void log(String s) {}
}
