/*
 * Shows the saved answer records for the homework passed in under "homework", with pull-to-refresh
 * and paging. Every load goes through WorkRecordLoader, which gets the homework's workId, the
 * handler and an optional record id. The handler reads msg.obj as an ArrayList<HomeworkRecord>.
 * Paging passes the smallest workCurveId loaded so far, and load-more stays enabled only while a
 * batch holds 20 or more records. The loadingMore flag is set by refresh, not by load-more, and
 * tells showRecords to replace the list instead of appending to it. Tapping a record opens
 * DoQuestionActivity with that record's details.
 */
package com.obdera.yucaischoolphone.homework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.homework.adapter.HomeworkRecordAdapter;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.homework.entity.HomeworkRecord;
import com.obdera.yucaischoolphone.homework.request.WorkRecordLoader;
import com.obdera.yucaischoolphone.homework.view.NoQuesFrag;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.startup.ui.LoadingView;

import java.util.ArrayList;

/**
 * 功能：作业做题记录
 * 
 */
public class HomeworkExamRecordActivity extends BaseFragmentActivity {
	private TextView titleView;// 标题；
	private TextView backButton;// 返回按钮
	
	private XListView listView;
	private HomeworkRecordAdapter adapter;
	private Homework homework;
	private boolean loadingMore;
	private Handler handler;
	private LinearLayout noContentLayout;
	/**
	 * The accumulated list behind the adapter. The adapter is built on this same object, and item
	 * clicks index it.
	 */
	ArrayList<HomeworkRecord> records = new ArrayList<HomeworkRecord>();
	private LoadingView loadingView;
	protected LoadErrLayout loadErrLayout;// 错误加载

	private LoadingLayout loadingLayout;

	@Override
	protected void beforeInit() {
		setContentView(R.layout.act_homework_record_list);
	}

	@Override
	protected void initData() {
		homework = (Homework) getIntent().getSerializableExtra("homework");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message, empty or not, ends the refresh header and hides the loading
				// layout.
				listView.stopRefresh();
				hideLoading();
				@SuppressWarnings("unchecked")
				ArrayList<HomeworkRecord> records = (ArrayList<HomeworkRecord>) msg.obj;
				// A batch of 20 or more enables pull-to-load; for example, 20 records enable it,
				// while 7 records or a null list disable it.
				if (records != null && records.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				showRecords(records);
			}
		};

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void initViews() {
		backButton = (TextView) findViewById(R.id.leftButton);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		listView = (XListView) findViewById(R.id.lv_homework_record_list);
		listView.setPullLoadEnable(true);
		initErrorViews();
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		
	}
	
	private void showNoRecords() {
		noContentLayout.setVisibility(View.VISIBLE);
		NoQuesFrag mNoQuesFrag = (NoQuesFrag) getSupportFragmentManager()
				.findFragmentByTag("mNoQuesFrag");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Reuses the fragment tagged "mNoQuesFrag" if one exists, so repeated empty results do not
		// stack copies.
		if (null == mNoQuesFrag) {
			ft.add(R.id.ll_no_content,
					NoQuesFrag.newInstance("尚无做题记录", "动起来去做题吧"),
					"mNoQuesFrag");
		} else {
			ft.show(mNoQuesFrag);
		}
		if (!isFinishing()) {
			// Results arrive asynchronously and may come after state is saved;
			// commitAllowingStateLoss avoids the IllegalStateException that commit would throw,
			// and the isFinishing check skips the commit on a closing screen.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});
		// 下拉刷新的事件
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// true here makes the next showRecords clear the old records before adding the
				// refreshed batch.
				loadingMore = true;
				loadWorkRecords(null);
			}

			public void onLoadMore() {
				loadingMore = false;
				// Requests records older than the smallest id loaded: with ids 41, 38 and 40 it
				// sends "38"; with no records it sends "-1".
				loadWorkRecords(findMinId(records) + "");
			}
		}, new String[]{HomeworkExamRecordActivity.class.getSimpleName()});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before indexing records, so position
				// 1 maps to the first record.
				HomeworkRecord record = records.get(position-1);
				Intent intent = new Intent(HomeworkExamRecordActivity.this,DoQuestionActivity.class);
				intent.putExtra("recordType", "3");
				intent.putExtra("cmd", 1);
				// workCurveID is sent as a string, while the other fields keep their getter types.
				intent.putExtra("workCurveID", record.getWorkCurveId()+"");
				intent.putExtra("siteCourseID", record.getSiteCourseId());
				intent.putExtra("title", record.getWorkName());
				intent.putExtra("spendTime", record.getSpendTime());
				intent.putExtra("accuracy", record.getRightRate());
				intent.putExtra("cwID", record.getCwId());
				intent.putExtra("locationDesc", "2");
				startActivity(intent);
			}
			
		});

	}

	@Override
	protected void initExtras() {
		titleView.setText(homework.getWorkName());
		afterInit();
		// The first load passes a null id, the same as a refresh.
		loadWorkRecords(null);
	}


	private void loadWorkRecords(String wkid) {

		new WorkRecordLoader(activity, homework.getWorkId()+"", handler, wkid)
				.loadWorkRecords();

	}

	/**
	 * -1 marks "nothing seen yet", so the first record always sets id and an empty list returns
	 * -1.
	 */
	private int findMinId(ArrayList<HomeworkRecord> list) {
		int id = -1;
		for (HomeworkRecord r : list) {
			if (id == -1 || id > r.getWorkCurveId()) {
				id = r.getWorkCurveId();
			}
		}
		return id;
	}

	@Override
	protected void releaseResources() {

	}

	private void showRecords(ArrayList<HomeworkRecord> records) {
		if (loadingMore) {
			// Only a refresh empties the list, and the flag is reset so that later load-more
			// batches append.
			this.records.clear();
			loadingMore = false;
		}
		if (records != null) {
			this.records.addAll(records);
		}

		// Hidden first, then shown again by showNoRecords when nothing has been accumulated.
		noContentLayout.setVisibility(View.GONE);
		if (this.records.size() == 0) {
			showNoRecords();
		} else if (adapter == null) {
			adapter = new HomeworkRecordAdapter(activity, this.records);
			listView.setAdapter(adapter);
		} else {
			// Hands the adapter the same list object it already holds, after it has been changed
			// in place.
			adapter.setRecords(this.records);
		}

	}
	/** 加载各种状态View */
	private void initErrorViews() {
		loadErrLayout = (LoadErrLayout)findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout)findViewById(R.id.LoadingLayout);
		loadingView = (LoadingView)findViewById(R.id.faq_LoadingView);
	}
	
	/** 页面加载前 */
	protected void afterInit() {
		// Shows the full-page loading layout; only the first load calls this, and hideLoading is
		// called on every handler message.
		loadingLayout.show();
	}

	/** 页面加载完毕 */
	protected void hideLoading() {
		loadingLayout.hide();
	}
}
