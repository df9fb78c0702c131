/*
 * Subclasses TypePopup, replacing its option list after construction with three time ranges and
 * forwarding each selection the base reports, unchanged, to an OnTimeRangeSelectedListener.
 */
package com.obdera.yucaischoolphone.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 消息时间范围下拉：全部、本周、本月，选中项交给监听（type 为从 1 起的位置）
 */
public class MessageTypePopup extends TypePopup {

    public MessageTypePopup(Context context, final OnTimeRangeSelectedListener listener, TextView typeTV) {
        super(context, new OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String type, String typeName) {
                listener.onTimeRangeSelected(type, typeName);
            }
        }, typeTV);
        types = new String[]{"全部", "本周", "本月"};
    }

    public interface OnTimeRangeSelectedListener {
        void onTimeRangeSelected(String type, String text);
    }
}
