package com.obdera.classroom.cdelplayer.paper;

/**
 * Told by the handout page when the user picks a time mark, so the player can seek there.
 */
public interface BasePaperListener {

	/**
	 * @param time the id of the chosen time mark, looked up in the handout's time list
	 */
	void onSyncPlayer(String time);
}
