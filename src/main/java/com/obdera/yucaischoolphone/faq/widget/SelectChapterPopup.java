/*
 * Shows a focusable popup listing chapters, sized to the full display width and half its height,
 * with a bottom animation and a transparent background. Taps on list items go straight to the
 * listener passed in.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.adapter.ChapterAdapter;
import com.obdera.yucaischoolphone.faq.entity.ChapterInfo;

import java.util.List;

/**
 * 选择章节弹出框
 */
public class SelectChapterPopup extends PopupWindow {
    public SelectChapterPopup(Activity context, List<ChapterInfo> list, AdapterView.OnItemClickListener itemClickListener) {
        super(context);

        // 加载弹出窗口的布局
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_chapter_list_layout, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的内容
        setContentView(contentView);
        ListView chapterListView = (ListView) contentView.findViewById(R.id.chapter_list);
        // 添加适配器
        ChapterAdapter adapter = new ChapterAdapter(context, list);
        chapterListView.setAdapter(adapter);
        chapterListView.setOnItemClickListener(itemClickListener);

        setWidth(w);
        // The height is half the display height in pixels, so on a 1920-pixel-tall display the
        // popup is 960 pixels tall.
        setHeight(h / 2);
        // 设置弹出窗体动画
        setAnimationStyle(R.style.AnimBottom);
        this.update();
        // A color of 0 gives a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));// 设置弹出窗体的背景
        setOutsideTouchable(false);
        // The popup is focusable, so it takes key input while shown.
        setFocusable(true);
    }
}
