/*
 * Drives voice-question recording and playback for a FAQ screen. A permission request leads to
 * startRecording, which builds a timestamped .amr file under external storage, starts a
 * VoiceRecorder and shows a dialog whose background thread ticks once a second. The thread posts
 * messages to a Handler that refreshes the volume icon and elapsed time, and that stops the take
 * once the time limit is reached. The state, elapsedSeconds and amplitude fields are static, so
 * every instance shares them, while recorded and playing decide whether a new recording or a
 * playback may start. The BaseInjectView receives every UI change through its callbacks.
 */
package com.obdera.yucaischoolphone.faq.widget;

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
import android.widget.TextView;

import com.obdera.media.record.check.RecordCheck;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.audio.VoiceRecorder;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.permison.util.AudioRecordChecker;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;

import java.io.File;

public class AudioRecordHelper {
    /** state 录音器初始化(空闲) 录音中 录音后 **/
    private static int STATE_IDLE = 0;
    private static int STATE_RECORDING = 1;
    private static int STATE_RECORDED = 2;
    /**播放状态**/
    private boolean playing = false;
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
    /**
     * Static, so the recording phase is shared by all helpers and read by the timer thread. It
     * moves from IDLE to RECORDING in startRecording and to RECORDED in stopRecording, and it goes
     * back to IDLE after a too-short take or a failed start.
     */
    private static int state = STATE_IDLE;
    /**
     * 录音长度
     */
    private static int elapsedSeconds = 0;
    /**
     * amplitude 录音音量
     */
    private static double amplitude = 0.0;
    /**
     * 录音时间限制 2分钟
     */
    private static int maxSeconds = 120;
    /**
     * 最短录音时长 2秒
     */
    private static int minSeconds = 2;
    // 录音弹窗
    private Dialog recordDialog;
    // 录音文件的保存路径
    private String audioPath;
    // 音量大小
    private ImageView volumeImage;
    private TextView timeText;
    private Activity activity;
    private BaseInjectView view;
    private VoiceRecorder recorder;
    private final String[] permissions = {Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**录音播放器**/
    private MediaPlayer player;
    /**
     * Becomes true once a take of acceptable length exists or a stored question already has audio.
     * While it is true, startRecording does nothing and playAudio may play; the delete dialog
     * clears it.
     */
    private boolean recorded = false;
    private AnimationDrawable animation;
    public AudioRecordHelper(Activity activity, BaseInjectView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Bound to the looper of the thread that creates the helper. The timer sends what 200 on every
     * tick to refresh the volume icon and time, and what 100 when elapsedSeconds reaches
     * maxSeconds, which ends the take.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    updateVolumeImage();
                    break;
                case 100:
                    stopRecording();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops and releases the player, then drops the reference so isPlaying reports false
     * afterwards; with a null player this does nothing.
     */
    public void stopPlayer(){
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }

    }

    public boolean isPlaying(){
        return player != null && player.isPlaying();
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        if (!NetworkUtil.hasSdCard()) {
            ToastUtil.show(activity, "请插入SD卡");
            return;
        }
        // Starts only from a fresh state: no recording kept, not already recording, and nothing
        // playing.
        if (!recorded && !recorded &&  state != STATE_RECORDING && !playing) {
            // State is set before the timer thread starts so that its while loop sees RECORDING on
            // its first check.
            state = STATE_RECORDING;
            view.onResume();
            // The order matters: the file and recorder must exist before start, and the dialog's
            // timer reads the recorder's amplitude. Any exception drops state back to IDLE so that
            // a later call can try again.
            try {
                prepareRecordFile();
                recorder.start();
                showRecordDialog();
            } catch (Exception e) {
                state = STATE_IDLE;
                e.printStackTrace();
            }
        }
    }

    /**
     *   录音文件保存路径
     */
    private void prepareRecordFile() {
        // Builds the path as external storage root, then the audiopath config property, then a
        // <millis>.amr name. With no card it only shows a toast and does not create a recorder.
        if (NetworkUtil.hasSdCard()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + BaseConfig.getInstance().getConfig().getProperty("audiopath") + File.separator;
            setAudioPath(new File(path, createAudioFileName()).getPath());
            // 新建录音文件
            recorder = new VoiceRecorder(getAudioPath());
        } else {
            ToastUtil.show(activity, "sd卡不可用");
            return;
        }
    }
    /**
     * 显示录音弹窗
     */
    private void showRecordDialog() {
        // A new full-screen, untitled dialog is created for each take. The volume and time views
        // are looked up before the timer begins, because every tick writes to them.
        recordDialog = new Dialog(activity, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.faq_my_dialog);
        volumeImage = (ImageView) recordDialog.findViewById(R.id.dialog_img);
        timeText = (TextView) recordDialog.findViewById(R.id.tv_record_time);
        recordDialog.show();
        startTimer();
    }
    /**
     * 开始录音计时
     */
    private void startTimer() {
        // Polls while state stays RECORDING. Each pass sleeps one second, increments
        // elapsedSeconds, samples amplitude and posts what 200. Once elapsedSeconds reaches
        // maxSeconds (120; a value of 0 would turn the limit off), it posts what 100 instead and
        // skips the sleep, repeating until stopRecording changes state and the loop ends.
        new Thread() {
            public void run() {
                elapsedSeconds = 0;
                while (state == STATE_RECORDING) {
                    Message msg = new Message();
                    if (elapsedSeconds >= maxSeconds && 0 != maxSeconds) {
                        msg.what = 100;
                        handler.sendMessage(msg);
                        continue;
                    }
                    try {
                        Thread.sleep(1000);
                        elapsedSeconds += 1;
                        // Checked again after the sleep, because stopRecording may have stopped
                        // the recorder during it.
                        if (state == STATE_RECORDING) {
                            amplitude = recorder.getAmplitude();
                        }
                        msg.what = 200;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    /**
     * 结束录音
     */
    public void stopRecording() {
        // Makes a second stop harmless, for example when the timer's what 100 arrives after the
        // user has already stopped.
        if (state == STATE_RECORDING) {
            state = STATE_RECORDED;
            if (recordDialog.isShowing())
                recordDialog.dismiss();
            // Stop recording.
            try {
                // A failing stop is only logged; the length check below still runs.
                recorder.stop();
                amplitude = 0.0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            //对比录音时长 不符合录音最低时长的不合格
            if(elapsedSeconds < minSeconds){
                // With minSeconds at 2, a take stopped after one tick is rejected: state returns
                // to IDLE and recorded stays false so the user can record again. The file already
                // written is not deleted here.
                CenterToast.showWithBackground(activity, R.drawable.record_bg, "录音不能少于1秒!");
                //重新录音
                state = STATE_IDLE;
                // 初始化录音状态
                view.onResume();
                return;
            }else{
                // An accepted take of, say, 45 seconds shows 45' as its length and 75 as the time
                // remaining out of a fixed 120.
                view.onPause();
                view.onStatusChanged(R.drawable.img_audioquestio03);
                //修改状态表示已录音
                recorded = true;
                //录音时长
                view.onTextChanged(elapsedSeconds + "'");
                //剩余时长
                int minus = 120 - elapsedSeconds;
                view.onMessage(minus+"");
            }
        }
    }

    /**
     * 更新录音音量图标
     */
    private void updateVolumeImage() {
        // Runs on the handler's thread. The amplitude shown is the last value the timer thread
        // sampled, and the time text shows whole seconds.
        timeText.setText("" + elapsedSeconds);
        // Buckets: below 800 is level 01, 800–5000 is 02, 5000–14000 is 03, 14000–28000 is 04, and
        // 28000 or above is 05.
        if (amplitude < 200.0) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude >= 200.0 && amplitude < 400) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude >= 400.0 && amplitude < 800) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude >= 800.0 && amplitude < 1600) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude >= 1600.0 && amplitude < 3200) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude >= 3200.0 && amplitude < 5000) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude >= 5000.0 && amplitude < 7000) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude >= 7000.0 && amplitude < 10000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude >= 10000.0 && amplitude < 14000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude >= 14000.0 && amplitude < 17000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude >= 17000.0 && amplitude < 20000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude >= 20000.0 && amplitude < 24000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude >= 24000.0 && amplitude < 28000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude>= 28000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_05);
        }
    }
    //生成文件名
    private String createAudioFileName() {
        // The name is a millisecond timestamp, so two files created in the same millisecond would
        // get the same name.
        return String.valueOf(System.currentTimeMillis()) + ".amr";
    }

    /**
     *录音文件保存路径
     */
    public String getAudioPath() {
        // Never returns null; an unset path reads as an empty string.
        return audioPath == null ? "" : audioPath;
    }

    public void setAudioPath(String audioPath) {
        if ("".equals(audioPath) && audioPath == null) {
            this.audioPath = "";
        } else {
            this.audioPath = audioPath;
        }
    }
    /**
     * 重新录音弹窗 是否删除录音
     */
    public void showDeleteAudioDialog(final FaqQuestion question) {
        // Confirming resets the view, deletes the file and the question's audio path, and clears
        // recorded so that recording is allowed again. It also resets the remaining time to 120.
        // The no button only closes the dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
        confirmDialog.show();
        confirmDialog.setButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.is) {
                    confirmDialog.cancel();
                    // 初始化录音状态
                    view.onResume();
                    //删除录音
                    deleteAudioFile(question);
                    recorded = false;
                    view.onDataChanged(null);
                    view.onMessage(120+"");
                } else if (v.getId() == R.id.no) {
                    confirmDialog.cancel();
                }
            }
        },"是否删除该图片/录音？", "否", "是");
    }
    /**
     *   删除录音
     */
    private void deleteAudioFile(FaqQuestion question) {
        if (NetworkUtil.hasSdCard()) {
            // The file is deleted only if it exists, but the stored path and the question's arm
            // path are cleared either way.
            File deleteFile = new File(getAudioPath());
            if(deleteFile.exists()){
                deleteFile.delete();
            }
            setAudioPath(null);
            question.setArmPath(null);
        } else {
            ToastUtil.show(activity, "sd卡不可用");
            return;
        }
    }

    /**
     * 播放录音
     */
    public void playAudio(String audioPath) {
        // Works as a toggle. With a kept recording, no active recording and nothing playing, it
        // builds a new player; otherwise, if the player is running, it stops the animation and
        // playback.
        if (recorded && state != STATE_RECORDING && !playing) {
            try {
                if (player != null)
                    player.release();
                // A new MediaPlayer is made for each play, and prepare() runs synchronously.
                // Setting playing right after means a second tap takes the stop branch below
                // instead of creating another player.
                player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                playing = true;
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        showPlayingAnimation();
                        view.onTextChanged(FaqMediaHelper.formatDuration(player.getDuration()));
                        player.start();
                    }
                });
                // When playback ends on its own, only the animation stops and playing is cleared.
                // The player stays allocated until stopPlayer or the next play releases it.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopPlayingAnimation();
                        if(playing){
                            playing = false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(player != null && player.isPlaying()){
            stopPlayingAnimation();
            stopPlayer();
            playing = false;
        }

    }
    //播放录音动画
    private void showPlayingAnimation() {
        if (view != null) {
            view.onStatusChanged(R.drawable.recording_animation);
        }
        // The cast assumes the icon view's drawable is an AnimationDrawable; any other drawable
        // type throws ClassCastException.
        animation = (AnimationDrawable) view.getIconView().getDrawable();
        animation.start();
    }
    /**
     * Expects showPlayingAnimation to have set animation. It restores the static icon first and
     * stops the frames only if they are running.
     */
    public void stopPlayingAnimation() {
        view.onStatusChanged(R.drawable.img_audioquestio03);
        if (animation.isRunning())
            animation.stop();
    }
    /**问题列表中显示录音**/
    public void showAudioInQuestion(FaqQuestion question) {
        // A question with a stored audio path is shown as already recorded, which lets playAudio
        // play it.
        if (question.getArmPath() != null) {
            view.onPause();
            view.onPositionChanged(R.drawable.btn_audioquestions_playsound_normal);
            view.onStatusChanged(R.drawable.img_audioquestio03);
            recorded = true;
        }
    }
    /**
     * 请求录音和读写sd卡的权限
     */
    public void requestRecordPermission() {
        // Once all three permissions are granted, recording starts if either check reports the
        // microphone usable; otherwise a toast says the microphone is blocked.
        PermissionDialogs.request(activity, new ActionCallback() {
            @Override
            public void onGranted() {
                // 获取录音和sd卡写入权限成功
                if (RecordCheck.canRecord() || AudioRecordChecker.isMicAvailable()) {
                    // 开始录音
                    startRecording();
                } else {
                    // 录音权限被禁
                    showPermissionFailToast();
                }
            }

            @Override
            public void onDenied() {
                // 没有权限，可引导设置
                ToastUtil.show(activity, R.string.request_audio_fail);
            }
        }, activity.getString(R.string.request_request_audio_and_storage_hint),
                activity.getString(R.string.request_audio_and_storage_hint), permissions);
    }

    /**
     * 录音权限被禁,影响录音提示
     */
    private void showPermissionFailToast() {
        // Posted through the handler so the toast is shown on the handler's thread, whatever
        // thread calls onGranted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, R.string.live_audio_right_set_fail);
            }
        });
    }


}
