/*
 * Lets the user build named student groups for one class, fill each with students, pick one leader
 * per group and submit the result. Groups live in groupList, which is handed to
 * AddGroupManagerAdapter and redrawn after every change. Adapter callbacks add members through
 * AddGroupMembersActivity, delete or rename groups, set a leader, or move a student to another
 * group. Members come back through onActivityResult for the group whose add button was tapped
 * last. Saving checks that each group has students and a leader and that the total matches
 * AddGroupMembersActivity.memberCount. It then converts groupList into AddGroupListInfo objects
 * and posts them as JSON with the class id on a background thread.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.adapter.AddGroupManagerAdapter;
import com.obdera.yucaischoolphone.education.adapter.DialogListAdapter;
import com.obdera.yucaischoolphone.education.bean.AddGroupListInfo;
import com.obdera.yucaischoolphone.education.bean.AddGroupTempInfo;
import com.obdera.yucaischoolphone.education.callback.GroupExpandListener;
import com.obdera.yucaischoolphone.education.widget.AddGroupDialog;
import com.obdera.yucaischoolphone.education.widget.EditGroupDialog;
import com.obdera.yucaischoolphone.education.widget.MoveGroupDialog;
import com.obdera.yucaischoolphone.education.widget.NoScrollExpandableListView;
import com.obdera.yucaischoolphone.exam.api.JsonListHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加学生小组
 */

public class StudentAddGroupActivity extends MBaseActivity {

    /**
     * Expandable list with one row per group and its students as children; its adapter is set in
     * initExtras.
     */
    @BindView(R.id.lv_task_list)
    NoScrollExpandableListView taskListLv;

    private String classId;//班级Id
    private String className;//班级名称
    private ExitDialog deleteDialog;
    private AddGroupManagerAdapter groupAdapter;
    private CheckRequest checkRequest = new CheckRequest();
    private CompositeDisposable lifecycleProvider = new CompositeDisposable();

    /**
     * Passed to the adapter in initExtras; every edit below is followed by notifyDataSetChanged so
     * the list shows it.
     */
    private List<AddGroupTempInfo.GroupListInfo> groupList = new ArrayList<>();
    /**
     * Rebuilt on every save: it is cleared, then filled with one AddGroupListInfo per group
     * holding only each student's stuID and leader flag, and serialized as the request body.
     */
    private List<AddGroupListInfo> groupInfoList = new ArrayList<>();
    /**
     * Scratch list refilled on each add-member tap with every student currently in any group, then
     * sent as mTempList.
     */
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> studentList = new ArrayList<>();
    private AddGroupDialog addGroupDialog;
    private EditGroupDialog editGroupDialog;

