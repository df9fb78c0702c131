/*
 * Shows a student's homework for one course in a pull-to-refresh XListView and opens the chosen
 * work when a row is tapped. onResume and the pull gestures call bindLeftButton, which shows a
 * loading dialog and asks the presenter for rows pageIndex to pageIndex + pageSize. The presenter
 * answers through showHomeworkList or showError. pageIndex and loadingMore carry state between
 * these steps: a load-more advances pageIndex before the request, and the page is stepped back
 * when the response is empty or the request fails. Each tap decides from the row's flag and
 * isRecord fields whether to show a toast, the question screen, a detail screen or a start dialog.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.second.homework.student.HomeworkStudentDialog;
import com.obdera.yucaischoolphone.student.adapter.HomeworkStudentAdapter;
import com.obdera.yucaischoolphone.student.bean.GBStudentHomeworkListBean;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import java.util.List;

public class StuHomeworkFragment extends BaseFragment implements HomeworkListContract.HomeworkView {
    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    private HomeworkStudentAdapter adapter;
    private HomeworkListContract.HomeworkPresenter presenter;
    private List<GBStudentHomeworkListBean.Work> workList;
    /**
     * First row of the next request. It starts at 1 and moves in steps of pageSize + 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loadingMore = false;
    private HomeworkStudentDialog answerDialog;

    private String courseId;
    private String cwId;
    private String cwareId;
    private LessonListBean.LessonDetail lessonDetail;
    private String siteCourseId;

    public StuHomeworkFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_student;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        presenter = new HomeworkListPresenter(this, getAttachedActivity());
        AppPreferences.getInstance().saveBoolean("isHomeWork",true);
        AppPreferences.getInstance().saveBoolean("isExam",false);
        // getArguments() is null for a fragment created without arguments, and these reads then
        // throw.
        courseId = getArguments().getString("courseID");
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
    }

    @Override
    protected void initData() {
        super.initData();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing loadingMore makes the response replace the list instead of being
                // appended to it.
                loadingMore = false;
                pageIndex = 1;
                bindLeftButton();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Example: from 1 the next request covers rows 22 to 42, because bindLeftButton
                // asks for pageIndex through pageIndex + pageSize.
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // List positions are offset by one from workList, so position 1 maps to index 0.
                final GBStudentHomeworkListBean.Work work = workList.get(position - 1);

                final Homework homework = new Homework();
                homework.setWorkId(work.workID);
                homework.setWorkName(work.workName);
                homework.setCwId(work.cwID);
                homework.setCloseDate(work.closeDate);
                // recordState is isRecord plus one; for example, isRecord 1 gives 2.
                homework.setRecordState(work.isRecord + 1);

                // Checked in order: flag 1 or 0 only shows a toast. Otherwise isRecord 1 opens the
                // question screen, subject to the showAnswer rule for flag 2. Otherwise flag 3
                // opens the detail screen, and flag 2 reports the click and offers the start
                // dialog. A row matching none of these does nothing.
                if (work.flag == 1) {
                    // 未开始
                    ToastUtil.show(getAttachedActivity(), "该作业未开始");
                } else if(work.flag == 0){
                    ToastUtil.show(getAttachedActivity(), "该作业未开始");
                }else if (work.isRecord == 1) {
                    // A recorded work with flag 2 shows its answers only when showAnswer is 1.
                    if(work.flag == 2){
                        if(1 == work.showAnswer){
                            gotoDoQuestion(work);
                        }else{
                            ToastUtil.show(getAttachedActivity(), "此作业结束后才可查看答案解析");
                        }
                    }else {
                        gotoDoQuestion(work);
                    }
                } else if (work.flag == 3) {
                    Intent intent = new Intent(getAttachedActivity(), HomeWorkDetailActivity.class);
                    intent.putExtra("workID", "" + homework.getWorkId());
                    intent.putExtra("title", homework.getWorkName());
                    RecordBean recordBean = new RecordBean();
                    recordBean.setSiteCourseId(siteCourseId);
                    recordBean.setTitleName(work.workName);
                    intent.putExtra("recordBean", recordBean);
                    intent.putExtra("locationDesc", "2");
                    intent.putExtra("cwID", cwId);
                    intent.putExtra("cwareID", cwareId);
                    startActivity(intent);
                } else if (work.flag == 2) {
                    // The click is reported before the dialog opens, whether or not the student
                    // then confirms.
                    reportHomeworkStatus("" + homework.getWorkId());
                    // isCacheExist is evaluated once, when the dialog is built. Confirming hands
                    // that flag and the homework to openHomeworkCache.
                    answerDialog = new HomeworkStudentDialog(getAttachedActivity(), R.style.MyDialogStyle,
                            homework, isCacheExist(homework), new HomeworkStudentDialog.HomeworkStartListener() {
                        @Override
                        public void onHomeworkConfirmed(Homework homework, boolean isCache) {
                            openHomeworkCache(homework, isCache);
                        }
                    });
                    answerDialog.show();
                }
            }
        });
    }

    private void bindLeftButton() {
        LoadingDialog.show(getAttachedActivity(), "加载中。。。", true);
        // The end bound is pageIndex + pageSize; for the first page that is 1 to 21.
        presenter.loadHomeworkList(courseId, cwId, cwareId, pageIndex, pageIndex + pageSize);

    }

    @Override
    public void showHomeworkList(GBStudentHomeworkListBean list) {
        // Stored from every response and put into the record beans built on later taps.
        siteCourseId = list.siteCourseID;
        List<GBStudentHomeworkListBean.Work> workList = list.workList;
        LoadingDialog.dismiss(getAttachedActivity());
        listView.stopRefresh();
        if (loadingMore) {
            // A null or empty load-more page steps pageIndex back by pageSize plus one. Rows are
            // appended only when the page is non-null.
            if (workList == null || workList.size() == 0) {
                // Example: after a load-more moved pageIndex from 1 to 22, an empty page gives 22
                // - 20 - 1 = 1, so the next load-more asks for 22 again.
                pageIndex = pageIndex - pageSize - 1;
            }
            if (workList != null) {
                if (this.workList == null) {
                    this.workList = workList;
                } else {
                    this.workList.addAll(workList);
                }
            }
        } else {
            // A refresh replaces the list, even with a null page.
            this.workList = workList;
        }
        loadingMore = false;
        if (this.workList != null) {
            // A new adapter is built on every response, including load-more. When the list is
            // still null, the previous adapter stays.
            adapter = new HomeworkStudentAdapter(getAttachedActivity(), this.workList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            // Scrolls to list position pageIndex: 1 after a refresh, 22 after the first load-more.
            listView.setSelection(pageIndex);
        }
    }

    /**
     * 跳转去做作业题目
     */
    public void gotoDoQuestion(GBStudentHomeworkListBean.Work work) {
        ModelApplication.isNetworkAvailable = false;
        Intent intent = new Intent(getAttachedActivity(), GBDoQuestionActivity.class);
        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseId(siteCourseId);
        recordBean.setTitleName(work.workName);
        intent.putExtra("recordBean", recordBean);
        intent.putExtra("spendTime", work.spendTime);
        intent.putExtra("accuracy", work.rightRate);
        intent.putExtra("recordType", "3");
        intent.putExtra("cmd", 1);
        intent.putExtra("workCurveID", "" + work.workID);
        intent.putExtra("siteCourseID", siteCourseId);
        ModelApplication.avatarUrl = siteCourseId;
        intent.putExtra("title", work.workName);
        intent.putExtra("cwID", cwId);
        intent.putExtra("locationDesc", "2");
        startActivity(intent);
    }

    @Override
    public void showError(String msg) {
        if (loadingMore) {
            // A failed load-more undoes its page step, so the next attempt asks for the same rows.
            pageIndex = pageIndex - pageSize - 1;
            loadingMore = false;
        }
        LoadingDialog.dismiss(getAttachedActivity());
        ToastUtil.show(getAttachedActivity(), msg);
    }

    private void openHomeworkCache(Homework homework, boolean isCache) {
        // Opens the question screen with cmd 5, the cache flag and the serialized homework packed
        // into one bundle.
        Intent intent = new Intent(getAttachedActivity(), GBDoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        bundle.putBoolean("isCache", isCache);
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homework);
        intent.putExtras(bundle);
        getAttachedActivity().startActivity(intent);
    }

    private boolean isCacheExist(Homework homework) {
        return ExamUtils.hasExamData(getAttachedActivity(), buildCacheKey(homework));
    }

    private String buildCacheKey(Homework homework) {
        // Example: cwId "a", record status 2, work id 7 and uid "u" give "/a/2-7u". The uid
        // follows the work id with no separator.
        return "/" + homework.getCwId() + "/" + homework.getRecordStatus() + "-" + homework.getWorkId() + PageExtra.getUid();
    }

    /**
     * 上报
     */
    public void reportHomeworkStatus(final String curID) {
        // Homework clicks are reported with type "4". The response and any error are both ignored.
        String path = new ApiRequestBuilder().reportRedPointClick(curID, "4");
        HttpHelper.getWithTimeout(path, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onError() {
            }


        }, 20000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads the list from the first page.
        pageIndex = 1 ;
        // When the arguments carry no course id, all three ids come from CourseDetailStore, so a
        // course detail must be stored by this point.
        if(TextUtils.isEmpty(courseId)){
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId = lessonDetail.courseID;
            cwareId = lessonDetail.cwareId+"";
            cwId= lessonDetail.cwId;
        }
        bindLeftButton();
    }
}
