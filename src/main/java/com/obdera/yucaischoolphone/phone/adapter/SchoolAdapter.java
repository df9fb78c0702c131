/*
 * Lists school names in a ListView from a list of SchoolListBean entries, reusing each row's
 * SchoolViewHolder through the view tag. The list is held by reference and read on every call. So
 * both setSchools and changes the owner makes to the list show only after the owner asks for a
 * redraw.
 */
package com.obdera.yucaischoolphone.phone.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.SelectSchoolInfo;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter {

    Context context;
    List<SelectSchoolInfo.SchoolListBean> schools = new ArrayList<>();
    LayoutInflater inflater;
    private Resources resources;     // 资源

    public SchoolAdapter(Context context, List<SelectSchoolInfo.SchoolListBean> schools) {
        this.context = context;
        this.schools = schools;
        inflater = LayoutInflater.from(context);
        resources = this.context.getResources();
    }


    /**
     * Replaces the list without notifying the view; a notifyDataSetChanged call must follow for
     * the rows to update.
     */
    public void setSchools(List<SelectSchoolInfo.SchoolListBean> schools) {
        this.schools = schools;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the school entry; the data has to be
     * read from the list by index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        View rowView = reuseView;            // 获取重用View
        final SchoolViewHolder rowHolder;

        // 如果该行View为空
        if (rowView == null) {
            // Inflated without a parent, so the layout parameters declared on the item layout's
            // root are not applied.
            rowView = inflater.inflate(R.layout.item_select_school, null);    // 获取对应的布局文件
            rowHolder = new SchoolViewHolder();         // 创建ViewHolder对象
            // 根据id获取控件
            rowHolder.nameText = (TextView) rowView.findViewById(R.id.tv_school_name);
            // 将holder和View对应起来
            rowView.setTag(rowHolder);
        } else {
            // 如果该行View不为空，通过View对应的Holder找到对应的控件
            rowHolder = (SchoolViewHolder) rowView.getTag();
        }

        rowHolder.position = position;           // 重置该Holder对应的View在ListView中的位置
        SelectSchoolInfo.SchoolListBean school = schools.get(position);         // 获取对应的学校
        rowHolder.nameText.setText(school.getSchoolName());                  // 显示学校名称

       
        return rowView;
    }



    /**
     * Static, so it keeps no reference to the adapter or its context.
     */
    public static class SchoolViewHolder {
        TextView nameText;                   // 学校名称

        int position;                       // 该ViewHolder对应的View在ListView中的位置
    }

}
