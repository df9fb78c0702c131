/*
 * Shows a summary answer card for a set of questions. After each base refresh, it wires the title
 * bar, the back button that dismisses, the done and undo counts, the submit area and the action
 * button from an AnswerCardQuestionSource. A total score line is added only for students in exam
 * mode when the paper cache has a score. AnswerCardQuestionSource maps card indexes onto a
 * QuesPart array, and attach registers it with a fragment.
 */
package com.obdera.yucaischoolphone.exam.newexam.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.api.ActivityHelper;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

public class QuestionAnswerCardFragment extends BaseAnswerCardFragment
{
    private TextView undoCountView;//待做题数
    private TextView doCountView;//已做题数
    private RelativeLayout  submitLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_answercard;
    }

    @Override
    public void refreshAnswerCard()
    {
        // The base builds the card first; initViews runs even when the base only showed a failure
        // toast, and every refresh replaces all click listeners.
        super.refreshAnswerCard();
        Logger2.logDebug(">] 做题概况 做完题提交页面1 提交前");
        initViews();
    }



    @Override
    public void onResume() {
        super.onResume();
        Logger2.logDebug(">] QuestionAnswerCardFragment");
    }

    private void initViews()
    {
        Button backButton=(Button)getView().findViewById(R.id.backButton);
        TextView titlebarTextView=(TextView) getView().findViewById(R.id.titlebarTextView);
        titlebarTextView.setText("做题概况");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSource!=null) {
                    dataSource.dismiss();
                }
            }
        });
        undoCountView=(TextView)getView().findViewById(R.id.tv_undo_count);
        doCountView=(TextView)getView().findViewById(R.id.tv_do_count);
        submitLayout=(RelativeLayout) getView().findViewById(R.id.rl_bottom_submit);
        Button actionButton=(Button)getView().findViewById(R.id.actionButton);
        // With no usable source, the counts keep their layout text, the submit area keeps its
        // layout visibility and the action button gets no listener.
        if(getDataSource()!=null){
        undoCountView.setText(String.valueOf(getDataSource().getUndoCount()));
        doCountView.setText(String.valueOf(getDataSource().getDoneCount()));
        if(getDataSource().isSubmitVisible())
            submitLayout.setVisibility(View.VISIBLE);
        else
            submitLayout.setVisibility(View.GONE);
        // When the action is allowed, the button's visibility is not changed here; only its click
        // action is set.
        if(getDataSource().isActionVisible())
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityHelper.init(getActivity());
                }
            });
        else
            actionButton.setVisibility(View.GONE);
        }

        // The submit listener is set without a source check and looks the source up again at click
        // time, so a later setDataSource call takes effect.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDataSource()!=null)
                    getDataSource().submit();
            }
        });

        TextView tv_zf = (TextView) getView().findViewById(R.id.tv_zf);
        tv_zf.setVisibility(View.GONE);
        // The score stays hidden unless the isExam preference is true, the user is not a teacher
        // and the cache returns a value; for example, "100" shows as "总分:100分".
        if(AppPreferences.getInstance().getBoolean("isExam",false)&&!PageExtra.isTeacher()){
            String zf = ExamPaperCache.getInstance().getTotalScore(ExamPaperCache.paperId);
            if(zf!=null){
            tv_zf.setVisibility(View.VISIBLE);
            tv_zf.setText("总分:" + zf+"分");
            }
        }
    }

    /**
     * Casting null yields null without an exception; a source of another AnswerCardDataSource
     * subclass throws ClassCastException, which is printed and turned into null.
     */
    private  AnswerCardQuestionSource getDataSource()
    {
        try {

            return (AnswerCardQuestionSource) dataSource;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

        /**
         * Source backed by one QuesPart array. The card count is its length and getPart(i) is
         * element i, so indexes run from 0 to length-1.
         */
        public abstract  static class AnswerCardQuestionSource extends AnswerCardDataSource
    {
        /**
         * Hands this source to the fragment, which then reads its counts and parts on the next
         * refresh.
         */
        public void  attach(QuestionAnswerCardFragment f)
        {
            f.setDataSource(this);
        }

        @Override
        public int getCount() {
            return getAnswers().length;
        }

        @Override
        public int getStatus(int statusFlag) {

            // statusFlag is used as an array index, so it returns the question count of that part;
            // a flag outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
            return getAnswers()[statusFlag].getQuestionCount();
        }


        @Override
        public QuesPart getPart(int index) {
            return getAnswers()[index];
        }

        public abstract  QuesPart[] getAnswers();

        /**
         * 提交
         */
        public abstract void  submit();

        public abstract  int getDoneCount();
        public abstract  int getUndoCount();
        public abstract  boolean isSubmitVisible();
        public abstract  boolean isActionVisible();

    }
}
