/*
 * Response for entering a live room. WebCastDetailActivity checks room.platformCode: for "cc" it
 * reads cc.roomID and cc.userID, and for any other code it takes a separate launch path.
 */
package com.obdera.yucaischoolphone.webcast.bean;

/**
 * 进入直播间的参数说明
 */

public class LiveRoomInfoBean {
    public class Room{
        public String platformCode;
        public CC cc;

        public class CC{
            public String roomID;
            public String userID;
            public String viewerToken;
            public String authType;
            public String viewerCustomUA;
        }
    }

    public String msg;
    public int code;
    public Room room;
}
