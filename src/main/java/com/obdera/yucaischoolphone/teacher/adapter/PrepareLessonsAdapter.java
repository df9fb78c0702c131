/*
 * Shows lesson-preparation items for NewNrepareLessonsActivity, either classroom activities (type
 * 2) or daily tasks (any other type); count, items and row content all switch on type. Activity
 * rows show the theme, an optional time limit and a type name. Task rows show the theme, end date
 * and joined/total counts. Delete taps branch on the activity's lessonType. For "2" a
 * DetailSubmitter request is sent with the stored prepare ID, and this adapter, as the
 * ResultCallback, receives the reply in onResult, which reloads the activity's lesson detail on
 * success.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.ActivityListBen;
import com.obdera.yucaischoolphone.base.bean.DailyTaskListBen;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;
import com.obdera.yucaischoolphone.teacher.activity.NewNrepareLessonsActivity;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsAdapter extends BaseAdapter implements DetailSubmitter.ResultCallback {

    Context context;
    /**
     * 2 selects activityList and any other value selects dailyTaskList; the constructor creates
     * only the matching list, so the other stays null unless setData fills it.
     */
    int type; // 列表类型
    public List<ActivityListBen> activityList;
    public List<DailyTaskListBen> dailyTaskList;
    DetailSubmitter presenter;
    NewNrepareLessonsActivity activity;


    public PrepareLessonsAdapter(Context context, int type, NewNrepareLessonsActivity activity) {
        this.context = context;
        this.type = type;
        this.activity = activity;
        // One submitter per adapter; its results come back through onResult.
        presenter = new DetailSubmitter();
        if (2 == type) {
            activityList = new ArrayList<>();
        } else {
            dailyTaskList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        if (2 == type) {
            return activityList.size();
        } else {
            return dailyTaskList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (2 == type) {
            return activityList.get(position);
        } else {
            return dailyTaskList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrepareLessonsViewHolder holder = null;
        try {
            if (convertView != null) {
                holder = (PrepareLessonsViewHolder) convertView.getTag();
            } else {
                holder = new PrepareLessonsViewHolder();
                // A new row is inflated, tagged with its holder and then bound to its child views
                // once.
                convertView = View.inflate(context, R.layout.adapter_new_nrepare_lessons, null);
                convertView.setTag(holder);
                holder.bindViews(convertView);
            }
            if (2 == type) {
                final ActivityListBen teaTaskBean = activityList.get(position);
                // 选择备课详情页隐藏时间
                holder.detailImage.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.nameText.setText(teaTaskBean.getTheme());
                holder.typeText.setCompoundDrawables(null, null, null, null);
                if (StringUtils.isNotEmpty(teaTaskBean.getLimitMinute()) && teaTaskBean.getLimitMinute() != null) { // 判断是否显示限时
                    holder.limitText.setVisibility(View.VISIBLE);
                    // A limit of 15 shows as "15'".
                    holder.limitText.setText(teaTaskBean.getLimitMinute() + "'");
                } else {
                    holder.limitText.setVisibility(View.GONE);
                }
                holder.typeText.setText(getTypeName(teaTaskBean.getType()));
            } else {
                final DailyTaskListBen teaTaskBean = dailyTaskList.get(position);
                holder.detailImage.setVisibility(View.VISIBLE);
                holder.limitText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(teaTaskBean.getEndDate());
                holder.nameText.setText(teaTaskBean.getTheme());
                // Task rows put an icon before the counts; 12 joined out of 30 shows "12/30".
                Drawable drawable = context.getResources().getDrawable(R.drawable.title_customerservicecenter_pressed);
                holder.typeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.typeText.setText(teaTaskBean.getJoinNum() + "/" + teaTaskBean.getTotalNum());
            }
            holder.detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(context, "aaaaaa");
                }
            });
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only lessonType "2" sends a request; "3" and any other value just show a
                    // toast.
                    if ("3".equals(activity.lessonType)) {
                        ToastUtil.show(context, "编辑删除");
                    } else if ("2".equals(activity.lessonType)) {
                        // The prepare ID comes from JSON saved under the "xjbk" preference.
                        JSONObject json = JSONObject.parseObject( AppPreferences.getInstance().readString("xjbk", ""));
                        if (2 == type) {
                            ActivityListBen teaTaskBean = activityList.get(position);
                            // Activities send getDetailID and tasks send getItemDetailID, each
                            // with its detail type and this adapter as the callback.
                            presenter.requestDetailState(teaTaskBean.getDetailID(), teaTaskBean.getDetailType(), json.getString("prepareID"), PrepareLessonsAdapter.this);
                        } else {
                            DailyTaskListBen teaTaskBean = dailyTaskList.get(position);
                            presenter.requestDetailState(teaTaskBean.getItemDetailID(), teaTaskBean.getDetailType(), json.getString("prepareID"), PrepareLessonsAdapter.this);
                        }
                    } else {
                        ToastUtil.show(context, "其他删除");

                    }
                }
            });
        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned with whatever was
            // filled before it.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The type argument, not the adapter's own type, decides which list is replaced; the other
     * list is kept, and no redraw is triggered here.
     */
    public void setData(int type,List<ActivityListBen> activityList, List<DailyTaskListBen> dailyTaskList) {
        if (2 == type) {
            this.activityList = activityList;
        }else {
            this.dailyTaskList = dailyTaskList;
        }

    }

    class PrepareLessonsViewHolder {
        TextView nameText; // 名称
        TextView typeText;
        TextView timeText;// 时间
        ImageView imageView;
        TextView limitText;// 限时
        ImageView detailImage;// 详细
        TextView deleteText;//删除

        /**
         * Looks up the row's child views once, right after the row is inflated.
         */
        public void bindViews(View rootView) {
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            typeText = (TextView) rootView.findViewById(R.id.tv_lxmc);
            timeText = (TextView) rootView.findViewById(R.id.tv_sj);
            imageView = (ImageView) rootView.findViewById(R.id.iv_img);
            limitText = (TextView) rootView.findViewById(R.id.tv_eventTime);
            detailImage = (ImageView) rootView.findViewById(R.id.iv_xiangqing);
            deleteText = (TextView) rootView.findViewById(R.id.tv_delete);

        }
    }


    /**
     * Maps type codes "1" to "4" to names; any other code, including null, gives "其他任务".
     */
    public String getTypeName(String type) {
        if ("1".equals(type)) {
            return "调查/问卷";
        } else if ("2".equals(type)) {
            return "头脑风暴";
        } else if ("3".equals(type)) {
            return "分组任务";
        } else if ("4".equals(type)) {
            return "随堂测";
        } else {
            return "其他任务";
        }
    }


    /**
     * 删除请求的结果回调
     */
    @Override
    public void onResult(String data, String errorInfo) {
        // Null data means the request failed, and errorInfo is shown. Otherwise code "1" reloads
        // the lesson detail, and the server's msg is shown in either case.
        if (data == null) {
            ToastUtil.show(context, errorInfo);
        } else {
            JSONObject json = JSONObject.parseObject(data);
            String code = json.getString("code");
            if ("1".equals(code)) { // 成功删除
                activity.loadLessonDetail();
            }
            ToastUtil.show(context, json.getString("msg"));
        }
    }

}
