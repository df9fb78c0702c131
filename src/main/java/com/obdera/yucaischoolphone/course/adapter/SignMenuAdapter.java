/*
 * Builds a fixed three-entry menu (sign-in, in-class quiz and more) and shows each entry as an
 * icon with a title. Each icon is a StateListDrawable that switches to the pressed image when the
 * view is pressed or focused. Items are created once in the constructor, and the items field is
 * not reassigned afterwards, so the menu contents stay fixed.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

import java.util.ArrayList;
import java.util.List;

public class SignMenuAdapter extends BaseAdapter {

    private Context context;
    private List<MenuItem> items;

    public SignMenuAdapter(Context context) {
        this.context = context;
        items = createItems();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores the recycled convertView.
        convertView = View.inflate(context, R.layout.class_teacher_item, null);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        MenuItem menueItem = items.get(position);
        // The pressed icon is passed for both the pressed and the focused state, so a focused item
        // looks the same as a pressed one.
        iconView.setImageDrawable(createStateDrawable(context, menueItem.getNormalIcon(), menueItem
                .getPressedIcon(), menueItem.getPressedIcon()));
        nameView.setText(menueItem.getTitle());
        return convertView;
    }

    /**
     * 创建MenuItems
     *
     * @return
     */
    public List<MenuItem> createItems() {
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem("签到", R.drawable.sk_icon_qd_n,
                R.drawable.sk_icon_qd_p, 0));
        menuItems.add(new MenuItem("随堂测", R.drawable.sk_icon_stc_n,
                R.drawable.sk_icon_stc_p, 1));

        menuItems.add(new MenuItem("更多", R.drawable.sk_icon_gd_n,
                R.drawable.sk_icon_gd_p, 1));
        return menuItems;
    }

    /**
     * type is 0 for the sign-in entry and 1 for the quiz and more entries.
     */
    class MenuItem {
        private String title;
        private int normalIcon;
        private int pressedIcon;
        public int type;

        public MenuItem(String title, int normalIcon, int pressedIcon, int type) {
            this.title = title;
            this.normalIcon = normalIcon;
            this.pressedIcon = pressedIcon;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public int getPressedIcon() {
            return pressedIcon;
        }
    }

    /**
     * A resource id of -1 yields a null drawable for that state. StateListDrawable uses the first
     * state set the view's current state matches, so the specific combinations come first and the
     * empty set comes last as the catch-all. Moving the empty set higher would hide every entry
     * after it. Example: a pressed, enabled view that is not focused fails the first set and
     * matches the second, so it shows the pressed icon.
     */
    private StateListDrawable createStateDrawable(Context context, int normalId, int pressedId,
                                                  int focusId) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = normalId == -1 ? null : context.getResources().getDrawable(normalId);
        Drawable pressed = pressedId == -1 ? null : context.getResources().getDrawable(pressedId);
        Drawable focus = focusId == -1 ? null : context.getResources().getDrawable(focusId);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focus);
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_focused}, focus);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{}, normal);
        return bg;

    }
}
