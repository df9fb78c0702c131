/*
 * Fills a popup list with one centered text row per class, showing each entry's class name. The
 * list is typed List<?>, but getView casts every element to StudentClassInfo.ClassListInfo, so
 * callers must pass only that type or binding throws ClassCastException. Rows are recycled through
 * a ViewHolder kept in the view's tag.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;

import java.util.List;

/**
 * 类描述：顶部二级调用展开的适配器
 */
public class ClassPopupAdapter extends BaseAdapter {

    private Context context;
    private List<?> data;
    private LayoutInflater inflater;

    public ClassPopupAdapter(Context _context, List<?> _data) {
        this.context = _context;
        this.data = _data;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the popup shows nothing instead of
        // failing.
        if (data != null && data.size() != 0) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.top_popup_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.popup_tv);
            // Centering is applied only when a row is first inflated; recycled rows keep it
            // because the same TextView is reused.
            holder.nameTv.setGravity(Gravity.CENTER);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置班级名称
        StudentClassInfo.ClassListInfo mClassListInfo = (StudentClassInfo.ClassListInfo) data.get(position);
        holder.nameTv.setText(mClassListInfo.getClassName());
        return convertView;
    }

    /**
     * Caches the single TextView so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView nameTv;
    }
}
