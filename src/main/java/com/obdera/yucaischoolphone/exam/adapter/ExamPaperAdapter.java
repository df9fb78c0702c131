/*
 * Shows a list of course rows, each with a non-scrolling grid of its papers followed by its
 * paper-less courseware items, and sends grid taps either to the answering screen or to a web exam
 * screen. getView stores each row's paper list, courseware list and display name in that grid's
 * tag, and the one shared onItemClick reads them back from whichever grid was tapped. A tapped
 * paper may first need a submit-count request when its attempts are capped, then an optional
 * start/resume dialog, and finally startDoQuestion. The local cache state decides between resuming
 * and starting over.
 */
package com.obdera.yucaischoolphone.exam.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.dao.PaperStore;
import com.obdera.yucaischoolphone.exam.entity.CwareForExam;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.exam.request.PaperSubmitHelper;
import com.obdera.yucaischoolphone.exam.ui.ExamWebActivity;
import com.obdera.yucaischoolphone.exam.widget.UnScrollGridView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功  能：考试页面适配器
 */
public class ExamPaperAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private List<CwareForExam> cwares;
    /**
     * Set on every grid click, so it holds the show name of the clicked row.
     * startDoQuestion passes this value on.
     */
    private String eduSubjectName;//记录课件显示名称

    public ExamPaperAdapter(Context context, List<CwareForExam> cwares) {
        this.cwares = cwares;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView do not check for null, so they are only
        // reached when getCount is positive.
        return cwares == null ? 0 : cwares.size();
    }

    @Override
    public Object getItem(int position) {
        return cwares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row gets fresh
        // views, a fresh grid adapter and fresh tag data.
        convertView = View.inflate(context, R.layout.exam_paper_item2, null);
        TextView tvSubjectName = (TextView) convertView.findViewById(R.id.tv_s_name);
        UnScrollGridView gvPaperGrid = (UnScrollGridView) convertView.findViewById(R.id.gv_paper_grid);
        CwareForExam cw = cwares.get(position);
        List<Paper> papers = cw.getPapers();
        List<CwareForExam> noPaperSystems = cw.getNoPaperSystemCwares();
        //设置一个map传递试卷与课程的集合
        Map<String, List> data = new HashMap<>();
        // The tag map carries this row's lists to onItemClick, which serves every grid and has no
        // other way to tell which row was tapped; the name is wrapped in a one-element list so
        // every value fits the List type.
        data.put("currentPapers", papers);
        data.put("currentCwares", noPaperSystems);
        data.put("subjectName", Collections.singletonList(cw.getCwShowName()));
        gvPaperGrid.setTag(data);
        // Local only; the field of the same name is set by onItemClick, not here.
        String eduSubjectName = cw.getCwShowName();
        // 如果试卷或课程集合不为空设置适配器
        if ((papers != null && papers.size() > 0) || (noPaperSystems != null && noPaperSystems.size() > 0)) {
            // The grid gets an adapter only when at least one list has entries; otherwise the
            // title is hidden and the grid stays empty, though its tag and click listener are
            // still set.
            PaperGridAdapter gridAdapter = new PaperGridAdapter(papers, context, noPaperSystems);
            gvPaperGrid.setAdapter(gridAdapter);
            tvSubjectName.setText(eduSubjectName);
        } else {
            tvSubjectName.setVisibility(View.GONE);
        }

        gvPaperGrid.setOnItemClickListener(this);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Taps are dropped entirely while ExamRequestBuilder reports throttling.
        if(!ExamRequestBuilder.isThrottled()) {
            Map<String, List> datas = (Map<String, List>) parent.getTag();
            List<Paper> currentPapers = datas.get("currentPapers");
            List<CwareForExam> currentCwares = datas.get("currentCwares");
            // Set before any branch so that startDoQuestion, which may run later from the network
            // callback or a dialog button, sends the tapped row's name.
            eduSubjectName = (String) datas.get("subjectName").get(0);
            // Grid positions list papers first, then courseware: with 3 papers, positions 0 to 2
            // are papers and position 3 onward falls to the courseware branch.
            if (currentPapers != null && position < currentPapers.size()) {
                //点击了试卷
                final Paper paper = currentPapers.get(position);
                if (paper != null) {
                    // A contestTimes above zero caps attempts, so the server's submit count is
                    // fetched first; zero or less skips the request.
                    final int timesLimit = paper.getContestTimes();
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Read once before the request, so the callback and the dialog both use
                        // the cache state from the moment of the tap.
                        final boolean hasCache = hasCache(paper);
                        if (timesLimit > 0) {

                            // onRequestStart shows the loading dialog, and both onSuccess and
                            // onError dismiss it, so the dialog closes on either outcome.
                            PaperSubmitHelper.submitPaper(context, paper.getPaperViewID(), new DataCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer submitTime) {
                                    LoadingDialog.dismiss(context);
                                    try {
                                        // The count is saved locally as text; a
                                        // NumberFormatException is only logged, and the limit
                                        // check below still runs.
                                        PaperStore.updatePaperSubmitTimes(paper.getPaperID(), submitTime+"");
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // Example: with a limit of 2, a submit count of 2 blocks the
                                    // paper with a toast, while a count of 1 lets it open.
                                    if (submitTime >= timesLimit) {
                                        Toast.makeText(context, "这套题只允许做" + (timesLimit) + "次, 您已经做过了", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Papers whose use is "6" always go through the dialog,
                                        // which warns that they can be done only once; other
                                        // papers show it only to offer resuming a cached attempt.
                                        if ("6".equals(paper.getPaperUse())) {
                                            showStartDialog(context, 0, paper, hasCache);
                                        } else if (hasCache) {
                                            showStartDialog(context, 0, paper, hasCache);
                                        } else {
                                            openPaper(0, paper, hasCache);
                                        }
                                    }
                                }

                                @Override
                                public void onRequestStart() {
                                    LoadingDialog.show(context, "加载中。。。");
                                }

                                @Override
                                public void onError(String msg) {
                                    LoadingDialog.dismiss(context);
                                    ToastUtil.showToast(context, "网络请求失败，请重试");
                                }
                            });

                        } else {
                            // Uncapped papers skip the server check but follow the same cache
                            // rule.
                            if (hasCache) {
                                showStartDialog(context, 0, paper, hasCache);
                            } else {
                                openPaper(0, paper, hasCache);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, "请连接网络");
                    }
                }
            } else {
                //点击了课程
                if (NetworkUtils.isNetworkAvailable(context)) {
                    //点获取课程集合的下标
                    if (currentCwares != null && currentCwares.size() > 0) {
                        // Subtracts the paper count to index into the courseware list: with 3
                        // papers, position 4 reads courseware index 1. With no paper list, the
                        // position is used as is.
                        CwareForExam tempCw = currentCwares.get(currentPapers != null ? position - currentPapers.size() : position);
                        Intent webExam = new Intent(context, ExamWebActivity.class);
                        webExam.putExtra("eduSubjectID", tempCw.getEduSubjectID());
                        context.startActivity(webExam);
                    }
                } else {
                    ToastUtil.showToast(context, "请连接网络");
                }
            }
        }
    }

    /**
     * 打开或继续做题的dialog
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showStartDialog(final Context context, final int cmd, final Paper paper, final boolean hasCache) {
        // The texts depend on two facts. Use "6" gets the one-attempt warning. A cache turns the
        // main button into resume and, for other uses, the cancel button into restart.
        final ExitDialog dialog = new ExitDialog(context);
        dialog.show();
        ExitDialog.ContentView contentView = dialog.getContentView();
        if ("6".equals(paper.getPaperUse())) {
            contentView.messageView.setText("本试题只能做一次，请安排好时间，未做完前请勿交卷，交卷后不能再作答！");
        } else {
            if (hasCache) {
                contentView.messageView.setText("上次未做完，是否继续做题。");
            }
        }
        // 第一次进入
        if (!hasCache) {
            contentView.exitButton.setText("开始做题");
        } else {
            // 继续上次的
            contentView.exitButton.setText("继续做题");
            if (!"6".equals(paper.getPaperUse())) {
                contentView.cancelButton.setText("重新开始");
            }
        }
        dialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens with the cache flag unchanged, so a cached attempt resumes.
                openPaper(cmd, paper, hasCache);
                dialog.dismiss();
            }
        });
        contentView.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog unless the paper's use is not "6" and it has a
                // cache; in that case the cache is deleted first and the paper opens with hasCache
                // false, starting over.
                dialog.dismiss();
                if (!"6".equals(paper.getPaperUse())) {
                    if (hasCache) {
                        // 删除本地缓存的试卷
                        clearCache(paper);
                        // 重新开始做这份试卷
                        openPaper(cmd, paper, false);
                    }
                }
            }
        });
    }

    /**
     * 打开试卷
     */
    private void openPaper(int cmd, Paper paper, boolean hasCache) {
        startDoQuestion(cmd, paper, hasCache);
    }

    // 展示试题

    private void startDoQuestion(int cmd, Paper paper, boolean hasCache) {
        //给答题页面传入试卷
        Intent intent = new Intent(context, DoQuestionActivity.class);
        // The answering screen receives the paper, the row name stored by onItemClick, and whether
        // to load cached progress.
        intent.putExtra("paper", paper);
        intent.putExtra("cmd", 0);
        intent.putExtra("eduSubjectName", eduSubjectName);
        intent.putExtra("isCache", hasCache);
        context.startActivity(intent);

    }

    /**
     * 判断是否有缓存
     */
    private boolean hasCache(Paper paper) {
        // hasCache and clearCache build the same path, so a cache found here is exactly the one
        // clearCache deletes.
        String paperPath = buildCachePath(paper);
        return ExamUtils.hasExamData(context, paperPath);
    }

    /**
     * 清除缓存
     */
    private void clearCache(Paper paper) {
        String paperPath = buildCachePath(paper);
        ExamUtils.clearExamData(context, paperPath);
    }

    /**
     * 构建缓存路径
     */
    private String buildCachePath(Paper paper) {
        // Example: siteCourseID 12, paperID 34 and paperViewID 56 give "/12/34-56", so each paper
        // view within a course has its own cache entry.
        return "/" + paper.getSiteCourseID() + "/" + paper.getPaperID() + "-" + paper.getPaperViewID();
    }

}
