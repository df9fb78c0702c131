/*
 * Clickable header row with a title, optional subtitle, arrow and divider that tracks an expanded
 * or collapsed state. Its layout is inflated once in init, and its click handler sits on that
 * inflated view. A click first tells the SpreadListener the state it is about to enter. Then, if
 * responsive, it toggles itself through expand or collapse, which change the title colour and
 * arrow icon. With responsive off, the caller drives the state by calling expand, collapse or
 * setSpread.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.api.StateDrawables;

/**
 * 可展开/收起的下拉组件。
 */
public class DownSpreadComponent extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private boolean spread;// 展开后就是true
    /**
     * When false, onClick does nothing at all, not even notifying the listener.
     */
    private boolean clickable = true;// 是否响应点击
    private TextView titleView;
    private TextView descView;
    private ImageView arrowView;
    private View verticalLineView;
    private View contentView;
    private SpreadListener listener;
    /**
     * When false, clicks still reach the listener, but the state, colour and icon stay as they
     * are.
     */
    private boolean responsive = true;

    public DownSpreadComponent(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DownSpreadComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DownSpreadComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setRespone(boolean responsive) {
        this.responsive = responsive;
    }

    public void setDownSpreadComponentListener(SpreadListener listener) {
        this.listener = listener;
    }

    public void setOnClick(boolean clickable) {
        this.clickable = clickable;
    }

    private void init() {
        // Inflated with no parent, then added as the only child below; clicks are caught on this
        // inflated view rather than on the component itself.
        contentView = View.inflate(context, R.layout.down_spread_component, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
        arrowView = (ImageView) contentView.findViewById(R.id.iv_arrow);
        verticalLineView = contentView.findViewById(R.id.v_vertical_line);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        contentView.setOnClickListener(this);
        addView(contentView);
    }

    public ImageView getArrow() {
        return arrowView;
    }

    /**
     * 设置主标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置副标题
     */
    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /**
     * 是否显示副标题
     */
    public void setDescVisible(boolean isVisible) {
        if (isVisible)
            descView.setVisibility(View.VISIBLE);
        else
            descView.setVisibility(View.GONE);
    }

    /**
     * 是否显示右侧箭头
     */
    public void setArrowVisible(boolean isVisible) {
        if (isVisible)
            arrowView.setVisibility(View.VISIBLE);
        else
            arrowView.setVisibility(View.GONE);
    }

    /**
     * 是否显示分割线
     */
    public void setVerticalLineVisible(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the divider's space in the layout, unlike the subtitle
        // and arrow setters.
        if (isVisible)
            verticalLineView.setVisibility(View.VISIBLE);
        else
            verticalLineView.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置title文字颜色
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置箭头图片
     */
    public void setArrowIcon(Drawable drawable) {
        arrowView.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        if (clickable) {
            if (listener != null) {
                // Passes !spread, the state this click leads to, before the component changes
                // anything.
                listener.onSpreadChanged(this, !spread);
            }
            if (responsive) {
                if (spread) {
                    collapse();
                } else {
                    expand();
                }
            }
        }
    }

    /**
     * Guarded by spread, so calling expand or collapse twice does not reapply the colour and icon.
     */
    public void expand() {
        if (!spread) {
            spread = true;
            setTitleColor(0xff21c4ce);
            showCollapseIcon();
        }
    }

    public void collapse() {
        if (spread) {
            spread = false;
            setTitleColor(0xff333333);
            showExpandIcon();
        }
    }

    /**
     * Only sets the flag; title colour and arrow icon are left as they are, and the next click
     * toggles from this value.
     */
    public void setSpread(boolean spread) {
        this.spread = spread;
    }

    public void showCollapseIcon() {
        StateDrawables.setSelectorDrawable(context, arrowView, R.drawable.list_btn_shouqi_n,
                R.drawable.list_btn_shouqi_s);
    }

    public void showExpandIcon() {
        StateDrawables.setSelectorDrawable(context, arrowView, R.drawable.list_btn_zhankai_n,
                R.drawable.list_btn_zhankai_s);
    }

    public static interface SpreadListener {
        void onSpreadChanged(View view, boolean spread);
    }
}
