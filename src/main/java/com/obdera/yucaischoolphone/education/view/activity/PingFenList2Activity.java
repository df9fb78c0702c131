/*
 * Shows a student scoring list supplied by ScorePresenter and sends the scores back through it
 * after the user confirms. The presenter answers refreshPointList with showPointList, and answers
 * the submit with showMessage or showError. Each of these closes the loading dialog that was
 * opened before the call. Scores entered in ScorePointAdapter arrive through a callback and are
 * kept in scoreMap, keyed by student ID. Submit is allowed only when every distinct student in the
 * list has an entry there.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.adapter.ScorePointAdapter;
import com.obdera.yucaischoolphone.education.bean.GroupPointStuObj;
import com.obdera.yucaischoolphone.education.bean.ListPointObj;
import com.obdera.yucaischoolphone.education.presenter.ScorePresenter;
import com.obdera.yucaischoolphone.exam.api.JsonListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PingFenList2Activity extends BaseActivity implements PointListContract.View2 {
    // 视图
    private TextView titlebarTxtV;// 标题
    private TextView rightTxtV;// 右上角
    private TextView leftButtonTv;// 返回
    private ListView pointListView;// 评分列表
    private TextView submitTv;// 提交按钮
    // 适配器
    private ScorePointAdapter adapter;

    PointListContract.Presenter presenter;

    private List<ListPointObj> pointList = new ArrayList<>();// 初始化评分列表
    private List<GroupPointStuObj> scoreList = new ArrayList<>();// 评分上报列表
    /**
     * One entry per student ID. A later non-empty score replaces an earlier one, and clearing the
     * text removes the entry, so its size counts students with a score.
     */
    Map<String, GroupPointStuObj> scoreMap = new HashMap<>();

    /**
     * Decides whether the adapter lets rows be edited and whether the submit button is shown.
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
            scoreList.clear();
            // Collects the distinct student IDs in the list, so repeated rows for one student
            // count once.
            Set set = new HashSet();
            for (ListPointObj obj : pointList) {
                set.add(obj.getStudentID());
            }
            Set<Map.Entry<String, GroupPointStuObj>> mapSet = scoreMap.entrySet();
            for (Map.Entry<String, GroupPointStuObj> entry : mapSet) {
                scoreList.add(entry.getValue());
            }
            // Compares distinct students with scored students. For example, 3 students with 2
            // scores gives 3 against 2, so a toast is shown and nothing is sent.
            if (set.size() != scoreMap.size()) {
                ToastUtil.show(activity, "请给所有学生都打分后才可以提交");
            } else {
                // scoreList holds every scoreMap value, in the map's iteration order.
                String scoreContent = JsonListHelper.toJson(scoreList);
                showConfirmDialog(scoreContent);
            }
        }
    }

    @Override public void showPointList(List<ListPointObj> pointList, String code, String status) {
        LoadingDialog.dismiss(activity);
        // Takes over the presenter's list and builds a new adapter around it. Only status "0"
        // allows scoring and shows the submit button.
        this.pointList = pointList;
        if ("0".equals(status)) { // 待评分
            submitTv.setVisibility(View.VISIBLE);
            canScore = true;
        } else {
            submitTv.setVisibility(View.GONE);
            canScore = false;
        }
        adapter = new ScorePointAdapter(activity, this.pointList, canScore);
        adapter.setListener(new ScorePointAdapter.ScoreChangeListener() {
            @Override public void onScoreChanged(int pos, String content, String sid) {
                // Only non-empty content counts as a score, which keeps the size check in onClick
                // accurate.
                if (StringUtils.isNotEmpty(content)) {
                    GroupPointStuObj obj = new GroupPointStuObj();
                    obj.setScoreContent(content);
                    obj.setStudentID(sid);
                    scoreMap.put(sid, obj);
                } else {
                    scoreMap.remove(sid);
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
     * Asks for confirmation before sending, since the message says results can't be changed
     * afterwards. The loading dialog shown on confirm is closed by showMessage or showError.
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
                LoadingDialog.show(PingFenList2Activity.this, "请稍候...");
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
