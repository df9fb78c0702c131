/*
 * Student classroom screen that takes course and courseware ids from the launching Intent, shows
 * one radio-button tab and one pager fragment per column the user has selected, and keeps the tabs
 * and the pager in step. reload() always rebuilds the tabs. When a target column was passed in, it
 * first asks SessionRequest for the lesson list and builds pages only in parseResult, after a
 * matching lesson has filled in the ids; otherwise it builds pages at once. A page swipe clicks
 * the matching tab, and a checked tab moves the indicator and the pager. The column editor is
 * opened with request code 1, and its result triggers reload().
 */
package com.obdera.yucaischoolphone.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.widget.ToastHelper;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.ui.DownloadVideoFragment;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.student.fragment.StuAskAnswerFragment;
import com.obdera.yucaischoolphone.student.fragment.StuExamFragment;
import com.obdera.yucaischoolphone.student.fragment.StuHomeworkFragment;
import com.obdera.yucaischoolphone.student.fragment.StuTaskFragment;
import com.obdera.yucaischoolphone.student.fragment.WrongQuestionFragment;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.student.view.columnmanage.ColumnActivity;
import com.obdera.yucaischoolphone.student.view.columnmanage.ColumnManager;
import com.obdera.yucaischoolphone.student.view.columnmanage.XXFragmentStatePagerAdapter;
import com.obdera.yucaischoolphone.student.view.columnmanage.Column;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;
import com.obdera.yucaischoolphone.ts.activity.AttendClassActivity;
import com.obdera.yucaischoolphone.ts.activity.StuMarkInfoFragment;
import com.obdera.yucaischoolphone.ts.activity.SessionRequest;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生版课堂主界面
 */

public class StudentCourseActivity extends BaseUIFragmentActivity implements SessionRequest.SessionCallback {
	/**
	 * Looked up by the same view id as tabScrollView, so both fields hold the same view.
	 */
	HorizontalScrollView headerScrollView;
	NoPreloadViewPager viewPager;
	XXFragmentStatePagerAdapter pagerAdapter;
	/**
	 * Selected columns in display order; tab j and view id tabIdBase + j come from columns.get(j).
	 */
	List<Column> columns;
	String courseId;
	public String cwId, cwareId, boardId, cwName, className, teacherName, cwUrl, eduSubjectName;
	/**
	 * Set only when a column with id 1 is built; handleBack uses it to close that fragment's popup
	 * before finishing.
	 */
	private DownloadVideoFragment downloadVideoFragment;
	private LinearLayout editLayout;
	/**
	 * Passed to the pager adapter when it is first made; createFragments clears and refills this
	 * same list, and setupPagerAdapter then calls notifyDataSetChanged.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Id of the column to open first; 0 means none was requested, which also skips the session
	 * request in reload().
	 */
	public int columnId = 0;

	private List<String> titles = new ArrayList<String>();
	private LinearLayout tabContainer;
	private RadioGroup tabGroup;
	private ImageView indicator; // 游标
	/**
	 * Left x of the last selected tab, used as the start point of the next indicator slide.
	 */
	private float indicatorOffset;
	private HorizontalScrollView tabScrollView;
	/**
	 * Tab j gets view id 1000 + j, so tab 2 has id 1002 and pager position 1002 - 1000 = 2.
	 */
	private int tabIdBase = 1000;

	@Override
	protected void initData() {
		LogUtil.d("学生课堂");
		Intent intent = getIntent();
		// Extra keys are read exactly as sent, including "broadID" for boardId.
		courseId = intent.getStringExtra("courseID");
		cwId = intent.getStringExtra("cwID");
		cwareId = intent.getStringExtra("cwareID");
		boardId = intent.getStringExtra("broadID");
		cwName = intent.getStringExtra("cwName");
		// Read from the same "cwName" extra as cwName, so both start with the same value.
		className = intent.getStringExtra("cwName");
		teacherName = intent.getStringExtra("teacherName");
		cwUrl = intent.getStringExtra("cwURL");
		eduSubjectName = intent.getStringExtra("eduSubjectName");

		columnId = intent.getIntExtra("columnId", 0);
		// reload() builds tabs into tabContainer and moves viewPager, so it relies on initViews
		// having already assigned these views.
		reload();
	}

