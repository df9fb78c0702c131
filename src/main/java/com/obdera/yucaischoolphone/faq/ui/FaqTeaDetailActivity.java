/*
 * Shows one question thread to a teacher and lets them answer it or change their answer. The IDs
 * of the list row arrive as intent extras and are passed to the presenter. initExtras starts the
 * load, and onItemLoaded builds the RecyclerView adapter from the item the presenter loaded. A
 * submit runs in order: uploadResources sends the text and images, onUploaded then calls
 * submitAnswer, and onAnswerSubmitted reloads the thread. When faqFlag is "0" and a question ID is
 * present, a header shows the quiz question, its options, the right answer, its statistics and the
 * analysis.
 */
package com.obdera.yucaischoolphone.faq.ui;

import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.adapter.FaqTeaDetailAdapter;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师答疑详情
 */

public class FaqTeaDetailActivity extends BaseUIActivity implements FaqQuestionContract.FaqQuestionView {
    private RecyclerView recyclerView;
    private String questionId, faqId, boardId, topicId, personId, faqFlag;
    /**
     * Set in bindFaqData and null until the first load finishes; the answer button checks for
     * that.
     */
    FaqItemBean faqItem;
    /**
     * Kept so image-pick results can reach it and so it can be closed after a successful submit.
     */
    AnswerPopupWindow answerDialog;
    FaqTeaDetailAdapter adapter;
    FaqQuestionContract.Presenter presenter;
    private Button answerButton;

    @Override
    protected View createContentView() {
        return View.inflate(getApplicationContext(), R.layout.act_faq_tea_detail, null);
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        titleBar.setTitle("答疑详情");
        recyclerView = (RecyclerView) findViewById(R.id.lv_faq_tea_detail);
        // All values come in as strings from the list screen's bundle; a missing key gives null.
        Bundle bundle = getIntent().getExtras();
        questionId = bundle.getString("questionID");// 问题ID
        faqId = bundle.getString("faqID");// 答疑id
        boardId = bundle.getString("boardID");// 版块ID
        topicId = bundle.getString("topicID");// 答疑
        personId = bundle.getString("personID");// 提问人ID
        faqFlag = bundle.getString("faqFlag");// 问题类型
        String answer = bundle.getString("isAnswer");
        answerButton = (Button) findViewById(R.id.btn_faqtea_answer);
        answerButton.setOnClickListener(this);
        // Only the string "0" means unanswered. Any other value, including null, shows the edit
        // label.
        if ("0".equals(answer)) {// 未回答问题
            answerButton.setText("回答问题");
        } else {// 已回答
            answerButton.setText("修改回答");
        }
        // A missing flag defaults to "1", which keeps the quiz header off in bindFaqData.
        if (faqFlag == null) {
            faqFlag = "1";
        }
        // Built here because initExtras calls the presenter right after.
        presenter = new FaqQuestionPresenter(this, activity, questionId, faqId, boardId, topicId, personId, faqFlag);
    }

