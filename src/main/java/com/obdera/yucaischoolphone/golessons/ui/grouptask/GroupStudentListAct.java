/*
 * Shows the members of one group in a group task and, when the launching intent allows it, lets
 * the user pick a member and move them to another group. initViews reads the launch extras and
 * fetches the member list straight away. The JSON is parsed on a new thread and posted through
 * EventBusHelper to the subscriber whose parameter type matches, which fills a
 * StudentListFragment. Picking a student stores it in selectedStudent and fetches the info for
 * every group; the second subscriber splits that into the current group and the open target
 * groups, then opens ChangeGroupDialog. A success event on tag_chage_group_success reloads the
 * member list.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.GroupTaskBean;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGroupMemberList;
import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.randomask.StudentListFragment;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.view.ChangeGroupDialog;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 小组成员列表页面
 */
public class GroupStudentListAct extends BaseUIFragmentActivity {
    private String actionId;
    private String groupId;
    /**
     * Groups not yet submitted, other than this page's own group. The list is rebuilt on every
     * group-info response and passed to ChangeGroupDialog as the move targets.
     */
    private ArrayList<GroupTaskBean> availableGroups = new ArrayList<>();
    /**
     * Every group from the latest group-info response, replaced as a whole on each response.
     */
    private ArrayList<GroupTaskBean> allGroups = new ArrayList<>();

    /**
     * Set by the fragment's selection listener just before the group-info request, so the dialog
     * opened by that response moves this student.
     */
    private Student selectedStudent;
    /**
     * This page's own group as found in the latest group-info response. If that group is submitted
     * or missing from the response, the value from an earlier response, or null, is kept.
     */
    private GroupTaskBean selectedGroup;

    private TextView tipsView;
    /**
     * Read from the isCanChangedStuGroup extra, which only startCanChangeGroup sets. With the
     * other launchers it stays false, so the tip stays hidden and the fragment gets no selection
     * listener.
     */
    private boolean canChangeGroup;
    /**
     * Chooses which member URL is used: null or empty means the lesson-prepare URL, otherwise the
     * daily-task URL. Only startWithTask sets it.
     */
    private String dailyTaskId;
    /**
     * Defaults to 1 when the launcher did not set it. Only the value 3 changes how
     * StudentListFragment is created.
     */
    private int actionStatus;

    public static void start(Context context, String actionId, String groupId) {
        Intent intent = createIntent(context, actionId, groupId);
        context.startActivity(intent);
    }

    public static void startWithTask(Context context, String actionId, String groupId, String dailyTaskId, int actionStatus) {
        Intent intent = createIntent(context, actionId, groupId);
        intent.putExtra("dailyTaskID", dailyTaskId);
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }

