/*
 * Binds answer-board entries into swipe-removable list rows, turning each entry's raw content into
 * a title, image grid, optional voice clip and formatted text. While binding, bindItem rewrites
 * the bean itself: it stores the extracted image URLs and voice path, and it strips their markup
 * from the content. Row taps go to the supplied item listener, long presses go straight to the
 * supplied long-click listener, and swipes are reported to the base class's swipe listener. One
 * shared media helper opens the photo viewer and plays audio for every row.
 */
package com.obdera.yucaischoolphone.second.faq.faqboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.view.EmptyView;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 功能：可拖拽删除的RecyclerView适配器——答疑板
 */
class FaqBoardAdapter extends BaseItemDraggableAdapter<FaqListItemBean.FaqListBean, BaseViewHolder> {

    /**
     * Created once per adapter and shared by all rows for the photo viewer and audio playback;
     * getContentHelper exposes it to callers.
     */
    private FaqMediaHelper contentHelper;
    private OnFaqItemClickListener clickListener;

    interface OnFaqItemClickListener {
        void onFaqItemClick(FaqListItemBean.FaqListBean faq);
    }

    @Override
    protected void convert(BaseViewHolder helper, FaqListItemBean.FaqListBean item) {
        // Binding for every reused holder is done in bindItem.
        bindItem(helper, item);
    }

