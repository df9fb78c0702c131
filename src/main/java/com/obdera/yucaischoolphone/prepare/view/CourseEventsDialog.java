/*
 * Shows a full-width bottom sheet of teaching-event choices for one lesson. When an entry is
 * tapped, it starts the matching screen from the host activity and closes itself. The constructor
 * stores the lesson as fastjson JSON, along with its ids, in AppPreferences. The BaseDialog
 * overrides then build the layout and wire the entries. onClick passes courseId, classId, the
 * prepare id or the chosen-item list as extras. Vote, brainstorm, test and group screens use
 * request code 200 and the activity and resource banks use 400, which lets the host's
 * onActivityResult tell the two kinds apart.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ActivityLauncher;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.yucaischoolphone.golessons.ui.randomask.RandomAskAct1;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.entity.SelectedResourceAction;
import com.obdera.yucaischoolphone.prepare.ui.AddBrainStromActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddGroupActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddVoteActivity;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;

/**
 * 课程中*号事件选择
 */
public class CourseEventsDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Host activity; every startActivityForResult goes through it, so results reach its
	 * onActivityResult rather than this dialog.
	 */
	public Activity activity;
	/** 投票 */
	private TextView voteTv;
	/** 头脑风暴 */
	private TextView brainstormTv;
	/** 测试 */
	private TextView testTv;
	/** 活动 */
	private TextView activitysTv;
	/** 资源 */
	private TextView resourseTv;
	/** 随机提问 */
	private TextView sjtwTv;
	private TextView groupTv;

	Lesson lesson;
	String courseId;
	String studentNum;
	String classId;
	public String teacherId;
	public String className;
	public String lessonTitle;
	public String allItemIds;// 已选择的所有素材和活动id
	/**
	 * courseCode, cwareId and cwareName are not set by the constructor; they must be assigned
	 * before the activity or resource entry is tapped, otherwise those extras carry null.
	 */
	public String courseCode;
	public String cwareId;
	public String cwareName;

	/**
	 * lesson must be non-null: it is serialized here and its prepare id is read when voting.
	 */
	public CourseEventsDialog(Activity context, int theme, Lesson lesson,
			String courseId, String studentNum, String classId, String allItemIds) {
		super(context, theme);
		this.activity = context;
		this.lesson = lesson;
		this.courseId = courseId;
		this.studentNum = studentNum;
		this.classId = classId;
		this.allItemIds = allItemIds;
		// Each new dialog overwrites the values under these fixed keys, so preferences hold the
		// context of the most recently constructed dialog.
		AppPreferences.getInstance().saveString("lesson", com.alibaba.fastjson.JSONObject.toJSONString(lesson));
		AppPreferences.getInstance().saveString("courseId", courseId);
		AppPreferences.getInstance().saveString("studentNum", studentNum);
		AppPreferences.getInstance().saveString("classId", classId);
		AppPreferences.getInstance().saveString("allItemIds",
				this.allItemIds);
		
	}

	@Override
	public void setContainerView() {
		setContentView(R.layout.dialog_events_choose);
	}

	@Override
	public void initView() {
		Window win = getWindow();
		// Stretches the window to the display width and docks it at the bottom; initViews looks up
		// child views, so the layout from setContainerView has to be in place first.
		int displayWidth = win.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = displayWidth;// 设置宽度
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		win.setWindowAnimations(R.style.mystyle); // 添加动画
		initViews();
		// Tapping outside the sheet cancels it without starting anything.
		setCanceledOnTouchOutside(true);

	}

	private void initViews() {
		voteTv = (TextView) findViewById(R.id.vote_tv);
		brainstormTv = (TextView) findViewById(R.id.brainstorm_tv);
		testTv = (TextView) findViewById(R.id.test_tv);
		activitysTv = (TextView) findViewById(R.id.activitys_tv);
		resourseTv = (TextView) findViewById(R.id.resourse_tv);
		groupTv = (TextView) findViewById(R.id.group_tv);
		
		groupTv.setOnClickListener(this);
		voteTv.setOnClickListener(this);
		brainstormTv.setOnClickListener(this);
		testTv.setOnClickListener(this);
		activitysTv.setOnClickListener(this);
		resourseTv.setOnClickListener(this);
		
		// The random-ask entry is hidden but keeps its space in the layout; it gets no click
		// listener here.
		sjtwTv = (TextView) findViewById(R.id.tv_sjtw);
		sjtwTv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 投票
		case R.id.vote_tv:
			Intent intent_vote = new Intent(activity, AddVoteActivity.class);
			intent_vote.putExtra("courseId", courseId);
			intent_vote.putExtra("prepareId", lesson.getPrepareID());
			intent_vote.putExtra("classId", classId);
			activity.startActivityForResult(intent_vote,200);

			break;
		// 头脑风暴
		case R.id.brainstorm_tv:
			Intent intent_brain = new Intent(activity,
					AddBrainStromActivity.class);
			intent_brain.putExtra("courseId", courseId);
			intent_brain.putExtra("classId", classId);
			activity.startActivityForResult(intent_brain,200);

			break;
		// 测试
		case R.id.test_tv:
		    // The test screen receives a CourseItem whose subject name carries courseId and whose
		    // year name is empty, instead of plain id extras.
		    Intent intent = new Intent(activity, NewSuitangceActivity.class);
            CourseItem courseItem = new CourseItem();
            courseItem.setSubjectName(courseId);
            courseItem.setYearName("");
            intent.putExtra("teacherCourseBean", courseItem);
            activity.startActivityForResult(intent, 200);
			break;
		// 分组
		case R.id.group_tv:
			Intent intent_group = new Intent(activity,AddGroupActivity.class);
			intent_group.putExtra("courseId", courseId);
			activity.startActivityForResult(intent_group,200);
			break;
		// 活动
		case R.id.activitys_tv:
			Intent intent_activity = new Intent(activity, ResourceAndActionBankAct.class);
			intent_activity.putExtra("bankType", "2");
			intent_activity.putExtra("fromWhere", "0");
			// The already chosen ids travel as a SelectedResourceAction built from allItemIds.
			intent_activity.putExtra("object", buildSelectedResources());
			intent_activity.putExtra("courseID",courseCode);// 课程id
			intent_activity.putExtra("cwName",cwareName);
			intent_activity.putExtra("cwareID",cwareId);//章节id
			activity.startActivityForResult(intent_activity,400);
			this.dismiss();
			break;
		// 素材
		case R.id.resourse_tv:
			Intent intent_resource = new Intent(activity, ResourceAndActionBankAct.class);
			intent_resource.putExtra("bankType", "1");
			intent_resource.putExtra("fromWhere", "0");
			intent_resource.putExtra("object", buildSelectedResources());
			intent_resource.putExtra("courseID",courseCode);// 课程id
			intent_resource.putExtra("cwName",cwareName);
			intent_resource.putExtra("cwareID",cwareId);//章节id
			activity.startActivityForResult(intent_resource,400);
			break;
		// 随机提问
		case R.id.tv_sjtw:
			Intent intent_question = new Intent(activity, RandomAskAct1.class);
			intent_question.putExtra("SyllabusID",lesson.getLessonID());
			intent_question.putExtra("CourseID", courseId);
			ActivityLauncher.start(intent_question);
			break;
		default:
			break;
		}
		// Runs after every branch, including taps on unlisted ids, so any click closes the dialog.
		CourseEventsDialog.this.dismiss();
	}
	
	/**
	 * Splits the comma-separated allItemIds into one chosen id per piece, so allItemIds must be
	 * non-null. Java's split drops trailing empty pieces: "3,7," yields ids 3 and 7, while "3,,7"
	 * keeps an empty id between them.
	 */
	private SelectedResourceAction buildSelectedResources() {
		SelectedResourceAction selectedResources = new SelectedResourceAction();
		String[] chosenIds = allItemIds.split(",");
		for (String chose : chosenIds) {
			selectedResources.addChoseItemId(chose);
		}
		return selectedResources;
	}
}
