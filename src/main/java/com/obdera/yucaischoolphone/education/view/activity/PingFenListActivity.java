/*
 * Shows a student scoring list supplied by ScorePresenter, lets each row be scored with a picker,
 * and submits all scores after the user confirms. Picked values are written straight into the
 * ListPointObj items held by both this activity and PointAdapter. On submit, each value is
 * converted with ExamHelper.levelToCode. The presenter answers refreshPointList with showPointList
 * and the submit with showMessage or showError, each closing the loading dialog. Which picker
 * opens depends on ModelApplication.schoolId.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.adapter.PointAdapter;
import com.obdera.yucaischoolphone.education.bean.GroupPointStuObj;
import com.obdera.yucaischoolphone.education.bean.ListPointObj;
import com.obdera.yucaischoolphone.education.presenter.ScorePresenter;
import com.obdera.yucaischoolphone.education.util.PickerDialogs;
import com.obdera.yucaischoolphone.exam.api.JsonListHelper;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

public class PingFenListActivity extends BaseActivity implements PointListContract.View2 {
    // 视图
    private TextView titlebarTxtV;// 标题
    private TextView rightTxtV;// 右上角
    private TextView leftButtonTv;// 返回
    private ListView pointListView;// 评分列表
    private TextView submitTv;// 提交按钮
    // 适配器
    private PointAdapter adapter;

    PointListContract.Presenter presenter;

    private List<ListPointObj> pointList = new ArrayList<>();// 初始化评分列表
    private List<GroupPointStuObj> scoreList = new ArrayList<>();// 评分上报列表

    /**
     * Decides whether the adapter lets rows be picked and whether the submit button is shown.
     */
    private boolean canScore;

    @Override protected void beforeInit() {
        setContentView(R.layout.act_yuren_pointlist);
    }

    @Override protected void initViews() {
        titlebarTxtV = (TextView) findViewById(R.id.titlebarTextView);
        rightTxtV = (TextView) findViewById(R.id.rightButton);
        leftButtonTv = (TextView) findViewById(R.id.leftButton);
        titlebarTxtV.setText("评分");
        pointListView = (ListView) findViewById(R.id.lv_yuren_pointlist);
        submitTv = (TextView) findViewById(R.id.tv_yuren_pointlist_submit);
        // The presenter is created and told onLoadSuccess before initData asks it for the list.
        presenter = new ScorePresenter(this, activity);
        presenter.onLoadSuccess();
    }

    @Override protected void initData() {
        LoadingDialog.show(activity, "请稍候...");
        presenter.refreshPointList();
    }

    @Override protected void initListeners() {
        rightTxtV.setOnClickListener(this);
        leftButtonTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    @Override protected void initExtras() {
    }

    @Override protected void releaseResources() {

    }

    @Override public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {

        } else if (R.id.leftButton == id) {
            finish();
        } else if (R.id.tv_yuren_pointlist_submit == id) {
            // Rebuilt from pointList on every tap, so a failed attempt leaves nothing behind.
            scoreList.clear();
            // 获取所有评分,并且验证是否全部评分完成
            for (int i = 0; i < pointList.size(); i++) {
                GroupPointStuObj obj = new GroupPointStuObj();
                // Each shown value is turned into a code with levelToCode before sending. The
                // student ID is taken from the same row.
                String levelToCode = ExamHelper.levelToCode(pointList.get(i).getScoreContent());
                obj.setScoreContent(levelToCode);
                obj.setStudentID(pointList.get(i).getStudentID());
                scoreList.add(obj);
            }
            // Stops at the first empty code. For example, with 3 students and the second unscored,
            // a toast is shown and no dialog opens.
            for (int i = 0; i < scoreList.size(); i++) {
                if (StringUtils.isNotEmpty(scoreList.get(i).getScoreContent())) {
                    continue;
                } else {
                    ToastUtil.show(activity, "请给所有学生都打分后才可以提交");
                    return;
                }
            }
            // Only reached when every row has a non-empty code, and the JSON is built from all of
            // them.
            String scoreContent = JsonListHelper.toJson(scoreList);
            showConfirmDialog(scoreContent);

        }
    }

    @Override public void showPointList(List<ListPointObj> pointList, String code, String status) {
        LoadingDialog.dismiss(activity);
        // Takes over the presenter's list. Only status "0" allows scoring and shows the submit
        // button.
        this.pointList = pointList;
        if ("0".equals(status)) { // 待评分
            submitTv.setVisibility(View.VISIBLE);
            canScore = true;
        } else {
            submitTv.setVisibility(View.GONE);
            canScore = false;
        }
        adapter = new PointAdapter(activity, this.pointList, canScore);
        adapter.setListener(new PointAdapter.PointClickListener() {
            @Override public void onPointClick(final int pos) {
                // schoolId "2", "3" and "4" choose the letter, digit and grade pickers. Any other
                // value opens no picker.
                if ("2".equals(ModelApplication.schoolId)) {
                    PickerDialogs.getInstance().showLetterPicker(PingFenListActivity.this, new PickerDialogs.ItemListener() {
                        @Override public void onItemSelected(int position, String value) {
                            // pos is captured from the row click. The picked value is stored on
                            // that row's item, and the refresh shows it.
                            PingFenListActivity.this.pointList.get(pos).setScoreContent(value);
                            adapter.notifyDataSetChanged();
                        }
                    });

                } else if ("3".equals(ModelApplication.schoolId)) {
                    PickerDialogs.getInstance().showDigitPicker(PingFenListActivity.this, new PickerDialogs.ItemListener() {
                        @Override public void onItemSelected(int position, String value) {
                            PingFenListActivity.this.pointList.get(pos).setScoreContent(value);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if ("4".equals(ModelApplication.schoolId)) {
                    PickerDialogs.getInstance().showGradePicker(PingFenListActivity.this, new PickerDialogs.ItemListener() {
                        @Override public void onItemSelected(int position, String value) {
                            PingFenListActivity.this.pointList.get(pos).setScoreContent(value);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        pointListView.setAdapter(adapter);
    }

    @Override public void showMessage(String str) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, str);
    }

    @Override public void showError(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
        finish();
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter the screen is going away.
        presenter.onLoadFailure();
    }

    /**
     * Asks for confirmation before sending. scores is the JSON built in onClick. The loading
     * dialog shown on confirm is closed by showMessage or showError.
     */
    public void showConfirmDialog(final String scores) {
        final ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        ExitDialog.ContentView contentView = dialog.getContentView();
        contentView.messageView.setText("您是否确认提交评分结果，提交后将不能再修改");
        contentView.cancelButton.setText("取消");
        contentView.exitButton.setText("确认");
        dialog.setExitClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                dialog.setCancelable(false);
                LoadingDialog.show(PingFenListActivity.this, "请稍候...");
                // scores is sent as is. The loading dialog shown just before stays open until
                // showMessage or showError.
                presenter.loadPointList(scores);
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