    /**
     * Shared by all three launchers, so the actionId and groupId extra keys always match the ones
     * read back in initViews.
     */
    private static Intent createIntent(Context context, String actionId, String groupId) {
        Intent intent = new Intent(context, GroupStudentListAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    public static void startCanChangeGroup(Context context, String actionId, String groupId, boolean canChangeGroup) {
        Intent intent = createIntent(context, actionId, groupId);
        intent.putExtra("isCanChangedStuGroup", canChangeGroup);
        context.startActivity(intent);
    }

    private boolean isDailyTaskIdEmpty() {
        return TextUtils.isEmpty(dailyTaskId);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_group_student_list, null);
    }

    @Override
    protected void initViews() {
        // Extras must be read before the request below, because requestGroupMembers uses
        // dailyTaskId to choose its URL.
        actionStatus = getIntent().getIntExtra("actionStatus", 1);
        canChangeGroup = getIntent().getBooleanExtra("isCanChangedStuGroup", false);
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");

        requestGroupMembers(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
    }

    @Override
    protected void initData() {
        tipsView = (TextView) findViewById(R.id.tv_tips);
        if (canChangeGroup) {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * 获取组成员
     */
    private void requestGroupMembers(String groupId, String actionId, String uid, String prepareId) {
        // With no dailyTaskId the member list is looked up by lesson-prepare id, otherwise by
        // daily task id. In that second case the prepareId argument is not used.
        HttpHelper.get(isDailyTaskIdEmpty() ?
                new LessonRequestBuilder().getGroupMemberByPrepareUrl(groupId, actionId, uid, prepareId)
                : new LessonRequestBuilder().getGroupMemberUrl(groupId, actionId, uid, dailyTaskId),
                new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // Parsing runs on a new thread and the result is posted to the event bus, so this
                // callback returns at once. The list is then handled by the subscriber that takes
                // a GsonGTGroupMemberList.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonGTGroupMemberList groupMemberList = new GsonUtils().fromJson(response, GsonGTGroupMemberList.class);
                        EventBusHelper.post(groupMemberList);
                    }
                }).start();
            }

            // A failed request is dropped: no message is shown and the page keeps whatever it
            // already displays.
            @Override
            public void onError() {

            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGroupMemberList groupMemberList) {
        // Only a response whose code passes ActivityStateUtil.isFlagSet is shown. Any other code
        // leaves the page unchanged, with no message.
        if (ActivityStateUtil.isFlagSet(groupMemberList.getCode())) {
            ArrayList<Student> studentList = convertToStudents(groupMemberList);
            showStudentList(studentList);

        }
    }

    /**
     * Copies each member's icon, name, class, ids and coin count into a Student. A null or empty
     * member list gives an empty list, and the title then reads, for example, 5组(0).
     */
    private ArrayList<Student> convertToStudents(GsonGTGroupMemberList groupMemberList) {
        ArrayList<Student> studentList = new ArrayList<>();
        if (ListUtils.isNotEmpty(groupMemberList.getMemberList())) {
            for (GsonGTGroupMemberList.MemberListEntity memberListEntity : groupMemberList.getMemberList()) {
                Student student = new Student();
                student.setIconurl(memberListEntity.getIconurl());
                student.setUsername(memberListEntity.getUsername());
                student.setClassName(memberListEntity.getClassName());
                student.setUserID(memberListEntity.getUserID());
                student.setClassID(memberListEntity.getClassID());
                student.setGetCoins(memberListEntity.getGetCoins());
                studentList.add(student);
            }
        }

        return studentList;
    }

    private void showStudentList(ArrayList<Student> studentList) {
        // The title is the group id, the 组 suffix and the member count; for example, groupId 3
        // with 4 members gives 3组(4).
        titleBar.setTitle(groupId + "组(" + studentList.size() + ")");
        // The fragment's second argument is true only when actionStatus is 3.
        StudentListFragment fragment = StudentListFragment.newInstance(studentList, actionStatus == 3);
        // The selection listener is attached only when group changes are allowed. Without it,
        // selecting a student starts no request.
        if (canChangeGroup) {
            fragment.setOnStudentSelectedListener(new StudentListFragment.OnStudentSelectedListener() {
                @Override
                public void onStudentSelected(Student student) {
                    selectedStudent = student;
                    requestGroupInfo(PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid()); //获取小组信息
                }
            });
        }
        // Each member response replaces the fragment in R.id.container, which is how the list
        // refreshes after a group change.
        replaceFragment(R.id.container, fragment);
    }

    /**
     * 获取小组任务各个小组的信息，同时也是选择可以转入组的单组信息
     */
    private void requestGroupInfo(String prepareId, String actionId, String uid) {
        LessonRequestBuilder builder = new LessonRequestBuilder();
        // Asks for every group of this action in the current lesson prepare. The parsed
        // GsonGTGroupInfoList reaches the subscriber below through the event bus.
        HttpHelper.get(builder.getGroupInfoUrl(prepareId, actionId, uid), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonGTGroupInfoList logInfoList = new GsonUtils().fromJson(response, GsonGTGroupInfoList.class);
                        EventBusHelper.post(logInfoList);
                    }
                }).start();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList gsonGroupInfoList) {
        // Unlike the member handler, a failing code here closes the page after a toast.
        if (ActivityStateUtil.isFlagSet(gsonGroupInfoList.getCode())) {
            LoadingDialog.dismiss(activity);
            allGroups = convertToGroupTasks(gsonGroupInfoList);

            // Cleared first because the same list object is reused across responses. Submitted
            // groups are skipped entirely; of the rest, the one whose id equals groupId becomes
            // selectedGroup and the others become targets. For example, groups 1 (submitted), 2
            // and 3 with groupId 2 give selectedGroup 2 and targets [3].
            availableGroups.clear();
            for (GroupTaskBean g : allGroups) {
                if (!g.isSubmited()) {
                    if (g.getGroupId().equals(groupId)) {
                        selectedGroup = g;
                    } else {
                        // The contains check relies on GroupTaskBean's equals to skip a repeated
                        // group.
                        if (!availableGroups.contains(g)) {
                            availableGroups.add(g);
                        }
                    }
                }
            }
            // 显示选择小组对话框
            ChangeGroupDialog dialog = new ChangeGroupDialog(activity, R.style.MyDialogStyle, actionId, selectedGroup, selectedStudent, availableGroups);
            dialog.show();
        } else {
            Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Maps each result entry to a GroupTaskBean. groupNo serves as the id and, with 组 appended, as
     * the name. An isAnswer of "1" marks the group submitted; any other value leaves the default.
     */
    private ArrayList<GroupTaskBean> convertToGroupTasks(GsonGTGroupInfoList gsonGroupInfoList) {


        ArrayList<GroupTaskBean> mGroupTasks = new ArrayList<>();
        if (ListUtils.isNotEmpty(gsonGroupInfoList.getResultList())) {
            for (GsonGTGroupInfoList.ResultListEntity resultListEntity : gsonGroupInfoList.getResultList()) {
                GroupTaskBean groupTask = new GroupTaskBean();
                groupTask.setGroupMaxStudentNumber(resultListEntity.getGroupStudent());
                groupTask.setGroupId(resultListEntity.getGroupNo());
                groupTask.setGroupName(resultListEntity.getGroupNo() + "组");
                groupTask.setGroupStudentNumber(resultListEntity.getUserNum());
                if ("1".equals(resultListEntity.getIsAnswer()))
                    groupTask.setSubmited(true);
                // A group score that is not an integer string, or is null, is logged and leaves
                // markScore at GroupTaskBean's default. The group is still added.
                try {
                    groupTask.setMarkScore(Integer.valueOf(resultListEntity.getGroupScore()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mGroupTasks.add(groupTask);
            }
        }
        return mGroupTasks;
    }

    /**
     * 接受切换组成功的订阅消息
     */
    @Subscriber(tag = "tag_chage_group_success")
    public void changeGroupSuccess(boolean success) {
        // The boolean payload is not used: any event on this tag refetches the members with the
        // same arguments as the first load.
        requestGroupMembers(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());

    }
}
