/*
 * Renders each FAQ entry of a FaqItemBean as one row. A row shows the ask time, what the ask
 * targets, the title, HTML content with tappable links, attached images and voice. When the entry
 * is answered, it also shows the replyer, reply time, reply images and HTML answer. One
 * FaqMediaHelper serves all rows: it pulls media out of the text, plays audio and opens the photo
 * viewer. The activity reaches it through getHelper to stop playback. An empty list shows an
 * EmptyView.
 */
package com.obdera.yucaischoolphone.second.faq.faqdetail;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.view.EmptyView;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

class FaqItemAdapter extends BaseQuickAdapter<FaqItemBean.FaqListBean, BaseViewHolder> {
    private FaqItemBean faqItem;
    /**
     * One helper per adapter, shared by all rows and created with the activity's context.
     */
    private FaqMediaHelper helper;

    @Override
    protected void convert(final BaseViewHolder holder, final FaqItemBean.FaqListBean item) {
        bindItem(holder, item);
    }

    FaqItemAdapter(FaqItemBean faqItem, Context context) {
        super(R.layout.act_faq_detail_new_item, faqItem.getFaqList());
        this.faqItem = faqItem;
        helper = new FaqMediaHelper(context);

        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无答疑记录");
        setEmptyView(emptyView);
    }

    protected void bindItem(final BaseViewHolder holder, final FaqItemBean.FaqListBean item) {
        // Drops the last three characters. For example, a time ending in 10:20:30 is shown ending
        // in 10:20.
        if (!TextUtils.isEmpty(item.getCreateTime()))
            holder.setText(R.id.ask_time, item.getCreateTime().substring(0, item.getCreateTime().length() - 3));

        View timeLayout = holder.getView(R.id.time_layout);
        // Reset on every bind because rows are recycled. A knowledge-point row shows it again while
        // its stored flag is set, and the time-row toggle flips that flag.
        holder.setVisible(R.id.point_more_tv, false);

        String askDesc;
        // A question row needs a positive question id and faqFlag 0. A point row is any other row
        // with a positive point id. Every other row is a course row.
        final boolean questionRow = item.getQuestionID() > 0 && item.getFaqFlag()==0;
        final boolean pointRow = !questionRow && item.getPointID() > 0;
        if (questionRow) {
            askDesc = "针对" + item.getBoardName() + "题目";
            holder.setVisible(R.id.point_more_icon, false);
        } else if (pointRow) {
            askDesc = "针对" + item.getBoardName() + "知识点";
            holder.setVisible(R.id.point_more_icon, true);
            holder.setText(R.id.point_more_tv, "知识点：" + item.getPointName());
            holder.setVisible(R.id.point_more_tv, item.isShowPoint());
        } else {
            askDesc = "针对" + item.getBoardName() + "课程";
            holder.setVisible(R.id.point_more_icon, false);
        }


        holder.setText(R.id.ask_desc, askDesc);
        // The listener is replaced on each bind, so it captures the item and row type currently
        // shown.
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a knowledge-point row toggles its stored flag, so the open or closed state
                // follows the item, not the recycled view.
                if (pointRow) {
                    item.setShowPoint(!item.isShowPoint());
                    holder.setVisible(R.id.point_more_tv, item.isShowPoint());
                }
            }
        });

        String title = item.getContent();

        // getAskImages is read after separateImages, so whatever that call stores from the content
        // is included.
        if (FaqMediaHelper.hasImage(title)) {
            helper.separateImages(item);
        }

        final List<String> images = item.getAskImages();

        MultiImageView multiImageView = holder.getView(R.id.ask_image_layout);

        // A null or empty list hides the grid. Otherwise, tapping an image opens the viewer at
        // that position over the full list.
        if (null != images && images.size() > 0) {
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

        if (FaqMediaHelper.hasVoice(title)) {
            helper.extractVoice(item);
        }

        // getArmPath is read after extractVoice, so a voice found in the content can set it first.
        String askAmrPath = item.getArmPath();

        RelativeLayout layout = holder.getView(R.id.ask_audio_layout);

        // The literal string "null" counts as no audio.
        if (StringUtils.isEmpty(askAmrPath) || "null".equals(askAmrPath)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        Spanned spText;

        // Content is unescaped, then parsed as HTML and trimmed. An empty result hides the content
        // view.
        spText = Html.fromHtml(FaqMediaHelper.unescapeHtml(item.getContent()).trim());

        if(TextUtils.isEmpty(spText)){
            holder.setVisible(R.id.ask_content,false);
        }else{
            holder.setVisible(R.id.ask_content,true);
            // 为了使超链接有效
            TextView textContent = holder.getView(R.id.ask_content);
            textContent.setText(spText);
            textContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        holder.setText(R.id.ask_title, FaqMediaHelper.unescapeHtml(item.getTitle()));

        // The path is kept in the tag so the click handler plays the item currently bound to this
        // recycled layout.
        layout.setTag(item.getArmPath());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView = view.findViewById(R.id.ask_audio);
                TextView textView = view.findViewById(R.id.ask_audio_time);
                helper.playAudioUrl(imageView, (String) view.getTag(), textView);
            }
        });

        final LinearLayout replyLayout = (LinearLayout) holder.getView(R.id.faq_detail_reply);

        String answer = item.getAnswer();

        // Without an answer, the reply block becomes INVISIBLE and keeps its space. Binding stops
        // there, so the hidden reply views may still hold text from an earlier item.
        if (!TextUtils.isEmpty(answer)) {
            replyLayout.setVisibility(View.VISIBLE);
        } else {
            replyLayout.setVisibility(View.INVISIBLE);
            return;
        }

        holder.setText(R.id.reply_name, item.getReplyer());

        // Answer time is trimmed like the ask time. An empty one is cleared, so a recycled row
        // shows no stale time.
        if (!TextUtils.isEmpty(item.getAnswerTime()))
            holder.setText(R.id.reply_time, item.getAnswerTime().substring(0, item.getAnswerTime().length() - 3));
        else
            holder.setText(R.id.reply_time, "");

        if (FaqMediaHelper.hasImage(answer)) {
            helper.separateAnswerImages(item);
        }

        // Read after separateAnswerImages, for the same reason as the ask images.
        final List<String> replyImages = item.getAnswerImages();

        MultiImageView replyImageView = holder.getView(R.id.reply_image_layout);

        if (null != replyImages && replyImages.size() > 0) {
            replyImageView.setVisibility(View.VISIBLE);
            replyImageView.setList(replyImages);
            replyImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    helper.openPhotoViewer(replyImages, position);
                }
            });
        } else {
            replyImageView.setVisibility(View.GONE);
        }

        Spanned replySpText;

        // Here the answer is trimmed before unescaping, the reverse of the order used for the ask
        // content.
        replySpText = Html.fromHtml(FaqMediaHelper.unescapeHtml(answer.trim()));

        TextView tvContent = holder.getView(R.id.reply_content);

        // An answer that parses to no text hides the reply content view, leaving only the name,
        // time and any images.
        if (replySpText.length() == 0) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(replySpText);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());//可点击连接
        }
    }

    /**
     * Exposed so the activity can stop playback on pause and on destroy.
     */
    public FaqMediaHelper getHelper() {
        return helper;
    }
}
