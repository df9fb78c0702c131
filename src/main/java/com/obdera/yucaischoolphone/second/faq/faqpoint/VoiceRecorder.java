/*
 * Drives a tap-to-record voice answer. After the permission and microphone checks it starts an AMR
 * recording into a timestamped file on external storage. It shows a fullscreen dialog whose level
 * icon and second counter a background thread updates once per second through uiHandler, and it
 * stops on request or at maxSeconds. A recording shorter than minSeconds is rejected. A kept one
 * swaps the record button for the playback row and delete button, and the recorded flag blocks new
 * recordings until showDeleteConfirm removes the file. Playback through MediaPlayer toggles on
 * repeated calls, and the prepared flag keeps recording and playback from overlapping.
 */
package com.obdera.yucaischoolphone.second.faq.faqpoint;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.media.record.check.RecordCheck;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.permison.util.AudioRecordChecker;

import java.io.File;

public class VoiceRecorder {
    private Activity activity;
    //开始录音，结束，发送
    private ImageView recordButton;
    //播放录音
    private ImageView playImage;
    //录音时长
    private TextView durationText;
    /**
     * Elapsed whole seconds of the current recording, reset to 0 when the timer thread starts and
     * incremented after each one-second sleep; like the other static fields below, it is shared by
     * every instance of this class.
     */
    private static int seconds = 0;
    //最大时长，2分钟
    private static int maxSeconds = 120;
    //最小时长 2秒
    private static int minSeconds = 2;

