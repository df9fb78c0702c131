/*
 * Lists the homework of the chapter passed in under "homeworkChapter". fetchHomeworks creates a
 * WorkRequestParams with the chapter id and the handler, and the handler reads msg.obj as an
 * ArrayList<Homework> before passing it to showHomeworks. A null or empty result shows an
 * empty-state fragment; otherwise the adapter is created once and then given each new list.
 * reloadOnStart decides whether the full loading layout is shown. It is true only for the first
 * load from initExtras and false for pull-to-refresh and for the reload in onRestart. So the list
 * is fetched again each time the user comes back to this screen after it was stopped.
 */
package com.obdera.yucaischoolphone.homework.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.homework.adapter.HomeworkListAdapter;
import com.obdera.yucaischoolphone.homework.entity.Chapter;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.homework.request.WorkRequestParams;
import com.obdera.yucaischoolphone.homework.view.NoQuesFrag;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.startup.ui.LoadingView;

import java.util.ArrayList;

/**
 * 课程作业列表页面
 * 
 * 
 */

public class HomeworkListActivity extends BaseFragmentActivity{

	private XListView listView;

	private TextView backButton;
	private TextView titleView;
	private LinearLayout noContentLayout;
	private HomeworkListAdapter adapter;
	private Chapter chapter;
	private boolean reloadOnStart;
	private Handler handler;
	
	private LoadingView loadingView;
	protected LoadErrLayout loadErrLayout;// 错误加载

	private LoadingLayout loadingLayout;

	@Override
	protected void beforeInit() {
		setContentView(R.layout.act_homework_list);
	}

	@Override
	protected void initData() {
		chapter = (Chapter) getIntent().getSerializableExtra("homeworkChapter");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loading layout and the refresh header are both cleared on every message,
				// whichever one started the load.
				hideLoading();
				listView.stopRefresh();
				@SuppressWarnings("unchecked")
				ArrayList<Homework> homeworks = (ArrayList<Homework>) msg.obj;
				showHomeworks(homeworks);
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
		listView = (XListView) findViewById(R.id.lv_homework_list);
		// Load-more is disabled, so this screen only ever shows what a single request returns.
		listView.setPullLoadEnable(false);
		initErrorViews();
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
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
				// A refresh relies on the pull header as its indicator, so the full loading layout
				// is skipped.
				reloadOnStart = false;
				fetchHomeworks();
			}

			public void onLoadMore() {
			}
		}, new String[]{HomeworkListActivity.class.getSimpleName()});
	}

	@Override
	protected void initExtras() {
		titleView.setText(chapter.getChapterName()); 
		reloadOnStart = true;
		fetchHomeworks();
	}

	private void fetchHomeworks() {
		if (reloadOnStart) {
			afterInit();
		}
		// Only the constructor is called, with the chapter id and the handler whose messages feed
		// showHomeworks; the object is not kept.
		new WorkRequestParams(activity, chapter.getChapterId(), handler);
	}

	@Override
	protected void releaseResources() {

	}

	private void showHomeworks(ArrayList<Homework> homeworks) {
		// A null list and an empty list are handled the same way, by the empty-state view.
		if (homeworks == null || homeworks.size() == 0) {
			showNoContent();
		} else {
			// The list layout is hidden again when a later load brings homework.
			if (noContentLayout != null) {
				noContentLayout.setVisibility(View.GONE);
			}
			if (adapter == null) {
				adapter = new HomeworkListAdapter(activity, homeworks);
				listView.setAdapter(adapter);
			} else {
				// Later loads replace the adapter's data instead of building a new adapter.
				adapter.setHomeworks(homeworks);
			}
		}
	}

	private void showNoContent() {
		// Looked up again if it is still null, so this still works if called before initViews has
		// set it.
		if (noContentLayout == null) {
			noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		}
		noContentLayout.setVisibility(View.VISIBLE);
		NoQuesFrag mNoQuesFrag = (NoQuesFrag) getSupportFragmentManager()
				.findFragmentByTag("mNoQuesFrag");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Reuses the fragment tagged "mNoQuesFrag", so repeated empty results do not add a second
		// copy.
		if (null == mNoQuesFrag) {
			ft.add(R.id.ll_no_content,
					NoQuesFrag.newInstance("尚无作业信息", ""),
					"mNoQuesFrag");
		} else {
			ft.show(mNoQuesFrag);
		}
		// commitAllowingStateLoss lets the transaction commit even after state has been saved,
		// because results can arrive at any point in the lifecycle.
		ft.commitAllowingStateLoss();
	}

	/** 加载各种状态View */
	private void initErrorViews() {
		loadErrLayout = (LoadErrLayout)findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout)findViewById(R.id.LoadingLayout);
		loadingView = (LoadingView)findViewById(R.id.faq_LoadingView);
	}
	
	/** 页面加载前 */
	protected void afterInit() {
		loadingLayout.show();
	}

	/** 页面加载完毕 */
	protected void hideLoading() {
		loadingLayout.hide();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen refetches quietly, without the full loading layout, so the list
		// reflects changes made on later screens.
		reloadOnStart = false;
		fetchHomeworks();
	}

}
