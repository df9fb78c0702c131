/*
 * Shows a full-width drop-down of courses from the notice course-and-class endpoint, starting with
 * an "all courses" row. Courses load lazily: showAsDropDown calls loadCourses only while the list
 * holds just that placeholder, and the callback appends results only under the same condition.
 * Once courses have arrived, later shows reuse them. The adapter reads the shared courses list and
 * highlights the row whose name matches the caller's TextView. On a tap it reports the course to
 * OnCourseBeanSelectedListener and dismisses the window itself.
 */
package com.obdera.yucaischoolphone.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CourseAndClasBen;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursePopup extends PopupWindow {

    View contentView;
    Context context;
    TextView courseTextView;
    ListView listView;
    /**
     * Index 0 is the placeholder. A size of 1 means no server courses have been added yet, and
     * this condition drives both lazy loading and the append guard.
     */
    List<CourseAndClasBen> courses;
    CourseBeanAdapter adapter;
    OnCourseBeanSelectedListener listener;

    public CoursePopup(Context context, final OnCourseBeanSelectedListener listener, TextView tv) {
        super(context);
        try {
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_nine)));
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            contentView = View.inflate(context, R.layout.popuwin_curriculum, null);
            this.setContentView(contentView);
            this.listener = listener;
            this.context = context;
            this.courseTextView = tv;
            courses = new ArrayList<>();
            CourseAndClasBen cour = new CourseAndClasBen();
            cour.setCourseName("全部课程");
            courses.add(cour);
            // The adapter is bound here without loading anything, so the list first shows only the
            // placeholder.
            listView = (ListView) contentView.findViewById(R.id.lv_list);
            adapter = new CourseBeanAdapter();
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View v) {
        super.showAsDropDown(v);
        // Each show retries the request while only the placeholder is present. An empty server
        // reply keeps the size at 1, so the next show sends another request.
        if (courses.size() == 1) {
            loadCourses();
        }
    }

    /**
     * 加载课程
     */
    public void loadCourses() {
        String url = ApiUrls.noticeCourseAndClassUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("schoolID", PageExtra.getSchoolId());
        if (PageExtra.isTeacher()) {
            // Teachers send a null classID; everyone else sends their own class id.
            params.put("classID", null);
        } else {
            params.put("classID", PageExtra.getClassId());
        }
        // The signature input is uid, platform code, app version, time, personal key and token,
        // concatenated in that order; the time comes before the key here.
        String dateStr = PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken();
        params.put("pkey", SignUtils.sign(dateStr));
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject obj = JSON.parseObject(s);
                    String resultCode = obj.getString("code");
                    // Only the code "1" counts as success; any other code shows the server's msg
                    // as a toast.
                    if ("1".equals(resultCode)) {
                        List<CourseAndClasBen> courseList = JSON.parseObject(obj.getString("courseList"), new TypeReference<List<CourseAndClasBen>>() {
                        }, new Feature[0]);
                        // The size check stops a second reply from appending again. For example,
                        // if the popup is shown twice before any reply, two requests go out; the
                        // first reply makes the size 1 + n, and the second reply is then ignored.
                        if (null != courseList && courseList.size() > 0 && courses.size() == 1) {
                            courses.addAll(courseList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(context, obj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class CourseBeanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CourseBeanViewHolder holder;
            try {
                // Rows are recycled: a row is inflated and its holder stored as its tag only when
                // no convertView is offered.
                if (convertView == null) {
                    holder = new CourseBeanViewHolder();
                    convertView = View.inflate(context, R.layout.adapter_curriculum_popuwin, null);
                    holder.findViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (CourseBeanViewHolder) convertView.getTag();
                }
                final CourseAndClasBen course = courses.get(position);
                holder.nameView.setText(course.getCourseName());
                holder.itemLayout.setTag("popuw");
                // The highlight comes from text equality with the caller's TextView, so the list
                // reflects that text only when rows are rebound.
                if (CoursePopup.this.courseTextView.getText().toString().equals(course.getCourseName())) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
                    holder.iconView.setImageResource(R.drawable.list_img_s);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_333333));
                    // Resource id 0 clears the check icon left on a recycled row.
                    holder.iconView.setImageResource(0);
                }
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is notified before dismiss, so it runs while the popup is
                        // still showing.
                        CoursePopup.this.listener.onCourseSelected(course);
                        CoursePopup.this.dismiss();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    public class CourseBeanViewHolder {

        ImageView iconView;
        LinearLayout itemLayout;
        TextView nameView;

        public void findViews(View parent) {
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            itemLayout = (LinearLayout) parent.findViewById(R.id.ll_item);
            iconView = (ImageView) parent.findViewById(R.id.iv_img);
        }
    }

    public interface OnCourseBeanSelectedListener {
        public abstract void onCourseSelected(CourseAndClasBen coun);
    }
}
