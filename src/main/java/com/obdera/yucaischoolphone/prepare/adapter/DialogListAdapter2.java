/*
 * Shows DialogListBean names as a single-column list, one text row per item, with the selected
 * row's text in green and the rest in the title-bar text colour. The selection is set from outside
 * through setSelectedIndex, which redraws the list; the default of -1 selects nothing. Item ids
 * are positions.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.DialogListBean;

import java.util.List;

public class DialogListAdapter2 extends BaseAdapter {

    LayoutInflater inflater;
    private Context context;
    private List<DialogListBean> dialogs;
    /**
     * -1 matches no row position, so no row is green until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public DialogListAdapter2(Context context, List<DialogListBean> dialogs) {
        this.dialogs = dialogs;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return dialogs.size();
    }

    @Override
    public Object getItem(int position) {
        return dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a colour because convertView may be a recycled row that was green
        // before.
        if(selectedIndex==position){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
        }
        else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_titlebar_textcolor));
        }

        holder.nameView.setText(dialogs.get(position).name);
        return convertView;
    }

    /**
     * An index outside the list, such as -1, leaves every row in the default colour;
     * notifyDataSetChanged makes the change visible at once.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    class ViewHolder {

        TextView nameView;
    }
}
