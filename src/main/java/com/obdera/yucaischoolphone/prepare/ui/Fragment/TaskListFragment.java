/*
 * Shows a paged, pull-to-refresh list of tasks for one course and courseware, fetched from a
 * teacher or a student endpoint depending on PageExtra. Each request goes through HttpHelper, the
 * response is parsed on a background thread, and the parsed result is posted on an EventBus tag
 * that onResponseGetTeacherTaskList subscribes to, so results only arrive while the fragment is
 * registered between onStart and onStop. The offset and limit fields are shared paging state:
 * resetPaging zeroes them for refresh, retry and new queries, and the load-more listener advances
 * them. lastQuery holds the filters that every reload reuses.
 */
package com.obdera.yucaischoolphone.prepare.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.widget.DividerItemDecoration;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList.TaskListEntity;
import com.obdera.yucaischoolphone.prepare.ui.TaskDetailActivity;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.score.view.BaseFragment;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;
import com.obdera.yucaischoolphone.ts.lesson.TaskLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TaskListFragment extends BaseFragment {
    /**
     * Paging window sent to the server as strings; it starts at 0 and 20, and resetPaging restores
     * exactly these values.
     */
    private int offset = 0;
    private int limit = offset + 20;
    private Context context;
    private String courseId;//课程id
    private String cwareId;//课件id
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the rows shown and is the list handed to the adapter; the first page replaces it and
     * later pages are appended to it.
     */
    private ArrayList<TaskListEntity> taskList;
    private ListAdapter adapter;
    /**
     * Filters of the most recent load, reused by pull-to-refresh, retry and load more; reloadTasks
     * and the refresh event replace it.
     */
    private TaskQuery lastQuery;

    /**
     * The ids are stored under "courseID" and "cwareID", the same keys onCreateView reads back, so
     * the fragment expects to be built through this factory.
     */
    public static TaskListFragment newInstance(String courseId, String cwareId) {
        Bundle args = new Bundle();
        args.putString("courseID", courseId);
        args.putString("cwareID", cwareId);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        courseId = getArguments().getString("courseID");
        cwareId = getArguments().getString("cwareID");
        // The cast requires BaseFragment to return a LinearLayout root; the list layout is
        // appended below whatever that root already contains.
        LinearLayout baseFragmentRoot = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        View refreshLayout = LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycle_view, container, false);
        context = refreshLayout.getContext();
        this.refreshLayout = (SwipeRefreshLayout) refreshLayout.findViewById(R.id.srl_out_layout);
        this.refreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.holo_red_light, android.R.color.darker_gray, android.R.color.holo_red_light);

        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.rlv_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, R.drawable.list_divider_ten_height));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        baseFragmentRoot.addView(refreshLayout);
        // The listeners use recyclerView and refreshLayout, so this must run after both fields are
        // assigned above.
        initListeners();
        return baseFragmentRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses an empty TaskQuery, so course, courseware and teacher ids are null
        // and only the filter is set later by loadTasks.
        showLoading();
        lastQuery = new TaskQuery();
        loadTasks(lastQuery);
    }

    protected void initListeners() {
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first makes the response handler take the offset == 0 path, which
                // replaces the list instead of appending to it.
                resetPaging();
                loadTasks(lastQuery);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // pull-to-refresh only while the list is scrolled to the top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // Example: if the first child's top is -12 the list is scrolled down and refresh
                // is disabled; at 0, or with no children, refresh is enabled.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        this.recyclerView.addOnItemTouchListener(new SimpleClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Position indexes the adapter's data; any cast, index or null failure below
                    // is caught and only printed, so the tap then does nothing.
                    TaskListEntity task = (TaskListEntity) adapter.getData().get(position);
                    // equals is called on the type id itself, so a null type throws and lands in
                    // the catch before the task is opened.
                    if (task.getTaskTypeID().equals("2")) {
                        PageExtra.setCurrentShowTaskId(task.getDailyTaskID());
                        PageExtra.setCurrentShowTaskStatus(task.getCurStatus());
                    }
                    // The click is reported before the task opens, and the report's result is not
                    // awaited.
                    submitTaskStatus(task.getDailyTaskID());
                    openTask(getContext(), task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TaskListEntity task = (TaskListEntity) adapter.getData().get(position);
                // Only item_more_btn is registered as a child click in bindItem, so it is the only
                // id handled here.
                switch (view.getId()) {
                    case R.id.item_more_btn:
                        TaskDetailActivity.start(getContext(), task, cwareId);
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void resetPaging() {
        offset = 0;
        limit = offset + 20;
    }

    //教师请求
    public void loadTeacherTasks(final TaskQuery query) {
        // The URL combines the user and school from PageExtra, the query fields and the current
        // offset and limit.
        String myTaskListUrl = new ApiUrlBuilder().getTeacherTaskListUrl(PageExtra.getUid(), PageExtra.getSchoolId(), query.getCourseId(), query.getFilter(),
                query.getCwareId(), query.getTeacherId(), String.valueOf(offset), String.valueOf(limit));
        HttpHelper.getWithTimeout(myTaskListUrl, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String resultObj) {
                // Parsing runs on a new thread; the result reaches the fragment only through the
                // EventBus post below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonMyTaskList gsonMyTaskList = (GsonMyTaskList) new GsonUtils().fromJson(resultObj, GsonMyTaskList.class);
                        EventBusHelper.post(gsonMyTaskList, "eventbus_tag_getteachertasklist");
                    }
                }).start();
            }

            @Override
            public void onError() {//数据出错
                // A teacher request error always shows the empty state with a retry button,
                // whether or not rows were already loaded.
                showEmpty(true);
                refreshLayout.setRefreshing(false);
            }
        }, 10000);
    }

    //学生请求
    public void loadStudentTasks(final TaskQuery query) {
        String myTaskListUrl = new ApiUrlBuilder().getStudentTaskListUrl(PageExtra.getUid(), PageExtra.getSchoolId(), query.getCourseId(), query.getFilter(),
                query.getCwareId(), query.getTeacherId(), String.valueOf(offset), String.valueOf(limit));
        HttpHelper.getWithTimeout(myTaskListUrl, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String resultObj) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonMyTaskList gsonMyTaskList = (GsonMyTaskList) new GsonUtils().fromJson(resultObj, GsonMyTaskList.class);
                        // The student result is posted on the same tag as the teacher result, so
                        // one subscriber handles both roles.
                        EventBusHelper.post(gsonMyTaskList, "eventbus_tag_getteachertasklist");
                    }
                }).start();
            }

            @Override
            public void onError() {
                hideLoading();
                // For students the empty state with retry appears only when nothing is loaded yet;
                // otherwise the existing rows stay visible.
                if (ListUtils.isEmpty(taskList)) {
                    showEmpty(true);
                }
                refreshLayout.setRefreshing(false);
            }


        }, 10000);
    }

    @Subscriber(tag = "eventbus_tag_getteachertasklist")
    private void onResponseGetTeacherTaskList(GsonMyTaskList gsonMyTaskList) {
        refreshLayout.setRefreshing(false);
        // The response code decides success; any other code shows the empty message without a
        // retry button.
        if (ActivityStateUtil.isFlagSet(gsonMyTaskList.getCode())) {
            if (offset == 0) {
                // The cast requires getTaskList to return an ArrayList; a null list is handled by
                // refreshAdapter showing the empty state and updateLoadMore turning load more off.
                taskList = (ArrayList<TaskListEntity>) gsonMyTaskList.getTaskList();
                refreshAdapter();
                updateLoadMore(taskList);
            } else {
                // A later page is appended to the rows already shown; a null page adds nothing.
                if (gsonMyTaskList.getTaskList() != null) taskList.addAll(gsonMyTaskList.getTaskList());
                refreshAdapter();
                // Whether more pages exist is judged from the size of this page alone, not from
                // the whole list.
                updateLoadMore((ArrayList<TaskListEntity>) gsonMyTaskList.getTaskList());
            }
        } else {
            showEmpty(false);
        }
        // The loading view is hidden 300 ms after the response rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 300);
    }

    private void refreshAdapter() {
        // The adapter is created only on the first response, so until then the RecyclerView has no
        // adapter.
        if (adapter == null) {
            adapter = new ListAdapter(taskList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(taskList);
            adapter.notifyDataSetChanged();
        }
        // An empty result shows the message without a retry button.
        if (ListUtils.isEmpty(taskList)) {
            showEmpty(false);
        } else {
            hideEmpty();
        }
    }

    private void updateLoadMore(ArrayList<TaskListEntity> tempTaskList) {
        // Only a page of exactly 20 rows counts as possibly followed by more; the listener is set
        // again after every full page.
        if (tempTaskList != null && tempTaskList.size() == 20) {
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Example: starting at offset 0 and limit 20, the first load-more request
                    // sends 21 and 40, the next 41 and 60.
                    offset = limit + 1;
                    limit = limit + 20;
                    loadTasks(lastQuery);
                }
            }, recyclerView);
        } else {//请求的数据没有20行--就认为没有数据了
            adapter.setEnableLoadMore(false);
        }
    }

    public class ListAdapter extends BaseQuickAdapter<TaskListEntity, BaseViewHolder> {

        public ListAdapter(List<TaskListEntity> data) {
            super(R.layout.item_task_list_resource, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TaskListEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, TaskListEntity item) {
            // The title view is also recoloured by the status branches below.
            TextView tv = (TextView) helper.getView(R.id.resourceName);
            helper.setText(R.id.resourceName, item.getTheme());
            helper.addOnClickListener(R.id.item_more_btn);

            // The attachment icon is shown only for the value "1"; null, empty or any other value
            // hides it.
            if (StringUtils.isNotEmpty(item.getAccessory())) {
                if ("1".equals(item.getAccessory())) {
                    helper.getView(R.id.iv_accessory_img).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_accessory_img).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.iv_accessory_img).setVisibility(View.GONE);
            }

            // Switching on a null String throws NullPointerException; a type other than "1", "2"
            // or "3" leaves the icon as last bound on the recycled view.
            switch (item.getTaskTypeID()) {
                case "1":
                    helper.setImageResource(R.id.resourceIcon, R.drawable.task_list_icon_zy);
                    break;
                case "2":
                    helper.setImageResource(R.id.resourceIcon, R.drawable.task_list_icon_hd);
                    break;
                case "3":
                    helper.setImageResource(R.id.resourceIcon, R.drawable.task_list_icon_qt);
                    break;
            }
            TextView tv_teacher_join = (TextView) helper.getView(R.id.tv_teacher_join);
            TextView tv_teacher_time = (TextView) helper.getView(R.id.tv_teacher_time);
            LinearLayout ll_first = (LinearLayout) helper.getView(R.id.ll_first);
            // Two colours fetched once per bind and applied to title, time and join text by
            // status.
            int lightRed = getResources().getColor(R.color.text_black_public);
            int lightGrey = getResources().getColor(R.color.common_gb_text_gray);

            // map the server status onto the display style below
            int currentStatus = -1;
            // Server status "1", "2" and "0" map to styles 0, 1 and 2; any other value leaves -1,
            // so no style branch runs below.
            switch (item.getCurStatus()){
                case "1":
                    currentStatus =0;
                    break;
                case "2":
                    currentStatus =1;
                    break;
                case "0":
                    currentStatus =2;
                    break;
            }


            // Style 0 shows the start date and hides the join count; styles 1 and 2 show the end
            // date and join count, on a red or a white background with the second colour.
            switch (currentStatus){
                case 0:
                    ll_first.setBackgroundResource(R.drawable.lesson_bg_white);
                    DrawableHelper.setCompoundDrawable(getActivity(), tv_teacher_time,R.drawable.icon_list_kssj);
                    tv.setTextColor(lightRed);
                    tv_teacher_time.setTextColor(lightRed);
                    tv_teacher_join.setVisibility(View.GONE);
                    tv_teacher_time.setVisibility(View.VISIBLE);
                    tv_teacher_time.setText(item.getStartDate());
                    break;
                case 1:
                    ll_first.setBackgroundResource(R.drawable.lesson_bg_red);
                    tv_teacher_join.setTextColor(lightRed);
                    tv_teacher_time.setTextColor(lightRed);
                    tv.setTextColor(lightRed);

                    tv_teacher_join.setVisibility(View.VISIBLE);
                    tv_teacher_time.setVisibility(View.VISIBLE);
                    DrawableHelper.setCompoundDrawable(getActivity(), tv_teacher_time,R.drawable.icon_list_jssj);
                    tv_teacher_time.setText(item.getEndDate());
                    // Example: 12 joined of 30 displays as "12/30".
                    tv_teacher_join.setText(item.getJoinNum() + "/" + item.getTotalNum());
                    break;
                case 2:
                    ll_first.setBackgroundResource(R.drawable.lesson_bg_white);
                    tv_teacher_join.setTextColor(lightGrey);
                    tv_teacher_time.setTextColor(lightGrey);
                    tv.setTextColor(lightGrey);

                    tv_teacher_join.setVisibility(View.VISIBLE);
                    tv_teacher_time.setVisibility(View.VISIBLE);
                    DrawableHelper.setCompoundDrawable(getActivity(), tv_teacher_time,R.drawable.icon_list_jssj);
                    tv_teacher_time.setText(item.getEndDate());
                    tv_teacher_join.setText(item.getJoinNum() + "/" + item.getTotalNum());
                    break;
            }
        }
    }

    /**
     * The error flag decides whether a retry button appears; its click hides the message, shows
     * loading, resets paging and reloads lastQuery.
     */
    private void showEmpty(boolean error) {
        hideLoading();
        getErrorLayout().setErrVisible(true);
        getErrorLayout().setErrText("暂无数据");
        getErrorLayout().setRetryVisible(error);
        if (error) {
            getErrorLayout().setRetryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hideEmpty();
                    showLoading();
                    resetPaging();
                    loadTasks(lastQuery);
                }
            });
        }
    }

    private void hideEmpty() {
        getErrorLayout().setErrVisible(false);
    }

    private void loadTasks(TaskQuery query) {
        // The filter is overwritten with the course id from the arguments on every load, so a
        // filter set by a caller does not survive.
        query.setFilter(courseId);
        // The role is checked on every load, so the endpoint follows the current PageExtra value.
        if (PageExtra.isTeacher()) {
            loadTeacherTasks(query);
        } else {
            loadStudentTasks(query);
        }
    }

    @Subscriber(tag = "eventbus_tag_refresh_task_list")
    private void onResponseRefreshTaskList(TaskQuery query) {
        resetPaging();
        lastQuery = null;
        lastQuery = query;
        loadTasks(query);
    }


    /**
     * Same reset-and-load as the event handler but without showing the loading view;
     * retryLastQuery shows it first.
     */
    public void reloadTasks(TaskQuery query) {
        resetPaging();
        lastQuery = null;
        lastQuery = query;
        loadTasks(query);
    }

    public void retryLastQuery() {
        // lastQuery is null only before onActivityCreated has run, so nothing reloads then.
        if (lastQuery != null) {
            showLoading();
            TaskListFragment.this.reloadTasks(lastQuery);
        }
    }

    /**
     * Serializable, so a query can be carried in a Bundle or Intent extra; filter starts as "" and
     * loadTasks overwrites it.
     */
    public static class TaskQuery implements Serializable {
        private String cwareId;
        private String teacherId;
        private String courseId;
        private String filter = "";

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCwareId() {
            return cwareId;
        }

        public void setCwareId(String cwareId) {
            this.cwareId = cwareId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistering in onStop, so responses posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void openTask(Context context, TaskListEntity task) {
        // The courseware id from the arguments is passed along with the task.
        TaskLauncher.openTask(context, task, cwareId);
    }

    public void submitTaskStatus(String taskId) {
        // Reports the click for the given task with the literal "2" and a 20-second timeout;
        // neither callback uses the result.
        String url = new ApiRequestBuilder().reportRedPointClick(taskId, "2");
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String resultObj) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onError() {
            }
        }, 20000);
    }
}
