/*
 * Builds a full-width drop-down list of classes through ClassPopupAdapter and passes each row tap
 * straight to the caller's listener, which receives the row position. Being focusable and
 * touchable outside with a background set, the popup closes on an outside touch or the back key.
 */
package com.obdera.yucaischoolphone.education.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.adapter.ClassPopupAdapter;

import java.util.List;

/**
 * 功能：标题下方弹出的班级列表; a row click goes to the given listener with the row's position.
 */
public class TopMiddlePopup extends PopupWindow {

    public TopMiddlePopup(Context context, AdapterView.OnItemClickListener listener, List<?> classes) {
        // With a null root the layout's own root size is ignored, which is why width and height
        // are set below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.top_popup, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_lv);
        listView.setAdapter(new ClassPopupAdapter(context, classes));
        listView.setOnItemClickListener(listener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets the outside touch dismiss the popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
    }
}
