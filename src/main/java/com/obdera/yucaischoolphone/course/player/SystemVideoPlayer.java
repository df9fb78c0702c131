package com.obdera.yucaischoolphone.course.player;

import android.content.Context;

import com.obdera.classroom.cdelplayer.CdelVideoPlayer;
import com.obdera.yucaischoolphone.course.player.data.PlayDataManager;

/**
 * The player on the system's media engine. It plays at normal speed only.
 */
public class SystemVideoPlayer extends CdelVideoPlayer {

    public SystemVideoPlayer(Context context, int type, PlayDataManager playData) {
        super(context, type);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(1.0f);
    }
}
