/*
 * Shows survey questions as numbered rows, each with a choice-type label, the title and one
 * lettered line per option. A row's delete icon opens a ConfirmDialog for that question and row.
 * The dialog reports back through optionListener, which sends the question and its position to the
 * caller's Handler as a message with what = 5. The caller's handler receives the delete request
 * and decides how to act on it. setQuestions replaces the list, but the caller must still trigger
 * a redraw.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.prepare.entity.Question;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.obdera.yucaischoolphone.prepare.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷题目列表适配器
 */
public class QuestionAdapter extends BaseAdapter {

    Context context;
    List<Question> questions = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Labels are chosen by option index: the first option is A, the third (index 2) is C, and the
     * 26th is Z, so 26 options can be labeled.
     */
    public static String[] optionLabels = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    private int position = 0;
    private Handler handler;
    /**
     * Only onQuestionDelete does work: it packs the question into obj and the row into arg1, then
     * posts to the Handler given to the constructor, which must be non-null by then.
     */
    ConfirmDialog.OptionListener optionListener = new ConfirmDialog.OptionListener() {
        @Override
        public void onQuestionDelete(Question question, int index, int position) {
            // The receiving Handler tells this message apart by its what value of 5.
            Message msg = new Message();
            msg.obj = question;
            msg.arg1 = position;
            msg.what = 5;
            handler.sendMessage(msg);
        }

        @Override
        public void onActivitySelected(GsonLesson.ActivityListEntity entity, int index) {

        }
    };

    public QuestionAdapter(Context context, List<Question> questions, Handler handler) {
        this.context = context;
        this.questions = questions;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vote_question_item, null);
            holder = new QuestionViewHolder();
            holder.indexView = (TextView) convertView.findViewById(R.id.question_index);
            holder.contentView = (TextView) convertView.findViewById(R.id.question_content);
            holder.typeView = (TextView) convertView.findViewById(R.id.question_type);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_img);
            holder.optionsLayout = (LinearLayout) convertView.findViewById(R.id.options_layout);
            convertView.setTag(holder);

        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        final Question question = questions.get(position);
        // Numbering is one-based, so position 0 shows "1." and position 4 shows "5.".
        holder.indexView.setText((position + 1) + ".");
        // Type 1 is labeled as single choice. Every other value, including unknown ones, is
        // labeled as multiple choice.
        if (1 == question.getType()) {
            holder.typeView.setText("单选");
        } else {
            holder.typeView.setText("多选");
        }
        holder.contentView.setText(question.getTitle());
        List<QuestionOption2> optionList = question.getOptions();
        if (optionList != null && optionList.size() > 0) {
            // Clearing the container first stops a recycled row from stacking these option views
            // on top of those from the question it last showed.
            holder.optionsLayout.removeAllViews();
            int size = optionList.size();
            if (size > 0) {
                // Each option gets a freshly inflated view with its letter from optionLabels[i]
                // and its text from the option entity.
                for (int i = 0; i < size; i++) {
                    View optionView = inflater.inflate(R.layout.adapter_option_item, null);
                    TextView indexView = (TextView) optionView.findViewById(R.id.option_index);
                    indexView.setText(optionLabels[i] + "");
                    TextView optionContentView = (TextView) optionView.findViewById(R.id.option_content);
                    optionContentView.setText(optionList.get(i).getQuesOption());
                    holder.optionsLayout.addView(optionView);
                }

            }
        }
        // A new listener is set on every bind, so a click uses this row's question and position,
        // not those of the row the view held before.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question and position go into the dialog, and the dialog hands them back
                // through onQuestionDelete.
                final ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.MyDialogStyle, 5, null, question, position);
                confirmDialog.setOptionListener(optionListener);
                confirmDialog.show();
            }
        });
        return convertView;
    }


    public static class QuestionViewHolder {
        public TextView indexView;
        public TextView typeView;
        public TextView contentView;
        public ImageView deleteImage;
        public LinearLayout optionsLayout;

    }

    /**
     * Only the reference changes here. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
