/*
 * Shows the students of one class split into expandable groups, and lets the user switch class
 * through a drop-down popup. initData asks ClassListLoader for the class list, selects the first
 * class and calls loadStudents. loadStudents fetches that class's groups on an IO thread, refills
 * the shared groups list on the main thread and notifies the adapter. The popup built in onClick
 * reports a pick back through onItemClick, which updates className and classId and then reloads.
 * Those two fields are what the right button hands to StudentAddGroupActivity, and loadStudents
 * adds its request to disposables so onDestroy can cancel it.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.StudentManagerAdapter;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;
import com.obdera.yucaischoolphone.education.bean.StudentManagerInfo;
import com.obdera.yucaischoolphone.education.callback.GroupExpandListener;
import com.obdera.yucaischoolphone.education.util.ClassListLoader;
import com.obdera.yucaischoolphone.education.widget.NoScrollExpandableListView;
import com.obdera.yucaischoolphone.education.widget.TopMiddlePopup;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StudentManageActivity extends MBaseActivity implements AdapterView.OnItemClickListener {


    @BindView(R.id.tv_class_name)
    TextView classNameTv;
    @BindView(R.id.tv_right_btn)
    TextView rightBtnTv;
    @BindView(R.id.tv_rule_line)
    View ruleLineTv;
    @BindView(R.id.lv_task_list)
    NoScrollExpandableListView taskListLv;

    private StudentManagerAdapter adapter;

    private CheckRequest api = new CheckRequest();
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The adapter is built on this same list instance in initExtras, so loadStudents clears and
     * refills it in place; assigning a new list here would leave the adapter showing the old data.
     */
    private List<StudentManagerInfo.GroupListInfo> groups = new ArrayList<>();
    /**
     * Replaced whole by the loader callback and indexed by popup position in onItemClick, so popup
     * rows map straight onto this list.
     */
    private List<StudentClassInfo.ClassListInfo> classes = new ArrayList<>();
    private TopMiddlePopup classPopup;

    /**
     * These two fields track the class on screen. They start empty and are set from the first
     * loaded class or from a popup pick, and the right button passes them on.
     */
    private String className = "";
    private String classId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_manage;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }


    @Override
    protected void initExtras() {
        super.initExtras();
        adapter = new StudentManagerAdapter(getCurrentActivity(), groups);
        taskListLv.setAdapter(adapter);
        // A null indicator removes the default expand arrow; the group icon is switched through
        // adapter.updateGroupIcon instead.
        taskListLv.setGroupIndicator(null);
    }

    @Override
    protected void initData() {
        super.initData();
        // onRestart calls initData, so this runs again on every return to the activity, which also
        // reloads the class list and resets the selection to the first class.
        ActivityStack.add(this);
        ClassListLoader.getInstance().loadClassList(getCurrentActivity(), api, disposables, "", new ClassListLoader.ClassListCallback() {
            @Override
            public void onClassListLoaded(List<StudentClassInfo.ClassListInfo> list) {
                classes = list;
                // The first class in the returned list becomes the current selection and is the
                // one whose students are loaded.
                className = classes.get(0).getClassName();
                classId = classes.get(0).getClassID();
                classNameTv.setText(className);
                loadStudents(list.get(0).getClassID());
            }
        });

    }

    private void loadStudents(String classID) {
        // Groups are emptied before the request starts, so the old class's students are gone even
        // if this request then fails.
        if (ListUtils.isNotEmpty(groups)) {
            groups.clear();
        }
        LoadingDialog.show(getCurrentActivity(), "加载中。。。");
        // subscribeOn(io) keeps the network call off the UI thread, and observeOn(mainThread) lets
        // both consumers touch views directly.
        Disposable disposable = api.queryGroupByClass("", classID, "").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                // Each consumer dismisses the dialog first, so it closes on success, server error
                // and thrown error alike.
                LoadingDialog.dismiss(getCurrentActivity());
                String responseBodyString = responseBody.string();
                StudentManagerInfo info = com.alibaba.fastjson.JSON.parseObject(responseBodyString, StudentManagerInfo.class);
                // When isOk is false, the server message is shown and groups stays empty.
                if (info.isOk()) {
                    if (info.getGroupList() != null && info.getGroupList().size() > 0) {
                        // The right button is visible when a group numbered -1 has students: the
                        // loop stops there, and otherwise the last group leaves it gone.
                        for (int i = 0; i < info.getGroupList().size(); i++) {
                            if (-1 == info.getGroupList().get(i).getGroupNo() && ListUtils.isNotEmpty(info.getGroupList().get(i).getStudentList())) {
                                rightBtnTv.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                rightBtnTv.setVisibility(View.GONE);
                            }
                        }
                        groups.addAll(info.getGroupList());
                    } else {
                        ToastUtil.show(getCurrentActivity(), "暂无数据");
                    }
                } else {
                    ToastUtil.show(getCurrentActivity(), info.getMsg());
                }
                // Called on every success path, so the list reflects the cleared groups even when
                // nothing was added.
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(getCurrentActivity());
                ToastUtil.show(getCurrentActivity(), throwable.toString());
                // Because groups was cleared before the request, a failure leaves the list empty.
                adapter.notifyDataSetChanged();
            }
        });
        disposables.add(disposable);
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        taskListLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Read before the list handles the click, because returning false lets the list
                // toggle the group afterwards; so this is the state before the toggle.
                boolean isExpand = parent.isGroupExpanded(groupPosition);
                adapter.updateGroupIcon(groupPosition, isExpand);
                return false;
            }
        });
        adapter.setOnGroupExpandListener(new GroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Each expansion collapses the other open groups, so one group stays open at a
                // time.
                collapseOtherGroups(groupPosition);
            }
        });
    }

    /**
     * Returns true only if every collapseGroup call reported a change. For example, with groups 0
     * and 2 open and group = 2, only group 0 is collapsed. The caller ignores the result.
     */
    private boolean collapseOtherGroups(int group) {
        boolean result = true;
        int count = taskListLv.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < count; i++) {
            if (i != group && taskListLv.isGroupExpanded(i)) {
                result &= taskListLv.collapseGroup(i);
            }
        }
        return result;

    }

    @OnClick({R.id.tv_class_name, R.id.tv_left_btn, R.id.tv_right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_class_name:
                // A new popup is built on each tap from the current classes, with this activity as
                // its item listener, and it drops down below the rule line.
                classPopup = new TopMiddlePopup(getCurrentActivity(), this, classes);
                classPopup.showAsDropDown(ruleLineTv);
                break;
            case R.id.tv_left_btn:
                finish();
                break;
            case R.id.tv_right_btn:
                Bundle bundle = new Bundle();
                bundle.putString("className", className);
                bundle.putString("classID", classId);
                launchWithBundle(StudentAddGroupActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes classes directly, the same list the popup was given in onClick.
        String selId = classes.get(position).getClassID();
        String selName = classes.get(position).getClassName();
        className = selName;
        classId = selId;
        // Dismisses the popup instance created by the latest onClick.
        classPopup.dismiss();
        classNameTv.setText(selName);
        loadStudents(selId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending response from reaching views after the activity is gone; the
        // dialog is closed in case a load was still showing it.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }
}
