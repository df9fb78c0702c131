/*
 * Loads three raw sounds into a SoundPool with at most four streams at once, and plays them by
 * index at the music stream's current relative volume. The constructor starts loading. play and
 * stopAll use the IDs it stores. release must come last, because it nulls the pool and the audio
 * manager that play relies on.
 */
package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.obdera.yucaischoolphone.R;

public class ShakeSoundPlayer {
    private SoundPool soundPool;
    private AudioManager audioManager;

    private static final int NO_SOUND = -1;

    /**
     * Sound IDs returned by load, in the same order as soundIds; play passes them to
     * SoundPool.play.
     */
    private int[] streamIds;

    /**
     * Holds the stream IDs returned by play, indexed by sound position.
     */
    private int[] playingIds = new int[soundIds.length];

    private static final int[] soundIds = {
            R.raw.shake_sound_male,
            R.raw.shake_match,
            R.raw.shake_coin
    };

    public ShakeSoundPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        streamIds = new int[soundIds.length];
        for (int i = 0; i < soundIds.length; i++) {
            streamIds[i] = soundPool.load(context, soundIds[i], 1);
        }
    }

    /**
     * @param sound index of the sound; -1 plays nothing
     */
    public void play(int sound) {
        if (sound != NO_SOUND) {
            float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 返回当前AudioManager对象的最大音量值


            float mMaxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 计算得到播放音量
            float volume = currentVolume / mMaxStreamVolume;
            // Volume is the current level over the maximum, so 5 of 15 gives about 0.33 on both
            // channels. Playback uses priority 1, no loop and normal rate. An index outside the
            // three sounds plays nothing but is still logged.
            if (sound >= 0
                    && sound <= soundIds.length - 1)
                playingIds[sound] = soundPool.play(streamIds[sound],
                        volume, volume, 1, 0, 1.0f);
            Log.v("SoundPoolPlayer",
                    String.format("当前音量:%f,系统最大音量:%f,音量为:%f.",
                            currentVolume, mMaxStreamVolume, volume));
        }
    }

    /**
     * Stop all sound
     */
    public void stopAll() {
        if (soundPool != null && streamIds != null) {
            for (int i = 0; i < playingIds.length; i++) {
                soundPool.stop(playingIds[i]);
            }
        }
    }

    /**
     * Release resources
     * 释放资源
     */
    public void release() {
        // Streams are stopped before the pool is released, and the fields are nulled afterwards so
        // that stopAll then does nothing.
        stopAll();
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
        streamIds = null;
        audioManager = null;
    }

}
