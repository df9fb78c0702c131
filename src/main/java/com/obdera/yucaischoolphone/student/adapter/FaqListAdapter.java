/*
 * Shows question-board entries as list rows, turning each entry's stored content into rich text,
 * an image grid and an optional audio clip. On first bind, getView parses image and voice markup
 * out of the entry's content and writes the results back into the bean. Later binds of the same
 * bean find the markup already removed and reuse the stored image list and audio path. One
 * FaqMediaHelper, created with the adapter, opens photos and plays audio for every row and is
 * exposed through getContentHelper. removeFaq edits the backing list and refreshes the rows.
 */
package com.obdera.yucaischoolphone.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean.FaqListBean;

import java.util.List;

public class FaqListAdapter extends BaseAdapter {
    private Context context;
    private List<FaqListBean> items;

    /**
     * Shared by all rows and created once in the constructor from the same context.
     */
    private FaqMediaHelper contentHelper;

    public FaqListAdapter(Context context, List<FaqListBean> items) {
        this.context = context;
        this.items = items;
        this.contentHelper = new FaqMediaHelper(context);
    }

    @Override
    public int getCount() {
        // items is the caller's list, held by reference; removeFaq changes it in place.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.act_faq_board_new_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.ask_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.ask_content);
            holder.imageLayout = (MultiImageView) convertView.findViewById(R.id.ask_image_layout);
            holder.audioLayout = (RelativeLayout) convertView.findViewById(R.id.ask_audio_layout);
            holder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_task_point);

