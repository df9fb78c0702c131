/*
 * Shows the chapters of the course passed in under "homeworkcourse" and opens the homework list
 * for a chapter the user taps. fetchChapters requests the chapter list over the network and parses
 * it on the response callback. Every result reaches the UI through the handler: a parsed list
 * arrives as message 1519, and a network error sends 1506, which falls back to the local chapter
 * cache. The cache path posts 1219 when it finds chapters and 1206 when it finds none. pullRefresh
 * decides whether a load is shown with the list's refresh header or with a progress dialog.
 */
package com.obdera.yucaischoolphone.homework.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.InputStreamRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.homework.adapter.ChapterAdapter;
import com.obdera.yucaischoolphone.homework.dao.HomeworkDao;
import com.obdera.yucaischoolphone.homework.entity.Chapter;
import com.obdera.yucaischoolphone.homework.entity.Course2;
import com.obdera.yucaischoolphone.homework.parser.ChapterListParser;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 课程作业的章节页面
 */

public class HomeworkChapterActivity extends BaseUIActivity  {

	private ChapterAdapter adapter;
	private XListView listView;

	protected Course2 course;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Shows the chapters field as it is: loadChaptersFromCache has already stored the
			// cached list there before posting this message.
			case 1219:
				showChapters(chapters);
				break;
			case 1206:
				ToastUtil.show(HomeworkChapterActivity.this, "获取数据失败");
				break;
			case 1519:
				// The parsed list travels in msg.obj and is stored in chapters, because the item
				// click handler indexes that field.
				chapters = (List<Chapter>) msg.obj;
				showChapters(chapters);
				break;
			case 1506:
				// A network failure falls back to cached chapters, which then posts either 1219 or
				// 1206.
				loadChaptersFromCache();
				break;
			default:
				break;
			}
		}
	};

	private List<Chapter> chapters;
	private HomeworkRequestBuilder dataManager;
	private String courseName;
	private boolean pullRefresh;

	@Override
	protected View createContentView() {
		View view = View.inflate(this, R.layout.homework_chapter_activity,
				null);
		return view;
	}

	@Override
	protected void initData() {
		dataManager = new HomeworkRequestBuilder(this);

		// Assumes the starting intent carries a Course2 under "homeworkcourse"; without it course
		// is null and the next line throws.
		course = (Course2) getIntent().getSerializableExtra("homeworkcourse");
		courseName = course.getCwName();
		titleBar.setTitle(courseName);

		
	}

	@Override
	protected void initViews() {
		// Load-more is turned off because the whole chapter list comes back in one response.
		listView = (XListView) findViewById(R.id.xl_homework_chapter);
		// 不允许上啦更新
		listView.setPullLoadEnable(false);

	}

	@Override
	protected void initListeners() {
		titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// 下拉更新
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Set before fetching so fetchChapters skips the progress dialog and
				// stopLoadingIndicator ends the refresh header instead.
				pullRefresh = true;
				fetchChapters();
			}

			public void onLoadMore() {
			}
		}, 121207);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before indexing chapters, so
				// position 1 maps to the first chapter.
				Chapter chapter = chapters.get(position - 1);
				// getQuestionCount must hold a decimal integer string, or parseInt throws
				// NumberFormatException; chapters with a count of zero only show a toast.
				if (chapter != null && Integer.parseInt(chapter.getQuestionCount()) > 0) {
					isChapterDownloaded(chapter);
					// Only an open flag of exactly "1" opens the chapter; any other value,
					// including null, shows the not-yet-open toast.
					if ("1".equals(chapter.getOpenStart())) {
						Intent intent = new Intent(HomeworkChapterActivity.this,
								HomeworkListActivity.class);
						intent.putExtra("homeworkChapter", chapter);
						startActivity(intent);
					} else {
						ToastUtil.show(activity, "暂未开通");
					}

				} else {
					ToastUtil.show(HomeworkChapterActivity.this, "本章节没有习题");
				}

			}
		});

		loadErrLayout.setRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetchChapters();

			}
		});
	}

	@Override
	protected void initExtras() {
		fetchChapters();
	}

	private void showChapters(List<Chapter> chapters) {
		// The adapter is rebuilt from the given list on every call and then attached to the list.
		adapter = new ChapterAdapter(chapters, this);
		listView.setAdapter(adapter);

	}

	/**
	 * The cache is keyed by the current user id and the course's cwareId as a string. This runs
	 * both on the offline path and from the handler after a request error.
	 */
	private void loadChaptersFromCache() {

		//从数据库读取章节
		chapters = HomeworkDao.queryChapters(PageExtra.getUid(), course.getCwareId() + "");
		if (chapters != null && chapters.size() > 0) {
			handler.sendEmptyMessage(1219);
		} else {
			handler.sendEmptyMessage(1206);
		}

	}

	private void fetchChapters() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// 如果不是下啦刷新,则显示弹出框
			if (!pullRefresh) {
				showProgress();
			}

			// The request URL depends only on the course's cwareId.
			String url = dataManager.buildMyVideoRequest(course.getCwareId() + "");
			InputStreamRequest request = new InputStreamRequest(url,
					new Response.Listener<InputStream>() {

						@Override
						public void onResponse(InputStream is) {
							// The indicator is stopped before parsing, so the dialog or refresh
							// header ends before the list is handed to the handler.
							stopLoadingIndicator();

							ChapterListParser parser = new ChapterListParser(
									course.getCwareId());
							List<Chapter> list = parser.parse(is);

							// 通知主界面更新
							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 1519;
							handler.sendMessage(msg);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							stopLoadingIndicator();

							// The error layout is shown and the cache fallback is still tried, so
							// cached chapters can load behind it.
							loadErrLayout.setErrVisible(true);
							handler.sendEmptyMessage(1506);
						}

					});

			// The tag matches the one that releaseResources cancels, so a request still pending
			// when the screen is released is dropped.
			BaseApplication.getInstance().addToRequestQueue(request, "HomeworkChapterActivity");

		} else {
			// 停止下啦刷新
			if (pullRefresh) {
				listView.stopRefresh();
			}
			// When offline, the cache is read directly and a toast asks the user to connect.
			loadChaptersFromCache();

			ToastUtil.show(activity, "请连接网络");
		}

	}

	private void stopLoadingIndicator() {
		if (pullRefresh) {
			// 结束下啦刷新
			listView.stopRefresh();
		} else {
			dismissProgress();
		}
	}

	@Override
	protected void releaseResources() {
		BaseApplication.getInstance().cancelPendingRequests("HomeworkChapterActivity");

		super.releaseResources();
	}

	/**
	 * Builds filesDir/cwId/courseId-chapterId and reports whether that directory exists. For
	 * example, cwId "12", courseId "3" and chapterId "7" give ".../files/12/3-7".
	 */
	private boolean isChapterDownloaded(Chapter chapter) {
		String dirName = getFilesDir().getAbsolutePath() + "/" + course.getCwId()
				+ "/" + chapter.getCourseId() + "-" + chapter.getChapterId();
		File dir = new File(dirName);
		return dir.exists();
	}
}