	@Override
	protected void initViews() {
		headerScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		viewPager = (NoPreloadViewPager) findViewById(R.id.viewpager_no_reload);
		editLayout = (LinearLayout) findViewById(R.id.tv_edit);
		tabContainer = (LinearLayout) findViewById(R.id.lay);
		indicator = (ImageView) findViewById(R.id.img1);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		ViewGroup.LayoutParams params = editLayout.getLayoutParams();
		// Fixes the edit bar at 48dp, for example 96 px at density 2.0.
		params.height = dpToPx(48);
		editLayout.setLayoutParams(params);
		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(new Intent(StudentCourseActivity.this, ColumnActivity.class), 1);
			}
		});

	}

	@Override
	protected void initListeners() {

	}

	/**
	 * Tabs are rebuilt first so tab views exist before any page is selected. With a target column,
	 * pages wait for the server's lesson data; without one, they are built from the Intent values.
	 */
	private void reload() {
		loadColumns();
		if (columnId != 0) {
			LoadingDialog.show(this, "加载中。。。");
			SessionRequest requester = new SessionRequest();
			// The reply arrives in parseResult or onFailure, and both dismiss the loading dialog
			// shown above.
			requester.requestSession(this);

		} else {
			setupPages();
		}

	}

	/**
	 * The order matters: fragments must exist before the adapter sees the list, and the page can
	 * only be selected once the adapter is set.
	 */
	private void setupPages() {
		createFragments();
		setupPagerAdapter();
		selectCurrentPage();
		LogUtil.d(className);
	}

	private void loadColumns() {
		ColumnManager manager = ColumnManager.getInstance(ModelApplication.getInstance().getColumnManager());
		this.columns = manager.getSelectedColumns();
		setupTabs();
	}

	/**
	 * Each column gets a Bundle with its id and title plus the ids its fragment takes; column ids
	 * 1 to 9 each add one fragment, and any other id adds none. Key spellings differ between cases
	 * ("cwid" vs "cwID", "boardID" vs "broadID"), so copy them exactly when editing.
	 */
	private void createFragments() {
		fragments.clear();
		int count = columns.size();
		for (int i = 0; i < count; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("id", columns.get(i).getId());
			bundle.putString("title", columns.get(i).getName());
			switch (columns.get(i).getId()) {
			case 1:
				downloadVideoFragment = new DownloadVideoFragment();
				bundle.putString("classTitle", className);
				bundle.putString("cwareID", cwareId);
				bundle.putString("cwareurl", cwUrl);
				bundle.putString("cwid", cwId);
				bundle.putString("boardID", boardId);
				bundle.putString("courseID", courseId);
				bundle.putString("eduSubjectName", eduSubjectName);
				bundle.putString("teacherName", teacherName);
				downloadVideoFragment.setArguments(bundle);
				fragments.add(downloadVideoFragment);
				break;
			case 2:
				StuHomeworkFragment homeWork = new StuHomeworkFragment();
				bundle.putString("courseID", courseId);
				bundle.putString("cwID", cwId);
				bundle.putString("cwareID", cwareId);
				homeWork.setArguments(bundle);
				fragments.add(homeWork);
				break;
			case 3:
				bundle.putString("courseID", courseId);
				bundle.putString("cwID", cwId);
				bundle.putString("cwareID", cwareId);
				bundle.putString("broadID", boardId);
				StuTaskFragment stuTaskFragment = new StuTaskFragment();
				stuTaskFragment.setArguments(bundle);
				fragments.add(stuTaskFragment);
				break;
			case 4:
				bundle.putString("cwID", cwId);
				bundle.putString("cwareID", cwareId);
				StuExamFragment stuExamFragment = new StuExamFragment();
				stuExamFragment.setArguments(bundle);
				fragments.add(stuExamFragment);
				break;
			case 5:
				bundle.putString("broadID", boardId);
				bundle.putString("cwareID", cwareId);
				bundle.putString("courseID", courseId);
				bundle.putString("cwID", cwId);
				bundle.putString("cwName", cwName);

				StuAskAnswerFragment askAnswerFragment = new StuAskAnswerFragment();
				askAnswerFragment.setArguments(bundle);
				fragments.add(askAnswerFragment);
				break;
			case 6:
				StuMarkInfoFragment markInfo = new StuMarkInfoFragment();
				bundle.putString("cwID", cwId);
				bundle.putString("cwareID", cwareId);
				bundle.putString("courseID", courseId);
				bundle.putString("courseName", cwName);
				markInfo.setArguments(bundle);
				fragments.add(markInfo);
				break;
			case 7:
				// Added to the Fragment list, so this type is used as a pager page; courseId goes
				// in through a field rather than the Bundle.
				AttendClassActivity attend = new AttendClassActivity();
				attend.setArguments(bundle);
				attend.courseId = courseId;
				fragments.add(attend);
				break;
			// Ids 8 and 9 both use WrongQuestionFragment, told apart only by mode "0" and "1".
			case 8:
				WrongQuestionFragment wrongQuestion = new WrongQuestionFragment();
				wrongQuestion.setArguments(bundle);
				wrongQuestion.courseId = courseId;
				wrongQuestion.cwareId = cwareId;
				wrongQuestion.cwId = cwId;
				wrongQuestion.mode = "0";
				fragments.add(wrongQuestion);
				break;
			case 9:
				WrongQuestionFragment paperQuestion = new WrongQuestionFragment();
				paperQuestion.setArguments(bundle);
				paperQuestion.courseId = courseId;
				paperQuestion.cwareId = cwareId;
				paperQuestion.cwId = cwId;
				paperQuestion.mode = "1";
				fragments.add(paperQuestion);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转到指定fragment
	 */
	public void selectCurrentPage() {
		// Opens the page whose column id equals columnId; matchTarget stays true only when no
		// column matched, for example with columnId 0, and then page 0 is shown.
		int count = columns.size();
		boolean matchTarget = true;
		for (int i = 0; i < count; i++) {
			if (columnId == columns.get(i).getId()) {
				matchTarget = false;
				viewPager.setCurrentItem(i);
				break;
			}
		}
		if (matchTarget) {
			viewPager.setCurrentItem(0);
		}
	}

	private void setupPagerAdapter() {
		// The first call creates the adapter and page listener; later calls reuse them with the
		// refilled list.
		if (pagerAdapter == null) {
			pagerAdapter = new XXFragmentStatePagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(pageChangeListener);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A swipe to page p clicks the tab with id tabIdBase + p, which runs checkedChangeListener and
	 * selectTab so the indicator follows the swipe.
	 */
	public NoPreloadViewPager.PageChangeListener pageChangeListener = new NoPreloadViewPager.PageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int positon, float position, int arg) {

		}

		// Relies on a tab existing for every pager position.
		@Override
		public void onPageSelected(int position) {
			((RadioButton) findViewById(tabIdBase + position)).performClick();
		}
	};

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's checked id rather than the checkedId argument; both name the newly
			// checked tab.
			int radioButtonId = group.getCheckedRadioButtonId();
			// 根据ID获取RadioButton的实例
			RadioButton rb = (RadioButton) findViewById(radioButtonId);
			// The view id is passed as the position; selectTab subtracts tabIdBase to get the page
			// index.
			selectTab(rb, radioButtonId);
		}
	};

	/**
	 * Rebuilds the tab row from scratch on each reload; the offset resets to 0 because the first
	 * tab starts checked at the left edge.
	 */
	private void setupTabs() {
		indicatorOffset = 0;
		titles.clear();
		tabContainer.removeAllViews();
		for (int i = 0; i < columns.size(); i++) {
			titles.add(columns.get(i).getName());
		}
		tabGroup = new RadioGroup(this);
		tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tabGroup.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.addView(tabGroup);
		// 循环加入切换按钮(RadioButton)
		for (int j = 0; j < titles.size(); j++) {
			RadioButton rb = new RadioButton(this);
			rb.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 17.0F);
			rb.setLayoutParams(params);
			rb.setGravity(Gravity.CENTER);
			// Padding is in raw pixels, not dp.
			rb.setPadding(30, 15, 30, 15);
			rb.setId(tabIdBase + j);// 设置ID，以数组顺序设置ID
			rb.setTextSize(16);
			rb.setText(titles.get(j));
			rb.setTextColor(this.getResources().getColorStateList(R.color.radiobtn_selector));
			rb.setTag(titles.get(j));
			if (j == 0) {
				// Checked before the listener is attached further down, so building the tabs does
				// not call selectTab.
				rb.setChecked(true);
				float textWidth = rb.getPaint().measureText(titles.get(j));
				// Indicator width is the text width plus the left padding twice, for example 64 +
				// 30 + 30 = 124 px.
				indicator.setLayoutParams(new LinearLayout.LayoutParams((int) textWidth + rb.getPaddingLeft()
						+ rb.getPaddingLeft(), 8));
			}

			tabGroup.addView(rb);
		}

		tabGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	// 移动游标到选中的标签并切换页面
	private void selectTab(RadioButton tab, int position) {
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(new TranslateAnimation(indicatorOffset, tab.getLeft(), 0, 0));
		animation.setFillBefore(true);
		// Fill-after keeps the indicator drawn at the end of the slide once the 300 ms animation
		// finishes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		indicator.startAnimation(animation);
		// Passing false makes the pager jump without a scroll animation.
		viewPager.setCurrentItem(position - tabIdBase, false);

		indicatorOffset = tab.getLeft();
		// Scrolls so the tab sits 50 px from the left edge, for example left 400 gives scroll 350.
		tabScrollView.smoothScrollTo((int) indicatorOffset - 50, 0);

		// After the first selection, the indicator takes the tab's full width instead of text plus
		// padding.
		indicator.setLayoutParams(new LinearLayout.LayoutParams(tab.getRight() - tab.getLeft(), 8));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 from the column editor is handled; result code 2 goes back to the
		// first tab and reloads.
		switch (requestCode) {
		case 1:
			if (resultCode == 2) {
				((RadioButton) findViewById(tabIdBase + 0)).performClick();
				reload();
			} else if (resultCode == RESULT_OK) {
				// This local columnId hides the field; -1 means the editor sent no column.
				int columnId = data.getIntExtra("columnId", -1);
				// The field changes only when a target was already set, so a screen opened without
				// one keeps building pages directly.
				if (this.columnId != 0 && columnId != -1) {
					this.columnId = columnId;
				}
				// Tabs are rebuilt at once inside reload(), so the loop below can click a tab
				// before any server reply arrives.
				reload();
				int count = columns.size();
				for (int i = 0; i < count; i++) {
					if (columnId == columns.get(i).getId()) {
						((RadioButton) findViewById(tabIdBase + i)).performClick();
						break;
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_course_student, null);
	}

	/**
	 * Rounds to the nearest pixel, for example 48dp at density 1.5 gives 72.
	 */
	int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	@Override
	protected void afterInit() {
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		handleBack();
	}

	/**
	 * The first back press closes an open video popup; a later one finishes the screen.
	 */
	private void handleBack() {
		if (downloadVideoFragment != null) {
			if (downloadVideoFragment.getPopupWindow() != null && downloadVideoFragment.getPopupWindow().isShowing()) {
				downloadVideoFragment.getPopupWindow().dismiss();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Success needs a non-empty reply with code "1" and a lesson that matches: by cwId when
	 * courseId is empty, otherwise by courseID. Without a match, or when parsing throws, no pages
	 * are built.
	 */
	@Override
	public void parseResult(String result) {
		LoadingDialog.dismiss(this);
		if (!android.text.TextUtils.isEmpty(result)) {
			try {
				Gson factory = new Gson();
				LessonListBean entity = factory.fromJson(result, LessonListBean.class);
				if (entity != null && "1".equals(entity.code)) {
					for (LessonListBean.LessonDetail detail : entity.cwList) {
						if (TextUtils.isEmpty(courseId)) {
							if (detail.cwId.equals(cwId)) {
								CourseDetailStore.setCourseDetail(factory.toJson(detail));
								courseId = detail.courseID;
								cwId = detail.cwId;
								// Appending "" turns the parsed value into a String.
								cwareId = detail.cwareId + "";
								boardId = detail.boardID + "";
								// The board id is also saved in app preferences under "boardID".
								AppPreferences.getInstance().saveString("boardID", "" + boardId);
								cwName = detail.cwName;
								className = detail.cwName;
								teacherName = detail.teacherName;
								cwUrl = detail.cwURL;
								eduSubjectName = detail.eduSubjectName;
								setupPages();
								break;
							}
						} else {
							if (detail.courseID.equals(courseId)) {
								CourseDetailStore.setCourseDetail(factory.toJson(detail));
								courseId = detail.courseID;
								cwId = detail.cwId;
								cwareId = detail.cwareId + "";
								boardId = detail.boardID + "";
								AppPreferences.getInstance().saveString("boardID", "" + boardId);
								cwName = detail.cwName;
								className = detail.cwName;
								teacherName = detail.teacherName;
								cwUrl = detail.cwURL;
								eduSubjectName = detail.eduSubjectName;
								setupPages();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any parse or field error is caught here and shown as a load-failure toast.
				e.printStackTrace();
				ToastHelper.show(this, "加载失败");
			}
		}
	}

	/**
	 * The failure message is shown as is, and no pages are built on this path.
	 */
	@Override
	public void onFailure(String msg) {
		LoadingDialog.dismiss(this);
		ToastHelper.show(this, msg);
	}
}
