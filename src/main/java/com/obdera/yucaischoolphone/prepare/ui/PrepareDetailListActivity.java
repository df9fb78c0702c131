/*
 * Shows one prepared lesson's details: its activity list, two daily-task lists and a homework
 * list, all loaded from the server by prepare ID with a signed request. initData takes the IDs
 * from the "lesson" extra or from plain intent extras and stores them in AppPreferences, which act
 * as the fallback whenever prepareId is empty. It then wires the views and sets editMode and the
 * visibility of the three image buttons from the user's role, the sklb flag and isOver. Each
 * successful loadPrepareDetail rebuilds the activity adapter, refills the task and homework
 * adapters and rewrites the add dialog's ID string. Tapping an activity either opens a link,
 * routes to an activity screen by type and current state, or fetches a server IP whose event-bus
 * post reaches getIpCome, which then opens the resource.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.UserRole;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.popup.ClassSelectPopup;
import com.obdera.yucaischoolphone.dialog.PrepareLessonDialog;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.yucaischoolphone.golessons.ui.lessontest.LessonTestAct;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.adapter.ActivityListAdapter;
import com.obdera.yucaischoolphone.prepare.adapter.TaskListAdapter;
import com.obdera.yucaischoolphone.prepare.entity.DetailEntity;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.entity.Question;
import com.obdera.yucaischoolphone.prepare.entity.SelectedResourceAction;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ActivityDetailView;
import com.obdera.yucaischoolphone.prepare.view.CourseEventsDialog;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.sign.StatisticsActivity;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;
import com.obdera.yucaischoolphone.teacher.adapter.HomeworkListAdapter;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Implements OnPublishListener so that the homework adapter can trigger onPublishSuccess, which
 * reloads the whole detail page.
 */