            holder.audioIcon = (ImageView) convertView.findViewById(R.id.ask_audio);
            holder.audioTimeView = (TextView) convertView.findViewById(R.id.ask_audio_time);
            holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
            holder.descView = (TextView) convertView.findViewById(R.id.ask_desc);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.point_more_icon);
            holder.timeView = (TextView) convertView.findViewById(R.id.ask_time);
            holder.moreText = (TextView) convertView.findViewById(R.id.point_more_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FaqListBean bean = items.get(position);
        holder.titleView.setText(bean.getTitle());
        // The point icon marks an unanswered entry: isAnswer 1 hides it, and any other value shows
        // it.
        if (bean.getIsAnswer() == 1) {
            holder.pointIcon.setVisibility(View.GONE);
        } else {
            holder.pointIcon.setVisibility(View.VISIBLE);
        }

        String content = bean.getContent();
        // Image tags are extracted only while the content still has them. After the first bind the
        // bean holds the cleaned content and its image list, so this block is skipped.
        if (FaqMediaHelper.hasImage(content)) { // 处理图片
            List<String> askImgs = FaqMediaHelper.extractImageUrls(content);
            bean.setAskImgs(askImgs);
            content = FaqMediaHelper.removeImageTags(content);
            bean.setContent(content);
        }
        final List<String> askImgs = bean.getAskImgs();
        // The images are read from the bean, so a list already stored there is shown even when the
        // current content has no image tags.
        if (askImgs != null && askImgs.size() > 0) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setList(askImgs);
            // The listener is replaced on each bind, so a recycled grid opens the current entry's
            // images. The inner position is the index of the tapped image, not the row.
            holder.imageLayout.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    contentHelper.openPhotoViewer(askImgs, position);
                }
            });


        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }

        // At this point content equals bean.getContent(), because any image tags were just removed
        // and stored back, so the check and the substring below work on the same text.
        if (FaqMediaHelper.hasVoice(content)) {// 处理语音
            String content2 = bean.getContent();
            int begin = content2.indexOf("<cdel_voice>");
            int end = content2.indexOf("</cdel_voice>");
            // Takes the text between the opening and closing voice tags. For example,
            // "hi<cdel_voice>a.amr</cdel_voice>" gives "a.amr" as the audio path and keeps "hi" as
            // the content. The closing tag must follow the opening one, or substring throws.
            String voiceSrc = content2.substring(begin + "<cdel_voice>".length(), end);
            if (!StringUtils.isEmpty(voiceSrc)) {
                bean.setArmPath(voiceSrc);
            } else {
                // An empty source clears any earlier path, so no audio control is shown.
                bean.setArmPath(null);
            }
            content2 = content2.substring(0, content2.indexOf("<cdel_voice>"));
            bean.setContent(content2);
        }
        String audioPath = bean.getArmPath();

        // An empty path and the literal text "null" both count as no audio.
        if ((!StringUtils.isEmpty(audioPath)) && !"null".equals(audioPath)) {
            holder.audioLayout.setVisibility(View.VISIBLE);
        } else {
            holder.audioLayout.setVisibility(View.GONE);
        }
        // Unescaping runs before HTML parsing, so escaped markup in the content is rendered as
        // formatting, and trim drops surrounding whitespace.
        Spanned span = Html.fromHtml(FaqMediaHelper.unescapeHtml(bean.getContent()).trim());
        holder.contentView.setText(span);

        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());// 使得文章中的网址可以点击


        if (!TextUtils.isEmpty(bean.getCreateTime())) {
            // Drops the last three characters of the creation time, so hh:mm:ss becomes hh:mm. An
            // empty or null time shows blank text instead.
            holder.timeView.setText(bean.getCreateTime().substring(0, bean.getCreateTime().length() - 3));
        } else {
            holder.timeView.setText("");
        }

        // Hidden on every bind. A knowledge-point row shows it again while its stored flag is set,
        // and the time-row tap below flips that flag.
        holder.moreText.setVisibility(View.GONE);
        // A question row takes priority over a point row. questionID "12" with faqFlag 0 is a
        // question row even if pointID is set, while faqFlag 1 lets a pointID other than "0" make
        // it a point row. Every other entry is labelled as a course.
        final boolean questionRow = !TextUtils.isEmpty(bean.getQuestionID()) && bean.getFaqFlag() == 0;
        final boolean pointRow = !questionRow && !TextUtils.isEmpty(bean.getPointID()) && !bean.getPointID().equals("0");
        if (questionRow) {// 针对试题
            holder.descView.setText("针对" + bean.getBoardName() + "试题");
            holder.moreIcon.setVisibility(View.GONE);
        } else if (pointRow) {// 针对知识点
            holder.descView.setText("针对" + bean.getBoardName() + "知识点");
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.moreText.setText("知识点：" + bean.getPointName());
            holder.moreText.setVisibility(bean.isShowPoint() ? View.VISIBLE : View.GONE);
        } else {// 课件
            holder.descView.setText("针对" + bean.getBoardName() + "课程");
            holder.moreIcon.setVisibility(View.GONE);
        }

        // A final copy, so the click listener can reach this row's views.
        final ViewHolder finalHolder = holder;
        holder.timeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap toggles the point text only on a knowledge-point row. The toggle flag is
                // stored on the bean.
                if (pointRow) {

                    bean.setShowPoint(!bean.isShowPoint());
                    finalHolder.moreText.setVisibility(bean.isShowPoint() ? View.VISIBLE : View.GONE);
                }
            }
        });
        // The bean is stored on the tag and read back on click, so a recycled audio layout plays
        // the entry it is currently bound to.
        holder.audioLayout.setTag(bean);
        holder.audioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v.findViewById(R.id.ask_audio);
                TextView tv = (TextView) v.findViewById(R.id.ask_audio_time);
                FaqListBean item = (FaqListBean) v.getTag();
                // Playback receives the icon and duration text found inside the tapped layout, so
                // the helper updates that row's own controls.
                contentHelper.playAudioUrl(iv, item.getArmPath(), tv);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private RelativeLayout audioLayout;
        private LinearLayout timeLayout;
        private MultiImageView imageLayout;

        private TextView descView;
        private ImageView moreIcon;
        private TextView timeView;
        private TextView moreText;
        private ImageView pointIcon;

        private ImageView audioIcon;
        private TextView audioTimeView;

    }

    /**
     * Returns the single helper that plays audio and opens images for every row.
     */
    public FaqMediaHelper getContentHelper() {
        return contentHelper;
    }

    public void removeFaq(String faqId) {

        FaqListBean old = null;
        for (FaqListBean item : items) {
            // faqID is turned into a string with "" + so it can be compared with the given id.
            // Only the first match is removed, and a null id matches nothing.
            if (("" + item.getFaqID()).equals(faqId)) {
                old = item;
                break;
            }
        }
        if (old != null) {
            items.remove(old);
        }
        // Runs even when no entry matched, so the list always redraws.
        notifyDataSetChanged();
    }

}
