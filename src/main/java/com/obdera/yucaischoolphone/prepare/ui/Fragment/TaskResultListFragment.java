/*
 * Shows the students' submitted results for one task as a list, and lets a teacher set and submit
 * a coin count for each student. onActivityCreated reads the arguments and starts a load. The HTTP
 * response is parsed on a worker thread and posted on an event-bus tag. onResponseGetTaskResult
 * receives it, stores recordList and rebinds the adapter, whose row editor writes typed values
 * back into the records. The button toggles edit mode: the first click turns editing on, and a
 * click while editing asks for confirmation and then posts recordList as JSON. A successful post
 * leaves edit mode and reloads. Event-bus subscribers here only receive events between onStart and
 * onStop.
 */
package com.obdera.yucaischoolphone.prepare.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.widget.DividerItemDecoration;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.ChangeStudentCoin;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonGetTaskResultList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.score.view.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TaskResultListFragment extends BaseFragment {
    /**
     * True when the task entity's isScore is "1". It picks the button label and decides whether
     * the row editor starts from each student's earned coins or from the task's coin count.
     */
    private boolean isScore;
    /**
     * Coin count from the task entity. It is the default value and the upper bound for each
     * student. It stays -1 when no entity was given, which keeps the coin editor and button off,
     * since both need coins > 0.
     */
    private int coins;
    /**
     * Task status from the entity, or -1 without one. Coin editing is offered only when it is 0.
     */
    private int curStatus;
    private String taskId;
    private String studentName;
    private String taskTypeId;
    private String courseId;
    /**
     * Whether rows show an editable coin field. While true, pull-to-refresh is disabled, because a
     * reload replaces recordList and would drop the values typed in.
     */
    private boolean editMode;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced on each successful load. The row editor mutates its records' coin fields in place,
     * and buildCoinsJson reads them at submit time.
     */
    private ArrayList<GsonGetTaskResultList.RecordListEntity> recordList;
    private TaskResultAdapter adapter;
    private TextView submitCoinsView;
    /**
     * Keyed by student id and filled from change events. A later event for the same student
     * replaces the earlier value.
     */
    private HashMap<String, String> coinsByStudent = new HashMap<>();


    /**
     * @param taskId      任务id
     * @param studentName 学生姓名
     */
    public static TaskResultListFragment newInstance(String taskId, String studentName) {
        // No entity is passed, so isScore, coins and curStatus fall back to their defaults in
        // onActivityCreated and coin editing stays off.
        return newInstance(taskId, studentName, null);
    }

    /**
     * @param taskId 任务id
     * @param entity 任务详情
     */
    public static TaskResultListFragment newInstance(String taskId, GsonMyTaskList.TaskListEntity entity) {
        // No studentName argument is stored, so getString later returns null and null is what
        // reaches the URL builder.
        return newInstance(taskId, null, entity);
    }

    /**
     * @param taskId      任务id
     * @param studentName 学生姓名
     */
    public static TaskResultListFragment newInstance(String taskId, String studentName, GsonMyTaskList.TaskListEntity entity) {
        Bundle args = new Bundle();
        args.putString("taskId", taskId);
        if (studentName != null) {
            args.putString("studentName", studentName);
        }
        if (entity != null) {
            // getIsScore is compared to the literal "1", so any other value, including "0", gives
            // false.
            args.putBoolean("isScore", entity.getIsScore().equals("1"));
            // Integer.parseInt throws NumberFormatException if curStatus or coins is not a decimal
            // integer, so newInstance fails instead of storing a default.
            args.putInt("curStatus", Integer.parseInt(entity.getCurStatus()));
            args.putInt("coins", Integer.parseInt(entity.getCoins()));
            args.putString("taskTypeId", entity.getTaskTypeID());
            args.putString("courseId", entity.getCourseID());
        }
        TaskResultListFragment fragment = new TaskResultListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any post on this tag clears the name filter and reloads with the loading view shown.
     */
    @Subscriber(tag = "eventbus_tag_refresh_task_result")
    private void refreshTaskResult(String s) {
        setStudentName(null);
    }

    /**
     * Also receives the events the row editor posts on every edit, so the map tracks the latest
     * typed value per student.
     */
    @Subscriber(tag = "eventbus_tag_change_students_coins")
    private void onChangeStudentCoins(ChangeStudentCoin studentCoin) {
        if (studentCoin != null) {
            coinsByStudent.put(studentCoin.getStudentId(), studentCoin.getNewMarkCoins());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's view is cast to LinearLayout, and the list layout is appended to it
        // as a child.
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycle_view, container, false);
        submitCoinsView = (TextView) rootView.findViewById(R.id.tv_submit_coins);
        // Used later for the divider, toasts, the confirm dialog and LoadingDialog.dismiss.
        context = rootView.getContext();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_out_layout);
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray,
                android.R.color.holo_red_light,
                android.R.color.darker_gray,
                android.R.color.holo_red_light);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1,
                R.drawable.list_divider_ten_height));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        layout.addView(rootView);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading();
        // Arguments are read here, after onCreateView, so submitCoinsView already exists when its
        // visibility is set.
        taskId = getArguments().getString("taskId");
        studentName = getArguments().getString("studentName");
        isScore = getArguments().getBoolean("isScore", false);
        // -1 default means no entity: the condition below fails and the button stays hidden.
        coins = getArguments().getInt("coins", -1);
        LogUtil.d("AAA", coins + "{}");
        curStatus = getArguments().getInt("curStatus", -1);
        taskTypeId = getArguments().getString("taskTypeId");
        courseId = getArguments().getString("courseId");
        // Integer.parseInt("0") is 0. For example, status 0 with coins 5 and isScore false shows
        // the button as "提交" with editing already on. With isScore true it shows "修改" and editing
        // starts off.
        if (curStatus == Integer.parseInt("0")
                && coins > 0
        ) {
            submitCoinsView.setVisibility(View.VISIBLE);
            editMode = !isScore;
        } else {
            submitCoinsView.setVisibility(View.GONE);
        }

        // The label matches clickListener: in edit mode a click submits, otherwise it enters edit
        // mode. When the button is hidden, editMode stays false.
        submitCoinsView.setText(isScore ? "修改" : "提交");
        submitCoinsView.setOnClickListener(clickListener);
        reloadData();
        setListeners();
    }

    /**
     * Public entry that changes the name filter and reloads. Passing null, as refreshTaskResult
     * does, clears the filter.
     */
    public void setStudentName(String studentName) {
        this.studentName = studentName;
        showLoading();
        reloadData();
    }

    protected void setListeners() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first visible child, or 0 when there are no children, so an
                // empty list can still be pulled to refresh.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0)
                                ? 0 : recyclerView.getChildAt(0).getTop();
                // Refresh is allowed only when the list is scrolled to the very top and no coins
                // are being edited.
                refreshLayout.setEnabled(!editMode && topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // All four item callbacks are empty, so taps on rows and their children do nothing.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

        });
    }

    private void loadTaskResults(String uid, final String taskId, final String name) {
        ApiUrlBuilder urlBuilder = new ApiUrlBuilder();
        String url = urlBuilder.getTaskResultListUrl(uid, taskId, name);
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                final String str = s;
                // Parsing runs on a new thread. The result reaches the UI code only through the
                // event bus, never directly from here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonUtils gsonUtils = new GsonUtils();
                        GsonGetTaskResultList gsonGetTaskResultList = gsonUtils.fromJson(str, GsonGetTaskResultList.class);
                        // The tag is spelled "eventbugs" and must match the subscriber on
                        // onResponseGetTaskResult exactly, or the list never updates. The second
                        // post serves other subscribers of the same result.
                        EventBusHelper.post(gsonGetTaskResultList, "eventbugs_tag_get_task_result");
                        EventBusHelper.post(gsonGetTaskResultList, "eventbus_tag_update_join_student_num");
                    }
                }).start();

            }

            @Override
            public void onError() {
                // A network failure stops the spinner and shows "暂无数据" with no retry button,
                // because false is passed.
                refreshLayout.setRefreshing(false);
                showEmptyState(false);
            }
        });
    }


    /**
     * isError only controls the retry button, whose handler clears the error view, shows loading
     * and reloads. Every shown caller passes false.
     */
    private void showEmptyState(boolean isError) {
        // Loading is hidden first so the spinner does not sit on top of the error view.
        hideLoading();
        getErrorLayout().setErrVisible(true);
        getErrorLayout().setErrText("暂无数据");
        getErrorLayout().setRetryVisible(isError);
        if (isError) {
            getErrorLayout().setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmptyState();
                    showLoading();
                    reloadData();
                }
            });
        }
    }

    private void hideEmptyState() {
        getErrorLayout().setErrVisible(false);
    }

    /**
     * The first call creates and attaches the adapter; later calls swap its data and redraw.
     * Load-more is turned off on every call.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new TaskResultAdapter(recordList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(recordList);
            adapter.notifyDataSetChanged();
        }
        adapter.setEnableLoadMore(false);

        // A null or empty list shows the no-data view; otherwise the view is hidden in case an
        // earlier load showed it.
        if (ListUtils.isEmpty(recordList)) {
            showEmptyState(false);
        } else {
            hideEmptyState();
        }
    }


    private void reloadData() {
        // Uses the current user's uid with the stored task id and name filter.
        loadTaskResults(PageExtra.getUid(), taskId, studentName);
    }

    @Subscriber(tag = "eventbugs_tag_get_task_result")
    private void onResponseGetTaskResult(GsonGetTaskResultList result) {
        refreshLayout.setRefreshing(false);
        // isFlagSet on the response code decides success. On failure a toast is shown, the empty
        // view appears and recordList keeps its previous value.
        if (ActivityStateUtil.isFlagSet(result.getCode())) {
            recordList = (ArrayList<GsonGetTaskResultList.RecordListEntity>) result.getRecordList();
            // An unscored task is submitted with the default coins every row shows, also for rows
            // not drawn yet.
            for (int i = 0; editMode && !isScore && recordList != null && i < recordList.size(); i++) {
                recordList.get(i).setGetCoins(coins + "");
            }
            updateList();
        } else {
            Toast.makeText(ModelApplication.appContext, "获取任务结果列表失败 ", Toast.LENGTH_SHORT).show();
            showEmptyState(false);
        }
        // Loading is hidden one second later, whatever the outcome. new Handler() binds to the
        // looper of the thread delivering this event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 1000);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so responses or edit events posted while the
        // fragment is stopped never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //构建上传需要格式的json数组
    private JSONArray buildCoinsJson() {
        // Builds one object per record with both values as strings. For example, a record with
        // coins "3" and id "s1" gives [{"coins":"3","studentUid":"s1"}], and a null recordList
        // gives []. A record whose put throws is left out of the array.
        JSONArray array = new JSONArray();
        for (int i = 0; recordList != null && i < recordList.size(); i++) {
            // String concatenation turns a null coin value into the text "null".
            String coins = "" + recordList.get(i).getGetCoins();
            String studentUid = recordList.get(i).getStudentID();
            JSONObject json = new JSONObject();
            try {
                json.put("coins", coins);
                json.put("studentUid", studentUid);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    private void submitScores() {
        ApiUrlBuilder urlBuilder = new ApiUrlBuilder();
        String url = urlBuilder.getTeacherGiveGoldcoinsUrl();
        // The payload carries the coin JSON as a string, the course's cware id looked up by the
        // stored courseId, null in the fifth slot, and the task type id.
        Map<String, String> map = urlBuilder.getCoinsParams(
                PageExtra.getUid(),
                taskId,
                PrepareUtil.getCourseEntity(courseId).getCwareID(),
                buildCoinsJson().toString(),
                null,
                taskTypeId
        );
        HttpHelper.postWithoutTag(url, map, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                GsonUtils gsonUtils = new GsonUtils();
                GsonCommonRes gsonCommon = gsonUtils.fromJson(s, GsonCommonRes.class);
                LoadingDialog.dismiss(context);
                // On success, setEditMode(false) leaves edit mode and reloads from the server so
                // the rows show the saved values. On failure edit mode stays on, so the typed
                // values can be submitted again.
                if (ActivityStateUtil.isFlagSet(gsonCommon.getCode())) {
                    Toast.makeText(context, "打分成功", Toast.LENGTH_SHORT).show();
                    setEditMode(false);
                } else
                    Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(context);
                Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A raw BaseQuickAdapter over recordList; convert casts each item back to a record before
     * binding.
     */
    private class TaskResultAdapter extends BaseQuickAdapter {
        TaskResultAdapter(List<GsonGetTaskResultList.RecordListEntity> recordList) {
            super(R.layout.item_task_result_list, recordList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem(baseViewHolder, (GsonGetTaskResultList.RecordListEntity) o);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, final GsonGetTaskResultList.RecordListEntity item) {
            baseViewHolder.setText(R.id.tv_student_name, item.getFullname());
            baseViewHolder.setText(R.id.tv_class_name, item.getClassName());
            baseViewHolder.setText(R.id.tv_time, item.getRecordDate());
            // Same condition as the button's visibility, so editors appear only on rows of
            // unfinished tasks that have coins.
            if (curStatus == Integer.parseInt("0") && coins > 0) {
                bindCoinsEditor(baseViewHolder, item);
            } else {
                baseViewHolder.setVisible(R.id.edit_bean, false);
            }
            TextView contentTextView = baseViewHolder.getView(R.id.tv_answer_content);
            MultiImageView multiImageView = baseViewHolder.getView(R.id.ll_image_layout);

            // Renders the student's answer as text plus any images into the two views.
            PrepareUtil.showContentWithImages(TaskResultListFragment.this.getContext(), item.getUserAnswer(), contentTextView, multiImageView);
        }

        private void bindCoinsEditor(BaseViewHolder baseViewHolder
                , final GsonGetTaskResultList.RecordListEntity item) {
            baseViewHolder.setVisible(R.id.edit_bean, true);
            // Every bind also resets pull-to-refresh, so scrolling new rows into view while
            // editing keeps refresh disabled.
            refreshLayout.setEnabled(!editMode);
            if (editMode) {
                // Posts false on this tag while editing, the same value setEditMode posts when it
                // enters edit mode.
                EventBusHelper.post(false, "event_bus_tag_on_edit_bean_module");
            }
            baseViewHolder.setVisible(R.id.coins_et2, editMode);
            baseViewHolder.setVisible(R.id.coins_tv, !editMode);
            // A null value shows plain "0" with no unit; otherwise the unit is appended, so "4"
            // shows as "4个".
            String text = (item.getGetCoins() == null ? "0" : item.getGetCoins() + "个");
            baseViewHolder.setText(R.id.coins_tv, text);
            EditText crtEditText = (EditText) baseViewHolder.getView(R.id.coins_et2);
            // Recycled rows keep the previous row's watcher in the tag. Removing it before setText
            // stops that watcher from writing this row's text into the old record and from
            // stacking a second watcher.
            if (crtEditText.getTag() instanceof TextWatcher) {
                TextWatcher textWatcher = (TextWatcher) crtEditText.getTag();
                crtEditText.removeTextChangedListener(textWatcher);
            }
            if (editMode) {
                if (isScore) {//用获得的金币默认值，不用任务给的金币个数
                    crtEditText.setText("" + item.getGetCoins());
                } else {//用给定的金币默认值
                    // Unscored tasks reset the record to the task's coin count on each bind, so
                    // the record matches what the field shows.
                    item.setNum(coins);
                    item.setGetCoins(coins + "");
                    crtEditText.setText(coins + "");
                }

                // The watcher is added only after setText, so filling in the default does not
                // trigger it.
                TextWatcher watcher = new TextWatcher() {
                    private String lastCharacter;

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Remembers the text as it was before the edit, for the leading-zero case
                        // below.
                        lastCharacter = charSequence.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Cleans up the typed value: below 0 becomes 0. A leading zero is dropped,
                        // so "07" becomes 7. Typing a digit before a lone "0", as in "0" to "50",
                        // keeps 5. Anything above coins is capped, so "25" with coins 10 becomes
                        // 10. Text that is not a number, including empty text, becomes 0. Each
                        // replace runs this watcher again on the corrected text.
                        int input;
                        try {
                            input = Integer.parseInt(editable.toString());
                            if (input < 0) {
                                Toast.makeText(mContext, "金豆数最小为0", Toast.LENGTH_SHORT).show();
                                editable.replace(0, editable.length(), "0");
                                input = 0;
                            } else if (editable.toString().length() > 1 && editable.toString().substring(0,1).equals("0")) {
                                editable.replace(0, editable.length(), "" + input);
                                input = Integer.parseInt(editable.toString());
                            } else if (input > 9 && lastCharacter != null && lastCharacter.equals("0")) {
                                editable.replace(0, editable.length(), "" + input / 10);
                                input = Integer.parseInt(editable.toString());
                            } else if (input > coins) {
                                input = coins;
                                Toast.makeText(mContext, "金豆数不能超过设定的最大值", Toast.LENGTH_SHORT).show();
                                editable.replace(0, editable.length(), "" + coins);
                            }
                        } catch (NumberFormatException e) {
                            editable.replace(0, editable.length(), "0");
                            input = 0;
                        }
                        // The final value is written into the record's three coin fields and
                        // broadcast with the student's id, which onChangeStudentCoins stores.
                        ChangeStudentCoin o = new ChangeStudentCoin();
                        o.setStudentId(item.getStudentID());
                        o.setNewMarkCoins(input + "");
                        item.setGetCoins(input + "");
                        item.setDefaltCoin(input);
                        item.setNum(input);
                        EventBusHelper.post(o, "eventbus_tag_change_students_coins");
                    }
                };
                crtEditText.addTextChangedListener(watcher);
                crtEditText.setTag(watcher);
            }
        }
    }


    /**
     * Asks for confirmation before submitting. Confirm submits and closes the dialog, Cancel only
     * closes it, and the dialog can also be dismissed with back or a tap outside.
     */
    private void showScoreDialog() {
        final ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        TextView titleTv = contentView.messageView;
        titleTv.setText("您是否确认按照目前显示的金豆进行分配？");
        TextView btn1 = contentView.exitButton;
        btn1.setText("确定");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitScores();
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(true);
    }

    /**
     * While editing, a click opens the confirm dialog; otherwise it turns editing on.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editMode) {
                showScoreDialog();
            } else
                setEditMode(true);
        }
    };

    /**
     * Ignored unless the task is status 0 with positive coins, the same condition that shows the
     * button.
     */
    private void setEditMode(boolean editMode) {
        if (curStatus == Integer.parseInt("0")
                && coins > 0
        ) {
            this.editMode = editMode;
            // Other subscribers on this tag receive the inverse of the new edit state.
            EventBusHelper.post(!editMode, "event_bus_tag_on_edit_bean_module");
            submitCoinsView.setText(editMode ? "提交" : "修改");
            refreshLayout.setEnabled(!editMode);
            // Turning editing on redraws every row with an editor. Turning it off reloads from the
            // server instead, which replaces any values that were not submitted.
            if (editMode) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                showLoading();
                reloadData();
            }
        }
    }
}