    /**
     * Next groupNo to hand out. It grows by one per added group and returns to 0 only when a
     * delete leaves no groups. Example: add A and B (0, 1), delete A, then add C, and C gets 2.
     */
    private int groupCounter = 0;
    private MoveGroupDialog moveGroupDialog;
    /**
     * Index of the group whose add-member button was tapped last; onActivityResult writes the
     * returned students into this group.
     */
    private int clickedGroupPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_add_group;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both className and classId are read from the extras of the intent of the activity
        // returned by MBaseActivity.getCurrentActivity().
        Bundle bundle = MBaseActivity.getCurrentActivity().getIntent().getExtras();
        className = bundle.getString("className");
        classId = bundle.getString("classID");

    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle(className);
        // The right title button is handled as the save action in onClick.
        setRightButton(true, "保存");
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        groupAdapter = new AddGroupManagerAdapter(MBaseActivity.getCurrentActivity(), groupList);
        taskListLv.setAdapter(groupAdapter);
        // Null removes the list's built-in group indicator; the adapter's updateIndicator shows
        // the expanded state instead.
        taskListLv.setGroupIndicator(null);
    }

    @Override
    protected void initObservers() {
        super.initObservers();

        taskListLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // The listener runs before the list toggles the group, so groupExpand is the state
                // before the tap. Returning false lets the list then expand or collapse it as
                // usual.
                boolean groupExpand = parent.isGroupExpanded(groupPosition);
                groupAdapter.updateIndicator(groupPosition, groupExpand);//更新指示位
                return false;
            }
        });

        // The adapter reports expansions here so that at most one group stays open.
        groupAdapter.setOnGroupExpandListener(new GroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                collapseOtherGroups(groupPosition);
            }
        });

        groupAdapter.setGroupAddListener(new AddGroupManagerAdapter.GroupAddListener() {
            @Override
            public void onGroupAdd(int groupPosition) {

                // Stored because the result arrives later in onActivityResult, which is not given
                // the position.
                clickedGroupPosition = groupPosition;

                Intent intent = new Intent(MBaseActivity.getCurrentActivity(), AddGroupMembersActivity.class);

                Bundle bundle = new Bundle();

                // studentList is reused across taps, so it is emptied before all current members
                // are collected again.
                if (ListUtils.isNotEmpty(studentList)){
                    studentList.clear();
                }

                // Gathers students from every group, including the tapped one, so the member
                // picker receives everyone already placed.
                for (int i=0;i<groupList.size();i++){

                    List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempList = new ArrayList();
                    if (ListUtils.isNotEmpty(groupList.get(i).getStudentList())){

                        tempList.addAll(groupList.get(i).getStudentList());

                        studentList.addAll(tempList);

                    }

                }

                if (ListUtils.isNotEmpty(studentList)){
                    bundle.putSerializable("mTempList", (Serializable) studentList);
                }

                // Only the tapped group's own students go under tempList; each extra is left out
                // when its list is empty.
                List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempList = groupList.get(groupPosition).getStudentList();

                if (ListUtils.isNotEmpty(tempList)){

                    bundle.putSerializable("tempList", (Serializable) tempList);
                }


                bundle.putString("classID", classId);

                intent.putExtras(bundle);
                // Request code 200 is matched in onActivityResult together with result code 201.
                startActivityForResult(intent,200);//开启界面
            }
        });

        groupAdapter.setGroupDeleteListener(new AddGroupManagerAdapter.GroupDeleteListener() {
            @Override
            public void onGroupDelete(final int position) {

                deleteDialog = new ExitDialog(MBaseActivity.getCurrentActivity());
                deleteDialog.show();

                ExitDialog.ContentView views = deleteDialog.getContentView();

                views.messageView.setText("确认删除?");
                views.exitButton.setText("确认");

                deleteDialog.setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deleteDialog.dismiss();

                        // position was captured when the delete was requested, and the group is
                        // removed only on confirm.
                        groupList.remove(position);

                        // Because the counter resets only here, numbering restarts from 0 once
                        // every group is gone.
                        if (ListUtils.isEmpty(groupList)){
                            groupCounter = 0;
                        }

                        groupAdapter.notifyDataSetChanged();

                    }
                });
            }
        });

        groupAdapter.setGroupNameEditListener(new AddGroupManagerAdapter.GroupNameEditListener() {
            @Override
            public void onGroupNameEdit(String name, final int groupPosition) {
                editGroupDialog = new EditGroupDialog(MBaseActivity.getCurrentActivity());
                editGroupDialog.setTextHint(name);
                editGroupDialog.setOnDialogClickListener(new EditGroupDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        editGroupDialog.dismiss();
                    }

                    @Override
                    public void onSure(String name) {
                        // Renames the group at the captured position with the text the dialog
                        // passes back.
                        groupList.get(groupPosition).setGroupName(name);
                        groupAdapter.notifyDataSetChanged();
                        editGroupDialog.dismiss();
                    }
                });
                editGroupDialog.show();
            }
        });

        groupAdapter.setStudentMoreListener(new AddGroupManagerAdapter.StudentMoreListener() {
            @Override
            public void onStudentEdit(final int groupPosition, final int studentPosition) {

                // A move needs another group to go to, so with a single group no dialog opens.
                if (groupList.size()>1){

                    moveGroupDialog = new MoveGroupDialog(MBaseActivity.getCurrentActivity()) {
                        @Override
                        protected View setDialogLayout() {
                            View view = View.inflate(MBaseActivity.getCurrentActivity(), R.layout.item_dialog_list_item, null);
                            ListView lv = (ListView) view.findViewById(R.id.lv_list);

                            // The dialog body is a list of all groups; picking one moves the
                            // student (see bindMoveGroupList).
                            bindMoveGroupList(lv,groupPosition,studentPosition);
                            return view;
                        }
                    };

                    moveGroupDialog.setOnDialogClickListener(new MoveGroupDialog.OnDialogClickListener() {
                        @Override
                        public void onCancel() {
                            moveGroupDialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                        }
                    });
                    moveGroupDialog.show();
                }
            }

            @Override
            public void onStudentRemove(int groupPosition, int studentPosition) {

                // Marks the student at studentPosition as leader (isGrouper 1) and clears the flag
                // on every other member, so this group ends with exactly one leader. Example: with
                // three students and the second tapped, the flags become 0, 1, 0.
                for (int i=0;i<groupList.get(groupPosition).getStudentList().size();i++){

                    if (i == studentPosition){
                        groupList.get(groupPosition).getStudentList().get(studentPosition).setIsGrouper(1);
                    }else {
                        groupList.get(groupPosition).getStudentList().get(i).setIsGrouper(0);
                    }
                }

                groupAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 打开指定的Group时 关闭其他的group只保持一个打开状态
     *
     * @param groupPosition group索引
     */
    private boolean collapseOtherGroups(int groupPosition) {
        // Counts groups through the list's adapter and collapses every other expanded group; the
        // result is true only if every collapseGroup call returned true.
        int count = taskListLv.getExpandableListAdapter().getGroupCount();
        boolean success = true;
        for (int i = 0; i < count; i++) {
            if (i != groupPosition && taskListLv.isGroupExpanded(i)) {
                success &= taskListLv.collapseGroup(i);
            }
        }
        return success;
    }

    /**
     * 显示分组列表，点击某一分组后把学生移入该组
     * @param lv
     * @param groupPosition
     * @param studentPosition
     */
    private void bindMoveGroupList(ListView lv, final int groupPosition, final int studentPosition) {

        // DialogListAdapter gets groupList, so the dialog lists every group, including the
        // student's current one.
        lv.setAdapter(new DialogListAdapter(MBaseActivity.getCurrentActivity(),groupList));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen group is matched below by groupNo rather than by list position.
                AddGroupTempInfo.GroupListInfo info = (AddGroupTempInfo.GroupListInfo) parent.getItemAtPosition(position);

                //拿到要移动的学生对象
                AddGroupTempInfo.GroupListInfo.StudentListInfo studentListInfo = groupList.get(groupPosition).getStudentList().get(studentPosition);

                // The student is removed from its group first. If the same group is chosen, the
                // student is appended back at the end of it.
                groupList.get(groupPosition).getStudentList().remove(studentPosition);//删除要移动的学生对象

                for (int i=0;i<groupList.size();i++){
                    // groupCounter hands out a fresh number while any group remains, so exactly
                    // one group matches here.
                    if (info.getGroupNo() == groupList.get(i).getGroupNo()){

                        // A group with no student list yet gets a new list holding just the moved
                        // student.
                        if (ListUtils.isNull(groupList.get(i).getStudentList())){

                            List<AddGroupTempInfo.GroupListInfo.StudentListInfo> studentListInfos = new ArrayList<>();

                            studentListInfos.add(studentListInfo);

                            groupList.get(i).setStudentList(studentListInfos);

                        }else {
                            groupList.get(i).getStudentList().add(studentListInfo);
                        }
                    }
                }

                // After any move, every leader flag in every group is cleared, so leaders must be
                // chosen again before saving.
                for (int i=0;i<groupList.size();i++){
                    if (ListUtils.isNotEmpty(groupList.get(i).getStudentList())){

                        for (int j = 0;j<groupList.get(i).getStudentList().size();j++){
                            groupList.get(i).getStudentList().get(j).setIsGrouper(0);
                        }
                    }
                }

                groupAdapter.notifyDataSetChanged();

                // moveGroupDialog is the field set in onStudentEdit; it closes only after the move
                // is applied.
                moveGroupDialog.dismiss();
            }
        });
    }

    @OnClick({
            R.id.tv_left_btn,
            R.id.iv_group_add,
            R.id.tv_right_btn
    })
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_left_btn:
                finish();
                break;
            case R.id.tv_right_btn:

                //校验-未创建分组
                if (ListUtils.isEmpty(groupList)) {
                    ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "未添加分组");
                    return;
                }

                if (ListUtils.isNotEmpty(groupInfoList)){
                    groupInfoList.clear();
                }

                if (ListUtils.isNotEmpty(groupList)){
                    // Each group's sequence becomes its groupNo, so gaps left by deleted groups
                    // carry into the submitted values. Example: groups numbered 0 and 2 get
                    // sequences 0 and 2.
                    for (AddGroupTempInfo.GroupListInfo info : groupList){
                        info.setSequence(info.getGroupNo());
                    }
                }

                //校验每组都有学生且设置了组长
                if (ListUtils.isNotEmpty(groupList)){

                    for (int i=0;i<groupList.size();i++){

                        // Stops at the first group without students and names it in the toast.
                        if (ListUtils.isEmpty(groupList.get(i).getStudentList())) {
                            ToastUtil.showToast(MBaseActivity.getCurrentActivity(),groupList.get(i).getGroupName()+"未添加学生");
                            return;
                        }else if (ListUtils.isNotEmpty(groupList.get(i).getStudentList())){

                            // Scans members until one has isGrouper 1. Reaching the last index
                            // without one names that group and stops the save.
                            for (int j=0;j<groupList.get(i).getStudentList().size();j++){

                                if (groupList.get(i).getStudentList().get(j).getIsGrouper() == 1){
                                    break;
                                }else {

                                    if (j == groupList.get(i).getStudentList().size() -1){
                                        ToastUtil.showToast(MBaseActivity.getCurrentActivity(),groupList.get(i).getGroupName()+"组未设置组长");
                                        return;
                                    }

                                }

                            }

                        }else {
                            ToastUtil.showToast(MBaseActivity.getCurrentActivity(),groupList.get(i).getGroupName()+"未添加学生");
                            return;
                        }

                    }

                }

                // Sums members across all groups; the save goes on only if this equals
                // AddGroupMembersActivity.memberCount. Example: groups of 3 and 4 give 7, so
                // memberCount must be 7.
                int count = 0;

                for (int i=0;i<groupList.size();i++){
                    if (ListUtils.isNotEmpty(groupList.get(i).getStudentList() ) ){
                        count += groupList.get(i).getStudentList().size();
                    }
                }

                //校验分组
                if (count != AddGroupMembersActivity.memberCount) {
                    ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "还有未分组的学生！");
                    return;
                }

                if (ListUtils.isNotEmpty(groupList)){

                    for (int i=0;i<groupList.size();i++){
                        // Only the group name, sequence and each student's stuID and leader flag
                        // are sent; other student fields in groupList are left out.
                        AddGroupListInfo info = new AddGroupListInfo();

                        info.setGroupName(groupList.get(i).getGroupName());
                        info.setSequence(groupList.get(i).getSequence());

                        if (ListUtils.isNotEmpty(groupList.get(i).getStudentList())){

                            List<AddGroupListInfo.StudentListInfo> studentListInfos = new ArrayList<>();

                            for (int j=0;j<groupList.get(i).getStudentList().size();j++){
                                AddGroupListInfo.StudentListInfo studentListInfo = new AddGroupListInfo.StudentListInfo();
                                studentListInfo.setIsGrouper(groupList.get(i).getStudentList().get(j).getIsGrouper());
                                studentListInfo.setStuID(groupList.get(i).getStudentList().get(j).getStuID());
                                studentListInfos.add(studentListInfo);
                            }

                            info.setStudentList(studentListInfos);

                            groupInfoList.add(info);

                        }else {
                            return;
                        }

                    }

                    // The loading dialog is dismissed in both the success and the error consumer,
                    // and in onDestroy if it is still showing.
                    LoadingDialog.show(MBaseActivity.getCurrentActivity(),"加载中...");

                    //提交分班信息
                    Disposable disposable = checkRequest.queryStuGroup(JsonListHelper.toJson(groupInfoList),classId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ResponseBody>() {
                                // The body is read as a string and parsed with fastjson into
                                // BaseJsonBean. The server message is shown either way, and the
                                // screen finishes only when isOk is true.
                                @Override
                                public void accept(ResponseBody responseBody) throws Exception {

                                    LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());

                                    BaseJsonBean jsonBean = com.alibaba.fastjson.JSON.parseObject(responseBody.string(),BaseJsonBean.class);
                                    if (jsonBean.isOk()){
                                        ToastUtil.showToast(MBaseActivity.getCurrentActivity(),jsonBean.getMsg());
                                        finish();
                                    } else {
                                        ToastUtil.showToast(MBaseActivity.getCurrentActivity(),jsonBean.getMsg());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                    // Request failures land here and show the throwable's text. In
                                    // RxJava 2, an exception thrown while parsing in the success
                                    // consumer is also routed here.
                                    LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());

                                    ToastUtil.showToast(MBaseActivity.getCurrentActivity(),throwable.toString());
                                }
                            });

                    // Kept so onDestroy can dispose the request if the screen closes before the
                    // response arrives.
                    lifecycleProvider.add(disposable);
                }

                break;
            case R.id.iv_group_add:
                // A new dialog is created per tap, and its listener is attached right after show.
                addGroupDialog = new AddGroupDialog(MBaseActivity.getCurrentActivity());
                addGroupDialog.show();

                addGroupDialog.setOnDialogClickListener(new AddGroupDialog.OnDialogClickListener() {
                    @Override
                    public void onAddCancel() {
                        addGroupDialog.dismiss();
                    }

                    @Override
                    public void onAddSure(String name) {
                        // An empty name keeps the dialog open with a prompt. Otherwise the group
                        // gets the next groupNo and starts with no student list.
                        if (!TextUtils.isEmpty(name)) {

                            AddGroupTempInfo.GroupListInfo info = new AddGroupTempInfo.GroupListInfo();
                            List<AddGroupTempInfo.GroupListInfo> infoList = new ArrayList<>();
                            info.setGroupName(name);
                            // Post-increment: the first group gets 0 and groupCounter becomes 1.
                            info.setGroupNo(groupCounter++);

                            infoList.add(info);
                            groupList.addAll(infoList);

                            groupAdapter.notifyDataSetChanged();
                            addGroupDialog.dismiss();
                        } else {
                            ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "请您输入分组名称");
                        }
                        LogUtil.i("-->" + groupList.toString());
                    }
                });
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a 201 result for request 200 from onGroupAdd is applied. The returned list replaces
        // the group's students outright, and an empty list leaves them unchanged.
        if (200 == requestCode && 201 == resultCode){

            List<AddGroupTempInfo.GroupListInfo.StudentListInfo> mTempList = (List<AddGroupTempInfo.GroupListInfo.StudentListInfo>) data.getSerializableExtra("add_student_list");

            if (ListUtils.isNotEmpty(mTempList)){

                groupList.get(clickedGroupPosition).setStudentList(mTempList);
                groupAdapter.notifyDataSetChanged();

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels a pending save request so its consumers no longer run for this
        // activity.
        if (lifecycleProvider != null && !lifecycleProvider.isDisposed()){
            lifecycleProvider.dispose();
        }

        // LoadingDialog.dialog is a static field; dismissing it here closes a dialog left open by
        // an unfinished save.
        if (LoadingDialog.dialog != null){
            LoadingDialog.dialog.dismiss();
        }
    }
}
