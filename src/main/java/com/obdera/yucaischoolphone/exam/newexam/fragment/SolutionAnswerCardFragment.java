/*
 * Fills the answer card shown after a set of questions has been solved. Each refresh rebinds the
 * title, the total-score label, the back, mistake-analysis, all-analysis and action buttons, and
 * the result view. All of this comes from a SolutionCallback, which is the base class's
 * dataSource, installed through SolutionCallback.attach. That callback supplies the data (question
 * parts, result bean, visibility switches) and also receives the navigation actions. Every lookup
 * goes through getView(), so refreshAnswerCard must only run once the fragment's view exists.
 */
package com.obdera.yucaischoolphone.exam.newexam.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.api.ActivityHelper;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.ExamResultBean;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.exam.newexam.view.answercard.AnswerCardExamResultView;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_solution_answercard;
    }
    @Override
    public void refreshAnswerCard() {
        // The base refresh runs first, then the views are rebound on every call;
        // setOnClickListener replaces the earlier listener, so repeated refreshes do not stack
        // click handlers.
        super.refreshAnswerCard();
        getAnswerCardView();
        Logger2.logDebug(">] 做题概况 做完题提交页面2 提交后");
    }



    /**
     * Rebinds the whole card from the callback; the score label, bottom bar and action button can
     * only be hidden or shown here according to the current flags.
     */
    private void getAnswerCardView() {
        TextView tvZongfen = (TextView)getView().findViewById(R.id.tv_zongfen);
        // Hidden by default; it reappears only on the online path when the isExam preference is
        // true, the user is not a teacher and the paper cache has a total score for the current
        // paper id.
        tvZongfen.setVisibility(View.GONE);
        TextView backButton = (TextView)getView().findViewById(R.id.backButton);
        TextView titlebarTextView = (TextView)getView().findViewById(R.id.titlebarTextView);
        if(ModelApplication.isNetworkAvailable){
            titlebarTextView.setText("考试结果");
            if(AppPreferences.getInstance().readBoolean("isExam",false) && !PageExtra.isTeacher()){
                String Score = ExamPaperCache.getInstance().getTotalScore(ExamPaperCache.paperId);
                if(Score!=null){
                    tvZongfen.setVisibility(View.VISIBLE);
                    tvZongfen.setText("考试总分:"+Score+"分");
                }
            }
        }else{
            // Offline the title changes and the score stays hidden, whatever the exam settings.
            titlebarTextView.setText("做题概况");
            tvZongfen.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCallback().finishExam();
            }
        });

        getView().findViewById(R.id.wrapper_mistake_analysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamResultBean resultBean = getCallback().getResultBean();
                // A null result bean and a wrong-answer count of zero both fall through to the
                // toast, so mistake analysis opens only when at least one answer was wrong.
                if (resultBean != null && resultBean.getWrongAnswerCount() > 0) {
                    getCallback().openMistakeAnalysis();
                } else {
                    Toast.makeText(getActivity(), "您没有错题", Toast.LENGTH_SHORT).show();
                }
            }
        });
        getView().findViewById(R.id.wrapper_all_analysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback().openAllAnalysis();
            }
        });

        // The bottom bar is only ever hidden here, never made visible, so with a null callback or
        // a visible flag it keeps the visibility from the layout.
        if (getCallback() !=null && !getCallback().isBottomVisible()){
            getView().findViewById(R.id.bottomLayout).setVisibility(View.GONE);
        }


        AnswerCardExamResultView resultView = (AnswerCardExamResultView) getView().findViewById(R.id.view_result);
        if (getCallback() != null) {
            ExamResultBean resultBean = getCallback().getResultBean();
            // Without a result bean the view keeps whatever it was bound to before, but the
            // top-description switch is still applied.
            if (resultBean != null) resultView.bindResult(resultBean);
            resultView.setIsShowTopDesc(getCallback().isShowTopDesc());
        }

        final Button actionButton = (Button)getView().findViewById(R.id.actionButton);
        // The action button keeps its layout visibility and gets a listener only when the callback
        // asks for it; otherwise it is hidden.
        if (getCallback() != null && getCallback().isActionButtonVisible()){
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.init(getActivity());
                }
            });
        }else{
            actionButton.setVisibility(View.GONE);
        }
    }




    /**
     * Casts the base class's dataSource; if the cast throws, the trace is printed and null is
     * returned, and a null dataSource gives null as well.
     */
    private SolutionCallback getCallback() {
        SolutionCallback callback = null;
        try {
            callback = (SolutionCallback) dataSource;
            return callback;
        } catch (Exception e) {
            e.printStackTrace();
            return callback;
        }

    }

    /**
     * Adapts the base data source to an array of question parts: the count is the array length,
     * each position maps to the part at that index, and a position's status is that part's
     * question count, so positions must lie in 0 to length-1.
     */
    public static abstract class SolutionCallback extends AnswerCardDataSource {
        /**
         * Registers this callback as the fragment's data source; this must happen before
         * refreshAnswerCard, or getCallback finds nothing to cast.
         */
        public void attach(SolutionAnswerCardFragment fragment) {
            fragment.setDataSource(this);
        }

        @Override
        public int getCount() {
            return getQuestions().length;
        }

        @Override
        public int getStatus(int position) {
            return getQuestions()[position].getQuestionCount();
        }

        @Override
        public QuesPart getPart(int position) {
            return getQuestions()[position];
        }

        public abstract QuesPart[] getQuestions();

        public abstract void openMistakeAnalysis();

        public abstract void openAllAnalysis();

        public abstract ExamResultBean getResultBean();

        public abstract boolean isShowTopDesc();

        public abstract void finishExam();

        public abstract boolean isBottomVisible();

        public abstract boolean isActionButtonVisible();

    }
}