    //录音为空
    private static int STATE_IDLE = 0;
    //录音中
    private static int STATE_RECORDING = 1;
    //录音结束
    private static int STATE_FINISHED = 2;
    //记录录音状态
    private static int state = STATE_IDLE;
    /**
     * Latest level sampled from the recorder by the timer thread and read by updateAmplitudeIcon
     * on the handler's thread; reset to 0 when recording stops.
     */
    private static double amplitude = 0.0;
    /**
     * Handed to PermissionDialogs.request: microphone plus storage read and write, because the
     * recording is written as a file on external storage.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created anew by initRecorder for each recording with the target file path; the timer thread
     * polls its amplitude.
     */
    private com.obdera.yucaischoolphone.faq.audio.VoiceRecorder recorder;
    private Dialog recordDialog;
    private ImageView dialogImage;
    private TextView dialogTimeText;
    private String filePath;
    private LinearLayout playbackRow;
    private ImageView deleteButton;
    /**
     * True once a recording of at least minSeconds is kept; startRecording refuses while it is set
     * and playRecord refuses until it is set, and only confirming the delete dialog clears it.
     */
    private boolean recorded = false;
    private MediaPlayer mediaPlayer;
    /**
     * Set while playback is under way (or through setPrepared) and cleared when playback completes
     * or a repeated playRecord call stops it; while true, startRecording does nothing and
     * playRecord acts as a stop.
     */
    private boolean prepared = false;
    private AnimationDrawable playAnimation;
    //handler处理电平显示和计时
    private Handler uiHandler = new Handler() {
        // Code 200 is the per-second tick that redraws the level icon and counter; code 100
        // arrives once seconds reaches maxSeconds and stops the recording. Both run on the thread
        // that constructed this object, which must have a Looper for the no-argument Handler.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    updateAmplitudeIcon();
                    break;
                case 100:
                    stopRecording();
                    break;
                default:
                    break;
            }
        }
    };

    public VoiceRecorder(Activity activity, ImageView recordButton, ImageView playImage, TextView durationText, LinearLayout playBackRow, ImageView deleteButton) {
        this.activity = activity;
        this.recordButton = recordButton;
        this.playImage = playImage;
        this.durationText = durationText;
        this.playbackRow = playBackRow;
        this.deleteButton = deleteButton;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Stops and releases the player and drops the reference, so isPlayingAudio then reports false
     * and the next playRecord builds a fresh player.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlayingAudio() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // Checked before the state guards, so a missing card is reported even when a recording is
        // already kept.
        if (!NetworkUtil.hasSdCard()) {
            ToastUtil.show(activity, "请插入SD卡");
            return;
        }
        // A kept recording must be deleted first, a second start while recording is ignored, and
        // playback in progress blocks recording.
        if (recorded || state == STATE_RECORDING || prepared) {
            return;
        }
        // State must become STATE_RECORDING before the timer thread starts, because that thread's
        // loop runs only while this value holds.
        state = STATE_RECORDING;
        try {
            initRecorder();
            recorder.start();
            showRecordDialog();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or starting the recorder throws, state returns to idle so a later tap
            // can retry, and neither the dialog nor the timer is started.
            state = STATE_IDLE;
        }
    }


   /*
    初始化录音环境
     */

    private void initRecorder() {
        if (NetworkUtil.hasSdCard()) {
            // The path is the external storage root, then the folder named by the "audiopath"
            // config property, then a "<millis>.amr" name from generateFileName, so each recording
            // gets its own file.
            String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BaseConfig.getInstance().getProperties().getProperty("audiopath") + File.separator;
            File file = new File(audioPath, generateFileName());
            setFilePath(file.getPath());
            recorder = new com.obdera.yucaischoolphone.faq.audio.VoiceRecorder(getFilePath());
        } else {
            ToastUtil.showWarning(activity, "sd卡不可用");
        }
    }


    /**
     * 录音界面
     */
    private void showRecordDialog() {
        // Fullscreen, title-less dialog; its dialog_img and tv_record_time views are kept for
        // updateAmplitudeIcon, and the timer starts only after the views are looked up.
        recordDialog = new Dialog(activity, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.faq_my_dialog);
        dialogImage = (ImageView) recordDialog.findViewById(R.id.dialog_img);
        dialogTimeText = (TextView) recordDialog.findViewById(R.id.tv_record_time);
        recordDialog.show();
        startTimer();
    }

    //开启计时器
    private void startTimer() {
        // Loop lives while state is STATE_RECORDING. Each pass sleeps one second, increments
        // seconds, samples the amplitude and posts 200. Once seconds reaches a non-zero maxSeconds
        // it posts 100 instead. The loop ends when stopRecording, on the handler's thread, moves
        // state away from recording.
        new Thread() {
            public void run() {
                seconds = 0;
                while (state == STATE_RECORDING) {
                    Message message = new Message();
                    if (seconds >= maxSeconds && maxSeconds != 0) {
                        message.what = 100;
                        uiHandler.sendMessage(message);
                    } else {
                        try {
                            sleep(1000);
                            seconds++;
                            // Re-checked after the sleep because stopRecording may have run in the
                            // meantime.
                            if (state == STATE_RECORDING) {
                                amplitude = recorder.getAmplitude();
                            }
                            message.what = 200;
                            uiHandler.sendMessage(message);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // This guard makes repeated calls harmless, for example a user stop that arrives together
        // with the max-duration 100 message.
        if (state != STATE_RECORDING)
            return;
        // Changing state first is what ends the timer thread's loop.
        state = STATE_FINISHED;
        if (recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        try {
            recorder.stop();
            amplitude = 0.0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: stopped after 1 tick, seconds is 1 < minSeconds 2, so the UI returns to the
        // record button and state goes back to idle; after 5 ticks the playback row appears with
        // "5" as the duration and recorded becomes true.
        if (seconds < minSeconds) {
            CenterToast.showWithBackground(activity, R.drawable.record_bg, "录音不能少于1秒!");
            state = STATE_IDLE;
            playbackRow.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
        } else {
            playbackRow.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            playImage.setImageResource(R.drawable.img_audioquestio03);
            recorded = true;
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(seconds + "");
        }
    }

    //监听不同电平显示不同的图片
    private void updateAmplitudeIcon() {
        dialogTimeText.setText(seconds + "");
        // Maps amplitude to one of five level images: below 800 gives record_animate_01, 800 up to
        // 5000 gives 02, 5000 up to 14000 gives 03, 14000 up to 28000 gives 04, and 28000 or more
        // gives 05; for example 3000 shows 02.
        if (amplitude < 200.0) {
            dialogImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude >= 200.0 && amplitude < 400.0) {
            dialogImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude >= 400.0 && amplitude < 800.0) {
            dialogImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude >= 800.0 && amplitude < 1600.0) {
            dialogImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude >= 1600.0 && amplitude < 3200.0) {
            dialogImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude >= 3200.0 && amplitude < 5000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude >= 5000.0 && amplitude < 7000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude >= 7000.0 && amplitude < 10000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude >= 10000.0 && amplitude < 14000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude >= 14000.0 && amplitude < 17000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude >= 17000.0 && amplitude < 20000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude >= 20000.0 && amplitude < 24000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude >= 24000.0 && amplitude < 28000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude >= 28000.0) {
            dialogImage.setImageResource(R.drawable.record_animate_05);
        }
    }

    /**
     * 生成文件名称
     */
    private String generateFileName() {
        return String.valueOf(System.currentTimeMillis()) + ".amr";
    }


    public String getFilePath() {
        // Never returns null: an unset or cleared path comes back as an empty string.
        return filePath == null ? "" : filePath;
    }


    public void setFilePath(String filePath) {
        if ("".equals(filePath) && filePath == null) {
            this.filePath = "";
        } else {
            this.filePath = filePath;
        }
    }


    public void showDeleteConfirm() {
        final ConfirmDialog dialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
        dialog.show();
        dialog.setButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button R.id.is hides the playback row, brings back the record
                // button, deletes the file and clears recorded so startRecording works again;
                // R.id.no only closes the dialog.
                if (v.getId() == R.id.is) {
                    dialog.cancel();
                    playbackRow.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    deleteRecordFile();
                    recorded = false;
                } else if (v.getId() == R.id.no) {
                    dialog.cancel();
                }
            }
        }, "是否删除该图片/录音？", "否", "是");
    }

    /**
     * 删除文件
     */
    private void deleteRecordFile() {

        if (NetworkUtil.hasSdCard()) {
            File file = new File(getFilePath());
            if (file.exists()) {
                file.delete();
            }
            // After the path is cleared, getFilePath returns an empty string.
            setFilePath(null);
        } else {
            ToastUtil.showWarning(activity, "sd卡不可用");
        }

    }

    public void playRecord(String filePath) {
        // Acts as a toggle. With no kept recording, while recording, or while playback is already
        // running (prepared), it only stops a playing player and clears prepared, so a second tap
        // on the play control stops playback.
        if (!recorded || state == STATE_RECORDING || prepared) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopPlayAnimation();
                stopPlayer();
                prepared = false;
            }
            return;
        }
        try {
            // Any earlier player is released before a new one is built for the given filePath.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            // prepare() above runs synchronously; prepared is set right after it, so recording and
            // a second play call are blocked until completion or a stop.
            prepared = true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startPlayAnimation();
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(FaqMediaHelper.formatDuration(mediaPlayer.getDuration()));
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion restores the still play icon and clears prepared, allowing the
                    // next play or a new recording.
                    stopPlayAnimation();
                    if (prepared) {
                        prepared = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the player is released and nulled, so isPlayingAudio and
            // stopPlayer see no player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void startPlayAnimation() {
        playImage.setImageResource(R.drawable.recording_animation);
        // The recording_animation drawable is cast to AnimationDrawable and kept so
        // stopPlayAnimation can stop it later.
        playAnimation = (AnimationDrawable) playImage.getDrawable();
        playAnimation.start();
    }

    public void stopPlayAnimation() {
        playImage.setImageResource(R.drawable.img_audioquestio03);
        if (playAnimation.isRunning()) {
            playAnimation.stop();
        }
    }

    /**
     * 申请录音及存储权限后开始录音
     */
    public void requestPermissionsAndRecord() {
        PermissionDialogs.request(activity, new ActionCallback() {
            @Override
            public void onGranted() {
                // Recording starts if either microphone check passes; otherwise only a failure
                // toast is shown.
                if (RecordCheck.canRecord() || AudioRecordChecker.isMicAvailable()) {
                    startRecording();
                } else {
                    showPermissionFailed();
                }
            }

            @Override public void onDenied() {
                ToastUtil.show(activity, R.string.request_audio_fail);
            }
        }, activity.getString(R.string.request_request_audio_and_storage_hint),
                activity.getString(R.string.request_audio_and_storage_hint), requiredPermissions);
    }

    /**
     * 显示提示框
     */
    private void showPermissionFailed() {
        // Posted through uiHandler so the toast runs on the handler's thread, whichever thread
        // delivers onGranted.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, R.string.live_audio_right_set_fail);
            }
        });
    }

}
