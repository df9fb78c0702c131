/*
 * Chapter list for replays. Each Chapter holds its CourseWare entries, which
 * WebCastChapterActivity indexes by group position and child position.
 */
package com.obdera.yucaischoolphone.webcast.bean;

import java.util.List;

/**
 * 直播的录播列表
 */

public class WebCastChapterBean {
    public class Chapter{
        public String chapterid;
        public int openStart;
        public String chaptertname;
        public String order;
        public String outchapterID;
        public List<CourseWare> videoList;
    }

    public List<Chapter> chapterList;
}
