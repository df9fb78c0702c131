/*
 * Lets a user pick a class, enter a score for each of its groups and submit those scores in one
 * request. initData loads the class list through ClassListLoader and selects the first class.
 * loadGroupList then fetches that class's groups and fills two lists aligned by index: groupList
 * feeds the AwardAdapter rows and groupScoreList becomes the payload. Score edits reported by the
 * adapter are written into both lists at the same position, and the right button checks that every
 * group has a score before calling submitGroupScore. Requests run on the io scheduler, deliver
 * results on the main thread and are collected in disposables so onDestroy can cancel them.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.AwardAdapter;
import com.obdera.yucaischoolphone.education.bean.GroupAddScoreTempInfo;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;
import com.obdera.yucaischoolphone.education.bean.StudentManagerInfo;
import com.obdera.yucaischoolphone.education.callback.GroupExpandListener;
import com.obdera.yucaischoolphone.education.util.ClassListLoader;
import com.obdera.yucaischoolphone.education.widget.NoScrollExpandableListView;
import com.obdera.yucaischoolphone.education.widget.TopMiddlePopup;
import com.obdera.yucaischoolphone.exam.api.JsonListHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述
 * 加奖
 *
 */
public class AwardActivity extends MBaseActivity implements AdapterView.OnItemClickListener{
    @BindView(R.id.lv_task_list)
    NoScrollExpandableListView taskListLv;
    @BindView(R.id.tv_class_name)
    TextView classNameTv;
    @BindView(R.id.tv_right_btn)
    TextView rightBtnTv;
    @BindView(R.id.tv_rule_line)
    View ruleLineTv;
    /**
     * Built in initExtras over the groupList instance itself. groupList is therefore only ever
     * cleared and refilled in place, never reassigned, so notifyDataSetChanged shows the new
     * contents.
     */
    private AwardAdapter adapter;
    private CheckRequest scoreApi = new CheckRequest();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Index i here and index i in groupScoreList always describe the same group, because
     * loadGroupList clears both and fills them in one loop.
     */
    private List<StudentManagerInfo.GroupListInfo> groupList = new ArrayList<>();
    /**
     * Replaced wholesale by the loader callback. The same instance is handed to each
     * TopMiddlePopup, and onItemClick indexes into it with the popup's position.
     */
    private List<StudentClassInfo.ClassListInfo> classList = new ArrayList<>();//记录班级列表
    /**
     * One entry per group, starting with an empty score. The publish check treats an empty score
     * as not yet graded.
     */
    private List<GroupAddScoreTempInfo> groupScoreList = new ArrayList<>(); //组的分数
    private TopMiddlePopup classPopup;
    private String className = "";
    private String classId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_award;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        // initObservers registers listeners on this adapter, so it relies on this step having
        // already run.
        adapter = new AwardAdapter(getCurrentActivity(), groupList);
        taskListLv.setAdapter(adapter);
        // Removes the list's built-in arrow. The adapter's updateIndicator, called from the group
        // click listener, takes over showing the expand state.
        taskListLv.setGroupIndicator(null);
    }

    @Override
    protected void initData() {
        super.initData();
        ActivityStack.add(this);
        // When the list arrives, its first class becomes the initial selection and that class's
        // groups are loaded right away.
        ClassListLoader.getInstance().loadClassList(getCurrentActivity(), scoreApi, disposables, "", new ClassListLoader.ClassListCallback() {
            @Override
            public void onClassListLoaded(List<StudentClassInfo.ClassListInfo> classListInfoList) {
                classList = classListInfoList;
                className = classListInfoList.get(0).getClassName();
                classId = classListInfoList.get(0).getClassID();
                classNameTv.setText(className);
                loadGroupList(classListInfoList.get(0).getClassID());
            }
        });
    }

    /**
     * Clears both lists before the request so that switching classes never mixes groups. Because
     * the adapter is notified on success and on error alike, a failed load leaves an empty list
     * rather than the previous class's groups.
     */
    private void loadGroupList(String id) {
        if (ListUtils.isNotEmpty(groupList)) {
            groupList.clear();
        }
        if (ListUtils.isNotEmpty(groupScoreList)) {
            groupScoreList.clear();
        }
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        Disposable s = scoreApi.queryGroupByClass(ModelApplication.siteCode, id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        StudentManagerInfo info = JSON.parseObject(responseBody.string(), StudentManagerInfo.class);
                        if (info.isOk()) {
                            // The publish button stays visible only when the response carries no
                            // extra group scores, whether that list is empty or null; otherwise it
                            // is hidden.
                            if (ListUtils.isEmpty(info.getExtraGroupScore()) || ListUtils.isNull(info.getExtraGroupScore())) {
                                rightBtnTv.setVisibility(View.VISIBLE);
                            } else {
                                rightBtnTv.setVisibility(View.GONE);
                            }

                            if (ListUtils.isNotEmpty(info.getGroupList())) {
                                groupList.addAll(info.getGroupList());
                                // Iterates groupList right after it was cleared and refilled, so
                                // it holds only this response's groups. For example, 3 groups
                                // produce 3 temp entries with score "" at positions 0 to 2.
                                for (StudentManagerInfo.GroupListInfo g : groupList) {
                                    GroupAddScoreTempInfo tempInfo = new GroupAddScoreTempInfo();
                                    tempInfo.setScore("");
                                    tempInfo.setGroupNo(g.getGroupNo());
                                    tempInfo.setGroupName(g.getGroupName());
                                    groupScoreList.add(tempInfo);
                                }
                            } else {
                                ToastUtil.show(getCurrentActivity(), "暂无数据");
                            }
                        } else {
                            ToastUtil.show(getCurrentActivity(), info.getMsg());
                        }
                        // Runs after both the success and the failure branch, so the adapter
                        // always reflects the cleared or refilled list.
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.show(getCurrentActivity(), throwable.toString());
                        adapter.notifyDataSetChanged();
                    }
                });
        // Tracked so onDestroy can cancel a request that is still pending.
        disposables.add(s);
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        taskListLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Read before the click is handled: returning false lets ExpandableListView apply
                // its default expand or collapse afterwards. updateIndicator therefore receives
                // the state from before the toggle.
                boolean isExpanded = expandableListView.isGroupExpanded(groupPosition);
                adapter.updateIndicator(groupPosition, isExpanded);
                return false;
            }
        });
        adapter.setOnGroupExpandListener(new GroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open. Expanding group 2 while groups 0 and 1 are open
                // collapses 0 and 1.
                collapseOtherGroups(groupPosition);
            }
        });
        adapter.setScoreChangeListener(new AwardAdapter.ScoreChangeListener() {
            @Override
            public void onScoreChanged(String newScore, int position) {
                // position must be valid in both parallel lists. It is, because both were built
                // together from the same groups the adapter displays.
                groupScoreList.get(position).setScore(String.valueOf(newScore));
                groupList.get(position).setTempScore(newScore);
            }
        });
    }

    /**
     * Collapses every expanded group except groupPosition. The result is true when each
     * collapseGroup call returned true, and also when nothing needed collapsing.
     */
    private boolean collapseOtherGroups(int groupPosition) {
        boolean collapseState = true;
        // This local shadows the adapter field and reads the adapter back from the list view; only
        // getGroupCount is needed from it.
        ExpandableListAdapter adapter = taskListLv.getExpandableListAdapter();
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (i != groupPosition && taskListLv.isGroupExpanded(i)) {
                collapseState &= taskListLv.collapseGroup(i);
            }
        }
        return collapseState;
    }

    @OnClick({
            R.id.tv_left_btn,
            R.id.tv_right_btn,
            R.id.tv_class_name,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            //左上角返回
            case R.id.tv_left_btn:
                finish();
                break;

            //班级
            case R.id.tv_class_name:
                // A new popup is built on each tap. Passing this as the listener routes the chosen
                // row to onItemClick.
                classPopup = new TopMiddlePopup(getCurrentActivity(), this, classList);
                classPopup.showAsDropDown(ruleLineTv);
                break;

            //发布
            case R.id.tv_right_btn:
                // Stops at the first group without a score. For example, if the group at index 1
                // still has "", a toast names that group and no request is sent. An empty
                // groupScoreList skips the check entirely.
                if (ListUtils.isNotEmpty(groupScoreList)) {
                    for (int i = 0; i < groupScoreList.size(); i++) {
                        if (StringUtils.isEmpty(groupScoreList.get(i).getScore())) {
                            ToastUtil.show(getCurrentActivity(), "第" + groupScoreList.get(i).getGroupName() + "组还未评分");
                            return;
                        }
                    }
                }
                // Sends groupScoreList serialized as JSON. Unlike loadGroupList, this request
                // shows no loading dialog.
                Disposable disposable = scoreApi.submitGroupScore(ModelApplication.accountDomain, ModelApplication.siteCode, JsonListHelper.toJson(groupScoreList))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                BaseJsonBean addScoreBean = JSON.parseObject(responseBody.string(),
                                        BaseJsonBean.class);
                                // The server message is shown in both branches, but the screen
                                // closes only when the submission is accepted.
                                if (addScoreBean.isOk()) {
                                    ToastUtil.show(getCurrentActivity(), addScoreBean.getMsg());
                                    finish();
                                } else {
                                    ToastUtil.show(getCurrentActivity(), addScoreBean.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.show(getCurrentActivity(), throwable.toString());
                            }
                        });
                disposables.add(disposable);
                break;
        }
    }

    /**
     * 点击班级列表回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the classList instance given to the popup, which is the current field
        // value. The chosen class becomes the selection, and its groups replace the list shown.
        classId = classList.get(position).getClassID();
        className = classList.get(position).getClassName();
        classPopup.dismiss();
        classNameTv.setText(className);
        loadGroupList(classId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests so their callbacks do not touch views or lists after the
        // activity is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Closes the shared static dialog in case a group load was still running when the activity
        // was destroyed.
        if (LoadingDialog.dialog!=null){
            LoadingDialog.dialog.dismiss();
        }
    }
}
