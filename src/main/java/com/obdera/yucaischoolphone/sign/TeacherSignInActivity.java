/*
 * Drives a teacher's sign-in screen for the current lesson: it fetches the class's sign-in list
 * and shows student avatars in a grid, or a no-data or network-retry state. Network results from
 * `TeacherSignDataController` go through `signCallback` into `handleSignData`, which posts a code
 * to `messageHandler`; the UI is updated there on the main thread. Tapping a student opens a
 * dialog whose unsigned option posts a signed request through Volley and then reloads the list.
 * `loadSignTypes` reads which sign-in type is selected for the syllabus over RxJava. A one-second
 * timer started in `onResume` and stopped in `onPause` shows elapsed lesson time until the
 * lesson's end.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ClickThrottle;
import com.obdera.yucaischoolphone.phone.view.DataCallback;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.sign.adapter.StudentAvatarAdapter;
import com.obdera.yucaischoolphone.sign.config.TeacherSignDataController;
import com.obdera.yucaischoolphone.sign.entity.SignTypInfo;
import com.obdera.yucaischoolphone.sign.entity.Student;
import com.obdera.yucaischoolphone.sign.entity.TeacherSignData;
import com.obdera.yucaischoolphone.sign.view.ErrorPageView;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class TeacherSignInActivity extends BaseUIActivity {
    private TextView rightBarText, titleText, leftBarText;// 头部按钮
    /**
     * Pattern used in onResume to parse the lesson start and end times; it has minute precision
     * only.
     */
    private String timeFormat = "yyyy-MM-dd HH:mm";
    private GridView signGridView;// 显示头像的列表
    private RelativeLayout unsignLayout, signTypeLayout;// 未签到--签到类型
    private LoadingDialog loadingDialog;
    private TextView signNumText, unsignNumText, calTimeText, nullText;
    /**
     * Sent as "syllabusID" with every sign-list request and passed to the unsigned-list and
     * sign-type screens.
     */
    private String syllabusId;
    private String courseId;
    private TextView titleTimeText;// title的时间
    private CharSequence titleTimeDefault;
    private FrameLayout wholeLayout;// 错误页面父容器
    private RelativeLayout timeCounterLayout, gridContainer;
    private TeacherSignDataController signRequest;
    private ClassSchedule classSchedule;// 班级数据
    private StudentAvatarAdapter signAdapter;
    private ErrorPageView retryView;
    /**
     * Replaced by each successful response; the grid click handler reads it by position, so it
     * must stay the same list the adapter shows.
     */
    private List<Student> students;
    /**
     * Latest response, kept so the signed and class counts can be redrawn from it.
     */
    private TeacherSignData signData;
    /**
     * Lesson start and end as epoch milliseconds, parsed from the current lesson in onResume.
     */
    private long startTime, endTime;
    /**
     * totalSeconds is the lesson length and elapsedSeconds the time since its start; the timer
     * task increments elapsedSeconds once a second.
     */
    private int totalSeconds, elapsedSeconds;
    private TextView signTypeText;
    private SignTypInfo signTypeInfo;

    /**
     * Source of the Rx call in loadSignTypes.
     */
    CheckRequest courseApi=new CheckRequest();
    /**
     * Holds the sign-type subscription so onDestroy can dispose it and stop callbacks after the
     * screen is gone.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.class_teacher_signin, null);
    }

    /**
     * 初始化View
     */

    @Override
    protected void initViews() {

        // Takes syllabusId from ModelApplication.baseUrl when it is set and falls back to the
        // stored "xjbk_syllabusID" preference.
        if (TextUtils.isEmpty(ModelApplication.baseUrl)) {
            syllabusId = AppPreferences.getInstance().getString("xjbk_syllabusID");
        } else {
            syllabusId = ModelApplication.baseUrl;
        }
        courseId = ModelApplication.apiHost;

        activity = this;
        // Hides the base title bar; this layout supplies its own left, title and right bar texts.
        titleBar.getRootView().setVisibility(View.GONE);
        gridContainer = (RelativeLayout) findViewById(R.id.rl_gv);
        signGridView = (GridView) findViewById(R.id.sign_gridView);
        unsignLayout = (RelativeLayout) findViewById(R.id.rl_unsign);
        signTypeLayout = (RelativeLayout) findViewById(R.id.rela_sign_type);
        timeCounterLayout = (RelativeLayout) findViewById(R.id.rl_time_counter);

        wholeLayout = (FrameLayout) findViewById(R.id.fl_whole);
        signNumText = (TextView) findViewById(R.id.tv_sign_num);
        titleTimeText = (TextView) findViewById(R.id.bar_title_time);
        // Keeps the layout's original title time so onResume can restore it after showCourseEnded
        // overwrote it.
        titleTimeDefault = titleTimeText.getText();
        unsignNumText = (TextView) findViewById(R.id.tv_unsign_num);
        calTimeText = (TextView) findViewById(R.id.tv_cal_time);
        nullText = (TextView) findViewById(R.id.tv_null);
        signTypeText = (TextView) findViewById(R.id.tv_sign_type);
        rightBarText = (TextView) findViewById(R.id.bar_right_sign);
        titleText = (TextView) findViewById(R.id.bar_title_sign);
        leftBarText = (TextView) findViewById(R.id.bar_left_sign);

        titleText.setText("签到");
        students = new ArrayList<Student>();
        // The loading dialog is created before the two loads start because the sign-list callbacks
        // dismiss it.
        showProgress("正在加载...");
        loadSignTypes();
        loadSignData();
    }

    /**
     * 初始化点击监听器
     */
    @Override
    protected void initListeners() {
        ScreenUtil.setPaddingDp(leftBarText, 100, 100, 100, 100);
        ScreenUtil.setPaddingDp(titleText, 100, 100, 100, 100);
        ScreenUtil.setPaddingDp(rightBarText, 100, 100, 100, 100);

        leftBarText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right bar button reloads the sign list with a fresh loading dialog.
        rightBarText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showProgress("正在加载...");
                loadSignData();
            }
        });

        // 跳转至未签到页面
        unsignLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the same syllabus and course ids to the unsigned-students screen.
                Intent intent = new Intent(activity, TeacherUnSignInActivity.class);
                intent.putExtra("syllabusID", syllabusId);
                intent.putExtra("courseID", courseId);
                startActivity(intent);
            }
        });
        // 跳转至签到类型页面
        signTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SignTypeActivity.class);
                intent.putExtra("syllabusID", syllabusId);
                startActivity(intent);
                // Finishes this screen after opening the sign-type screen.
                finish();
            }
        });

    }

    @Override
    protected void initExtras() {

    }

    /**
     * 请求签到信息
     */
    private void loadSignData() {
        // The controller is created once and reused for all later reloads.
        if (signRequest == null) {
            signRequest = new TeacherSignDataController();
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            signRequest.requestTeacherSign(activity, signCallback, syllabusId);
        } else {// 显示重试页面
            // With no network no request is made; the handler shows the retry page instead.
            messageHandler.sendEmptyMessage(199237);
        }
    }

    /**
     * 签到信息回调
     */
    private DataCallback<TeacherSignData> signCallback = new DataCallback<TeacherSignData>() {
        @Override
        public void successCallBack(TeacherSignData data) {
            // Every success result, null included, is routed through handleSignData.
            handleSignData(data);
        }

        @Override
        public void failCallBack() {
            // loadingDialog must already exist, because both callbacks dismiss it. That is why
            // showProgress runs before every loadSignData call.
            messageHandler.sendEmptyMessage(199236);
            loadingDialog.dismiss();
        }
    };

    /**
     * 处理签到信息数据
     */
    private void handleSignData(TeacherSignData data) {
        // The dialog is dismissed first so every outcome below leaves no spinner.
        loadingDialog.dismiss();
        if (data != null) {
            this.signData = data;
            students = signData.getSignList();

            // A non-empty list shows the grid; a null or empty list takes the empty-list path,
            // which still updates the counts.
            if ((students != null) && (students.size() > 0)) {// 显示签到列表
                messageHandler.sendEmptyMessage(199235);
            } else {// 显示暂无数据
                messageHandler.sendEmptyMessage(199238);
            }
        } else {// 显示暂无数据
            // A null response is treated like a failure: the no-data text is shown, not the retry
            // page.
            messageHandler.sendEmptyMessage(199236);
        }
    }

    /**
     * 显示签到列表
     */
    private void showSignList() {

        wholeLayout.setVisibility(View.GONE);
        // The adapter is built on the first list and later only given the new list, so the grid
        // keeps its adapter across reloads.
        if (signAdapter == null) {
            signAdapter = new StudentAvatarAdapter(activity, students);
            signGridView.setAdapter(signAdapter);
        } else {
            signAdapter.setStudents(students);
            signAdapter.notifyDataSetChanged();
        }
        // Count fields are set only when present; a null count leaves the previous text on screen.
        if (signData != null) {
            if (signData.getSignCoun() != null)
                signNumText.setText(signData.getSignCoun());
            if (signData.getClassCoun() != null)
                unsignNumText.setText("/" + signData.getClassCoun());
        }

        // The listener is reset on every redraw; it looks students up in the field list, which
        // matches what the adapter was just given.
        signGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ClickThrottle drops rapid repeat taps so only one state dialog opens per burst.
                if (!ClickThrottle.isFastClick()) {
                    final Student student = students.get(position);
                    if (student != null) {
                        showSignStateDialog(student.getUserID(), student.getSyllabusID());
                    }
                }
            }
        });
    }

    /**
     * 显示错误页面或暂无数据
     */
    private void showSignError(boolean isNetError) {

        // Both branches dismiss the current loading dialog, so callers need not.
        loadingDialog.dismiss();
        if (isNetError) {
            wholeLayout.setVisibility(View.VISIBLE);
            // Each network error replaces the previous ErrorPageView in wholeLayout.
            if (retryView != null) {
                wholeLayout.removeView(retryView.getRootView());
            }
            // A fresh error view is built each time, and its retry reruns the same
            // progress-then-load sequence as the bar button.
            retryView = new ErrorPageView(activity);
            retryView.getRetryButton().setText("重试");
            retryView.setRetryListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgress("正在加载...");
                    loadSignData();
                }
            });
            wholeLayout.addView(retryView.getRootView());
        } else {// 显示暂无数据
            // Without a network error the error container is hidden and only the no-data text
            // remains.
            wholeLayout.setVisibility(View.GONE);
            nullText.setText("暂无签到数据");
        }
    }

    /**
     * Created on the main thread, so every code posted here runs there after the current callback
     * returns; each case picks one of the list, no-data, retry or empty-list screens.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199235:// 显示签到列表
                    nullText.setVisibility(View.GONE);
                    showSignList();
                    break;
                case 199236:// 暂无数据
                    nullText.setVisibility(View.VISIBLE);
                    showSignError(false);
                    break;
                case 199237:// 无网络
                    showSignError(true);
                    break;
                case 199238:// 签到列表为空
                    nullText.setVisibility(View.VISIBLE);
                    wholeLayout.setVisibility(View.GONE);
                    nullText.setText("暂无签到数据");
                    // Clears the grid to an empty list instead of leaving the previous students
                    // visible.
                    if (signAdapter != null) {
                        signAdapter.setStudents(new ArrayList<Student>());
                        signAdapter.notifyDataSetChanged();
                    }
                    if (signData != null) {
                        if (signData.getSignCoun() != null)
                            signNumText.setText(signData.getSignCoun());
                        if (signData.getClassCoun() != null)
                            unsignNumText.setText("/" + signData.getClassCoun());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showProgress(String message) {
        // Does nothing while the activity is finishing; otherwise a new dialog replaces the field,
        // so only the latest one is dismissed later.
        if ((activity != null) && (!activity.isFinishing())) {
            loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    // region 上课/下课显示与倒计时功能

    private static int tickIntervalMs = 10;

    /**
     * 计时器是否已经开始自动滴答声
     */
    private boolean timerTicked = false;

    /**
     * 消息处理者，主要用于计时器的消败处理
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 计时器任务，每隔1秒钟就会自动滴答
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Marks the timer as running so onResume does not post a second copy of this task.
            timerTicked = true;
            elapsedSeconds++;

            // Once elapsed time passes the lesson length the task stops reposting itself, ending
            // the countdown.
            if (elapsedSeconds > totalSeconds) {// 已经下课了
                showCourseEnded();
            } else {// 上课中...
                // For example elapsedSeconds 630 shows "00:10:30".
                calTimeText.setText(formatDuration(elapsedSeconds));
                if (elapsedSeconds % tickIntervalMs == 0) {
                }
                // 每秒继续滴答
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 根据课表对象得到开始时间和结束时间
     */
    @Override
    protected void onResume() {
        // The sign list is requested again on every resume, so changes made on screens opened from
        // here show when returning.
        super.onResume();

        // 请求签到信息
        loadSignData();

        timeCounterLayout.setVisibility(View.VISIBLE);
        titleTimeText.setText(titleTimeDefault);
        // Any failure below, including a missing current lesson or an unparsable time, lands in
        // the catch and shows the lesson as ended.
        classSchedule = SenceDao.getCurrentLesson(activity);
        try {
            startTime = DateUtils.parseDate(classSchedule.getStartTime(), timeFormat).getTime();
            endTime = DateUtils.parseDate(classSchedule.getEndTime(), timeFormat).getTime();
            long currentTime = new Date().getTime();

            // A lesson already over hides the counter, but the values are still computed below.
            if (currentTime > endTime)// 处理请求课表时已下课的情况
                showCourseEnded();

            // For example a lesson from 08:00 to 08:45 gives 2700 seconds; at 08:10:30
            // elapsedSeconds is 630.
            totalSeconds = (int) (endTime - startTime) / 1000;
            elapsedSeconds = (int) (currentTime - startTime) / 1000;
            calTimeText.setText(formatDuration(elapsedSeconds));
            // Only one timer chain runs at a time; onPause clears the flag so the next resume
            // restarts it.
            if (!timerTicked)
                timerHandler.postDelayed(timerTask, 1000);

        } catch (Exception e) {
            showCourseEnded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag and removing the task together lets onResume restart the timer from a
        // freshly computed elapsed time.
        timerTicked = false;
        timerHandler.removeCallbacks(timerTask);
    }

    @Override
    protected void onDestroy() {
        timerHandler.removeCallbacks(timerTask);
        disposables.dispose();
        // Nulling the handler and task after removing callbacks means the timer cannot be reposted
        // after destruction.
        timerHandler = null;
        timerTask = null;
        super.onDestroy();
    }

    /**
     * 将秒转换成以 hh:mm:ss 的格式返回去
     */
    private static String formatDuration(int totalSecs) {
        // Zero or negative input returns the short "00:00", unlike the hh:mm:ss form of every
        // other result.
        if (totalSecs <= 0) {
            return "00:00";
        } else {
            // Under an hour the hour field is always "00"; for example 125 seconds gives 2 minutes
            // and "00:02:05".
            int totalMins = totalSecs / 60;
            // 不到一小时的小时位补 00
            if (totalMins < 60) {
                int mins = totalMins;
                int secs = totalSecs % 60;
                return padTwoDigits(0) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
                // 否则按照 hh:mm:ss 格式返回
            } else {
                int hours = totalMins / 60;
                // Anything from 100 hours up is capped at "99:59:59"; exactly 99 hours is still
                // formatted normally.
                if (hours > 99) {
                    // 超过99小时就按 99:59:59 的格式返回
                    return "99:59:59";
                } else {
                    int mins = totalMins % 60;
                    // For example 3725 seconds gives 1 hour, 2 minutes and 3725 - 3600 - 120 = 5
                    // seconds, so "01:02:05".
                    int secs = totalSecs - hours * 3600 - mins * 60;
                    return padTwoDigits(hours) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
                }
            }
        }
    }

    /**
     * 如果一个数字的字数是一位数就补成两位长，十位就不处理了
     */
    private static String padTwoDigits(int x) {
        // Pads 0 to 9 with a leading zero, such as 5 to "05"; values of 10 or more and negatives
        // are returned unchanged.
        if (x >= 0 && x < 10) {
            return "0" + Integer.toString(x);
        } else {
            return "" + x;
        }
    }

    /**
     * 已经下课了
     */
    private void showCourseEnded() {
        // Replaces the title time with the ended text and hides the counter without removing its
        // space from the layout.
        titleTimeText.setText("已下课");
        timeCounterLayout.setVisibility(View.INVISIBLE);

    }

    private void showSignStateDialog(final String uid, final String syllabus) {
        final CustomDialog dialog = new CustomDialog(TeacherSignInActivity.this);
        LayoutInflater inflater = LayoutInflater.from(TeacherSignInActivity.this);
        View sendView = inflater.inflate(R.layout.sign_state_dialog_view, null);
        TextView signTextView = (TextView) sendView.findViewById(R.id.sign_tv);
        TextView unsignTextView = (TextView) sendView.findViewById(R.id.unsign_tv);
        ImageView signIconImageView = (ImageView) sendView.findViewById(R.id.sign_iv);
        ImageView unsignIconImageView = (ImageView) sendView.findViewById(R.id.unsign_iv);
        RelativeLayout rlSigned =  (RelativeLayout) sendView.findViewById(R.id.signed_rl);
        RelativeLayout rlUnsign =  (RelativeLayout) sendView.findViewById(R.id.unsign_rl);
        // 默认选中已签到
        signTextView.setTextColor(getResources().getColor(R.color.selected_green));
        // The dialog opens with the signed option highlighted and the unsigned option plain.
        signIconImageView.setVisibility(View.VISIBLE);
        unsignTextView.setTextColor(getResources().getColor(R.color.normal_black));
        unsignIconImageView.setVisibility(View.GONE);
        rlSigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing signed only closes the dialog; no request is sent.
                dialog.cancel();
            }
        });
        rlUnsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing unsigned sends change tag "0" for this student and then closes the
                // dialog.
                sendSignState("0", uid, syllabus);
                dialog.cancel();
            }
        });
        dialog.setContentView(sendView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // The dialog is centred at three quarters of the display width, for example 810 px on a
        // 1080 px wide screen.
        lp.width = d.getWidth() * 3 / 4;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 发送学生签到状态
     */
    private void sendSignState(final String changeTag, final String uid, String syllabus) {

        final Properties p = BaseConfig.getInstance().getConfig();
        final Map signParams = new HashMap<>();

        // An empty syllabus id from the student falls back to the current syllabus stored by
        // SenceDao.
        if (syllabus.equals("")) {
            syllabus = SenceDao.getCurrentSyllabusId(activity);
        }
        String version = AppUtil2.getVersionName(this);
        String time = DateUtils.format(new Date());

        signParams.put("changeTag", changeTag);
        signParams.put("time", time);
        signParams.put("syllabusID", syllabus);
        signParams.put("version", version);
        signParams.put("platformSource", "1");
        // All parameters go into the URL built below rather than a request body.
        signParams.put("ltime", AppPreferences.getInstance().getLongTime());
        signParams.put("studentUid", uid);


        // The string to sign joins uid, change tag, the platform source "1", version, time, a
        // configured key property and the session token in that order; the server-side check needs
        // the same order.
        StringBuilder sb = new StringBuilder(uid);
        sb.append(changeTag);
        sb.append("1");
        sb.append(version);
        sb.append(time);
        sb.append(p.getProperty("PERSONAL_KEY3"));
        sb.append(PageExtra.getToken());
        // The resulting signature travels as "pkey" next to the plain parameters.
        String pkey = SignUtils.sign(sb.toString());
        signParams.put("pkey", pkey);

        // The endpoint is the configured course API base followed by the change-sign-state path.
        String changeSignUrl=p.getProperty("courseapi")
                +p.getProperty("COURSE_CHANGE_SIGN_STATE_INTERFACE");

        // 请求参数
        String url = StringUtils.buildUrl(changeSignUrl, signParams);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // After any response, whatever its code, the list is reloaded so the grid shows
                // the server's state.
                handleSignResult(response);
                loadSignData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("signlog", "error = " + error.toString());
                ToastUtil.show(TeacherSignInActivity.this, "修改签到状态失败");
                // A failed request also reloads the list, so the grid drops any state the server
                // did not accept.
                loadSignData();
            }
        });
        // The request runs on the shared Volley queue under this activity's tag.
        BaseApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * 处理请求签到状态结果
     */
    public void handleSignResult(String result) {

        // An empty result is ignored, and unparsable JSON is only printed, so neither shows a
        // message.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(result);
                // Only a response whose "code" is "1" shows its "msg" as a long toast; other codes
                // stay silent.
                if (jo.has("code") && "1".equals(jo.getString("code"))) {
                    Toast.makeText(this, jo.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
    private void loadSignTypes() {
        // The syllabus id is reduced by ExamHelper.extractDigits before the query; the call runs
        // on an IO thread and its result is handled on the main thread.
        disposables
                    .add(courseApi.querySyllabus(ExamHelper.extractDigits(syllabusId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {


                    @Override
                        public void accept(final ResponseBody responseBody) throws Exception {
                        // Reading the body here consumes it; the whole response is parsed into
                        // SignTypInfo with fastjson.
                        signTypeInfo= com.alibaba.fastjson.JSON.parseObject(responseBody.string(), SignTypInfo.class);
                        // Only code 1 updates the label; any other code leaves the sign-type text
                        // as the layout set it.
                        if(1==signTypeInfo.code)
                        {
                            for(int i=0;i<signTypeInfo.signTypeList.size();i++){
                                // Every selected entry is applied in list order, so if several are
                                // selected the last one's type decides the label and retryCount.
                                if(1==signTypeInfo.signTypeList.get(i).isSelect){
                                    if(1==signTypeInfo.signTypeList.get(i).signType)
                                    {
                                        // retryCount is set to the same number as the selected
                                        // type, 1, 2 or 3; any other type changes neither the
                                        // label nor retryCount.
                                        ModelApplication.retryCount=1;
                                        signTypeText.setText("Wi-Fi签到");
                                    }
                                   else if(2==signTypeInfo.signTypeList.get(i).signType)
                                    {
                                        ModelApplication.retryCount=2;
                                        signTypeText.setText("数字签到");
                                    }
                                    else if(3==signTypeInfo.signTypeList.get(i).signType)
                                    {
                                        ModelApplication.retryCount=3;
                                        signTypeText.setText("手势签到");
                                    }
                                }

                            }


                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including a parse error thrown in the success consumer, is
                        // shown to the user as the throwable's text.
                        ToastUtil.show(TeacherSignInActivity.this,throwable.toString());
                    }
                }));
    }


}
