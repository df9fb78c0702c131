/*
 * Checks whether the microphone can really record. It opens an AudioRecord with the shared static
 * settings, starts it, and reads back its recording state. It then stops and releases the recorder
 * before returning the result.
 */
package com.obdera.yucaischoolphone.permison.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音权限检查
 */
public class AudioRecordChecker {

    /**
     * These public static settings are read on every call, so changing one affects every later
     * check. With the defaults, one second of audio is 44100 frames x 2 channels x 2 bytes =
     * 176400 bytes.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSize = 0;

    /**
     * 验证麦克风可用性
     */
    public static boolean isMicAvailable(){

        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource,sampleRate,channelConfig,audioFormat,bufferSize);

        try{
            /**
             * 未授权android.permission.RECORD_AUDIO权限时该语句不一定抛出异常，
             * 因此后面再判断录音状态
             */
            audioRecord.startRecording();
        }catch (IllegalStateException e){
            e.printStackTrace();

        }

        // The result comes from the recorder's state, not from whether an exception was thrown. A
        // recorder that did not start is released and reported as unavailable.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
            audioRecord.release();
            return false;
        }else{

            // Stop and release each have their own try, so a failing stop still lets release run
            // and the result stays true.
            try{
                audioRecord.stop();
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                audioRecord.release();
            }catch (Exception e){
                e.printStackTrace();
            }

            return true;
        }
    }
}
