package com.obdera.yucaischoolphone.course.player;

import android.content.Context;

import com.obdera.classroom.cdelplayer.CdelVideoPlayer;
import com.obdera.yucaischoolphone.course.player.data.PlayDataManager;

/**
 * The player on the Vitamio engine, which can change the playback speed.
 */
public class VitamioVideoPlayer extends CdelVideoPlayer {

    public VitamioVideoPlayer(Context context, int type, PlayDataManager playData) {
        super(context, type);
    }
}
