/*
 * Draggable RecyclerView adapter that draws the activities of a lesson. Each row shows a time
 * limit, a theme, and a send control used only for one detail type. Row taps, send taps and delete
 * taps are all passed to an EventActionListener together with the activity entity. The constructor
 * passes null data and is protected, so instances come from subclasses or this package, and the
 * rows are supplied later.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 事件适配器
 *
 */
public class EventInfoAdapterNew extends BaseItemDraggableAdapter {
    /**
     * The click handlers call the listener directly, so it has to be set before any row can be
     * tapped.
     */
    private EventActionListener listener;

    public void setEventActionListener(EventActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        GsonLesson.ActivityListEntity infosEntity = (GsonLesson.ActivityListEntity) item;
        bindEvent(helper,infosEntity);
    }
    protected void bindEvent(final BaseViewHolder helper,final GsonLesson.ActivityListEntity infosEntity){
        // The time limit is shown with a trailing backtick, so a limit of 5 reads "5`".
        helper.setText(R.id.eventTime,infosEntity.getLimitMinute()+"`");
        helper.setText(R.id.eventName,infosEntity.getTheme()+"");
        final TextView isSendView = (TextView) helper.getView(R.id.isSend);
        TextView deleteView = (TextView) helper.getView(R.id.delete);
        ImageView iconView = (ImageView)helper.getView(R.id.eventIcon);
        RelativeLayout swipeView = (RelativeLayout)helper.getView(R.id.event_swp);
        // Only detailType "1" shows the send control; isPreview "1" labels it "已发送", and any other
        // value labels it "发送". Other rows hide it with INVISIBLE, which keeps the row layout the
        // same.
        if("1".equals(infosEntity.getDetailType())){
            isSendView.setVisibility(View.VISIBLE);
            if("1".equals(infosEntity.getIsPreview())){
                isSendView.setText("已发送");
            }else{
                isSendView.setText("发送");
            }
        }else {
            isSendView.setVisibility(View.INVISIBLE);
        }
        swipeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it reflects where the row is after
                // drags or moves, not where it was when bound.
                listener.onItemClick(infosEntity,helper.getAdapterPosition());
            }
        });
        isSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send TextView itself is passed so the listener can change its label after
                // sending.
                listener.onSendClick(infosEntity,isSendView);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(infosEntity);
            }
        });
    }
    protected EventInfoAdapterNew() {
        super(null);

    }
    public interface EventActionListener {
        void onDeleteClick(GsonLesson.ActivityListEntity actionEntyty);
        void onSendClick(GsonLesson.ActivityListEntity actionEntyty, TextView chatView);
        void onItemClick(GsonLesson.ActivityListEntity actionEntyty,int position);
    }
}
