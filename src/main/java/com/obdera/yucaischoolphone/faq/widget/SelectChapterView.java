/*
 * Backs a step-by-step form for naming where a question comes from: chapter, page, question number
 * and measure. Each show method reveals one input together with the next button, and the matching
 * getter returns its trimmed text. Clicks on the chapter field and the next button go through
 * setClickListeners, and the raw views are also exposed to callers.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;
import com.obdera.yucaischoolphone.phone.view.ContentView;
import com.obdera.yucaischoolphone.phone.view.ViewId;

/**
 * 选择章节界面
 */
@ContentView(layoutId = R.layout.select_chapter_layout)
public class SelectChapterView extends BaseInjectView {

    // 根布局
    @ViewId(viewId = R.id.ll)
    private LinearLayout rootLayout;

    // 章节
    @ViewId(viewId = R.id.et_chapter)
    private EditText chapterEdit;

    // 选择章节布局
    @ViewId(viewId = R.id.et_chapter_ll)
    private RelativeLayout chapterLayout;

    // 页
    @ViewId(viewId = R.id.et_page)
    private EditText pageEdit;

    // 题号
    @ViewId(viewId = R.id.et_number)
    private EditText numberEdit;

    // 计量
    @ViewId(viewId = R.id.et_measure)
    private EditText measureEdit;

    // 下一步
    @ViewId(viewId = R.id.bt_next)
    private Button nextButton;

    public SelectChapterView(Context context) {
        super(context);
        attach(context);
    }

    @Override
    protected boolean shouldSetContentView() {
        return false;
    }

    /** 获取根布局 */
    public View getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onPrepare() {
        // The chapter field is registered for clicks, as is the next button.
        setClickListeners(chapterEdit, nextButton);
    }

    /** 展示章节部分 */
    public void showChapterLayout() {
        // Each show method passes the next button along with its section, so every step shows it
        // again.
        show(chapterLayout, nextButton);
    }

    /** 获取章节文字 */
    public String getChapterText() {
        // The text is trimmed, so input of only spaces returns "".
        return chapterEdit.getText().toString().trim();
    }

    /** 展示页码部分 */
    public void showPageEdit() {
        show(pageEdit, nextButton);
    }

    /** 获取页码文字 */
    public String getPageText() {
        return pageEdit.getText().toString().trim();
    }

    /** 展示题号部分 */
    public void showNumberEdit() {
        show(numberEdit, nextButton);
    }

    /** 获取题号文字 */
    public String getNumberText() {
        return numberEdit.getText().toString().trim();
    }

    /** 展示计量部分 */
    public void showMeasureEdit() {
        show(measureEdit, nextButton);
    }

    /** 获取计量文字 */
    public String getMeasureText() {
        return measureEdit.getText().toString().trim();
    }

    /** 设置章节文字 */
    public void setChapterText(CharSequence text) {
        // The chapter text is set untrimmed; getChapterText trims it when read.
        chapterEdit.setText(text);
    }

    public RelativeLayout getChapterLayout() {
        return chapterLayout;
    }

    public EditText getPageEdit() {
        return pageEdit;
    }

    public EditText getNumberEdit() {
        return numberEdit;
    }

    public EditText getMeasureEdit() {
        return measureEdit;
    }

}
