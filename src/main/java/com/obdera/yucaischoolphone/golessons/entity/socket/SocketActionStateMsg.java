/*
 * Parses a socket text message into an activity-state record and decides whether it concerns a
 * given detail. checkMsgTypeIsThis is the entry point: it returns the filled object or null. The
 * nested StartActivityEntity carries the timing block. The setters and getters only copy values in
 * and out.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketActionStateMsg implements Serializable {

    /**
     * type : activity_state / activity_add
     * detailID
     * activityType
     * state
     * startActivity : {"startTime", "limitMinute", "currentTime"}
     */

    private String type;
    private String detailID;
    private String activityType;
    private String state;
    private StartActivityEntity startActivity;


    /**
     * Returns the parsed message only when its type is activity_state or activity_add and its
     * detailID matches. Every other outcome, including a thrown exception, returns null.
     */
    public static SocketActionStateMsg checkMsgTypeIsThis(String message, String detailID) {
        SocketActionStateMsg msg = null;
        try {
            msg = new GsonUtils().fromJson(message, SocketActionStateMsg.class);
            // Each branch repeats the null test, so a null parse result fails the match instead of
            // throwing.
            if
                    ((msg != null && "activity_state".equals(msg.getType()))
                    ||(msg != null && "activity_add".equals(msg.getType()))
                    ) {
                // A null detailID argument accepts any detail. Example: argument "7" against a
                // message detailID of "7" returns the message, and against "8" gives null. A
                // message with no detailID throws here, and the catch turns that into null.
                if (detailID == null || msg.getDetailID().equals(detailID)) {
                    return msg;

                }
            }
        } catch (Exception e) {
            // The error is only printed, so callers cannot tell a parse failure from a type
            // mismatch.
            e.printStackTrace();
        }
        return null;
    }



    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartActivity(StartActivityEntity startActivity) {
        this.startActivity = startActivity;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getDetailID() {
        return detailID;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public StartActivityEntity getStartActivity() {
        return startActivity;
    }

    /**
     * Timing block. limitMinute is an int that reads 0 when absent, while both time fields stay
     * raw strings.
     */
    public static class StartActivityEntity implements Serializable {
        /**
         * startTime
         * limitMinute
         * currentTime
         */

        private String startTime;
        private int limitMinute;

        private String currentTime;
        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }


        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setLimitMinute(int limitMinute) {
            this.limitMinute = limitMinute;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getLimitMinute() {
            return limitMinute;
        }
    }


}
