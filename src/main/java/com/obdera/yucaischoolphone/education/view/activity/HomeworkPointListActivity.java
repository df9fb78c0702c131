/*
 * Shows a list of homework scoring entries that can be narrowed by class through a popup under the
 * title bar. The activity is the view for a presenter. initViews creates the presenter, onStart
 * asks it for the entries each time the screen becomes visible, and the presenter answers through
 * showHomeworkPoints, showClassList or showMessage. classList is shared with the class popup,
 * which is rebuilt from it on each title tap. Tapping a row whose status is "1" opens
 * GivePointActivity with that row's work id, student id, name and score type.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ButtonStyler;
import com.obdera.yucaischoolphone.education.adapter.HomeworkPointAdapter;
import com.obdera.yucaischoolphone.education.bean.HomeworkPointListObj;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;
import com.obdera.yucaischoolphone.education.presenter.HomeworkPointPresenter;
import com.obdera.yucaischoolphone.education.widget.TopMiddlePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分列表
 */
public class HomeworkPointListActivity extends BaseActivity implements HomeworkPointListContract.View2{
    /**
     * Created in initViews; onDestroy calls its onLoadFailure.
     */
    HomeworkPointListContract.Presenter presenter;
    private TextView titleText;//标题
    private TextView rightText;//右侧文字
    private TextView leftText;//左侧文字
    private View lineView;
    private ListView listView;
    private TopMiddlePopup classPopup;//班级弹出框
    /**
     * Backs the class popup. showClassList refills it with a synthetic "全部" entry at index 0,
     * followed by the presenter's classes, so popup positions index this list directly.
     */
    private List<StudentClassInfo.ClassListInfo> classList = new ArrayList<StudentClassInfo.ClassListInfo>();
    /**
     * Replaced wholesale by showHomeworkPoints. Row clicks index it by position, so it must be the
     * same list the adapter shows.
     */
    private List<HomeworkPointListObj> pointList = new ArrayList<HomeworkPointListObj>();
    /**
     * Empty string is both the starting value and the id of the synthetic "全部" entry.
     */
    private String classId = "";
    private String className = "";
    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_homeworkpointlist);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);//标题
        rightText = (TextView) findViewById(R.id.rightButton);//右侧文字
        leftText = (TextView) findViewById(R.id.leftButton);//左侧文字
        lineView = (View) findViewById(R.id.line_yuren_homeworkpointlist);
        titleText.setText("全部班级");
        ButtonStyler.setDrawable(this, R.drawable.nav_btn_zhankai, titleText, 10);

        listView = (ListView) findViewById(R.id.lv_yuren_homeworkpointlist);
        presenter = new HomeworkPointPresenter(this, activity);
        // Called right after construction and before any load request; onDestroy pairs it with
        // onLoadFailure.
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from GivePointActivity reloads the list. The
        // dialog is closed only in showHomeworkPoints or showMessage, so the presenter must answer
        // with one of them.
        LoadingDialog.show(activity, "请稍候...");
        presenter.loadHomeworkPoints();
    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only status "1" rows react; taps on rows with any other status are ignored.
                if ("1".equals(pointList.get(position).getStatus())) {
                    Intent intent = new Intent(activity, GivePointActivity.class);
                    intent.putExtra("workID", pointList.get(position).getWorkID());
                    intent.putExtra("uid", pointList.get(position).getUid());
                    intent.putExtra("name", pointList.get(position).getFullname());
                    intent.putExtra("scoreType", pointList.get(position).getScoreType());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (R.id.rightButton == i) {

        } else if (R.id.leftButton == i) {
            finish();
        } else if (R.id.titlebarTextView == i) {
            // Built anew on each title tap from the current classList. Before showClassList has
            // run, the popup has no entries.
            classPopup = new TopMiddlePopup(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking position 0 selects the "全部" entry, so the title becomes "全部" and
                    // loadClassList receives "".
                    className = classList.get(position).getClassName();
                    titleText.setText(className);
                    classId = classList.get(position).getClassID();
                    presenter.loadClassList(classId);
                    classPopup.dismiss();
                    ButtonStyler.setDrawable(HomeworkPointListActivity.this, R.drawable.nav_btn_zhankai, titleText, 10);
                }
            }
                    ,classList);
            classPopup.showAsDropDown(lineView);
        }
    }

    @Override
    public void showHomeworkPoints(List<HomeworkPointListObj> list) {
        LoadingDialog.dismiss(activity);
        // Swaps the reference rather than copying into the old list, so a new adapter is created
        // each time.
        pointList = list;
        HomeworkPointAdapter homeworkPointAdapter = new HomeworkPointAdapter(activity, pointList);
        listView.setAdapter(homeworkPointAdapter);
    }

    @Override
    public void showClassList(List<StudentClassInfo.ClassListInfo> list) {
        classList.clear();
        // Prepended so the first popup choice clears the class filter, with an empty id.
        StudentClassInfo.ClassListInfo classListInfo = new StudentClassInfo.ClassListInfo();
        classListInfo.setClassID("");
        classListInfo.setClassName("全部");
        classList.add(classListInfo);
        classList.addAll(list);
        // Asks the presenter again using the currently selected classId, which is "" until the
        // user picks a class.
        presenter.loadClassList(classId);
    }

    @Override
    public void showMessage(String resp) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, resp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onLoadSuccess call made in initViews.
        presenter.onLoadFailure();
    }
}
