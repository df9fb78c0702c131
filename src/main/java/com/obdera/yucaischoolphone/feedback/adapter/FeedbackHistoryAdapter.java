/*
 * Feeds a ListView from a public items list. Callers append to the list through addItems and also
 * clear it directly. Each row shows an unread marker, a status badge, a time and the content text.
 * The row's view lookups are cached in a holder that is stored as the row view's tag and reused
 * when the view is recycled.
 */
package com.obdera.yucaischoolphone.feedback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.FeedbackHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述ListView的适配器
 */
public class FeedbackHistoryAdapter extends BaseAdapter {

    Context context;
    /**
     * The fragment clears this list directly, so whoever changes it must call notifyDataSetChanged
     * afterwards.
     */
    public List<FeedbackHistoryBean.FeedbackListBean> items;

    public FeedbackHistoryAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackHistoryViewHolder viewHolder = null;
        // Any exception during binding is printed, and the convertView is still returned, possibly
        // only partly bound.
        try {
            // 复用convertView
            if (convertView == null) {
                // 获取view对象
                convertView = View.inflate(context, R.layout.adapter_feedback_history, null);

                viewHolder = new FeedbackHistoryViewHolder(convertView);
                // 设置标记
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FeedbackHistoryViewHolder) convertView.getTag();
            }

            FeedbackHistoryBean.FeedbackListBean feedbackListBean = items.get(position);
            // An isRead value of "0" means unread. Both branches set visibility, so a recycled row
            // never keeps the marker from an earlier item.
            if ("0".equals(feedbackListBean.getIsRead())) {
                //显示未读标志
                viewHolder.unreadIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.unreadIcon.setVisibility(View.GONE);
            }
            // Status 1 shows a yellow "processing" badge and 2 shows a green "replied" badge.
            // Every other value, including 0, shows a yellow "invalid" badge.
            if(feedbackListBean.getStatus()==1){
                viewHolder.statusText.setText("处理中");
                viewHolder.statusText.setBackgroundColor(context.getResources().getColor(R.color.yellow_bg));
            }else if(feedbackListBean.getStatus()==2){
                viewHolder.statusText.setBackgroundColor(context.getResources().getColor(R.color.common_gb_green));
                viewHolder.statusText.setText("已回复");
            }else {
                viewHolder.statusText.setBackgroundColor(context.getResources().getColor(R.color.yellow_bg));
                viewHolder.statusText.setText("无效");
            }

            viewHolder.timeText.setText(feedbackListBean.getCreateTime());
            viewHolder.contentText.setText(feedbackListBean.getContent());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void addItems(List<FeedbackHistoryBean.FeedbackListBean> feedbackList){
        // A null or empty list returns early without notifying, so the views are left unchanged.
        if(feedbackList==null || feedbackList.size()==0){
            return;
        }
        items.addAll(feedbackList);
        notifyDataSetChanged();
    }


    public class FeedbackHistoryViewHolder {
        public ImageView unreadIcon;
        public TextView timeText;
        public TextView statusText;
        public TextView contentText;
        public LinearLayout itemLayout;
        public TextView deleteText;


        /**
         * The lookups run once per inflated row; getView then only reads these fields.
         */
        public FeedbackHistoryViewHolder(View view) {
            unreadIcon = (ImageView) view.findViewById(R.id.iv_hd);
            statusText = (TextView) view.findViewById(R.id.tv_lxmc);
            timeText = (TextView) view.findViewById(R.id.tv_title);
            contentText = (TextView) view.findViewById(R.id.tv_sj);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            deleteText = (TextView) view.findViewById(R.id.tv_delete);

        }
    }
}
