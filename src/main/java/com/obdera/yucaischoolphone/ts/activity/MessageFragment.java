/*
 * Shows a paged, pull-to-refresh message list that can be filtered by course (cwareId) and time
 * range. It fetches the messages through CourseListQuery, which returns them to onResult.
 * MessageFragment_ViewBinding fills the annotated view fields, and initData then sets up the
 * popups, adapter and buttons. Resume, pull-down and each filter change clear the adapter and
 * request from page 1, while pull-up moves paging forward. Each successful response is added to
 * the adapter, so clearing it before a request keeps a new query from piling onto old rows.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CourseAndClasBen;
import com.obdera.yucaischoolphone.base.bean.MessageBen;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.ts.adapter.MessageAdapter;
import com.obdera.yucaischoolphone.ts.lesson.VisibilityCountDownTimer;
import com.obdera.yucaischoolphone.widget.CoursePopup;
import com.obdera.yucaischoolphone.widget.EmptyView2;
import com.obdera.yucaischoolphone.widget.MessageTypePopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MessageFragment extends BaseFragment implements CourseListQuery.CourseListCallback,
        CoursePopup.OnCourseBeanSelectedListener,
        MessageTypePopup.OnTimeRangeSelectedListener {

    /**
     * Filled by MessageFragment_ViewBinding, which looks up each view by the id given here.
     */
    @BindView(R.id.lv_list)
    PullToRefreshListView lv_list;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.ll_pop)
    LinearLayout ll_pop;
    @BindView(R.id.ll_cklb)
    LinearLayout ll_cklb;
    @BindView(R.id.ll_cklx)
    LinearLayout ll_cklx;
    @BindView(R.id.tv_cklb)
    TextView tv_cklb;
    @BindView(R.id.tv_cklx)
    TextView tv_cklx;
    @BindView(R.id.tv_desc_list)
    TextView tvDescListView;
    /**
     * Created near the end of initData, after the refresh listener is registered; onResume calls
     * it, so initData must have run first.
     */
    CourseListQuery loader;
    MessageAdapter adapter;
    CoursePopup coursePopup;
    MessageTypePopup typePopup;
    public String cwareId;
    /**
     * Time filter sent with each query: "0", "1" or null, as set by onTimeRangeSelected.
     */
    public String timeRange;
    CourseAndClasBen selectedCourse;

    /**
     * The context is not stored; the fragment uses getAttachedActivity and getAppContext instead.
     */
    @SuppressLint("ValidFragment")
    public MessageFragment(Context context) {

    }

    public MessageFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected String getTitleText() {
        return "消息";
    }

    @Override
    protected void initData() {
        super.initData();
        // The empty view's description line is hidden, so only its main content shows when there
        // are no messages.
        EmptyView2 emptyView = new EmptyView2(getAppContext(), "您还未发布过消息~");
        emptyView.descView.setVisibility(View.GONE);
        ll_null.addView(emptyView.contentView);

        coursePopup = new CoursePopup(getAttachedActivity(), this, tv_cklb);
        typePopup = new MessageTypePopup(getAttachedActivity(), this, tv_cklx);
        ((ListView) lv_list.getRefreshableView()).setDividerHeight(0);
        adapter = new MessageAdapter(getAttachedActivity());
        // The adapter receives the cwareId held when initData runs, which is null unless it was
        // set beforehand.
        adapter.selected = cwareId;
        lv_list.setAdapter(adapter);
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first range with an empty adapter, so the response
                // fills the list from scratch.
                page = 1;
                pageSize = 10;
                adapter.messages.clear();
                adapter.notifyDataSetChanged();
                loader.queryCourses(cwareId, timeRange, page, pageSize, MessageFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // From 1 and 10 the first pull-up sends 11 and 20, and the next sends 21 and 30;
                // rows are added without clearing.
                page = pageSize + 1;
                pageSize = pageSize + 10;
                loader.queryCourses(cwareId, timeRange, page, pageSize, MessageFragment.this);
            }
        });
        // Only teachers get the right button, labelled for sending a new message; its click
        // listener below is set for everyone, but the button is only made visible here.
        if (PageExtra.isTeacher()) {
            getRightButton().setVisibility(View.VISIBLE);
            getRightButton().setText("发新消息");
        }
        loader = new CourseListQuery();
        ll_cklb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coursePopup.showAsDropDown(ll_cklb);
            }
        });
        tv_cklx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time popup is anchored under the course layout, not under the text that
                // opens it.
                typePopup.showAsDropDown(ll_cklb);
            }
        });
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttachedActivity().finish();
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getAttachedActivity(), CreateMessageActivity.class);
                // pageType "0" is passed to CreateMessageActivity when a message is created from
                // this list.
                intent.putExtra("pageType","0");
                getAttachedActivity().startActivity(intent);
            }
        });
    }

    int pageSize = 10, page = 1;

    @Override
    public void onResume() {
        super.onResume();
        // Resume resets page and clears the list, but pageSize keeps its value, so after one
        // pull-up it reloads with 1 and 20.
        page = 1;
        adapter.messages.clear();
        adapter.notifyDataSetChanged();
        LoadingDialog.show(getAttachedActivity(),"加载中。。。");
        loader.queryCourses(cwareId, timeRange, page, pageSize, MessageFragment.this);
    }

    @Override
    public void onResult(String jsonObj, String errMsg) {
        LoadingDialog.dismiss(getAttachedActivity());
        try {
            lv_list.onRefreshComplete();
            // The empty view is shown first when no rows are loaded and swapped out only on code 1
            // with rows, so errors and other codes leave the current state visible.
            boolean noRows = adapter.messages.isEmpty();
            ll_null.setVisibility(noRows ? View.VISIBLE : View.GONE);
            lv_list.setVisibility(noRows ? View.GONE : View.VISIBLE);
            if (errMsg != null) {
                ToastUtil.show(getAttachedActivity(), errMsg);
            } else {
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(jsonObj);
                if ("1".equals(json.getString("code"))) {
                    if (PageExtra.isTeacher()) {
                        // The total from totalNum is shown in the summary line, worded differently
                        // for teachers, and a VisibilityCountDownTimer is started on it with 2000
                        // ms total and 1000 ms ticks.
                        String str = String.format("共发送%s条消息", json.getString("totalNum"));
                        tvDescListView.setText(str);
                        new VisibilityCountDownTimer(2000, 1000, tvDescListView).start();
                    } else {
                        String str = String.format("共%s条消息", json.getString("totalNum"));
                        tvDescListView.setText(str);
                        new VisibilityCountDownTimer(2000, 1000, tvDescListView).start();
                    }
                    List<MessageBen> messageEntities = com.alibaba.fastjson.JSON.parseObject(json.getString("noticeList"), new TypeReference<List<MessageBen>>() {
                            },
                            new com.alibaba.fastjson.parser.Feature[0]);
                    // An empty or missing noticeList adds nothing; then the empty view stays if no
                    // rows were already loaded.
                    if (messageEntities != null && messageEntities.size() > 0) {
                        adapter.addMessages(messageEntities);
                    }
                    if (!adapter.messages.isEmpty()) {
                        lv_list.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(getAttachedActivity(), json.getString("msg"));
                }
            }
        } catch (Exception e) {
            // Failures are only logged: the toast and empty-view state already set above are all
            // the user sees.
            e.printStackTrace();
        }
    }


    @Override
    public void onTimeRangeSelected(String type, String text) {
        tv_cklx.setText(text);
        page = 1;
        pageSize = 10;
        adapter.messages.clear();
        adapter.notifyDataSetChanged();
        if ("本周".equals(text)) {
            this.timeRange = "0";
        } else if ("本月".equals(text)) {
            this.timeRange = "1";
        } else if ("全部".equals(text)) {
            this.timeRange = null;
        }
        // Unlike onResume, this reload shows no loading dialog.
        loader.queryCourses(cwareId, timeRange, page, pageSize, MessageFragment.this);
        typePopup.dismiss();
    }

    @Override
    public void onCourseSelected(CourseAndClasBen course) {
        this.selectedCourse = course;
        page = 1;
        pageSize = 10;
        adapter.messages.clear();
        adapter.notifyDataSetChanged();
        if ("全部课程".endsWith(course.getCourseName())) {
            page = 1;
            pageSize = 10;
            adapter.messages.clear();
            adapter.notifyDataSetChanged();
            cwareId = null;
            loader.queryCourses(cwareId, timeRange, page, pageSize, MessageFragment.this);
        } else {
            this.cwareId = course.getCwareID();
            loader.queryCourses(cwareId, timeRange, page, pageSize, MessageFragment.this);
        }
        tv_cklb.setText(course.getCourseName());
    }
}