    @Override
    protected void initListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    protected void initExtras() {
        // This dialog cannot be cancelled. onItemLoaded or showToast dismisses it.
        LoadingDialog.show(activity, "加载中。。。", false);
        presenter.onLoadSuccess();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.btn_faqtea_answer == v.getId()) {
            String answer = "";
            List<String> pic = new ArrayList<>();
            // Prefills the dialog from the last answer entry, but only if its text is non-empty.
            // An item not loaded yet or an empty list gives -1 and opens the dialog blank.
            int size = faqItem == null ? -1 : faqItem.getFaqList().size() - 1;
            if (size >= 0) {
                String answerContent = faqItem.getFaqList().get(size).getAnswer();
                if (StringUtils.isNotEmpty(answerContent)) {
                    answer = faqItem.getFaqList().get(size).getAnswer();
                    pic = faqItem.getFaqList().get(size).getAnswerImages();
                }
            }
            // A new dialog is built on every click and replaces the previous reference.
            answerDialog = new AnswerPopupWindow(FaqTeaDetailActivity.this, answer, pic);
            answerDialog.toggle(answerButton);
            answerDialog.setSubmitListener(new AnswerPopupWindow.OnSubmitListener() {
                @Override
                public void onSubmit(String answer, List<String> pic) {
                    // A submit needs text or at least one image; otherwise only a toast is shown
                    // and nothing is sent.
                    if (StringUtils.isNotEmpty(answer) || (pic != null && pic.size() != 0)) {
                        // This dialog stays up through both the upload and the submit.
                        // onAnswerSubmitted, onUploadFailed or onSubmitFailed dismisses it.
                        LoadingDialog.show(activity, "正在上传....", false);
                        presenter.uploadResources("", answer, pic, "");
                    } else {
                        ToastUtil.show(activity, "请输入回复内容");
                    }
                }
            });
        }
    }

    @Override
    public void onItemLoaded() {
        LoadingDialog.dismiss(activity);
        bindFaqData();
    }

    @Override
    public void showToast(String message) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, message);
    }

    @Override
    public void onUploaded(String pic) {
        // Second step of a submit: the image reference string from the upload is sent with the FAQ
        // ID.
        presenter.submitAnswer(faqId, pic);
    }

    @Override
    public void onUploadFailed(String message) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, message);
    }

    @Override
    public void onAnswerSubmitted() {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, "发布成功！");
        // answerDialog is set here, because only its submit listener starts the upload that leads
        // to this callback.
        answerDialog.dismiss();
        answerButton.setText("修改回答");
        // Reloads the thread so the new answer shows. onItemLoaded then builds a fresh adapter.
        presenter.onLoadSuccess();
    }

    @Override
    public void onSubmitFailed(String message) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, message);
        // A failed submit closes the screen after the toast.
        finish();
    }

    @Override
    public void onAnswerDeleted(int position) {
        // Flips isCollect between 0 and 1 on every entry whose faqID equals the value passed in.
        // The entries are changed in place, so notifyDataSetChanged is enough.
        for (int i = 0; i < faqItem.getFaqList().size(); i++) {
            if (faqItem.getFaqList().get(i).getFaqID() == position) {
                if (faqItem.getFaqList().get(i).getIsCollect() == 0) {
                    faqItem.getFaqList().get(i).setIsCollect(1);
                    ToastUtil.show(activity, "收藏成功");
                } else {
                    faqItem.getFaqList().get(i).setIsCollect(0);
                    ToastUtil.show(activity, "取消收藏成功");
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void bindFaqData() {
        // A new adapter is built on every load, including the reload after a submit, so the quiz
        // header is always added to the fresh adapter.
        faqItem = presenter.getItemBean();
        adapter = new FaqTeaDetailAdapter(faqItem, getApplicationContext());
        adapter.setListener(new FaqTeaDetailAdapter.OnCollectListener() {
            @Override
            public void onCollectChange(int questionId, int answerId, int position) {
                presenter.deleteAnswer(questionId, answerId, position);
            }
        });
        // 判断是否显示问题 题目
        if (!TextUtils.isEmpty(questionId) && "0".equals(faqFlag)) {
            FaqQuestionBean questionBean = presenter.getQuestionBean();
            View head = inflater.inflate(R.layout.act_faq_detail_new_ques_item, null);
            ListView lvQuesOption = (NoScrollListView) head.findViewById(R.id.lv_question_option);
            LinearLayout headview = (LinearLayout) View.inflate(activity, R.layout.faq_detail_ques_headview, null);
            LinearLayout footview = (LinearLayout) View.inflate(activity, R.layout.faq_detail_ques_footview, null);
            lvQuesOption.addHeaderView(headview);
            lvQuesOption.addFooterView(footview);
            TextView viewName = (TextView) headview.findViewById(R.id.tv_question_type);
            TextView viewContent = (TextView) headview.findViewById(R.id.tv_question_title);
            // 显示题目类型
            if (questionBean.getQuestionDetail() != null && !TextUtils.isEmpty(questionBean.getQuestionDetail().getViewTypeName())) {
                viewName.setText(questionBean.getQuestionDetail().getViewTypeName());
            }
            // 显示题目具体信息
            if (questionBean.getQuestionDetail() != null && !TextUtils.isEmpty(questionBean.getQuestionDetail().getContent())) {
                viewContent.setText(Html.fromHtml(questionBean.getQuestionDetail().getContent()));
            }

            TextView answer = (TextView) footview.findViewById(R.id.tv_right_answer);
            TextView quescenus = (TextView) footview.findViewById(R.id.tv_ques_census);
            TextView analysis = (TextView) footview.findViewById(R.id.tv_ques_analysis);
            if (questionBean.getQuestionDetail() != null) {
                answer.setText(questionBean.getQuestionDetail().getAnswer());
                // 显示本题被回答次数
                if (questionBean.getQuestionDetail().getQuestionIDCnt() > 0) {
                    // E.g. a count of 12 and a rate of 75 show "本题已被回答12次,正确率75%"; with no answers
                    // the line is hidden.
                    quescenus.setText("本题已被回答" + questionBean.getQuestionDetail().getQuestionIDCnt() + "次," + "正确率" + questionBean.getQuestionDetail().getCorrectRate() + "%");
                    quescenus.setVisibility(View.VISIBLE);
                } else {
                    quescenus.setVisibility(View.GONE);
                }
                // An empty analysis, or the literal text "null", shows "无". Joining the Spanned
                // result to a string keeps only its text, so the HTML tags are dropped and no
                // styling is kept.
                analysis.setText("【答案解析】"
                        + Html.fromHtml(StringUtils.isEmpty(questionBean.getQuestionDetail().getAnalysis()) || "null".equals(questionBean.getQuestionDetail().getAnalysis()) ? "无"
                        : questionBean.getQuestionDetail().getAnalysis()));
            }
            setOptionAdapter(lvQuesOption, questionBean, getApplicationContext());
            // The option list, with its question header and answer footer, becomes the adapter's
            // single header view.
            adapter.addHeaderView(head);
        }
        recyclerView.setAdapter(adapter);
    }

    private void setOptionAdapter(ListView lvQuesOption, FaqQuestionBean questionBean, Context mContext) {
        QuestionOptionAdapter adapter = new QuestionOptionAdapter(questionBean.getQzOptionList(), mContext);
        lvQuesOption.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker's result goes to the open answer dialog, if there is one.
        if (answerDialog != null) {
            answerDialog.onImagePicked(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the adapter helper's player while it is playing, so nothing keeps playing once
        // the screen is in the background.
        if (adapter != null && adapter.getHelper() != null && adapter.getHelper().isPlaying()) {
            adapter.getHelper().releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
        if (adapter != null && adapter.getHelper() != null && adapter.getHelper().isPlaying()) {
            adapter.getHelper().releasePlayer();
        }
    }

    /**
     * Inflates a new row for every position without reusing convertView, which is why the
     * ViewHolder lint warning is suppressed.
     */
    private class QuestionOptionAdapter extends BaseAdapter {
        private List<FaqQuestionBean.QzOptionListBean> list;
        private Context mContext;

        QuestionOptionAdapter(List<FaqQuestionBean.QzOptionListBean> data, Context context) {
            list = data;
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null option list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.faq_detail_ques_option, null);
            TextView tvOption = (TextView) view.findViewById(R.id.tv_option);
            FaqQuestionBean.QzOptionListBean bean = list.get(position);
            // Option value "A" and option text "x+1" show "A.x+1". The HTML is converted and
            // joined as plain text.
            tvOption.setText(bean.getQuesValue() + "." + Html.fromHtml(bean.getQuesOption()));
            return view;
        }
    }
}
