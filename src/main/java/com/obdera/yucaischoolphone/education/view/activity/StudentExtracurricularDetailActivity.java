/*
 * Detail screen for one extracurricular activity that binds seven TextViews and routes taps on six
 * of them to onClick. tv_task_describe is bound for display only. The title is set in
 * initPresenter.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;

/* 学生课外活动详情 */
public class StudentExtracurricularDetailActivity extends MBaseActivity {
    @BindView(R.id.tv_student_sign)
    TextView studentSignTv;
    @BindView(R.id.tv_student_homework)
    TextView studentHomeworkTv;
    @BindView(R.id.tv_student_score)
    TextView studentScoreTv;
    @BindView(R.id.tv_student_leader)
    TextView studentLeaderTv;
    @BindView(R.id.tv_student_leave)
    TextView studentLeaveTv;
    @BindView(R.id.tv_student_appraise)
    TextView studentAppraiseTv;
    @BindView(R.id.tv_task_describe)
    TextView taskDescribeTv;

    @Override
    protected int getLayoutId() {
        // The layout must contain every id bound in this class, or binding throws when the screen
        // opens.
        return R.layout.activity_student_extracurricular_detail;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The title is a fixed string and is not taken from any Intent extra.
        setTitle("晨训活动");
    }

    @OnClick({R.id.tv_student_sign, R.id.tv_student_homework, R.id.tv_student_score, R.id.tv_student_leader
            , R.id.tv_student_leave, R.id.tv_student_appraise})
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
