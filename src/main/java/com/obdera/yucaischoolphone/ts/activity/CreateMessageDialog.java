/*
 * Shows a full-width, bottom-anchored dialog listing courses fetched from the server, and reports
 * the chosen course through CourseSelectListener. Loading starts in the constructor; a successful
 * reply replaces the courses list, preselects a course and refreshes the adapter. The adapter
 * reads the courses field on every call, so swapping the list and calling notifyDataSetChanged is
 * enough to redraw. Tapping a row reports that course, leaves it as the only selected one and
 * closes the dialog. showAndRefresh reloads only when the list is empty.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CourseAndClasBen;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateMessageDialog extends BaseDialog {


    private CourseAdapter adapter;
    private ListView listView;
    List<CourseAndClasBen> courses;
    Context context;
    CourseSelectListener listener;
    /**
     * Cware ID of the course to preselect once the list arrives; it may be empty.
     */
    String selectedCwareId;

    public CreateMessageDialog(Context context, CourseSelectListener listener, String currentCwareId) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.listener = listener;
        selectedCwareId = currentCwareId;
        // The fetch starts as soon as the dialog is built, before it is shown.
        loadCourses();
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.dialog_create_message);
    }

    @Override
    public void initView() {
        Window dialogWindow = getWindow();
        // The window is as wide as the display and only as tall as its content, with bottom
        // gravity, so it sits along the bottom edge of the screen.
        int width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width; // 宽度
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);

        listView = (ListView) findViewById(R.id.lv_list);
        courses = new ArrayList<CourseAndClasBen>();
        adapter = new CourseAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 弹出对话框，并刷新列表
     */
    public void showAndRefresh() {
        super.show();
        // An already loaded list is kept; only an empty one triggers another fetch.
        if (courses.size() == 0) {
            loadCourses();
        }
    }

    public void loadCourses() {
        String url = ApiUrls.noticeCourseAndClassUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        String date = DateUtils.format(new Date());//获取格式化后的日期
        params.put("schoolID", PageExtra.getSchoolId());
        // Teachers send classID with a null value; other users send their own class ID.
        if (PageExtra.isTeacher()) {
            params.put("classID", null);
        } else {
            params.put("classID", PageExtra.getClassId());
        }
        String pkey = SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + date + HttpManager.personalKey + HttpManager.getInstance().getToken());
        params.put("pkey", pkey);
        params.put("time", date);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                try {
                    JSONObject json = JSONObject.parseObject(jsonString);
                    // Only code "1" counts as success. Any other code shows the reply's msg as a
                    // toast and leaves the list alone.
                    if ("1".equals(json.getString("code"))) {
                        courses = JSON.parseObject(json.getString("courseList"), new TypeReference<List<CourseAndClasBen>>() {
                        });
                        // With a current cware ID, the first course whose cware ID matches is
                        // marked selected and reported, and nothing is reported if no course
                        // matches. With no current ID, the first course is reported but not
                        // marked. For example, with IDs [a, b, c] and current b, b is marked and
                        // sent to the listener.
                        if (!TextUtils.isEmpty(selectedCwareId)) {
                            for (int i = 0; i < courses.size(); i++) {
                                if (selectedCwareId.equals(courses.get(i).getCwareID())) {
                                    courses.get(i).setSelect(true);
                                    listener.onCourseSelected(courses.get(i));
                                    break;
                                }
                            }
                        } else if (courses.size() > 0) {
                            listener.onCourseSelected(courses.get(0));
                        }
                        // adapter stays null until initView runs, so the reply may arrive before
                        // there is a list to refresh.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        //弹出错误提示
                        ToastUtil.show(context, json.getString("msg"));
                    }
                } catch (Exception e1) {
                    // A parse failure is only printed; no toast or listener call follows.
                    e1.printStackTrace();
                }
            }
        });
    }

    public class CourseAdapter extends BaseAdapter {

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
            // Row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CourseAndClasBen course;
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated, and its views cached in a ViewHolder tag,
            // only when no convertView is given.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.adapter_create_message_dialog, null);
                viewHolder.bindViews(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            course = courses.get(position);
            viewHolder.courseNameView.setText(course.getCourseName());
            // The selected course is drawn in c_title_bar_bg_color and every other course in
            // c_333333.
            if (course.isSelect()) {
                viewHolder.courseNameView.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
            } else {
                viewHolder.courseNameView.setTextColor(context.getResources().getColor(R.color.c_333333));
            }
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of the choice first. Then every flag is cleared and only
                    // this course is set, so exactly one row is highlighted when the list redraws,
                    // and the dialog closes.
                    listener.onCourseSelected(course);
                    for (CourseAndClasBen c : courses) {
                        c.setSelect(false);
                    }
                    course.setSelect(true);
                    notifyDataSetChanged();
                    dismiss();

                }
            });
            return convertView;
        }

        public class ViewHolder {
            LinearLayout itemLayout;
            ImageView imageView;
            TextView courseNameView;

            public void bindViews(View view) {
                itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
                imageView = (ImageView) view.findViewById(R.id.iv_img);
                courseNameView = (TextView) view.findViewById(R.id.tv_bj);

            }
        }
    }


    /**
     * Called both from the load reply, for the preselected course, and from row taps.
     */
    public interface CourseSelectListener {
        void onCourseSelected(CourseAndClasBen course);
    }
}
