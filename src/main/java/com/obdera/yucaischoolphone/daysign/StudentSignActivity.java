/*
 * Shows a student's sign-in calendar for one month and lets the student sign in for today. A month
 * is loaded at startup, from the arrow icons or from the date picker. Each load builds the month's
 * first and last day from currentYear/currentMonth and queries that range through CheckRequest.
 * The returned sign times become day numbers in signedDays, which are passed to MonthDateView, and
 * updateSignPanel then refreshes the stats panel. A successful sign-in sets justSigned and reloads
 * today's month, so the reward dialog appears once the panel data arrives. All requests share one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.obdera.yucaischoolphone.daysign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.daysign.bean.SignInfo;
import com.obdera.yucaischoolphone.daysign.bean.SignRecordInfo;
import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.daysign.view.MonthDateView;
import com.obdera.yucaischoolphone.daysign.view.StudentSignDialog;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for rightBtnTv, which is registered in initPresenter. The
 * annotated views go through onClickView, and leftBtnTv uses its own anonymous listener.
 */
public class StudentSignActivity extends MBaseActivity implements View.OnClickListener {

    @BindView(R.id.mdv_month_txt)
    MonthDateView monthTxtMdv;
    @BindView(R.id.iv_left_btn)
    ImageView leftBtnIv;
    @BindView(R.id.iv_right_btn)
    ImageView rightBtnIv;
    @BindView(R.id.tv_date_txt)
    TextView dateTxtTv;
    @BindView(R.id.tv_sign_exp_value)
    TextView signExpValueTv;
    @BindView(R.id.iv_sign_sign_grade)
    ImageView signSignGradeIv;
    @BindView(R.id.tv_sign_sum_value)
    TextView signSumValueTv;
    @BindView(R.id.tv_sign_continue)
    TextView signContinueTv;
    @BindView(R.id.tv_sign_btn)
    TextView signBtnTv;
    @BindView(R.id.tv_left_btn)
    TextView leftBtnTv;
    @BindView(R.id.tv_right_btn)
    TextView rightBtnTv;

    /**
     * Holds every request subscription so that onDestroy can cancel them together; without this,
     * callbacks could run against the views of a destroyed activity.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private CheckRequest signApi = new CheckRequest();
    /**
     * Day-of-month numbers signed in the month being loaded. Each load clears the list at its
     * start, and recordSignDays fills it before the calendar reads it.
     */
    private List<Integer> signedDays = new ArrayList<>();

