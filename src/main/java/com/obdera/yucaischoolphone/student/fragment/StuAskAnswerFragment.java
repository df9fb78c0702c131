/*
 * Shows the student's question-and-answer list for one course as a paged, pull-to-refresh list.
 * Tapping a row opens it, long-pressing deletes an unanswered one, and a button opens the page for
 * asking a new question. Course ids come from the fragment arguments, or from CourseDetailStore
 * when courseID is empty at resume. Every load goes through bindLeftButton, which requests the
 * range pageIndex to pageIndex + pageSize; showFaqList and showError then settle pageIndex and
 * loadingMore. Playback held by the adapter is released on long press, pause and destroy.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.faq.entity.Course;
import com.obdera.yucaischoolphone.faq.ui.FaqCategoryActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.second.faq.faqdetail.FaqDetailIntentBuilder;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;
import com.obdera.yucaischoolphone.student.adapter.FaqListAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import java.util.List;

/**
 * Description 答疑列表页面
 */
public class StuAskAnswerFragment extends BaseFragment implements FaqContract.FaqView {
    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.image_tiwen)
    TextView imageTiwen;

    private String courseID, cwareID, cwID, broadId, cwName;
    private FaqContract.FaqPresenter presenter;
    private List<FaqListItemBean.FaqListBean> faqList;
    private FaqListAdapter adapter;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loadingMore = false;
    private ExitDialog dialog;
    private LessonListBean.LessonDetail lessonDetail;

    /**
     * The presenter gets this fragment as its view and the activity that
     * BaseFragment.getAttachedActivity() returns when the fragment is constructed.
     */
    public StuAskAnswerFragment() {
        presenter = new FaqPresenterImpl(this, getAttachedActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ask_answer_student;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Sets the application-wide ModelApplication.token to a fixed value before any request is
        // made. getArguments() must be non-null here, or the reads below throw.
        ModelApplication.token = "dayiban";
        this.broadId = getArguments().getString("broadID");
        this.cwareID = getArguments().getString("cwareID");
        this.cwID = getArguments().getString("cwID");
        this.courseID = getArguments().getString("courseID");
        this.cwName = getArguments().getString("cwName");


    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to the first range, which covers items 1 to 21.
                pageIndex = 1;
                bindLeftButton();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Moves to the next range: from pageIndex 1 the next request covers 22 to 42. An
                // empty or failed answer takes pageSize + 1 back off again.
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // List positions run one ahead of faqList indices,
                                                // so position 1 shows faqList.get(0).
                                                FaqListItemBean.FaqListBean bean = faqList.get(position - 1);
                                                startActivity(new FaqDetailIntentBuilder("" + bean.getFaqID(),
                                                        "" + bean.getBoardID(), "" + bean.getTopicID(), Integer.valueOf(bean.getFaqFlag()))
                                                        .setQuestionId(bean.getQuestionID()).createIntent(getActivity()));
                                            }
                                        }
        );

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // Stops any item that is playing before a dialog or toast appears over the
                    // list.
                    if (adapter.getContentHelper() != null && adapter.getContentHelper().isPlaying()) {
                        adapter.getContentHelper().releasePlayer();
                    }
                    final FaqListItemBean.FaqListBean faqBean = faqList.get(position - 1);

                    if (faqBean.getIsAnswer() == 0) { //说明未被回答过
                        // The dialog is created once and then reused. Its exit listener is
                        // replaced on each long press, so the dialog deletes the item pressed
                        // last.
                        if (null == dialog) {
                            dialog = new ExitDialog(getActivity());
                        }
                        dialog.show();
                        ExitDialog.ContentView contentView = dialog.getContentView();

                        contentView.messageView.setText("是否删除这条答疑");
                        contentView.exitButton.setText("删除");

                        dialog.setExitClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LoadingDialog.show(getActivity(), "正在删除...", true);
                                // The deletion is asynchronous, and the loading dialog stays up
                                // until onSubmitResult dismisses it.
                                presenter.submitFaq("" + faqBean.getFaqID());
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(true);
                    } else {
                        ToastUtil.show(getActivity(), "已经被回答过的答疑不允许删除");
                    }
                }
                // Returning true consumes the long press, so the item click handler does not also
                // open the detail page.
                return true;
            }
        });


        imageTiwen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Course course = new Course();
                // broadId must hold an integer, or parseInt throws NumberFormatException and the
                // ask page is not opened.
                course.setId(Integer.parseInt(broadId));
                course.setName(cwName);
                course.setCourseID(courseID);
                course.setCwareID(cwareID);
                course.setCwID(cwID);

                Intent intent = new Intent(BaseFragment.getAttachedActivity(), FaqCategoryActivity.class);
                intent.putExtra("course", course);
                intent.putExtra("from", "FaqCourseActivity");
                // Request code 0 is not checked anywhere in this class. On return, onResume
                // reloads the first range.
                startActivityForResult(intent, 0);
                BaseFragment.getAttachedActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            }
        });
    }

    @Override
    public void showFaqList(FaqListItemBean bean) {
        LoadingDialog.dismiss(getAttachedActivity());
        listView.stopLoading();
        // On load-more, an empty page takes pageSize + 1 back off pageIndex and keeps the current
        // list. A non-empty page is appended.
        if (loadingMore) {
            // A null bean or null list counts the same as an empty page.
            if (null == bean || null == bean.getFaqList() || bean.getFaqList().size() == 0) {
                pageIndex -= pageSize + 1;
                ToastUtil.show(getActivity(), "没有更多数据了!");
            } else {
                faqList.addAll(bean.getFaqList());
            }
        } else {
            // 非加载更多操作初始化提问list
            faqList = bean.getFaqList();

        }
        // Cleared only after the answer has been merged, so the next call is treated as a fresh
        // load unless onLoadMore sets it again.
        loadingMore = false;

        // The adapter is rebuilt over the whole list after every load. setSelection(pageIndex)
        // then moves to the row at pageIndex, for example row 22 after the second range.
        if (faqList != null) {
            adapter = new FaqListAdapter(getAttachedActivity(), faqList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            listView.setSelection(pageIndex);
        }
    }

    @Override
    public void showError(String message) {
        // A failed load-more undoes the step made in onLoadMore, for example 22 back to 1, so the
        // same range is requested next time.
        if (loadingMore) {
            pageIndex -= pageSize + 1;
            loadingMore = false;
        }
        listView.stopLoading();
        ToastUtil.show(getAttachedActivity(), message);
        LoadingDialog.dismiss(getAttachedActivity());
    }

    @Override
    public void onSubmitResult(boolean success, String message) {
        // Handles the result of submitFaq. On success the returned message is passed to the
        // adapter's removeFaq; on failure the list is only redrawn.
        LoadingDialog.dismiss(getActivity());
        if (success) {
            ToastUtil.show(getActivity(), "删除成功");
            adapter.removeFaq(message);
        } else {
            ToastUtil.show(getActivity(), "删除失败" + message);
            adapter.notifyDataSetChanged();
        }
    }

    private void bindLeftButton() {

        LoadingDialog.show(getAttachedActivity(), "加载中。。。");


        // Requests items pageIndex to pageIndex + pageSize with an empty third argument, for
        // example 1 to 21 on the first load. The loading dialog is dismissed in showFaqList or
        // showError.
        presenter.loadFaqList(broadId, cwareID, "", pageIndex, pageIndex + pageSize);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases playback when the fragment leaves the foreground; onDestroy checks again in
        // case it is still playing.
        if (adapter != null) {
            if (adapter.getContentHelper() != null && adapter.getContentHelper().isPlaying()) {
                adapter.getContentHelper().releasePlayer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            if (adapter.getContentHelper() != null && adapter.getContentHelper().isPlaying()) {
                adapter.getContentHelper().releasePlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from the first range, so returning from the detail or ask screens
        // shows freshly loaded data.
        pageIndex = 1;

        // When courseID is empty, all five ids are taken from CourseDetailStore, whose course
        // detail must then be non-null.
        if (TextUtils.isEmpty(courseID)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseID = lessonDetail.courseID;
            cwareID = "" + lessonDetail.cwareId;
            cwID = lessonDetail.cwId;
            cwName = lessonDetail.cwName;
            broadId = "" + lessonDetail.boardID;
        }

        bindLeftButton();

    }


}
