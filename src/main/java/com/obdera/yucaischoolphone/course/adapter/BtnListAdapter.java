/*
 * Supplies ListView rows for a list of BtnTwoObj buttons. Each row shows the item's name and one
 * of two icons, chosen by the item's type. A row is inflated once and reused through a ViewHolder
 * stored in the view's tag, so a recycled view only needs its text and image set again. The list
 * is held by reference and read by position on every call.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.BtnTwoObj;

import java.util.List;

public class BtnListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BtnTwoObj> btnList;

    public BtnListAdapter(Context context, List<BtnTwoObj> btnList) {
        this.btnList = btnList;
        this.context = context;
        if (inflater == null)
            inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so the adapter can be built
        // before any data arrives.
        return btnList != null && !btnList.isEmpty() ? btnList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return btnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // When the item at this position is null, nothing is inflated or bound, and convertView is
        // returned as it was received.
        BtnTwoObj btnTwoObj = btnList.get(position);
        if (btnTwoObj != null) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_btnlist, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_btnlist);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_btnlist);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(btnTwoObj.getVbName());
            // Type 2 selects icon_tuozhan; every other type value, including 0, gets icon_lianxi.
            if (btnTwoObj.getVbType() == 2) {
                viewHolder.iconView.setImageResource(R.drawable.icon_tuozhan);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.icon_lianxi);
            }
        }
        return convertView;
    }


    class ViewHolder {
        private TextView nameView;
        private ImageView iconView;

    }
}
