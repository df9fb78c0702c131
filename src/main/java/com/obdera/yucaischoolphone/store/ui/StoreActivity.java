/*
 * Shows the user's favorite-question courses, preferring the server and falling back to StoreDao.
 * refreshData runs on every onResume, on pull-to-refresh and on retry. requestRemoteData sends a
 * StoreListRequest tagged "StoreActivity"; its callback stores the result and posts 935, and
 * failures post 936. The Handler turns 935 into showing the list, or the fallback when empty, and
 * 936 into the local or empty view. The refreshing flag chooses between the full loading view and
 * the list's pull indicator. onDestroy cancels pending requests by the same tag.
 */
package com.obdera.yucaischoolphone.store.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.store.adapter.ChapterAdapter;
import com.obdera.yucaischoolphone.store.model.UserInfo;
import com.obdera.yucaischoolphone.store.db.StoreDao;
import com.obdera.yucaischoolphone.store.net.ResultCallback;
import com.obdera.yucaischoolphone.store.net.StoreListRequest;
import com.obdera.yucaischoolphone.store.request.StoreRequestBuilder;

import java.util.List;

public class StoreActivity extends BaseUIActivity{
	private StoreRequestBuilder requestBuilder;
	private XListView listView;
	private LoadErrLayout errLayout;
	private RelativeLayout lineLayout;
	/**
	 * Written by the server callback and by showLocalOrEmpty; item clicks index into whichever
	 * list was loaded last.
	 */
	private List<UserInfo> questions;
	private boolean loadedFromCache;
	private boolean refreshing;
	private ChapterAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 935:
				hideLoading();
				// Stops the pull indicator only when a pull-to-refresh started this load.
				if (refreshing) {
					listView.stopRefresh();
				}
				if (questions != null && questions.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					showQuestions();
				} else {
					showLocalOrEmpty();
				}
				break;
			case 936:
				hideLoading();
				showLocalOrEmpty();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Does not touch views; it hands off to the handler, which updates the UI on the main thread.
	 */
	private ResultCallback<List<UserInfo>> callback = new ResultCallback<List<UserInfo>>() {
		@Override
		public void onSuccess(List<UserInfo> result) {
			questions = result;
			handler.sendEmptyMessage(935);
		}

		@Override
		public void onError() {
			handler.sendEmptyMessage(936);
		}
	};

	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.store_listview_activity, null);
	}

	protected void init() {
		titleBar.setTitle("收藏题集");
		requestBuilder = new StoreRequestBuilder(this);
	}

	@Override
	protected void initViews() {
		init();
		errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
		errLayout.setLoadImage(R.drawable.phone_exam_noquestion);
		lineLayout = (RelativeLayout) findViewById(R.id.line);
		lineLayout.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.xl_homework_chapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
	}

	@Override
	protected void initListeners() {
		titleBar.leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setXListViewListener(new XListView.RefreshListener() {
			@Override
			public void onRefresh() {
				// Marks a pull refresh so requestRemoteData skips the full-screen loading view.
				refreshing = true;
				refreshData();
			}

			@Override
			public void onLoadMore() {

			}
		}, 121207);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by one: position n opens questions[n - 1], and position 0 maps
				// to no question.
				UserInfo bean = (UserInfo) questions.get(position - 1);
				Intent intent = new Intent(StoreActivity.this,
						GBDoQuestionActivity.class);
				// The course values are carried in UserInfo's avatar, school and name getters; cmd
				// 4 is passed along with them.
				intent.putExtra("courseID", bean.getAvatar());
				intent.putExtra("siteCwName", bean.getSchool());
				intent.putExtra("siteCourseID", bean.getName());
				intent.putExtra("cmd", 4);
				startActivity(intent);
			}
		});
		errLayout.setRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry is not a pull refresh, so the full loading view is shown.
				refreshing = false;
				refreshData();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 刷新数据
		refreshData();
	}

	@Override
	protected void onDestroy() {
		// The tag must match the one passed to addToRequestQueue in requestRemoteData, or the
		// request is not cancelled.
		BaseApplication.getInstance().cancelPendingRequests("StoreActivity");
		super.onDestroy();
	}
	private void refreshData() {
		// Offline goes straight to the local copy without a request.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			requestRemoteData();
		} else {
			showLocalOrEmpty();
		}
	}

	private void showQuestions() {
		if (adapter == null) {
			adapter = new ChapterAdapter(questions, this);
			listView.setAdapter(adapter);
		} else {
			adapter.setChapters(questions);
		}
	}

	private void showLocalOrEmpty() {
		// Always re-reads StoreDao, replacing questions even after the server returned an empty
		// list.
		questions = StoreDao.loadStoresByUser(PageExtra.getUid());
		if (questions != null && questions.size() > 0) {
			showQuestions();
			loadedFromCache = true;
			errLayout.setErrVisible(false);
		} else {
			// With a network, an empty store means no favorites yet: the message is shown, retry
			// is hidden and the list is hidden. Offline, the network-check message is shown
			// instead and the list is left as it was.
			if (NetworkUtils.isNetworkAvailable(activity)) {
				errLayout.setErrVisible(true);
				errLayout.setRetryVisible(false);
				errLayout.setErrText("还没有收藏题哦，赶紧去做题吧！");
				listView.setVisibility(View.GONE);
			} else {
				errLayout.setErrVisible(true);
				errLayout.setErrText("请检查网络后重试");
			}
		}
		// Called on every path, so an offline pull refresh also stops its indicator.
		listView.stopRefresh();
	}

	private void requestRemoteData() {
		// Hides any earlier error view before a new attempt.
		errLayout.setErrVisible(false);
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (!refreshing) {
				showLoading();
			}
			String url = requestBuilder.getStoreCourses();
			StoreListRequest request = new StoreListRequest(url, callback,new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(936);
				}
			});
			BaseApplication.getInstance().addToRequestQueue(request, "StoreActivity");
		} else {
			// The network can drop between refreshData's check and this one; this path stops the
			// pull indicator and falls back through 936.
			if (refreshing) {
				listView.stopRefresh();
			}
			handler.sendEmptyMessage(936);
		}
	}
}
