/*
 * Shows a timed in-class test for one scene and counts it down. It polls the server every five
 * seconds for the joined and total counts. On the first successful reply it works out the
 * remaining time from the server clock and the push time, then starts a one-second countdown.
 * Countdown ticks run on a Timer thread and post to timerHandler, which redraws the progress bar
 * and the mm:ss text on the main thread. At zero, the handler stops both timers and shows a finish
 * dialog. A null countdownTimer is the shared sign that the countdown has not started yet.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.widget.ProgressView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.sign.StatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 描述：随堂测试
 */
public class InTestActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView backView;
    private TextView timeView;
    private Button checkResultButton;
    private ProgressView progressView;
    private String sceneId;
    private String sceneName;
    /**
     * 以下为随堂测试数据接口使用字段
     */
    private long totalSeconds = 60;
    /**
     * Set once by the network callback, then decremented by the countdown thread and read by
     * timerHandler.
     */
    private long remainingSeconds;
    private Timer pollTimer;
    private TimerTask pollTask;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Server time minus push time, in seconds; kept only as the input to remainingSeconds.
     */
    private long elapsedSeconds;
    private TextView totalNumView;
    private TextView signNumView;
    private TextView testStateView;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.in_test_layout);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Both extras are read without checks; a missing scene id goes straight into the request
        // parameters and the signed string.
        sceneId = intent.getStringExtra("sceneTeachID");
        sceneName = intent.getStringExtra("sceneTeachName");
        //请求接口获取数据,先立即请求一次
        requestInTestData(sceneId);
        // The schedule below has zero delay, so the timer fires once more straight after the call
        // above, then every 5000 ms until cancelled.
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // 调用接口获取数据
                requestInTestData(sceneId);
            }
        };
        pollTimer.scheduleAtFixedRate(pollTask, 0, 5000);

    }

    /**
     * 启动倒计时定时任务
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The first tick runs at zero delay, so the display drops by one second as soon as
                // the countdown starts, e.g. 400 becomes 399.
                remainingSeconds -= 1;
                // Clamping at zero means the handler always receives a final 0, which is what
                // triggers the finish dialog; only the tasks are cancelled here, and the Timer
                // objects stay until stopTimers runs.
                if (remainingSeconds <= 0) {
                    remainingSeconds = 0;
                    //把请求接口的定时器停掉
                    pollTask.cancel();
                    //把自己也停掉
                    this.cancel();
                }
                //让倒计时显示剩余的时间
                timerHandler.sendEmptyMessage(0);
            }
        };
        countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
    }

    /***************************************************************************************************
     * 销毁时停止线程
     **************************************************************************************************/
    @Override
    protected void onDestroy() {
        //停止定时器
        stopTimers();
        super.onDestroy();
    }

    /**
     * Each pair is nulled after it is cancelled, so a second call does nothing; this lets both
     * showFinishDialog and onDestroy call it.
     */
    private void stopTimers() {
        if (pollTask != null) {
            pollTimer.cancel();
            pollTask.cancel();
            pollTimer = null;
            pollTask = null;
        }

        if (countdownTask != null) {
            countdownTimer.cancel();
            countdownTask.cancel();
            countdownTimer = null;
            countdownTask = null;
        }
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.bar_title);
        backView = (TextView) findViewById(R.id.bar_left);
        totalNumView = (TextView) findViewById(R.id.total_number_tv);
        signNumView = (TextView) findViewById(R.id.sign_number_tv);
        testStateView = (TextView) findViewById(R.id.test_state_tv);
        // Widens the tap area of the small back text by 80 on each side.
        ScreenUtil.expandTouchArea(backView, 80, 80, 80, 80);
        timeView = (TextView) findViewById(R.id.time_tv);
        titleView.setText("随堂测试");
        progressView = (ProgressView) findViewById(R.id.progress_view);
        checkResultButton = (Button) findViewById(R.id.check_result);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(this);
        checkResultButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.check_result:
                // Hands the same scene id and name to the statistics screen; a null name is
                // replaced with an empty string before it is put in the intent.
                Intent intent = new Intent(activity, StatisticsActivity.class);
                intent.putExtra("title", "查看结果");
                intent.putExtra("sceneTeachID", sceneId);
                if(sceneName==null){
                    sceneName = "";
                }
                intent.putExtra("sceneTeachName", sceneName);
                startActivity(intent);
                break;
        }
    }

    /**
     * 用handler刷新倒计时显示
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    //进度条显示时间
                    int currentProgress = (int) (((totalSeconds - remainingSeconds) * 100) / (float) totalSeconds);
                    progressView.setProgress(currentProgress);
                    //文字显示时间
                    timeView.setText(formatTime(remainingSeconds));
                    //直到剩余时间为0，做相应处理
                    if (remainingSeconds == 0) {
                        //显示测试结束
                        testStateView.setText("测试已结束");
                        //停止倒计时
                        //弹出对话框，让用户做出反馈
                        showFinishDialog();
                    }
                }
            }
        }
    };

    //把时间转换成分钟与秒钟
    private String formatTime(long time) {
        // Minutes are not capped at 59: 125 gives "02:05" and 3700 gives "61:40".
        long mins = time / 60;
        long secs = time % 60;
        return String.format("%02d:%02d", mins, secs);
    }

    /**
     * 随堂考试结束弹出对话框
     */
    CustomDialog finishDialog;

    /**
     * Stops both timers first so no more ticks arrive. The dialog is built once, centred at a
     * third of the screen width, and reused on later calls.
     */
    private void showFinishDialog() {
        //停掉定时器
        stopTimers();
        if (finishDialog == null) {
            finishDialog = new CustomDialog(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View containView = inflater.inflate(R.layout.test_finish_view, null);
            finishDialog.setContentView(containView);
            Window window = finishDialog.getWindow();
            //  设置对话框显示的位置
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;//居中
            int width = ((WindowManager) getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            wl.width = width * 1 / 3;//1/3屏幕宽
            // 设置显示位置
            window.setAttributes(wl);
            //设置点击背景对话框消失
            finishDialog.setCanceledOnTouchOutside(true);
        }
        if (!finishDialog.isShowing()) {
            finishDialog.show();
        }
    }

    //获取服务器端数据
    private void requestInTestData(String sceneId) {
        // Builds a signed GET query. The signed string repeats sceneId and the platformSource
        // value "1" that are also sent as parameters, so a change to one has to be made in the
        // other.
        Properties props = BaseConfig.getInstance().getConfig();
        String time = DateUtils.format(new Date());
        Map<String, String> params = new HashMap<>();
        String version = AppUtil2.getVersionName(this);
        params.put("time", time);
        params.put("version", version);
        params.put("platformSource", "1");
        params.put("ltime", PageExtra.getLongTime());
        params.put("sceneTeachID", sceneId);
        String pkey = SignUtils.sign(sceneId + "1" + props.getProperty("PERSONAL_KEY3") + version + PageExtra.getToken());
        params.put("pkey", pkey);
        String url_exercises = props.getProperty("courseapi")
                + props.getProperty("COURSE_IN_TEST_DATA_INTERFACE");
        url_exercises = StringUtils.buildUrl(url_exercises, params);
        StringRequest request = new StringRequest(StringRequest.Method.GET,
                url_exercises, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, which is why views are set
                // directly here.
                LogUtil.i("intest", "response = " + response);
                boolean isEmpty = TextUtils.isEmpty(response);
                // 响应内容不为空
                if (!isEmpty) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            // 返回码
                            String code = jsonObject.getString("code");
                            // Only code "1" is handled; other codes and a reply without "code" are
                            // ignored, and polling goes on.
                            if ("1".equals(code)) {// 查询成功
                                String currentDate = jsonObject.optString("currentDate").trim();//服务器当前时间
                                String joinNum = jsonObject.optString("joinNum").trim();//签到人数
                                // The message text is read but not used.
                                jsonObject.optString("msg").trim();
                                String sceneTeachTime = jsonObject.optString("sceneTeachTime").trim();//测试时间
                                String totalNum = jsonObject.optString("totalNum").trim();//总人数
                                String pushTime = jsonObject.optString("pushTime").trim();//测试开始时间
                                totalNumView.setText("/" + totalNum);
                                signNumView.setText(joinNum);
                                //倒计时尚未开始时初始化倒计时
                                if(countdownTimer==null) {
                                    // An empty test time, or the literal text "null", counts as
                                    // already finished.
                                    if(TextUtils.isEmpty(sceneTeachTime)||"null".equals(sceneTeachTime)){
                                         remainingSeconds = 0;
                                    }else{
                                        //测试时间的总数
                                        totalSeconds = (Integer.valueOf(sceneTeachTime)) * 60;
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // Both instants come from server strings, so the device
                                        // clock plays no part in the remaining time.
                                        long currentTimeMillis = simpleDateFormat.parse(currentDate).getTime() / 1000;
                                        long pushTimeMillis = simpleDateFormat.parse(pushTime).getTime() / 1000;
                                        //测试已经进行的时间
                                        elapsedSeconds = currentTimeMillis - pushTimeMillis;
                                        //剩余可以测试时间的总数
                                        remainingSeconds = totalSeconds - elapsedSeconds;
                                    }
                                    // A test that is already over stops polling but still starts
                                    // the countdown, whose first tick posts 0 and brings up the
                                    // finish dialog.
                                    if (remainingSeconds <= 0) {
                                        remainingSeconds = 0;
                                        pollTask.cancel();
                                    }
                                    startCountdown();
                                    //立刻显示一次时间
                                    timerHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("intest", "error = " + error.toString());
            }
        });


        // Queued on the app-wide Volley queue under the activity's tag.
        BaseApplication.getInstance().addToRequestQueue(request, tag);

    }


}
