/*
 * Shows one FAQ thread. initData reads the launch extras, defaults faqFlag to 1 and builds the
 * presenter. initExtras, which needs that presenter, shows a loading dialog and starts the load.
 * The presenter then calls onDataLoaded or showError on this activity. onDataLoaded decides from
 * the last entry's answer whether the title bar offers a follow-up. bindFaqItem then fills the
 * RecyclerView through a FaqItemAdapter, and adds a question header with options, correct answer,
 * statistics and analysis when a question id is present and faqFlag is 0. Audio from the adapter's
 * media helper is torn down on pause and on destroy.
 */
package com.obdera.yucaischoolphone.second.faq.faqdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.analytics.event.EventTracker;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.faq.ui.FaqAskPortraitActivity;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;

import java.util.List;

public class FaqDetailNewAct extends BaseUIActivity implements FaqDetailContract.View2 {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created in initData. The click, result, load and lifecycle methods below all dereference it.
     */
    FaqDetailContract.Presenter presenter;
    String faqId;
    String boardId;
    String topicId;
    String questionId;
    Integer faqFlag;
    /**
     * Set in onDataLoaded. It gates onRightClick, so the follow-up screen opens only once the last
     * entry has a non-empty answer.
     */
    private boolean hasAnswer;
    /**
     * Stays null until bindFaqItem runs, which is why onPause and onDestroy check it first.
     */
    FaqItemAdapter adapter;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_faq_detail_new, null);
    }

    @Override
    protected void onRightClick() {
        if (hasAnswer) {
            EventTracker.onEvent(this, "711");
            FaqQuestion faqQuestion = new FaqQuestion();
            // Uses the first entry, while hasAnswer was judged from the last one. hasAnswer being
            // true also proves the list is non-empty, so get(0) has an element.
            FaqItemBean.FaqListBean faqListBean = presenter.getFaqItem().getFaqList().get(0);
            // Numeric ids are turned into strings by concatenating them with an empty string.
            faqQuestion.setCourseID("" + faqListBean.getBoardID());
            faqQuestion.setCategoryID(faqListBean.getCategoryID() + "");
            faqQuestion.setMajorID(faqListBean.getMajorID() + "");
            faqQuestion.setTopicId(faqListBean.getTopicID() + "");
            faqQuestion.setBoardName(faqListBean.getBoardName());
            faqQuestion.setId(faqListBean.getFaqID());

            Intent intent = new Intent(this, FaqAskPortraitActivity.class);
            intent.putExtra("question", faqQuestion);
            intent.putExtra("type", 4);
            //  追问时传递标题
            intent.putExtra("faqTitle", presenter.getFaqTitle());
            // This request code is matched in onActivityResult to close the screen after a
            // successful follow-up.
            startActivityForResult(intent, 8787);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //  追问成功，关闭当前页面
        if (resultCode == RESULT_OK && requestCode == 8787) {
            finish();
        }
    }


    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void initData() {
        // The fields must be filled before the presenter is built, because its constructor copies
        // their current values.
        FaqDetailIntentBuilder.readExtras(getIntent(), this);
        titleBar.setTitle("答疑详情");
        // A missing flag becomes 1. Both the presenter and bindFaqItem test for 0, so they take
        // the FAQ-only path.
        if (null == faqFlag) {
            faqFlag = 1;
        }
        // The activity serves both as the View2 callback and as the Context for the presenter's
        // network check.
        presenter = new FaqDetailPresenterImpl(this, this, questionId, faqId, boardId, topicId, faqFlag);
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initExtras() {
        // The dialog stays up until onDataLoaded or showError dismisses it.
        LoadingDialog.show(context, "加载中....", false);
        // This starts the request. When offline, the presenter calls showError at once, which
        // dismisses the dialog and finishes the activity.
        presenter.onLoadSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending requests so that presenter callbacks no longer arrive after
        // destruction.
        presenter.onLoadFailure();

        if (adapter != null) {
            if (adapter.getHelper() != null) {
                // Teardown happens only while isPlaying reports true.
                if (adapter.getHelper().isPlaying()) {
                    adapter.getHelper().releasePlayer();
                    adapter.getHelper().resetPlayingView();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            if (adapter.getHelper() != null) {
                // Same teardown as in onDestroy. onResume does not restart playback.
                if (adapter.getHelper().isPlaying()) {
                    adapter.getHelper().releasePlayer();
                    adapter.getHelper().resetPlayingView();
                }
            }
        }
    }

    @Override
    public void onDataLoaded() {
        LoadingDialog.dismiss(this);
        FaqItemBean faqItem = presenter.getFaqItem();
        //  判断是否可以追问，通过最后一个列表项的答案是否为空判断
        hasAnswer = !faqItem.getFaqList().isEmpty()
                && !TextUtils.isEmpty(faqItem.getFaqList().get(faqItem.getFaqList().size() - 1).getAnswer());
        // An empty right text shows no follow-up label, and onRightClick ignores taps while
        // hasAnswer is false.
        titleBar.setRightText(hasAnswer ? "追问" : "");

        bindFaqItem(faqItem);
    }

    @Override
    public void showError(String msg) {
        // Every load failure, including the offline case, shows msg and then closes the screen.
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
        finish();
    }

    private void bindFaqItem(FaqItemBean faqItem) {
        adapter = new FaqItemAdapter(faqItem, this);
        // This matches the presenter's condition for loading the question first. Items are loaded
        // only after the question succeeds, so getQuestion is non-null here.
        if (!TextUtils.isEmpty(questionId) && faqFlag==0) {
            FaqQuestionBean quesBean = presenter.getQuestion();

            View view = inflater.inflate(R.layout.act_faq_detail_new_ques_item, null);

            NoScrollListView lv_option = view.findViewById(R.id.lv_question_option);
            LinearLayout faq_detail_ques_headview = (LinearLayout) View.inflate(this, R.layout.faq_detail_ques_headview, null);
            LinearLayout faq_detail_ques_footview = (LinearLayout) View.inflate(this, R.layout.faq_detail_ques_footview, null);
            // The ListView header holds the question type and stem, and the footer holds the
            // correct answer, statistics and analysis. The option rows sit between them.
            lv_option.addHeaderView(faq_detail_ques_headview);
            lv_option.addFooterView(faq_detail_ques_footview);
            TextView tv_question_type = faq_detail_ques_headview.findViewById(R.id.tv_question_type);//题型
            TextView tv_question_title = faq_detail_ques_headview.findViewById(R.id.tv_question_title);//题目标题

            // Each text is set only when the detail and that text exist. Otherwise the layout's
            // own text stays.
            if (quesBean.getQuestionDetail() != null && !TextUtils.isEmpty(quesBean.getQuestionDetail().getViewTypeName())) {
                tv_question_type.setText(quesBean.getQuestionDetail().getViewTypeName());
            }
            if (quesBean.getQuestionDetail() != null && !TextUtils.isEmpty(quesBean.getQuestionDetail().getContent()))
                tv_question_title.setText(Html.fromHtml(quesBean.getQuestionDetail().getContent()));

            TextView tv_right_answer = faq_detail_ques_footview.findViewById(R.id.tv_right_answer);//正确答案
            TextView tv_ques_census = faq_detail_ques_footview.findViewById(R.id.tv_ques_census);//统计
            TextView tv_ques_analysis = faq_detail_ques_footview.findViewById(R.id.tv_ques_analysis);//解析

            if (quesBean.getQuestionDetail() != null) {
            tv_right_answer.setText(quesBean.getQuestionDetail().getAnswer());

            // Statistics appear only after at least one answer. For example, a count of 12 and a
            // rate of 75 produce the answered 12 times, 75% correct line.
            if (quesBean.getQuestionDetail().getQuestionIDCnt() > 0) {
                tv_ques_census.setText("本题已被回答" + quesBean.getQuestionDetail().getQuestionIDCnt() + "次,正确率" + quesBean.getQuestionDetail().getCorrectRate() + "%");
                tv_ques_census.setVisibility(View.VISIBLE);
            } else {
                tv_ques_census.setVisibility(View.GONE);
            }

            // An empty analysis, or the literal string "null", shows 无 instead.
            tv_ques_analysis.setText("【答案解析】" + Html.fromHtml(StringUtils.isEmpty(quesBean.getQuestionDetail().getAnalysis()) || "null".equals(quesBean.getQuestionDetail().getAnalysis()) ? "无" : quesBean.getQuestionDetail().getAnalysis()));
            }

            setupOptionList(lv_option, quesBean, getApplicationContext());


            // The whole question block becomes the RecyclerView adapter's header, above the FAQ
            // entries.
            adapter.addHeaderView(view);
        }

        recyclerView.setAdapter(adapter);
    }

    private void setupOptionList(ListView lv_option, FaqQuestionBean quesBean, Context applicationContext) {
        OptionAdapter optionAdapter = new OptionAdapter(quesBean.getQzOptionList(), applicationContext);
        lv_option.setAdapter(optionAdapter);
    }

    private class OptionAdapter extends BaseAdapter {
        private List<FaqQuestionBean.QzOptionListBean> data;
        private Context context;

        OptionAdapter(List<FaqQuestionBean.QzOptionListBean> qzOptionList, Context applicationContext) {
            this.data = qzOptionList;
            context = applicationContext;

        }

        @Override
        public int getCount() {
            // A null option list counts as empty, so the ListView shows only its header and
            // footer.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, which is why the
            // ViewHolder lint warning is suppressed.
            View view = View.inflate(context, R.layout.faq_detail_ques_option, null);
            TextView tv_option = view.findViewById(R.id.tv_option);
            FaqQuestionBean.QzOptionListBean opt = data.get(position);
            // Joins the option value and the parsed option text with a dot. For example, value A
            // and text 2 give A.2.
            tv_option.setText(opt.getQuesValue() + "." + Html.fromHtml(opt.getQuesOption()));
            return view;
        }
    }


}
