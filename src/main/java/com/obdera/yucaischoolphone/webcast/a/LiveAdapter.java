/*
 * Binds live sessions into list rows with the name, teacher, time, cover image and a status label
 * chosen from liveStatus. Rows reuse a ViewHolder kept in the view tag. The constructor turns a
 * null list into an empty one, while setLives stores whatever it is given and refreshes the list.
 */
package com.obdera.yucaischoolphone.webcast.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.webcast.bean.WebCastListBean;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends BaseAdapter {
    List<WebCastListBean.Live> lives;
    private Context context;

    public LiveAdapter(Context context, List<WebCastListBean.Live> lives) {
        this.context = context;
        this.lives = lives;
        // With a null list replaced by an empty one, the list shows no rows instead of failing on
        // size().
        if (this.lives == null) {
            this.lives = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row needs inflating and lookups. A recycled one already holds its ViewHolder
        // in the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_lv_web_cast, null);
            holder.cover = (ImageView) v.findViewById(R.id.image_webcast);
            holder.courseName = (TextView) v.findViewById(R.id.item_tv_course_name);
            holder.statusText = (TextView) v.findViewById(R.id.item_tv_course_states);
            holder.teacherName = (TextView) v.findViewById(R.id.item_tv_teacher_name);
            holder.timeText = (TextView) v.findViewById(R.id.item_tv_time);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        WebCastListBean.Live live = lives.get(position);
        holder.courseName.setText(live.liveName);
        holder.teacherName.setText(live.teacherName);
        holder.timeText.setText(live.liveTime);
        // The placeholder shows while loading. skipMemoryCache keeps the image out of Glide's
        // memory cache, so it is loaded again on each bind.
        Glide.with(context).load(live.imgUrl).placeholder(R.drawable.icon_course_list_default)
                .skipMemoryCache(true).into(holder.cover);

        // Codes 0 to 3 each pick one of four labels. Any other value leaves the text untouched, so
        // a recycled row keeps the label of the row it showed before.
        switch (live.liveStatus) {
            case 0:
                holder.statusText.setText("已结束");
                break;
            case 1:
                holder.statusText.setText("回放");
                break;
            case 2:
                holder.statusText.setText("预告");
                break;
            case 3:
                holder.statusText.setText("直播中");
                break;
        }

        return v;
    }

    /**
     * Stores the list as is, with no null check, then notifies the list view so every visible row
     * is rebound.
     */
    public void setLives(List<WebCastListBean.Live> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so a reused row skips its five lookups.
     */
    class ViewHolder {
        private TextView courseName;
        private TextView statusText;
        private TextView teacherName;
        private TextView timeText;
        private ImageView cover;
    }
}
