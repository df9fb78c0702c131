/*
 * Runs the class sign-in screen. On every resume it builds a new SignDataController, looks up the
 * current lesson, fetches the lesson's sign types in the background with RxJava, and requests the
 * sign list. The list callback parses JSON into Student objects, sorts them, and posts a Handler
 * message that shows either the seat grid or an empty or error view. Tapping the sign button uses
 * whichever type the server marked as selected. Type 1 submits an IP check and then the sign
 * request, while types 2 and 3 open the number or gesture sign screens for a result. Click
 * handlers depend on signScene, syllabusId and signTypeInfo, which loadSignType fills
 * asynchronously.
 */
package com.obdera.yucaischoolphone.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingDialog;
import com.obdera.yucaischoolphone.phone.view.DataCallback;
import com.obdera.yucaischoolphone.sign.adapter.StudentSeatAdapter;
import com.obdera.yucaischoolphone.sign.config.SignDataController;
import com.obdera.yucaischoolphone.sign.entity.SignTypInfo;
import com.obdera.yucaischoolphone.sign.entity.Student;
import com.obdera.yucaischoolphone.sign.iview.activity.GestureSignActivity;
import com.obdera.yucaischoolphone.sign.iview.activity.NumberSignActivity;
import com.obdera.yucaischoolphone.sign.view.SignErrorView;
import com.obdera.yucaischoolphone.sign.view.SignToastView;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到界面
 *     wifi签到
 *     数字签到
 *     手势签到
 */
