/*
 * Backs a ListView of homework rows whose look and click actions depend on PageExtra.isTeacher()
 * and on each work's flag. setData swaps in the list, and getView binds each recycled row through
 * a ViewHolder and wires its click handlers. Those handlers launch activities with intent extras,
 * open dialogs, or call HomeworkApi. The delete, copy and publish requests run on the io scheduler
 * and report back on the main thread, and a successful delete removes the work from the shared
 * list and redraws it.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ActivityLauncher;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.SwipeMenuView;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.homework.repository.HomeworkApi;
import com.obdera.yucaischoolphone.second.homework.student.HomeworkStudentDialog;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.SendAssignmentActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.list.HomeworkSendDialog;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;
import com.obdera.yucaischoolphone.teacher.view.HomeworkOptionDialog;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HomeworkListAdapter extends BaseAdapter {

    /**
     * Callback the host supplies through publishListener; publishWork calls onPublishSuccess only
     * after the server answers with code 1.
     */
    public interface OnPublishListener {
        void onPublishSuccess();
    }

    /**
     * Collects the Disposable of every delete, copy and publish request started by this adapter,
     * so the subscriptions are held in one place.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private Context context;

    /**
     * Starts empty, so getCount is 0 until setData supplies a non-empty list; deleteWork removes
     * rows from this same list in place.
     */
    private List<TeacherHomeworkBean.Work> works;

    String courseId;

    String cwareId;

    public String sendTarget;

    // 编辑已发布作业时拼接的班级ID
    String classIds = "";

    /**
     * Created once in the constructor and shared by the delete, copy and publish requests.
     */
    HomeworkApi homeworkApi ;

    /**
     * Kept only so its height can be recomputed through ResourceHelper whenever the set of rows
     * changes in setData or deleteWork.
     */
    ListView listView;

    /**
     * Set by setData and read when opening a past answer record, where it goes into the
     * RecordBean, the intent extras and ModelApplication.siteCourseId.
     */
    private String siteCourseId;

    public OnPublishListener publishListener;

    /**
     * courseId and cwareId are not used for display; they are forwarded to the edit, send and
     * detail screens opened from row clicks.
     */
    public HomeworkListAdapter(Context context, String courseId, String cwareId, ListView listView) {
        this.context = context;
        works = new ArrayList<>();
        this.listView = listView;
        this.courseId = courseId;
        this.cwareId = cwareId;
        homeworkApi = new HomeworkApi();
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null or empty list returns early, leaving the previous rows and siteCourseId untouched.
     * Otherwise the caller's list object is stored by reference, so a later deleteWork also
     * removes the item from the caller's list.
     */
    public void setData(List<TeacherHomeworkBean.Work> works, String siteCourseId) {
        if (works == null || works.size() == 0) {
            return;
        }
        this.works = works;
        this.siteCourseId = siteCourseId;
        ResourceHelper.setListViewHeightBasedOnChildren(listView);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row inflates the layout and looks up its children. A recycled row reuses
        // the ViewHolder from its tag, which is why every visibility, text and colour below is set
        // again on each bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_homework_teacher2, null);
            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
            viewHolder.sendText = (TextView) convertView.findViewById(R.id.tv_teacher_send);
            viewHolder.joinText = (TextView) convertView.findViewById(R.id.tv_teacher_join);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.resourceName);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            viewHolder.answerDescText = (TextView) convertView.findViewById(R.id.tv_answer_desc);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.real_root);
            viewHolder.swipeMenu = (SwipeMenuView) convertView.findViewById(R.id.swip_event);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TeacherHomeworkBean.Work work = works.get(position);

        Logger2.logDebug(">]work=" + CommonUtils.toDebugString(work));

        // An empty name is overwritten in the work object itself with the literal text "null", so
        // later intents and dialogs built from this work receive that text too.
        if (TextUtils.isEmpty(work.workName)) {
            work.workName = "null";
        }
        viewHolder.nameText.setText(work.workName);

        // Teachers see submitted over total, for example submitNum 12 and totalNum 30 show
        // "12/30", and can swipe to reveal the delete view. Students see the question count
        // instead, and swiping is disabled for them.
        if (PageExtra.isTeacher()) {
            viewHolder.joinText.setVisibility(View.VISIBLE);
            viewHolder.joinText.setText(work.submitNum + "/" + work.totalNum);

            viewHolder.sendText.setVisibility(View.GONE);

            viewHolder.swipeMenu.setSwipeEnable(true);
        }
        else {
            viewHolder.joinText.setVisibility(View.INVISIBLE);

            viewHolder.sendText.setVisibility(View.VISIBLE);
            viewHolder.sendText.setText(work.quesNum + "题");

            viewHolder.swipeMenu.setSwipeEnable(false);
        }

        // Hidden first, then shown again only for students in flags 2 and 3. A flag outside 0 to 3
        // matches no branch, so the row keeps the background, colours and time text left by
        // whatever this recycled view showed before.
        viewHolder.answerDescText.setVisibility(View.GONE);
        // The flag is turned into text before comparing, so a flag of 2 becomes "2" and selects
        // the third branch.
        if ("0".equals(work.flag + "")) {
            viewHolder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
            viewHolder.timeText.setVisibility(View.GONE);

            applyNormalColor(context.getResources(), viewHolder);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        else if ("1".equals(work.flag + "")) {
            //未开始
            viewHolder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
            applyNormalColor(context.getResources(), viewHolder);
            viewHolder.timeText.setText(work.openDate);

            DrawableHelper.setCompoundDrawable(context, viewHolder.timeText, R.drawable.icon_list_kssj);
            viewHolder.timeText.setVisibility(View.VISIBLE);

        }
        else if ("2".equals(work.flag + "")) {
            //进行中
            if (!PageExtra.isTeacher()) {
                viewHolder.answerDescText.setVisibility(View.VISIBLE);
                if (work.isRecord == 1)
                    viewHolder.answerDescText.setVisibility(View.GONE);
                else
                    viewHolder.answerDescText.setText("未作答");
            }
            // The in-progress state is the only one that uses the red background, and it shows the
            // close date rather than the open date.
            viewHolder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_red);
            applyNormalColor(context.getResources(), viewHolder);
            viewHolder.timeText.setText(work.closeDate);

            DrawableHelper.setCompoundDrawable(context, viewHolder.timeText, R.drawable.icon_list_jssj);
            viewHolder.timeText.setVisibility(View.VISIBLE);
        }
        else if ("3".equals(work.flag + "")) {
            //已结束
            if (!PageExtra.isTeacher()) {
                viewHolder.answerDescText.setVisibility(View.VISIBLE);
                if (work.isRecord == 1){
                    // An empty rate is replaced in the work object by "0", so the row text ends in
                    // "0%". The same "0" is later passed as the accuracy extra when the record is
                    // opened.
                    if(TextUtils.isEmpty(work.rightRate)){
                        work.rightRate = "0";
                    }
                    viewHolder.answerDescText.setText("正确率" + work.rightRate + "%");
                }

                else
                    viewHolder.answerDescText.setText("未作答");
            }
            applyGrayColor(context.getResources(), viewHolder);

            viewHolder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
            viewHolder.timeText.setText(work.closeDate);
            DrawableHelper.setCompoundDrawable(context, viewHolder.timeText, R.drawable.icon_list_jssj);
            viewHolder.timeText.setVisibility(View.VISIBLE);
        }

        // In this swipe-menu dialog, the exit button confirms the deletion, and no loading dialog
        // is shown before deleteWork runs.
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ExitDialog exitDialog = new ExitDialog(context);
                exitDialog.show();
                ExitDialog.ContentView contentView = exitDialog.getContentView();
                contentView.messageView.setText("是否删除该作业?");
                contentView.exitButton.setText("是");
                contentView.cancelButton.setText("否");
                exitDialog.setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        // work is the final local captured at bind time, so the handler deletes
                        // the item it was bound to, even though recycling later replaces the
                        // listener.
                        deleteWork(work.workID, work.paperID, work);
                    }
                });
            }
        });

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PageExtra.isTeacher()) {
                    // Teachers always go to the edit screen. withHasChanged is true only when the
                    // flag is 0 and isIssue is 0, and the class IDs use joinClassIds'
                    // trailing-comma form.
                    ActivityLauncher.start(
                            new EditActivityIntentBuilder(
                                    work.showAnswer, work.flag,
                                    work.workName,
                                    courseId, "" + cwareId, work.paperID + "",
                                    0)
                                    .withWorkId(work.workID + "")
                                    .withClassId(joinClassIds(work))
                                    .withHasChanged(work.flag == 0 && work.isIssue == 0)
                                    .toIntent(BaseApplication.appContext));
                    return;
                }

                // 学生的作答
                if ("1".equals(work.flag + "")) {
                    ToastUtil.show(context, "作业暂未开始");

                } else {
                    // Both preference flags are written before any student screen opens, marking
                    // the session as homework rather than exam.
                    AppPreferences.getInstance().saveBoolean("isHomeWork", true);
                    AppPreferences.getInstance().saveBoolean("isExam", false);

                    Homework homework = new Homework();
                    homework.setWorkId(work.workID);
                    homework.setWorkName(work.workName);
                    homework.setCwId(work.cwID);
                    homework.setCloseDate(work.closeDate);
                    // The record state is shifted by one, so isRecord 0 gives state 1 and isRecord
                    // 1 gives state 2.
                    homework.setRecordState(work.isRecord + 1);

                    // For an answered work, review in flag 2 is allowed only when showAnswer is 1,
                    // and a toast is shown otherwise; in any other flag the record opens directly.
                    if (work.isRecord == 1) {
                        if (work.flag == 2) {
                            if (1 == work.showAnswer) {
                                openRecordQuestion(work);
                            } else {
                                ToastUtil.show(context, "此作业结束后才可查看答案解析");
                            }
                        } else {
                            openRecordQuestion(work);
                        }
                    } else {
                        if (work.flag == 3) {
                            // An unanswered work in flag 3 opens the detail screen with the work
                            // ID as text, the title and cwareId.
                            Intent intent = new Intent(context, HomeWorkDetailActivity.class);
                            intent.putExtra("workID", work.workID + "");
                            intent.putExtra("title", work.workName);
                            intent.putExtra("cwareID", cwareId);
                            ActivityLauncher.start(intent);
                        } else {
                            if (work.flag == 3) {
                                ToastUtil.show(context, "作业暂未开始");
                            } else {
                                // The click report is sent, and then the start dialog is shown.
                                // Its cache flag comes from isCached, and confirming in the dialog
                                // opens the answering screen through openQuestion.
                                requestWorkInfo(work.workID + "");
                                new HomeworkStudentDialog(context, R.style.MyDialogStyle, homework, isCached(homework), new HomeworkStudentDialog.HomeworkStartListener() {
                                    @Override
                                    public void onHomeworkConfirmed(Homework homework, boolean isCache) {
                                        openQuestion(homework, isCache);
                                    }
                                }).show();
                            }
                        }
                    }
                }
            }
        });

        // Only teachers see the more button, although its listener below is set on every row.
        if (PageExtra.isTeacher()) {
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.moreButton.setVisibility(View.GONE);
        }

        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HomeworkOptionDialog(context, work, new HomeworkOptionDialog.HomeworkActionListener() {
                    @Override
                    public void edit() {
                        // Flag 0 opens the edit screen with the flag forced to 0 and hasChanged
                        // taken from isIssue alone. Other flags build class IDs into the classIds
                        // field and open the publish dialog instead.
                        if (work.flag == 0) {
                            context.startActivity(
                                    new EditActivityIntentBuilder(
                                                    work.showAnswer, 0,
                                                    work.workName,
                                                    courseId, cwareId, work.paperID + "",
                                                    0)
                                                    .withWorkId(work.workID + "")
                                                    .withClassId(joinClassIds(work))
                                                    .withHasChanged(work.isIssue == 0)
                                                    .toIntent(context));
                        }
                        else {
                            // Commas go only between IDs here, so classes 3 and 7 append "3,7",
                            // unlike the trailing comma from joinClassIds.
                            for (int i = 0; i < work.classList.size(); i++) {
                                if (work.classList.size() - 1 == i) {
                                    classIds += work.classList.get(i).classID;
                                } else {
                                    classIds += (work.classList.get(i).classID + ",");
                                }
                            }
                            // The dialog is prefilled with the current class name, open and close
                            // dates, name and showAnswer, and it passes false as its flag.
                            showPublishDialog(work.workID, work.paperID, work.className, false, work.openDate, work.closeDate, work.workName, work.showAnswer);
                        }
                    }

                    @Override
                    public void send() {
                        // IDs travel as strings, the boolean extra "flag" is always true, and
                        // classID uses the trailing-comma form, for example "3,7,".
                        Intent intent = new Intent(context, SendAssignmentActivity.class);
                        intent.putExtra("workID", work.workID + "");
                        intent.putExtra("paperID", work.paperID + "");
                        intent.putExtra("workName", work.workName + "");
                        intent.putExtra("showAnswer", work.showAnswer);
                        intent.putExtra("classID", joinClassIds(work));
                        intent.putExtra("flag", true);
                        intent.putExtra("cwareID", "" + cwareId);
                        context.startActivity(intent);
                    }

                    @Override
                    public void copy() {
                        // A null courseware ID is passed through to copyHomework unchanged.
                        copyWork(work.workID, work.paperID, null);
                    }

                    @Override
                    public void delete() {
                        // In this dialog the buttons swap roles compared with the row delete. The
                        // exit button only dismisses, while the cancel button shows a loading
                        // dialog and deletes; deleteWork's callbacks dismiss that loading dialog.
                        final ExitDialog exitDialog = new ExitDialog(context);
                        exitDialog.show();
                        ExitDialog.ContentView contentView = exitDialog.getContentView();
                        contentView.messageView.setText(context.getResources().getString(R.string.subscribe_delete_content));
                        contentView.exitButton.setText("取消");
                        contentView.cancelButton.setText("删除");
                        exitDialog.setExitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.dismiss();
                            }
                        });
                        exitDialog.setCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.dismiss();
                                LoadingDialog.show(context, "删除中。。。");
                                deleteWork(work.workID, work.paperID, work);
                            }
                        });
                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * A comma follows every ID, so classes 3 and 7 give "3,7,". A null or empty classList gives
     * "". The local variable shadows the classIds field, so the field is not touched.
     */
    public String joinClassIds(TeacherHomeworkBean.Work work) {
        String classIds = "";
        if (work.classList == null || work.classList.size() == 0) {
            return classIds;
        }
        for (int i=0; i<work.classList.size(); i++) {
            classIds += (work.classList.get(i).classID + ",");

        }
        return classIds;
    }

    class ViewHolder {
        private TextView sendText;
        private TextView joinText;
        private ImageView moreButton;
        private TextView nameText;
        private TextView timeText;
        private TextView answerDescText;
        private TextView deleteText;
        RelativeLayout rootLayout;
        SwipeMenuView swipeMenu;
    }

    /**
     * Server code 1 means success. Any other code shows the server message, and a thrown error
     * shows its message. Every outcome dismisses the loading dialog first.
     */
    public void deleteWork(int workId, int paperId, final TeacherHomeworkBean.Work work) {
        Disposable disposable = homeworkApi.deleteHomework(PageExtra.getUid(), "" + workId, "" + paperId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        LoadingDialog.dismiss(context);
                        if (baseBean.getCode() == 1) {
                            // remove(Object) drops the first element equal to work rather than
                            // removing by position, so the right item goes even if positions have
                            // shifted since the bind.
                            works.remove(work);
                            ResourceHelper.setListViewHeightBasedOnChildren(listView);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.show(context, "删除失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(context);
                        ToastUtil.show(context, "删除失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Only a toast reports the outcome; works is not changed here, so no copied row is added to
     * this adapter.
     */
    public void copyWork(int workId, int paperId, String courseWareId) {
        Disposable disposable = homeworkApi.copyHomework(PageExtra.getUid(), "" + workId, "" + paperId, courseWareId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        LoadingDialog.dismiss(context);
                        if (baseBean.getCode() == 1) {
                            ToastUtil.show(context, "复制成功");
                        } else {
                            ToastUtil.show(context, "复制失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, "复制失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * text and flag are passed through unchanged to HomeworkSendDialog, which reports the chosen
     * values back through sendCallback.
     */
    private void showPublishDialog(int workId, int paperId, String text, boolean flag, final String openDate, final String closeDate, String workName, int answerQues) {
        new HomeworkSendDialog(context, R.style.MyDialogStyle, workId, paperId, text, sendCallback, flag, openDate, closeDate, workName, answerQues).show();
    }

    /**
     * Created with the adapter instance, so every dialog opened by showPublishDialog shares this
     * one listener, which forwards the chosen times and options to publishWork.
     */
    HomeworkSendDialog.HomeworkSendListener sendCallback = new HomeworkSendDialog.HomeworkSendListener() {
        @Override
        public void onSend(int workId, int paperId, String startTime, String endTime, String lookFlag, String sendTime) {
            publishWork(workId, paperId, startTime, endTime, lookFlag, sendTime);
        }
    };


    /**
     * On code 1, publishListener is notified before the success toast. Failures only show a toast
     * with the server or throwable message.
     */
    public void publishWork(int workId, int paperId, final String startTime, String endTime, String lookFlag, String sendTime) {
        Disposable disposable = homeworkApi.sendHomework(PageExtra.getUid(), "" + workId, "" + paperId, startTime, endTime, lookFlag, sendTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        LoadingDialog.dismiss(context);
                        if (baseBean.getCode() == 1) {
                            publishListener.onPublishSuccess();
                            ToastUtil.show(context, "发布成功");
                        } else {
                            ToastUtil.show(context, "发布失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, "发布失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Black is used for every flag except 3. All four texts are set on each bind so that a
     * recycled row does not keep an ended row's gray.
     */
    private void applyNormalColor(Resources resources, ViewHolder viewHolder) {
        setTextColorRes(resources, viewHolder.joinText, R.color.black);
        setTextColorRes(resources, viewHolder.timeText, R.color.black);
        setTextColorRes(resources, viewHolder.nameText, R.color.black);
        setTextColorRes(resources, viewHolder.sendText, R.color.black);
    }

    /**
     * Gray is used only for flag 3 rows.
     */
    private void applyGrayColor(Resources resources, ViewHolder viewHolder) {
        setTextColorRes(resources, viewHolder.joinText, R.color.common_gb_text_gray);
        setTextColorRes(resources, viewHolder.timeText, R.color.common_gb_text_gray);
        setTextColorRes(resources, viewHolder.nameText, R.color.common_gb_text_gray);
        setTextColorRes(resources, viewHolder.sendText, R.color.common_gb_text_gray);
    }

    /**
     * ResourcesCompat.getColor resolves the colour against the context's theme across Android API
     * levels.
     */
    private void setTextColorRes(Resources resources, TextView textView, int resId) {
        textView.setTextColor(ResourcesCompat.getColor(resources, resId, context.getTheme()));
    }

    /**
     * Reports a click on this work through ApiRequestBuilder with the fixed argument "4", passing
     * 20000 to HttpHelper as the timeout. Nothing from the response is used.
     */
    public void requestWorkInfo(String workId) {

        HttpHelper.getWithTimeout(new ApiRequestBuilder().reportRedPointClick(workId, "4"), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
            }

            @Override
            public void onError() {

            }
        }, 20000);
    }

    /**
     * Checks whether cached exam data exists for the homework.
     */
    private boolean isCached(Homework homework) {
        // The cache path built below is looked up through ExamUtils, and the result decides the
        // cache flag handed to the start dialog.
        return ExamUtils.hasExamData(context, buildCachePath(homework));
    }

    private String buildCachePath(Homework homework) {
        // A folder "a", file "b" and suffix "c" give "/a/b-c".
        return "/" + homework.getFolderName() + "/" + homework.getFileName()
                + "-" + homework.getFileSuffix();
    }

    /**
     * The homework is sent as a Serializable in a Bundle, along with cmd 5, the cache flag and the
     * source "homework".
     */
    private void openQuestion(Homework homework, boolean isCache) {
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        bundle.putBoolean("isCache", isCache);
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homework);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The static ModelApplication.questionFlag and siteCourseId are set before starting, so they
     * hold this work's values while the answering screen runs with cmd 1, recordType "3" and the
     * work ID as workCurveID.
     */
    public void openRecordQuestion(TeacherHomeworkBean.Work myWork) {
        ModelApplication.questionFlag = false;
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseId(siteCourseId);
        recordBean.setTitleName(myWork.workName);
        intent.putExtra("recordBean", recordBean);
        intent.putExtra("spendTime", myWork.spendTime);
        intent.putExtra("recordType", "3");
        intent.putExtra("cmd", 1);
        intent.putExtra("workCurveID", "" + myWork.workID);
        intent.putExtra("siteCourseID", siteCourseId);
        ModelApplication.siteCourseId = siteCourseId;
        intent.putExtra("title", myWork.workName);
        intent.putExtra("cwID", myWork.cwID);
        intent.putExtra("accuracy", myWork.rightRate);
        intent.putExtra("locationDesc", "2");
        context.startActivity(intent);
    }

}
