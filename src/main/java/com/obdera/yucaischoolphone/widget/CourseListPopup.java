/*
 * Shows a full-width drop-down list of courses that starts with an "all courses" row and then adds
 * whatever the course-and-class endpoint returns. The constructor builds the window, seeds the
 * list and calls initListView, which binds CourseAdapter and starts loadCourses right away, so the
 * request is sent when the popup is built. The request's asynchronous callback appends to the same
 * courses list the adapter reads, then refreshes the adapter. A row is highlighted when its name
 * equals the text in the caller's TextView. A tap passes the course and this popup to
 * OnCourseSelectedListener, which is left to dismiss the window.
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
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse.CourseListEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseListPopup extends PopupWindow {

    View contentView;
    Context context;
    TextView courseTextView;
    ListView listView;
    /**
     * Backing list shared by the adapter and the network callback; index 0 is always the
     * placeholder added in the constructor, and server courses follow it.
     */
    List<CourseListEntity> courses;
    CourseAdapter adapter;
    OnCourseSelectedListener listener;

    public CourseListPopup(Context context, final OnCourseSelectedListener listener, TextView tv) {
        super(context);
        try {
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_nine)));
            // With a background drawable set, focusable plus outside-touchable lets a touch
            // outside the window or the back key close the popup.
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            contentView = View.inflate(context, R.layout.popuwin_curriculum, null);
            this.setContentView(contentView);
            this.listener = listener;
            this.context = context;
            this.courseTextView = tv;
            courses = new ArrayList<>();
            // The placeholder row sets only a course name, so selecting it hands the listener an
            // entity with no other fields set.
            CourseListEntity cour = new CourseListEntity();
            cour.setCourseName("全部课程");
            courses.add(cour);

            // Must run after contentView is inflated and courses is created, because initListView
            // looks up the ListView and starts loading into courses.
            initListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initListView() {
        try {
            listView = (ListView) contentView.findViewById(R.id.lv_list);
            adapter = new CourseAdapter();
            listView.setAdapter(adapter);
            // Loading starts here, so the request goes out once per popup instance, not on each
            // showAsDropDown.
            loadCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View v) {
        super.showAsDropDown(v);
    }

    public void loadCourses() {
        String url = ApiUrls.courseAndClassUrl;
        // The same timestamp string is signed into pkey and also sent as "time", so both values
        // come from this single call.
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("schoolID", PageExtra.getSchoolId());
        // Teachers send a null classID; everyone else sends their own class id.
        if (PageExtra.isTeacher()) {
            params.put("classID", null);
        } else {
            params.put("classID", PageExtra.getClassId());
        }
        // The signature input is uid, platform code, app version, personal key, token and time,
        // concatenated in that order.
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getToken() + time));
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
                        List<CourseListEntity> courseList = JSON.parseObject(obj.getString("courseList"), new TypeReference<List<CourseListEntity>>() {
                        }, new Feature[0]);
                        // A missing or empty courseList leaves only the placeholder row and skips
                        // saving classList.
                        if (null != courseList && courseList.size() > 0) {
                            // Appends after the existing rows, so calling loadCourses again
                            // appends the returned courses a second time.
                            courses.addAll(courseList);
                            adapter.notifyDataSetChanged();
                            // Saves the first returned course's class list, converted by
                            // CommonUtils.toDebugString, under the "classList" preference key.
                            AppPreferences.getInstance().saveString("classList", CommonUtils.toDebugString(courseList.get(0).getClassList()));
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

    public class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes the placeholder, so it is at least 1 after construction succeeds.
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
            CourseViewHolder holder;
            try {
                // Rows are recycled: a row is inflated and its holder stored as its tag only when
                // no convertView is offered.
                if (convertView == null) {
                    holder = new CourseViewHolder();
                    convertView = View.inflate(context, R.layout.adapter_curriculum_popuwin, null);
                    holder.findViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (CourseViewHolder) convertView.getTag();
                }
                final CourseListEntity course = courses.get(position);
                holder.nameView.setText(course.getCourseName());
                holder.itemLayout.setTag("popuw");

                // The selection is decided by text equality with the caller's TextView. If the
                // caller changes that text, the highlight moves only when the rows are bound
                // again.
                if (CourseListPopup.this.courseTextView.getText().toString().equals(course.getCourseName())) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
                    holder.iconView.setImageResource(R.drawable.list_img_s);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_333333));
                    // Resource id 0 clears the check icon on a recycled row that was highlighted
                    // before.
                    holder.iconView.setImageResource(0);
                }

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The popup is passed along so the listener can dismiss it; nothing here
                        // dismisses the popup on selection.
                        CourseListPopup.this.listener.onCourseSelected(course, CourseListPopup.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    public class CourseViewHolder {

        ImageView iconView;
        LinearLayout itemLayout;
        TextView nameView;

        public void findViews(View parent) {
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            itemLayout = (LinearLayout) parent.findViewById(R.id.ll_item);
            iconView = (ImageView) parent.findViewById(R.id.iv_img);
        }
    }

    public interface OnCourseSelectedListener {
        public abstract void onCourseSelected(CourseListEntity coun, CourseListPopup popu);
    }

}