public class PrepareDetailListActivity extends BaseActivity implements
		HomeworkListAdapter.OnPublishListener {
	private Activity hostActivity;
	PullToRefreshScrollView refreshScrollView;
	private TextView titleView;
	private TextView leftButton;
	private TextView rightButton;
	private EditText lessonNameEdit;
	private ListView classListView;
	private ImageView noDataImage;
	private TextView classTitleView;
	private ActivityListAdapter activityAdapter;
	/**
	 * Replaced by the parsed server list on every successful load. It is the data behind the
	 * activity adapter and the source read by buildActivityIds.
	 */
	private List<GsonLesson.ActivityListEntity> activityList = new ArrayList<GsonLesson.ActivityListEntity>();
	private String courseName;
	private String unitName;
	private String siteCourseId;
	private Lesson lesson;
	String prepareId;
	String syllabusId;
	String lessonTitle;
	/**
	 * A string code, "0", "1" or "2", taken from the lesson or the intent. In initData it decides
	 * editMode and which of the three image buttons are shown.
	 */
	String isOver;
	// 备课页面类型
	String pageType;
	/**
	 * Read from the boolean "sklb" extra, which defaults to false. It selects which of the two
	 * isOver-to-editMode mappings in initData applies.
	 */
	boolean isSklb;
	/**
	 * Holds "0", "1" or "2". Only "2" makes the title focusable and lets saveAndExit upload a
	 * changed title. loadPrepareDetail passes it through Integer.valueOf, so it is expected to
	 * hold a digit string by the time a load succeeds.
	 */
	String editMode;
	String stepsNum;
	String cwName;
	String courseId;
	String cwId;
	String cwareId;
	private ClassSelectPopup popupWindow;
	private String serverIp;
	/**
	 * Set on every tap in the activity list and read again in getIpCome when the server IP
	 * arrives. It must therefore still refer to the tapped resource when that event comes back.
	 */
	GsonLesson.ActivityListEntity selectedActivity;
	/**
	 * Performs the server writes from this screen: changing a detail's type, submitting new
	 * details and updating the prepare theme.
	 */
	DetailSubmitter detailService;

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveAndExit();
		}
	};

	/**
	 * When asked to act on an activity, this resolves prepareId with the same preference fallback
	 * as the rest of the class. It calls changeDetailType only if an ID was found; otherwise the
	 * action is silently dropped.
	 */
	ActivityDetailView.OnDetailActionListener detailActionListener = new ActivityDetailView.OnDetailActionListener() {
		@Override
		public void onActivityAction(GsonLesson.ActivityListEntity entity, int position) {
			if (TextUtils.isEmpty(prepareId)) {
				prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
			}
			if (!TextUtils.isEmpty(prepareId)) {
				detailService.changeDetailType(entity.getDetailID(), entity.getDetailType(),
						prepareId, entity.getType(), PrepareDetailListActivity.this);
			}
		}

		@Override
		public void onQuestionAction(Question question, int position, int index) {
		}
	};

	@Override
	protected void beforeInit() {
		setContentView(R.layout.lesson_info_layout);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		Logger2.logDebug(">] PrepareDetailListActivity");
		detailService = new DetailSubmitter();
		hostActivity = this;
		// Values from the Lesson object take precedence. The intent extras below only fill in
		// fields that are still empty, so a lesson with an empty prepare ID falls back to the
		// "prepareID" extra.
		lesson = (Lesson) this.getIntent().getSerializableExtra("lesson");
		String classListFromIntent = getIntent().getStringExtra("classList");
		if (!TextUtils.isEmpty(classListFromIntent)) {
		    //将可选班级列表存起来
		    AppPreferences.getInstance().saveString("classList", classListFromIntent);
		}
		if (lesson != null) {
			syllabusId = lesson.getLessonID();
			prepareId = lesson.getPrepareID();
			isOver = lesson.getIsOver();
			lessonTitle = lesson.getLessonTitle();
			stepsNum = lesson.getStepsNum();
		}
		if (TextUtils.isEmpty(syllabusId)){
			syllabusId = getIntent().getStringExtra("syllabusID");
		}
		if (TextUtils.isEmpty(prepareId)){
			prepareId = getIntent().getStringExtra("prepareID");
		}
		if (TextUtils.isEmpty(isOver)){
			isOver = getIntent().getStringExtra("isOver");
		}
		if (TextUtils.isEmpty(stepsNum)){
			stepsNum = getIntent().getStringExtra("stepsNum");
		}
		if(TextUtils.isEmpty(lessonTitle)){
			lessonTitle = getIntent().getStringExtra("lessonTitle");
		}
		// pageType is handed to all three list adapters, as their source or sendTarget, so the
		// lists know which page they were opened from.
		pageType = getIntent().getStringExtra("pageType");
		isSklb = getIntent().getBooleanExtra("sklb", false);
		cwName = getIntent().getStringExtra("cwName");
		courseId = getIntent().getStringExtra("courseID");
		cwareId = getIntent().getStringExtra("cwareID");
		cwId = getIntent().getStringExtra("cwID");
		// These are written on every entry. The "xjbk_prepareID" value is the fallback that
		// loadPrepareDetail, saveAndExit, onActivityResult and the detail listener read when prepareId is
		// empty.
		AppPreferences.getInstance().saveString("xjbk_courseID", courseId);
		AppPreferences.getInstance().saveString("xjbk_cwareID", cwareId);
		AppPreferences.getInstance().saveString("xjbk_prepareID", prepareId);
		AppPreferences.getInstance().saveString("xjbk_syllabusID", syllabusId);

		// The title bar also serves as the anchor for the class-selection popup opened by the
		// right button.
		titleBarLayout = (LinearLayout) findViewById(R.id.titlebar);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		rightButton.setText("班级");
		rightButton.setTextColor(getResources().getColor(
				R.color.c_title_bar_bg_color));
		leftButton = (TextView) this.findViewById(R.id.leftButton);
		// Enlarges the tap area of both title buttons by 80 on every side without changing their
		// drawn size.
		ScreenUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
		ScreenUtil.expandTouchArea(rightButton, 80, 80, 80, 80);
		lessonNameEdit = (EditText) findViewById(R.id.lessonName);
		addImage = (ImageView) this.findViewById(R.id.add_tv);
		addImage.setOnClickListener(this);
		classListView = (ListView) findViewById(R.id.class_listview);
		noDataImage = (ImageView) findViewById(R.id.nodata_img);
		classTitleView = (TextView) findViewById(R.id.tv_class_title);
		classTitleView.setTextColor(getResources().getColor(
				R.color.c_333333));
		classTitleView.setText(lessonTitle);
		titleView.setText(cwName);
		kqyxImage = (ImageView) findViewById(R.id.iv_kqyx);
		kqyxImage.setOnClickListener(this);
		khrwImage = (ImageView) findViewById(R.id.iv_khrw);
		khrwImage.setOnClickListener(this);

		// The first task adapter receives only tasks whose itemType is "1" and the second only
		// those with itemType "3". The split happens in loadPrepareDetail.
		listView1 = (ListView) findViewById(R.id.lv_list1);
		adapter1 = new TaskListAdapter(this,this, cwareId);
		adapter1.source = pageType;
		adapter1.setListView(listView1);
		listView1.setAdapter(adapter1);
		listView3 = (ListView) findViewById(R.id.lv_list3);
		adapter3 = new TaskListAdapter(this,this, cwareId);
		adapter3.source = pageType;
		adapter3.setListView(listView1);
		listView3.setAdapter(adapter3);
		listView4 = (ListView) findViewById(R.id.lv_list4);
		// The homework adapter gets this activity as publishListener, so a successful publish
		// reloads the page through onPublishSuccess.
		workAdapter = new HomeworkListAdapter(this,cwId, cwareId, listView4);
		workAdapter.sendTarget = pageType;
		workAdapter.publishListener = this;
		listView4.setAdapter(workAdapter);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_ptrfsv);
		// Only pull-from-start is enabled, and a refresh reloads the lists through loadPrepareDetail.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				loadPrepareDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				loadPrepareDetail();
			}
		});

		// Example: a teacher outside sklb with isOver "0" gets editMode "2" and all three buttons
		// shown. With sklb, editMode copies isOver directly. A non-teacher always gets "0" with
		// every button hidden. An isOver outside "0" to "2" leaves editMode unset for teachers.
		if (PageExtra.isTeacher()) {
			if (isSklb) {
				editMode = isOver;
				if ("1".equals(isOver)){
					kqyxImage.setVisibility(View.GONE);
					addImage.setVisibility(View.VISIBLE);
					khrwImage.setVisibility(View.VISIBLE);
				}else if ("0".equals(isOver)){
					kqyxImage.setVisibility(View.GONE);
					addImage.setVisibility(View.GONE);
					khrwImage.setVisibility(View.VISIBLE);
				} else if ("2".equals(isOver)){
					kqyxImage.setVisibility(View.VISIBLE);
					addImage.setVisibility(View.VISIBLE);
					khrwImage.setVisibility(View.VISIBLE);
				}
			} else {
				if ("1".equals(isOver)){
					editMode = "0";
					kqyxImage.setVisibility(View.GONE);
					addImage.setVisibility(View.GONE);
					khrwImage.setVisibility(View.VISIBLE);
				}else if ("0".equals(isOver)){
					editMode = "2";
					kqyxImage.setVisibility(View.VISIBLE);
					addImage.setVisibility(View.VISIBLE);
					khrwImage.setVisibility(View.VISIBLE);
				} else if ("2".equals(isOver)){
					editMode = "1";
					kqyxImage.setVisibility(View.GONE);
					addImage.setVisibility(View.VISIBLE);
					khrwImage.setVisibility(View.VISIBLE);
				}

			}
		} else {
			editMode = "0";
			kqyxImage.setVisibility(View.GONE);
			addImage.setVisibility(View.GONE);
			khrwImage.setVisibility(View.GONE);
		}
		// Only editMode "2" makes the title view focusable; every other mode keeps it read-only.
		if("2".equals(editMode)){
			classTitleView.setFocusable(true);
		}else{
			classTitleView.setFocusable(false);
		}
		lessonNameEdit.setText(lessonTitle);

		// activityList is still empty at this point, so buildActivityIds passes "". The ids are
		// rewritten into allItemIds after each load in loadPrepareDetail.
		addDialog = new CourseEventsDialog(this,
				R.style.MyDialogStyle, lesson,
				courseId, courseName, unitName,
				buildActivityIds());

	}

	/**
	 * Checks run in a fixed order: a non-empty link path wins; next, detailType "2" dispatches on
	 * the numeric type 1 to 4 and on curState; any other detail type is opened as a resource
	 * through loadServerIp. A non-numeric type makes Integer.valueOf throw, and the catch block at
	 * the end only prints the exception.
	 */
	private ActivityListAdapter.OnActivityItemClickListener activityItemListener = new ActivityListAdapter.OnActivityItemClickListener() {
		@Override
		public void onItemClick(GsonLesson.ActivityListEntity activity, int position) {
			try {
				selectedActivity = activity;
				if (selectedActivity != null
						&& !TextUtils.isEmpty(selectedActivity.getLinkPath())) {
				    LinkOpener.open(selectedActivity.getLinkPath());
				} else if (selectedActivity.getDetailType().equals("2")) {
					// Types 1 to 4 open the VoteAsk, BrainStorm, GroupTask and LessonTest screens
					// respectively. Each case then branches on curState "0", "1", "2" or "3". A
					// type outside 1 to 4 does nothing.
					switch (Integer.valueOf(activity.getType())) {
					case 1:
						// State "0": a teacher opens the activity with the trailing true flag,
						// while any other user only sees a toast.
						if ("0".equals(selectedActivity.getCurState())) {//未开始
							if (PageExtra.isTeacher()){
								VoteAskMainAct.start(
										hostActivity, activity.getDetailID(), 0,prepareId, true);
							}else{
								Toast.makeText(hostActivity, "活动尚未开始 ",
										Toast.LENGTH_SHORT).show();
							}

						} else if ("3".equals(selectedActivity.getCurState())) {
							VoteAskMainAct.startWithPrepare(hostActivity, activity.getDetailID(), 3, activity.getPrepareID());
						} else if ("1".equals(selectedActivity.getCurState())) {//进行中
						    // The statistics key is built as type plus "_" plus detail ID; for
						    // example, type 1 with detail "77" gives "1_77". requestAction only
						    // sends anything for non-teachers.
						    requestAction(selectedActivity.getPrepareID(),"1_"+selectedActivity.getDetailID());
							if (UserRole.isTeacher) {
								ActionDoingAct.launchWithPrepare(hostActivity,
										selectedActivity.getDetailID(), "1",
										selectedActivity.getLimitMinute(), true,
										selectedActivity.getTheme(), prepareId);
							}else
								VoteAskMainAct.startWithPrepare(hostActivity, selectedActivity.getDetailID(), 1,prepareId);
						}
						break;
					case 2:
						if ("0".equals(selectedActivity.getCurState())) {//未开始
							if (PageExtra.isTeacher()){
								BrainStormAct
										.startForPrepare(hostActivity,
												activity.getDetailID(),
												0,prepareId,true);
							}else
								Toast.makeText(hostActivity, "活动尚未开始 " ,Toast.LENGTH_SHORT).show();
						} else if ("3".equals(selectedActivity.getCurState())) {
							BrainStormAct.startByPrepareId(
									hostActivity, activity.getDetailID(), 3,
									prepareId);
						} else if ("1".equals(selectedActivity.getCurState())) {
						    requestAction(selectedActivity.getPrepareID(),"2_"+selectedActivity.getDetailID());
							if (UserRole.isTeacher) {
								BrainStormAct.startWithServerTime(hostActivity,
										selectedActivity.getDetailID(), 1,
										prepareId,
										selectedActivity.getCurrentTime());
							}else {
                                StormReportIdeaAct.startWithPrepare(hostActivity,
                                        selectedActivity.getDetailID(),
                                        selectedActivity.getDetailID(),
                                        prepareId);
                            }
						}else if ("2".equals(selectedActivity.getCurState())) {
						    requestAction(selectedActivity.getPrepareID(),"2_"+selectedActivity.getDetailID());
							if (UserRole.isTeacher) {
								BrainStormAct.startByPrepareId(hostActivity,
										selectedActivity.getDetailID(), 2,
										prepareId);
							}else {
                                // A student in state "2" reaches the sort screen only if a cached
                                // answer exists under the ActionCacheUtil key built from "2", the
                                // prepare ID, the detail ID and the user ID. Otherwise a toast is
                                // shown.
                                if (StringUtils.isNotEmpty(AppPreferences.getInstance()
                                        .getString(ActionCacheUtil.buildKey("2",prepareId,selectedActivity.getDetailID(),PageExtra.getUid()))))
                                    StormStudentSortAct.start(
                                            hostActivity,
                                            selectedActivity.getDetailID());
                                else
                                    Toast.makeText(hostActivity,"你没有参与作答，请等待活动结束",Toast.LENGTH_SHORT ).show();
                            }
						}
						break;
					case 3:
						if ("0".equals(selectedActivity.getCurState())) {//未开始
							if (PageExtra.isTeacher()) {
								GroupTaskAct.startWithPrepare(hostActivity,activity.getDetailID(), 0,prepareId, true);
							}else
								Toast.makeText(hostActivity, "活动尚未开始 ",Toast.LENGTH_SHORT).show();
						} else if ("3".equals(selectedActivity.getCurState())) {
							GroupTaskAct.start(hostActivity, activity.getDetailID(), 3, activity.getPrepareID());
						} else if ("1".equals(selectedActivity.getCurState())) {//进行中
						    requestAction(selectedActivity.getPrepareID(),"3_"+selectedActivity.getDetailID());
							if (PageExtra.isTeacher()) {
								GroupTaskAct.startWithServerTime(hostActivity,
										selectedActivity.getDetailID(), 1,
										prepareId, selectedActivity.getCurrentTime());
							}else
								GroupTaskSelectGroupAct.start(hostActivity, selectedActivity.getDetailID());
						} else if ("2".equals(selectedActivity.getCurState())) {
						    requestAction(selectedActivity.getPrepareID(),"3_"+selectedActivity.getDetailID());
							if (UserRole.isTeacher) {
								GroupTaskAct.start(hostActivity,
										selectedActivity.getDetailID(), 2,
										prepareId);
							}else {
                                // A student reaches the finished group task only if the
                                // preferences record that this user chose a group for this detail
                                // and prepare ID.
                                if (AppPreferences.getInstance().isKeySelectGroup(
                                        PageExtra.getUid(),
                                        selectedActivity.getDetailID(),
                                        prepareId)){
                                    GroupTaskAct.start(hostActivity,
                                            selectedActivity.getDetailID(), 2,
                                            prepareId);
                                }else{
                                    Toast.makeText(hostActivity, "您没有参加该活动，请等待活动结束后查看",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
						}
						break;
                    case 4:
                        if ("0".equals(selectedActivity.getCurState())) {//未开始
                            if (PageExtra.isTeacher()){
                                LessonTestAct.startWithPrepare(hostActivity, selectedActivity.getDetailID(),
                                        prepareId, selectedActivity.getTheme(),true );
                            } else
                                Toast.makeText(hostActivity, "活动尚未开始 ",Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(selectedActivity.getCurState())) {
                            // State "3": a teacher opens StatisticsActivity with a lesson-test
                            // result URL. A student first clears the cached
                            // "action_lesson_test_4_" key for this detail and then reopens the
                            // questions with status 0.
                            if (PageExtra.isTeacher()){
                                Intent intent = new Intent(PrepareDetailListActivity.this, StatisticsActivity.class);
                                intent.putExtra("title", "随堂测结果");
                                intent.putExtra("prepareID", activity.getPrepareID());
                                intent.putExtra("url",
                                        new LessonRequestBuilder()
                                                .getLessonTestResultUrl(
                                                        activity.getDetailID(),
                                                        activity.getPrepareID(),""));
                                intent.putExtra("actionId",activity.getDetailID());
                                hostActivity.startActivity(intent);
                            }else{
                                AppPreferences.getInstance().removeKey("action_lesson_test_4_"+activity.getDetailID());
                                startDoQuestion(0,activity.getDetailID());
                            }
                        } else if ("1".equals(selectedActivity.getCurState())) {//进行中
                            requestAction(selectedActivity.getPrepareID(),"4_"+selectedActivity.getDetailID());
                            if (UserRole.isTeacher) {
                                ActionDoingAct.launchWithPrepare(hostActivity,
                                        selectedActivity.getDetailID(), "4",
                                        selectedActivity.getLimitMinute(), true,
                                        selectedActivity.getTheme(), prepareId );
                            }else {
                                // A student in state "1" resumes through startDoQuestion when an
                                // answer was already saved. Otherwise GBDoQuestionActivity starts
                                // fresh with the begin time and the siteCourseId from the most
                                // recent load.
                                if (ActionCacheUtil.isActionSaved(
                                        prepareId, selectedActivity.getDetailID(),PageExtra.getUid())){
                                    startDoQuestion(Integer.parseInt(selectedActivity.getCurState()), selectedActivity.getDetailID());
                                }else
                                    GBDoQuestionActivity.startWithPrepare(hostActivity,selectedActivity.getDetailID(), "",
                                        Integer.parseInt(selectedActivity.getCurState()), selectedActivity.getBeginTime(),
                                        selectedActivity.getPrepareID(),siteCourseId );
                            }
                        }
                        break;
					default:
						break;
					}
				} else {
	                // The loading dialog shown here is closed either in getIpCome or, on a network
	                // error, through message 5 on messageHandler.
	                LoadingDialog.show(PrepareDetailListActivity.this,"请稍候...");
	                loadServerIp();
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Only message 5 is handled, and it dismisses the loading dialog. The same handler is passed
	 * to loadResourceTypes in initExtras.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				LoadingDialog.dismiss(hostActivity);
				break;
			}
		}
	};

	/**
	 * The PrepareLessonDialog is built from the clicked view's tag before any branch runs. A view
	 * with no tag therefore throws at this point, and the exception is only printed. The dialog is
	 * shown only for the two image buttons.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			PrepareLessonDialog dialog = new PrepareLessonDialog(this, v
					.getTag().toString());
			dialog.courseName = syllabusId;
			dialog.givenCourseId = courseId;
			dialog.cwareId = cwareId;
			dialog.cwareTitle = prepareId;
			dialog.cwName = cwName;
			dialog.cwId = cwId;
			if (R.id.iv_kqyx == v.getId()) {
				// Before the dialog is shown, the kqkh flag ("1" here, "0" for the other button)
				// and a detail type ("3" or "5") are stored in preferences.
				AppPreferences.getInstance().saveString("xjbk_kqkh", "1");
				AppPreferences.getInstance().saveString("xjbk_detailType","3");
				dialog.show();
			}else if (R.id.iv_khrw == v.getId()){
				AppPreferences.getInstance().saveString("xjbk_kqkh", "0");
				AppPreferences.getInstance().saveString("xjbk_detailType","5");
				dialog.show();
			}else if (R.id.add_tv == v.getId()){

				// The same add dialog, created in initData, is reused on every click. Its fields
				// are reassigned here, while allItemIds is kept current by loadPrepareDetail.
				addDialog.teacherId = syllabusId;
				addDialog.courseCode = courseId;
				addDialog.cwareId = cwareId;
				addDialog.lessonTitle = prepareId;
				addDialog.cwareName = cwName;
				addDialog.className = cwId;
				addDialog.activity = this;
				addDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloading on every resume makes the lists reflect changes made on screens opened from here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadPrepareDetail();
	}

	/**
	 * Joins the detail IDs with a comma after each one. For example, IDs 5 and 9 give "5,9,", and
	 * an empty list gives "".
	 */
	private String buildActivityIds() {
		StringBuilder allActivityIds = new StringBuilder();
		// 活动环节的ids
		for (GsonLesson.ActivityListEntity activity : activityList) {
			allActivityIds.append((activity.getDetailID()) + ",");
		}
		return allActivityIds.toString();
	}

	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (popupWindow != null && popupWindow.isShowing()) {
					 popupWindow.dismiss();
				 } else {
					 // Pressing the button toggles the popup: it closes an open popup, or builds a
					 // new one from PrepareLessonsActivity.selectedClasses below the title bar.
					 // The button itself is set to GONE in initData.
					 popupWindow = new ClassSelectPopup(hostActivity,PrepareLessonsActivity.selectedClasses);
					 popupWindow.showAsDropDown(titleBarLayout);
				 }
			}
		});
	}

	TaskListAdapter adapter1;
	TaskListAdapter adapter3;
	HomeworkListAdapter workAdapter;
	ListView listView1, listView3, listView4;
	private LinearLayout titleBarLayout;
	CourseEventsDialog addDialog;
	ImageView addImage;
	ImageView kqyxImage;
	ImageView khrwImage;

	/**
	 * The title is uploaded only when a teacher in editMode "2" has changed it. The callback then
	 * calls finish. onBackPressed runs right after the request is started, without waiting for
	 * that callback.
	 */
	private void saveAndExit() {
		String prepareTheme = classTitleView.getText().toString();
		if (prepareTheme == null) {
			prepareTheme = "";
		}
		if (PageExtra.isTeacher() && "2".equals(editMode) && !prepareTheme.equals(lessonTitle)) {
			if (prepareId == null){
				prepareId = AppPreferences.getInstance().readString("xjbk_prepareID",null);
			}
			detailService.updatePrepareTheme(prepareId, syllabusId,prepareTheme, new DetailSubmitter.ThemeCallback() {
				@Override
				public void onResult(String code, String msg) {
					if(null != code){
						code = com.alibaba.fastjson.JSONObject.parseObject(code).getString("msg");
					}
					finish();
				}
			});
		}

		onBackPressed();
	}

	/**
	 * The no-data image is hidden on every result. Request 200 returns a single DetailEntity under
	 * "detail". Request 400 returns the chosen resources under "chooseItems", together with their
	 * detail type under "type".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		noDataImage.setVisibility(View.GONE);
		if (requestCode == 200) {// 从活动环节进去返回请求的数据
			if (data != null) {
				DetailEntity detail = (DetailEntity) data
						.getSerializableExtra("detail");
				List<DetailEntity> detailList = new ArrayList<DetailEntity>();
				detailList.add(detail);
				if (prepareId == null){
					prepareId = AppPreferences.getInstance().readString("xjbk_prepareID",null);
				}
				detailService.submitPrepareDetails(detailList, courseId, cwareId, prepareId, syllabusId, this);
			}
		}else if (requestCode == 400 && data != null){
			List<DetailEntity> detailList = new ArrayList<DetailEntity>();
			// Each chosen item becomes a DetailEntity: the detail type comes from the "type"
			// extra, the type from the resource type ID, and the detail ID from the resource ID.
			// Nothing is submitted when the selection is empty.
			SelectedResourceAction selectedAction = (SelectedResourceAction) data.getSerializableExtra("chooseItems");
			String resourceType = data.getStringExtra("type");
			if (ListUtils.isNotEmpty(selectedAction.getChooseItems())) {
				for (int i = 0; i < selectedAction.getChooseItems().size(); i++) {
					GsonResourceItem.ResourceListEntity item = (GsonResourceItem.ResourceListEntity) selectedAction.getChooseItems().get(i);
					DetailEntity detail = new DetailEntity();
					detail.setDetailType(resourceType);
					detail.setType(item.getResourceTypeID());
					detail.setDetailID(item.getResourceID());
					detailList.add(detail);
				}
				if (prepareId == null){
					prepareId = AppPreferences.getInstance().readString("xjbk_prepareID",null);
				}
				detailService.submitPrepareDetails(detailList, courseId, cwareId, prepareId, syllabusId, this);
			}
		}
	}

	@Override
	protected void initExtras() {
		// Resource types for TYPE_ACTIVITY are requested only when the cached value for that type
		// is non-empty. The detail list is loaded either way.
		if (!StringUtils
				.isEmpty(AppPreferences.getInstance().getResourceType(
						""+ResourcesActivity.TYPE_ACTIVITY))) {
			new ApiUrlBuilder().loadResourceTypes(
					ResourcesActivity.TYPE_ACTIVITY, hostActivity, messageHandler);
		}
		loadPrepareDetail();
	}

	/**
	 * Does nothing when neither the field nor the "xjbk_prepareID" preference holds a prepare ID.
	 * The pkey signs, in this exact order, the prepare ID, platform code, app version, time,
	 * personal key and token. The same time string is also sent as a parameter, so both must
	 * match.
	 */
	public void loadPrepareDetail() {
		if(TextUtils.isEmpty(prepareId)){
			prepareId = AppPreferences.getInstance().readString("xjbk_prepareID",null);
		}
		if (!TextUtils.isEmpty(prepareId)) {
			String time = DateUtils.format(new Date());
			Map<String, Object> paramMap = new HashMap<>();
			paramMap.put("prepareID", prepareId);
			paramMap.put("schoolID", PageExtra.getSchoolId());
			String pkey = SignUtils.sign(prepareId 
					+ HttpManager.platformCode 
					+ HttpManager.appVersion 
					+ time
					+ HttpManager.personalKey 
					+ HttpManager.getInstance().getToken());
			paramMap.put("pkey", pkey);
			paramMap.put("time", time);

			String logUrl;
			// Teachers and other users read the detail from different endpoints.
			if (PageExtra.isTeacher()) {
				logUrl = ApiUrls.prepareDetailTeaUrl;
			} else {
				logUrl = ApiUrls.prepareDetailStuUrl;
			}
			HttpManager.getInstance().getWithUserParams(logUrl,
					paramMap,
					new HttpCallback() {
						@Override
						public void onFailure(String error) {
							super.onFailure(error);
							// Both callbacks end the pull-to-refresh state first, so the indicator
							// stops on success and on failure alike.
							refreshScrollView.onRefreshComplete();
							ToastUtil.show(activity, error);
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							refreshScrollView.onRefreshComplete();
							if (response == null) {
								ToastUtil.show(PrepareDetailListActivity.this,"数据获取失败");
								return;
							}
							com.alibaba.fastjson.JSONObject itemResponse = com.alibaba.fastjson.JSONObject
									.parseObject(response);
							if (itemResponse == null) {
								ToastUtil.show(PrepareDetailListActivity.this,"数据获取失败");
								return;
							}
							// Only the code "1" counts as success; any other code shows the
							// server's msg and leaves the current lists unchanged.
							if (!"1".equals(itemResponse.getString("code"))) {
								ToastUtil.show(activity,itemResponse.getString("msg"));
								return;
							}
							//获取siteCourseId
							siteCourseId = itemResponse.getString("siteCourseID");
							if (!TextUtils.isEmpty(itemResponse.getString("classTitle"))){
								classTitleView.setText(itemResponse.getString("classTitle"));
							}
							List<GsonLesson.ActivityListEntity> requestActivityList = com.alibaba.fastjson.JSON.parseObject(itemResponse.getString("activityList"),new com.alibaba.fastjson.TypeReference<List<GsonLesson.ActivityListEntity>>() {},
											new com.alibaba.fastjson.parser.Feature[0]);
							List<GsonMyTaskList.TaskListEntity> dailyTasks = com.alibaba.fastjson.JSON.parseObject(itemResponse.getString("dailyTaskList"),new com.alibaba.fastjson.TypeReference<List<GsonMyTaskList.TaskListEntity>>() {},
											new com.alibaba.fastjson.parser.Feature[0]);
							List<GsonMyTaskList.TaskListEntity> taskList1 = new ArrayList<>();
							List<GsonMyTaskList.TaskListEntity> taskList3 = new ArrayList<>();
							// Tasks are split by itemType. For example, types "1", "3" and "2" put
							// one task in each list and drop the "2". Any type other than "1" or
							// "3" is never shown.
							for (int i = 0; i < dailyTasks.size(); i++) {
								if ("1".equals(dailyTasks.get(i).getItemType()))
									taskList1.add(dailyTasks.get(i));
								else if ("3".equals(dailyTasks.get(i).getItemType()))
									taskList3.add(dailyTasks.get(i));
							}
							List<TeacherHomeworkBean.Work> homeworkList = com.alibaba.fastjson.JSON
									.parseObject(itemResponse.getString("workList"),
											new com.alibaba.fastjson.TypeReference<List<TeacherHomeworkBean.Work>>() {
											}, new com.alibaba.fastjson.parser.Feature[0]);
							activityList = requestActivityList;//保存一下当前的活动list

							// A new activity adapter is created on every load with the current
							// editMode. It is then set on the list view, replacing the previous
							// one.
							activityAdapter = new ActivityListAdapter(activity,
									activityList, Integer.valueOf(editMode));
							activityAdapter.prepareId = prepareId;
							activityAdapter.mode = Integer.valueOf(editMode);
							activityAdapter.setListView(classListView);
							activityAdapter.setOnItemClickListener(activityItemListener);
							classListView.setAdapter(activityAdapter);
							activityAdapter.setActivities(activityList);

							adapter1.setTaskList(taskList1, listView1);
							adapter3.setTaskList(taskList3, listView3);
							workAdapter.setData(homeworkList, siteCourseId);
							// The IDs are rebuilt without a trailing comma, unlike
							// buildActivityIds. For example, IDs 5 and 9 give "5,9", and an empty
							// list leaves "".
							addDialog.allItemIds = "";
							if (activityList != null) {
								for (int i = 0; i < activityList.size(); i++) {
									if (activityList.size()-1 == i) {
										addDialog.allItemIds += activityList.get(i).getDetailID();
									}else {
										addDialog.allItemIds += activityList.get(i).getDetailID() + ",";
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Reopens the question screen for a lesson test. The detail ID travels as "SceneTeachUserID",
	 * with fixed extras cmd 1, recordType "4" and locationDesc "3".
	 */
	private void startDoQuestion(int actionStatus,String brainStormActionId){
		Intent intent = new Intent(hostActivity, GBDoQuestionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cmd", 1);
		intent.putExtra("SceneTeachUserID", brainStormActionId);
		intent.putExtra("recordType", "4");
		intent.putExtra("locationDesc", "3");
		intent.putExtra("actionStatus", actionStatus);
		startActivity(intent);
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Subscriber(tag = "IPSERVER_PrepareDetailListActivity")
	public void getIpCome(String IP ){
		LogUtil.d("AAA", "IPSERVER_PrepareDetailListActivity:" + IP);
		LoadingDialog.dismiss(PrepareDetailListActivity.this);
		String url = "http://" + IP;
		ResourceHelper.getInstance().openResource(cwareId, selectedActivity.getRsc_type_id(),
				url,  selectedActivity.getFilePath(),
				selectedActivity.getSuffix(), selectedActivity.getDetailID(), PrepareDetailListActivity.this);
	}

	/**
	 * Only the first back key event (repeat count 0) is handled: it goes through saveAndExit and
	 * is consumed, so held-key repeats are passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveAndExit();// 判断标题是否修改，修改则上传
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Hides the soft keyboard when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
			ResourceHelper.getInstance().hideSoftInput(this);
	}

	/**
	 * Requests the server IP with a 10000 ms timeout. On success, the response is parsed on a new
	 * thread. serverIp changes only when code is 1, yet the post always happens, carrying the
	 * previous field value if parsing failed. On error, message 5 closes the loading dialog.
	 */
	private void loadServerIp()	{
		String url = new ApiUrlBuilder().getServerIpUrl();
		HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback(){
			@Override
			public void onSuccess(final String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("code") == 1) {
								serverIp = jsonObject.optString("serverIp");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						EventBusHelper.post(serverIp,"IPSERVER_PrepareDetailListActivity");
					}
				}).start();
			}

			@Override
			public void onError() {
				messageHandler.sendEmptyMessage(5);
			}
		}, 10000);
	}

	/**
	 * Called by the homework adapter after a publish; it reloads the lists to show the new state.
	 */
	@Override
	public void onPublishSuccess() {
		loadPrepareDetail();
	}

	/**
	 * Reports an activity view to the statistics endpoint with the fixed code 12 and a 20000 ms
	 * timeout, only for non-teachers. Its response and errors are ignored.
	 */
	public void requestAction(String prepareId,String key){
		if (!PageExtra.isTeacher()) {
			String url = new ApiRequestBuilder().reportStatistics(12,
					prepareId, key,cwareId);
			HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
				@Override
				public void onSuccess(final String response) {
					new Thread(new Runnable() {
						@Override
						public void run() {

						}
					}).start();
				}

				@Override
				public void onError() {

				}
			}, 20000);
		}
	}
}
