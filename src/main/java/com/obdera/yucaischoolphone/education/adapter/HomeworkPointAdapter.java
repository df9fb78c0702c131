/*
 * Shows a homework submission list where each row has a student's avatar, name, class and a
 * status-or-score cell. The cell's text, color and background come from two string codes on the
 * item: status "1" means handed in and "0" means not handed in, while scoreType chooses between a
 * plain handed-in mark and a numeric score. Rows are recycled through a ViewHolder kept in the
 * view tag, and avatars load through Picasso.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.HomeworkPointListObj;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeworkPointAdapter extends BaseAdapter {

    private List<HomeworkPointListObj> data;
    private LayoutInflater inflater;
    private Context context;

    public HomeworkPointAdapter(Context c, List<HomeworkPointListObj> items) {
        this.data = items;
        this.context = c;
        // The field is always null in a fresh instance, so the inflater is always created here
        // from the given context.
        if (inflater == null) {
            inflater = LayoutInflater.from(c);
        }
    }

    @Override
    public int getCount() {
        if (data != null && !data.isEmpty()) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When the item is null, nothing is inflated or bound and convertView is returned as
        // passed in.
        HomeworkPointListObj item = data.get(position);

        ViewHolder holder = null;
        if (item != null) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_yuren_homeworkpointlist,
                        null);

                holder.nameTv = (TextView) convertView
                        .findViewById(R.id.tv_yuren_homeworkpointlistitem_name);
                holder.classTv = (TextView) convertView
                        .findViewById(R.id.tv_yuren_homeworkpointlistitem_class);
                holder.pointTv = (TextView) convertView
                        .findViewById(R.id.tv_yuren_homeworkpointlistitem_point);
                holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_yuren_homeworkpointlistitem_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!StringUtils.isEmpty(item.getIconurl())) {
                // Scales the avatar to fill the view, showing def_nan while loading and when the
                // load fails.
                Picasso.with(context).load(item.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(holder.iconIv);
            } else {
                // On a recycled row an earlier Picasso request may still target this ImageView;
                // cancelling it stops that request from later overwriting the default image.
                Picasso.with(context).cancelRequest(holder.iconIv);
                holder.iconIv.setImageResource(R.drawable.def_nan);
            }

            holder.nameTv.setText(item.getFullname());
            holder.classTv.setText(item.getClassName());
            // Example: status "1" with scoreType "1" shows green "已交"; status "1" with another
            // scoreType and score "85" shows green "85分"; the same with an empty score shows white
            // "评分" on the shape_weizuo background.
            if ("1".equals(item.getStatus())) {
                if ("1".equals(item.getScoreType())) {
                    holder.pointTv.setText("已交");
                    // Resource 0 clears any shape_weizuo background left behind by a recycled "评分"
                    // row.
                    holder.pointTv.setBackgroundResource(0);
                    holder.pointTv.setTextColor(context.getResources().getColor(R.color.main_green));
                } else {
                    if (StringUtils.isNotEmpty(item.getScore())) {
                        holder.pointTv.setText(item.getScore() + "分");
                        holder.pointTv.setBackgroundResource(0);
                        holder.pointTv.setTextColor(context.getResources().getColor(R.color.main_green));
                    } else {
                        holder.pointTv.setText("评分");
                        holder.pointTv.setBackgroundResource(R.drawable.shape_weizuo);
                        holder.pointTv.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
            } else if ("0".equals(item.getStatus())) {
                // Status "0" shows "未交" in date_1. Any other status leaves the cell as the
                // recycled view last had it.
                holder.pointTv.setText("未交");
                holder.pointTv.setBackgroundResource(0);
                holder.pointTv.setTextColor(context.getResources().getColor(R.color.date_1));
            }
        }
        return convertView;
    }

    /**
     * Holds the four row views found once at inflation so recycled rows can rebind directly.
     */
    class ViewHolder {
        private TextView nameTv;
        private TextView classTv;
        private TextView pointTv;
        private ImageView iconIv;
    }
}