    /**
     * Today's day of month as a string, set in initData and parsed to an int only in
     * refreshCalendarToday.
     */
    private String currentDay;
    /**
     * Month and year the activity considers shown. They are changed before a prev/next request is
     * sent, and the loader rolls them back if that request fails.
     */
    private int currentMonth;
    private int currentYear;
    /**
     * Latest sign-in response; its seriesSign, curAddExp and nextAddExp feed the reward dialog
     * after the reload.
     */
    private SignRecordInfo signRecord;
    /**
     * Set only by a successful sign-in and cleared in updateSignPanel, so the reward dialog shows
     * once, on the reload that follows that sign-in.
     */
    private boolean justSigned = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_sign;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        ActivityStack.add(this);
        rightBtnTv.setOnClickListener(this);
        monthTxtMdv.setTextView(dateTxtTv);
        leftBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentSignActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        currentDay = DateUtils.getTodayDay();
        // Resets year and month to today's, so calling this after a sign-in brings the calendar
        // back to the current month whatever month was being browsed.
        String[] ymInfo = DateUtils.getCurrentYearMonthKey().split("-");
        currentYear = Integer.valueOf(ymInfo[0]);
        currentMonth = Integer.valueOf(ymInfo[1]);
        // Uses loadSignInfo, which places the calendar on today instead of stepping it left or
        // right.
        loadSignInfo(DateUtils.getFirstDayOfMonth(currentYear, currentMonth), DateUtils.getLastDayOfMonth(currentYear, currentMonth));
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }


    @OnClick({R.id.iv_left_btn, R.id.tv_date_txt, R.id.iv_right_btn, R.id.tv_sign_btn})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_left_btn:
                // The fields are shifted first because the range below is computed from them;
                // loadPrevMonthSignInfo shifts them back if the request fails.
                shiftCurrentMonth("subtract");
                loadPrevMonthSignInfo(DateUtils.getFirstDayOfMonth(currentYear, currentMonth), DateUtils.getLastDayOfMonth(currentYear, currentMonth));
                break;
            case R.id.iv_right_btn:
                // Same order as the left arrow; loadNextMonthSignInfo undoes the shift on failure.
                shiftCurrentMonth("add");
                loadNextMonthSignInfo(DateUtils.getFirstDayOfMonth(currentYear, currentMonth), DateUtils.getLastDayOfMonth(currentYear, currentMonth));
                break;
            case R.id.tv_sign_btn:
                // bindLeftButton sends today's sign-in request.
                bindLeftButton();
                break;
            case R.id.tv_date_txt:
                String current = DateUtils.getCurrentDateTime();
                // The picker's range is the current time minus and plus 365 * 24 * 60 * 60 =
                // 31,536,000 seconds, which is 365 days either side.
                DateSelectDialog dateSelectSignDialog = new DateSelectDialog(StudentSignActivity.this, new DateSelectDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String selectDate) {
                        // Only the first seven characters are used, split on '-' into year and
                        // month; any day or time part of the selection is dropped.
                        String selectYM = selectDate.substring(0, 7);
                        String[] d = selectYM.split("-");
                        currentYear = Integer.valueOf(d[0]);
                        currentMonth = Integer.valueOf(d[1]);
                        String firstDay = DateUtils.getFirstDayOfMonth(currentYear, currentMonth);
                        String lastDay = DateUtils.getLastDayOfMonth(currentYear, currentMonth);
                        loadSignInfo(firstDay, lastDay);
                    }
                }, PrepareUtil.subtractSecondsFromTime(current, 365 * 24 * 60 * 60), PrepareUtil.addSecondsToTime(current, 365 * 24 * 60 * 60));
                // Year-month only with no time picker, which matches the substring taken in
                // onDateSelected.
                dateSelectSignDialog.setShowYearMonth(true);
                dateSelectSignDialog.setShowTime(false);
                dateSelectSignDialog.show(current);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Reached only from rightBtnTv, the one view given this listener.
        launch(SignRuleActivity.class);
    }


    // 签到打卡
    private void bindLeftButton() {
        // Sends the sign-in through signApi.queryUserProfile, parses the body as SignRecordInfo,
        // and handles the result on the main thread.
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        disposable.add(signApi.queryUserProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody t) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                // string() reads the whole body, which can be consumed only once.
                signRecord = JSON.parseObject(t.string(), SignRecordInfo.class);
                if (signRecord.isOk()) {
                    // On success the button is locked and initData reloads the current month;
                    // justSigned makes that reload's updateSignPanel show the reward dialog.
                    justSigned = true;
                    signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button_over);
                    signBtnTv.setEnabled(false);
                    initData();
                } else {
                    // A refused sign-in shows the server message and re-enables the button so the
                    // student can try again.
                    justSigned = false;
                    ToastUtil.show(MBaseActivity.getCurrentActivity(), signRecord.getMsg());
                    signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button);
                    signBtnTv.setEnabled(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                ToastUtil.show(StudentSignActivity.this, t.toString());
                // Network or parse errors also restore the button to its enabled style.
                signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button);
                signBtnTv.setEnabled(true);
            }
        }));
    }

    // 加载某个月签名信息
    private void loadSignInfo(String firstDay, String lastDay) {
        // Cleared before the request so that days from the previously shown month are not carried
        // into this one.
        signedDays.clear();
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        disposable.add(signApi.queryDateRange(firstDay, lastDay).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody t) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                SignInfo signInfo = JSON.parseObject(t.string(), SignInfo.class);
                if (signInfo.isOk()) {
                    List<SignInfo.SignListBean> signList = signInfo.getSignList();
                    // Both branches refresh the calendar; a null or empty list just leaves
                    // signedDays empty.
                    if (signList != null && signList.size() > 0) {
                        recordSignDays(signList);
                        refreshCalendarToday(signInfo);
                    } else {
                        refreshCalendarToday(signInfo);
                    }
                } else {
                    // On a failed response the calendar and panel keep their previous contents.
                    ToastUtil.show(MBaseActivity.getCurrentActivity(), signInfo.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                ToastUtil.show(StudentSignActivity.this, throwable.toString());
            }
        }));
    }

    // 向左点击加载数据
    private void loadPrevMonthSignInfo(String firstDay, String lastDay) {
        signedDays.clear();
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        disposable.add(signApi.queryDateRange(firstDay, lastDay).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody t) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                SignInfo signInfo = JSON.parseObject(t.string(), SignInfo.class);
                if (signInfo.isOk()) {
                    List<SignInfo.SignListBean> signList = signInfo.getSignList();
                    if (signList != null && signList.size() > 0) {
                        recordSignDays(signList);
                        // onLeftClick steps the calendar view back one month, matching
                        // currentMonth, which was already shifted before the request.
                        refreshCalendarAfterLeft(signInfo);
                    } else {
                        refreshCalendarAfterLeft(signInfo);
                    }
                } else {
                    // Undoes the shift made in onClickView so that currentYear/currentMonth again
                    // match the month the calendar still shows.
                    shiftCurrentMonth("add");
                    ToastUtil.show(MBaseActivity.getCurrentActivity(), signInfo.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                // Same rollback after a network or parse error.
                shiftCurrentMonth("add");
                ToastUtil.show(StudentSignActivity.this, throwable.toString());
            }
        }));
    }

    // 向右点击加载数据
    private void loadNextMonthSignInfo(String firstDay, String lastDay) {
        signedDays.clear();
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        disposable.add(signApi.queryDateRange(firstDay, lastDay).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody t) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                SignInfo signInfo = JSON.parseObject(t.string(), SignInfo.class);
                if (signInfo.isOk()) {
                    List<SignInfo.SignListBean> signList = signInfo.getSignList();
                    if (signList != null && signList.size() > 0) {
                        recordSignDays(signList);
                        LogUtil.i("---:::" + currentDay + "-" + currentMonth + "-" + currentYear);
                        // onRightClick steps the calendar view forward one month, matching the
                        // shift already made in onClickView.
                        refreshCalendarAfterRight(signInfo);
                    } else {
                        LogUtil.i("---:::" + currentDay + "-" + currentMonth + "-" + currentYear);
                        refreshCalendarAfterRight(signInfo);
                    }
                } else {
                    // Undoes the forward shift because the calendar view was not moved.
                    shiftCurrentMonth("subtract");
                    ToastUtil.show(MBaseActivity.getCurrentActivity(), signInfo.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                // Same rollback after a network or parse error.
                shiftCurrentMonth("subtract");
                ToastUtil.show(StudentSignActivity.this, throwable.toString());
            }
        }));
    }

    private void shiftCurrentMonth(String direction) {
        // DateUtils returns the shifted month as a year-month string joined by '-'. This class
        // passes only "add" and "subtract" as the direction.
        String[] ym = DateUtils.shiftYearMonth(currentYear, currentMonth, direction).split("-");
        currentYear = Integer.valueOf(ym[0]);
        currentMonth = Integer.valueOf(ym[1]);
    }

    // 构造签到数据
    private void recordSignDays(List<SignInfo.SignListBean> signList) {
        for (int i = 0; i < signList.size(); i++) {
            // Takes the third '-'-separated part of each sign time as the day, so a part "07"
            // becomes 7; a day listed twice is added twice.
            String[] s = signList.get(i).getSignTime().split("-");
            signedDays.add(Integer.valueOf(s[2]));
        }
    }

    // 刷新日历
    private void refreshCalendarToday(SignInfo result) {
        // Builds a day-month-year string; with currentDay "5" and currentMonth 3 it begins "5-3-"
        // followed by the year.
        monthTxtMdv.setDayMonthYear(currentDay + "-" + currentMonth + "-" + currentYear);
        monthTxtMdv.setDaysHasThingList(signedDays);
        // The view is given currentMonth minus one (3 becomes 2), with today's day parsed to an
        // int.
        monthTxtMdv.setTodayToView(currentYear, currentMonth - 1, Integer.parseInt(currentDay));
        // 刷新签到板块
        updateSignPanel(result);
    }

    // 刷新日历向左点击
    private void refreshCalendarAfterLeft(SignInfo result) {
        monthTxtMdv.setDayMonthYear(currentDay + "-" + currentMonth + "-" + currentYear);
        monthTxtMdv.setDaysHasThingList(signedDays);
        monthTxtMdv.onLeftClick();
        // 刷新签到板块
        updateSignPanel(result);
    }

    // 刷新日历向右点击
    private void refreshCalendarAfterRight(SignInfo result) {
        monthTxtMdv.setDayMonthYear(currentDay + "-" + currentMonth + "-" + currentYear);
        monthTxtMdv.setDaysHasThingList(signedDays);
        monthTxtMdv.onRightClick();
        // 刷新签到板块
        updateSignPanel(result);
    }

    // 刷新签到板块
    private void updateSignPanel(SignInfo result) {
        // 更新签到按钮
        if (1 == result.getIsSign()) {
            // An isSign of exactly 1 shows the finished style and disables the button; any other
            // value re-enables it.
            signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button_over);
            signBtnTv.setEnabled(false);
        } else {
            signBtnTv.setEnabled(true);
            signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button);
        }

        // 刚签到提示
        if (justSigned) {
            // Cleared before the dialog is shown so that later reloads, such as paging months, do
            // not show it again.
            justSigned = false;
            // The figures come from signRecord, the sign-in response, not from the month data in
            // result.
            StudentSignDialog studentSignDialog = new StudentSignDialog(this, signRecord.seriesSign, signRecord.curAddExp, signRecord.nextAddExp);
            studentSignDialog.show();
        }

        // 更新签到面板数据
        signExpValueTv.setText(result.getExpValue());
        // Grades 0 through 10 each pick a tag image; any other grade leaves the previous image in
        // place.
        if (result.getGrade() == 0) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv0);
        } else if (1 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv1);
        } else if (2 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv2);
        } else if (3 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv3);
        } else if (4 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv4);
        } else if (5 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv5);
        } else if (6 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv6);
        } else if (7 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv7);
        } else if (8 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv8);
        } else if (9 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv9);
        } else if (10 == result.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv10);
        }
        // The totals are concatenated with a 天 suffix to form the displayed text.
        signSumValueTv.setText(result.getTotalSign() + "天");
        signContinueTv.setText(result.getSeriesSign() + "天");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks stop touching views once the activity is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Also closes the shared loading dialog in case a request was still running.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }

    }
}
