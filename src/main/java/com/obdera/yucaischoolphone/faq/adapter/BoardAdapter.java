/*
 * Feeds a list view of FAQ questions, building every row from scratch and filling it with the
 * question's text, time, board label, answered and unread markers, attached images and an optional
 * voice clip. One FaqMediaHelper is created with the adapter and shared by all rows. It splits
 * images and voice out of the content, opens the photo viewer and plays audio, and getHelper hands
 * the same instance to callers. The content is given to the helper before the image list and audio
 * path are read from the question.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.List;

public class BoardAdapter extends BaseAdapter {
    private List<FaqQuestion> questions;
    private Context context;
    /**
     * Single helper for every row, so getHelper returns the same instance the rows use.
     */
    private FaqMediaHelper helper;

    public FaqMediaHelper getHelper() {
        return helper;
    }

    public BoardAdapter(List<FaqQuestion> questions, Context context) {
        this.questions = questions;
        this.context = context;
        helper = new FaqMediaHelper(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions == null ? null : questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // from a recycled row; this is why the ViewHolder lint warning is suppressed.
        View view = View.inflate(context, R.layout.faq_board_item, null);
        RelativeLayout ll_outside_bg = (RelativeLayout) view.findViewById(R.id.ll_outside_bg);
        TextView tv_sname = (TextView) view.findViewById(R.id.tv_sname);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView tv_readnote = (ImageView) view.findViewById(R.id.tv_readnote);
        RelativeLayout rl_board_rootlayout = (RelativeLayout) view.findViewById(R.id.rl_board_rootlayout);
        MultiImageView multiImageView = (MultiImageView) view.findViewById(R.id.ll_image_layout);
        RelativeLayout audioLayout = (RelativeLayout) view.findViewById(R.id.rl_audio_layout);
        final ImageView audio = (ImageView) view.findViewById(R.id.iv_audio);
        final TextView audioTime = (TextView) view.findViewById(R.id.tv_audio_time);
        TextView tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
        final FaqQuestion question = questions.get(position);
        String boardContent = question.getContent();
        // separateImages is called only when hasImage finds images in the content; otherwise the
        // image list is read as the question already holds it.
        if (FaqMediaHelper.hasImage(boardContent)) {
            helper.separateImages(question);
        }
        final List images = question.getImages();
        // Null and empty lists both hide the image strip; a tap passes the whole list and the
        // tapped index to the photo viewer.
        if (images != null && images.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(images);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    helper.openPhotoViewer(images, position);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }
        if (FaqMediaHelper.hasVoice(boardContent)) {
            helper.extractVoice(question);
        }
        String askUrl = question.getArmPath();
        // Both an empty path and the literal text "null" count as no audio, so armPath "null"
        // hides the audio layout.
        if (StringUtils.isEmpty(askUrl) || "null".equals(askUrl)) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }
        tv_content.setText(question.getContent());
        tv_time.setText(question.getTime());
        String faqType = question.getFaqType();
        // The name shown is always the current user's from PageExtra, not one taken from the
        // question.
        tv_sname.setText(PageExtra.getUserName());
        // The unread marker shows only for answered, unread questions: isRead "0" with hasAnswer 1
        // shows it, isRead "0" with hasAnswer 0 hides it; INVISIBLE keeps its space in the layout.
        if ("0".equals(question.getIsRead()) && question.getHasAnswer() == 1) {
            tv_readnote.setVisibility(View.VISIBLE);
        } else {
            tv_readnote.setVisibility(View.INVISIBLE);
        }
        // faqType "0" labels the row as board name plus 试题; any other value, null included, gives
        // 针对 plus board name plus 课程.
        if ("0".equals(faqType)) {
            tv_course_name.setText(question.getBoardName() + "试题");
        } else {
            tv_course_name.setText("针对" + question.getBoardName() + "课程");
        }
        if (question.getHasAnswer() == 1) {
            ll_outside_bg.setBackgroundResource(R.drawable.faq_board_answerd_bg);
        } else {
            ll_outside_bg.setBackgroundResource(R.drawable.faq_board_unanswer_bg);
        }

        // The tap reads armPath again and hands this row's icon and time views to the helper along
        // with it.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.playAudioUrl(audio, question.getArmPath(), audioTime);
            }
        });
        return view;
    }

}
