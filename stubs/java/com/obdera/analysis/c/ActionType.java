// Stand-in for the maker's analytics library (com.obdera.analysis): player actions, stored by code.
package com.obdera.analysis.c;

public enum ActionType {
    START_PLAY_VIDEO(1), STOP_PLAY_VIDEO(2), PAUSE(3), CONTINUE(4), DRAG(5), CHANGE_SPEED(6), CHANGE_VIDEO_EFFECT(7),
    VOLUME(8), SET_COLOR(9), SET_FRONT_OR_BG(10), LAST_LECTURE(11), NEXT_LECTURE(12), NEXT_LECTURE_AUTO(13);

    private final int code;

    ActionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
