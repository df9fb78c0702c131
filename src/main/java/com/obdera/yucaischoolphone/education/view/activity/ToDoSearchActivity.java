package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.adapter.ToDoAdapter;
import com.obdera.yucaischoolphone.education.bean.ToDoObj;
import com.obdera.yucaischoolphone.education.presenter.ToDoPresenter;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

public class ToDoSearchActivity extends BaseActivity implements ToDoListContract.View2 {

    /**
     * Created in initViews and told onLoadSuccess there, then told onLoadFailure in onDestroy, so
     * these two calls bracket the activity's lifetime.
     */
    ToDoListContract.Presenter presenter;
    //控件
    private EditText searchEdit;
    private TextView cancelView;
    private XListView listView;
    //数据
    private String filter;
    private String startIndex;
    private String endIndex;
    /**
     * Shared by the adapter and the item click handler. A fresh search or refresh clears it, and
     * only showFinishedList adds to it.
     */
    private List<ToDoObj> todoList = new ArrayList<>();
    private ToDoAdapter adapter;
    private String searchText = "";
    //业务
    private int pageNumber = 0;
    /**
     * Passed unchanged to every query. It is null if the launching intent has no such extra.
     */
    private String isOver;


    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_todosearch);
    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.lv_yuren_todosearch);
        searchEdit = (EditText) findViewById(R.id.et_yuren_todosearch);
        cancelView = (TextView) findViewById(R.id.tv_yuren_todosearch_cancle);
        isOver = getIntent().getStringExtra("isOver");

        presenter = new ToDoPresenter(this, activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        filter = "";
        startIndex = "0";
        endIndex = "20";
    }

    @Override
    protected void initListeners() {
        cancelView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ModelApplication.siteCode = todoList.get(i - 1).getActTaskID();
                ModelApplication.accountDomain = todoList.get(i - 1).getActID();
                if ("1".equals(todoList.get(i - 1).getIsStop())) {
                    ToastUtil.show(activity, "该任务已停止");
                } else {
                    startActivity(new Intent(ToDoSearchActivity.this, YRTaskModuleActivity.class));
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean flag = false;
                // The soft keyboard's send action or any Enter key qualifies, and other actions
                // return false. A null keyEvent counts as a key-up, so a pure send action searches
                // once, while an Enter key-down is consumed without searching.
                if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    switch (keyEvent != null ? keyEvent.getAction() : KeyEvent.ACTION_UP) { // 仅在按键抬起时搜索
                        case KeyEvent.ACTION_UP:
                            searchText = searchEdit.getText().toString().trim();
                            loadTodos(false);
                            flag = true;
                            break;
                        default:
                            //键盘自带事件，不做处理
                            flag = true;
                            break;
                    }

                }
                return flag;
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (R.id.tv_yuren_todosearch_cancle == id) {
            finish();
        }
    }


    @Override
    public void showToDoList(List<ToDoObj> items) {

    }

    @Override
    public void showFinishedList(List<ToDoObj> items) {
        finishLoading();
        // The new result is appended to the list, which a fresh search or refresh has emptied. The
        // adapter is rebuilt around it.
        todoList.addAll(items);
        adapter = new ToDoAdapter(activity, todoList);
        listView.setAdapter(adapter);
        listView.setVisibility(todoList.size() > 0 ? View.VISIBLE : View.GONE);
        // A full page is 20 rows, so load-more is offered only when this batch had at least 20
        // items.
        listView.setPullLoadEnable(items.size() > 19);
        // Scrolls to the first row of the new batch, for example row 21 after the second page. A
        // fresh search resets startIndex to 0, so the list goes back to the top.
        listView.setSelection(Integer.parseInt(startIndex));
        listView.setPullRefreshEnable(true);
        // A new listener replaces the old one on each result, so pull gestures only reach
        // loadTodos after the first search has answered.
        listView.setXListViewListener(new XListView.OnRefreshLoadListener() {

            @Override
            public void onRefresh() {
                // Without a network, the spinner and dialog are stopped at once, because no result
                // would arrive to stop them.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
                    listView.stopRefresh();
                    LoadingDialog.dismiss(activity);
                } else {
                    LogUtil.d("AAA","onRefresh");
                    loadTodos(false);
                }

            }

            @Override
            public void onLoadMore() {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
                    listView.stopLoadMore();
                    LoadingDialog.dismiss(activity);
                } else {
                    loadTodos(true);
                }
            }

        });
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }

    /**
     * 加载代办
     *
     * @param addition 上拉加载
     */
    public void loadTodos(boolean addition) {
        if (addition) {
            pageNumber++;
            // Worked example: the first load-more makes pageNumber 1, giving start "21" and end
            // "40". The second gives "41" and "60". The first page uses "0" to "20".
            startIndex = pageNumber * 20 + 1 + "";
            endIndex = pageNumber * 20 + 20 + "";
        } else {
            // The adapter exists whenever the list is non-empty, because only showFinishedList
            // fills the list and it creates the adapter at the same time.
            if (todoList != null && todoList.size() != 0) {
                todoList.clear();
                adapter.notifyDataSetChanged();
            }
            pageNumber = 0;
            startIndex = "0";
            endIndex = "20";
        }

        // The dialog is closed by showFinishedList through finishLoading, or by showMessage.
        LoadingDialog.show(activity,"请稍候...");
        presenter.rejectToDo(startIndex, endIndex, searchText, isOver);

    }

    /**
     * Ends both pull states so that whichever gesture started the load stops spinning, then stamps
     * the header with the current time.
     */
    private void finishLoading() {
        LoadingDialog.dismiss(activity);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }
}
