/*
 * Lists the students for a homework hand-in screen, each row showing a round avatar, name and
 * class. A row is inflated only when no convertView is given, but its child views are looked up
 * again by id on every call because no holder is cached. Avatars load through Picasso.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.JiaoZuoYeObj;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

// 交作业学生列表的适配器
public class JiaoZuoYeAdapter extends BaseAdapter {

    private List<JiaoZuoYeObj> items;
    private LayoutInflater inflater;
    private Context context;

    public JiaoZuoYeAdapter(Context c, List<JiaoZuoYeObj> items) {
        this.items = items;
        this.context = c;
        if (inflater == null) {
            inflater = LayoutInflater.from(c);
        }
    }

    @Override
    public int getCount() {
        if (items != null && !items.isEmpty()) {
            return items.size();
        } else {
            return 0;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When the item is null, nothing is inflated or bound and convertView is returned
        // unchanged.
        JiaoZuoYeObj item = items.get(position);

        if (item != null) {
            if (convertView == null) {
                // Inflating with a null root means the list does not supply layout params for the
                // row's root view.
                convertView = inflater.inflate(R.layout.item_yuren_jiaozuoye,
                        null);
            }

                // Looked up on every call, new or recycled, since nothing is stored in the view's
                // tag.
                CircleImageView image = (CircleImageView) convertView
                        .findViewById(R.id.iv_yuren_jiaozuoyeitem_image);
                TextView nameTv = (TextView) convertView
                        .findViewById(R.id.tv_yuren_jiaozuoyeitem_name);
                TextView classTv = (TextView) convertView
                        .findViewById(R.id.tv_yuren_jiaozuoyeitem_class);
                EditText pointEt = (EditText) convertView
                        .findViewById(R.id.et_yuren_jiaozuoyeitem_point);

                nameTv.setText(item.getFullname());
                classTv.setText(item.getClassName());
                // Name, class and avatar are set for every row, new or recycled. An empty icon
                // URL falls back to def_nan.
                if (!StringUtils.isEmpty(item.getIconurl())) {
                    Picasso.with(context).load(item.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(image);
                } else {
                    // Cancelling stops a pending load from a previous use of this recycled
                    // ImageView from replacing the default image.
                    Picasso.with(context).cancelRequest(image);
                    image.setImageResource(R.drawable.def_nan);
                }
        }
        return convertView;
    }
}
