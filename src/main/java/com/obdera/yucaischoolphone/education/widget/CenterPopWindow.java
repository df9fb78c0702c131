/*
 * Builds a menu popup: a ListView whose rows show the text of each PopWindowInfo in the given
 * list. The popup is sized to a third of the screen width and dropped down beside an anchor view.
 * The constructor must call initView before initPop, because initPop installs the contentView that
 * initView inflates. Callers attach row clicks with setOnItemClick and open or close the menu with
 * showPopupWindow.
 */
package com.obdera.yucaischoolphone.education.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.PopWindowInfo;

import java.util.List;

/**
 * 功能：自定义的菜单popwindow
 */
public class CenterPopWindow extends PopupWindow{

    private ListView listLv;
    private View contentView;

    /**
     * The list is kept by the adapter as given, so an item click's position indexes this same
     * list.
     */
    public CenterPopWindow(Activity context, List<PopWindowInfo> popTextList) {

        initView(context, popTextList);

        initPop(context);
    }

    private void initPop(Activity context) {

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        this.setContentView(contentView);
        // A 1080 px wide screen gives 1080 / 3 - 30 = 330 px, while the height follows the rows.
        this.setWidth(screenWidth / 3 - 30);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the popup take focus and receive touches outside
        // its own bounds.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        update();

        // ColorDrawable takes ARGB, so this is black with alpha 0x33 of 0xFF, a translucent tint
        // behind the rows.
        ColorDrawable dw = new ColorDrawable(0x33000000);
        this.setBackgroundDrawable(dw);
    }

    private void initView(Activity context, List<PopWindowInfo> popTextList) {

        contentView = ((LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.menu_popup_window, null);
        listLv = (ListView)contentView.findViewById(R.id.lv_toptitle_menu);
        listLv.setAdapter(new MyAdapter(context, popTextList));
    }

    public void setOnItemClick(AdapterView.OnItemClickListener onItemClick){

        // The position handed to the listener is the row index in the list given to the
        // constructor.
        listLv.setOnItemClickListener(onItemClick);
    }

    /**
     * 显示popupWindow在父控件的几点位置
     * @param view 父控件
     */
    public void showPopupWindow(View view) {

        // Calls alternate: one on a hidden popup shows it and the next one dismisses it.
        if (!this.isShowing()) {
            // The x offset moves the popup left by the anchor's width plus 40 px. For a 100 px
            // anchor its left edge lands 140 px left of the anchor's left edge, just below it.
            this.showAsDropDown(view, -view.getWidth() - 40, 0);
        } else {
            this.dismiss();
        }
    }

    class MyAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<PopWindowInfo> list;

        public MyAdapter(Context context, List<PopWindowInfo> list){
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields an empty menu instead of a NullPointerException.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, so they are not stable if the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            // Rows are recycled: only a new row is inflated and given a Holder in its tag, and a
            // reused row takes the Holder back so findViewById is not repeated on every bind.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_center_popup_window, null);
                holder = new Holder();
                holder.tvItem = (TextView)convertView.findViewById(R.id.tv_menu_item);
                convertView.setTag(holder);
            } else{
                holder = (Holder)convertView.getTag();
            }
            holder.tvItem.setText(list.get(position).getText());

            return convertView;
        }

        class Holder{
            TextView tvItem;
        }
    }
}
