/*
 * Lists a student's exams for one courseware as a paged, pull-to-refresh list, and decides for
 * each tapped exam whether to open a review, a detail page or the start dialog. bindLeftButton
 * asks CoursewarePageLoader for the range pageIndex to pageIndex + pageSize. onFailure parses the
 * JSON text it receives into ExamStuResp and either merges it into examList or replaces it.
 * Starting an exam runs from StartExamDialog to presenter.fetchPaperTime and then to onLongTime,
 * which works out the seconds left and opens GBDoQuestionActivity. onResume resets paging and the
 * shared static flags before each reload.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.check.resp.ExamStuResp;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.dialog.StartExamDialog;
import com.obdera.yucaischoolphone.exam.entity.ExamStuObj;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.exam.newexam.ui.StuExamDetailActivity;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.student.adapter.ExamStudentAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description 考试Fragment
 */
public class StuExamFragment extends BaseFragment implements
        CoursewarePageLoader.PageLoadCallback {
    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    private String cwareId, cwId;
    private CoursewarePageLoader presenter;
    private com.google.gson.Gson gson;
    private List<ExamStuObj> examList;
    private ExamStudentAdapter adapter;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loadingMore = false;
    private StartExamDialog dialog;

    private LessonListBean.LessonDetail lessonDetail;

    /**
     * One Gson instance is created here and reused for every response parsed in onFailure.
     */
    public StuExamFragment() {
        this.presenter = new CoursewarePageLoader();
        gson = new com.google.gson.Gson();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_student;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Writes isHomeWork false and isExam true to AppPreferences on each initParams call,
        // before the ids are read from the arguments.
        AppPreferences.getInstance().saveBoolean("isHomeWork", false);
        AppPreferences.getInstance().saveBoolean("isExam", true);
        this.cwId = getArguments().getString("cwID");
        this.cwareId = getArguments().getString("cwareID");
    }


    @Override
    protected void initData() {
        super.initData();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(new XListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears loadingMore, so onFailure replaces examList instead of appending
                // to it.
                loadingMore = false;
                pageIndex = 1;
                bindLeftButton();

            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Moves to the next range: from pageIndex 1 the request covers 22 to 42. An empty
                // answer takes pageSize + 1 back off.
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is not an exam row; row n maps to examList index n - 1.
                if (position < 1) {
                    return;
                }
                if (examList.size() > 0) {
                    final ExamStuObj exam = examList.get(position - 1);
                    Paper paper;
                    // isClose values 1 and 0 both show "not started". Only 3 allows answer review.
                    // With isRecord not 1, any other value leads to the start dialog.
                    if (exam.getIsClose() == 1) {
                        ToastUtil.show(getAttachedActivity(), "该考试未开始");


                    } else if (exam.getIsClose() == 0) {

                        ToastUtil.show(getAttachedActivity(), "该考试未开始");

                    } else {
                        // With isRecord 1, only a closed exam (isClose 3) that has showAnswer 1 is
                        // opened for review. It is handed to ExamPaperCache along with the intent
                        // and the paper and cw ids.
                        if (exam.getIsRecord() == 1) {
                            if (exam.getIsClose() == 3) {
                                if (exam.getShowAnswer() == 1) {
                                    // Set true for the review path; onResume sets it back to
                                    // false.
                                    ModelApplication.isNetworkAvailable = true;
                                    Intent intent = new Intent(getActivity(),
                                            DoQuestionActivity.class);
                                    RecordBean recordBean = new RecordBean();
                                    recordBean.setSiteCourseId(exam.getSiteCourseID());
                                    recordBean.setTitleName(exam.getPaperName());
                                    intent.putExtra("recordBean", recordBean);
                                    intent.putExtra("recordType", "5");
                                    intent.putExtra("cmd", 1);
                                    intent.putExtra("title", exam.getPaperName());
                                    intent.putExtra("cwID", exam.getCwID());
                                    intent.putExtra("paperID", "" + exam.getPaperID());
                                    intent.putExtra("locationDesc", "5");
                                    ExamPaperCache.paperId = "" + exam.getPaperID();
                                    ExamPaperCache.getInstance().openPaper(getActivity(),
                                            intent, "" + exam.getPaperID(), exam.getCwID());
                                } else {
                                    ToastUtil.show(getActivity(), "此试卷不允许查看答案解析");
                                }
                            } else {
                                ToastUtil.show(getActivity(), "考试未结束不允许查看答案解析");
                            }
                            return;
                        } else {
                            if (exam.getIsClose() == 3) {
                                if (exam.getShowAnswer() == 1) {
                                    Intent intent = new Intent(getAttachedActivity(), StuExamDetailActivity.class);
                                    intent.putExtra("title", exam.getPaperName());
                                    RecordBean recordBean = new RecordBean();
                                    recordBean.setSiteCourseId(exam.getSiteCourseID());
                                    recordBean.setTitleName(exam.getPaperName());
                                    intent.putExtra("recordBean", recordBean);
                                    intent.putExtra("locationDesc", "5");
                                    intent.putExtra("cwID", exam.getCwID());
                                    intent.putExtra("paperID", "" + exam.getPaperID());
                                    intent.putExtra("cwareID", cwareId);
                                    // Carries the same fields as the paper built for the start
                                    // dialog below, and is passed as the paper extra.
                                    Paper paper1 = new Paper();
                                    paper1.setCwID(exam.getCwID());
                                    paper1.setContestTimeLimit(exam.getTimeLimit());
                                    paper1.setContestTimes(1);
                                    paper1.setPaperID("" + exam.getPaperID());
                                    paper1.setPaperViewID("" + exam.getPaperID());
                                    paper1.setSiteCourseID("" + exam.getPaperID());
                                    paper1.setPaperViewName(exam.getPaperName());
                                    paper1.setStartTime(exam.getStartTime());
                                    intent.putExtra("paper", paper1);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(getActivity(), "此试卷不允许查看答案解析");
                                }
                            } else {
                                // 上传处理
                                if (exam.getIsRead() == 0) {
                                    // Calls uploadRecord with the paper id only while the exam is
                                    // still marked unread (isRead 0).
                                    presenter.uploadRecord("" + exam.getPaperID());
                                }
                                paper = new Paper();
                                paper.setCwID(exam.getCwID());
                                paper.setContestTimeLimit(exam.getTimeLimit());
                                paper.setContestTimes(1);
                                paper.setPaperID("" + exam.getPaperID());
                                paper.setPaperViewID("" + exam.getPaperID());
                                paper.setSiteCourseID("" + exam.getPaperID());
                                paper.setPaperViewName(exam.getPaperName());
                                paper.setStartTime(exam.getStartTime());
                                // isCache is passed to StartExamDialog. The continueLastPaper flag
                                // that the dialog reports is later sent on as the isCache extra.
                                final boolean isCache = isPaperCached(paper);
                                dialog = new StartExamDialog(getActivity(), R.style.MyDialogStyle, paper, isCache, new StartExamDialog.OnStartExamListener() {
                                    @Override
                                    public void onStartExam(Paper p, boolean continueLastPaper) {
                                        LoadingDialog.show(getActivity(), "加载中。。。", true);

                                        // The exam's endTime is passed along with the paper so
                                        // that onLongTime can compute the time left.
                                        presenter.fetchPaperTime(p, continueLastPaper, exam.getEndTime());
                                    }
                                });
                                dialog.show();
                            }
                        }

                    }

                }
            }

        });
    }

    private void bindLeftButton() {
        LoadingDialog.show(getActivity(), "加载中。。。");


        // Requests exams pageIndex to pageIndex + pageSize, for example 1 to 21 first. The loading
        // dialog is dismissed in onFailure.
        presenter.loadPages(StuExamFragment.this, cwId, cwareId, pageIndex,
                pageIndex + pageSize);

    }

    @Override
    public void onFailure(String message) {
        LoadingDialog.dismiss(getActivity());
        listView.stopLoading();
        // null: the server time for starting an exam failed; the list stays as it is.
        if (message == null) return;

        try {
            // A JSON parse error is caught below and only printed, which leaves examList and the
            // adapter unchanged.
            ExamStuResp resp = gson.fromJson(message, ExamStuResp.class);
            if (loadingMore) {
                if (null == resp || null == resp.paperList
                        || resp.paperList.size() == 0) {
                    // An empty load-more page undoes the step made in onLoadMore, for example 22
                    // back to 1.
                    pageIndex -= pageSize + 1;
                    ToastUtil.show(getActivity(), "没有更多数据了!");
                    return;
                }


                examList.addAll(resp.paperList);
            } else {
                // 非加载更多操作初始化考试list
                examList = resp.paperList;
            }
            loadingMore = false;
            // The adapter is rebuilt over the whole list after each load. setSelection(pageIndex)
            // then moves to that row, for example row 22 after the second range.
            if (examList != null) {
                adapter = new ExamStudentAdapter(getActivity(), examList);
                listView.setAdapter(adapter);
                listView.setEmptyView(emptyView);
                listView.setSelection(pageIndex);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onLongTime(long longValue, Paper paper,
                           boolean continueLastPaper, String endTime) {
        // endTime must match yyyy-MM-dd HH:mm:ss. Otherwise parse throws ParseException, the
        // message is shown as a toast and the exam is not opened.
        SimpleDateFormat simpleFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        LoadingDialog.dismiss(getActivity());
        try {
            // longValue is subtracted from the end date's milliseconds and 5 seconds are held
            // back. With the end 30 minutes after longValue, last is 1800000 / 1000 - 5 = 1795.
            Date end = simpleFormat.parse(endTime);
            // 距离考试结束的剩余秒数，至少为1
            long last = (end.getTime() - longValue) / 1000 - 5;
            if (last < 1) {
                last = 1;
            }
            // The question screen receives cmd 9, the continueLastPaper flag as isCache, and the
            // remaining seconds as lastTime.
            Intent intent = new Intent(getActivity(), GBDoQuestionActivity.class);
            intent.putExtra("paper", paper);
            intent.putExtra("cmd", 9);
            intent.putExtra("eduSubjectName", paper.getPaperViewName());
            intent.putExtra("isCache", continueLastPaper);
            intent.putExtra("lastTime", last);
            getActivity().startActivity(intent);
        } catch (ParseException e) {
            ToastUtil.show(getActivity(), e.toString());
        }

    }

    /**
     * Looks for stored exam data at the path built from the paper and the current user id.
     */
    private boolean isPaperCached(Paper paper) {
        String path = buildCachePath(paper);
        return ExamUtils.hasExamData(getActivity(), path);
    }

    private String buildCachePath(Paper paper) {
        StringBuffer sb = new StringBuffer();
        // The path has the form /siteCourseID/paperID-paperViewID, followed by the uid with no
        // separator; with all three ids 55 it begins /55/55-55.
        sb.append("/").append(paper.getSiteCourseID()).append("/").append(paper.getPaperID()).append("-").append(paper.getPaperViewID()).append(PageExtra.getUid());
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the shared static flags on each resume. The review path sets isNetworkAvailable
        // to true again before it opens a paper.
        ExamPaperCache.paperLoaded = false;
        ModelApplication.isNetworkAvailable = false;

        loadingMore = false;
        pageIndex = 1;

        // When cwId is empty, both ids are taken from CourseDetailStore, whose course detail must
        // then be non-null.
        if (TextUtils.isEmpty(cwId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            cwareId = "" + lessonDetail.cwareId;
            cwId = lessonDetail.cwId;
        }

        bindLeftButton();


    }

}