    FaqBoardAdapter(List<FaqListItemBean.FaqListBean> data, Context context, OnFaqItemClickListener listener,
                    OnItemLongClickListener longClickListener) {
        super(R.layout.act_faq_board_new_item, data);
        contentHelper = new FaqMediaHelper(context);
        clickListener = listener;
        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无答疑记录");
        // The empty view with its no-records text replaces the list whenever the data list is
        // empty.
        setEmptyView(emptyView);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position indexes straight into the current data list, so the
                // listener gets the bean shown in the tapped row.
                clickListener.onFaqItemClick((FaqListItemBean.FaqListBean) getData().get(position));
            }
        });
        setOnItemLongClickListener(longClickListener);
    }

    /**
     * 绑定Item数据
     */
    protected void bindItem(final BaseViewHolder helper, final FaqListItemBean.FaqListBean item) {
        // 标题
        helper.setText(R.id.ask_title, item.getTitle());
        // 是否已回复
        if (item.getIsAnswer() == 1) {
            helper.setVisible(R.id.iv_task_point, false);
        } else {
            helper.setVisible(R.id.iv_task_point, true);
        }
        // 答疑图片列表
        final MultiImageView multiImageView = helper.getView(R.id.ask_image_layout);
        // 音频播放layout
        RelativeLayout audioLayout = helper.getView(R.id.ask_audio_layout);
        String content = item.getContent();
        /** 提取并校验答疑内容中的图片 **/
        if (FaqMediaHelper.hasImage(content)) {
            // 提取提出时的答疑图片
            item.setAskImgs(FaqMediaHelper.extractImageUrls(content));
            // The stripped text is written back into the bean, so the bean changes and later binds
            // of it start from the processed content.
            content = FaqMediaHelper.removeImageTags(content);
            // 替换掉内容中的图片Tag
            item.setContent(content);
        }
        final List<String> askImgs = item.getAskImgs();
        // A null or empty image list hides the grid with GONE, so it takes no space.
        if (askImgs != null && askImgs.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(askImgs);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The viewer receives the whole image list and the tapped index, so it can
                    // page through all of this entry's images.
                    contentHelper.openPhotoViewer(askImgs, position);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }
        // 如果有cdel_voice，解析出音频地址和文本内容，展现布局
        boolean t = FaqMediaHelper.hasVoice(content);
        // Example: content "hi<cdel_voice>a.amr</cdel_voice>" gives start 2 and path from 2+12=14
        // up to the closing tag, "a.amr". The content then becomes "hi", and any text after the
        // opening tag is dropped.
        if (t) {
            String wholeContent = item.getContent();
            int start_index = wholeContent.indexOf("<cdel_voice>");
            int end_index = wholeContent.indexOf("</cdel_voice>");
            String path = wholeContent.substring(start_index + "<cdel_voice>".length(), end_index);
            // An empty path is stored as null so the audio layout below is hidden.
            if (StringUtils.isEmpty(path)) {
                item.setArmPath(null);
            } else {
                item.setArmPath(path);
            }
            // 重新给内容赋值，去除cdel_voice标记
            item.setContent(wholeContent.substring(0, wholeContent.indexOf("<cdel_voice>")));
        }
        String path = item.getArmPath();
        // The literal text "null" is treated like a missing path.
        if (StringUtils.isEmpty(path) || "null".equals(path)) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }
        // 设置文本等
        Spanned asq_content = Html.fromHtml(FaqMediaHelper.unescapeHtml(item.getContent()).trim());
        TextView ask_content = helper.getView(R.id.ask_content);
        ask_content.setText(asq_content);
        // Makes links inside the formatted content tappable.
        ask_content.setMovementMethod(LinkMovementMethod.getInstance());
        // 提出时间(隐藏秒展示)
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            // Cuts the last three characters, e.g. "10:30:45" becomes "10:30". The time text must
            // therefore be at least three characters long.
            helper.setText(R.id.ask_time, item.getCreateTime().substring(0, item.getCreateTime().length() - 3));
        }
        // 描述：针对***某某课程***
        final View answerBoardTimeLayout = helper.getView(R.id.time_layout);
        // Reset on every bind because holders are reused. A knowledge-point row shows it again
        // while its stored flag is set, and a tap on the time row flips that flag.
        helper.setVisible(R.id.point_more_tv, false);
        // A question ID with faqFlag 0 marks a question row. A point row needs a point ID other
        // than "" or "0", and every remaining row is a course row.
        final boolean questionRow = !TextUtils.isEmpty(item.getQuestionID()) && item.getFaqFlag() == 0;
        final boolean pointRow = !questionRow && !TextUtils.isEmpty(item.getPointID()) && !item.getPointID().equals("0");
        if (questionRow) {
            // 针对试题来源数据
            helper.setText(R.id.ask_desc, "针对" + item.getBoardName() + "试题");
            helper.setVisible(R.id.point_more_icon, false);
        } else if (pointRow) {
            // 针对知识点来源数据
            helper.setText(R.id.ask_desc, "针对" + item.getBoardName() + "知识点");
            helper.setVisible(R.id.point_more_icon, true);
            helper.setText(R.id.point_more_tv, "知识点：" + item.getPointName());
            // Visibility follows the flag stored on the bean, so a toggled state survives
            // rebinding.
            helper.setVisible(R.id.point_more_tv, item.isShowPoint());
        } else {
            // 针对其他类型答疑【课程】
            helper.setText(R.id.ask_desc, "针对" + item.getBoardName() + "课程");
            helper.setVisible(R.id.point_more_icon, false);
        }
        // 如果有知识点名称，显示更多知识点，提问时间布局响应知识点 ‘更多’按钮的显示与否
        answerBoardTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only for knowledge-point-sourced items, the ones that show the more
                // icon.
                if (pointRow) {
                    // The flag is flipped on the bean rather than the view, so the state stays
                    // with the entry when holders are recycled.
                    item.setShowPoint(!item.isShowPoint());
                    helper.setVisible(R.id.point_more_tv, item.isShowPoint());
                }
            }
        });

        // 播放器View
        audioLayout.setTag(item);
        // The tag holds the bean from the latest bind, so a click on a recycled holder plays the
        // current row's clip.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up inside the clicked audio layout, so the helper animates and times this
                // row's own views.
                ImageView soundView = v.findViewById(R.id.ask_audio);
                TextView timeView = v.findViewById(R.id.ask_audio_time);
                FaqListItemBean.FaqListBean bean = (FaqListItemBean.FaqListBean) v.getTag();
                contentHelper.playAudioUrl(soundView, bean.getArmPath(), timeView);
            }
        });
    }

    /**
     * 获取内容辅助类
     */
    public FaqMediaHelper getContentHelper() {
        return contentHelper;
    }

    /**
     * Matches by the string form of faqID and removes only the first match. The whole list is
     * refreshed even when nothing matched.
     */
    public void removeByFaqId(String faqId) {
        FaqListItemBean.FaqListBean tempFaq = null;
        for (FaqListItemBean.FaqListBean bean : mData) {
            if (("" + bean.getFaqID()).equals(faqId)) {
                tempFaq = bean;
                break;
            }
        }
        if (tempFaq != null) {
            mData.remove(tempFaq);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // The swipe listener is told only when it is set and swiping is enabled. The full refresh
        // afterwards redraws every row.
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwiped(viewHolder, getViewHolderPosition(viewHolder));
        }
        notifyDataSetChanged();
    }

}
