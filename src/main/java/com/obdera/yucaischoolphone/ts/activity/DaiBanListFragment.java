/*
 * Shows a paged, pull-to-refresh list of pending items that can be filtered by course and type. It
 * fetches the items through a CourseMenuHelper, which returns them to onItemsResult. Resume,
 * pull-down and every filter change reset paging, clear the adapter and send a new request.
 * Pull-up requests the next range and sets loadingMore, so the result is added to pendItems
 * instead of replacing it. A successful result gives pendItems to the adapter and restarts a Timer
 * that reapplies that list through the handler once at once and then every minute, until onStop
 * cancels it.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.PendItem;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.ts.adapter.PendItemAdapter;
import com.obdera.yucaischoolphone.ts.view.DaiBanDialog;
import com.obdera.yucaischoolphone.widget.CourseListPopup;
import com.obdera.yucaischoolphone.widget.EmptyView2;
import com.obdera.yucaischoolphone.widget.TypePopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DaiBanListFragment extends ZSGXBaseFragment implements  CourseMenuHelper.ResultCallback,
        CourseListPopup.OnCourseSelectedListener,
        TypePopup.OnTypeSelectedListener {
    /**
     * Filter values sent with every requestItems call; null means that field is not filtered,
     * which is how the all-courses choice clears them.
     */
    public String cwareId;
    public String type;
    public String courseId;
    public String classId;
    CourseMenuHelper loader;
    PullToRefreshListView listView;
    LinearLayout popLayout, typeLayout, courseLayout;
    public TextView typeText, courseText;
    public ImageView rightIcon;
    PendItemAdapter adapter;
    /**
     * Paging values sent with each request, starting at 1 and 10; pull-up moves both forward,
     * while resume, pull-down and filter changes put them back.
     */
    int pageSize = 10, page = 1;
    /**
     * Set only by pull-up and read by onItemsResult to choose between appending and replacing;
     * cleared after each successful parse and after any exception.
     */
    private boolean loadingMore = false;
    LinearLayout emptyView;
    CourseListPopup coursePopup;
    TypePopup typePopup;
    Context context;
    /**
     * Stores the context right away so attachedActivity is set before the fragment is attached;
     * the empty constructor below is the one Android uses when it recreates a fragment.
     */
    @SuppressLint("ValidFragment")
    public DaiBanListFragment(Context context) {
        attachedActivity =context;
        this.context =context;
    }

    public DaiBanListFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dai_ban_list;
    }

    @Override
    public void initView() {
        // Replaces the context given to the constructor with the hosting activity, which is then
        // used to build the empty view and both popups.
        context = getActivity();
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_null);//空视图
        emptyView.addView(new EmptyView2(context).contentView);
        popLayout = (LinearLayout) rootView.findViewById(R.id.ll_pop);
        courseText = (TextView) rootView.findViewById(R.id.tv_cklb);
        typeText = (TextView) rootView.findViewById(R.id.tv_cklx);
        typeText.setOnClickListener(this);
        courseLayout = (LinearLayout) rootView.findViewById(R.id.ll_cklb);//课程列表布局
        courseLayout.setOnClickListener(this);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_cklx);//类型列表布局
        typeLayout.setOnClickListener(this);
        coursePopup = new CourseListPopup(context, this, courseText);
        typePopup = new TypePopup(context, this, typeText);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
        ((ListView) listView.getRefreshableView()).setDividerHeight(0);
        adapter = new PendItemAdapter(getAttachedActivity());
        // The adapter receives the courseId held when the view is built, so it is null unless the
        // caller set it first.
        adapter.label =courseId;
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: it resets paging, empties the adapter at once and
                // requests the first range again, so onItemsResult replaces pendItems.
                page = 1;
                pageSize = 10;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loader.requestItems(courseId, cwareId, classId, page, pageSize, type, DaiBanListFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = true;
                // Moves paging forward from the current end; from 1 and 10 the first pull-up sends
                // 11 and 20, and a second sends 21 and 30.
                page = pageSize + 1;
                pageSize = pageSize + 10;
                loader.requestItems(courseId, cwareId, classId, page, pageSize, type, DaiBanListFragment.this);
            }
        });
        // Teachers never see the type filter; they see the course filter only when
        // showCourseFilter was set before initView, and otherwise the whole filter bar is hidden.
        if (PageExtra.isTeacher()) {
            typeLayout.setVisibility(View.GONE);
            if (this.showCourseFilter) {
                courseLayout.setVisibility(View.VISIBLE);
            } else {
                popLayout.setVisibility(View.GONE);
                courseLayout.setVisibility(View.GONE);
            }
        } else {
            typeLayout.setVisibility(View.VISIBLE);
        }
        // onResume calls requestItems on this loader, so initView has to run before the first
        // resume.
        loader = new CourseMenuHelper();
        titleText = (TextView) rootView.findViewById(R.id.title_tv1);
        titleText.setText("待办列表");

        rootView.findViewById(R.id.left_ll).setOnClickListener(this);
        rightIcon = (ImageView) rootView.findViewById(R.id.right_iv2);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.nav_btn_sjtw);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first range with a loading dialog, so returning to this screen
        // drops any pages added by pull-up.
        pageSize = 10;
        page = 1;
        LoadingDialog.show(getAttachedActivity());
        loader.requestItems(courseId, cwareId, classId, page, pageSize, type, this);
    }

    /**
     * Handler tied to the thread that builds the fragment; the Timer runs on its own thread and
     * posts refreshRunnable here so the adapter is updated on this thread.
     */
    Handler handler = new Handler();

    @Override
    public void onStop() {
        super.onStop();
        // Stops the periodic reapply while the screen is not visible; the next successful response
        // starts it again.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.left_ll) {//返回按钮
            getActivity().finish();
        }
        //课程列表
        else if (view.getId() == R.id.ll_cklb) {
            coursePopup.showAsDropDown(courseLayout);

        }
        //类型列表
        else if (view.getId() == R.id.tv_cklx) {
            // The type popup is anchored under the course layout, not under the type text that
            // opens it.
            typePopup.showAsDropDown(courseLayout);

        }
        else if ((view.getId() == R.id.right_iv2)) {
            new DaiBanDialog(getActivity()).show();
        }
        else if (view.getTag() != null) {
            String wareId = view.getTag().toString();
        }
    }

    @Override
    public void onItemsResult(String jsonObj, String errMsg) {
        // The loading dialog is dismissed and the pull indicator completed before anything is
        // parsed, so both end even when an error message or an exception follows.
        LoadingDialog.dismiss(getAttachedActivity());
        try {
            listView.onRefreshComplete();
            if (errMsg != null) {
                ToastUtil.show(attachedActivity, errMsg);
            } else {
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(jsonObj);
                // Code "1" carries the list in pendItemsList, parsed with fastjson into PendItem
                // objects.
                if ("1".equals(json.getString("code"))) {
                    List<PendItem> pendItemsList = com.alibaba.fastjson.JSON.parseObject(json.getString("pendItemsList"), new TypeReference<List<PendItem>>() {
                            },
                            new com.alibaba.fastjson.parser.Feature[0]);
                    // After a pull-up the new page is added to pendItems; otherwise pendItems
                    // becomes the new list, which may be null if the response has no
                    // pendItemsList.
                    if (loadingMore) {
                        pendItems.addAll(pendItemsList);
                    } else {
                        pendItems = pendItemsList;
                    }
                    loadingMore = false;
                    if (pendItems != null) {
                        // The adapter and the refresh timer are only touched when a list exists,
                        // but notifyDataSetChanged still runs in both cases.
                        adapter.setItems(pendItems);
                        startRefreshTimer();
                    }
                    adapter.notifyDataSetChanged();
                } else if ("101".equals(json.getString("code"))) {
                    TokenManager tokenManager = new TokenManager();
                    tokenManager.setCallback(new TokenManager.TokenCallback() {

                        @Override
                        public void onSuccess() {
                            loader.requestItems(courseId, cwareId, classId, page, pageSize, type, DaiBanListFragment.this);
                        }

                        @Override
                        public void onFail() {
                        }
                    });

                    tokenManager.requestToken();
                } else {
                    // Any other code shows the server's msg field.
                    ToastUtil.show(attachedActivity, json.getString("msg"));
                }
            }
        } catch (Exception e) {
            // A parse or UI failure clears loadingMore, so the next result replaces the list
            // rather than adding to it, and shows a load-failed toast.
            loadingMore = false;
            e.printStackTrace();
            ToastUtil.show(attachedActivity, "加载失败");
        }
    }

    /**
     * Latest list shown, kept so the refresh timer can reapply it; null until the first successful
     * response.
     */
    private List<PendItem> pendItems;

    /**
     * Gives the held list to the adapter again and requests nothing new, so each tick redraws the
     * same data.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.setItems(pendItems);
        }
    };

    @Override
    public void onCourseSelected(GsonCourse.CourseListEntity course, CourseListPopup popup) {
        page = 1;
        pageSize = 10;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        // A name that the all-courses label ends with, such as the label itself, clears all three
        // ids and so removes the course filter.
        if ("全部课程".endsWith(course.getCourseName())) {
            page = 1;
            pageSize = 10;
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            courseId = null;
            cwareId = null;
            classId = null;
            LoadingDialog.show(getAttachedActivity());
            loader.requestItems(courseId, cwareId, classId, page, pageSize, type, DaiBanListFragment.this);
        } else {
            courseId = course.getCourseID();
            cwareId = course.getCwareID();
            classId = course.getCwID();
            LoadingDialog.show(getAttachedActivity());
            loader.requestItems(courseId, cwareId, classId, page, pageSize, type, DaiBanListFragment.this);
        }
        AppPreferences.getInstance().saveString("classList", CommonUtils.toDebugString(course.getClassList()));
        courseText.setText(course.getCourseName());
        popup.dismiss();
    }


    @Override
    public void onTypeSelected(String type, String text) {
        typeText.setText(text);

        if ("全部类型".equals(text)) {
            this.type = null;
        } else if ("作业".equals(text)) {
            this.type = "1";
        } else if ("考试".equals(text)) {
            this.type = "2";
        } else if ("任务".equals(text)) {
            this.type = "3";
        } else if ("消息".equals(text)) {
            this.type = "4";
        } else if ("直播".equals(text)) {
            this.type = "5";
        }
        page = 1;
        pageSize = 10;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        LoadingDialog.show(getAttachedActivity());
        loader.requestItems(courseId, cwareId, classId, page, pageSize, this.type, DaiBanListFragment.this);
        typePopup.dismiss();
    }

    TimerTask refreshTask;
    Timer timer;
    public boolean showCourseFilter;


    /**
     * Cancels any earlier task and timer before making new ones, so each successful response
     * leaves exactly one periodic reapply running.
     */
    public void startRefreshTimer() {
        try {
            // only one periodic refresh may run at a time
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(refreshRunnable);
                }
            };
            // Delay 0 and period 60 * 1000 ms: the list is reapplied at once and then every 60
            // seconds.
            timer.schedule(refreshTask, 0, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
