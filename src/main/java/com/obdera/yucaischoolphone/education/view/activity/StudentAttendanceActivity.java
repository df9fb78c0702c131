/*
 * Attendance screen where tapping the sign button asks a SignResultPresenter to load the sign
 * result for a CheckRequest. The tap also passes a CompositeDisposable that the screen shares with
 * the presenter. Results come back through the TaskDetailView callbacks, which open or close the
 * loading dialog and show toasts on whichever activity MBaseActivity reports as current. onDestroy
 * disposes the shared CompositeDisposable and closes the static LoadingDialog, so nothing from a
 * pending request outlives the screen.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;

import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.base.view.activity.MBaseMvpActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.ExtracurricularInfo;
import com.obdera.yucaischoolphone.education.presenter2.SignResultPresenter;
import com.obdera.yucaischoolphone.education.view.view.TaskDetailView;

import java.util.ArrayList;
import java.util.List;

/* 学生考勤签到 */
public class StudentAttendanceActivity extends MBaseMvpActivity implements TaskDetailView{
    private List<ExtracurricularInfo.ActivitiesListInfo> activityList = new ArrayList<>();
    /**
     * Built once per screen and reused for every tap, so any state the presenter stores on it
     * carries over from one tap to the next.
     */
    private CheckRequest attendanceInfo = new CheckRequest();
    /**
     * Handed to the presenter on each load and disposed once in onDestroy; by RxJava's rules
     * anything added to it after that is disposed at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, whose SignResultPresenter return type is what the cast in
        // onClick depends on; an override must keep returning that type or a subtype.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_attendance;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle("考勤");
    }

    @OnClick({R.id.tv_student_sign, R.id.tv_student_leave})
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tap starts a new request with the same CheckRequest and disposable; besides the
            // binding's debounce, nothing stops a second tap while one request is still pending.
            case R.id.tv_student_sign:
                ((SignResultPresenter) presenter).loadSignResult(attendanceInfo, disposable, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String meg) {
        // The toast goes to MBaseActivity's current activity, which may not be this one if another
        // screen is on top. A failed request calls only this, not showProgress, so it also ends the
        // loading dialog.
        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
        ToastUtil.show(MBaseActivity.getCurrentActivity(), meg);
    }

    @Override
    public void hideProgress() {
        // Opens the static loading dialog on the current activity; in this class, showProgress and
        // showMessage are the callbacks that close it again.
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "正在加载中...");
    }

    @Override
    public void showProgress() {
        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
    }

    @Override
    public void showStatus(int status) {
    }

    protected SignResultPresenter newPresenter() {
        return new SignResultPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels whatever the presenter added to the composite, so those subscriptions
        // stop delivering to this destroyed screen.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // LoadingDialog.dialog is a static field, so this closes a dialog left open by
        // hideProgress even when no callback ever closed it.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }

}
