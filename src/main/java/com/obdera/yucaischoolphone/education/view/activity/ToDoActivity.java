package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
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

/**
 * 待办已办列表
 * 
 */
public class ToDoActivity extends BaseActivity implements ToDoListContract.View2 {

	private TextView titleTv;
	private TextView rightBtn;
	private TextView leftBtn;
	private TextView pendingTv;
	private TextView doneTv;
	private ImageView pendingIcon;
	private ImageView doneIcon;
	private RelativeLayout titleLayout;
	private RelativeLayout pendingLayout;
	private RelativeLayout doneLayout;
	private XListView listView;
	private ToDoAdapter adapter;
	/**
	 * These are kept as strings because the presenter takes them that way; startIndexText also
	 * sets the scroll position after a load.
	 */
	private String startIndexText;
	private String endIndexText;
	private String query;
	ToDoListContract.Presenter presenter;
	private List<ToDoObj> todos = new ArrayList<ToDoObj>();
	/**
	 * Number of load-more pages fetched since the last reset to the first page.
	 */
	private int pageIndex = 0;
	/**
	 * Stays empty here, so every request is unfiltered by keyword.
	 */
	private String keyword = "";
	// 过滤的状态，0-按照未完成状态过滤，1-按照已完成状态过滤
	private String filterState = "0";

	@Override
	protected void beforeInit() {
		setContentView(R.layout.act_yuren_todo);
	}

	/** 初始化 UI */
	@Override
	protected void initViews() {
		titleTv = (TextView) findViewById(R.id.titlebarTextView);
		rightBtn = (TextView) findViewById(R.id.rightButton);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.sousuo);
		leftBtn = (TextView) findViewById(R.id.leftButton);
		pendingTv = (TextView) findViewById(R.id.tv_yuren_todo_daiban);
		doneTv = (TextView) findViewById(R.id.tv_yuren_todo_yiban);
		pendingIcon = (ImageView) findViewById(R.id.iv_yuren_todo_daiban);
		doneIcon = (ImageView) findViewById(R.id.iv_yuren_todo_yiban);
		titleLayout = (RelativeLayout) findViewById(R.id.title_yuren);
		pendingLayout = (RelativeLayout) findViewById(R.id.rela_yuren_todo_daiban);
		doneLayout = (RelativeLayout) findViewById(R.id.rela_yuren_todo_yiban);
		listView = (XListView) findViewById(R.id.lv_yuren_todo);
		View emptyView = findViewById(R.id.empty_todo);
		listView.setEmptyView(emptyView);

		titleTv.setText("我的事项");
		presenter = new ToDoPresenter(this,activity);
		presenter.onLoadSuccess();
	}

	/** 初始化 onStart */
	@Override
	protected void onStart() {
		super.onStart();

	}

	/** 初始化数据 */
	@Override
	protected void initData() {
		query = "";
		startIndexText = "0";
		endIndexText = "20";
		loadPage(false);
	}

	/** 注册事件监听 */
	@Override
	protected void initListeners() {
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		pendingLayout.setOnClickListener(this);
		doneLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 保存actId
				ModelApplication.siteCode = todos.get(position - 1).getActTaskID();
				ModelApplication.accountDomain = todos.get(position - 1).getActID();
				// A stopped item ("1") only shows a toast and does not navigate.
				if ("1".equals(todos.get(position - 1).getIsStop())) {
					ToastUtil.show(activity, "该任务已停止");
				} else {
					Intent intent = new Intent(ToDoActivity.this, YRTaskModuleActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/** 无逻辑代码 */
	@Override
	protected void initExtras() {

	}

	/** 释放资源的时候 */
	@Override
	protected void releaseResources() {

	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (R.id.rightButton == id) {
			Intent intent = new Intent(activity, ToDoSearchActivity.class);
			// The search screen receives the current tab's filter as "isOver".
			intent.putExtra("isOver", filterState);
			startActivity(intent);
		} else if (R.id.leftButton == id) {
			finish();
		} else if (R.id.rela_yuren_todo_daiban == id) {
			pendingTv.setTextColor(getResources().getColor(
					R.color.main_green));
			pendingIcon.setBackgroundResource(R.color.main_green);
			doneTv.setTextColor(getResources().getColor(
					R.color.time_text2));
			doneIcon.setBackgroundResource(0);
			
			filterState = "0";
			loadPage(false);
		} else if (R.id.rela_yuren_todo_yiban == id) {
			doneTv.setTextColor(getResources().getColor(
					R.color.main_green));
			doneIcon.setBackgroundResource(R.color.main_green);
			pendingTv.setTextColor(getResources().getColor(
					R.color.time_text2));
			pendingIcon.setBackgroundResource(0);
			filterState = "1";
			loadPage(false);
		} 
	}

	@Override
	public void showToDoList(List<ToDoObj> t) {
		LoadingDialog.dismiss(activity);
		finishLoading();
		// 更新adapter
		todos.addAll(t);
		adapter = new ToDoAdapter(activity,todos);
		listView.setAdapter(adapter);
		// 如果总数不少于20条，则开启加载更多，否则设置为不可加载更多
		listView.setPullLoadEnable(todos.size() > 19);
		// After the first load-more, startIndexText is "21", so the list jumps to row 21 where the
		// new page starts.
		listView.setSelection(Integer.parseInt(startIndexText));
		listView.setPullRefreshEnable(true);

		// The listener is set again on every response, and each path either stops the spinner
		// offline or calls loadPage.
		listView.setXListViewListener(new XListView.LoadListener() {

			@Override
			public void onRefresh() {
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
					listView.stopRefresh(); // 停止刷新
					LoadingDialog.dismiss(activity);
				} else {
					loadPage(false);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
					listView.stopLoadMore(); // 停止加载更多
					LoadingDialog.dismiss(activity);
				} else {
					loadPage(true);
				}
			}
		});
	}

	@Override
	public void showFinishedList(List<ToDoObj> t) {

	}

	@Override
	public void showMessage(String message) {
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, message);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onLoadFailure();
	}
	
	/**
	 * 生成页面
	 */
	public void loadPage(boolean isLoadMore) {
		// For load-more, the first call gives pageIndex 1, start "21" and end "40"; the next gives
		// "41" and "60". A reset goes back to "0" and "20".
		if (isLoadMore) {
			pageIndex += 1;
			startIndexText = 1 + 20 * pageIndex + "";
			endIndexText = 20 + 20 * pageIndex + "";
		} else {
			if (todos != null) {
				if (todos.size() != 0) {
					todos.clear();
					adapter.notifyDataSetChanged();
				}
			}
			pageIndex = 0;
			startIndexText = 0 + "";
			endIndexText = 20 + "";
		}
		LoadingDialog.show(activity, "请稍候...");
		presenter.approveToDo(startIndexText,endIndexText,keyword,filterState);
	}

	/**
	 * 刷新已完成
	 */
	private void finishLoading() {
		// Stops both pull indicators and stamps the refresh time for the next pull.
		LoadingDialog.dismiss(activity);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}
}