public class SignInActivity extends BaseActivity {
    /**
     * Reused for each entry while the list is parsed, so afterwards it holds the last student
     * read.
     */
    private Student currentStudent;
    /**
     * Set to true when the list response contains the current user's id; this class never sets it
     * back to false.
     */
    private boolean hasSigned = false;// 是否已签到
    private TextView leftButton, rightButton;
    private RelativeLayout toastView;// 提示布局
    private TextView titleView;
    /**
     * Stays null when no lesson is running; the sign click then refuses to continue.
     */
    private ClassSchedule signScene;// 标志正在第几节课
    private List<Student> studentList = new ArrayList<Student>();//学生信息列表
    /**
     * Compared with the lesson id saved in EducationPrefs to block a repeated sign attempt.
     */
    private String syllabusId;// 标志是哪一节课
    /**
     * Replaced on every showLoadingDialog call, so callbacks dismiss only the newest dialog.
     */
    private LoadingDialog loadingDialog;// 界面正在加载的提示
    private LinearLayout signBanner;// 签到条
    private TextView signButton,signDescView;// 签到按钮
    private StudentSeatAdapter signAdapter;
    private RelativeLayout signListLayout;// 签到列表布局
    private SignErrorView emptyView;
    private SignToastView wifiTipView;
    private static String LOG_TAG = "SIGN";
    /**
     * Created anew in onResume; each request needs its callback registered on this instance first.
     */
    private SignDataController signPresenter;
    private Intent intent;
    /**
     * Filled asynchronously by querySyllabus and null until that response arrives.
     */
    private SignTypInfo signTypeInfo;
    CheckRequest checkHelper = new CheckRequest();
    /**
     * Cleared in onPause, which disposes a pending querySyllabus subscription so its result is
     * dropped once the screen is left.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();


    @Override
    protected void beforeInit() {
        setContentView(R.layout.sign_activity_layout);
    }

    @Override
    protected void initViews() {

    }

    /**
     * 加载获取签到类型
     */
    private void loadSignType(){
        // A null lesson means there is no class right now; the toast says so and signScene stays
        // null.
        signScene = SenceDao.getCurrentLesson(this);

        if (signScene == null || "null".equals(signScene)){
            ToastUtil.showToast(activity,"未到上课时间");
            return;
        }
        //1.获取signType
        syllabusId = signScene.getSyllabusId();
        // A missing, empty or literal "null" id ends the lookup without a request or a message.
        if(syllabusId == null || "null".equals(syllabusId) || "".equals(syllabusId)){
            return;
        }
        // The request runs on the io scheduler and delivers on the main thread, so the callbacks
        // can set fields and show toasts directly.
        disposables.add(
                checkHelper.querySyllabus(syllabusId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                // The parsed object is kept for the sign click. Whatever code the
                                // server returns, its msg is toasted.
                                signTypeInfo = com.alibaba.fastjson.JSON.parseObject(responseBody.string(),SignTypInfo.class);
                                if (1 == signTypeInfo.code){
                                    ToastUtil.showToast(SignInActivity.this,signTypeInfo.msg);
                                }else {
                                    ToastUtil.showToast(SignInActivity.this,signTypeInfo.msg);
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the error text is toasted and signTypeInfo keeps its
                                // previous value.
                                ToastUtil.showToast(SignInActivity.this,throwable.toString());
                            }
                        })
        );
    }
    /**
     * NewApi is suppressed because initData calls View.setBackground, which needs API 16.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        // 签到界面按钮
        signBanner = (LinearLayout) findViewById(R.id.sign_banner);
        signDescView = (TextView) findViewById(R.id.tv_sign_desc);
        // The banner and the button stay hidden until signListCallback receives a response and
        // shows them.
        signBanner.setVisibility(View.GONE);

        signButton = (TextView) findViewById(R.id.sign);// 签到按钮
        signButton.setVisibility(View.GONE);
        toastView = (RelativeLayout) findViewById(R.id.sign_toastView);
        signListLayout = (RelativeLayout) findViewById(R.id.sign_list);// 签到界面

        leftButton = (TextView) findViewById(R.id.bar_left);// 左边按钮

        // Asks ScreenUtil to enlarge the touch area of the small back button.
        ScreenUtil.expandTouchArea(leftButton, 80, 80, 80, 80);

        rightButton = (TextView) findViewById(R.id.bar_right);// 右边按钮

        // The right bar button becomes an icon-only history button: its background and text are
        // cleared and a drawable is set.
        rightButton.setBackground(null);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                R.drawable.sign_history_btn_select), null, null, null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("");

        titleView = (TextView) findViewById(R.id.bar_title);
        titleView.setText("签到");
    }

    @Override
    protected void initListeners() {
        // These views are found in initData, so that method must have run before this one.
        signButton.setOnClickListener(signClickListener);
        rightButton.setOnClickListener(historyClickListener);
        leftButton.setOnClickListener(backClickListener);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 加载错误
     */
    private void showLoadFailed() {

        // With a network connection, an empty response or parse failure shows "no one has signed
        // today" with no retry button. Without one, it shows a retry button wired to
        // reloadClickListener.
        signListLayout.removeAllViews();
        emptyView = new SignErrorView(activity);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            emptyView.getRetryButton().setVisibility(View.GONE);
            emptyView.setIconResource(R.drawable.icon_empty);
            emptyView.setMessage("今天还没有人签到");
            signListLayout.addView(emptyView.getRootView());
        } else {
            emptyView.getRetryButton().setText("重试");
            emptyView.setRetryListener(reloadClickListener);
            emptyView.setMessage("加载失败，请连接网络重试！");
            signListLayout.addView(emptyView.getRootView());
        }
    }


    /**
     * The adapter is built once over studentList, which is later refilled in place. A new grid is
     * inflated on each call and reads the current list.
     */
    private void showSignList() {
        signListLayout.removeAllViews();
        // Once the user has signed, the wifi tip area is cleared.
        if (hasSigned) {
            toastView.removeAllViews();
        }
        if (signAdapter == null) {
            signAdapter = new StudentSeatAdapter(activity, studentList);
            signAdapter.notifyDataSetChanged();
        }
        View v = View.inflate(activity, R.layout.sign_gridlayout, null);
        GridView gv = (GridView) v.findViewById(R.id.sign_gridView);
        gv.setAdapter(signAdapter);
        signListLayout.addView(v);
    }

    private void showWifiTip() {
        // Replaces any tip already shown.
        toastView.removeAllViews();
        wifiTipView = new SignToastView(activity);
        wifiTipView.getTextView().setText("请连接学校wifi并打开GPS定位服务签到");
        toastView.addView(wifiTipView.getRoot());
    }



    /**
     * 获取签到列表回调
     */
    private DataCallback<String> signListCallback = new DataCallback() {

        @Override
        public void successCallBack(Object result) {
            parseResult((String) result);
        }

        // Dismisses the dialog and shows the banner and button on every successful response,
        // before the JSON is checked.
        public void parseResult(String result) {
            loadingDialog.dismiss();
            signBanner.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.VISIBLE);
            // This is a plain substring test on the raw text, so the uid appearing anywhere in the
            // response counts as signed.
            if (result.contains(PageExtra.getUid())) {
                hasSigned = true;
            }
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                // Only code 1 fills the list. Any other code, or malformed JSON, leads to the
                // failure view.
                if (code == 1) {
                    // The list is cleared first so that a repeated load, for example after a
                    // retry, does not add duplicate students.
                    if (studentList != null && !studentList.isEmpty()) {
                        studentList.clear();
                    }

                    if (object.has("signList")) {
                        JSONArray array = object.optJSONArray("signList");
                        int size = array.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = array.getJSONObject(i);
                                currentStudent = new Student();
                                currentStudent.setFullname(obj.optString("fullname"));
                                currentStudent.setRn(obj.optInt("rn"));
                                currentStudent.setUserID(obj.optString("userID"));
                                // For the current user's own entry, the button switches to a
                                // disabled "signed" state. Rank 1 gets the "sofa" boast text and
                                // any other rank gets the "chair" text.
                                if (hasSigned && currentStudent.isMine()) {
                                    signButton.setText("已签到");
                                    signDescView.setBackgroundResource(R.drawable.btn_circle_sign_desc);
                                    signBanner.setBackgroundResource(R.drawable.bg_sign);
                                    signButton.setEnabled(false);
                                    if (currentStudent.getRn() == 1){
                                        signDescView.setText("今天居然抢到了沙发，炫耀下");
                                    }else {
                                        signDescView.setText("今天居然抢到了椅子，炫耀下");
                                    }
                                }
                                // closeActivity sets studentList to null, so a late response must
                                // not add to it.
                                if (currentStudent != null && studentList != null) {
                                    studentList.add(currentStudent);
                                }
                            }
                        }
                    }
                    // 加载学生列表
                    if (studentList != null && studentList.size() > 0) {
                        // 排序
                        Collections.sort(studentList);
                        // Sorting uses Student's natural order. The posted message codes are
                        // handled in messageHandler: 199233 shows the grid and 199234 shows the
                        // failure view.
                        messageHandler.sendEmptyMessage(199233);
                    } else {
                        messageHandler.sendEmptyMessage(199234);
                    }
                } else {
                    messageHandler.sendEmptyMessage(199234);
                }
            } catch (JSONException e) {
                // 加载失败
                messageHandler.sendEmptyMessage(199234);
                e.printStackTrace();
            }
        }

        @Override
        public void failCallBack() {
            // 加载失败
            messageHandler.sendEmptyMessage(199234);
            // The failure view is posted before the dialog is dismissed. The Handler runs the view
            // change later on the main looper.
            loadingDialog.dismiss();
        }
    };

    /**
     * 签到按钮点击
     */
    private OnClickListener signClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // If no type is marked selected, signType stays -1, matches no branch below, and the
            // click does nothing.
            String signPwd = "";
            int signType = -1;

            // These are the last sign attempt's lesson, user and type as stored in EducationPrefs.
            String LastSignlesson =  EducationPrefs.getString("syllabus_id");
            String lastUserId = EducationPrefs.getString("user_id");
            int lastSignType = EducationPrefs.getInt("sign_type");
            String userId = PageExtra.getUid();

            // signScene is null when no lesson was found, so the user is told the sign type is not
            // ready yet.
            if (signScene == null) {
                ToastUtil.showToast(activity, "签到方式还未获取到，请耐心等待一下再点击！");
                return;
            }
            if (signTypeInfo != null && signTypeInfo.signTypeList != null) {
                int len = signTypeInfo.signTypeList.size();
                if (len > 0) {
                    // If several entries have isSelect == 1, the last one wins. For example, with
                    // type 2 then type 3 both selected, signType becomes 3.
                    for (int i = 0; i < len; i++) {
                        if (signTypeInfo.signTypeList.get(i).isSelect == 1){
                            signType = signTypeInfo.signTypeList.get(i).signType;
                            signPwd = signTypeInfo.signTypeList.get(i).signPwd;
                        }
                    }
                }
            }

            // If all three stored values match the current lesson, user and selected type, the
            // click is refused with a "sign failed, cannot sign again" message.
            if (LastSignlesson.equals(syllabusId) && lastUserId.equals(userId)  && lastSignType == signType ) {
                ToastUtil.showToast(activity,"您已签到失败，不能签到喽！");
                return;
            }

            // Type 1 shows the wifi/GPS tip, then submits only when a network is available. The
            // button stays unclickable until a submit or sign callback restores it.
            if (signType == 1) {
                showWifiTip();
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    signButton.setClickable(false);
                    submitSign();
                } else {
                    ToastUtil.showToast(activity, "请连接网络");
                }
            }else if (signType == 3) {
                // Types 3 and 2 open the gesture and number screens with request code 1, passing
                // the lesson id and expected password. onResume reloads the list when the user
                // comes back.
                intent  = new Intent(SignInActivity.this, GestureSignActivity.class);
                intent.putExtra("signType",3);
                intent.putExtra("syllabusID",syllabusId);
                intent.putExtra("signPwd",signPwd);
                startActivityForResult(intent, 1);

            }else if ( signType == 2) {
                intent = new Intent(SignInActivity.this, NumberSignActivity.class);
                intent.putExtra("signType",2);
                intent.putExtra("syllabusID",syllabusId);
                intent.putExtra("signPwd",signPwd);
                startActivityForResult(intent, 1);
            }

        }
    };

    /**
     * 返回按钮点击
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Clears the list before finishing; see closeActivity.
            closeActivity();
        }
    };

    private DataCallback<String> signSubmitCallback = new DataCallback() {

        @Override
        public void successCallBack(Object result) {
            parseResult((String) result);
        }

        public void parseResult(String result) {

            // Clickability is restored first, whatever the outcome below.
            signButton.setClickable(true);

            try {
                JSONObject object = new JSONObject(result);
                String code = object.getString("code");
                // The code is read as text, so a numeric 1 in the JSON also matches "1".
                if (code.equals("1")) {
                    signPresenter.setSignCallback(signCallback);
                    // Students go on to the actual sign request, and the dialog stays open until
                    // signCallback closes it. Teachers stop here and the dialog is dismissed.
                    if (!PageExtra.isTeacher()) {
                        signPresenter.requestSign(activity);
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                    String msg = object.getString("msg");
                    ToastUtil.showToast(activity, msg);
                    LogUtil.i(LOG_TAG, msg);
                }

            } catch (Exception e) {
                loadingDialog.dismiss();
                ToastUtil.showToast(activity, "签到失败，请检查网络");
            }

        }

        @Override
        public void failCallBack() {
            // 加载失败
            loadingDialog.dismiss();
            signButton.setClickable(true);
            // A failed IP check cannot sign in automatically, so the button is re-enabled for
            // another try.
            LogUtil.i(LOG_TAG, "IP address error, Can not automatically sign in");
            ToastUtil.showToast(activity, "网络异常");
        }
    };

    /**
     * 重试按钮点击，重新加载签到列表
     */
    private OnClickListener reloadClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The list callback is registered again before the request, matching what onResume
            // does.
            signPresenter.setSignListCallback(signListCallback);
            showLoadingDialog("正在加载...");
            signPresenter.requestSignList(activity);
        }
    };

    /**
     * 签到历史按钮点击
     */
    private OnClickListener historyClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // The history screen opens on top, and this screen stays in the back stack.
            Intent intent = new Intent(activity, SignHistoryActivity.class);
            startActivity(intent);
        }
    };

    private DataCallback<String> signCallback = new DataCallback() {

        @Override
        public void successCallBack(Object result) {

            parseResult((String) result);

        }

        public void parseResult(String result) {

            // Dismisses the dialog and restores the button before the result is parsed, so every
            // path ends with both done.
            loadingDialog.dismiss();
            signButton.setClickable(true);
            try {
                JSONObject object = new JSONObject(result);
                String code = object.getString("code");
                if (code.equals("1")) {
                    ToastUtil.showToast(activity, "签到成功");
                    // Broadcasts the "signInMessage" action so that receivers elsewhere learn of
                    // the sign-in. This screen does not reload its own list here.
                    Intent intent = new Intent("signInMessage");
                    sendBroadcast(intent);

                } else {
                    String msg = object.getString("msg");
                    ToastUtil.showToast(activity, msg);
                }
            } catch (JSONException e) {
                // On malformed JSON, the network-failure toast is shown.
                loadingDialog.dismiss();
                ToastUtil.showToast(activity, "签到失败，请检查网络");
                e.printStackTrace();
            }

        }

        @Override
        public void failCallBack() {
            loadingDialog.dismiss();

            signButton.setClickable(true);
            ToastUtil.showToast(activity, "网络异常");
        }
    };

    /**
     * 处理消息的handler
     */
    private Handler messageHandler = new Handler() {
        // Runs on the looper of the thread that created it, which is the activity's main thread.
        // Codes other than the two below are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199233:
                    showSignList();
                    break;
                case 199234:
                    showLoadFailed();
                    break;
            }
        }
    };

    /**
     * The list is nulled as well as cleared, so callbacks that arrive after closing skip adding to
     * it.
     */
    private void closeActivity() {
        if (null != studentList) {
            studentList.clear();
            studentList = null;
        }
        this.finish();
        overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
    }

    private void submitSign() {
        // The dialog is shown before the IP request; signSubmitCallback or signCallback dismisses
        // it.
        showLoadingDialog("正在拼命签到中...");
        signPresenter.setSignIpCallback(signSubmitCallback);
        signPresenter.requestSignIp(this);
    }

    public void showLoadingDialog(String result) {
        // No dialog is created once the activity is finishing. Each call replaces the stored
        // reference, even if an earlier dialog is still showing.
        if (activity != null && !activity.isFinishing()) {
            loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setMessage(result);
            loadingDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh controller on every resume means the sign types and the list reload each time
        // this screen returns to the front, including after the gesture and number screens.
        signPresenter = new SignDataController();
        signPresenter.setSignListCallback(signListCallback);
        loadSignType();

        showLoadingDialog("正在加载...");
        signPresenter.requestSignList(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposes any pending sign-type request, so its callback cannot touch this screen while
        // it is paused.
        disposables.clear();
    }

}
