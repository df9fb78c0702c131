/*
 * Lists a course's extension items and opens the one the user taps. initParams reads cwareID,
 * videoID and title from the intent, initViews loads chapters through ExpandPresenter when the
 * network is available, and pulling to refresh reloads them. Tapping an item of type 2 fetches a
 * server IP and, when the EventBus reply arrives, builds a play path for ResourceHelper. Any other
 * type opens OpenPdfActivity.
 */
package com.obdera.yucaischoolphone.expandmodule.view.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.expandmodule.adapter.StudentExpandAdapter;
import com.obdera.yucaischoolphone.expandmodule.bean.ExpandInfo;
import com.obdera.yucaischoolphone.expandmodule.ip.ServerIpFetcher;
import com.obdera.yucaischoolphone.expandmodule.presenter.impl.ExpandPresenter;
import com.obdera.yucaischoolphone.expandmodule.view.contract.ExpandView;
import com.obdera.yucaischoolphone.golessons.widget.ColorDividerDecoration;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 拓展内容
 */
public class StudentsExpandActivity extends BaseMvpActivity implements ExpandView, BaseQuickAdapter.OnItemClickListener {
	@BindView(R.id.srl_refresh_item)
	SwipeRefreshLayout refreshItemSrl;
	@BindView(R.id.rv_show_item)
	RecyclerView showItemRv;

	private String cwareId;
	private String videoId;
	private String title;
	private StudentExpandAdapter adapter;
	/**
	 * One list shared by the adapter and the presenter; the presenter clears and refills it in
	 * place.
	 */
	private List<ExpandInfo.ChapterListBean.DatumListBean> datumList = new ArrayList<>();
	private CheckRequest apiService = new CheckRequest();
	/**
	 * Set on each click and read later by getSecondPath, which needs it to build the play path
	 * once the IP reply arrives.
	 */
	private ExpandInfo.ChapterListBean.DatumListBean currentDatum;

	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_expand;
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void initParams() {
		super.initParams();
		cwareId = getIntent().getStringExtra("cwareID");
		videoId = getIntent().getStringExtra("videoID");
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void initData() {
		super.initData();
		setTitle(title);
		showItemRv.setLayoutManager(new LinearLayoutManager(this));
		showItemRv.addItemDecoration(new ColorDividerDecoration(this, 1));
	}

	@Override
	protected void initViews() {
		super.initViews();
		// With no network, only a toast is shown and the list stays empty.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "无法联网，请检查手机网络连接！");
		} else {
			((ExpandPresenter) presenter).loadChapters(apiService, datumList, cwareId, videoId, true);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The adapter wraps datumList itself, so the presenter's changes appear once showItems
		// calls setNewData.
		adapter = new StudentExpandAdapter(R.layout.item_expand_recyclerview, datumList);
		showItemRv.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	@Override
	protected void initObservers() {
		super.initObservers();
		refreshItemSrl.setOnRefreshListener(new RefreshListener());
		// This only turns the spinner on; the load itself comes from initViews, and the
		// presenter's stopRefresh turns the spinner off.
		if (NetworkUtil.isNetworkAvailable(this)) {
			startRefresh();
		}
	}

	@Override
	public void showMessage(String message) {
		ToastUtil.show(this, message);
	}

	@Override
	public void showLoading() {
		LoadingDialog.show(MyBaseActivity.getCurrentActivity(), "加载中。。。");
	}

	@Override
	public void hideLoading() {
		LoadingDialog.dismiss(MyBaseActivity.getCurrentActivity());
	}

	public void startRefresh() {
		refreshItemSrl.setRefreshing(true);
	}

	@Override
	public void stopRefresh() {
		refreshItemSrl.setRefreshing(false);
	}

	@Override
	public <E> void showItems(List<E> list) {
		// The unchecked cast holds because the presenter passes its DatumListBean list.
		adapter.setNewData((List<ExpandInfo.ChapterListBean.DatumListBean>) list);
	}

	protected ExpandPresenter newPresenter() {
		return new ExpandPresenter();
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		currentDatum = (ExpandInfo.ChapterListBean.DatumListBean) adapter.getData().get(position);
		if (StringUtils.isNotEmpty(String.valueOf(currentDatum.getDatumType()))) {
			if (2 == currentDatum.getDatumType()) {
				// getSecondPath dismisses this dialog when a non-empty reply arrives.
				ServerIpFetcher.getInstance().fetchSecondIpAndMsg();
				showLoading();
			} else {
				Intent intent = new Intent(this, OpenPdfActivity.class);
				intent.putExtra("fileUrl", currentDatum.getDatumUrl());
				intent.putExtra("fileName", currentDatum.getDatumName());
				startActivity(intent);
			}
		}
	}

	/**
	 * Receives the raw response posted by ServerIpFetcher.fetchSecondIpAndMsg. A body with code 1
	 * yields serverIp, and msg is read from the JSON string in timeParam; if timeParam cannot be
	 * parsed, msg stays empty.
	 */
	@Subscriber(tag = "save_second_ip_and_msg")
	public void getSecondPath(String  path) {
		LogUtil.i(StudentsExpandActivity.class.getSimpleName(), path);
		if (StringUtils.isNotEmpty(path)) {
			// The dialog from onItemClick is dismissed as soon as a non-empty reply arrives,
			// before any parsing.
			hideLoading();
			LogUtil.i(StudentsExpandActivity.class.getSimpleName(), path);
			JSONObject json = null;
			try {
				json = new JSONObject(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json != null && json.optInt("code") == 1) {
				String serverIp = json.optString("serverIp");
				JSONObject jsonMsg;
				String msg = "";
				try {
					jsonMsg = new JSONObject(json.optString("timeParam"));
					 msg = jsonMsg.optString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// sid comes from PageExtra, and time is the current date formatted by DateUtils;
				// both go into the play path as they are.
				String sid = PageExtra.getSid();
				String time = DateUtils.format(new Date());
				String rsc_swf_pathNew = currentDatum.getRsc_swf_pathNew();
				String playPath = "";
				// A path that already holds a query, such as /v/p?id=7, gets
				// &sid=...&time=...&msg=... appended; a path without '?' starts its query with
				// ?sid= instead.
				if (rsc_swf_pathNew != null && rsc_swf_pathNew.contains("?")) {
					playPath = "http://" + serverIp + rsc_swf_pathNew + "&sid=" + sid + "&time=" + time + "&msg="+ msg ;
				} else {
					playPath = "http://" + serverIp + rsc_swf_pathNew + "?sid=" + sid + "&time=" + time + "&msg="+ msg;
				}
				LogUtil.i(StudentsExpandActivity.class.getSimpleName(), playPath);
				ResourceHelper.getInstance().playVideo(playPath, this, currentDatum.getDatumType());
			}
		}
	}

	private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		/**
		 * Reloads with isRefresh true, so the shared list is cleared and refilled.
		 */
		@Override
		public void onRefresh() {
			((ExpandPresenter) presenter).loadChapters(apiService, datumList, cwareId, videoId, true);
		}
	}
}
