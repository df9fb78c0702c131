/*
 * Shows the signed-in user's wrong-answer list. It is fetched from the server when a network is
 * present and read from the local RecordDao store otherwise. loadData picks between requestData
 * and showLocalData. requestData decodes the Base64 paramValue, rebuilds the shared mistakes list,
 * saves each row locally and posts message 1581 so the handler fills the adapter. Any empty,
 * failed or non-success answer goes through checkEmpty, which posts 1582 only while the adapter
 * holds no rows, so stored rows serve only as a fallback. The isRefreshing and isLoadingMore
 * flags, set before each load, decide whether the progress dialog or the pull header is opened and
 * closed.
 */
package com.obdera.yucaischoolphone.record.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.record.adapter.MistakeAdapter;
import com.obdera.yucaischoolphone.record.entity.MistakeRecord;
import com.obdera.yucaischoolphone.record.dao.RecordDao;
import com.obdera.yucaischoolphone.record.request.RecordRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 错题
 * 
 */

public class MistakesActivity extends BaseUIActivity {
	private MistakeAdapter adapter;
	private XListView listView;
	private LoadErrLayout errLayout;
	private RelativeLayout lineLayout;
	/**
	 * Set by the pull-down listener and cleared by retry. While true, requestData skips the
	 * progress dialog, and the success path closes the pull header instead of dismissing the
	 * dialog.
	 */
	private boolean isRefreshing;
	private boolean isLoadingMore;
	/**
	 * True after showLocalData filled the list from the store. The next load-more success then
	 * replaces those rows instead of appending, and clears the flag.
	 */
	private boolean showingLocalData;
	/**
	 * Shared by the network and local paths: showLocalData swaps in the stored list, and
	 * requestData clears and refills whichever list is current.
	 */
	private List<MistakeRecord> mistakes;
	private RecordRequest requestUrlBuilder;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Adapter contents change only here, keyed by what: 1581 after rows were parsed into
			// mistakes, 1582 when checkEmpty found nothing shown.
			switch (msg.what) {

			// 数据加载成功
			case 1581:
				// A load-more appends the new rows unless the current ones came from the local
				// store, in which case the server rows replace them. A refresh or first load
				// always replaces.
				if (isLoadingMore) {
					if (showingLocalData) {
						showingLocalData = false;
						showData(mistakes, false);
					} else {
						showData(mistakes, true);
					}
				} else {
					showData(mistakes, false);
				}
				break;
			// 无数据
			case 1582:

				showLocalData();
				break;

			}
		}

	};

	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.mistake_listview_activity, null);
	}

	/**
	 * Called from initViews before any view lookup, so the URL builder and the empty list exist
	 * before the first load.
	 */
	protected void initVariables() {
		titleBar.setTitle("错题集");
		requestUrlBuilder = new RecordRequest(this);
		mistakes = new ArrayList<MistakeRecord>();
	}

	@Override
	protected void initViews() {
		initVariables();
		errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
		errLayout.setLoadImage(R.drawable.phone_exam_noquestion);
		lineLayout = (RelativeLayout) findViewById(R.id.line);
		lineLayout.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.xl_homework_chapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// Keeps an existing adapter if initViews runs again, so shown rows are not lost.
		if (adapter == null) {
			adapter = new MistakeAdapter(this);

		}
		listView.setAdapter(adapter);

	}

	@Override
	protected void initListeners() {
		titleBar.leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isRefreshing = true;
				isLoadingMore = false;
				loadData();
			}

			@Override
			public void onLoadMore() {
				isLoadingMore = true;
				requestData();

			}
		}, 121207);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row object comes from the adapter through the list. DoQuestionActivity
				// receives cmd 3 plus the course id, courseware name and site course id of that
				// row.
				MistakeRecord mistakeRecord = (MistakeRecord) parent.getItemAtPosition(position);

				Intent mistake = new Intent(MistakesActivity.this, DoQuestionActivity.class);
				mistake.putExtra("courseID", mistakeRecord.getCourseId());
				mistake.putExtra("siteCwName", mistakeRecord.getSiteCwName());
				mistake.putExtra("siteCourseID", mistakeRecord.getSiteCourseId());
				mistake.putExtra("cmd", 3);
				startActivity(mistake);
			}
		});
		// Both flags are cleared, so requestData opens the progress dialog rather than relying on
		// the pull header.
		errLayout.setRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRefreshing = false;
				isLoadingMore = false;
				loadData();
			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including the first start, since initData loads
		// nothing.
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Cancels by the same tag the request was queued under, so a pending answer is not
		// delivered to a finished activity.
		BaseApplication.getInstance().cancelPendingRequests("MistakesActivity");
		super.onDestroy();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Offline, no request is made and the stored rows, if any, are shown.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			requestData();
		} else {
			showLocalData();
		}

	}

	/**
	 * 显示数据
	 */
	private void showData(List<MistakeRecord> courses, boolean isloadMore) {
		adapter.setData(courses, isloadMore);
		listView.setVisibility(View.VISIBLE);
	}

	private void showLocalData() {
		// Replaces mistakes with the rows stored for the current uid.
		mistakes = RecordDao.queryMistakes(PageExtra.getUid());

		if (mistakes != null && mistakes.size() > 0) {
			showData(mistakes, false);
			showingLocalData = true;
			errLayout.setErrVisible(false);
		} else {
			// An empty store with a working network means there really are no mistakes, so retry
			// is hidden. Offline, only the text changes and the retry setting is left as it was.
			if (NetworkUtils.isNetworkAvailable(activity)) {
				errLayout.setErrVisible(true);
				errLayout.setRetryVisible(false);
				errLayout.setErrText("还没有错题哦，赶紧去做题吧！");
				listView.setVisibility(View.GONE);
			} else {
				errLayout.setErrVisible(true);
				errLayout.setErrText("请检查网络后重试");
			}
		}
		// Closes the pull header on every path, since a refresh may have led here.
		listView.stopRefresh();
	}

	private void requestData() {
		errLayout.setErrVisible(false);
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// A pull refresh already shows its header, so the dialog is only for resume and retry
			// loads.
			if (!isRefreshing) {
				showProgress();
			}
			String reqUrl = requestUrlBuilder.requestMistakes();
			StringRequest req = new StringRequest(reqUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						if (isRefreshing) {
							listView.stopRefresh();
						} else {
							dismissProgress();
						}
						JSONObject json = new JSONObject(response);
						String state = json.optString("code");
						if ("1".equals(state)) {
							String result = Base64Codec.decode(json.optString("paramValue"));
							JSONObject info = new JSONObject(result);
							JSONArray rl = info.optJSONArray("resultList");
							// An empty resultList leaves the shown rows alone; stored data is used
							// only if the adapter is empty.
							if (rl.length() > 0) {
								if (mistakes == null) {
									mistakes = new ArrayList<MistakeRecord>();
								}
								// Cleared only once rows arrived, so an empty or failed answer
								// keeps the previous list.
								mistakes.clear();
								for (int i = 0; i < rl.length(); i++) {
									MistakeRecord mis = new MistakeRecord();
									JSONObject item = rl.optJSONObject(i);
									mis.setCourseId(item.optString("courseID"));
									mis.setCwId(item.optString("cwID"));
									mis.setSiteCwName(item.optString("siteCwName"));
									mis.setErrorNum(item.optString("errorNum"));
									mis.setSiteCourseId(item.optString("siteCourseID"));
									mistakes.add(mis);
									// Each row is also written under the user id, which is what
									// showLocalData reads when offline or empty.
									RecordDao.saveMistake(PageExtra.getUid(), mis);
								}
								Message msg = Message.obtain();
								msg.what = 1581;
								handler.sendMessage(msg);
							} else {
								checkEmpty();
							}
						} else if ("101".equals(state)) {
							checkEmpty();
							// 返回101时更新token
							TokenManager.getInstance().requestToken();
						} else {
							checkEmpty();
						}

					} catch (Exception e) {
						// A parse failure skips checkEmpty above, so it runs here.
						e.printStackTrace();
						checkEmpty();
					} finally {
						// Runs for every code, whether or not rows arrived, and after a parse
						// failure. stopLoadMore runs only when a load-more is pending.
						listView.stopRefresh();
						if (isLoadingMore) {
							listView.stopLoadMore();
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a Volley error the dialog and header close, and the stored rows are used
					// only if nothing is shown.
					dismissProgress();
					listView.stopRefresh();
					checkEmpty();
				}
			});
			// The application's shared request queue carries it; what is pending is cancelled at destroy.
			BaseApplication.getInstance().addToRequestQueue(req, "MistakesActivity");
		} else {
			// Reached when onLoadMore calls requestData directly, bypassing loadData's network
			// check.
			if (isRefreshing) {
				listView.stopRefresh();
			}
			ToastUtil.showToast(activity, "请连接网络");
			checkEmpty();
		}

	}

	private void checkEmpty() {
		// The adapter count is what is on screen, so a failure while rows are shown leaves them in
		// place.
		if (adapter.getCount() <= 0) {
			handler.sendEmptyMessage(1582);
		}
	}
}
