/*
 * Callbacks for loading a paper: its text with a newPaper flag, its time point list, or a failure
 * of either.
 */
package com.obdera.classroom.cdelplayer.paper;

import java.util.List;

/**
 * 描述：讲义加载listener
 */
public interface PaperLoadListener {
    public void onPaperReady(String paperContent, boolean newPaper);

    public void onTimeListReady(List<TimePoint> timelevels);

    public void onPaperLoadFailed();

    public void onTimeLoadFailed();

}
