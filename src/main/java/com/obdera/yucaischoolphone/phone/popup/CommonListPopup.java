/*
 * Full-width popup that lists label and value pairs in a half-screen scroll view. The row whose
 * value equals the selected value gets green text and a check icon. Rows are added in list order,
 * so row i always pairs with items[i]. setSelected and setOnItemClickListener rely on this pairing
 * and act on the rows the constructor built. Tapping a row or touching the container dismisses the
 * popup.
 */
package com.obdera.yucaischoolphone.phone.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.second.views.HalfScreenScrollView;

import java.util.ArrayList;

public class CommonListPopup extends PopupWindow {
    private LayoutInflater inflater;
    private ArrayList<PopupItem> items;
    private LinearLayout container;
    private HalfScreenScrollView scrollView;
    private Resources resources;
    private String selectedValue;

    public CommonListPopup(Context context, ArrayList<PopupItem> items, String selectedValue) {
        super(context);
        // A null selection is treated as empty, so no row is marked unless an item's value is "".
        this.selectedValue = selectedValue == null ? "" : selectedValue;
        this.items = items;
        inflater = LayoutInflater.from(context);
        scrollView = (HalfScreenScrollView) View.inflate(context, R.layout.view_common_list_popu, null);
        setContentView(scrollView);
        container = (LinearLayout) scrollView.findViewById(R.id.ll_container);
        resources = context.getResources();
        //设置宽高
        setWidth(-1);
        setHeight(-2);

        // With null or empty items the constructor stops here, before the background, outside
        // touch and focus are set.
        if (items == null || items.size() == 0)
            return;

        for (PopupItem item : items) {
            View itemView = inflater.inflate(R.layout.view_common_list_item_popu, null);
            TextView tv = (TextView) itemView.findViewById(R.id.tv_item_name);
            tv.setText(item.getLabel());
            tv.setTag(item.getValue());
            // Each item value must be non-null, since equals is called on it.
            if (item.getValue().equals(this.selectedValue)) {
                tv.setTextColor(ResourcesCompat.getColor(resources, R.color.common_gb_green, context.getTheme()));
                itemView.findViewById(R.id.iv_is_selected).setVisibility(View.VISIBLE);
            }
            container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch is left unconsumed after dismissing.
                dismiss();
                return false;
            }
        });

        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_eight)));

        // Outside touch together with focus lets a tap outside the popup or the Back key close it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 设置选中值
     */
    public void setSelected(String selected) {
        // Compares against the raw argument, so null unmarks every row; the row at index i is
        // checked against items[i].
        selectedValue = selected == null ? "" : selected;
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            TextView tv = (TextView) item.findViewById(R.id.tv_item_name);
            if (items.get(i).getValue().equals(selected)) {
                tv.setTextColor(ResourcesCompat.getColor(resources, R.color.common_gb_green, getContentView().getContext().getTheme()));
                item.findViewById(R.id.iv_is_selected).setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(ResourcesCompat.getColor(resources, R.color.text_black_public, getContentView().getContext().getTheme()));
                item.findViewById(R.id.iv_is_selected).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置Item的点击监听器
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {

        // Must be called after construction, since it attaches to the rows that already exist;
        // calling it again replaces the earlier listeners.
        for (int i = 0; i < container.getChildCount(); i++) {
            final int position = i;
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs; position is the row index into
                    // items.
                    dismiss();
                    Logger2.logDebug(">]CommonListPopuWindow onItemClick");
                    if (null != listener)
                        listener.onItemClick(items.get(position), position);
                }
            });
        }

    }

    /**
     * Pairs labels and values by index. values needs at least as many entries as labels, or an
     * ArrayIndexOutOfBoundsException is thrown, and any extra values are ignored.
     */
    public static ArrayList<PopupItem> buildItems(String[] labels, String[] values) {
        ArrayList<PopupItem> items = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            PopupItem item = new PopupItem();
            item.setValue(values[i]);
            item.setLabel(labels[i]);
            items.add(item);
        }
        return items;
    }

    @Override
    public void showAsDropDown(View anchor) {
        //针对安7.0卓手机特殊处理
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the height becomes the space below the anchor's visible bottom: a 1920
            // px screen with the anchor bottom at 400 gives 1520. That height stays set for later
            // shows.
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }


    public interface OnItemClickListener {
        void onItemClick(PopupItem item, int position);
    }


    /**
     * 弹窗Item类
     */
    public static class PopupItem {
        /**
         * 展示的文字
         */
        private String label;
        /**
         * item绑定的值
         */
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
