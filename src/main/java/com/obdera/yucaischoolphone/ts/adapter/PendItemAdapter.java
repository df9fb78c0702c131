/*
 * Lists pending items and opens each one according to its type code, with separate labels and
 * destinations for teachers and students, as PageExtra.isTeacher reports. A row click records the
 * item in selectedItem. It then either starts an activity directly, or shows a LoadingDialog and
 * asks ClassActivityApi for data, passing this adapter as the callback. onSuccess, onSubmitted and
 * onError dismiss the dialog, and onSuccess and the exam and homework helpers read selectedItem to
 * decide what to open. selectedItem must therefore be set before any request is made. Student rows
 * also show a day, hour and minute countdown from now to the item's createTime.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.PendItem;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.dialog.StartExamDialog;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.faq.ui.FaqTeaDetailActivity;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.PrepareDetailListActivity;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.student.activity.DuCuActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCourseProgressX5Activity;
import com.obdera.yucaischoolphone.ts.activity.ClassActivityApi;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.bean.TeaPendItemFaq;
import com.obdera.yucaischoolphone.ts.lesson.PrepareIdStore;
import com.obdera.yucaischoolphone.ts.lesson.TaskLauncher;
import com.obdera.yucaischoolphone.webcast.ui.WebCastDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendItemAdapter extends BaseAdapter implements ClassActivityApi.ActivityCallback{
    Activity activity;
    /**
     * Replaced wholesale by the two setters. It is never null, since the constructor starts it
     * empty and both setters ignore null.
     */
    public List<PendItem> items;
    /**
     * Shared parser for the formatted current time, createTime and endTime. Every string passed
     * through it must match this pattern, or parsing fails.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private com.google.gson.Gson gson;
    public String label;
    private LessonListBean.LessonDetail lessonDetail = null;
    private ClassActivityApi requester;
    /**
     * The item last clicked, read by the callbacks and the exam and homework helpers. A second
     * click before a response arrives makes that response act on the newer item.
     */
    private PendItem selectedItem = null;

    /**
     * A plain holder built for each row. It is not stored in a tag, because getView inflates a new
     * row every time.
     */
    public class PendItemHolder {
        public TextView courseNameView;
        private TextView dayView;
        public LinearLayout dateLayout;
        private TextView hourView;
        public LinearLayout itemLayout;
        private TextView minuteView;
        public TextView teacherView;
        public TextView titleView;
        public TextView typeView;

        public PendItemHolder(View view) {
            this.teacherView = (TextView) view.findViewById(R.id.tv_tea_sj);
            this.courseNameView = (TextView) view.findViewById(R.id.tv_ccmc);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.typeView = (TextView) view.findViewById(R.id.tv_lxmc);
            this.dayView = (TextView) view.findViewById(R.id.tv_day_stu);
            this.hourView = (TextView) view.findViewById(R.id.tv_hour_stu);
            this.minuteView = (TextView) view.findViewById(R.id.tv_min_stu);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            this.dateLayout = (LinearLayout) view.findViewById(R.id.linear_date_stu);
        }
    }

    public PendItemAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList();
        this.gson = new com.google.gson.Gson();
        this.requester = new ClassActivityApi();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PendItemHolder pendItemHolder;
        // A new row is inflated on every call and the passed-in view is ignored. Each row
        // therefore starts from the layout's default visibility and text.
        View inflate = View.inflate(this.activity, R.layout.adapter_ts_home_activity, null);
        pendItemHolder = new PendItemHolder(inflate);
        final PendItem pendItem = this.items.get(i);
        pendItemHolder.courseNameView.setText(pendItem.getCwName());
        pendItemHolder.titleView.setText(pendItem.getTitle());
        // Teachers see the creation time in place of the countdown, and a label for each type code
        // "1" to "6". Any other code leaves the type label at its layout default.
        if (PageExtra.isTeacher()) {
            pendItemHolder.dateLayout.setVisibility(View.GONE);
            pendItemHolder.teacherView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pendItem.getCreateTime())) {
                pendItemHolder.teacherView.setText(pendItem.getCreateTime());
            }
            if ("1".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("问答");
            } else if ("2".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("备课");
            } else if ("3".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("任务");
            } else if ("4".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("考试");
            } else if ("5".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("周报");
            } else if ("6".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("直播");
            }
        } else {
            // A null or empty teacher name is written back as "" on the item itself before it is
            // displayed.
            if (TextUtils.isEmpty(pendItem.getTeacherName())) {
                pendItem.setTeacherName("");
            }
            pendItemHolder.teacherView.setText(pendItem.getTeacherName());
            // Student codes "1" to "3" show a countdown from now to createTime. Codes "4" and "5"
            // hide the date block, and any other code leaves it as the layout sets it.
            if ("1".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("作业");
                pendItemHolder.dateLayout.setVisibility(View.VISIBLE);
                updateCountdown(this.dateFormat.format(new Date()), pendItem.getCreateTime(), pendItemHolder);
            } else if ("2".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("考试");
                updateCountdown(this.dateFormat.format(new Date()), pendItem.getCreateTime(), pendItemHolder);
                pendItemHolder.dateLayout.setVisibility(View.VISIBLE);
            } else if ("3".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("任务");
                updateCountdown(this.dateFormat.format(new Date()), pendItem.getCreateTime(), pendItemHolder);
                pendItemHolder.dateLayout.setVisibility(View.VISIBLE);
            } else if ("4".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("消息");
                pendItemHolder.dateLayout.setVisibility(View.GONE);
            } else if ("5".equals(pendItem.getItemType())) {
                pendItemHolder.typeView.setText("直播");
                pendItemHolder.dateLayout.setVisibility(View.GONE);
            }
        }
        // selectedItem is set first because the later network callbacks and the exam and homework
        // helpers read it rather than the captured item.
        pendItemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PendItemAdapter.this.selectedItem = pendItem;
                if (PageExtra.isTeacher()) {
                    PendItemAdapter.this.openTeacherItem(pendItem);
                } else {
                    PendItemAdapter.this.openStudentItem(pendItem);
                }
            }
        });
        return inflate;
    }

    private void openTeacherItem(PendItem item) {
        String itemType = item.getItemType();
        // c starts at the largest char value, which no case matches, so an unknown type does
        // nothing. itemType must be non-null because hashCode is called on it. Each
        // single-character code's hashCode is its char value, and equals confirms the match.
        char c = 65535;
        switch (itemType.hashCode()) {
            case 49:
                if (itemType.equals("1")) {
                    c = 0;
                    break;
                }
                break;
            case 50:
                if (itemType.equals("2")) {
                    c = 1;
                    break;
                }
                break;
            case 51:
                if (itemType.equals("3")) {
                    c = 2;
                    break;
                }
                break;
            case 52:
                if (itemType.equals("4")) {
                    c = 3;
                    break;
                }
                break;
            case 53:
                if (itemType.equals("5")) {
                    c = 4;
                    break;
                }
                break;
            case 54:
                if (itemType.equals("6")) {
                    c = 5;
                    break;
                }
                break;
        }
        switch (c) {
            // Types "1" and "3" go through the network. The loading dialog is shown here, and
            // onSuccess opens the result or onError reports the failure.
            case 0:
                LoadingDialog.show(this.activity);
                this.requester.requestFaqDetail(item.getDetailID(), item.getFaqID(), this);
                return;
            case 1:
                // Type "2" stores courseID and cwName in AppPreferences and sets the shared
                // prepare ID and a ModelApplication field. It then opens PrepareDetailListActivity
                // with an empty prepareID and a Lesson whose ID is the item's detailID.
                AppPreferences.getInstance().saveString("courseID", this.selectedItem.getCourseID());
                AppPreferences.getInstance().saveString("cwName", this.selectedItem.getCwName());
                PrepareIdStore.setPrepareId(PageExtra.getCurrentLessonPrepareID());
                ModelApplication.nickName = "shangke";
                Lesson lesson = new Lesson();
                Intent intent = new Intent(this.activity, PrepareDetailListActivity.class);
                intent.putExtra("sklb", true);
                intent.putExtra("classList", CommonUtils.toDebugString(this.selectedItem.classList));
                intent.putExtra("cwareID", this.selectedItem.getCwareID());
                intent.putExtra("prepareID", "");
                intent.putExtra("syllabusID", this.selectedItem.getDetailID());
                intent.putExtra("courseID", this.selectedItem.getCourseID());
                intent.putExtra("cwName", this.selectedItem.getCwName());
                intent.putExtra("cwID", this.selectedItem.getCwID());
                intent.putExtra("lessonTitle", "");
                lesson.setPrepareID("");
                lesson.setLessonID(this.selectedItem.getDetailID());
                lesson.setLessonTitle("");
                lesson.setIsOver("2");
                intent.putExtra("type", 1);
                intent.putExtra("lesson", lesson);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
                return;
            case 2:
                LoadingDialog.show(this.activity);
                this.requester.requestDailyTask(item.getDetailID(), null, this);
                return;
            case 3:
                // Type "4" opens the exam editor for a new ExamTeaObj with only the item's class
                // list set. The paper name passed in is read from that new object, and detailID is
                // also written to ModelApplication.loginName.
                ExamTeaObj examTeaObj = new ExamTeaObj();
                ModelApplication.loginName = this.selectedItem.getDetailID();
                examTeaObj.setClassList(this.selectedItem.classList);
                this.activity.startActivity(new EditActivityIntentBuilder(Integer.valueOf(0), Integer.valueOf(3), examTeaObj.getPaperName(), this.selectedItem.getCwID(), this.selectedItem.getCwareID(), this.selectedItem.getDetailID(), Integer.valueOf(1)).withParamsBean(examTeaObj).withHasChanged(Boolean.valueOf(false)).toIntent(this.activity));
                return;
            case 4:
                // Type "5" opens TeaCourseProgressX5Activity in its "zhoubao" page type, passing
                // createTime as weekTime.
                Intent intent2 = new Intent(this.activity, TeaCourseProgressX5Activity.class);
                intent2.putExtra("pagetype", "zhoubao");
                intent2.putExtra("cwID", this.selectedItem.getCwID());
                intent2.putExtra("cwareID", this.selectedItem.getCwareID());
                intent2.putExtra("courseID", this.selectedItem.getCourseID());
                intent2.putExtra("weekTime", this.selectedItem.getCreateTime());
                this.activity.startActivity(intent2);
                return;
            case 5:
                // Type "6", like the student code "5", opens the live-cast detail with detailID as
                // liveRankID.
                Intent intent3 = new Intent(this.activity, WebCastDetailActivity.class);
                intent3.putExtra("cwareID", item.getCwareID());
                intent3.putExtra("courseID", item.getCourseID());
                intent3.putExtra("liveRankID", item.getDetailID());
                this.activity.startActivity(intent3);
                return;
            default:
                return;
        }
    }

    private void openStudentItem(PendItem item) {
        String itemType = item.getItemType();
        char c = 65535;
        // The same dispatch as openTeacherItem, written as nested ifs. Codes "1" to "5" map to c
        // values 0 to 4, and anything else leaves c unmatched.
        int hashCode = itemType.hashCode();
        if (hashCode != 49) {
            if (hashCode != 50) {
                if (hashCode != 51) {
                    if (hashCode != 52) {
                        if (hashCode == 53 && itemType.equals("5")) {
                            c = 4;
                        }
                    } else if (itemType.equals("4")) {
                        c = 3;
                    }
                } else if (itemType.equals("3")) {
                    c = 2;
                }
            } else if (itemType.equals("2")) {
                c = 1;
            }
        } else if (itemType.equals("1")) {
            c = 0;
        }
        switch (c) {
            case 0:
                openHomework();
                return;
            case 1:
                showExamDialog();
                return;
            case 2:
                LoadingDialog.show(this.activity);
                // The teacher path passes null here, while students pass the item's isStuScanTask
                // value with the task request.
                this.requester.requestDailyTask(item.getDetailID(), item.getIsStuScanTask(), this);
                return;
            case 3:
                // Type "4" opens DuCuActivity directly, with the item's content and its detailID
                // as bizID, and makes no request.
                Intent intent = new Intent(this.activity, DuCuActivity.class);
                intent.putExtra("content", item.getContent());
                intent.putExtra("bizID", item.getDetailID());
                this.activity.startActivity(intent);
                return;
            case 4:
                Intent intent2 = new Intent(this.activity, WebCastDetailActivity.class);
                intent2.putExtra("cwareID", item.getCwareID());
                intent2.putExtra("courseID", item.getCourseID());
                intent2.putExtra("liveRankID", item.getDetailID());
                this.activity.startActivity(intent2);
                return;
            default:
                return;
        }
    }

    private void showExamDialog() {
        // Builds the Paper from selectedItem and allows one attempt. detailID serves as paper ID,
        // view ID and site course ID alike, so detailID "77" gives the cache path "/77/77-77".
        Paper paper = new Paper();
        paper.setCwID(this.selectedItem.getCwID());
        paper.setContestTimeLimit(this.selectedItem.getTimeLimit());
        paper.setContestTimes(1);
        paper.setPaperID(this.selectedItem.getDetailID());
        paper.setPaperViewID(this.selectedItem.getDetailID());
        paper.setSiteCourseID(this.selectedItem.getDetailID());
        paper.setPaperViewName(this.selectedItem.theme);
        paper.setStartTime(this.selectedItem.getStartDate());
        // The cache check runs before the dialog opens. When the user confirms, the dialog hands
        // back the paper and the cache flag to submitExam.
        new StartExamDialog(this.activity, R.style.MyDialogStyle, paper, isPaperCached(paper), new StartExamDialog.OnStartExamListener() {
            @Override
            public void onStartExam(Paper paper, boolean isCache) {
                PendItemAdapter.this.submitExam(paper, isCache);
            }
        }).show();
    }

    private void submitExam(Paper paper, boolean isCache) {
        LoadingDialog.show(this.activity);
        // The result arrives in onSubmitted or onError, and both dismiss the loading dialog shown
        // here.
        this.requester.submitPaper(paper, isCache, this.selectedItem.getCloseDate(), this);
    }

    private void openHomework() {
        // isHomeWork and isExam are set to opposite values here, and onSubmitted sets them the
        // other way round.
        AppPreferences.getInstance().saveBoolean("isHomeWork", true);
        AppPreferences.getInstance().saveBoolean("isExam", false);
        Homework homework = new Homework();
        // detailID must be an integer string. Otherwise Integer.parseInt throws
        // NumberFormatException before any activity starts.
        homework.setWorkId(Integer.parseInt(this.selectedItem.getDetailID()));
        homework.setWorkName(this.selectedItem.theme);
        homework.setCwId(this.selectedItem.getCwID());
        homework.setCloseDate(this.selectedItem.getCloseDate());
        // The mode is part of the path built by buildHomeworkPath, so changing it changes which
        // cached data is found.
        homework.setMode(1);
        Intent intent = new Intent(this.activity, GBDoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        bundle.putBoolean("isCache", isHomeworkCached(homework));
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homework);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }

    private boolean isPaperCached(Paper paper) {
        return ExamUtils.hasExamData(this.activity, buildPaperPath(paper));
    }

    /**
     * The path is "/" plus siteCourseID, "/", paperID, "-" and paperViewID. isPaperCached asks
     * ExamUtils whether exam data exists under it.
     */
    private String buildPaperPath(Paper paper) {
        return "/" + paper.getSiteCourseID() + "/" + paper.getPaperID() + "-" + paper.getPaperViewID();
    }

    private boolean isHomeworkCached(Homework homework) {
        return ExamUtils.hasExamData(this.activity, buildHomeworkPath(homework));
    }

    /**
     * cwID "12", workId 34 and mode 1 give "/12/34-1".
     */
    private String buildHomeworkPath(Homework homework) {
        return "/" + homework.getCwId() + "/" + homework.getWorkId() + "-" + homework.getMode();
    }

    @Override
    public void onSuccess(String json) {
        String code;
        // The dialog is dismissed before parsing, so it closes on every response, including one
        // with bad JSON.
        LoadingDialog.dismiss(this.activity);
        try {
            // Unparseable JSON or a missing "code" key makes getString throw, which leaves code
            // null. That falls to the failure toast below, as does any code other than "1".
            code = new JSONObject(json).getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
            code = null;
        }
        if ("1".equals(code)) {
            int i = -1;
            // For teachers, type "1" is handled as a question detail and type "3" as a task list.
            // Other types get no action even on success.
            if (PageExtra.isTeacher()) {
                String itemType = this.selectedItem.getItemType();
                char c = 65535;
                switch (itemType.hashCode()) {
                    case 49:
                        if (itemType.equals("1")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 51:
                        if (itemType.equals("3")) {
                            c = 1;
                            break;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        // The whole response body is parsed as TeaPendItemFaq, and its fields fill
                        // the Bundle keys that FaqTeaDetailActivity is started with.
                        TeaPendItemFaq teaPendItemFaq = this.gson.fromJson(json, TeaPendItemFaq.class);
                        Intent intent = new Intent(this.activity, FaqTeaDetailActivity.class);
                        // ModelApplication.studentId is overwritten with the item's cwareID, and
                        // token with a fixed value, before the detail screen starts.
                        ModelApplication.studentId = this.selectedItem.getCwareID();
                        ModelApplication.token = "dayiban";
                        Bundle bundle = new Bundle();
                        bundle.putString("faqID", teaPendItemFaq.faqID);
                        bundle.putString("boardID", teaPendItemFaq.boardID);
                        bundle.putString("topicID", teaPendItemFaq.topicID);
                        bundle.putString("questionID", teaPendItemFaq.questionID);
                        bundle.putString("personID", teaPendItemFaq.faqer);
                        bundle.putString("isAnswer", teaPendItemFaq.isAnswer);
                        bundle.putString("faqFlag", teaPendItemFaq.faqFlag);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.activity.startActivity(intent);
                        return;
                    case 1:
                        handleTaskList(json);
                        return;
                    default:
                        return;
                }
            } else {
                String itemType = this.selectedItem.getItemType();
                // Students act only on type "3". For any other type, i stays -1 and the method
                // returns.
                if (itemType.hashCode() == 51 && itemType.equals("3")) {
                    i = 0;
                }
                if (i != 0) {
                    return;
                }
                handleTaskList(json);
                return;
            }
        } else {
            ToastUtil.show(this.activity, "数据获取失败");
        }
    }

    @Override
    public void onSubmitted(long now, Paper paper, boolean isCache, String endTime) {
        LoadingDialog.dismiss(this.activity);
        try {
            AppPreferences.getInstance().saveBoolean("isExam", true);
            AppPreferences.getInstance().saveBoolean("isHomeWork", false);
            // Seconds left until the end time, minus a 5 second margin, at least 1
            long time = ((this.dateFormat.parse(endTime).getTime() - now) / 1000) - 5;
            // For example, an endTime ten minutes after now gives 600 - 5 = 595 seconds. An
            // endTime already passed gives a negative value, which is raised to 1.
            if (time < 1) {
                time = 1;
            }
            Intent intent = new Intent(this.activity, GBDoQuestionActivity.class);
            intent.putExtra("paper", paper);
            intent.putExtra("cmd", 9);
            intent.putExtra("eduSubjectName", paper.getPaperViewName());
            intent.putExtra("isCache", isCache);
            intent.putExtra("lastTime", time);
            this.activity.startActivity(intent);
        } catch (ParseException e) {
            ToastUtil.show(this.activity, e.toString());
        }
    }

    private void handleTaskList(String json) {
        AppPreferences.getInstance().saveString("courseID", this.selectedItem.getCourseID());
        // Both shared values are written before the null checks, so they change even when no task
        // opens.
        ModelApplication.isNetworkAvailable = false;
        if (json == null) {
            ToastUtil.show(this.activity, "未获取到数据");
            return;
        }
        // The same JSON is parsed again as a task list. It opens only when its own code is "1",
        // and otherwise the same toast appears.
        GsonMyTaskList.TaskListEntity taskListEntity = this.gson.fromJson(json, GsonMyTaskList.TaskListEntity.class);
        if (taskListEntity == null) {
            ToastUtil.show(this.activity, "未获取到数据");
        } else if ("1".equals(taskListEntity.getCode())) {
            TaskLauncher.openTask(this.activity, taskListEntity, this.selectedItem.getCwareID());
        } else {
            ToastUtil.show(this.activity, "未获取到数据");
        }
    }

    @Override
    public void onError(String message) {
        LoadingDialog.dismiss(this.activity);
        ToastUtil.show(this.activity, message);
    }

    public void setItems(List<PendItem> list) {
        // A null list is ignored, and the old items stay.
        if (list != null) {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    public void setItemsAndRefresh(List<PendItem> list, ListView listView) {
        if (list != null) {
            this.items = list;
            // The list view's height is set through ResourceHelper before notifyDataSetChanged
            // redraws the rows.
            ResourceHelper.setListViewHeightBasedOnChildren(listView);
            notifyDataSetChanged();
        }
    }

    // Shows the days, hours and minutes between the two times
    public void updateCountdown(String startTime, String endTime, PendItemHolder pendItemHolder) {
        // Any parse failure is caught and printed, and the day, hour and minute views keep their
        // layout text.
        try {
            long time = this.dateFormat.parse(startTime).getTime();
            long diff = this.dateFormat.parse(endTime).getTime() - time;
            // For example, a difference of 95,400,000 ms gives 1 day. The 9,000,000 ms remainder
            // gives 2 hours, stored as 26 after adding 24 per day. The 1,800,000 ms left gives 30
            // minutes, stored as 1470.
            long days = diff / 86400000;
            long hours = ((diff % 86400000) / 3600000) + (24 * days);
            long minutes = (((diff % 86400000) % 3600000) / 60000) + (24 * days * 60);
            // The lines below subtract the per-day amounts again, so the example shows 1, 2 and
            // 30. A past time truncates toward zero, so -5,400,000 ms shows 0, -1 and -30.
            pendItemHolder.dayView.setText(days + "");
            pendItemHolder.hourView.setText((hours - (24 * days)) + "");
            pendItemHolder.minuteView.setText((minutes - (24 * days * 60)) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
