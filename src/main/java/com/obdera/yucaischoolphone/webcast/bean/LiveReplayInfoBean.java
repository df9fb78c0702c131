/*
 * Response carrying the replay room for one video. WebCastChapterActivity launches a replay only
 * when both room and its cc block are present, and then uses roomID, userID, liveID, recordID and
 * liveIntro.
 */
package com.obdera.yucaischoolphone.webcast.bean;

/**
 * 直播间介绍及课程资料信息
 */

public class LiveReplayInfoBean {

    public class Room{
        public String platformCode;
        public CC cc;

        public class CC{
            public String recordID;
            public String liveIntro;
            public String roomID;
            public String userID;
            public String viewerToken;
            public String authType;
            public String viewerCustomUA;
            public String liveID;
        }
    }

    public String msg;
    public int code;
    public Room room;
}
