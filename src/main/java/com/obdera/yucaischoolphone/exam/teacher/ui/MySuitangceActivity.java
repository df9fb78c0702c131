/*
 * Lists a teacher's classroom tests page by page and lets the teacher filter, push, forward,
 * delete, edit or open each one. loadScenes fetches a page using statusFilter and a cursor, parses
 * it into TestItem objects and hands them to sceneHandler, which appends them to sceneList,
 * toggles the empty view and refreshes the adapter. The refreshing and loadingMore flags record
 * which pull gesture started a load. Tapping a test opens HandleDialog, whose actions lead to
 * ClassSelectDialog, a delete confirmation or another screen. Push, forward and delete go through
 * TestActionRequester, whose callbacks update the list or open the test.
 */
package com.obdera.yucaischoolphone.exam.teacher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.api.StateDrawables;
import com.obdera.yucaischoolphone.exam.teacher.adapter.TestListAdapter;
import com.obdera.yucaischoolphone.exam.teacher.model.DataItem;
import com.obdera.yucaischoolphone.exam.teacher.model.TestItem;
import com.obdera.yucaischoolphone.exam.teacher.request.TestActionRequester;
import com.obdera.yucaischoolphone.exam.teacher.view.ClassSelectDialog;
import com.obdera.yucaischoolphone.exam.teacher.view.HandleDialog;
import com.obdera.yucaischoolphone.exam.teacher.view.StatusPopupwindow;
import com.obdera.yucaischoolphone.exam.ui.InTestActivity;
import com.obdera.yucaischoolphone.sign.StatisticsActivity;
import com.obdera.yucaischoolphone.sign.entity.ClassBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySuitangceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Context context;
	private TestListAdapter adapter;
	private XListView listView;
	/**
	 * Page size sent with each list request; a page of exactly this many items is taken to mean
	 * more may follow.
	 */
	private int pageSize = 10;

	private LinearLayout emptyView;
	private TextView leftButton, titleView;
	private ImageView newTestButton;
	private ImageView filterButton;
	private StatusPopupwindow statusPopup;
	/**
	 * Status value sent with the list request: "" for all, or "0", "1" or "2" as set by
	 * statusListener.
	 */
	private String statusFilter = "";
	private HandleDialog actionDialog;
	private ExamRequestBuilder urlBuilder;
	private ClassSelectDialog classDialog;
	private TestActionRequester requester;
	/**
	 * Class ids from the last class selection, which the delete request also reuses.
	 */
	private String targetId;

	/**
	 * Set by the pull gestures so that loadScenes skips its own refresh indicator and the response
	 * knows whether to append or replace.
	 */
	private boolean refreshing, loadingMore;
	/**
	 * "0" asks for the first page; for later pages it holds the test id of the last loaded item.
	 */
	private String cursor = "0";
	private CourseItem teacherCourse;

	private List<TestItem> sceneList = new ArrayList<TestItem>();

	@SuppressLint("HandlerLeak")
	private Handler sceneHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1434 is the only message sent, from loadScenes, carrying the parsed page.
			case 1434:
				List<TestItem> tempList = (List<TestItem>) msg.obj;
				// With pageSize 10, a page of 10 items enables pull-to-load and a page of 3
				// disables it; an empty page leaves the setting unchanged.
				if (tempList != null && tempList.size() > 0) {
					// 更新lisView的状态
					if (tempList.size() == pageSize) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}

					// On a refresh, sceneList has already been cleared in onResponse, because this
					// message is handled only after that callback returns on the main thread.
					sceneList.addAll(tempList);
				}
				// 控制列表是否能下下刷新以及空状态页面的显示和消除
				if (sceneList.size() == 0) {
					setEmptyState(true);
				} else {
					setEmptyState(false);
				}
				// 刷新列表
				refreshAdapter();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Shows either the list or the empty view, never both.
	 */
	private void setEmptyState(boolean isempty) {
		if (isempty == true) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void beforeInit() {
		setContentView(R.layout.my_suitangce_activity);
	}

	@Override
	protected void initViews() {
		context = this;
		// The course may be absent; buildClassItems then yields no classes, and new tests are
		// opened with a null course.
		teacherCourse = (CourseItem) getIntent().getSerializableExtra(
				"teacherCourseBean");
		urlBuilder = new ExamRequestBuilder(this);
		requester = new TestActionRequester(this);
	}

	@Override
	protected void initData() {
		newTestButton = (ImageView) findViewById(R.id.iv_new_test);
		StateDrawables.setSelectorDrawable(this, newTestButton,
				R.drawable.stc_add_new_n, R.drawable.stc_add_new_p);
		filterButton = (ImageView) findViewById(R.id.iv_filter);
		StateDrawables.setSelectorDrawable(this, filterButton,
				R.drawable.list_filter_finish_n,
				R.drawable.list_filter_finish_p);
		ScreenUtil.expandTouchArea(filterButton, 20, 20, 100, 100);
		listView = (XListView) findViewById(R.id.xlv_test_list);
		listView.setPullLoadEnable(false);
		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText("随堂测");
		leftButton = (TextView) findViewById(R.id.bar_left);
		ScreenUtil.expandTouchArea(leftButton, 20, 40, 40, 100);
		emptyView = (LinearLayout) findViewById(R.id.no_record_ll);

		statusPopup = new StatusPopupwindow(this);
		statusPopup.setTouchable(true);
		statusPopup.setFocusable(true);
		statusPopup.setOutsideTouchable(true);
		// A non-null background lets outside touches close the popup.
		statusPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		statusPopup.setStatusListener(statusListener);
		actionDialog = new HandleDialog(this);
		Window dialogWindow = actionDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM); // 出现在底部
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = MySuitangceActivity.this.getResources()
				.getDisplayMetrics().widthPixels; // 设置dialog宽度为屏幕宽度
		dialogWindow.setAttributes(params);
		actionDialog.setListener(dialogListener);
	}


	@Override
	protected void initListeners() {
		newTestButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Reloads the first page; the old items are cleared when the response arrives.
				refreshing = true;
				cursor = "0";
				loadScenes();
			}

			@Override
			public void onLoadMore() {
				loadingMore = true;
				if (sceneList.size() > 0) {
					// For example, if the last loaded item has test id 57, the next request asks
					// for the page after 57.
					cursor = sceneList.get(sceneList.size() - 1).getTestId();
					loadScenes();
				}
			}

		}, 1446);
		requester.setListener(requestListener);
	}


	@Override
	protected void initExtras() {
		// buildClassItems runs only here, so the class list reflects the course as it was received
		// in initViews.
		classDialog = new ClassSelectDialog(this, buildClassItems(), "2");
		classDialog.setListener(classListener);
		// Binds an adapter over the still-empty list before the first load.
		refreshAdapter();
	}

	/**
	 * 由课程的班级列表构造班级选择项
	 */
	private List<DataItem> buildClassItems() {
		// Each ClassBean becomes a DataItem holding the class id and name; a missing course or
		// class list gives an empty list.
		List<DataItem> classItemList = new ArrayList<DataItem>();
		if (teacherCourse != null) {
			// classBeans是该老师这门课的所有班级
			List<ClassBean> classBeans = teacherCourse.getClassBeans();
			if (classBeans != null && classBeans.size() > 0) {
				for (ClassBean classBean : classBeans) {
					DataItem dataItem = new DataItem();
					dataItem.setDataId(classBean.getClassID());
					dataItem.setDataName(classBean.getClassName());
					classItemList.add(dataItem);
				}
			}
		}

		return classItemList;
	}

	// 班级选择弹框
	private ClassSelectDialog.ClassSelectListener classListener = new ClassSelectDialog.ClassSelectListener() {
		@Override
		public void onMultiSelected(String classes, String mode,
				String sceneName) {
			// Both selections store the chosen classes and pass the dialog's mode argument as the
			// scene id; a multi selection sends a forward (mode "2") and a split selection sends a
			// push (mode "1").
			targetId = classes;
			requester.requestAction("2", mode, targetId, sceneName);
		}

		@Override
		public void onSplitSelected(String classes, String mode,
				String sceneName) {
			targetId = classes;
			requester.requestAction("1", mode, targetId, sceneName);
		}

		@Override
		public void onSingleSelected(String mode) {
			// A single selection ignores the mode and opens the new-test screen with the course.
			Intent intent = new Intent(context, NewSuitangceActivity.class);
			intent.putExtra("teacherCourseBean", teacherCourse);
			MySuitangceActivity.this.startActivity(intent);
		}

		@Override
		public void onOutsideTouch() {
		}

		@Override
		public void onBackKey() {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads the first page; because neither flag is set, the list
		// is replaced when the response arrives.
		cursor = "0";
		loadScenes();
	}

	/**
	 * 获取随堂测列表
	 */
	private void loadScenes() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (!loadingMore && !refreshing) {
				// Only loads that were not started by a pull gesture show the refresh indicator
				// here.
				listView.startRefresh();
			}
			// Requests pageSize items after the cursor, using the current status filter.
			String url = urlBuilder.getSceneList(statusFilter, pageSize + "",
					cursor, "1");
			StringRequest strRequest = new StringRequest(url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								listView.stopRefresh();
								try {
									JSONObject object = new JSONObject(response);
									String code = object.optString("code");
									String msg = object.optString("msg");

									if ("1".equals(code)) {
										JSONArray array = object
												.optJSONArray("userSceneList");
										// Fields missing from an item become empty strings through
										// optString.
										List<TestItem> tempList = new ArrayList<TestItem>();
										if (array != null && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject jsonObject = array
														.getJSONObject(i);
												TestItem testItem = new TestItem();
												testItem.setParticipantCount(jsonObject
														.optString("joinNum"));
												testItem.setTestType(jsonObject
														.optString("cwID"));
												testItem.setStatus(jsonObject
														.optString("pushStatus"));
												testItem.setTestId(jsonObject
														.optString("sceneTeachID"));
												testItem.setTestName(jsonObject
														.optString("sceneTeachName"));
												testItem.setTotalCount(jsonObject
														.optString("totalNum"));
												tempList.add(testItem);
											}
										}

										// The handler runs only after this callback returns, so
										// the clear below happens before the new page is appended.
										Message message = Message.obtain();
										message.what = 1434;
										message.obj = tempList;
										sceneHandler.sendMessage(message);

										if (refreshing) {
											refreshing = false;
											listView.stopRefresh();
										}
										// A load-more keeps the existing items; any other load
										// clears them so that the handler's append replaces the
										// list.
										if (loadingMore) {
											loadingMore = false;
											listView.stopLoadMore();
										} else {
											if (sceneList != null) {
												sceneList.clear();
											}
										}

									} else {
										// Any code other than "1" shows the server message and
										// resets the flags; the list is left as it was.
										ToastUtil.show(context, msg);
										endLoading();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									endLoading();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure the current list is kept and the loading state ends.
								listView.stopRefresh();
								endLoading();
								ToastUtil.show(context, "获取数据失败");
							}
						});
			// The application's request queue serves all loads.
			BaseApplication.getInstance().addToRequestQueue(strRequest, "MySuitangceActivity");
		} else {
			ToastUtil.show(this, "请连接网络");
		}
	}

	/**
	 * Clears both flags; it stops the load-more indicator only for a load-more, while the callers
	 * stop the refresh indicator.
	 */
	private void endLoading() {
		if (loadingMore) {
			listView.stopLoadMore();
		}
		refreshing = false;
		loadingMore = false;
	}

	private void refreshAdapter() {
		if (adapter == null) {
			// The adapter is given sceneList itself, so later changes to the list only need
			// notifyDataSetChanged.
			adapter = new TestListAdapter(sceneList, this);
			adapter.setListener(itemListener);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void releaseResources() {
		sceneList.clear();
		// Uses the same tag as loadScenes, so only this screen's pending requests are cancelled.
		BaseApplication.getInstance().cancelPendingRequests("MySuitangceActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.iv_new_test:
			openNewTest();
			break;
		case R.id.iv_filter:
			showFilterPopup();
			break;
		default:
			break;
		}
	}

	/* ****************************按状态筛选****************************** */

	private void showFilterPopup() {
		// Marks the active filter in the popup before showing it.
		statusPopup.setSelectedValue(statusFilter);
		statusPopup.showAsDropDown(filterButton, -160, 6);
	}

	private StatusPopupwindow.OnStatusSelectedListener statusListener = new StatusPopupwindow.OnStatusSelectedListener() {

		@Override
		public void onAllSelected() {
			// Each choice stores its status value and reloads from the first page.
			statusFilter = "";
			resetAndReload();
		}

		@Override
		public void onPushedSelected() {
			statusFilter = "0";
			resetAndReload();

		}

		@Override
		public void onUnpushedSelected() {
			statusFilter = "1";
			resetAndReload();
		}

		@Override
		public void onInProgressSelected() {
			statusFilter = "2";
			resetAndReload();
		}
	};

	private void openNewTest() {
		Intent intent = new Intent(this, NewSuitangceActivity.class);
		intent.putExtra("teacherCourseBean", teacherCourse);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void resetAndReload() {
		// Nulling the adapter makes refreshAdapter bind a new one when the page arrives; the list
		// is cleared at once and the cursor is reset to "0".
		setEmptyState(false);
		statusPopup.dismiss();
		adapter = null;
		sceneList.clear();
		cursor = "0";
		loadScenes();
	}

	/*
	 * 确认删除随堂测的对话框
	 */
	private void confirmDelete(Activity activity, final String mode,
			final String id) {
		final ExitDialog dialog = new ExitDialog(context);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("确定要删除随堂测?");
		contentView.exitButton.setText("确定");
		// The confirm button sends a delete (mode "3") with the mode argument as the scene id and
		// the stored targetId, then closes the dialog; if the dialog is closed any other way,
		// nothing is sent.
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				requester.requestAction("3", mode, targetId, id);
				dialog.dismiss();
			}
		});
	}

	private TestActionRequester.ActionCallback requestListener = new TestActionRequester.ActionCallback() {
		@Override
		public void onForwarded(String categoryId, String mode) {
			ToastUtil.show(activity, "转发成功");
			// Push and forward successes both call openScene with mode "2", which leads to
			// InTestActivity.
			openScene(categoryId, mode, "2");
		}

		@Override
		public void onPushed(String testId, String status) {
			ToastUtil.show(activity, "推送成功");
			openScene(testId, status, "2");
		}

		@Override
		public void onDeleted(String testId) {
			// Removes the first item whose test id matches. The loop breaks right after the
			// remove, so the for-each iterator never moves on over the changed list. The success
			// toast shows even when no item matched.
			if (sceneList != null && sceneList.size() > 0) {
				for (TestItem test : sceneList) {
					if (testId.equals(test.getTestId())) {
						sceneList.remove(test);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
			ToastUtil.show(context, "删除成功");
		}
	};

	private HandleDialog.HandleActionListener dialogListener = new HandleDialog.HandleActionListener() {
		@Override
		public void onDelete(String sceneName, String testId) {
			actionDialog.dismiss();
			confirmDelete(MySuitangceActivity.this, sceneName, testId);
		}

		@Override
		public void onViewResult(String sceneId, String mode, String testType) {
			// Leaves the action dialog to openScene, which dismisses it before starting either
			// screen.
			openScene(sceneId, mode, testType);
		}

		@Override
		public void onEdit(TestItem bean) {
			actionDialog.dismiss();
			Intent intent = new Intent(context, NewSuitangceActivity.class);
			intent.putExtra("teacherCourseBean", teacherCourse);
			intent.putExtra("userScene", bean);
			MySuitangceActivity.this.startActivity(intent);
		}

		@Override
		public void onForward(String sceneName, String testId) {
			actionDialog.dismiss();
			// Forward opens the class dialog in state "2" and push in state "1"; forward also sets
			// the test id as the comment again after setAction has already set it.
			showClassSelect("2", testId);
			if (classDialog != null) {
				classDialog.setComment(testId);
				classDialog.setDescription(sceneName);
			}
		}

		@Override
		public void onPush(String sceneName, String testId) {
			actionDialog.dismiss();
			showClassSelect("1", testId);
			if (classDialog != null) {
				classDialog.setDescription(sceneName);
			}
		}

	};

	/**
	 * classDialog is created in initExtras, so this relies on that having run.
	 */
	protected void showClassSelect(String classState, String comment) {
		classDialog.setAction(classState, comment);
		classDialog.show();
	}

	private TestListAdapter.OnTestHandleListener itemListener = new TestListAdapter.OnTestHandleListener() {
		@Override
		public void onTestClick(String status, String testId, String testName) {
			// Hands the tapped test's id, name and status to the action dialog, with the status
			// used as its mode.
			actionDialog.setTargetId(testId);
			actionDialog.setSourceId(testName);
			actionDialog.setMode(status);
			actionDialog.show();
		}

	};

	private void openScene(String sceneId, String categoryId, String mode) {
		actionDialog.dismiss();
		// Mode "0" opens statistics, with the name defaulting to ""; any other mode opens
		// InTestActivity.
		if ("0".equals(mode)) {
			Intent intent = new Intent(activity, StatisticsActivity.class);
			intent.putExtra("title", "查看结果");
			intent.putExtra("sceneTeachID", sceneId);
			intent.putExtra("sceneTeachName", categoryId == null ? "" : categoryId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, InTestActivity.class);
			intent.putExtra("sceneTeachID", sceneId);
			intent.putExtra("sceneTeachName", categoryId);
			context.startActivity(intent);
		}
	}
}
