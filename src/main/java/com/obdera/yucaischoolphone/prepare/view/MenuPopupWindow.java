/*
 * Builds a drop-down popup menu from a list of tag/text MenuItems, with one inflated row per item
 * and a divider under every row but the last. Rows are added in list order, so a child's index in
 * the container equals its item's index in menuItems; setItemClickListener and highlightSelected
 * both rely on that. The static buildMenuItems helpers pair texts with tags by position.
 * showAsDropDown resizes the popup on newer platforms before showing it.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

import java.util.ArrayList;

public class MenuPopupWindow extends PopupWindow {

    private ArrayList<MenuItem> menuItems;
    private LinearLayout container;
    private Resources resources;

    public MenuPopupWindow(Context context, ArrayList<MenuItem> items) {
        super(context);
        menuItems = items;
        resources = context.getResources();
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root must be a LinearLayout holding ll_container, since rows are appended
        // there.
        View view = (LinearLayout) inflater.inflate(R.layout.view_common_menu_pop, null);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        container = (LinearLayout) view.findViewById(R.id.ll_container);
        // For three items, rows 0 and 1 keep their divider and row 2 hides it; an empty list adds
        // no rows.
        for (int i = 0; i < items.size(); ++i) {
            MenuItem item = items.get(i);
            View child = inflater.inflate(R.layout.view_common_menu_item_popu, null);
            // 最后一项隐藏分界线
            if (i == items.size() - 1) {
                child.findViewById(R.id.item_cut_line).setVisibility(View.GONE);
            }
            TextView text = (TextView) child.findViewById(R.id.tv_item_name);
            text.setText(item.getText());
            text.setTag(item.getTag());
            container.addView(child, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // 触摸内容区域时关闭
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the content view itself closes the popup; returning false
                // leaves the event unconsumed.
                dismiss();
                return false;
            }
        });
        update();
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans)));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Call after construction. Each row captures its own index, so a tap closes the popup and then
     * reports menuItems.get(index); a null listener only closes it.
     */
    public void setItemClickListener(final MenuItemClickListener listener) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            final int index = i;
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(menuItems.get(index), index);
                    }
                }
            });
        }
    }

    /**
     * Colors every row whose item tag equals the given tag green and all others in the title
     * color. Several equal tags all light up, a tag matching none leaves every row plain, and each
     * item's tag must be non-null.
     */
    public void highlightSelected(String tag) {

        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            TextView text = (TextView) child.findViewById(R.id.tv_item_name);
            MenuItem item = menuItems.get(i);
            if (item.getTag().equals(tag)) {
                text.setTextColor(ResourcesCompat.getColor(resources, R.color.selected_green,getContentView().getContext().getTheme()));
            } else {
                text.setTextColor(ResourcesCompat.getColor(resources, R.color.text_title, getContentView().getContext().getTheme()));
            }
        }
    }

    /**
     * Pairs texts[i] with tags[i]; the item count follows texts, so tags must be at least as long.
     * For texts {"Day","Week"} and tags {"d","w"} this yields two items in that order.
     */
    public static ArrayList<MenuItem> buildMenuItems(String[] texts, String[] tags) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < texts.length; ++i) {
            MenuItem item = new MenuItem();
            item.setTag(tags[i]);
            item.setText(texts[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * List form of the same pairing, with the same length rule.
     */
    public static ArrayList<MenuItem> buildMenuItems(ArrayList<String> texts, ArrayList<String> tags) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < texts.size(); ++i) {
            MenuItem item = new MenuItem();
            item.setTag(tags.get(i));
            item.setText(texts.get(i));
            items.add(item);
        }
        return items;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above the height is set to the space below the anchor: with a 1920-pixel
        // display and an anchor whose visible bottom is at 400, the popup becomes 1520 pixels
        // tall. Below 24 it keeps WRAP_CONTENT.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * One menu entry: text is what the row shows, and tag is what highlightSelected matches
     * against.
     */
    public static class MenuItem {
        // 标签
        private String tag;
        // 显示的文字
        private String text;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public interface MenuItemClickListener {

        public void onItemClick(MenuItem item, int index);
    }

}
