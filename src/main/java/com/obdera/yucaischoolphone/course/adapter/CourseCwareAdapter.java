/*
 * Binds a list of CwareInfo courses to rows showing course name, teacher, class, year, a cover
 * image and a circular progress indicator. Images load through the shared ImageLoader with one
 * DisplayImageOptions built in the constructor. Those options cache in memory and on disc, and
 * they show the default course icon while loading, for an empty URI and on failure. setItems only
 * swaps the backing list; rows redraw once notifyDataSetChanged is called, which setItems does not
 * do.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.CwareInfo;
import com.obdera.yucaischoolphone.course.utils.CircleProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 课程视频列表
 * */
public class CourseCwareAdapter extends BaseAdapter {
    private List<CwareInfo> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;// 显示图片的配置

    public CourseCwareAdapter(Context context, List<CwareInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        imageLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading clears a recycled ImageView before the new load starts, so a
        // reused row does not keep showing the previous course's cover while the new one arrives.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.course_main_class_icon)
                .showImageForEmptyUri(R.drawable.course_main_class_icon)
                .showImageOnFail(R.drawable.course_main_class_icon)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading()
                .build();
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null rather than an exception; getItemId likewise falls
        // back to 0 for such positions.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < items.size() ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.course_cware_item, null);
            holder.courseNameView = (TextView) convertView.findViewById(R.id.course_name);
            holder.teacherView = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.cwareNameView = (TextView) convertView.findViewById(R.id.cware_name);
            holder.progressText = (TextView) convertView.findViewById(R.id.progressTextView);
            holder.yearView = (TextView) convertView.findViewById(R.id.yearTextView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.grid_class_teaimg);
            holder.progressView = (CircleProgress) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CwareInfo cwareInfo = items.get(position);
        holder.courseNameView.setText(cwareInfo.getCwareNameField());//课程名称
        // getCwareName returns the teacher name stored by setTeacherName; the course title comes
        // from getCwareNameField on the line above.
        holder.teacherView.setText(cwareInfo.getCwareName()+"老师");//老师名字
        // getClassName and getYearName read CwareInfo's className2 and yearName2 fields.
        holder.cwareNameView.setText(cwareInfo.getClassName());
        holder.yearView.setText(cwareInfo.getYearName());//年份
        String iconUrl = cwareInfo.getCwareImg();//图片Url
        // An empty URL falls back to the default icon. A non-empty URL is only loaded if
        // isValidUrl accepts it; otherwise the default icon is shown too.
        if (StringUtils.isNotEmpty(iconUrl)) {
            if (FileDownloader.isValidUrl(iconUrl)) {
                try {
                    // Any exception thrown by displayImage is caught and printed, so a single bad
                    // image does not stop the rest of the row from binding.
                    imageLoader.displayImage(iconUrl, holder.iconView, displayOptions, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.iconView.setImageResource(R.drawable.course_main_class_icon);
            }
        } else {
            // 如果imageUrl为空，则使用默认图片
            holder.iconView.setImageResource(R.drawable.course_main_class_icon);
        }

        // Progress is a double percentage. Any value above 0 shows the progress ring with a label;
        // 0 or a negative value shows the play background with an empty label.
        if (cwareInfo.getProgress() > 0) {
            holder.progressView.setBackgroundResource(R.drawable.course_progress);
            // DecimalFormat("0") rounds to a whole number with half-even rounding before parsing.
            // For example, 45.6 becomes 46 and 42.5 becomes 42. The label keeps the raw double,
            // e.g. "45.6%" or "50.0%".
            holder.progressView.setMainProgress(Integer.parseInt(new DecimalFormat("0").format(cwareInfo.getProgress())));
            holder.progressText.setText(cwareInfo.getProgress() + "%");//进度
        } else {
            holder.progressView.setBackgroundResource(R.drawable.course_play);
            holder.progressView.setMainProgress(0);
            holder.progressText.setText("");//没有进度
        }
        return convertView;
    }

    /**
     * Caches the seven child views of one row so recycled rows skip findViewById.
     */
    final class ViewHolder {
        public ImageView iconView;
        public TextView yearView;
        public TextView progressText;
        public CircleProgress progressView;
        public TextView courseNameView;//课程名称
        public TextView teacherView;//老师名字
        public TextView cwareNameView;
    }
}
