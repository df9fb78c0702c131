package com.obdera.classroom.cdelplayer.paper;

/**
 * 描述：讲义的listener
 */
public interface BasePaperListener {

	/**
	 * 讲义中点击了时间点, timeLine为讲义的div id
	 */
	void onSyncPlayer(String timeLine);
}
