/*
 * Records microphone audio to one AMR narrowband file. The constructor configures and prepares a
 * MediaRecorder, and preparation errors are only logged. stop releases the recorder and clears the
 * field; a later start rebuilds it with the same output path, so a new recording overwrites the
 * previous file. getAmplitude reports the recorder's peak level, or 0 when no recorder exists.
 */
package com.obdera.yucaischoolphone.faq.audio;

import android.media.MediaRecorder;

import com.obdera.frame.log.LogUtil;

import java.io.IOException;

/**
 * 录制声音类 这里主要是对MediaRecorder的使用 录制所需要
 */
public class VoiceRecorder {

    private MediaRecorder recorder = new MediaRecorder();
    String outputPath;

    public VoiceRecorder(String outputPath) {
        this.outputPath = outputPath;
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputPath);
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            LogUtil.e("MyRecorder", e.toString());
        } catch (IOException e) {
            LogUtil.e("MyRecorder", e.toString());
        }
    }

    public void start() {
        // The field is null only after stop, and this rebuild repeats the constructor's setup.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);
            try {

                recorder.prepare();

            } catch (IllegalStateException e) {
                LogUtil.e("MyRecorder", e.toString());
            } catch (IOException e) {
                LogUtil.e("MyRecorder", e.toString());
            }

        }
        recorder.start();
    }

    public void stop() {
        // A failing stop, such as one right after start with no audio captured, is logged. The
        // finally block still frees the recorder and clears the field.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                LogUtil.e("MyRecorder", e.toString());
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    public double getAmplitude() {
        // MediaRecorder.getMaxAmplitude returns the peak since the previous call, so repeated
        // polling gives a level for each interval.
        if (recorder != null)
            return recorder.getMaxAmplitude();
        return 0;
    }


}
